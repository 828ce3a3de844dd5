/*
 * Checks that one evaluate call on one argument yields the number one, in any Number type.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CountBigFunctionTest {
    @Test
    void countsOneForEachCall() throws Exception {
        assertEquals(1, ((Number) new CountBigFunction(false).evaluate(null, new Object[]{"x"})).intValue());
    }
}
