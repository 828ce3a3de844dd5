package CyveVio;

/**
 * The property tables of the products that host the driver. PRODUCTS[0] is the driver's own
 * product; the others are the lowercase prefixes that a product puts before the JDBC URL.
 */
public final class PropertyTables {
    public static final String[] PRODUCTS = { "oracleoci", "sync", "cloudhub", "enterprisehub", "odbc" };

    private PropertyTables() {
    }

    /**
     * A fresh cursor over the table of the named product, ignoring case. The ODBC product has its
     * own table (its rows map ODBC SQL_ types); every other name gets the driver's own table.
     */
    public static PropertyTable forProduct(String name) {
        ConnectionPropertySource source = OciConnectionProperties.instance;
        if ("odbc".equalsIgnoreCase(name)) {
            source = OdbcConnectionProperties.instance;
        }
        return new PropertyTable(source.getProperties());
    }
}
