/*
 * Tests prepareCall through DriverManager. Each test builds a fresh database file whose
 * ALL_ARGUMENTS table declares the routines' arguments. Calls to UPPER and ABS run the database's
 * own functions, while procedures run the SQL lines an ALL_SOURCE table holds for them. A routine
 * looked up once stays cached on the connection, even after its declarations are gone. The last
 * test skips JDBC and drives a core cursor directly with parameter descriptors and a batch.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import CyveVio.BatchParameter;
import CyveVio.ParamDescriptor;
import CyveVio.ParameterBatch;
import CyveVio.PreparedQueryStatement;

import java.io.File;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Calls of functions and procedures through DriverManager on a SQLite file of the native stand-in;
 * the routines are declared in its argument view's table, the functions are SQLite's own.
 */
class BaseCallableStatementTest {
    /**
     * Shared by all tests; each test opens a different file name so the tables one test creates
     * never meet another's.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void load() throws Exception {
        Class.forName("cdata.jdbc.oracleoci.OracleOciDriver");
    }

    /**
     * OWNER defaults to 'SCOTT', matching User=scott, so every declared routine belongs to the
     * connected user's schema. The caller owns the returned connection and must close it.
     */
    private static Connection open(String file) throws SQLException {
        Connection c = DriverManager.getConnection("jdbc:oracleoci:DataSource=" + new File(dir.toFile(), file) + ";User=scott");
        try (Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE ALL_ARGUMENTS (OWNER TEXT DEFAULT 'SCOTT', PACKAGE_NAME TEXT, OBJECT_NAME TEXT, "
                    + "OVERLOAD TEXT, ARGUMENT_NAME TEXT, POSITION INTEGER, DATA_LEVEL INTEGER DEFAULT 0, DATA_TYPE TEXT, "
                    + "IN_OUT TEXT DEFAULT 'IN', DATA_LENGTH INTEGER, DATA_PRECISION INTEGER, DATA_SCALE INTEGER, "
                    + "TYPE_OWNER TEXT, TYPE_NAME TEXT)");
            // A row at POSITION 0 with no ARGUMENT_NAME is a function's return value, so UPPER and
            // ABS are functions. RAISE_PAY, RAISE_SAL and GREET are procedures mixing IN, IN/OUT
            // and OUT arguments.
            st.executeUpdate("INSERT INTO ALL_ARGUMENTS (OBJECT_NAME, ARGUMENT_NAME, POSITION, DATA_TYPE, IN_OUT) VALUES "
                    + "('UPPER', NULL, 0, 'VARCHAR2', 'OUT'), ('UPPER', 'S', 1, 'VARCHAR2', 'IN'), "
                    + "('ABS', NULL, 0, 'NUMBER', 'OUT'), ('ABS', 'N', 1, 'NUMBER', 'IN'), "
                    + "('RAISE_PAY', 'EMP', 1, 'NUMBER', 'IN'), ('RAISE_PAY', 'PAY', 2, 'NUMBER', 'OUT'), "
                    + "('RAISE_SAL', 'EMPNO', 1, 'NUMBER', 'IN'), ('RAISE_SAL', 'PCT', 2, 'NUMBER', 'IN/OUT'), "
                    + "('RAISE_SAL', 'SAL', 3, 'NUMBER', 'OUT'), ('GREET', 'NAME', 1, 'VARCHAR2', 'IN'), "
                    + "('GREET', 'GREETING', 2, 'VARCHAR2', 'IN/OUT'), ('GREET', 'LEN', 3, 'NUMBER', 'OUT')");
        }
        return c;
    }

    @Test
    void functionReturnsItsValueForEachInput() throws Exception {
        // The lower-case "upper" still finds the 'UPPER' rows, so routine names match ignoring
        // case.
        try (Connection c = open("function.db"); CallableStatement cs = c.prepareCall("{? = call upper(?)}");
             CallableStatement abs = c.prepareCall("{? = call ABS(?)}")) {
            // Index 1 is the return-value marker and index 2 the single argument, following the
            // '?' order in the call text.
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.setString(2, "abc");
            cs.execute();
            assertEquals("ABC", cs.getString(1));
            // The lower-case "s" binds the argument declared 'S'. The out registration from the
            // first run still holds, and executeUpdate runs the call as well.
            cs.setString("s", "xyz");
            cs.executeUpdate();
            assertEquals("XYZ", cs.getObject(1));
            // Each statement keeps its own registrations; ABS maps -5 to 5 through an INTEGER out
            // parameter.
            abs.registerOutParameter(1, Types.INTEGER);
            abs.setInt(2, -5);
            abs.execute();
            assertEquals(5, abs.getInt(1));
        }
    }

    /** Once the declarations are gone, only the cache still knows the routine. */
    @Test
    void secondCallIsServedFromTheCache() throws Exception {
        try (Connection c = open("cache.db"); Statement st = c.createStatement()) {
            // Preparing UPPER reads its argument rows and caches them, and only then is the
            // declaration table dropped.
            c.prepareCall("{? = call UPPER(?)}").close();
            st.executeUpdate("DROP TABLE ALL_ARGUMENTS");
            try (CallableStatement cs = c.prepareCall("{? = call UPPER(?)}")) {
                cs.registerOutParameter(1, Types.VARCHAR);
                cs.setString(2, "again");
                cs.execute();
                assertEquals("AGAIN", cs.getString(1));
            }
            // ABS was never prepared on this connection, so nothing is cached for it, and the
            // lookup against the dropped table fails.
            SQLException e = assertThrows(SQLException.class, () -> c.prepareCall("{? = call ABS(?)}"));
            assertTrue(e.getMessage().endsWith("is not found"), e.getMessage());
        }
    }

    @Test
    void unknownRoutineAndProcedureCallFail() throws Exception {
        try (Connection c = open("unknown.db")) {
            SQLException e = assertThrows(SQLException.class, () -> c.prepareCall("{call NO_SUCH(?)}"));
            // The message quotes the routine name as written in the call.
            assertEquals("Stored procedure with name \"NO_SUCH\" is not found", e.getMessage());
            // Preparing works from ALL_ARGUMENTS alone. This file has no ALL_SOURCE, so execution
            // fails, while the same call succeeds in the next test once a body is stored.
            try (CallableStatement cs = c.prepareCall("{call RAISE_PAY(?, ?)}")) {
                cs.setInt(1, 7);
                cs.registerOutParameter(2, Types.NUMERIC);
                e = assertThrows(SQLException.class, cs::execute);
                assertTrue(e.getMessage().startsWith("ORA-06550"), e.getMessage());
            }
        }
    }

    /**
     * A procedure runs the body its ALL_SOURCE lines give; the first result row holds the IN OUT and
     * OUT values, and an out parameter with no column keeps the value it was bound with.
     */
    @Test
    void procedureRunsItsDeclaredBodyAndReturnsOutValues() throws Exception {
        try (Connection c = open("procedure.db"); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE emp (empno INTEGER, sal NUMBER)");
            st.executeUpdate("INSERT INTO emp VALUES (7, 800)");
            st.executeUpdate("CREATE TABLE ALL_SOURCE (OWNER TEXT, NAME TEXT, TYPE TEXT, LINE INTEGER, TEXT TEXT)");
            // Rows go in out of LINE order and with "raise_sal" in lower case, so lines are joined
            // by LINE and names match ignoring case. ?1 and ?2 refer to argument positions, and
            // doubled quotes are SQL string escapes.
            st.executeUpdate("INSERT INTO ALL_SOURCE (NAME, LINE, TEXT) VALUES ('raise_sal', 2, 'RETURNING ?2 * 2, sal'), "
                    + "('raise_sal', 1, 'UPDATE emp SET sal = sal * (100 + ?2) / 100 WHERE empno = ?1'), "
                    + "('GREET', 1, 'SELECT ''Hello, '' || ?1 || ''!'', length(?1)'), "
                    + "('RAISE_PAY', 1, 'UPDATE emp SET sal = sal WHERE empno = ?1')");
            // Trace: empno 7 and pct 10 give sal = 800 * (100 + 10) / 100 = 880. RETURNING yields
            // 10 * 2 = 20 and 880, which fill the IN/OUT PCT and the OUT SAL in order.
            try (CallableStatement cs = c.prepareCall("{call RAISE_SAL(?, ?, ?)}")) {
                cs.setInt(1, 7);
                cs.setInt(2, 10);
                cs.registerOutParameter(2, Types.NUMERIC);
                cs.registerOutParameter(3, Types.NUMERIC);
                cs.execute();
                assertEquals(20, cs.getInt(2));
                assertEquals(880, cs.getInt(3));
            }
            // The update was applied to the table, not only reported through the out parameters.
            try (ResultSet rs = st.executeQuery("SELECT sal FROM emp")) {
                assertTrue(rs.next());
                assertEquals(880, rs.getInt(1));
            }
            // Binding and registering by name: NAME 'Ann' yields 'Hello, Ann!' and length 3. The
            // '-' bound to GREETING is replaced by the result row's value.
            try (CallableStatement cs = c.prepareCall("{call GREET(?, ?, ?)}")) {
                cs.setString("NAME", "Ann");
                cs.setString("GREETING", "-");
                cs.registerOutParameter("GREETING", Types.VARCHAR);
                cs.registerOutParameter("LEN", Types.INTEGER);
                cs.execute();
                assertEquals("Hello, Ann!", cs.getString("GREETING"));
                assertEquals(3, cs.getInt("LEN"));
            }
            // The body is an UPDATE that returns no row, so PAY gets no column; it was never
            // bound, and reads back null.
            try (CallableStatement cs = c.prepareCall("{call RAISE_PAY(?, ?)}")) {
                cs.setInt(1, 7);
                cs.registerOutParameter(2, Types.NUMERIC);
                cs.execute();
                assertNull(cs.getObject(2));
            }
        }
    }

    /** An in/out parameter is registered by its name and comes back as the statement's out row. */
    @Test
    void inOutParameterIsRegisteredByNameAndReadBack() throws Exception {
        try (Connection c = open("inout.db"); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE t (a INTEGER, b VARCHAR2(5))");
            st.executeUpdate("INSERT INTO t VALUES (1, 'old')");
            // Unwraps to the core connection and asks its provider for a cursor directly, so the
            // descriptors and batch below are handled without the JDBC parameter layer.
            PreparedQueryStatement statement = c.unwrap(BaseConnection.class).getCoreConnection().getProvider()
                    .createCursor("UPDATE t SET b = ? WHERE a = 1", false);
            // One descriptor covers the statement's single marker and gives it the name "B".
            statement.setParams(new ParamDescriptor[] {
                    new ParamDescriptor(null, null, "B", 2, 1, Types.VARCHAR, "VARCHAR2", 5, 0, 0, true, null, null)});
            ParameterBatch values = new ParameterBatch();
            // The batch binds the value by the same name "B" the descriptor declares.
            values.add(new BatchParameter("B", Types.VARCHAR, 2, "new"));
            statement.execute(values);
            // Only the row with a = 1 exists, so one row is updated, and the in/out value read
            // back is the one bound.
            assertEquals(1, statement.getUpdateCount());
            assertEquals("new", statement.getOutValue("B", Types.VARCHAR));
            // Closed by hand because the cursor is not in the try-with-resources; it closes before
            // the connection does.
            statement.close();
        }
    }
}
