package CyveVio;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Converts values to the text the server reads and the server's text back to Java values. Date
 * patterns are read as DateTimeFormatter patterns, so "SSSSSSSSS" is a nine-digit fraction of the
 * second. Text in none of the patterns is read as "yyyy-MM-dd[ HH:mm:ss[.fraction]]".
 */
public class StringConverter {
    private static final DateTimeFormatter DEFAULT_FORMAT = new DateTimeFormatterBuilder()
            .appendPattern("uuuu-MM-dd").optionalStart().appendPattern(" HH:mm:ss").optionalStart()
            .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd().optionalEnd()
            .parseDefaulting(ChronoField.HOUR_OF_DAY, 0).toFormatter();

    private static final DateTimeFormatter DEFAULT_OUTPUT = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss.SSSSSSSSS");

    private boolean lenient = true;
    private String[] dateFormats = new String[0];
    private List<DateTimeFormatter> formatters = new ArrayList<DateTimeFormatter>();
    private DateTimeFormatter fallback = DEFAULT_FORMAT.withResolverStyle(ResolverStyle.LENIENT);

    public void setLenient(boolean value) {
        lenient = value;
        setDateFormats(dateFormats);
    }

    /**
     * The first pattern also formats dates for convert.
     */
    public void setDateFormats(String[] patterns) {
        dateFormats = patterns == null ? new String[0] : patterns;
        formatters = new ArrayList<DateTimeFormatter>();
        fallback = DEFAULT_FORMAT.withResolverStyle(lenient ? ResolverStyle.LENIENT : ResolverStyle.STRICT);
        for (String pattern : dateFormats) {
            // With a strict resolver "yyyy" would need an era, "uuuu" is the same year without one.
            formatters.add(DateTimeFormatter.ofPattern(pattern.replace("yyyy", "uuuu"))
                    .withResolverStyle(lenient ? ResolverStyle.LENIENT : ResolverStyle.STRICT));
        }
    }

    /**
     * The text for a value: null stays null, numbers in plain notation, booleans as 1 or 0 (the
     * server has no boolean column type), dates in the first date pattern.
     */
    public String convert(Object value) throws Exception {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return format(toLocalDateTime((Date) value));
        }
        if (value instanceof LocalDateTime) {
            return format((LocalDateTime) value);
        }
        return value.toString();
    }

    private String format(LocalDateTime value) {
        return (formatters.isEmpty() ? DEFAULT_OUTPUT : formatters.get(0)).format(value);
    }

    private static LocalDateTime toLocalDateTime(Date value) {
        if (value instanceof Timestamp) {
            return ((Timestamp) value).toLocalDateTime();
        }
        return new Timestamp(value.getTime()).toLocalDateTime();
    }

    /**
     * Reads the server's text as a value of the JDBC type: Integer for TINYINT, SMALLINT and INTEGER,
     * Long for BIGINT, Float for FLOAT and REAL, Double, BigDecimal, Boolean, and Date, Time or
     * Timestamp. Other types, and values that are not text, come back as they are.
     */
    public Object parse(Object raw, int jdbcType) throws Exception {
        if (!(raw instanceof String)) {
            return raw;
        }
        String text = ((String) raw).trim();
        try {
            switch (jdbcType) {
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                    return new BigDecimal(text).intValue();
                case Types.BIGINT:
                    return new BigDecimal(text).longValue();
                case Types.FLOAT:
                case Types.REAL:
                    return Float.valueOf(text);
                case Types.DOUBLE:
                    return Double.valueOf(text);
                case Types.NUMERIC:
                case Types.DECIMAL:
                    return new BigDecimal(text);
                case Types.BOOLEAN:
                case Types.BIT:
                    return text.equalsIgnoreCase("true") || (!text.equalsIgnoreCase("false") && new BigDecimal(text).signum() != 0);
                case Types.DATE:
                    return java.sql.Date.valueOf(parseDateTime(text).toLocalDate());
                case Types.TIME:
                    return Time.valueOf(parseDateTime(text).toLocalTime());
                case Types.TIMESTAMP:
                    return Timestamp.valueOf(parseDateTime(text));
                default:
                    return raw;
            }
        } catch (NumberFormatException | DateTimeParseException e) {
            throw new ConversionException("Cannot convert '" + raw + "' to the JDBC type " + jdbcType + ".");
        }
    }

    private LocalDateTime parseDateTime(String text) {
        for (DateTimeFormatter formatter : formatters) {
            try {
                return LocalDateTime.parse(text, formatter);
            } catch (DateTimeParseException e) {
                // try the next pattern
            }
        }
        return LocalDateTime.parse(text, fallback);
    }
}
