/*
 * Callback contract with one method per kind of event: status, connect, warning, error, property,
 * flags, request, data, JSON info, code, result, entry and raw bytes. Each event arrives as plain
 * arguments and nothing is returned.
 */
package CyveVio;

public interface EventListener {
    void handleStatus(int statusCode, String message);

    void handleConnect(String host, int port, String user);

    void handleWarning(int warningCode, String message);

    void handleError(int errorCode, String errorMessage);

    void handleProperty(String key, String value);

    void handleFlags(String key, boolean[] value);

    void handleRequest(String posturl, String cookies, String postData, String referrer, String useragent, boolean xml);

    void handleData(byte[] data, String key, String value, String nullValue, boolean[] itemNulls);

    void handleInfo(String json);

    void handleCode(int statusCode);

    void handleResult(int resultCode);

    void handleEntry(String alg, int err, String data);

    void handleBytes(int alg, byte[] value, int valuetype, int length);

}
