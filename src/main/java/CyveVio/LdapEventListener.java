package CyveVio;

/**
 * Receives the events of an LdapClient. Events arrive on the thread that runs the client's
 * operation, before that operation returns.
 */
interface LdapEventListener {
    void onServerCertificate(String certEncoded, String certSubject, String certIssuer, int status, String description);

    void onConnected(int statusCode, String description);

    void onConnectionStatus(String event, int statusCode, String description);

    void onDisconnected(int statusCode, String description);

    void onError(int errorCode, String description);

    void onExtendedResponse(int messageId, String dn, int resultCode, String description, String responseName, byte[] responseValue);

    void onLog(String level, String message, String logType);

    void onResult(int messageId, String dn, String description);

    void onSearchComplete(int messageId, String dn, int resultCode, String description);

    void onSearchPage(int messageId, String dn, int resultCode, String description);

    void onSearchPageRequest(int messageId, String dn, int resultCode, String description, boolean[] cancel);

    /**
     * One entry found by a search; the client's attribute list holds that entry's attributes.
     */
    void onSearchResult(int messageId, String dn);

    void onSearchResultReference(int messageId, String ldapUrl);

    void onSslStatus(String message);

    void onClientCertificateRequest(String certIssuer, String certSubject, String certEncoded, String certStore, String certPassword);
}
