/*
 * Resolves a TNS alias given as an ldap or ldaps URI to the connect string stored in the
 * orclNetDescString attribute of the named entry. resolveTnsAlias drives the steps in order:
 * parseLdapUri sets host, port, search DN and SSL mode, and connect builds and configures the LDAP
 * client. It then binds, searches, unbinds and reads the results. Entries arrive through the
 * onSearchResult callback, which fills searchResults or stores pendingError. throwPendingError
 * runs after each network step and turns either that error or a nonzero result code into an
 * exception after unbinding.
 */
package CyveVio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class LdapTnsResolver extends SecureComponentBase implements LdapEventListener {

    private ConnectionProperties config;
    private LdapClient ldapConnection;

    private String serverHost;
    private int serverPort = 389;
    private int timeoutSeconds = 60;
    private String authMechanism = "SIMPLE";
    private String bindUser = "";
    private String bindPassword = "";
    private int ldapVersion = 3;
    private String sslMode = "NONE";
    private String searchBase;
    /**
     * Set by onSearchResult when reading an entry fails, and thrown by the next throwPendingError
     * call.
     */
    private DriverException pendingError;
    /**
     * Replaced by a new table for each search entry, so after several entries only the last one's
     * attributes remain.
     */
    private Hashtable<String, ArrayList<String>> searchResults;

    /**
     * Missing or unparseable LDAPVersion and Timeout fall back to the Strings.toInt defaults of 3
     * and 60.
     */
    public LdapTnsResolver(ConnectionProperties config) throws Exception {
        this.config = config;
        this.bindUser = config.get("LDAPUser");
        this.bindPassword = config.get("LDAPPassword");
        this.ldapVersion = Strings.toInt(config.get("LDAPVersion"), 3);
        this.timeoutSeconds = Strings.toInt(config.get("Timeout"), 60);
    }

    /**
     * Applies settings before any bind in this order: SSL start mode, auth mechanism, server, port
     * and timeout, then security options and bind credentials when LDAPUser is set. The LDAP
     * version, firewall and SSL settings follow, and the client is finally stored in component. An
     * auth mechanism other than SIMPLE, DIGESTMD5 or NEGOTIATE, in any case, throws before the
     * bind.
     */
    private void connect() throws Exception {
        this.ldapConnection = new LdapClient(this);
        ldapConnection.setSslStartMode(resolveSslMode(serverPort, sslMode));
        if (Strings.equalsIgnoreCase(authMechanism, "SIMPLE")) {
            ldapConnection.setAuthMechanism(0);
        } else if (Strings.equalsIgnoreCase(authMechanism, "DIGESTMD5")) {
            ldapConnection.setAuthMechanism(1);
        } else if (Strings.equalsIgnoreCase(authMechanism, "NEGOTIATE")) {
            ldapConnection.setAuthMechanism(2);
        } else {
            throw new DriverException("Auth Mechanism Exception", String.format("Invalid AuthMechanism [%s] specified.", authMechanism));
        }
        ldapConnection.setServerName(serverHost);
        ldapConnection.setServerPort(serverPort);
        ldapConnection.setTimeout(timeoutSeconds);

        ldapConnection.applyConfig("SynchronizeEvents=false");

        // Security flag 1 is set only when UseManagedSecurityAPI is off or missing.
        boolean ldapv3Cleartext = true;
        if (Strings.toBoolean(config.get("UseManagedSecurityAPI"), false)) {
            ldapv3Cleartext = false;
            ldapConnection.applyConfig("UseManagedSecurityAPI=true");
        } else {
            ldapConnection.applyConfig("UseManagedSecurityAPI=false");
        }
        if (ldapv3Cleartext) {
            ldapConnection.setSecurityFlags(1);
        }

        if (!Strings.isNullOrEmpty(bindUser)) {
            ldapConnection.setDn(bindUser);
            ldapConnection.setPassword(bindPassword);
        }
        ldapConnection.setLdapVersion(ldapVersion);
        configureFirewall();
        SslConfigurator.configure(ldapConnection, config);
        sslSettings = SslConfigurator.createSettings(config);
        ldapConnection.applyConfig("SSLIncludeCertChain=true");
        component = ldapConnection;

    }

    protected int resolveSslMode(int serverPort, String sslMode) throws DriverException {
        if (serverPort == 636) {
            return 1;
        } else if (sslMode.toLowerCase().equals("explicit")) {
            return 2;
        } else if (sslMode.toLowerCase().equals("implicit")) {
            return 1;
        } else if (sslMode.toLowerCase().equals("none")) {
            return 3;
        }
        throw new DriverException("SSL Mode Exception", String.format("Invalid SSLMode [%s] specified.", sslMode));
    }

    /**
     * Does nothing unless FirewallServer is set. A missing FirewallPort gives 0, credentials are
     * set only with FirewallUser, and a FirewallType outside none, tunnel, socks4 and socks5 sets
     * no type.
     */
    private void configureFirewall() throws DriverException {
        String firewallServer = config.get("FirewallServer");
        if (!Strings.isNullOrEmpty(firewallServer)) {
            ldapConnection.resetFirewall();
            ldapConnection.setFirewallHost(firewallServer);
            ldapConnection.setFirewallPort(Strings.toInt(config.get("FirewallPort"), 0));
            String firewallUser = config.get("FirewallUser");
            if (!Strings.isNullOrEmpty(firewallUser)) {
                ldapConnection.setFirewallUser(firewallUser);
                ldapConnection.setFirewallPassword(config.get("FirewallPassword"));
            }
            String firewallType = config.get("FirewallType");
            if (Strings.equalsIgnoreCase(firewallType, "none")) {
                ldapConnection.setFirewallType(0);
            } else if (Strings.equalsIgnoreCase(firewallType, "tunnel")) {
                ldapConnection.setFirewallType(1);
            } else if (Strings.equalsIgnoreCase(firewallType, "socks4")) {
                ldapConnection.setFirewallType(2);
            } else if (Strings.equalsIgnoreCase(firewallType, "socks5")) {
                ldapConnection.setFirewallType(3);
            }
        }
    }

    /**
     * Returns quietly only when no error is pending and the client's result code is 0. Otherwise
     * it builds an error from the code and description if none is pending, unbinds a
     * still-connected client and throws.
     */
    protected void throwPendingError() throws DriverException {
        if (pendingError == null) {
            if (ldapConnection.getResultCode() == 0) {
                return;
            }
            pendingError = new DriverException("LDAP Exception", String.format("LDAP server error %d: %s", ldapConnection.getResultCode(), ldapConnection.getResultDescription()));
        }
        if (ldapConnection.isConnected()) {
            ldapConnection.unbind();
        }
        throw pendingError;
    }

    private void bindConnection() throws DriverException {
        ldapConnection.bind();
        throwPendingError();
    }

    protected void unbindConnection() throws DriverException {
        ldapConnection.unbind();
        throwPendingError();
    }

    public String resolveTnsAlias(String tnsName) throws Exception {
        this.parseLdapUri(tnsName);
        connect();

        bindConnection();

        // The bind already used the bind user's DN, so the DN can now point at the search base.
        if (!Strings.isNullOrEmpty(searchBase)) {
            ldapConnection.setDn(searchBase);
        }

        // The search asks for orclNetDescString values only and reuses the connection timeout as
        // its time limit.
        ldapConnection.setSearchScope(0);
        ldapConnection.setSearchTimeLimit(timeoutSeconds);

        ldapConnection.setSearchReturnValues(true);
        ldapConnection.setAttributeList("orclNetDescString");

        ldapConnection.search("objectClass=*");

        throwPendingError();

        unbindConnection();

        // Exactly one non-empty value is accepted; any other count gives the multiple-result
        // error, and an empty value gets its own error.
        if (searchResults == null || !searchResults.containsKey("orclNetDescString")) {
            throw new Exception("LDAP failed to find TNS records. Make sure you are specifying the 'orclNetDescString' attribute to assign TNS record to it.");
        }
        List<String> val = searchResults.get("orclNetDescString");
        if (val != null && val.size() == 1) {
            String attrVal = val.get(0);
            if (Strings.isNullOrEmpty(attrVal)) {
                throw new Exception("LDAP search failed. TNS record cannot be empty.");
            }
            return attrVal;
        } else {
            throw new Exception("Multiple LDAP search result cannot be used to resolve a TNS record.");
        }
    }

    /**
     * Callbacks other than onSearchResult do nothing; server failures still reach the caller
     * through the result code checked in throwPendingError.
     */
    @Override
    public void onServerCertificate(String certEncoded, String certSubject, String certIssuer, int status, String description) {
    }

    @Override
    public void onConnected(int statusCode, String description) {
    }

    @Override
    public void onConnectionStatus(String event, int statusCode, String description) {
    }

    @Override
    public void onDisconnected(int statusCode, String description) {
    }

    @Override
    public void onError(int errorCode, String description) {
    }

    @Override
    public void onExtendedResponse(int messageId, String dn, int resultCode, String description, String responseName, byte[] responseValue) {
    }

    @Override
    public void onLog(String level, String message, String logType) {
    }

    @Override
    public void onResult(int messageId, String dn, String description) {
    }

    @Override
    public void onSearchComplete(int messageId, String dn, int resultCode, String description) {
    }

    @Override
    public void onSearchPage(int messageId, String dn, int resultCode, String description) {
    }

    @Override
    public void onSearchPageRequest(int messageId, String dn, int resultCode, String description, boolean[] cancel) {
    }

    @Override
    public void onSearchResult(int messageId, String dn) {
        // The callback cannot throw checked exceptions, so a failure is kept in pendingError for
        // throwPendingError to raise after the search.
        try {
            fetchAttributes(messageId, dn);
        } catch (Exception e) {
            pendingError = new DriverException("LDAP Core Exception", "LDAP search failed.", e);
        }
    }

    @Override
    public void onSearchResultReference(int messageId, String ldapUrl) {
    }

    @Override
    public void onSslStatus(String message) {
    }

    @Override
    public void onClientCertificateRequest(String certIssuer, String certSubject, String certEncoded, String certStore, String certPassword) {
    }

    /**
     * Spaces are ignored when finding the scheme. A URI with no scheme, with nothing after
     * "scheme:", or with a scheme other than ldap or ldaps is rejected. The rest must yield a
     * server and a DN, and the port defaults to 389.
     */
    private void parseLdapUri(String tnsName) throws Exception {
        String scheme = Strings.getUriScheme(tnsName.replace(" ", ""));
        if (Strings.isNullOrEmpty(scheme) || scheme.length() + 1 >= tnsName.length() || !Strings.equalsIgnoreCase(scheme, "ldap") && !Strings.equalsIgnoreCase(scheme, "ldaps")) {
            throw new Exception("Incorrect LDAP Uri.");
        } else {
            Hashtable<String, String> params = Tables.toHashtable(Strings.matchPattern(tnsName.substring(scheme.length() + 1), "//${Server}:${Port}/${DN}"));

            if (!params.containsKey("server")) {
                throw new Exception("Unknown LDAP server address.");
            } else if (!params.containsKey("dn")) {
                throw new Exception("Unknown DN to search by LDAP server.");
            }
            this.serverHost = params.get("server");
            this.serverPort = params.containsKey("port") ? Strings.toInt(params.get("port"), 389) : 389;
            this.searchBase = params.get("dn");
            // A DN not starting with cn=, ignoring spaces and case, gets "cn=" prepended:
            // "orcl,cn=OracleContext" becomes "cn=orcl,cn=OracleContext", while "CN = orcl" is
            // kept.
            String cn = searchBase.replace(" ", "").toLowerCase();
            if (cn != null && !cn.startsWith("cn=")) {
                searchBase = "cn=" + searchBase;
            }

            // ldaps selects EXPLICIT and ldap selects NONE; connect passes this to resolveSslMode.
            this.sslMode = Strings.equalsIgnoreCase(scheme, "ldaps") ? "EXPLICIT" : "NONE";
        }
    }

    /**
     * The entry's DN is stored under the key "dn" next to its attributes.
     */
    private void fetchAttributes(int messageId, String dn) throws Exception {
        this.searchResults = new Hashtable<>();
        ArrayList<String> attr = new ArrayList<>();
        attr.add(dn);
        searchResults.put("dn", attr);

        String key = "";
        ArrayList<String> vals = new ArrayList<>();

        // Values following a named attribute belong to it until the next name appears
        for (int idx = 0; idx < ldapConnection.getAttributeCount(); idx++) {
            // Example: names orclNetDescString, empty, cn with values a, b, c give
            // orclNetDescString [a, b] and cn [c]; values before any name go under the empty key.
            if (!Strings.isNullOrEmpty(ldapConnection.getAttributeName(idx))) {
                if (vals.size() > 0) {
                    searchResults.put(key, vals);
                    vals = new ArrayList<>();
                }
                key = ldapConnection.getAttributeName(idx);
                // A ranged name such as "member;range=0-999" is stored as "member".
                if (key.contains(";range=")) {
                    key = key.substring(0, key.indexOf(';'));
                }
            }
            vals.add(ldapConnection.getAttributeValue(idx));
        }

        // Stores the last group, which the loop only saves when a new name appears.
        if (vals.size() > 0) {
            searchResults.put(key, vals);
        }
    }
}
