package CyveVio;

/**
 * Builds the connect string for a connection that uses a wallet. A connect descriptor gets a
 * SECURITY section naming the wallet folder; an easy-connect address ("host[:port]/service", or the
 * server, port and service) becomes a "tcps://" address with the wallet_location parameter; a bare
 * TNS alias is kept, since its entry names its own wallet.
 */
public final class ConnectStringBuilder {
    private ConnectStringBuilder() {
    }

    public static String build(String dataSource, String server, String port, String service, String wallet) {
        String address;
        if (!Strings.isNullOrEmpty(dataSource)) {
            String ds = dataSource.trim();
            if (ds.startsWith("(")) {
                int end = ds.lastIndexOf(')');
                return ds.substring(0, end) + "(SECURITY=(MY_WALLET_DIRECTORY=" + wallet + "))" + ds.substring(end);
            }
            if (ds.indexOf('/') < 0 && ds.indexOf(':') < 0) {
                return ds;
            }
            address = ds.contains("://") ? ds : "tcps://" + ds;
        } else {
            StringBuilder sb = new StringBuilder("tcps://").append(server == null ? "" : server);
            if (!Strings.isNullOrEmpty(port)) {
                sb.append(':').append(port);
            }
            address = sb.append('/').append(service == null ? "" : service).toString();
        }
        return address + (address.indexOf('?') < 0 ? '?' : '&') + "wallet_location=" + wallet;
    }
}
