package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class StringConverterTest {
    private static StringConverter nativeConverter() {
        StringConverter converter = new StringConverter();
        converter.setLenient(false);
        converter.setDateFormats(new String[] { "yyyy-MM-dd HH:mm:ss.SSSSSSSSS" });
        return converter;
    }

    @Test
    void nineFractionDigitsAreNanoseconds() throws Exception {
        StringConverter converter = nativeConverter();
        Timestamp value = (Timestamp) converter.parse("2020-01-02 03:04:05.123456789", 93);
        assertEquals(Timestamp.valueOf("2020-01-02 03:04:05.123456789"), value);
        assertEquals("2020-01-02 03:04:05.123456789", converter.convert(value));
        assertEquals(java.sql.Date.valueOf("2020-01-02"), converter.parse("2020-01-02 03:04:05.000000000", 91));
        assertEquals(Timestamp.valueOf("2020-01-02 00:00:00"), converter.parse("2020-01-02", 93));
    }

    @Test
    void strictConverterRejectsImpossibleDates() {
        assertThrows(ConversionException.class, () -> nativeConverter().parse("2020-02-30 00:00:00.000000000", 93));
    }

    @Test
    void numbersAndBooleansConvertBothWays() throws Exception {
        StringConverter converter = nativeConverter();
        assertEquals(1500.0, converter.parse("1.5E+3", 8));
        assertEquals(42L, converter.parse("42", -5));
        assertEquals(7, converter.parse("7", 5));
        assertEquals(Boolean.FALSE, converter.parse("0", 16));
        assertEquals("1000", converter.convert(new BigDecimal("1E+3")));
        assertEquals("1", converter.convert(Boolean.TRUE));
        assertThrows(ConversionException.class, () -> converter.parse("x", 4));
    }
}
