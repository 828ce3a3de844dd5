package CyveVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CacheCleanerTest {
    private static final String[] TABLES = { "sys_tables", "sys_sps", "sys_tablecolumns", "sys_spparams" };

    @TempDir
    Path dir;

    /** The settings of a connection whose cache lies in a folder; log lines are kept. */
    static class CacheContext implements ConnectionContext {
        final Map<String, String> properties = new HashMap<>();
        final List<String> log = new ArrayList<>();

        public String getProperty(String name) {
            return properties.get(name);
        }

        public ConnectionLogger getLogger() {
            return new ConnectionLogger() {
                public boolean isEnabled(int level, LogContext context) {
                    return true;
                }

                public void log(int level, LogContext context, String message, Object... args) {
                    // The quotes around {0} are literal, so MessageFormat's quoting rules are not used.
                    for (int i = 0; i < args.length; i++) {
                        message = message.replace("{" + i + "}", String.valueOf(args[i]));
                    }
                    log.add(level + " " + context.getName() + " " + message);
                }
            };
        }

        public String getCatalogName() {
            return null;
        }
    }

    private Connection open(Path folder) throws Exception {
        return DriverManager.getConnection("jdbc:sqlite:" + folder.resolve("cache.db"));
    }

    /** A cache folder whose database holds the four tables, each with rows for A and B. */
    private Path fill(String name, String... views) throws Exception {
        Path folder = dir.resolve(name);
        folder.toFile().mkdirs();
        try (Connection c = open(folder); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE sys_tables (TableName TEXT)");
            s.execute("CREATE TABLE sys_tablecolumns (TableName TEXT, ColumnName TEXT)");
            s.execute("CREATE TABLE sys_spparams (ProcedureName TEXT, ParameterName TEXT)");
            s.execute(views.length > 0 ? "CREATE VIEW sys_sps AS SELECT 1 AS ProcedureName" : "CREATE TABLE sys_sps (ProcedureName TEXT)");
            for (String table : new String[] { "sys_tables", "sys_tablecolumns", "sys_spparams" }) {
                s.execute("INSERT INTO " + table + " (" + (table.equals("sys_spparams") ? "ProcedureName" : "TableName") + ") VALUES ('A'), ('B')");
            }
            if (views.length == 0) {
                s.execute("INSERT INTO sys_sps VALUES ('A'), ('B')");
            }
        }
        return folder;
    }

    /** Each cache table with its row count, or '-' once dropped. */
    private String state(Path folder) throws Exception {
        StringBuilder out = new StringBuilder();
        try (Connection c = open(folder); Statement s = c.createStatement()) {
            for (String table : TABLES) {
                try (ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM sqlite_master WHERE name = '" + table + "'")) {
                    rs.next();
                    if (rs.getInt(1) == 0) {
                        out.append("- ");
                        continue;
                    }
                }
                try (ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + table)) {
                    rs.next();
                    out.append(rs.getInt(1)).append(' ');
                }
            }
        }
        return out.toString().trim();
    }

    private CacheContext clear(Path folder, String type, String name) throws Exception {
        CacheContext connection = new CacheContext();
        connection.properties.put("CacheLocation", folder.toString());
        Map<String, Object> values = new HashMap<>();
        values.put("CacheType", type);
        values.put("Name", name);
        values.put("connection", connection);
        new CacheCleaner().clearCache(values::get);
        return connection;
    }

    @Test
    void clearsTheCacheTablesOfTheType() throws Exception {
        String[][] cases = {
            { "all", null, "- - - -" },
            { null, null, "- - - -" },
            { "TABLES", null, "- 2 2 2" },
            { "Procedures", null, "2 - 2 2" },
            { "TABLECOLUMNS", "A", "2 2 1 2" },
            { "TABLECOLUMNS", "", "2 2 - 2" },
            { "PROCEDUREPARAMETERS", "B", "2 2 2 1" },
            { "PROCEDUREPARAMETERS", null, "2 2 2 -" },
            { "VIEWS", null, "2 2 2 2" },
        };
        int n = 0;
        for (String[] c : cases) {
            Path folder = fill("cache" + n++);
            CacheContext connection = clear(folder, c[0], c[1]);
            assertEquals(c[2], state(folder), c[0] + "/" + c[1]);
            if ("A".equals(c[1])) {
                assertEquals(List.of("3 DATABASE Cleared the cache table 'sys_tablecolumns'."), connection.log);
                try (Connection db = open(folder); ResultSet rs = db.createStatement().executeQuery("SELECT TableName FROM sys_tablecolumns")) {
                    assertTrue(rs.next());
                    assertEquals("B", rs.getString(1));
                }
            }
        }

        // A table already gone is skipped: only the others are dropped and logged.
        Path folder = fill("missing");
        try (Connection c = open(folder)) {
            c.createStatement().execute("DROP TABLE sys_tables");
        }
        CacheContext connection = clear(folder, "ALL", null);
        assertEquals("- - - -", state(folder));
        assertEquals(List.of("3 DATABASE Dropped the cache table 'sys_sps'.", "3 DATABASE Dropped the cache table 'sys_tablecolumns'.",
                "3 DATABASE Dropped the cache table 'sys_spparams'."), connection.log);
    }

    @Test
    void failingStatementIsLoggedAndTheOtherTablesAreCleaned() throws Exception {
        // sys_sps is a view here, so DROP TABLE fails on it.
        Path folder = fill("view", "sys_sps");
        CacheContext connection = clear(folder, "ALL", null);
        assertEquals("- 1 - -", state(folder));
        assertEquals(4, connection.log.size());
        assertTrue(connection.log.get(1).startsWith("1 DATABASE Unable to drop the cache table 'sys_sps'. Query:'DROP TABLE IF EXISTS [sys_sps]', Error: "), connection.log.get(1));

        // Without a cache database the task fails.
        Map<String, Object> values = new HashMap<>();
        values.put("connection", new CacheContext());
        TaskException e = assertThrows(TaskException.class, () -> new CacheCleaner().clearCache(values::get));
        assertTrue(e.getMessage().contains("CacheLocation"));
    }
}
