/*
 * Checks the driver's entry points: registration when the class loads, which URL forms it accepts,
 * how connection properties merge from the URL, the info Properties and defaults, how bad names
 * and malformed strings are refused, the property-info listings, the static runtime key, and what
 * the log file records. Several tests change JVM-wide state: the system property, the stored
 * configuration in ConnectionManager, and the static key. Each of them restores that state in a
 * finally block so later tests see the defaults. Tests read merged values back through core(),
 * which unwraps to the driver's connection and asks its core connection.
 */
package cdata.jdbc.oracleoci;

import static org.junit.jupiter.api.Assertions.*;

import CyveVio.ConnectionManager;
import CyveVio.CoreConnection;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OracleOciDriverTest {
  /**
   * A descriptor full of parentheses and '=' signs; wrapped in double quotes inside the URL, it
   * must come back whole rather than being split into name/value pairs.
   */
  private static final String DESCRIPTOR = "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=localhost)(PORT=1521))(CONNECT_DATA=(SERVICE_NAME=orcl)))";

  /**
   * Expects an even number of arguments, alternating name and value; with an odd count, pairs[i +
   * 1] runs past the end and throws ArrayIndexOutOfBoundsException.
   */
  private static Properties props(String... pairs) {
    Properties p = new Properties();
    for (int i = 0; i < pairs.length; i += 2)
      p.setProperty(pairs[i], pairs[i + 1]);
    return p;
  }

  /**
   * Unwraps to the driver's own connection class, whose core connection holds the merged property
   * values the tests inspect.
   */
  private static CoreConnection core(Connection c) throws SQLException {
    return c.unwrap(OracleOciConnection.class).getCoreConnection();
  }

  @Test
  void loadingRegistersTheDriverForItsUrls() throws Exception {
    // Loading the class registers the driver. getDriver then finds it for an upper- and mixed-case
    // URL, so prefix matching ignores case.
    Class.forName("cdata.jdbc.oracleoci.OracleOciDriver");
    OracleOciDriver d = (OracleOciDriver) DriverManager.getDriver("JDBC:OracleOCI:Server=h");
    // Bare and prefixed forms are accepted, the "config:" form included, and so are forms led by
    // one of two known tags.
    for (String url : new String[] {"jdbc:oracleoci:", "jdbc:cdata:oracleoci:", "jdbc:cdata:oracleoci:config:x", "sync:jdbc:oracleoci:", "CloudHub:jdbc:cdata:oracleoci:"})
      assertTrue(d.acceptsURL(url), url);
    // Null, empty, another subprotocol and an unknown leading tag all give false; null returns
    // false instead of throwing.
    for (String url : new String[] {null, "", "jdbc:other:", "nosuch:jdbc:oracleoci:"})
      assertFalse(d.acceptsURL(url), url);
    // With the property on (the upper-case "TRUE" still counts), the bare form is refused. The
    // prefixed and tag-led forms are still accepted.
    System.setProperty("cdata.jdbc.useCDataPrefixOnly", "TRUE");
    try {
      assertFalse(d.acceptsURL("jdbc:oracleoci:Server=h"));
      assertTrue(d.acceptsURL("jdbc:cdata:oracleoci:Server=h"));
      assertTrue(d.acceptsURL("sync:jdbc:oracleoci:Server=h"));
    } finally {
      System.clearProperty("cdata.jdbc.useCDataPrefixOnly");
    }
  }

  @Test
  void getConnectionMergesUrlOverInfoOverDefaults() throws Exception {
    // Port is given twice: 1700 in the URL and 1600 in info, and the URL wins. The lookups below
    // use other spellings ("DATASOURCE", "port", "User Name" for info's "User_Name"), so names
    // match ignoring case, spaces and underscores.
    try (Connection c = DriverManager.getConnection("jdbc:oracleoci:Server=db;DataSource=\"" + DESCRIPTOR + "\";Port=1700",
        props("Port", "1600", "User_Name", "scott", "User", "scott"))) {
      CoreConnection core = core(c);
      // The double quotes are stripped from the stored value, and the descriptor's inner '=' and
      // parentheses survive.
      assertEquals(DESCRIPTOR, core.getProperty("DATASOURCE"));
      assertEquals("1700", core.getProperty("port"));
      assertEquals("scott", core.getProperty("User Name"));
      // MaxLobSize was set nowhere, so it takes its default of 2000.
      assertEquals("2000", core.getProperty("MaxLobSize"));
      assertTrue(c.createStatement() instanceof OracleOciStatement);
    }
    // a stored configuration named by a config: URL; the caller's properties are not checked
    ConnectionManager.getInstance().storeConfig("nightly", "Server=h2");
    // Settings come from the configuration stored under "nightly". The unknown info name
    // "NotAProperty" raises no error here, unlike the plain URL below, and DriverConfigOnly reads
    // "true".
    try (Connection c = DriverManager.getConnection("jdbc:cdata:oracleoci:config:nightly", props("NotAProperty", "x"))) {
      assertEquals("h2", core(c).getProperty("Server"));
      assertEquals("true", core(c).getProperty("DriverConfigOnly"));
    } finally {
      ConnectionManager.getInstance().storeConfig("nightly", null);
    }
  }

  @Test
  void unknownPropertiesAndMalformedStringsAreRefused() {
    // The message names the unknown property in normalized form: "No Such_Thing" becomes
    // "nosuchthing", lower case with spaces and underscores dropped.
    SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:oracleoci:Server=h", props("No Such_Thing", "1")));
    assertTrue(e.getMessage().contains("nosuchthing"), e.getMessage());
    e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:oracleoci:Server=h;Bogus=1", new Properties()));
    assertTrue(e.getMessage().contains("bogus"), e.getMessage());
    // Cases in order: a segment with no '=', an unclosed double quote, text after a closing single
    // quote before ';', and an empty name. Each is reported as malformed, not as an unknown
    // property.
    for (String bad : new String[] {"Server=h;JustText", "DataSource=\"(DESCRIPTION=", "Server='h' x;", "=h"}) {
      e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:oracleoci:" + bad, new Properties()));
      assertTrue(e.getMessage().startsWith("Malformed connection string"), e.getMessage());
    }
  }

  @Test
  void propertyInfoTakesUrlThenInfoThenDefaults() throws Exception {
    // The URL gives port 1600 and info gives 1700, the reverse of the earlier test, so the
    // URL-first order is shown independently of the values. Info's "Service Name" lands on
    // ServiceName.
    DriverPropertyInfo[] infos = new OracleOciDriver().getPropertyInfo("JDBC:OracleOCI:SERVER=fromurl;port=1600",
        props("Port", "1700", "Service Name", "svc", "User", "u"));
    Map<String, DriverPropertyInfo> byName = new HashMap<>();
    for (DriverPropertyInfo p : infos)
      byName.put(p.name.trim(), p);
    // The entry count is pinned, so adding or removing a property breaks this assertion.
    assertEquals(48, infos.length);
    assertEquals("fromurl", byName.get("Server").value);
    assertEquals("1600", byName.get("Port").value);
    assertEquals("svc", byName.get("ServiceName").value);
    assertEquals("u", byName.get("User").value);
    assertEquals("2000", byName.get("MaxLobSize").value);
    assertEquals(3, byName.get("ConnectionType").choices.length);

    // The static listing returns string rows whose first cell is the property name. For this
    // product its names equal the DriverPropertyInfo names above, and each row has 18 cells.
    List<String[]> rows = OracleOciDriver.getPropertyInfo("OracleOci", false);
    HashSet<String> names = new HashSet<>();
    for (String[] row : rows)
      names.add(row[0]);
    assertEquals(byName.keySet(), names);
    assertEquals(18, rows.get(0).length);
    // An unrecognized product with the flag set gives the same size as a "sync:" URL with null
    // info on the next lines; null info is accepted there.
    assertEquals(172, OracleOciDriver.getPropertyInfo("unknown product", true).size());
    assertTrue(OracleOciDriver.getPropertyInfo("odbc", false).stream().anyMatch(r -> r[0].equals("MapToWVarchar")));
    assertEquals(172, new OracleOciDriver().getPropertyInfo("sync:jdbc:oracleoci:", null).length);

    // The "Sync" information carries the cache and sync keys but no License; the product's own
    // name gives a Version and a License.
    Hashtable<String, String> sync = OracleOciDriver.getInformation("Sync");
    assertTrue(sync.containsKey("PreferredCacheOptions") && sync.containsKey("DataSyncVersion"));
    assertFalse(sync.containsKey("License"));
    Hashtable<String, String> own = OracleOciDriver.getInformation("oracleoci");
    assertEquals("23.0", own.get("Version"));
    assertTrue(own.containsKey("License"));
  }

  @Test
  void runtimeKeyIsKeptButNeverPassesTheCheck() throws Exception {
    // After setting null, getRTK returns "" rather than null.
    OracleOciDriver.setRTK(null);
    try {
      assertEquals("", OracleOciDriver.getRTK());
      OracleOciDriver.setRTK("KEY-1");
      assertEquals("KEY-1", OracleOciDriver.getRTK());
      // checkRTK returns false even for the key just stored.
      assertFalse(OracleOciDriver.checkRTK("KEY-1"));
      // A connection that names no RTK takes the static key; one whose URL sets RTK keeps its own
      // value.
      try (Connection c = DriverManager.getConnection("jdbc:oracleoci:Server=h")) {
        assertEquals("KEY-1", core(c).getProperty("RTK"));
      }
      try (Connection c = DriverManager.getConnection("jdbc:oracleoci:Server=h;RTK=own")) {
        assertEquals("own", core(c).getProperty("RTK"));
      }
    } finally {
      OracleOciDriver.setRTK(null);
    }
  }

  @Test
  void logfileGetsTheSetPropertiesWithoutSecrets(@TempDir Path dir) throws Exception {
    Path log = dir.resolve("driver.log");
    // The URL holds Password, OEMKey, and a single-quoted Other value that itself contains ';' and
    // a Pwd pair. Verbosity 2 is what makes one "Connection Property" line per set property.
    try (Connection c = DriverManager.getConnection("jdbc:oracleoci:Server=h;Password=secret1;OEMKey=secret2;Other='a=1;Pwd=secret3'",
        props("Logfile", log.toString(), "Verbosity", "2", "User", "scott"))) {
      assertNotNull(core(c).getLogger());
    }
    String text = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
    // Logged names are lower-cased. OEMKey shows as asterisks, Password gets no line at all, and
    // Other keeps "a=1;" while its embedded Pwd value is not written.
    assertTrue(text.contains("Connection Property: server = h"), text);
    assertTrue(text.contains("Connection Property: user = scott"), text);
    assertTrue(text.contains("Connection Property: oemkey = ********"), text);
    assertTrue(text.contains("Connection Property: other = a=1;"), text);
    assertFalse(text.contains("secret") || text.contains("password"), text);

    Path quiet = dir.resolve("quiet.log");
    // Without Verbosity the log file is still created (readAllBytes would throw
    // NoSuchFileException otherwise), but it holds no property lines.
    DriverManager.getConnection("jdbc:oracleoci:Server=h", props("Logfile", quiet.toString())).close();
    assertFalse(new String(Files.readAllBytes(quiet), StandardCharsets.UTF_8).contains("Connection Property"));
  }
}
