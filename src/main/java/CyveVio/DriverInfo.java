package CyveVio;

/**
 * Describes a JDBC driver by the name of its class.
 */
interface DriverInfo {
    String getDriverClassName();
}
