/*
 * Checks which completed or reported operations TraceEventForwarder passes to its sink.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TraceEventForwarderTest {
    @Test
    void forwardsOperationsUnlessSilentOrDisabled() {
        List<String> lines = new ArrayList<>();
        // The sink records only the name, the success flag and the elapsed time.
        TraceEventForwarder forwarder = new TraceEventForwarder((name, success, elapsed, category, detail) -> lines.add(name + " " + success + " " + elapsed));

        // No options set yet: nothing is traced.
        forwarder.onOperationCompleted("unset", "", "", 1, "", 1, "");

        TraceOptions options = new TraceOptions();
        forwarder.setOptions(options);
        // A 1 in the fourth argument reaches the sink as success and a 0 as failure. The sixth
        // argument is the elapsed time.
        forwarder.onOperationCompleted("select", "query", "", 1, "", 15, "");
        forwarder.onOperationCompleted("insert", "query", "", 0, "failed", 3, "");
        // A reported operation is passed on as a success, with elapsed 0 in this case.
        forwarder.onOperationReported("commit", "query", "", 0);

        // The forwarder reads the options object's fields on each call, so changing them after
        // setOptions takes effect.
        options.silent = true;
        forwarder.onOperationCompleted("silent", "query", "", 1, "", 2, "");
        options.silent = false;
        options.disabled = true;
        forwarder.onOperationReported("disabled", "query", "", 1);

        assertEquals(List.of("select true 15", "insert false 3", "commit true 0"), lines);
    }
}
