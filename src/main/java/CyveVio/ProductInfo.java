package CyveVio;

import java.net.InetAddress;
import java.security.CodeSource;

/**
 * Facts about the driver as a product, looked up by field name. A field that has no value here is "".
 */
public final class ProductInfo {
    /** The product number the runtime key is checked for. */
    public static final int PRODUCT_ID = 14;

    private static volatile LogOptions logOptions;

    private ProductInfo() {
    }

    public static String get(String field) {
        String value = null;
        switch (field) {
            case "Product":
                value = "OracleOci JDBC Driver";
                break;
            case "Version":
                value = "23.0";
                break;
            case "Datasource":
                value = "Oracle OCI";
                break;
            case "RealDB":
                value = "Oracle";
                break;
            case "Environment":
                value = "Java " + System.getProperty("java.version", "");
                break;
            case "NodeId":
                value = hostName();
                break;
            case "Location":
                CodeSource source = ProductInfo.class.getProtectionDomain().getCodeSource();
                value = source == null || source.getLocation() == null ? "" : source.getLocation().toString();
                break;
            case "License":
                value = Licensing.findKey(PRODUCT_ID, ProductInfo.class, new int[1]) == null ? "Unlicensed" : "Licensed";
                break;
            default:
                break;
        }
        return value == null ? "" : value;
    }

    /**
     * How connection property values are logged, read from the driver's own property table.
     */
    public static LogOptions getLogOptions() {
        if (logOptions == null) {
            logOptions = new LogOptions(PropertyTables.forProduct(PropertyTables.PRODUCTS[0]));
        }
        return logOptions;
    }

    private static String hostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "";
        }
    }
}
