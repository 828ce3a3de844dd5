/*
 * Checks DatabaseMetaData results against one database file built once in @BeforeAll. The file has
 * dept and emp joined by a cascading foreign key, a view over emp, and dictionary tables for
 * synonyms, table comments and routine arguments. Each test opens its own connection, some with
 * extra settings, and flattens result rows with rows() into slash-joined strings compared as
 * ordered lists, so row order is part of every expectation. Catalog columns are compared with
 * getCatalog() instead of a fixed name.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Metadata through DriverManager on a SQLite file of the native stand-in: two tables joined by a
 * foreign key, a view, and the dictionary tables the database declares (synonyms, comments,
 * arguments).
 */
class BaseDatabaseMetaDataTest {
    /**
     * Static so the file built in makeDatabase is the same one every test connects to.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void makeDatabase() throws Exception {
        Class.forName("cdata.jdbc.oracleoci.OracleOciDriver");
        try (Connection c = open(""); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE dept (id INTEGER PRIMARY KEY, name VARCHAR2(30) NOT NULL)");
            // Only ON DELETE is given, so the foreign key reported later has a cascade delete rule
            // and a no-action update rule. NUMBER(10,2) becomes column size 10 with 2 decimal
            // digits.
            st.executeUpdate("CREATE TABLE emp (id INTEGER PRIMARY KEY, dept_id INTEGER REFERENCES dept(id) ON DELETE CASCADE, salary NUMBER(10,2))");
            st.executeUpdate("CREATE VIEW emp_v AS SELECT id, salary FROM emp");
            // Untyped dictionary tables: STAFF becomes a synonym for SCOTT.EMP, and EMP gets the
            // comment 'people'.
            st.executeUpdate("CREATE TABLE all_synonyms (owner, synonym_name, table_owner, table_name)");
            st.executeUpdate("INSERT INTO all_synonyms VALUES ('SCOTT', 'STAFF', 'SCOTT', 'EMP')");
            st.executeUpdate("CREATE TABLE all_tab_comments (owner, table_name, comments)");
            st.executeUpdate("INSERT INTO all_tab_comments VALUES ('SCOTT', 'EMP', 'people')");
            // owner defaults to 'SCOTT'. A row at position 0 with no argument name marks a
            // function (BONUS, TAX), and package HR puts HIRE and TAX under catalog "HR".
            st.executeUpdate("CREATE TABLE all_arguments (owner DEFAULT 'SCOTT', package_name, object_name, overload, argument_name, position, data_level DEFAULT 0)");
            st.executeUpdate("INSERT INTO all_arguments (package_name, object_name, argument_name, position) VALUES "
                    + "(NULL, 'RAISE', 'P_ID', 1), (NULL, 'BONUS', NULL, 0), (NULL, 'BONUS', 'P_ID', 1), ('HR', 'HIRE', 'P_NAME', 1), ('HR', 'TAX', NULL, 0)");
        }
    }

    /**
     * Settings must start with ';', since they are appended straight after User=scott.
     */
    private static Connection open(String settings) throws SQLException {
        return DriverManager.getConnection("jdbc:oracleoci:DataSource=" + new File(dir.toFile(), "md.db") + ";User=scott" + settings);
    }

    /** The given columns of every row, joined by '/'. */
    private static List<String> rows(ResultSet rs, String... columns) throws SQLException {
        // A null column value is appended as the text "null". The result set is drained and closed
        // here, so callers can pass metadata calls inline.
        List<String> rows = new ArrayList<String>();
        while (rs.next()) {
            StringBuilder row = new StringBuilder();
            for (String column : columns) {
                row.append(row.length() > 0 ? "/" : "").append(rs.getString(column));
            }
            rows.add(row.toString());
        }
        rs.close();
        return rows;
    }

    @Test
    void tablesViewsAndSynonymsByPattern() throws Exception {
        try (Connection c = open("")) {
            DatabaseMetaData md = c.getMetaData();
            ResultSet rs = md.getTables(null, null, null, null);
            // The result follows the standard getTables layout: TABLE_CAT first, REF_GENERATION
            // tenth.
            assertEquals("TABLE_CAT", rs.getMetaData().getColumnName(1));
            assertEquals("REF_GENERATION", rs.getMetaData().getColumnName(10));
            String cat = c.getCatalog();
            // Names come back upper case although created lower case, and the synonym STAFF is
            // listed with type SYNONYM alongside tables and the view.
            assertEquals(List.of(cat + "/SCOTT/DEPT/TABLE", cat + "/SCOTT/EMP/TABLE", cat + "/SCOTT/EMP_V/VIEW", cat + "/SCOTT/STAFF/SYNONYM"),
                    rows(rs, "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE"));
            // Schema and name are LIKE patterns: "E%" matches EMP and EMP_V but not STAFF.
            assertEquals(List.of("EMP", "EMP_V"), rows(md.getTables(null, "SC%", "E%", null), "TABLE_NAME"));
            assertEquals(List.of("EMP_V", "STAFF"), rows(md.getTables(null, "SCOTT", "%", new String[] { "VIEW", "SYNONYM" }), "TABLE_NAME"));
            // An unknown schema, and likewise an unknown catalog, give an empty result rather than
            // an error.
            assertEquals(List.of(), rows(md.getTables(null, "OTHER", null, null), "TABLE_NAME"));
            assertEquals(List.of(), rows(md.getTables("OTHER", null, null, null), "TABLE_NAME"));
            assertEquals(List.of("SYNONYM", "TABLE", "VIEW"), rows(md.getTableTypes(), "TABLE_TYPE"));
        }
    }

    @Test
    void tableSettingsLeaveOutSynonymsAddCommentsAndReadDbaViews() throws Exception {
        // IncludeSynonyms=false drops STAFF from the listing.
        try (Connection c = open(";IncludeSynonyms=false")) {
            assertEquals(List.of("DEPT", "EMP", "EMP_V"), rows(c.getMetaData().getTables(null, null, null, null), "TABLE_NAME"));
        }
        File log = new File(dir.toFile(), "dba.log");
        // With descriptions on, REMARKS carry the comments, and STAFF shows EMP's 'people' through
        // its synonym. The log at Verbosity 2 shows that the metadata queries read the DBA_ views
        // and never the ALL_ ones.
        try (Connection c = open(";ShowMetadataDescriptions=true;UseDBAMetadataViews=true;Verbosity=2;Logfile=" + log)) {
            assertEquals(List.of("DEPT/null", "EMP/people", "EMP_V/null", "STAFF/people"),
                    rows(c.getMetaData().getTables(null, null, null, null), "TABLE_NAME", "REMARKS"));
        }
        String text = Files.readString(log.toPath());
        assertTrue(text.contains("FROM DBA_OBJECTS") && text.contains("JOIN DBA_SYNONYMS"), text);
        assertFalse(text.contains("ALL_"), text);
    }

    @Test
    void columnsWithTypesSizesAndNullability() throws Exception {
        try (Connection c = open("")) {
            DatabaseMetaData md = c.getMetaData();
            // The column pattern "%A%" keeps NAME and SALARY only (DEPT_ID and ID contain no A).
            // DATA_TYPE is Types.VARCHAR (12) or Types.DECIMAL (3). DECIMAL_DIGITS is null for
            // text, and NULLABLE is 0 for NOT NULL and 1 otherwise.
            ResultSet rs = md.getColumns(null, "SCOTT", "%", "%A%");
            assertEquals("IS_GENERATEDCOLUMN", rs.getMetaData().getColumnName(24));
            assertEquals(List.of("DEPT/NAME/12/VARCHAR2/30/null/0/NO/2", "EMP/SALARY/3/NUMBER/10/2/1/YES/3", "EMP_V/SALARY/3/NUMBER/10/2/1/YES/2"),
                    rows(rs, "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "DECIMAL_DIGITS", "NULLABLE",
                            "IS_NULLABLE", "ORDINAL_POSITION"));
            // An unknown schema gives no columns even when the table name exists.
            assertEquals(List.of(), rows(md.getColumns(null, "OTHER", "DEPT", null), "COLUMN_NAME"));
        }
    }

    @Test
    void primaryKeys() throws Exception {
        try (Connection c = open("")) {
            ResultSet rs = c.getMetaData().getPrimaryKeys(null, "SCOTT", "EMP");
            assertEquals("KEY_SEQ", rs.getMetaData().getColumnName(5));
            // The key name is built as PK_ plus the table name, and the single key column has
            // KEY_SEQ 1.
            assertEquals(List.of(c.getCatalog() + "/SCOTT/EMP/ID/1/PK_EMP"), rows(rs, "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME"));
        }
    }

    @Test
    void importedAndExportedKeysAreTheSameForeignKey() throws Exception {
        try (Connection c = open("")) {
            DatabaseMetaData md = c.getMetaData();
            String[] columns = { "PKTABLE_SCHEM", "PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ", "UPDATE_RULE",
                    "DELETE_RULE", "FK_NAME", "PK_NAME", "DEFERRABILITY" };
            // The expected single row: a no-action update rule, a cascade delete rule, the names
            // FK_EMP_1 and PK_DEPT, and not deferrable.
            String key = "SCOTT/DEPT/ID/EMP/DEPT_ID/1/" + DatabaseMetaData.importedKeyNoAction + "/" + DatabaseMetaData.importedKeyCascade
                    + "/FK_EMP_1/PK_DEPT/" + DatabaseMetaData.importedKeyNotDeferrable;
            assertEquals(List.of(key), rows(md.getImportedKeys(null, "SCOTT", "EMP"), columns));
            // The same key appears from both ends. DEPT imports nothing, and an unknown schema
            // filters the exported key out.
            assertEquals(List.of(key), rows(md.getExportedKeys(null, null, "DEPT"), columns));
            assertEquals(List.of(), rows(md.getImportedKeys(null, null, "DEPT"), columns));
            assertEquals(List.of(), rows(md.getExportedKeys(null, "OTHER", "DEPT"), columns));
        }
    }

    @Test
    void schemasAndBrowsableSchemas() throws Exception {
        try (Connection c = open("")) {
            String cat = c.getCatalog();
            // Schemas are SCOTT plus SYS and SYSTEM in name order, each paired with the one
            // catalog. The pattern "SYS%" matches both SYS and SYSTEM.
            assertEquals(List.of("SCOTT/" + cat, "SYS/" + cat, "SYSTEM/" + cat), rows(c.getMetaData().getSchemas(), "TABLE_SCHEM", "TABLE_CATALOG"));
            assertEquals(List.of("SYS", "SYSTEM"), rows(c.getMetaData().getSchemas(null, "SYS%"), "TABLE_SCHEM"));
        }
        // The list "scott, SYSTEM" has a space and mixed case, yet entries come back trimmed and
        // upper case, restricted to those two.
        try (Connection c = open(";BrowsableSchemas=scott, SYSTEM")) {
            assertEquals(List.of("SCOTT", "SYSTEM"), rows(c.getMetaData().getSchemas(), "TABLE_SCHEM"));
        }
    }

    @Test
    void oneCatalogThatCannotBeChanged() throws Exception {
        try (Connection c = open("")) {
            // The catalog listing holds exactly the connection's own catalog.
            assertEquals(List.of(c.getCatalog()), rows(c.getMetaData().getCatalogs(), "TABLE_CAT"));
            // Setting the same name in lower case is accepted without error; any other name
            // throws.
            c.setCatalog(c.getCatalog().toLowerCase());
            SQLException e = assertThrows(SQLException.class, () -> c.setCatalog("other"));
            assertEquals("Catalog cannot be changed.", e.getMessage());
        }
        // With a custom default name, getCatalog returns it, and refusal carries a longer message
        // asking for a new connection.
        try (Connection c = open(";CustomizedDefaultCatalogName=Sales")) {
            SQLException e = assertThrows(SQLException.class, () -> c.setCatalog("Other"));
            assertTrue(e.getMessage().startsWith("Catalog cannot be changed. New connection required"), e.getMessage());
            assertEquals("Sales", c.getCatalog());
        }
    }

    @Test
    void proceduresAndFunctionsTheDatabaseDeclares() throws Exception {
        try (Connection c = open("")) {
            DatabaseMetaData md = c.getMetaData();
            String cat = c.getCatalog();
            // HIRE's package HR becomes its catalog, while RAISE has none and takes the
            // connection's. Only routines without a position-0 unnamed row count as procedures.
            assertEquals(List.of(cat + "/SCOTT/RAISE/" + DatabaseMetaData.procedureNoResult, "HR/SCOTT/HIRE/" + DatabaseMetaData.procedureNoResult),
                    rows(md.getProcedures(null, null, null), "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "PROCEDURE_TYPE"));
            assertEquals(List.of(cat + "/SCOTT/BONUS", "HR/SCOTT/TAX"), rows(md.getFunctions(null, "SCOTT", null), "FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME"));
            assertEquals(List.of("HIRE"), rows(md.getProcedures("HR", null, "%"), "PROCEDURE_NAME"));
            // RAISE is a procedure, so getFunctions leaves it out.
            assertEquals(List.of(), rows(md.getFunctions(null, null, "RAISE"), "FUNCTION_NAME"));
        }
    }

    @Test
    void metadataAndStatementsReconnectOnceWhenTheConnectionIsLost() throws Exception {
        try (Connection c = open(""); Statement st = c.createStatement()) {
            // Killing the session loses the connection with an ORA-03113 error. The following
            // metadata calls still succeed, so the loss is answered by reconnecting.
            SQLException e = assertThrows(SQLException.class, () -> st.execute("ALTER SYSTEM KILL SESSION '1,1'"));
            assertTrue(e.getMessage().startsWith("ORA-03113"), e.getMessage());
            assertEquals(List.of("ID"), rows(c.getMetaData().getPrimaryKeys(null, null, "DEPT"), "COLUMN_NAME"));
            assertEquals(List.of("DEPT"), rows(c.getMetaData().getTables(null, null, "D%", null), "TABLE_NAME"));
            // A second kill fails again, and the statement then runs on the replacement
            // connection; the DELETE matches no row and returns 0.
            assertThrows(SQLException.class, () -> st.execute("ALTER SYSTEM KILL SESSION '1,1'"));
            assertEquals(0, st.executeUpdate("DELETE FROM emp WHERE id = -1"), "the statement runs again on the new connection");
        }
    }
}
