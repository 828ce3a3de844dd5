/*
 * Holds the JDBC PreparedStatement that a SqlConnection prepared, handing it out unchanged and
 * closing it on close.
 */
package CyveVio;

import java.sql.PreparedStatement;

/**
 * A statement prepared on a {@link SqlConnection}.
 */
class SqlStatement {
    private final PreparedStatement statement;

    SqlStatement(PreparedStatement statement) {
        this.statement = statement;
    }

    PreparedStatement getStatement() {
        return statement;
    }

    public void close() throws Exception {
        statement.close();
    }
}
