/*
 * Registers a JDBC driver for Oracle OCI that accepts several URL prefixes. It turns a URL and a
 * Properties object into one configuration table with normalised lowercase keys, then opens a
 * wrapped connection through the shared ConnectionManager. connect fills that table in a fixed
 * order: the passed properties, then defaults (from a product PropertyTable when the URL has a
 * product prefix, otherwise from literal values), then connection-string values, which override
 * both, then the runtime-key fallback and the config-only flag. getPropertyInfo reports a fixed
 * list of properties whose values come from the connection string, the given Properties or
 * defaults. The static runtime key set by setRTK is read by every later connect.
 */
package cdata.jdbc.oracleoci;

import CyveVio.Utilities;
import CyveVio.CoreConnection;
import CyveVio.Localization;
import CyveVio.ConnectionManager;
import CyveVio.Licensing;
import CyveVio.ConnectionStringParser;
import CyveVio.BaseDriver;
import CyveVio.LogCategory;
import CyveVio.PropertyTable;
import CyveVio.DriverUtil;
import CyveVio.PropertyTables;
import CyveVio.SettingName;
import CyveVio.Settings;
import CyveVio.ProductInfo;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Holds the JDBC Driver methods, the runtime-key helpers and two static information methods.
 * checkPropertyName is called without a qualifier and no static import supplies it, so it comes
 * from the BaseDriver hierarchy.
 */
public class OracleOciDriver extends BaseDriver implements Driver {

/**
 * Shared reference to PropertyTables.PRODUCTS, used to build product-prefixed URL forms: a product
 * name, a colon, then the short or long prefix. acceptsURL, connect and getPropertyInfo all start
 * their scans at index 1, so the entry at index 0 never forms a prefix.
 */
private static final String[] productNames = PropertyTables.PRODUCTS;
/**
 * Process-wide runtime key that only setRTK writes. While it is null, getRTK asks Licensing for a
 * key and connect adds no rtk fallback. Once it is set, connect uses it for every later connection
 * whose own rtk is missing or empty.
 */
private static String runtimeKey;
static {
    // The language is set before the self-registration below, so it is in place before the first
    // driver instance is created.
    Localization.setLanguage("en");
    try {
      // Loading the class registers one instance with DriverManager. Any exception from the
      // constructor or from registerDriver is caught and discarded, so a failed registration
      // leaves this instance unregistered and the class still loads.
      DriverManager.registerDriver(new OracleOciDriver());
    } catch (Exception ex) {}
  }


/**
 * The OracleOciDriver class provides the client with access to
 * Oracle OCI through a standard java.sql.Driver Object.
 * 
 * 
 * The driver is loaded by calling Class.forName with the string
 * 'cdata.jdbc.oracleoci.OracleOciDriver'.
 * 
 * When the class is loaded it creates an instance of itself
 * and registers it with the DriverManager.
 */
public OracleOciDriver() throws SQLException {
  }
/**
 * setRTK allows a user to set the runtime key programmatically.
 * 
 * @param key  a valid runtime key
 */
public static void setRTK(String key) {
    // Only connect calls made after this one see the new key. Passing null brings back the
    // Licensing lookup in getRTK and turns off the rtk fallback in connect.
    runtimeKey = key;
}
/**
 * getRTK returns the key set through setRTK, or else the key found for this driver.
 * @return a runtime key, or an empty string when there is none
 */
public static String getRTK() throws Exception {
	// A key set through setRTK wins over any key Licensing could find, even an empty string,
	// because only null starts the lookup.
	String key = runtimeKey;
	if (key == null) {
		// The lookup only needs the driver class; a new instance is created just to call getClass
		// on it.
		key = Licensing.findKey(14, new OracleOciDriver().getClass(), new int[1]);
	}
	// A null from the lookup becomes an empty string, so this method never returns null.
	return key == null ? "" : key;
}
/**
 * checkRTK checks whether the given runtime key is valid.
 * @param key a runtime key.
 * @return True if it is a valid license
 */
public static boolean checkRTK(String key) {
  // Returns true only when verifyKey returns exactly zero; any other result counts as invalid.
  // Nothing is stored here, so a key that passes must still be supplied through setRTK or the rtk
  // property before connect uses it.
  return Licensing.verifyKey(14, null, key) == 0;
}
/**
 * Reports whether the driver can open the connection for the given URL.
 * 
 * Reports whether the driver can open a connection to the given URL. A driver may
 * recognize a class of URLs even if the driver cannot actually connect to URLs of 
 * that class for various reasons (for example, if it does not recognize a particular
 * sub-protocol).
 *
 * @param url URL of the database
 *
 * @return boolean indicating whether the URL is accepted by the driver
 *
 * @throws SQLException thrown when a driver fails to check if it can open a connection.
 */
@Override
public boolean acceptsURL(String url) throws SQLException {
    // Boolean.parseBoolean is true only for the text true in any case, so an unset or misspelt
    // property keeps both bare prefixes accepted. The flag is read on every call rather than
    // cached in this class.
    boolean useCDataPrefixOnly = Boolean.parseBoolean(Utilities.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
    // Null and empty URLs fall through to false, which connect treats as a URL this driver does
    // not handle.
    if (url != null && !url.isEmpty()) {
      String lowerUrl = url.toLowerCase();
      // The test ignores case because only lowerUrl is compared. Example:
      // "JDBC:OracleOCI:Server=h" is accepted by default but rejected when the prefix-only flag is
      // true, while the 21-character long prefix is accepted either way.
      if (lowerUrl.startsWith("jdbc:cdata:oracleoci:") || (!useCDataPrefixOnly && lowerUrl.startsWith("jdbc:oracleoci:"))) {
        return true;
      }
      // Product-prefixed forms are accepted with both the long and the short prefix, and the
      // prefix-only flag does not apply to them.
      for (int i = 1; i < productNames.length; i++) {
        if (lowerUrl.startsWith(productNames[i] + ":" + "jdbc:cdata:oracleoci:") || lowerUrl.startsWith(productNames[i] + ":" + "jdbc:oracleoci:")) {
          return true;
        }
      }
    }
    // Reached for any URL that matched none of the forms above, including one that contains a
    // prefix only after its first character.
    return false;
  }

/**
 * The connect method establishes a connection to the data source speified by the URL parameter.

 * @param url - URL of the database
 * @return - New Connection Object
 * @throws SQLException thrown when a driver fails to connect
 */
 public Connection connect(String url) throws SQLException {
  // Convenience overload outside the Driver interface. With an empty Properties, every value comes
  // from the connection string or from the defaults connect fills in.
  return connect(url, new Properties());
}
/**
 * Fills the propertyNames list that is later used to check all passed
 * properties right.
 * @return - valid property names
 */
private static ArrayList<String> getPropertyNames() {
    // Builds a new list on each call, so callers may change it freely. Every name is already
    // lowercase with no spaces or underscores, the form connect normalises keys to before checking
    // them. connect adds these names to the accepted set, and later copies each one into the
    // configuration only when the caller supplied it.
    ArrayList<String> propertyNames = new ArrayList<String>();
    propertyNames.add("allowloadlocalinfile");
    propertyNames.add("allowlocalinfile");
    propertyNames.add("allownormalizebitasbool");
    propertyNames.add("allowreadonlycolumnsinupdate");
    propertyNames.add("appendzerosuffixtodecimal");
    propertyNames.add("booleanasbit");
    propertyNames.add("booleancolumnsize");
    propertyNames.add("cachecommandtimeout");
    propertyNames.add("cachedbhaspoolingenabled");
    propertyNames.add("cacheoptions");
    propertyNames.add("cacheschema");
    propertyNames.add("cachestatusconnection");
    propertyNames.add("cachestatusprovider");
    propertyNames.add("cachetransactionsize");
    propertyNames.add("charset");
    propertyNames.add("checkpromptmode");
    propertyNames.add("class");
    propertyNames.add("clientculture");
    propertyNames.add("connecttimeout");
    propertyNames.add("contentbidiformatstr");
    propertyNames.add("convertdatetimetogmt");
    propertyNames.add("culture");
    propertyNames.add("customizeddefaultcatalogname");
    propertyNames.add("customizeddefaultschemaname");
    propertyNames.add("customizedlog");
    propertyNames.add("database");
    propertyNames.add("datestringformat");
    propertyNames.add("datetimestringformat");
    propertyNames.add("dbtable");
    propertyNames.add("defaultbinarysize");
    propertyNames.add("defaultcolumnsize");
    propertyNames.add("defaultdecimalprecision");
    propertyNames.add("defaultdecimalscale");
    propertyNames.add("defaultlongvarcharcolumnsize");
    propertyNames.add("defaulttimestampscale");
    propertyNames.add("disabletelemetry");
    propertyNames.add("downcastnumbers");
    propertyNames.add("driver");
    propertyNames.add("driverconfigonly");
    propertyNames.add("emptydatevalue");
    propertyNames.add("enabledscripttypes");
    propertyNames.add("enableexecspschemaonlyquery");
    propertyNames.add("enableloosecriteriaevaluation");
    propertyNames.add("enablemultipesyncs");
    propertyNames.add("enablepowerbicriteriamodifier");
    propertyNames.add("encalgo");
    propertyNames.add("enciv");
    propertyNames.add("enckey");
    propertyNames.add("enckeylen");
    propertyNames.add("excludeembeddedschemas");
    propertyNames.add("executestoredprocforschema");
    propertyNames.add("fetchsize");
    propertyNames.add("hideconnectionstringinlog");
    propertyNames.add("hidecustomerdatainexceptions");
    propertyNames.add("hideproperties");
    propertyNames.add("identifierquotestring");
    propertyNames.add("ignoretypeerrors");
    propertyNames.add("ignoretypes");
    propertyNames.add("invariantdecimalstring");
    propertyNames.add("jar");
    propertyNames.add("javatruststorepassword");
    propertyNames.add("javatruststorepath");
    propertyNames.add("javatruststoreprovider");
    propertyNames.add("javatruststoretype");
    propertyNames.add("jdbcdriverclassname");
    propertyNames.add("jdbcurl");
    propertyNames.add("logprefix");
    propertyNames.add("maxbinarysize");
    propertyNames.add("maxkeycolumnsize");
    propertyNames.add("maxprecision");
    propertyNames.add("maxthreads");
    propertyNames.add("metadatabidiformatstr");
    propertyNames.add("minimumdatetime");
    propertyNames.add("nativefolder");
    propertyNames.add("oauthencryptkey");
    propertyNames.add("odadriverclass");
    propertyNames.add("odajndiname");
    propertyNames.add("odapassword");
    propertyNames.add("odapropertyconfigid");
    propertyNames.add("odaurl");
    propertyNames.add("odauser");
    propertyNames.add("oemkey");
    propertyNames.add("pli");
    propertyNames.add("preferreddateformats");
    propertyNames.add("preferredtimeformats");
    propertyNames.add("preloaddatalocation");
    propertyNames.add("prompt");
    propertyNames.add("providerpermissions");
    propertyNames.add("pwd");
    propertyNames.add("query");
    propertyNames.add("querycache");
    propertyNames.add("remarksreporting");
    propertyNames.add("replaceinvaliddateswithnull");
    propertyNames.add("replaceinvalidtypeswithnull");
    propertyNames.add("replicateignoredeletederrors");
    propertyNames.add("replicateinterval");
    propertyNames.add("replicatestartdate");
    propertyNames.add("reportmetadataexceptions");
    propertyNames.add("returncatalog");
    propertyNames.add("returnschema");
    propertyNames.add("returnviewsastables");
    propertyNames.add("schemacacheduration");
    propertyNames.add("selectmethod");
    propertyNames.add("setbigstringtryclob");
    propertyNames.add("sqldbmsname");
    propertyNames.add("sslcert");
    propertyNames.add("supportaccesslinkedmode");
    propertyNames.add("supportenhancedsql");
    propertyNames.add("supportnativedatatype");
    propertyNames.add("supportscatalogsintabledefinitions");
    propertyNames.add("supportsschemasintabledefinitions");
    propertyNames.add("testpooledconnection");
    propertyNames.add("throwskeynotfound");
    propertyNames.add("timestringformat");
    propertyNames.add("transactionasbatch");
    propertyNames.add("uid");
    propertyNames.add("url");
    propertyNames.add("usecacheinaccesslinkedmode");
    propertyNames.add("usecolumnlabelascolumnname");
    propertyNames.add("useinternalsecurityapi");
    propertyNames.add("useplatformsslvalidator");
    propertyNames.add("username");
    propertyNames.add("validatestoredprocedureparameters");
    propertyNames.add("webservertimeout");
    return propertyNames;
}
/**
 * Opens a connection for the given URL and properties.
 * @param url database url used for the connection
 * @param info already set properties by the user
 * @return the new connection, or null when the URL is not accepted
 * @throws SQLException thrown when a driver fails to connect
 */
@SuppressWarnings("boxing")
@Override
public Connection connect(String url, Properties info) throws SQLException {
    // Returning null instead of throwing follows the JDBC rule that a driver declines URLs it does
    // not handle, so DriverManager can try the next registered driver.
    if (!acceptsURL(url))
        return null;
    // Set up the property table
    HashSet<String> propertyNames = new HashSet<String>();
    // Names accepted for this data source. Each key from info and from the connection string is
    // passed with this set to checkPropertyName. A HashSet makes duplicate names harmless when the
    // extra names are merged in.
    propertyNames.add("allowpreparedstatement");
    propertyNames.add("autocache");
    propertyNames.add("batchsize");
    propertyNames.add("browsableschemas");
    propertyNames.add("cacheconnection");
    propertyNames.add("cachedriver");
    propertyNames.add("cachelocation");
    propertyNames.add("cachemetadata");
    propertyNames.add("cachetolerance");
    propertyNames.add("connectionlifetime");
    propertyNames.add("connectiontype");
    propertyNames.add("connectonopen");
    propertyNames.add("datasource");
    propertyNames.add("includesynonyms");
    propertyNames.add("ldappassword");
    propertyNames.add("ldapuri");
    propertyNames.add("ldapuser");
    propertyNames.add("ldapversion");
    propertyNames.add("location");
    propertyNames.add("logfile");
    propertyNames.add("logmodules");
    propertyNames.add("maxlobsize");
    propertyNames.add("maxlogfilecount");
    propertyNames.add("maxlogfilesize");
    propertyNames.add("maxrows");
    propertyNames.add("offline");
    propertyNames.add("other");
    propertyNames.add("password");
    propertyNames.add("poolidletimeout");
    propertyNames.add("poolmaxsize");
    propertyNames.add("poolminsize");
    propertyNames.add("poolwaittime");
    propertyNames.add("port");
    propertyNames.add("querypassthrough");
    propertyNames.add("readonly");
    propertyNames.add("reconnecttimeout");
    propertyNames.add("reconnecttries");
    propertyNames.add("rtk");
    propertyNames.add("server");
    propertyNames.add("servicename");
    propertyNames.add("showmetadatadescriptions");
    propertyNames.add("tables");
    propertyNames.add("useconnectionpooling");
    propertyNames.add("usedbametadataviews");
    propertyNames.add("user");
    propertyNames.add("verbosity");
    propertyNames.add("views");
    propertyNames.add("wallet");
    // The same list is used twice: here to widen the accepted names, and after the defaults to
    // copy any of these names the caller actually set.
    ArrayList<String> extraPropertyNames = getPropertyNames();
    for(String prop : extraPropertyNames){
      propertyNames.add(prop);  
    }

    // Stays null unless the URL has a product prefix. A non-null table makes connect use that
    // product's defaults instead of the literal ones below.
    PropertyTable table = null;
    String urlRemainder = "";
    // The config: test must run before the plain long-prefix test. Every config: URL also starts
    // with the long prefix, and would otherwise be read with "config:" still at the front of
    // urlRemainder and without the config-only flag.
    boolean isConfig = false;
    // The prefix test ignores case, but urlRemainder is cut from the original URL, so the connection
    // string keeps its case. For "JDBC:CData:OracleOCI:Server=h;" the 21-character prefix is
    // dropped and urlRemainder is "Server=h;". A config: URL drops 28 characters and later forces
    // DriverConfigOnly.
    if (url.toLowerCase().startsWith("jdbc:cdata:oracleoci:config:")) {
      isConfig = true;
      urlRemainder =
          url.substring("jdbc:cdata:oracleoci:config:".length(), url.length());
    } else if (url.toLowerCase().startsWith("jdbc:cdata:oracleoci:")
        && url.length() > "jdbc:cdata:oracleoci:".length()) {
      // Because of the length guard, a URL that is exactly a bare prefix skips these branches and
      // also matches nothing in the product scan, so urlRemainder stays empty.
      urlRemainder = url.substring("jdbc:cdata:oracleoci:".length(), url.length());
    } else if (url.toLowerCase().startsWith("jdbc:oracleoci:")
        && url.length() > "jdbc:oracleoci:".length()) {
      urlRemainder = url.substring("jdbc:oracleoci:".length(), url.length());
    } else {
      String lowerUrl = url.toLowerCase();
      // For each product the short form is tested before the long form. The first matching product
      // ends the scan, so the order of productNames decides which table is used if several could
      // match.
      for (int i = 1; i < productNames.length; i++) {

        String prefix1 = productNames[i] + ":" + "jdbc:oracleoci:";

        String prefix2 = productNames[i] + ":" + "jdbc:cdata:oracleoci:";

        if (lowerUrl.startsWith(prefix1)) {
          urlRemainder = url.substring(prefix1.length(), url.length());
          // The matched product's PropertyTable is kept for the defaulting step, where its cursor
          // is advanced with next.
          table = PropertyTables.forProduct(productNames[i]);
          break;
        } else if (lowerUrl.startsWith(prefix2)) {
          urlRemainder = url.substring(prefix2.length(), url.length());
          table = PropertyTables.forProduct(productNames[i]);
          break;
        }
      }
    }
    // props2 holds the caller's properties under normalised keys and is later handed to setDriver.
    // It never receives connection-string values.
    Properties props2 = new Properties();
    // config is the table passed to ConnectionManager.open. Its keys are normalised lowercase
    // names and later writes replace earlier ones, so the order of the steps below is their order
    // of precedence.
    Hashtable<String, Object> config = new Hashtable<String, Object>();
    // lowercasetable collects only what was explicitly set, from info and from the connection
    // string, and is used only for logging. Defaults never enter it.
    Hashtable<String, Object> lowercasetable = new Hashtable<String, Object>();
    // When ConnectionManager holds a stored config for urlRemainder, the passed Properties are
    // neither checked nor copied. config then holds only what the connection string supplies, and
    // props2 stays empty for setDriver.
    if (ConnectionManager.getInstance().getStoredConfig(urlRemainder) == null) {
        // no stored configuration for the URL: take the passed properties
        for (Object keyobj : info.keySet()) {
            // This loop runs before the try block, so anything thrown here, including from the
            // cast or from checkPropertyName, reaches the caller unchanged and not through
            // DriverUtil.createException.
            String rawKey = (String) keyobj;
            // Spaces are removed and the key is lowercased first. Example: "Cache_Location "
            // becomes "cache_location", and then "cachelocation" once the underscores are dropped
            // below.
            String key = rawKey.replace(" ", "").toLowerCase();

            // Keys starting with _persist_ keep their underscores and are not checked against the
            // accepted names, but they still go into props2 and lowercasetable.
            if (!key.startsWith("_persist_")) {
                key = key.replace("_", "");
                checkPropertyName(propertyNames, key.toLowerCase());
            }

            // props2 and lowercasetable both hold the normalised key. props2 feeds the defaulting
            // below and setDriver, and lowercasetable feeds the property log. Properties cannot
            // hold null values, so info.get(rawKey) is non-null here.
            props2.put(key, info.get(rawKey));
            lowercasetable.put(key, info.get(rawKey));
            if (table != null) {

                // On the product path each passed property is copied into config at once. The
                // table loop below then adds that product's defaults for the names that were not
                // passed.
                putValue(config, key, props2.get(key));
            }
        }

        // now since we are going to use connection properties, we have to make sure we have all the other config
        // properties in the hash
        if (table != null) {
            // Walks each row of the product table. The lowercase form of column 0 is looked up in
            // props2, and column 3 is passed as the default used when the caller gave no value.
            while (table.next()) {
                putProperty(config, table.get(0), props2, table.get(0).toLowerCase(), table.get(3));
            }
        } else {
        	
        	//used to make sure config contains all properties necessary
            putProperty(config, "AllowPreparedStatement", props2, "allowpreparedstatement", "True");
            // Without a product table, each of these properties gets the caller's value from
            // props2 or the literal shown. Every default here is a non-null string, so in this
            // branch config ends up holding all of these keys.
            putProperty(config, "AutoCache", props2, "autocache", "false");
            putProperty(config, "BatchSize", props2, "batchsize", "0");
            putProperty(config, "BrowsableSchemas", props2, "browsableschemas", "");
            putProperty(config, "CacheConnection", props2, "cacheconnection", "");
            putProperty(config, "CacheDriver", props2, "cachedriver", "");
            // No expansion of %APPDATA% happens in this class. The text is stored as written, and
            // each doubled backslash stands for a single backslash in the Java string.
            putProperty(config, "CacheLocation", props2, "cachelocation", "%APPDATA%\\CData\\OracleOci Data Provider");
            putProperty(config, "CacheMetadata", props2, "cachemetadata", "false");
            putProperty(config, "CacheTolerance", props2, "cachetolerance", "600");
            putProperty(config, "ConnectionLifeTime", props2, "connectionlifetime", "0");
            putProperty(config, "ConnectionType", props2, "connectiontype", "Server");
            putProperty(config, "ConnectOnOpen", props2, "connectonopen", "false");
            putProperty(config, "DataSource", props2, "datasource", "");
            putProperty(config, "IncludeSynonyms", props2, "includesynonyms", "True");
            putProperty(config, "LDAPPassword", props2, "ldappassword", "");
            putProperty(config, "LDAPUri", props2, "ldapuri", "");
            putProperty(config, "LDAPUser", props2, "ldapuser", "");
            putProperty(config, "LDAPVersion", props2, "ldapversion", "");
            putProperty(config, "Location", props2, "location", "%APPDATA%\\CData\\OracleOci Data Provider\\Schema");
            putProperty(config, "Logfile", props2, "logfile", "");
            putProperty(config, "LogModules", props2, "logmodules", "");
            putProperty(config, "MaxLobSize", props2, "maxlobsize", "2000");
            putProperty(config, "MaxLogFileCount", props2, "maxlogfilecount", "-1");
            putProperty(config, "MaxLogFileSize", props2, "maxlogfilesize", "100MB");
            putProperty(config, "MaxRows", props2, "maxrows", "-1");
            putProperty(config, "Offline", props2, "offline", "false");
            putProperty(config, "Other", props2, "other", "");
            putProperty(config, "Password", props2, "password", "");
            putProperty(config, "PoolIdleTimeout", props2, "poolidletimeout", "60");
            putProperty(config, "PoolMaxSize", props2, "poolmaxsize", "100");
            putProperty(config, "PoolMinSize", props2, "poolminsize", "1");
            putProperty(config, "PoolWaitTime", props2, "poolwaittime", "60");
            // Example: with no port in info, config gets port = "1521". With info.put("Port",
            // 1522) as an Integer, the key normalises to port and putProperty stores "1522"
            // through toString.
            putProperty(config, "Port", props2, "port", "1521");
            putProperty(config, "QueryPassthrough", props2, "querypassthrough", "true");
            putProperty(config, "Readonly", props2, "readonly", "false");
            putProperty(config, "ReconnectTimeout", props2, "reconnecttimeout", "1");
            putProperty(config, "ReconnectTries", props2, "reconnecttries", "0");
            // rtk defaults to an empty string, which is why the setRTK fallback after the
            // connection-string merge tests for an empty value and not only a missing one.
            putProperty(config, "RTK", props2, "rtk", "");
            putProperty(config, "Server", props2, "server", "");
            putProperty(config, "ServiceName", props2, "servicename", "");
            putProperty(config, "ShowMetadataDescriptions", props2, "showmetadatadescriptions", "False");
            putProperty(config, "Tables", props2, "tables", "");
            putProperty(config, "UseConnectionPooling", props2, "useconnectionpooling", "False");
            putProperty(config, "UseDBAMetadataViews", props2, "usedbametadataviews", "False");
            putProperty(config, "User", props2, "user", "");
            putProperty(config, "Verbosity", props2, "verbosity", "1");
            putProperty(config, "Views", props2, "views", "");
            putProperty(config, "Wallet", props2, "wallet", "");
        }
        
        //set properties not in the oracleoci connection properties
        for (String p : extraPropertyNames) {
            // A null default means these names reach config only when the caller supplied them.
            // Names not set are left out entirely instead of being stored as empty.
            putProperty(config, p, props2, p.toLowerCase(), null);
        }
    }


    // From here on, any exception, checked or unchecked, is caught below and rethrown through
    // DriverUtil.createException with only its message.
    try {
    	// Standard connect
        String urlkey = DriverUtil.resolveConnectionString(urlRemainder);
        
        //merge the properties given in the connection string
        Hashtable<String, Object> currentvals = ConnectionStringParser.parse(urlkey);
        Enumeration<String> keys = currentvals.keys();
        while (keys.hasMoreElements()) {
            String rawKey = keys.nextElement();
            // Each parsed value is cast to String and trimmed, so a value made only of spaces
            // becomes empty.
            String value = ((String) currentvals.get(rawKey)).trim();
            rawKey = rawKey.replace(" ", "");
            String key = rawKey.toLowerCase();
            if (!key.startsWith("_persist_")) {
                key = key.replace("_", "");
                checkPropertyName(propertyNames, key.toLowerCase());
            }

            // Connection-string values overwrite anything from info or the defaults. Example: if
            // info has user a and the connection string sets User to b, config holds user b while
            // props2 still holds a.
            config.put(key, value);
            lowercasetable.put(key, value);
        }
        //fall back to the key set through setRTK
        if (runtimeKey != null && (config.get("rtk") == null || config.get("rtk").toString().isEmpty()))
        	config.put("rtk", runtimeKey);
        // The rtk fallback above also covers a connection string that sets rtk to an empty value.
        // DriverConfigOnly is written after the merge, so a config: URL forces it to true even if
        // the connection string set another value.
        if (isConfig)
            config.put("DriverConfigOnly".toLowerCase(), "true");
        
        //attempt to connect user here
        CoreConnection myCon = (CoreConnection) ConnectionManager.getInstance().open("JDBC Driver",
            urlkey, config);
        
        // Wrap it
        OracleOciConnection conn = new OracleOciConnection(myCon);
        // Set properties
        conn.setDriver(this, props2);
        // setDriver receives props2, the caller's normalised properties, not the merged config.
        // setUrl keeps the full original URL, with its prefix and letter case.
        conn.setUrl(url);
        
        // Log any properties that have been set.
        if (myCon.getLogger() != null) {
            // Logging happens only when the opened connection has a logger. It lists
            // lowercasetable, so defaults are never logged, and when a stored config exists only
            // connection-string settings appear.
            Enumeration<String> keys2 = lowercasetable.keys();
            while (keys2.hasMoreElements()) {
                String key = keys2.nextElement();
                // Names the connection reports as hidden are skipped entirely; neither the name
                // nor the value is written.
                if (myCon.isHiddenProperty(key))
                    continue;
                Object value = lowercasetable.get(key);
                String log = value == null ? "" : Utilities.toDisplayString(value);
                
                // The value of the other property is passed through sanitize before it is logged,
                // after the display conversion above.
                if (key != null && key.equalsIgnoreCase("other"))
                    log = myCon.sanitize(log);

                // Logged at level 2 in the CONNECTION category. formatLogValue receives the key
                // and the product log options, so the final text can still depend on which
                // property is logged.
                myCon.log(2, LogCategory.CONNECTION, "Connection Property: {0} = {1}",
                    key, Utilities.formatLogValue(key, log, ProductInfo.getLogOptions()));
            }
        }
        
        // The caller receives the wrapper, not the CoreConnection returned by ConnectionManager.
        return conn;
    }

    catch (Exception ex) {
      // Only the message is passed on; the original exception is not handed to createException as
      // a cause, so its type and stack trace are not carried into the new exception.
      throw DriverUtil.createException(ex.getMessage());
    }

  }
  
  
  
@Override
public int getMajorVersion()
  {
    // Together with getMinorVersion, the driver reports version 23.0.
    return 23;
  }

@Override
public int getMinorVersion()
  {
    return 0;
  }


  
  @SuppressWarnings({"boxing", "unchecked", "null"})
@Override
public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
          throws SQLException {

      // A null info is treated as empty, so every reported value then comes from the connection
      // string or a default.
      if (info == null) {
          info = new Properties();
      }
      // info keys are normalised as connect does, so the lowercase look-ups below find them.
      Properties normalisedInfo = new Properties();
      // Keys are rewritten into a new Properties, so "Service Name" and "SERVICE_NAME" both become
      // servicename. stringPropertyNames skips entries whose key or value is not a String, so
      // those are dropped.
      for (String key : info.stringPropertyNames())
          normalisedInfo.setProperty(key.replace(" ", "").replace("_", "").toLowerCase(), info.getProperty(key));
      info = normalisedInfo;

      String urlRemainder = "";
      // Get config table and property table
      if (url.toLowerCase().startsWith("jdbc:cdata:oracleoci:")
          && url.length() > "jdbc:cdata:oracleoci:".length()) {
        urlRemainder = url.substring("jdbc:cdata:oracleoci:".length(), url.length());
      } 
      else if (url.toLowerCase().startsWith("jdbc:oracleoci:")
          && url.length() > "jdbc:oracleoci:".length()) {
        urlRemainder = url.substring("jdbc:oracleoci:".length(), url.length());
      } 
      else {
        // A product-prefixed URL returns straight from the product's table, so neither info nor
        // any connection-string value is reflected in that answer.
        String lowerUrl = url.toLowerCase();
        for (int i = 1; i < productNames.length; i++) {
          String prefix1 = productNames[i] + ":" + "jdbc:oracleoci:";
          String prefix2 = productNames[i] + ":" + "jdbc:cdata:oracleoci:";
          if (lowerUrl.startsWith(prefix1)) {

            return toPropertyInfos(PropertyTables.forProduct(productNames[i]));
          } else if (lowerUrl.startsWith(prefix2)) {

            return toPropertyInfos(PropertyTables.forProduct(productNames[i]));
          }
        }
      }
      
      
      Hashtable<String, Object> table = new Hashtable<String, Object>();
      // Only the two bare prefixes lead to parsing. A URL with neither leaves table empty, and all
      // values then come from info or the defaults. A parse failure is rethrown through
      // createException with its message.
      if (url != null && (url.toLowerCase().startsWith("jdbc:oracleoci:") || url.toLowerCase().startsWith("jdbc:cdata:oracleoci:"))) {
          try {
          table = ConnectionStringParser.parse(DriverUtil.resolveConnectionString(urlRemainder));
          } catch (Exception e) {
              throw DriverUtil.createException(e.getMessage());
          }
      }
      // Holds one entry for each key in the connection string, keyed by normalised name. Entries
      // whose name is not in the fixed list below are never reported.
      Hashtable<String, ConnectionProperty> properties = new Hashtable<String, ConnectionProperty>();

        {
            Enumeration<String> keys = table.keys();
              while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                String value = ((String) table.get(key)).trim();
                // Keys are normalised as connect does (no spaces or underscores, lowercase). They
                // are looked up below by the lowercased property name.
                properties.put(key.replace(" ", "").replace("_", "").toLowerCase(), new ConnectionProperty(key,value,false,null,null));
              }
          }
      

      // Entries are added in the order written below, and that is the order of the returned array.
      List<ConnectionProperty> propertyList = new ArrayList<ConnectionProperty>();


        {          
          // These locals are reused for every entry, so each block sets all five before building
          // its ConnectionProperty.
          String name = "";
          String value = "";
          String desc = "";
          boolean required = false;
          String[] choices = null;

        name = "ConnectionType";
        // Each entry takes its value from the connection string if it was parsed there, else from
        // info, else from the literal default.
        value = info.getProperty("connectiontype", "Server").toString();
        desc = "Connection properties to use for authentication. Accepted entries are Server, OracleTNS, LDAP.";
        required = false;               
        // Example: "Server,OracleTNS,LDAP" splits into three choices, which are kept.
        choices = "Server,OracleTNS,LDAP".split(",");
        
        // Blocks with no choices split the empty string, which yields a one-element array, and
        // this test turns it into null. A list with a single real choice would be nulled the same
        // way.
        if (choices.length == 1)
            choices = null;
        
        String lowercaseName = name.toLowerCase();
        ConnectionProperty prop = null;
        // A property found in the connection string keeps its parsed value, while its name,
        // description, required flag and choices are replaced in place. So CONNECTIONTYPE=LDAP is
        // reported with the name ConnectionType and the value LDAP.
        if (properties.containsKey(lowercaseName)) {
        
            prop = properties.get(lowercaseName);
            prop.description = desc;
            prop.name = name;
            prop.required = required;
            prop.choices = choices;
        }
        else {
        
            // Otherwise the value comes from info or from the literal default given above.
            prop = new ConnectionProperty(name, value, required, desc, choices);

        }
        
        propertyList.add(prop);

      name = "Server";
      value = info.getProperty("server", "").toString();
      desc = "The host name or IP of the server hosting the Oracle database.";
      // Server, ServiceName, User, Password and Wallet are the entries reported as required. The
      // flag only affects the returned DriverPropertyInfo; connect never reads it.
      required = true;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "Port";
      // The default 1521 matches the port literal that connect uses when no port is given.
      value = info.getProperty("port", "1521").toString();
      desc = "The port used to connect to the server hosting the Oracle database.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "ServiceName";
      value = info.getProperty("servicename", "").toString();
      desc = "The service name of the Oracle database.";
      required = true;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "User";
      value = info.getProperty("user", "").toString();
      desc = "The Oracle OCI user account used to authenticate.";
      required = true;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "Password";
      value = info.getProperty("password", "").toString();
      desc = "The password used to authenticate the user.";
      required = true;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "DataSource";
      value = info.getProperty("datasource", "").toString();
      desc = "Oracle Net Services Name, Connect Descriptor (known also as TNS Connect String), or an easy connect naming that identifies the database to which to connect.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "LDAPUri";
      value = info.getProperty("ldapuri", "").toString();
      desc = "LDAP uri to connect the LDAP server.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "LDAPUser";
      value = info.getProperty("ldapuser", "").toString();
      desc = "The User account for LDAP server.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "LDAPPassword";
      value = info.getProperty("ldappassword", "").toString();
      desc = "The password for the LDAP user.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "LDAPVersion";
      value = info.getProperty("ldapversion", "").toString();
      desc = "The LDAP version used to connect to and communicate with the server.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "Wallet";
      value = info.getProperty("wallet", "").toString();
      desc = "The location of the client's wallet that os required to setup secure TCPS connection.";
      required = true;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "Logfile";
      value = info.getProperty("logfile", "").toString();
      desc = "A filepath which designates the name and location of the log file.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "Verbosity";
      value = info.getProperty("verbosity", "1").toString();
      desc = "The verbosity level that determines the amount of detail included in the log file.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "LogModules";
      value = info.getProperty("logmodules", "").toString();
      desc = "Core modules to be included in the log file.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "MaxLogFileSize";
      value = info.getProperty("maxlogfilesize", "100MB").toString();
      desc = "A string specifying the maximum size in bytes for a log file (for example, 10 MB).";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "MaxLogFileCount";
      value = info.getProperty("maxlogfilecount", "-1").toString();
      desc = "A string specifying the maximum file count of log files.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "Location";
      // The Location default here is the same literal text that connect uses, backslashes
      // included.
      value = info.getProperty("location", "%APPDATA%\\CData\\OracleOci Data Provider\\Schema").toString();
      desc = "A path to the directory that contains the schema files defining tables, views, and stored procedures.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "BrowsableSchemas";
      value = info.getProperty("browsableschemas", "").toString();
      desc = "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "Tables";
      value = info.getProperty("tables", "").toString();
      desc = "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "Views";
      value = info.getProperty("views", "").toString();
      desc = "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "IncludeSynonyms";
      value = info.getProperty("includesynonyms", "True").toString();
      desc = "Query metadata for synonyms as though they are the original tables.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "ShowMetadataDescriptions";
      value = info.getProperty("showmetadatadescriptions", "False").toString();
      desc = "Controls whether table and column descriptions are returned via the platform metadata APIs and sys_tables / sys_views / sys_tablecolumns.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "UseDBAMetadataViews";
      value = info.getProperty("usedbametadataviews", "False").toString();
      desc = "Query meta data from DBA_.. system views instead of ALL_.. system views.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "AutoCache";
      value = info.getProperty("autocache", "false").toString();
      desc = "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "CacheDriver";
      value = info.getProperty("cachedriver", "").toString();
      desc = "The database driver used to cache data.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "CacheConnection";
      value = info.getProperty("cacheconnection", "").toString();
      desc = "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "CacheLocation";
      value = info.getProperty("cachelocation", "%APPDATA%\\CData\\OracleOci Data Provider").toString();
      desc = "Specifies the path to the cache when caching to a file.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "CacheTolerance";
      value = info.getProperty("cachetolerance", "600").toString();
      desc = "The tolerance for stale data in the cache specified in seconds when using AutoCache .";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "Offline";
      value = info.getProperty("offline", "false").toString();
      desc = "Use offline mode to get the data from the cache instead of the live source.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "CacheMetadata";
      value = info.getProperty("cachemetadata", "false").toString();
      desc = "This property determines whether or not to cache the table metadata to a file store.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "AllowPreparedStatement";
      value = info.getProperty("allowpreparedstatement", "True").toString();
      desc = "Prepare a query statement before its execution.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "BatchSize";
      value = info.getProperty("batchsize", "0").toString();
      desc = "The maximum size of each batch operation to submit.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "ConnectionLifeTime";
      value = info.getProperty("connectionlifetime", "0").toString();
      desc = "The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "ConnectOnOpen";
      value = info.getProperty("connectonopen", "false").toString();
      desc = "This property specifies whether to connect to the Oracle OCI when the connection is opened.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "MaxLobSize";
      value = info.getProperty("maxlobsize", "2000").toString();
      desc = "The volume in numbers of bytes or UTF-8 chars which is allowed to query by non-parameterized SELECT query.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "MaxRows";
      value = info.getProperty("maxrows", "-1").toString();
      desc = "Limits the number of rows returned when no aggregation or GROUP BY is used in the query. This takes precedence over LIMIT clauses.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "Other";
      value = info.getProperty("other", "").toString();
      desc = "These hidden properties are used only in specific use cases.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "PoolIdleTimeout";
      value = info.getProperty("poolidletimeout", "60").toString();
      desc = "The allowed idle time for a connection before it is closed.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "PoolMaxSize";
      value = info.getProperty("poolmaxsize", "100").toString();
      desc = "The maximum connections in the pool.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "PoolMinSize";
      value = info.getProperty("poolminsize", "1").toString();
      desc = "The minimum number of connections in the pool.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "PoolWaitTime";
      value = info.getProperty("poolwaittime", "60").toString();
      desc = "The max seconds to wait for an available connection.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "QueryPassthrough";
      value = info.getProperty("querypassthrough", "true").toString();
      desc = "This option passes the query to the Oracle OCI server as is.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "Readonly";
      value = info.getProperty("readonly", "false").toString();
      desc = "You can use this property to enforce read-only access to Oracle OCI from the provider.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "ReconnectTimeout";
      value = info.getProperty("reconnecttimeout", "1").toString();
      desc = "The sleep time, in seconds, before retrying to reconnect to the server on a maximum idle time exceeded error.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "ReconnectTries";
      value = info.getProperty("reconnecttries", "0").toString();
      desc = "The number of retry to connect server when a maximum idle time exceeded error is reported by server.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "RTK";
      // RTK reports only what info or the connection string holds; a key set through setRTK does
      // not appear here.
      value = info.getProperty("rtk", "").toString();
      desc = "The runtime key used for licensing.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);

      name = "UseConnectionPooling";
      value = info.getProperty("useconnectionpooling", "False").toString();
      desc = "This property enables connection pooling.";
      required = false;               
      choices = "".split(",");
      
      if (choices.length == 1)
          choices = null;
      
      lowercaseName = name.toLowerCase();
      prop = null;
      if (properties.containsKey(lowercaseName)) {
      
          prop = properties.get(lowercaseName);
          prop.description = desc;
          prop.name = name;
          prop.required = required;
          prop.choices = choices;
    

      }
      else {
      
          prop = new ConnectionProperty(name, value, required, desc, choices);

      }

      propertyList.add(prop);
      }
      
      List<DriverPropertyInfo> infos = new ArrayList<DriverPropertyInfo>();
      for (int i = 0; i < propertyList.size(); i++)
          {
        String name = propertyList.get(i).name;

        // The reported names for User and Password get one trailing space, so a caller sees "User
        // " and "Password " in the returned array.
        if(name.equalsIgnoreCase("user"))
            name += " ";
        else if(name.equalsIgnoreCase("password"))
            name += " ";

        // Values are copied field by field into new DriverPropertyInfo objects; the
        // ConnectionProperty instances never leave this method.
        infos.add(createPropertyInfo(name, propertyList.get(i).value, propertyList.get(i).required, propertyList.get(i).description, propertyList.get(i).choices));
      }
      return infos.toArray(new DriverPropertyInfo[0]);
  }
  
  /**
   * Turns each remaining row of a product's PropertyTable into a DriverPropertyInfo. Rows are read
   * through the table's next cursor, so a table already advanced to its end yields an empty array.
   */
  @SuppressWarnings("boxing")
private DriverPropertyInfo[] toPropertyInfos(PropertyTable table) {
      String choices;
      List<DriverPropertyInfo> list = new ArrayList<DriverPropertyInfo>();
      
      while (table.next()){
          choices = table.get(4);
          // Columns are taken by position: 0 is the name, 3 the value, 5 the description, 6 is
          // required when it equals true in any case, and 4 the choices. Choices without a comma
          // give null, so "A,B" yields two choices while "A" yields none.
          list.add(
              createPropertyInfo(table.get(0), 
                  table.get(3), 
                  table.get(6).equalsIgnoreCase("true"), 
                  table.get(5), 
                  choices.indexOf(",") > -1 ? 
                      choices.split(",") 
                      : null));
      }
      return list.toArray(new DriverPropertyInfo[list.size()]);
  }
  /**
   * Copies one setting from currentvals into config under lowcasekey. A value that was passed wins
   * over defaultValue, and a null defaultValue adds nothing for a name that was not passed.
   */
  private static void putProperty(Hashtable<String, Object> config, String key, Properties currentvals, String lowcasekey, String defaultValue) {
      
      Object value = currentvals.get(lowcasekey);
  
      // CustomizedLog is copied as the raw object and only when present, with no default and no
      // toString, whatever defaultValue holds.
      if(Utilities.namesEqual("CustomizedLog",lowcasekey)) {
          if(currentvals.containsKey(lowcasekey)) {
              config.put(lowcasekey, value);
          }
      }
      else if (value instanceof InputStream) {
          // Streams are stored as the object itself, since toString would not carry their content.
          config.put(lowcasekey, value);
      }
      else if (currentvals.containsKey(lowcasekey)) {
          // Any other passed value is stored in string form. The containsKey test means a present
          // key always takes priority over the default.
          config.put(lowcasekey, value.toString());
      }
      else if (defaultValue != null) {
          // Reached only for a name the caller did not pass and that has a non-null default.
          config.put(lowcasekey, defaultValue);
          
      }
  }
  /**
   * Used on the product path for each passed property. toString is called on value, so it must be
   * non-null; values taken from a Properties object always are, since it refuses nulls.
   */
  private static void putValue(Hashtable<String, Object> config, String key, Object value) {
      if (value instanceof InputStream)
          config.put(key, value);
      else
          config.put(key, value.toString());
  }
  /**
   * The constructor receives null for the value, which is then set from the arguments together
   * with the other public fields.
   */
  private DriverPropertyInfo createPropertyInfo(String name, String value, boolean required, String description, String[] choices){

      DriverPropertyInfo prop = new DriverPropertyInfo(name, null);
      prop.value = value;
      prop.required = required;
      prop.description = description;
      prop.choices = choices;
      return prop;
  }
  @Override
  public boolean jdbcCompliant() {
      // Reports that the driver does not claim full JDBC compliance.
      return false;
    }
  @Override
  public Logger getParentLogger()
          throws SQLFeatureNotSupportedException {
      // Every call throws, so callers that ask for a parent logger must handle
      // SQLFeatureNotSupportedException.
      throw new SQLFeatureNotSupportedException("Not supported yet.");
  }
  /**
   * Copies product facts from ProductInfo into a new table. Hashtable refuses null values, so any
   * key for which ProductInfo returns null makes put throw NullPointerException. The product
   * argument only decides the extra entries below, and those comparisons ignore case.
   */
  public static Hashtable<String, String> getInformation(String product) {
      Hashtable<String, String> info = new Hashtable<String, String>();
      info.put("Product", ProductInfo.get("Product"));
      info.put("Version", ProductInfo.get("Version"));
      info.put("Datasource", ProductInfo.get("Datasource"));
      info.put("NodeId", ProductInfo.get("NodeId"));
      info.put("HelpURL", ProductInfo.get("HelpURL"));
      info.put("SKU", ProductInfo.get("SKU"));
      info.put("Location", ProductInfo.get("Location"));
      info.put("Environment", ProductInfo.get("Environment"));
      info.put("EnterpriseHubVersion", ProductInfo.get("EnterpriseHubVersion"));
      info.put("AppCfg", ProductInfo.get("AppCfg"));
      info.put("MarketingCategory", ProductInfo.get("MarketingCategory"));
      info.put("RealDB", ProductInfo.get("RealDB"));
        // For sync, in any case, the preferred cache options from the current settings and two
        // sync entries are added.
        if ("sync".equalsIgnoreCase(product)) {
          info.put(SettingName.PreferredCacheOptions.toString(), Settings.current.get(SettingName.PreferredCacheOptions));
          info.put("DataSyncVersion", ProductInfo.get("DataSyncVersion"));
          info.put("DataSyncCategory", ProductInfo.get("DataSyncCategory"));
      }
              // License is added for every product except cloudhub, enterprisehub and sync. A null
              // product also gets it, because equalsIgnoreCase returns false for null.
              if (!("cloudhub".equalsIgnoreCase(product) || "enterprisehub".equalsIgnoreCase(product) || "sync".equalsIgnoreCase(product))) {
          info.put("License", ProductInfo.get("License"));
      }
      return info;
  }

  /**
   * Lists the rows of a product's PropertyTable as arrays of 18 strings holding columns 0 to 17 in
   * order. With exportAllInfo false, only rows for which isExported is true are kept; with true,
   * every row is kept.
   */
  public static List<String[]> getPropertyInfo(String pluginProduct, boolean exportAllInfo) {
      List<String[]> propertyInfo = new ArrayList<String[]>();
      PropertyTable propertyTable = PropertyTables.forProduct(pluginProduct);
      while (propertyTable.next()) {
          if (exportAllInfo || propertyTable.isExported())
          {
              propertyInfo.add(new String[] {propertyTable.get(0), propertyTable.get(1), propertyTable.get(2), propertyTable.get(3), propertyTable.get(4), propertyTable.get(5), propertyTable.get(6), propertyTable.get(7), propertyTable.get(8), propertyTable.get(9), propertyTable.get(10), propertyTable.get(11), propertyTable.get(12), propertyTable.get(13), propertyTable.get(14), propertyTable.get(15), propertyTable.get(16), propertyTable.get(17)});
          }
      }
      return propertyInfo;  
  }

  /**
   * Mutable holder used while getPropertyInfo builds its list. Its fields are public and are
   * changed in place when a connection-string entry matches a known name. As an inner class, each
   * instance is tied to a driver instance.
   */
  class ConnectionProperty {
        public String name;
        public String value;
        public boolean required;
        public String description;
        public String[] choices;

        /**
         * Stores the arguments as given, with no checks and no copy of the choices array.
         */
        public ConnectionProperty(String name, String value, boolean required, String description, String[] choices) {
          this.name = name;
          this.value = value;
          this.required = required;
          this.description = description;
          this.choices = choices;
        }
      }



}
