/*
 * Checks that CacheCleaner.clearCache either drops whole cache tables or deletes one name's rows
 * from a table, chosen by cache type, in a SQLite file under the folder held in the connection's
 * CacheLocation property. Each case fills a fresh folder with four tables through fill and runs
 * the cleaner through clear. It then reads back the remaining names with state and compares them
 * with an expected string. The context records every logged message as level, log context name and
 * text, so the tests also check what the cleaner reported.
 */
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
    /**
     * The order fill creates and state reports the tables in; each expected state string lists
     * them in this order.
     */
    private static final String[] TABLES = { "sys_tables", "sys_sps", "sys_tablecolumns", "sys_spparams" };

    @TempDir
    Path dir;

    /** The settings of a connection; its log lines are kept. */
    static class CacheContext implements ConnectionContext {
        /**
         * getProperty reads from here; clear puts CacheLocation in it, and without that key
         * clearCache throws.
         */
        final Map<String, String> properties = new HashMap<>();
        final List<String> log = new ArrayList<>();

        public String getProperty(String name) {
            return properties.get(name);
        }

        public ConnectionLogger getLogger() {
            return new ConnectionLogger() {
                // Every level passes, so the log holds both level 3 notices and level 1 errors.
                public boolean isEnabled(int level, LogContext context) {
                    return true;
                }

                public void log(int level, LogContext context, String message, Object... args) {
                    // The quotes around {0} are literal, so MessageFormat's quoting rules are not used.
                    for (int i = 0; i < args.length; i++) {
                        message = message.replace("{" + i + "}", String.valueOf(args[i]));
                    }
                    // Entries look like '3 DATABASE Cleared the cache table ...', which the tests
                    // match in full or by prefix.
                    log.add(level + " " + context.getName() + " " + message);
                }
            };
        }

        public String getCatalogName() {
            return null;
        }
    }

    private Connection open(Path folder) throws Exception {
        // Each test folder gets its own cache.db file, which the SQLite driver creates on first
        // connect.
        return DriverManager.getConnection("jdbc:sqlite:" + folder.resolve("cache.db"));
    }

    /** A cache whose four tables hold rows named A and B; sys_sps is a view if asked. */
    private Path fill(String name, boolean spsView) throws Exception {
        Path folder = dir.resolve(name);
        folder.toFile().mkdirs();
        try (Connection c = open(folder); Statement s = c.createStatement()) {
            for (String table : TABLES) {
                // The view has only a TableName column holding 'A', so DROP TABLE fails on it and
                // its one name stays.
                s.execute(spsView && table.equals("sys_sps") ? "CREATE VIEW sys_sps AS SELECT 'A' AS TableName"
                        : "CREATE TABLE " + table + " (TableName TEXT, ProcedureName TEXT)");
                // A view takes no INSERT, so a plain SELECT stands in, keeping one statement per
                // table.
                s.execute(spsView && table.equals("sys_sps") ? "SELECT 1" : "INSERT INTO " + table + " VALUES ('A', 'A'), ('B', 'B')");
            }
        }
        return folder;
    }

    /** The names left in each cache table, '-' for a dropped one. */
    private String state(Path folder) throws Exception {
        StringBuilder out = new StringBuilder();
        try (Connection c = open(folder); Statement s = c.createStatement()) {
            for (String table : TABLES) {
                // An empty separator joins the names with no gap, so rows A and B read as 'AB' and
                // a lone B reads 'B'.
                try (ResultSet rs = s.executeQuery("SELECT group_concat(TableName, '') FROM " + table)) {
                    out.append(rs.getString(1)).append(' ');
                } catch (Exception e) {
                    // Querying a dropped table throws, which marks it '-'.
                    out.append("- ");
                }
            }
        }
        // trim removes the space after the last entry, giving for example '- AB AB AB'.
        return out.toString().trim();
    }

    private CacheContext clear(Path folder, String type, String name) throws Exception {
        CacheContext connection = new CacheContext();
        connection.properties.put("CacheLocation", folder.toString());
        Map<String, Object> values = new HashMap<>();
        values.put("CacheType", type);
        values.put("Name", name);
        values.put("connection", connection);
        // The cleaner reads CacheType, Name and connection through this lookup, and any key not
        // put here gives null.
        new CacheCleaner().clearCache(values::get);
        return connection;
    }

    @Test
    void clearsTheCacheTablesOfTheType() throws Exception {
        // Type matching ignores case, and a null type clears every table. A name deletes only that
        // name's rows, while an empty name drops the whole table as if no name were given. VIEWS
        // leaves all four tables as they were.
        String[][] cases = {
            { "all", null, "- - - -" },
            { null, null, "- - - -" },
            { "TABLES", null, "- AB AB AB" },
            { "Procedures", null, "AB - AB AB" },
            { "TABLECOLUMNS", "A", "AB AB B AB" },
            { "TABLECOLUMNS", "", "AB AB - AB" },
            { "PROCEDUREPARAMETERS", "B", "AB AB AB A" },
            { "PROCEDUREPARAMETERS", null, "AB AB AB -" },
            { "VIEWS", null, "AB AB AB AB" },
        };
        for (int i = 0; i < cases.length; i++) {
            Path folder = fill("cache" + i, false);
            CacheContext connection = clear(folder, cases[i][0], cases[i][1]);
            assertEquals(cases[i][2], state(folder), cases[i][0] + "/" + cases[i][1]);
            // Deleting by name writes one 'Cleared' line at level 3 instead of a 'Dropped' line.
            if ("A".equals(cases[i][1])) {
                assertEquals(List.of("3 DATABASE Cleared the cache table 'sys_tablecolumns'."), connection.log);
            }
        }

        // A table already gone is skipped: only the others are dropped and logged.
        Path folder = fill("missing", false);
        try (Connection c = open(folder)) {
            c.createStatement().execute("DROP TABLE sys_tables");
        }
        assertEquals(List.of("3 DATABASE Dropped the cache table 'sys_sps'.", "3 DATABASE Dropped the cache table 'sys_tablecolumns'.",
                "3 DATABASE Dropped the cache table 'sys_spparams'."), clear(folder, "ALL", null).log);
    }

    @Test
    void failingStatementIsLoggedAndTheOtherTablesAreCleaned() throws Exception {
        // sys_sps is a view here, so DROP TABLE fails on it.
        Path folder = fill("view", true);
        // The error does not stop the loop: sys_tables before the view and both tables after it
        // are still dropped.
        List<String> log = clear(folder, "ALL", null).log;
        assertEquals("- A - -", state(folder));
        // Three level 3 drops and one error, which is entry 1 because sys_sps comes second in
        // order.
        assertEquals(4, log.size());
        assertTrue(log.get(1).startsWith("1 DATABASE Unable to drop the cache table 'sys_sps'. Query:'DROP TABLE IF EXISTS [sys_sps]', Error: "), log.get(1));

        // Without a cache database the task fails.
        Map<String, Object> values = Map.of("connection", new CacheContext());
        // The context has no CacheLocation, and the TaskException message names that property.
        TaskException e = assertThrows(TaskException.class, () -> new CacheCleaner().clearCache(values::get));
        assertTrue(e.getMessage().contains("CacheLocation"));
    }
}
