package belvomex.oracleociops;

import static org.junit.jupiter.api.Assertions.*;

import core.ConnectionLostException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the natives through OcciWrapper the way the provider does, on a SQLite file. */
class OcciWrapperTest {
  @TempDir
  static Path dir;

  @BeforeAll
  static void load() throws Exception {
    OcciWrapper.loadWrapper("");
  }

  private static int open(String name) throws Exception {
    int conn = OcciWrapper.openConnection(dir.resolve(name).toString(), "scott", "tiger");
    OcciWrapper.checkResult(conn, true);
    return conn;
  }

  /** Runs sql and returns the low 32 bits (rows changed); the statement is closed. */
  private static int exec(int conn, String sql, boolean autoCommit) throws Exception {
    long r = OcciWrapper.executeQuery(conn, sql, autoCommit);
    OcciWrapper.checkResult((int) r, true);
    OcciWrapper.closeQuery(conn, (int) (r >>> 32));
    return (int) r;
  }

  /** Describes and fetches a statement's rows, in blocks of two. */
  private static List<Object[]> rows(int conn, int stmt, ArrayList<Object> meta) throws Exception {
    OcciWrapper.checkResult(OcciWrapper.getMetaData(conn, stmt, "", "", meta), false);
    int cols = (Integer) meta.get(0);
    List<Object[]> rows = new ArrayList<>();
    Object[][] buf = new Object[2][cols];
    int n;
    while ((n = OcciWrapper.fetchRowsManaged(conn, stmt, buf, 2)) > 0) {
      for (int i = 0; i < n; i++) {
        rows.add(buf[i].clone());
      }
    }
    return rows;
  }

  private static List<Object[]> query(int conn, String sql, boolean autoCommit) throws Exception {
    long r = OcciWrapper.executeQuery(conn, sql, autoCommit);
    OcciWrapper.checkResult((int) r, true);
    try {
      return rows(conn, (int) (r >>> 32), new ArrayList<>());
    } finally {
      OcciWrapper.closeQuery(conn, (int) (r >>> 32));
    }
  }

  @Test
  void runsStatementsAndDescribesResults() throws Exception {
    assertTrue(OcciWrapper.getError(-1).startsWith("OCI wrapper stand-in"));
    int conn = open("run.db");
    assertEquals(0, exec(conn, "CREATE TABLE t (id NUMBER(10,2), name VARCHAR2(20), made TIMESTAMP)", true));
    assertEquals(2, exec(conn, "INSERT INTO t VALUES (1.5, 'a', '2024-01-02 03:04:05.5'), (3, '', NULL)", true));

    long r = OcciWrapper.executeQuery(conn, "SELECT id, name, made FROM t ORDER BY id", true);
    OcciWrapper.checkResult((int) r, true);
    assertTrue((r >>> 32) >= 1, "statement id in the upper half");
    ArrayList<Object> meta = new ArrayList<>();
    List<Object[]> rows = rows(conn, (int) (r >>> 32), meta);
    assertEquals(1 + 3 * 12, meta.size());
    assertEquals("ID", meta.get(1));
    // code, type name, length, scale, precision, read-only, writable, auto-increment, nullable
    assertEquals(List.of(2, "NUMBER", 22, 2, 10, 0, 1, 0, 1), meta.subList(4, 13));
    assertEquals(List.of(1, "VARCHAR2", 20), meta.subList(16, 19));
    assertEquals(187, meta.get(28));
    assertArrayEquals(new Object[] { "1.5", "a", "2024-01-02 03:04:05.500000000" }, rows.get(0));
    assertArrayEquals(new Object[] { "3", null, null }, rows.get(1), "'' and NULL both come back as null");
    OcciWrapper.closeQuery(conn, (int) (r >>> 32));

    int stmt = (int) (OcciWrapper.prepareQuery(conn, "SELECT name FROM t WHERE id = :1", true) >>> 32);
    OcciWrapper.checkResult(OcciWrapper.setString(conn, stmt, 1, "1.5", false), false);
    assertEquals(0, OcciWrapper.executeIteration(conn, stmt));
    assertEquals("a", rows(conn, stmt, new ArrayList<>()).get(0)[0]);
    OcciWrapper.closeQuery(conn, stmt);

    Exception e = assertThrows(Exception.class, () -> exec(conn, "SELECT FROM WHERE", true));
    assertTrue(e.getMessage().startsWith("ORA-009"), e.getMessage());
    e = assertThrows(Exception.class, () -> exec(conn, "SELECT * FROM missing", true));
    assertTrue(e.getMessage().startsWith("ORA-00942"), e.getMessage());
    OcciWrapper.checkResult(OcciWrapper.closeConnection(conn), false);
  }

  @Test
  void commitWorkPublishesAndDictionaryListsTables() throws Exception {
    int conn = open("tx.db");
    exec(conn, "CREATE TABLE items (id INTEGER PRIMARY KEY)", false);
    int other = open("tx.db");
    exec(conn, "INSERT INTO items VALUES (1)", false);
    assertEquals("0", query(other, "SELECT COUNT(*) FROM items", false).get(0)[0]);
    exec(conn, "COMMIT WORK", false);
    exec(conn, "COMMIT WORK", false);
    assertEquals("1", query(other, "SELECT COUNT(*) FROM items", false).get(0)[0]);

    List<Object[]> tables = query(conn, "SELECT OWNER, TABLE_NAME FROM ALL_TABLES UNION ALL (SELECT OWNER, VIEW_NAME FROM DBA_VIEWS)", false);
    assertArrayEquals(new Object[] { "SCOTT", "ITEMS" }, tables.get(0));
    assertEquals(1, tables.size());

    exec(other, "ALTER SYSTEM KILL SESSION '1,1'", false);
    assertThrows(ConnectionLostException.class, () -> exec(other, "SELECT 1 FROM DUAL", false));
    OcciWrapper.closeConnection(other);
    OcciWrapper.closeConnection(conn);
  }
}
