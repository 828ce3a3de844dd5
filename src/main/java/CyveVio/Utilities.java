package CyveVio;

import java.io.InputStream;

/**
 * Static helpers of the driver entry: system properties, property names and logged values.
 */
public final class Utilities {
    private Utilities() {
    }

    /**
     * Reads the JVM system property on every call; def when it is not set.
     */
    public static String getSystemProperty(String name, String def) {
        return System.getProperty(name, def);
    }

    /**
     * Printable text of a property value. A stream is not read (the connection still needs it),
     * only named.
     */
    public static String toDisplayString(Object value) {
        if (value instanceof InputStream) {
            return "[" + value.getClass().getSimpleName() + "]";
        }
        return String.valueOf(value);
    }

    /**
     * The form in which one property value is logged: values the log options count as secret are masked.
     */
    public static String formatLogValue(String key, String value, LogOptions options) {
        if (options != null && options.isMasked(key)) {
            return LogOptions.MASK;
        }
        return value;
    }

    /**
     * Compares property names the way the driver normalises them: case, spaces and underscores do not count.
     */
    public static boolean namesEqual(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return normalizeName(a).equals(normalizeName(b));
    }

    /**
     * The normalised form of a property name: lower case, without spaces or underscores.
     */
    public static String normalizeName(String name) {
        return name.replace(" ", "").replace("_", "").toLowerCase();
    }
}
