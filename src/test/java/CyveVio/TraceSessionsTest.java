/*
 * Checks that TraceSessions keeps one session per connection, and that tests can switch tracing,
 * add time and find sessions by user and id. Sessions live in static state, so the test removes
 * both of its sessions at the end.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceSessionsTest {
    @TempDir
    Path dir;

    @Test
    void keepsOneSessionPerConnection() throws Exception {
        CacheCleanerTest.CacheContext context = new CacheCleanerTest.CacheContext();
        context.properties.put("CacheLocation", dir.toString());
        context.properties.put("User", "Alice");
        DbConnection first = context.openConnection(false);
        DbConnection second = context.openConnection(false);
        OracleDateTime now = new OracleDateTime(new Date());

        // A second call for the same connection returns the existing id, while another connection
        // gets a new one.
        String id = TraceSessions.getOrCreateSession(first, now);
        assertEquals(id, TraceSessions.getOrCreateSession(first, now));
        String other = TraceSessions.getOrCreateSession(second, now);
        assertNotEquals(id, other);

        TraceSessions.setTraceEnabled(id, true);
        TraceSessions.addTotal(id, 5);
        // Totals add up, so 5 plus 7 gives 12.
        TraceSessions.addTotal(id, 7);
        assertTrue(TraceSessions.isTraceEnabled(id));
        assertFalse(TraceSessions.isTraceEnabled(other));

        // The user name matches without regard to case: Alice is stored and alice is searched.
        TraceSession[] found = TraceSessions.findSessions("alice", id);
        assertEquals(1, found.length);
        assertEquals(12, found[0].totalTime);
        // Changing the returned copy leaves the stored total at 12.
        found[0].totalTime = 0;
        assertEquals(12, TraceSessions.findSessions(null, id)[0].totalTime, "findSessions hands out copies");
        assertEquals(0, TraceSessions.findSessions("bob", id).length);
        // By user alone: a null or an empty id matches every session of the user.
        assertEquals(2, TraceSessions.findSessions("ALICE", null).length);
        assertEquals(2, TraceSessions.findSessions("ALICE", "").length);

        TraceSessions.setTraceEnabled(id, false);
        assertFalse(TraceSessions.isTraceEnabled(id));
        // Removing both sessions clears the shared state for other tests and leaves no session for
        // the first connection.
        TraceSessions.removeSession(id);
        TraceSessions.removeSession(other);
        assertEquals(0, TraceSessions.findSessions("alice", null).length);
        assertNull(TraceSessions.findSession(first));
    }
}
