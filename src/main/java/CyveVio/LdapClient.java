package CyveVio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.StartTlsRequest;
import javax.naming.ldap.StartTlsResponse;
import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

/**
 * An LDAP client component over the JDK's JNDI LDAP provider. Settings are made through setters and
 * operations run synchronously: events reach the listener on the calling thread before the
 * operation returns. An error the server answers with is kept as the result code and description;
 * a failure without an LDAP result code (no connection, TLS, time-out) is thrown.
 */
class LdapClient {
    /** The client whose connection is being opened on this thread, for the socket factory JNDI creates. */
    private static final ThreadLocal<LdapClient> CONNECTING = new ThreadLocal<>();
    private static final Pattern LDAP_ERROR = Pattern.compile("LDAP: error code (\\d+)(?: - (.*))?\\]", Pattern.DOTALL);

    private final LdapEventListener listener;
    private final Map<String, String> config = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private int sslStartMode = 3;
    private SSLContext sslContext;
    private int authMechanism;
    private String serverName;
    private int serverPort = 389;
    private int timeout;
    private int securityFlags;
    private String dn = "";
    private String password = "";
    private int ldapVersion = 3;

    private String firewallHost;
    private int firewallPort;
    private String firewallUser;
    private String firewallPassword;
    private int firewallType;

    private int searchScope = 2;
    private int searchTimeLimit;
    private boolean searchReturnValues = true;
    private String attributeList = "";

    private LdapContext context;
    private int messageId;
    private int resultCode;
    private String resultDescription = "";
    private final List<String> attributeNames = new ArrayList<>();
    private final List<String> attributeValues = new ArrayList<>();

    LdapClient(LdapEventListener listener) {
        this.listener = listener;
        config.put("SynchronizeEvents", "true");
        config.put("UseManagedSecurityAPI", "false");
        config.put("SSLIncludeCertChain", "false");
    }

    /**
     * 1 opens TLS with the connection (implicit), 2 starts TLS with the StartTLS request before
     * binding (explicit), 3 uses no TLS.
     */
    void setSslStartMode(int sslStartMode) {
        this.sslStartMode = sslStartMode;
    }

    /**
     * The TLS settings used for implicit and explicit TLS; without them the JDK's defaults apply.
     */
    void setSslContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    /**
     * 0 simple bind, 1 SASL DIGEST-MD5, 2 Negotiate (SASL GSSAPI).
     */
    void setAuthMechanism(int authMechanism) {
        this.authMechanism = authMechanism;
    }

    void setServerName(String serverName) {
        this.serverName = serverName;
    }

    void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * Seconds allowed for connecting and for each answer of the server; 0 waits without limit.
     */
    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Sets ("Name=Value") or reads ("Name") a setting, names ignoring case, and gives its value.
     * Known: SynchronizeEvents, UseManagedSecurityAPI and SSLIncludeCertChain. Events always reach
     * the listener on the calling thread, JNDI always uses the JDK's own security and no client
     * certificate is sent, so these are kept only to be read back.
     */
    String applyConfig(String entry) {
        int eq = entry.indexOf('=');
        String name = (eq < 0 ? entry : entry.substring(0, eq)).trim();
        if (!config.containsKey(name)) {
            throw new IllegalArgumentException("Unknown configuration setting: " + name);
        }
        if (eq >= 0) {
            config.put(name, entry.substring(eq + 1).trim());
        }
        return config.get(name);
    }

    /**
     * Flag 1 allows LDAPv3 in clear text: a SASL bind then asks for no integrity or privacy layer.
     */
    void setSecurityFlags(int securityFlags) {
        this.securityFlags = securityFlags;
    }

    /**
     * The DN to bind as, and afterwards the base of a search.
     */
    void setDn(String dn) {
        this.dn = dn;
    }

    void setPassword(String password) {
        this.password = password;
    }

    void setLdapVersion(int ldapVersion) {
        this.ldapVersion = ldapVersion;
    }

    /**
     * Clears the firewall: the connection goes straight to the server.
     */
    void resetFirewall() {
        firewallHost = null;
        firewallPort = 0;
        firewallUser = null;
        firewallPassword = null;
        firewallType = 0;
    }

    void setFirewallHost(String firewallHost) {
        this.firewallHost = firewallHost;
    }

    /**
     * 0 gives the type's usual port: 80 for a tunnel, 1080 for SOCKS.
     */
    void setFirewallPort(int firewallPort) {
        this.firewallPort = firewallPort;
    }

    void setFirewallUser(String firewallUser) {
        this.firewallUser = firewallUser;
    }

    void setFirewallPassword(String firewallPassword) {
        this.firewallPassword = firewallPassword;
    }

    /**
     * 0 none, 1 HTTP CONNECT tunnel, 2 SOCKS4, 3 SOCKS5.
     */
    void setFirewallType(int firewallType) {
        this.firewallType = firewallType;
    }

    /**
     * 0 the base entry only, 1 its children, 2 the whole subtree.
     */
    void setSearchScope(int searchScope) {
        this.searchScope = searchScope;
    }

    /**
     * Seconds the server may spend on a search; 0 leaves it to the server.
     */
    void setSearchTimeLimit(int searchTimeLimit) {
        this.searchTimeLimit = searchTimeLimit;
    }

    /**
     * False asks for attribute names only.
     */
    void setSearchReturnValues(boolean searchReturnValues) {
        this.searchReturnValues = searchReturnValues;
    }

    /**
     * Comma-separated attributes a search returns; empty returns all.
     */
    void setAttributeList(String attributeList) {
        this.attributeList = attributeList;
    }

    boolean isConnected() {
        return context != null;
    }

    int getResultCode() {
        return resultCode;
    }

    String getResultDescription() {
        return resultDescription;
    }

    /**
     * Connects and binds with the DN and password, or anonymously when no DN is set. With explicit
     * TLS the bind follows the StartTLS request on the same connection.
     */
    void bind() throws DriverException {
        unbind();
        Hashtable<String, Object> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://" + serverName + ":" + serverPort);
        env.put("java.naming.ldap.version", String.valueOf(ldapVersion));
        env.put("java.naming.ldap.factory.socket", Sockets.class.getName());
        if (timeout > 0) {
            env.put("com.sun.jndi.ldap.read.timeout", String.valueOf(timeout * 1000L));
        }
        boolean startTls = sslStartMode == 2;
        env.put(Context.SECURITY_AUTHENTICATION, "none");
        if (!startTls) {
            putCredentials(env);
        }
        CONNECTING.set(this);
        try {
            context = new InitialLdapContext(env, null);
            if (startTls) {
                StartTlsResponse tls = (StartTlsResponse) context.extendedOperation(new StartTlsRequest());
                tls.negotiate(tlsContext().getSocketFactory());
                Hashtable<String, Object> credentials = new Hashtable<>();
                putCredentials(credentials);
                for (Map.Entry<String, Object> e : credentials.entrySet()) {
                    context.addToEnvironment(e.getKey(), e.getValue());
                }
                if (!credentials.isEmpty()) {
                    context.reconnect(null);
                }
            }
            setResult(0, "");
            listener.onConnected(0, "");
        } catch (NamingException | IOException e) {
            fail(e);
        } finally {
            CONNECTING.remove();
        }
    }

    private void putCredentials(Map<String, Object> env) {
        if (Strings.isNullOrEmpty(dn)) {
            return;
        }
        env.put(Context.SECURITY_AUTHENTICATION, authMechanism == 1 ? "DIGEST-MD5" : authMechanism == 2 ? "GSSAPI" : "simple");
        env.put(Context.SECURITY_PRINCIPAL, dn);
        env.put(Context.SECURITY_CREDENTIALS, password == null ? "" : password);
        env.put("javax.security.sasl.qop", (securityFlags & 1) != 0 ? "auth" : "auth-conf,auth-int,auth");
    }

    /**
     * Searches from the DN with the scope, time limit and attribute list set. Each entry found
     * fills the attribute list and is handed to onSearchResult before the next is read.
     */
    void search(String filter) throws DriverException {
        int id = ++messageId;
        String[] attributes = Strings.isNullOrEmpty(attributeList) ? null : Strings.split(attributeList, true, ",");
        SearchControls controls = new SearchControls(searchScope, 0, searchTimeLimit * 1000, attributes, false, false);
        try {
            context.addToEnvironment("java.naming.ldap.typesOnly", String.valueOf(!searchReturnValues));
            NamingEnumeration<SearchResult> results = context.search(new LdapName(dn), filter, controls);
            try {
                while (results.hasMore()) {
                    SearchResult entry = results.next();
                    readAttributes(entry.getAttributes());
                    listener.onSearchResult(id, entry.getNameInNamespace());
                }
            } finally {
                results.close();
            }
            setResult(0, "");
        } catch (NamingException e) {
            fail(e);
        }
        listener.onSearchComplete(id, dn, resultCode, resultDescription);
    }

    /**
     * Flattens the entry: one item per value, the attribute's name on its first value and "" on
     * the others. An attribute without values (names only) gives one item with an empty value.
     */
    private void readAttributes(Attributes attributes) throws NamingException {
        attributeNames.clear();
        attributeValues.clear();
        NamingEnumeration<? extends Attribute> all = attributes.getAll();
        while (all.hasMore()) {
            Attribute attribute = all.next();
            for (int i = 0; i < Math.max(1, attribute.size()); i++) {
                Object value = i < attribute.size() ? attribute.get(i) : "";
                attributeNames.add(i == 0 ? attribute.getID() : "");
                attributeValues.add(value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value));
            }
        }
    }

    int getAttributeCount() {
        return attributeNames.size();
    }

    String getAttributeName(int index) {
        return attributeNames.get(index);
    }

    String getAttributeValue(int index) {
        return attributeValues.get(index);
    }

    /**
     * Ends the session (JNDI sends the unbind request as it closes) and clears the result code.
     */
    void unbind() {
        if (context != null) {
            try {
                context.close();
            } catch (NamingException ignored) {
                // the connection is dropped either way
            }
            context = null;
            listener.onDisconnected(0, "");
        }
        setResult(0, "");
    }

    private void setResult(int code, String description) {
        resultCode = code;
        resultDescription = description;
    }

    /**
     * Keeps the LDAP result code and diagnostic text the server answered with, or throws when the
     * failure carries none.
     */
    private void fail(Exception e) throws DriverException {
        String text = e instanceof NamingException ? ((NamingException) e).getExplanation() : e.getMessage();
        Matcher m = LDAP_ERROR.matcher(String.valueOf(text));
        if (!m.find()) {
            Throwable cause = e instanceof NamingException && ((NamingException) e).getRootCause() != null ? ((NamingException) e).getRootCause() : e;
            throw new DriverException("LDAP Exception", "LDAP connection failed: " + Strings.describeError(cause), e);
        }
        setResult(Integer.parseInt(m.group(1)), m.group(2) == null ? "" : m.group(2));
        listener.onError(resultCode, resultDescription);
    }

    private SSLContext tlsContext() throws IOException {
        try {
            return sslContext != null ? sslContext : SSLContext.getDefault();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Opens the socket to the server, through the firewall when one is set, then layers TLS on
     * it when the start mode is implicit.
     */
    private Socket open(String host, int port) throws IOException {
        int millis = timeout * 1000;
        Socket socket = new Socket();
        try {
            if (firewallType != 0 && !Strings.isNullOrEmpty(firewallHost)) {
                socket.connect(new InetSocketAddress(firewallHost, firewallPort != 0 ? firewallPort : firewallType == 1 ? 80 : 1080), millis);
                socket.setSoTimeout(millis);
                if (firewallType == 1) {
                    tunnel(socket, host, port);
                } else if (firewallType == 2) {
                    socks4(socket, host, port);
                } else {
                    socks5(socket, host, port);
                }
                socket.setSoTimeout(0);
            } else {
                socket.connect(new InetSocketAddress(host, port), millis);
            }
            return sslStartMode == 1 ? tlsContext().getSocketFactory().createSocket(socket, host, port, true) : socket;
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }

    private void tunnel(Socket socket, String host, int port) throws IOException {
        StringBuilder request = new StringBuilder("CONNECT " + host + ":" + port + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\n");
        if (!Strings.isNullOrEmpty(firewallUser)) {
            String credentials = firewallUser + ":" + (firewallPassword == null ? "" : firewallPassword);
            request.append("Proxy-Authorization: Basic ").append(Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8))).append("\r\n");
        }
        OutputStream out = socket.getOutputStream();
        out.write(request.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        InputStream in = socket.getInputStream();
        String status = readLine(in);
        while (!readLine(in).isEmpty()) {
            // skip the headers of the answer
        }
        if (!status.matches("HTTP/\\d\\.\\d 2\\d\\d.*")) {
            throw new SocketException("The firewall refused the tunnel: " + status);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new SocketException("The firewall closed the connection.");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private void socks4(Socket socket, String host, int port) throws IOException {
        byte[] address = InetAddress.getByName(host).getAddress();
        if (address.length != 4) {
            throw new SocketException("SOCKS4 reaches IPv4 addresses only: " + host);
        }
        OutputStream out = socket.getOutputStream();
        out.write(new byte[] {4, 1, (byte) (port >> 8), (byte) port});
        out.write(address);
        out.write((firewallUser == null ? "" : firewallUser).getBytes(StandardCharsets.ISO_8859_1));
        out.write(0);
        out.flush();
        byte[] reply = readFully(socket.getInputStream(), 8);
        if (reply[1] != 90) {
            throw new SocketException("The SOCKS4 firewall refused the connection, code " + (reply[1] & 0xFF));
        }
    }

    private void socks5(Socket socket, String host, int port) throws IOException {
        OutputStream out = socket.getOutputStream();
        InputStream in = socket.getInputStream();
        boolean login = !Strings.isNullOrEmpty(firewallUser);
        out.write(login ? new byte[] {5, 2, 0, 2} : new byte[] {5, 1, 0});
        out.flush();
        byte[] method = readFully(in, 2);
        if (method[1] == 2 && login) {
            byte[] user = firewallUser.getBytes(StandardCharsets.UTF_8);
            byte[] pass = (firewallPassword == null ? "" : firewallPassword).getBytes(StandardCharsets.UTF_8);
            out.write(1);
            out.write(user.length);
            out.write(user);
            out.write(pass.length);
            out.write(pass);
            out.flush();
            if (readFully(in, 2)[1] != 0) {
                throw new SocketException("The SOCKS5 firewall refused the user name or password.");
            }
        } else if (method[1] != 0) {
            throw new SocketException("The SOCKS5 firewall accepts none of the offered authentication methods.");
        }
        byte[] name = host.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] {5, 1, 0, 3, (byte) name.length});
        out.write(name);
        out.write(new byte[] {(byte) (port >> 8), (byte) port});
        out.flush();
        byte[] reply = readFully(in, 4);
        if (reply[1] != 0) {
            throw new SocketException("The SOCKS5 firewall refused the connection, code " + (reply[1] & 0xFF));
        }
        int addressLength = reply[3] == 1 ? 4 : reply[3] == 4 ? 16 : readFully(in, 1)[0] & 0xFF;
        readFully(in, addressLength + 2);
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = in.readNBytes(length);
        if (data.length < length) {
            throw new SocketException("The firewall closed the connection.");
        }
        return data;
    }

    /**
     * The socket factory JNDI is told to use; it calls getDefault on the thread that connects,
     * while bind has the client in CONNECTING.
     */
    public static final class Sockets extends SocketFactory {
        private final LdapClient client;

        private Sockets(LdapClient client) {
            this.client = client;
        }

        public static SocketFactory getDefault() {
            return new Sockets(CONNECTING.get());
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return client.open(host, port);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return client.open(host.getHostAddress(), port);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            throw new SocketException("A local address cannot be chosen.");
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            throw new SocketException("A local address cannot be chosen.");
        }
    }
}
