/*
 * Runs prepared statements through DriverManager, each test on its own database file in a shared
 * temporary directory. The tests check that values of each kind, and nulls, read back equal, and
 * that a Calendar's zone shifts written and read times. They also check that a batch runs every
 * added row, that LOBs larger than MaxLobSize come back whole as bytes, streams and strings, and
 * that unbound markers fail at execution. open() appends extra settings, such as MaxLobSize, after
 * the data source and user.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Prepared statements, batches and LOBs through DriverManager on a SQLite file of the native stand-in.
 */
class BasePreparedStatementTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void load() throws Exception {
        Class.forName("cdata.jdbc.oracleoci.OracleOciDriver");
    }

    /**
     * The extra settings must start with ';' because they follow User=scott directly.
     */
    private static Connection open(String file, String more) throws SQLException {
        return DriverManager.getConnection("jdbc:oracleoci:DataSource=" + new File(dir.toFile(), file) + ";User=scott" + more);
    }

    @Test
    void valuesOfEachKindAndNullsReadBackEqual() throws Exception {
        try (Connection c = open("kinds.db", ""); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE k (id INTEGER, s VARCHAR2(20), l NUMBER(19), f REAL, d DOUBLE PRECISION, "
                    + "n NUMBER(10,2), dt DATE, tm DATE, ts TIMESTAMP, b BLOB, cl CLOB)");
            // Seven fractional digits; equality on read also compares nanoseconds, so all of them
            // must survive the round trip.
            Timestamp ts = Timestamp.valueOf("2024-03-01 10:20:30.1234567");
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO k VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                ps.setInt(1, 1);
                // The embedded quote goes in through binding, and the same value is used again in
                // the WHERE clause below.
                ps.setString(2, "it's");
                ps.setLong(3, 1234567890123L);
                ps.setFloat(4, 1.5f);
                ps.setDouble(5, 2.25);
                ps.setBigDecimal(6, new BigDecimal("12.34"));
                ps.setDate(7, Date.valueOf("2024-03-01"));
                // A Time is written to a DATE column and must read back as the same Time.
                ps.setTime(8, Time.valueOf("10:11:12"));
                ps.setTimestamp(9, ts);
                ps.setBytes(10, new byte[] {1, 2, 3});
                ps.setObject(11, "text", Types.CLOB);
                assertEquals(1, ps.executeUpdate());
                // The statement is reused for row 2. Id is rebound from a Long converted to
                // INTEGER, and every other column is set to null because bound values carry over
                // between executions.
                ps.setObject(1, 2L, Types.INTEGER);
                int[] types = {Types.VARCHAR, Types.BIGINT, Types.FLOAT, Types.DOUBLE, Types.DECIMAL, Types.DATE,
                        Types.TIME, Types.TIMESTAMP, Types.BLOB, Types.CLOB};
                // i + 2 maps the types array onto columns 2 through 11.
                for (int i = 0; i < types.length; i++) {
                    ps.setNull(i + 2, types[i]);
                }
                assertEquals(1, ps.executeUpdate());
            }
            // The WHERE matches row 1 by text and row 2 by id, and ORDER BY puts them in that
            // order.
            try (PreparedStatement ps = c.prepareStatement("SELECT * FROM k WHERE s = ? OR id = ? ORDER BY id")) {
                ps.setString(1, "it's");
                ps.setInt(2, 2);
                ResultSet rs = ps.executeQuery();
                assertTrue(rs.next());
                assertEquals(1234567890123L, rs.getLong(3));
                assertEquals(1.5f, rs.getFloat(4));
                assertEquals(2.25, rs.getDouble(5));
                assertEquals(new BigDecimal("12.34"), rs.getBigDecimal(6));
                assertEquals(Date.valueOf("2024-03-01"), rs.getDate(7));
                assertEquals(Time.valueOf("10:11:12"), rs.getTime(8));
                assertEquals(ts, rs.getTimestamp(9));
                assertArrayEquals(new byte[] {1, 2, 3}, rs.getBytes(10));
                assertEquals("text", rs.getString(11));
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                // Every column of row 2 after id reads null, BLOB and CLOB included.
                for (int i = 2; i <= 11; i++) {
                    assertNull(rs.getObject(i), "column " + i);
                }
                assertFalse(rs.next());
            }
        }
    }

    /**
     * A calendar gives the zone the wall-clock time is written and read in.
     */
    @Test
    void calendarZoneAppliesToWrittenAndReadTimes() throws Exception {
        // A zone whose offset is not a whole number of hours.
        java.util.TimeZone zone = java.util.TimeZone.getTimeZone("GMT+05:45");
        java.util.Calendar cal = java.util.Calendar.getInstance(zone);
        Timestamp ts = Timestamp.valueOf("2024-03-01 10:20:30.1234567");
        try (Connection c = open("zones.db", ""); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE z (ts TIMESTAMP)");
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO z VALUES (?)")) {
                ps.setTimestamp(1, ts, cal);
                ps.executeUpdate();
            }
            try (ResultSet rs = st.executeQuery("SELECT ts FROM z")) {
                assertTrue(rs.next());
                // Reading without a calendar gives the wall-clock time of ts's instant in that
                // zone. If the default zone were UTC, 10:20:30.1234567 would be stored and read as
                // 16:05:30.1234567.
                Timestamp wallClock = Timestamp.valueOf(ts.toInstant().atZone(zone.toZoneId()).toLocalDateTime());
                assertEquals(wallClock, rs.getTimestamp(1));
                // Reading with the same calendar converts back to the original instant.
                assertEquals(ts, rs.getTimestamp(1, cal));
            }
        }
    }

    @Test
    void batchInsertsEveryRowInOneExecution() throws Exception {
        try (Connection c = open("batch.db", ""); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE t (a INTEGER, b VARCHAR2(10))");
            // Numbered ":1" and ":2" markers are bound by the same indexes as '?'.
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO t VALUES (:1, :2)")) {
                for (int i = 1; i <= 3; i++) {
                    ps.setInt(1, i);
                    ps.setString(2, "row" + i);
                    ps.addBatch();
                }
                // One update count comes back per added row. The table then holds a = 1 + 2 + 3 =
                // 6, and MAX(b) is "row3".
                assertEquals(3, ps.executeBatch().length);
            }
            try (ResultSet rs = st.executeQuery("SELECT COUNT(*), SUM(a), MAX(b) FROM t")) {
                assertTrue(rs.next());
                assertEquals(3, rs.getInt(1));
                assertEquals(6, rs.getInt(2));
                assertEquals("row3", rs.getString(3));
            }
        }
    }

    /**
     * Two rows, so the part past the inline value is read for the row the result set is on; the
     * second row's inline part ends in the middle of a surrogate pair.
     */
    @Test
    void lobsLargerThanMaxLobSizeReadBackWhole() throws Exception {
        byte[][] blobs = {new byte[5000], new byte[3001]};
        String[] clobs = {"", "x"};
        for (int r = 0; r < 2; r++) {
            for (int i = 0; i < blobs[r].length; i++) {
                // (i * 7 + r) wraps past 127 and differs between the two rows, so a mixed-up row
                // or a truncated tail shows up as a mismatch.
                blobs[r][i] = (byte) (i * 7 + r);
            }
            // Each repeat is four chars (é, €, and the two halves of one surrogate pair), so row 0
            // has 2800 chars and row 1 has 1 + 701 * 4 = 2805.
            clobs[r] = clobs[r] + "é€\uD83D\uDE00".repeat(700 + r);
        }
        try (Connection c = open("lobs.db", ";MaxLobSize=100"); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE l (id INTEGER, b BLOB, c CLOB)");
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO l VALUES (?, ?, ?)")) {
                for (int r = 0; r < 2; r++) {
                    ps.setInt(1, r);
                    // Streams are given without a length, so the driver must read them to the end.
                    ps.setBinaryStream(2, new ByteArrayInputStream(blobs[r]));
                    ps.setCharacterStream(3, new StringReader(clobs[r]));
                    ps.executeUpdate();
                }
            }
            try (ResultSet rs = st.executeQuery("SELECT b, c FROM l ORDER BY id")) {
                for (int r = 0; r < 2; r++) {
                    assertTrue(rs.next());
                    assertArrayEquals(blobs[r], rs.getBytes(1));
                    // Both the byte array and the stream return the full 5000 or 3001 bytes, not
                    // the first 100.
                    assertArrayEquals(blobs[r], rs.getBinaryStream(1).readAllBytes());
                    assertEquals(clobs[r], rs.getString(2));
                    try (Reader reader = rs.getCharacterStream(2)) {
                        // The buffer is one char larger than the text, and a single read must
                        // return exactly the text's length.
                        char[] chars = new char[clobs[r].length() + 1];
                        assertEquals(clobs[r].length(), reader.read(chars));
                        assertEquals(clobs[r], new String(chars, 0, clobs[r].length()));
                    }
                }
            }
        }
    }

    @Test
    void missingParameterFails() throws Exception {
        try (Connection c = open("missing.db", ""); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE t (a INTEGER, b INTEGER)");
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO t VALUES (?, ?)")) {
                ps.setInt(1, 1);
                // Only the first of two markers is bound, so execution fails with an ORA-01008
                // error.
                SQLException e = assertThrows(SQLException.class, ps::executeUpdate);
                assertTrue(e.getMessage().startsWith("ORA-01008"), e.getMessage());
                // Binding index 3, past the last marker, raises no error when set; execution still
                // fails because marker 2 remains unbound.
                ps.setInt(3, 3);
                assertThrows(SQLException.class, ps::executeUpdate);
            }
        }
    }
}
