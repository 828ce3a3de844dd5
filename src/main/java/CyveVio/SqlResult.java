package CyveVio;

import java.sql.ResultSet;

/**
 * The outcome of one execution: the rows it returned, or none.
 */
class SqlResult {
    private final ResultSet rows;

    SqlResult(ResultSet rows) {
        this.rows = rows;
    }

    public void close() throws Exception {
        if (rows != null) {
            rows.close();
        }
    }
}
