/*
 * Process-wide registry of trace sessions keyed by session id; every read or write of the shared
 * Hashtable locks it, except in findSession. getOrCreateSession finds an existing session for a
 * connection by reference, so repeated calls for one connection return the same id. The other
 * calls look sessions up by id, and unknown or null ids change nothing; isTraceEnabled reports
 * false for them.
 */
package CyveVio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class TraceSessions {


    private static Hashtable<String, TraceSession> sessions = new Hashtable<>();

    public static String getOrCreateSession(DbConnection conn, OracleDateTime time) {
        synchronized (sessions) {
            TraceSession session = findSession(conn);
            if (session == null) {
                session = new TraceSession(conn, time);
                sessions.put(session.id, session);
            }
            return session.id;
        }
    }

    /**
     * With a session id, only that session can match, and only if username is null or equal
     * ignoring case. Without an id, every session of that user matches, or every session when
     * username is null. Matches are returned as session.copy() results.
     */
    public static TraceSession[] findSessions(String username, String sessionId) {
        synchronized (sessions) {
            List<TraceSession> matches = new ArrayList<>();
            if (!Strings.isNullOrEmpty(sessionId)) {
                TraceSession sess = getSession(sessionId);
                if (sess != null && (username == null || Strings.equalsIgnoreCase(sess.user, username))) {
                    matches.add(sess.copy());
                }
            } else {
                for (Enumeration<String> e = sessions.keys(); e.hasMoreElements();) {
                    String key = e.nextElement();
                    TraceSession session = sessions.get(key);
                    if (username == null || Strings.equalsIgnoreCase(username, session.user)) {
                        if (Strings.isNullOrEmpty(sessionId) || Strings.equalsIgnoreCase(sessionId, session.id)) {

                            matches.add(session.copy());
                        }
                    }
                }
            }
            return matches.toArray(new TraceSession[matches.size()]);
        }
    }

    public static boolean isTraceEnabled(String sessionId) {
        if (sessionId != null) {
            synchronized (sessions) {
                TraceSession session = getSession(sessionId);
                if (session == null) {
                    return false;
                }
                return session.traceEnabled;
            }
        }
        return false;
    }

    public static void setTraceEnabled(String sessionId, boolean enabled) {
        if (sessionId != null) {

            synchronized (sessions) {
                TraceSession session = getSession(sessionId);
                if (session != null) {
                    session.traceEnabled = enabled;
                }
            }
        }
    }

    public static void addTotal(String sessionId, long msec) {
        if (sessionId != null) {
            synchronized (sessions) {
                TraceSession session = getSession(sessionId);
                if (session != null) {
                    session.totalTime += msec;
                }
            }
        }
    }

    public static void removeSession(String sessionId) {
        synchronized (sessions) {
            if (sessions.containsKey(sessionId)) {
                sessions.remove(sessionId);
            }
        }
    }

    /**
     * Takes no lock itself; getOrCreateSession calls it while holding the lock. Matching uses
     * reference identity, not equals.
     */
    public static TraceSession findSession(DbConnection conn) {
        for (Enumeration<String> e = sessions.keys(); e.hasMoreElements();) {
            String key = e.nextElement();
            TraceSession session = sessions.get(key);
            if (conn == session.getConnection()) {
                return session;
            }
        }
        return null;
    }

    /**
     * Java monitors are reentrant, so callers that already hold the lock can call this.
     */
    private static TraceSession getSession(String sessionId) {
        synchronized (sessions) {
            if (sessions.containsKey(sessionId)) {
                return sessions.get(sessionId);
            }
            return null;
        }
    }
}
