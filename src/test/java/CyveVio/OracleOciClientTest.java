/*
 * Checks OracleOciClient's static helpers that turn server column descriptions into java.sql.Types
 * codes. They narrow scale-zero NUMBER columns by precision, fill in a default precision, look up
 * type names and map the codes on to OCI codes. The expected numbers follow java.sql.Types, for
 * example 3 DECIMAL, -6 TINYINT, 5 SMALLINT, 4 INTEGER, -5 BIGINT, 12 VARCHAR and 93 TIMESTAMP.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OracleOciClientTest {
    @Test
    void downcastNumbersNarrowsScaleZeroNumbersByPrecision() {
        // Precision 2 gives TINYINT, 4 gives SMALLINT, 9 gives INTEGER, and 10 and 18 give BIGINT.
        // At 19 the column stays DECIMAL.
        assertEquals(-6, OracleOciClient.mapNumberType(3, 2, 0, true));
        assertEquals(5, OracleOciClient.mapNumberType(3, 4, 0, true));
        assertEquals(4, OracleOciClient.mapNumberType(3, 9, 0, true));
        assertEquals(-5, OracleOciClient.mapNumberType(3, 10, 0, true));
        assertEquals(-5, OracleOciClient.mapNumberType(3, 18, 0, true));
        assertEquals(3, OracleOciClient.mapNumberType(3, 19, 0, true));
        // A nonzero scale, a false downcast flag or a type other than DECIMAL leaves the type as
        // it was given.
        assertEquals(3, OracleOciClient.mapNumberType(3, 5, 2, true));
        assertEquals(3, OracleOciClient.mapNumberType(3, 5, 0, false));
        assertEquals(12, OracleOciClient.mapNumberType(12, 2, 0, true));
    }

    @Test
    void unconstrainedNumberTakesDefaultPrecisionAndStaysDecimal() {
        // A NUMBER without precision is described with precision 0 and scale -127.
        int precision = OracleOciClient.applyDefaultPrecision(0, 3);
        // The -127 scale becomes 0, so with precision 38 the column passes the scale check. It
        // still stays DECIMAL because 38 is above 18.
        int scale = OracleOciClient.normalizeNull(-127);
        assertEquals(38, precision);
        assertEquals(0, scale);
        assertEquals(3, OracleOciClient.mapNumberType(3, precision, scale, true));
        // The default fills only a zero precision on a DECIMAL column. A VARCHAR column or an
        // explicit precision is kept as it is.
        assertEquals(0, OracleOciClient.applyDefaultPrecision(0, 12));
        assertEquals(7, OracleOciClient.applyDefaultPrecision(7, 3));
    }

    @Test
    void typeTableMapsServerTypesToJdbcTypes() {
        // Type names match without regard to case, and both an unknown name and null give -99.
        assertEquals(3, OracleOciClient.typeCodeOf("number"));
        assertEquals(12, OracleOciClient.typeCodeOf("VARCHAR2"));
        assertEquals(93, OracleOciClient.typeCodeOf("DATE"));
        assertEquals(93, OracleOciClient.typeCodeOf("TIMESTAMP WITH TIME ZONE"));
        assertEquals(2005, OracleOciClient.typeCodeOf("CLOB"));
        assertEquals(2004, OracleOciClient.typeCodeOf("BLOB"));
        assertEquals(-2, OracleOciClient.typeCodeOf("RAW"));
        assertEquals(-99, OracleOciClient.typeCodeOf("NO_SUCH_TYPE"));
        assertEquals(-99, OracleOciClient.typeCodeOf(null));
        assertEquals(8, OracleOciClient.toOciType(-5));
        assertEquals(12, OracleOciClient.toOciType(93));
        assertEquals(1, OracleOciClient.toOciType(2005));
        assertEquals(108, OracleOciClient.toOciType(2002));
        // The CLOB name, given here in lower case, takes the given size, while VARCHAR2 keeps 0.
        assertEquals(2000, OracleOciClient.applyLobSize(0, "clob", 2000));
        assertEquals(0, OracleOciClient.applyLobSize(0, "VARCHAR2", 2000));
    }
}
