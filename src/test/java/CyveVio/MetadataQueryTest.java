/*
 * Builds dictionary queries with a Recorder command that notes each value passed to addParam. The
 * tests check that filters become numbered bind placeholders in text order, and that empty filters
 * add no WHERE. They also check that DBA formatting swaps every ALL_ view for a DBA_ one.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MetadataQueryTest {
    /** A command that records the values bound to it. */
    private static class Recorder extends AbstractSqlCommand {
        final List<String> binds = new ArrayList<String>();

        Recorder() {
            super(null);
        }

        @Override
        protected int getQueryType() {
            return QueryTypes.COLUMNS;
        }

        @Override
        protected String addParam(String value) {
            binds.add(value);
            // Delegating after recording keeps the placeholder text coming from the base command.
            return super.addParam(value);
        }
    }

    @Test
    void patternsAreBoundInTextOrder() {
        Recorder columns = new Recorder();
        // O'K is bound, not written into the SQL text.
        String sql = ColumnQuery.buildQuery(columns, "EMP%", "O'K", false);
        assertTrue(sql.contains(" WHERE COLS.TABLE_NAME LIKE :1 AND COLS.COLUMN_NAME LIKE :2 "), sql);
        assertEquals(List.of("EMP%", "O'K"), columns.binds);

        Recorder procedures = new Recorder();
        // The package name is matched with =, while the owner and procedure patterns use LIKE,
        // numbered 1 to 3 in that order.
        sql = ProcedureQuery.buildQuery(procedures, false, "S%", "PKG", "P%");
        assertTrue(sql.indexOf("OWNER LIKE :1") < sql.indexOf("OBJECT_NAME = :2"), sql);
        assertTrue(sql.indexOf("OBJECT_NAME = :2") < sql.indexOf("LIKE :3"), sql);
        assertEquals(List.of("S%", "PKG", "P%"), procedures.binds);

        Recorder keys = new Recorder();
        sql = RelationQuery.buildQuery(keys, null, "DEPT", false);
        assertTrue(sql.contains(" AND PK.TABLE_NAME = :1 "), sql);
        assertEquals(List.of("DEPT"), keys.binds);

        Recorder none = new Recorder();
        // Null and empty patterns both leave the filter out and bind nothing.
        assertFalse(ColumnQuery.buildQuery(none, null, "", false).contains("WHERE"));
        assertTrue(none.binds.isEmpty());
    }

    @Test
    void dbaViewsReplaceEveryDictionaryView() {
        String[] queries = { SchemaQuery.buildQuery(), ColumnQuery.buildQuery(new Recorder(), "T", null, true),
                PrimaryKeyQuery.buildQuery(new Recorder(), "S", "T"), RelationQuery.buildQuery(new Recorder(), "S", "T", true),
                ProcedureQuery.buildQuery(new Recorder(), true, "S", null, "F") };
        for (String sql : queries) {
            String dba = SqlFormatter.format(sql, true);
            // The pattern finds ALL_ at a word start anywhere, across lines, so any remaining ALL_
            // view fails. Formatting with false must return the text unchanged.
            assertFalse(dba.matches("(?s).*\\bALL_\\w.*"), dba);
            assertTrue(dba.contains("DBA_"), dba);
            assertEquals(sql, SqlFormatter.format(sql, false));
        }
    }
}
