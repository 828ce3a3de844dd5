package CyveVio;

import java.util.UUID;

/**
 * The trace state of one connection: a unique id, the connection's user, when it started, whether
 * tracing is on, and the time spent so far in milliseconds.
 */
public class TraceSession {
    String id;
    String user;
    boolean traceEnabled;
    long totalTime;
    private final DbConnection connection;
    private final OracleDateTime start;

    TraceSession(DbConnection connection, OracleDateTime start) {
        this.id = UUID.randomUUID().toString();
        this.user = connection.getUser();
        this.connection = connection;
        this.start = start;
    }

    private TraceSession(TraceSession other) {
        this.id = other.id;
        this.user = other.user;
        this.traceEnabled = other.traceEnabled;
        this.totalTime = other.totalTime;
        this.connection = other.connection;
        this.start = other.start;
    }

    /**
     * A snapshot that later changes to this session do not reach.
     */
    TraceSession copy() {
        return new TraceSession(this);
    }

    DbConnection getConnection() {
        return connection;
    }
}
