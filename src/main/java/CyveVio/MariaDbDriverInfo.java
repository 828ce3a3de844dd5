/*
 * Driver descriptor whose create returns a new instance and whose driver class name is a fixed
 * string.
 */
package CyveVio;

class MariaDbDriverInfo extends BaseDriverInfo {

    @Override
    public String getDriverClassName() {
        return "cdata.jdbc.mariadb.MariaDBDriver";
    }

    @Override
    protected DriverInfo create() {
        return new MariaDbDriverInfo();
    }

}
