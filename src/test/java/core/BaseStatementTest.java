/*
 * Drives a JDBC driver through DriverManager against database files kept in one temporary
 * directory shared by the class. Each test opens connections whose URL names its own file, runs
 * SQL, and checks rows, metadata, update counts, transactions and error text. The driver class is
 * loaded once before any test so that DriverManager can resolve the jdbc:oracleoci prefix. The
 * last test runs an example program in a separate JVM and inspects its combined output.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Queries and updates through DriverManager on a SQLite file of the native stand-in.
 */
class BaseStatementTest {
    /**
     * The field is static, so every test shares the directory; distinct file names keep the tables
     * of different tests apart.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void load() throws Exception {
        // Loading the class by name runs its static initialisation, which is how JDBC drivers
        // conventionally register with DriverManager.
        Class.forName("cdata.jdbc.oracleoci.OracleOciDriver");
    }

    private static Connection open(String file) throws SQLException {
        // The URL is semicolon-separated key=value pairs, and DataSource is the full path of the
        // file inside dir, so opening the same name twice reaches the same database.
        return DriverManager.getConnection("jdbc:oracleoci:DataSource=" + new File(dir.toFile(), file) + ";User=scott");
    }

    @Test
    void rowsOfEachKindComeBackAcrossFetchBlocks() throws Exception {
        try (Connection c = open("rows.db"); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE items (id INTEGER, name VARCHAR2(20), price NUMBER(10,2), made DATE, seen TIMESTAMP)");
            // Price 3.14159 goes into a NUMBER(10,2) column and is later expected back as 3.14.
            st.executeUpdate("INSERT INTO items VALUES (1, 'pen', 3.14159, '2024-03-01 00:00:00', '2024-03-01 10:20:30.123456789')");
            st.executeUpdate("INSERT INTO items VALUES (2, NULL, NULL, NULL, NULL)");
            // The recursive query yields ids 1 to 2500, stored as 3 to 2502, so the table ends
            // with 2502 rows, enough to span several fetch blocks.
            st.executeUpdate("INSERT INTO items SELECT id + 2, 'n', 1, NULL, NULL FROM (WITH RECURSIVE r(id) AS (SELECT 1 UNION ALL SELECT id + 1 FROM r WHERE id < 2500) SELECT id FROM r)");
            try (ResultSet rs = st.executeQuery("SELECT id, name, price, made, seen FROM items ORDER BY id")) {
                ResultSetMetaData md = rs.getMetaData();
                assertEquals("PRICE", md.getColumnName(3));
                assertEquals(Types.DECIMAL, md.getColumnType(3));
                assertEquals("NUMBER", md.getColumnTypeName(3));
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                assertEquals("pen", rs.getString("NAME"));
                // BigDecimal.equals also compares scale, so the value must come back with exactly
                // scale 2.
                assertEquals(new BigDecimal("3.14"), rs.getBigDecimal(3));
                assertEquals(java.sql.Date.valueOf("2024-03-01"), rs.getDate(4));
                // All nine fractional digits must survive the round trip.
                assertEquals(Timestamp.valueOf("2024-03-01 10:20:30.123456789"), rs.getTimestamp(5));
                assertTrue(rs.next());
                assertNull(rs.getString(2));
                // wasNull reports on the most recent getter, here getString(2).
                assertTrue(rs.wasNull());
                assertNull(rs.getBigDecimal(3));
                // The count starts at 2 for the two rows already read, and 2500 more make 2502.
                int count = 2;
                while (rs.next()) {
                    count++;
                }
                assertEquals(2502, count);
            }
            // The cap applies to later queries, so only 2 of the 2502 rows are returned.
            st.setMaxRows(2);
            try (ResultSet rs = st.executeQuery("SELECT id FROM items")) {
                assertTrue(rs.next() && rs.next());
                assertFalse(rs.next());
            }
            // The message must match exactly; no row has id 0, so nothing else is checked.
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("DELETE FROM items WHERE id = 0"));
            assertEquals("The statement did not return a result set.", e.getMessage());
        }
    }

    @Test
    void updateCountsAndServerErrors() throws Exception {
        try (Connection c = open("counts.db"); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE t (a INTEGER)");
            assertEquals(1, st.executeUpdate("INSERT INTO t VALUES (1)"));
            st.executeUpdate("INSERT INTO t VALUES (2)");
            // Both rows change, 1 to 2 and 2 to 3, giving a count of 2.
            assertEquals(2, st.executeUpdate("UPDATE t SET a = a + 1"));
            // execute returns false for a statement without a result set; only the row that became
            // 3 matches, so the count is 1.
            assertFalse(st.execute("DELETE FROM t WHERE a = 3"));
            assertEquals(1, st.getUpdateCount());
            // The misspelt keyword must surface as a server error whose text starts with an ORA-
            // code; the message is also printed if the assertion fails.
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELEC a FROM t"));
            assertTrue(e.getMessage().startsWith("ORA-"), e.getMessage());
        }
    }

    @Test
    void rollbackUndoesAndCommitKeeps() throws Exception {
        try (Connection c = open("tx.db"); Connection other = open("tx.db");
             Statement st = c.createStatement(); Statement check = other.createStatement()) {
            st.executeUpdate("CREATE TABLE t (a INTEGER)");
            // CREATE TABLE ran under auto-commit, and only the inserts after this call are held
            // for rollback or commit.
            c.setAutoCommit(false);
            st.executeUpdate("INSERT INTO t VALUES (1)");
            c.rollback();
            st.executeUpdate("INSERT INTO t VALUES (2)");
            c.commit();
            // Reading through the second connection shows only committed data: row 1 was rolled
            // back and row 2 committed.
            try (ResultSet rs = check.executeQuery("SELECT a FROM t")) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void aDataSourceThatNamesNoDatabaseFails() throws Exception {
        // Opening the connection succeeds; the failure appears only at the first query.
        try (Connection c = DriverManager.getConnection("jdbc:oracleoci:DataSource=nowhere;User=scott"); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT 1 FROM DUAL"));
            assertTrue(e.getMessage().startsWith("ORA-12154"), e.getMessage());
        }
    }

    /**
     * The example runs in a JVM of its own, where the wrapper is not loaded yet, so NativeFolder is
     * checked there.
     */
    @Test
    void exampleRunsSqlAndRefusesANativeFolderThatIsNoFolder() throws Exception {
        String url = "jdbc:oracleoci:DataSource=" + new File(dir.toFile(), "example.db") + ";User=scott";
        String out = runExample(url, "CREATE TABLE t (a INTEGER, b VARCHAR2(5))", "INSERT INTO t VALUES (7, 'x')", "SELECT a, b FROM t");
        // DDL reports 0 rows and the insert reports 1, then the column names and the row follow
        // tab-separated, each line ending in a newline.
        assertEquals("0 row(s) affected\n1 row(s) affected\nA\tB\n7\tx\n", out);
        String folder = new File(dir.toFile(), "missing").getPath();
        // The folder path is never created, so the example must print the refusal; contains allows
        // other text around it.
        out = runExample(url + ";NativeFolder=" + folder, "SELECT 1 FROM DUAL");
        assertTrue(out.contains("The native folder name should point to a valid directory"), out);
    }

    private static String runExample(String... args) throws Exception {
        // The child uses the same Java executable, library path and class path, and launches the
        // single source file directly.
        java.util.List<String> command = new java.util.ArrayList<>(java.util.List.of(
                System.getProperty("java.home") + "/bin/java", "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"), "examples/Query.java"));
        command.addAll(java.util.List.of(args));
        // Merging stderr into stdout lets error messages reach the returned string.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe; the exit
        // code is not checked.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }
}
