/*
 * Runs an in-memory LDAP directory on a loopback port with StartTLS and a self-signed certificate,
 * holding OracleContext entries. TNS aliases are resolved against it both through LdapTnsResolver
 * and through a JDBC connection URL. resolve hands the resolver a property lookup built from the
 * admin credentials plus extra name/value pairs, and failure returns the message of whatever it
 * throws. The directory is started once before all tests and shut down after them, so entries
 * added by one test stay for the rest.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.cert.ManageCertificates;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LdapTnsResolverTest {
    private static final String TNS = "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=db)(PORT=1521)))";
    private static final String CONTEXT = ",cn=OracleContext,dc=example,dc=com";
    private static InMemoryDirectoryServer server;
    private static String certificate;
    private static String base;

    @BeforeAll
    static void startDirectory() throws Exception {
        // The exported PEM file is what SSLCert points to in the StartTLS test.
        String dir = Files.createTempDirectory("ldap").toString(), keystore = dir + "/server.p12";
        certificate = dir + "/server.pem";
        manageCertificates("generate-self-signed-certificate", keystore, "--subject-dn", "CN=localhost", "--subject-alternative-name-dns", "localhost");
        manageCertificates("export-certificate", keystore, "--output-file", certificate);
        SSLUtil tls = new SSLUtil(new KeyStoreKeyManager(keystore, "secret".toCharArray(), "PKCS12", "server"), null);
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // With schema checking off, the orcl object classes need no definitions and BARE can be
        // added without an objectClass.
        config.setSchema(null);
        config.addAdditionalBindCredentials("cn=admin", "secret");
        // Port 0 lets the system pick a free port. The socket factory serves StartTLS on this
        // plain listener rather than a separate TLS port.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("LDAP", InetAddress.getLoopbackAddress(), 0, tls.createSSLSocketFactory()));
        server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        server.add("dn: cn=OracleContext,dc=example,dc=com", "objectClass: orclContext", "cn: OracleContext");
        // ORCL carries the TNS description, EMPTY lacks orclNetDescString and BARE lacks
        // objectClass, covering the found, no-record and not-returned cases.
        server.add("dn: cn=ORCL" + CONTEXT, "objectClass: orclNetService", "cn: ORCL", "orclNetDescString: " + TNS);
        server.add("dn: cn=EMPTY" + CONTEXT, "objectClass: orclNetService", "cn: EMPTY");
        server.add("dn: cn=BARE" + CONTEXT, "cn: BARE");
        server.startListening();
        base = "ldap://localhost:" + server.getListenPort() + "/";
    }

    private static void manageCertificates(String command, String keystore, String... args) {
        // The seven fixed options come first, then the command's own. Output is discarded, errors
        // go to standard error, and the returned result code is not checked.
        String[] all = new String[args.length + 7];
        System.arraycopy(new String[] {command, "--keystore", keystore, "--keystore-password", "secret", "--alias", "server"}, 0, all, 0, 7);
        System.arraycopy(args, 0, all, 7, args.length);
        ManageCertificates.main(null, OutputStream.nullOutputStream(), System.err, all);
    }

    @AfterAll
    static void stopDirectory() {
        server.shutDown(true);
    }

    private static String resolve(String uri, String password, String... more) throws Exception {
        // A mutable copy lets extra pairs be added. more must alternate names and values, or
        // more[i + 1] runs out of bounds.
        Map<String, String> props = new HashMap<>(Map.of("LDAPUser", "cn=admin", "LDAPPassword", password));
        for (int i = 0; i < more.length; i += 2) {
            props.put(more[i], more[i + 1]);
        }
        // props::get answers each property the resolver asks for, and gives null for unset ones.
        return new LdapTnsResolver(props::get).resolveTnsAlias(uri);
    }

    private static String failure(String uri, String password, String... more) {
        return assertThrows(Exception.class, () -> resolve(uri, password, more)).getMessage();
    }

    /**
     * The job through DriverManager: the directory entry names a database of the native stand-in; a
     * wrong password and a DN without an entry fail with the server's result.
     */
    @Test
    void connectionResolvesItsDataSourceThroughTheDirectory() throws Exception {
        String db = Files.createTempDirectory("ldapdb") + "/orders.db";
        server.add("dn: cn=ORDERS" + CONTEXT, "objectClass: orclNetService", "cn: ORDERS", "orclNetDescString: " + db);
        Class.forName("cdata.jdbc.oracleoci.OracleOciDriver");
        // LDAPPassword comes last in the URL, so each connection simply appends its password.
        String url = "jdbc:oracleoci:User=scott;LDAPUser=cn=admin;LDAPUri=" + base + "cn=ORDERS" + CONTEXT + ";LDAPPassword=";
        try (Connection c = DriverManager.getConnection(url + "secret"); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE t (a INTEGER)");
            st.executeUpdate("INSERT INTO t VALUES (5)");
            try (ResultSet rs = st.executeQuery("SELECT a FROM t")) {
                rs.next();
                assertEquals(5, rs.getInt(1));
            }
        }
        // Opening with the wrong password succeeds; the bind fails only at the first query, with
        // LDAP result code 49, invalid credentials.
        try (Connection c = DriverManager.getConnection(url + "wrong"); Statement st = c.createStatement()) {
            String message = assertThrows(SQLException.class, () -> st.executeQuery("SELECT 1 FROM DUAL")).getMessage();
            assertTrue(message.startsWith("LDAP server error 49: "), message);
        }
        // cn=NONE names a DN with no entry, giving result code 32, no such object.
        try (Connection c = DriverManager.getConnection(url.replace("cn=ORDERS", "cn=NONE") + "secret"); Statement st = c.createStatement()) {
            String message = assertThrows(SQLException.class, () -> st.executeQuery("SELECT 1 FROM DUAL")).getMessage();
            assertTrue(message.startsWith("LDAP server error 32: "), message);
        }
    }

    @Test
    void resolvesTheEntryAddingCnWhenMissing() throws Exception {
        assertEquals(TNS, resolve(base + "cn=ORCL" + CONTEXT, "secret"));
        // A DN without the cn= prefix is searched as cn=ORCL.
        assertEquals(TNS, resolve(base + "ORCL" + CONTEXT, "secret"));
    }

    /** ldaps asks for StartTLS; the server's certificate is trusted only through SSLCert. */
    @Test
    void ldapsStartsTlsTrustingSslCert() throws Exception {
        // Replacing the four letters of ldap with ldaps keeps the same host and port, so the same
        // StartTLS listener answers.
        String uri = "ldaps" + base.substring(4) + "cn=ORCL" + CONTEXT;
        assertEquals(TNS, resolve(uri, "secret", "SSLCert", certificate));
        // Without SSLCert the self-signed certificate fails validation. Only the first 28
        // characters, up to PKIX, are compared.
        assertEquals("LDAP connection failed: PKIX", failure(uri, "secret").substring(0, 28));
    }

    @Test
    void entryWithoutRecordOrNotReturnedFails() {
        // BARE has no objectClass, so the objectClass=* search succeeds with no entry.
        for (String cn : new String[] {"EMPTY", "BARE"}) {
            // Only the first 32 characters, the whole fixed sentence, are compared.
            assertEquals("LDAP failed to find TNS records.", failure(base + "cn=" + cn + CONTEXT, "secret").substring(0, 32));
        }
    }

    @Test
    void sslModeFollowsPortThenMode() throws Exception {
        LdapTnsResolver r = new LdapTnsResolver(name -> null);
        // Port 636 gives 1 whatever the mode. On other ports the mode is matched ignoring case:
        // Explicit gives 2, Implicit 1, none 3, and anything else throws.
        assertEquals(1, r.resolveSslMode(636, "none"));
        assertEquals(2, r.resolveSslMode(389, "Explicit"));
        assertEquals(1, r.resolveSslMode(389, "IMPLICIT"));
        assertEquals(3, r.resolveSslMode(389, "none"));
        assertEquals("Invalid SSLMode [auto] specified.", assertThrows(DriverException.class, () -> r.resolveSslMode(389, "auto")).getMessage());
    }

    @Test
    void badUrisAreRefusedBeforeConnecting() {
        // None of these reach a server. A non-ldap scheme or nothing after ldap: is malformed, a
        // missing // leaves no host, and a URI without a path has no DN.
        assertEquals("Incorrect LDAP Uri.", failure("http://localhost:1/cn=x", "secret"));
        assertEquals("Incorrect LDAP Uri.", failure("ldap:", "secret"));
        assertEquals("Unknown LDAP server address.", failure("ldap:localhost:1/cn=x", "secret"));
        assertEquals("Unknown DN to search by LDAP server.", failure("ldap://localhost:1", "secret"));
    }

    /** An empty or missing port gives 389; an HTTP tunnel on loopback sees the requests and relays to the directory. */
    @Test
    void emptyOrMissingPortMeans389ThroughTunnel() throws Exception {
        // The proxy listens on a free loopback port and serves exactly two CONNECT requests, one
        // per URI, in order.
        try (ServerSocket tunnel = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<String> requests = CompletableFuture.supplyAsync(() -> {
                String seen = "";
                try {
                    for (int i = 0; i < 2; i++) {
                        Socket client = tunnel.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
                        // Only the request line is recorded; header lines are read up to the blank
                        // line and ignored.
                        seen += in.readLine() + ";";
                        while (!in.readLine().isEmpty()) {
                            // headers
                        }
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                        // Whatever port the request names, the tunnel joins the real directory
                        // port, so the recorded 389 reflects only what the resolver asked for.
                        Socket directory = new Socket(InetAddress.getLoopbackAddress(), server.getListenPort());
                        new Thread(() -> relay(directory, client)).start();
                        new Thread(() -> relay(client, directory)).start();
                    }
                } catch (Exception e) {
                    // An error is appended to the result so it shows up in the final comparison
                    // instead of being lost on the pool thread.
                    seen += e;
                }
                return seen;
            });
            for (String uri : new String[] {"ldap://localhost:/cn=ORCL", "ldap://localhost/cn=ORCL"}) {
                assertEquals(TNS, resolve(uri + CONTEXT, "secret",
                    "FirewallServer", "localhost", "FirewallPort", String.valueOf(tunnel.getLocalPort()), "FirewallType", "TUNNEL"));
            }
            // get waits for both requests. An empty port after the colon and no port at all must
            // both ask for 389.
            assertEquals("CONNECT localhost:389 HTTP/1.1;CONNECT localhost:389 HTTP/1.1;", requests.get());
        }
    }

    private static void relay(Socket from, Socket to) {
        try {
            // Copies until the sender closes, then half-closes the other socket so its reader sees
            // end of stream while it can still send.
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (Exception e) {
            // the other side closed
        }
    }
}
