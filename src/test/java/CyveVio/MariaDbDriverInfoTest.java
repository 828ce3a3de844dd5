/*
 * Checks that MariaDbDriverInfo names its driver class and that create returns a new
 * MariaDbDriverInfo, not the instance it was called on.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MariaDbDriverInfoTest {
    @Test
    void namesItsDriverAndMakesNewInstances() {
        MariaDbDriverInfo info = new MariaDbDriverInfo();
        assertEquals("cdata.jdbc.mariadb.MariaDBDriver", info.getDriverClassName());
        DriverInfo made = info.create();
        assertNotSame(info, made);
        assertEquals(MariaDbDriverInfo.class, made.getClass());
    }
}
