package CyveVio;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Null-safe string helpers shared by the driver's core.
 */
public final class Strings {
    private Strings() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Two nulls are equal; a null never equals a non-null string.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Splits on every occurrence of sep. Trimmed parts that end up empty are dropped. Null gives null.
     */
    public static String[] split(String s, boolean trim, String sep) {
        if (s == null) {
            return null;
        }
        ArrayList<String> parts = new ArrayList<>();
        for (String part : s.split(Pattern.quote(sep), -1)) {
            if (trim) {
                part = part.trim();
            }
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Gives an identifier in dictionary case: a quoted or bracketed name loses its quotes and
     * keeps its case, an unquoted name is upper-cased.
     */
    public static String normalize(String name) {
        if (name == null) {
            return null;
        }
        String s = name.trim();
        if (s.length() >= 2 && ((s.startsWith("\"") && s.endsWith("\"")) || (s.startsWith("[") && s.endsWith("]")))) {
            return s.substring(1, s.length() - 1);
        }
        return s.toUpperCase(Locale.ROOT);
    }

    /**
     * Empty text gives the default; true/yes/on/1 and false/no/off/0 are read ignoring case.
     */
    public static boolean toBoolean(String s, boolean def) throws ConversionException {
        if (isBlank(s)) {
            return def;
        }
        String v = s.trim().toLowerCase(Locale.ROOT);
        if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1")) {
            return true;
        }
        if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0")) {
            return false;
        }
        throw new ConversionException("Cannot convert '" + s + "' to a boolean value.");
    }

    /**
     * Null, empty or non-numeric text gives the default.
     */
    public static int toInt(String s, int def) {
        if (isBlank(s)) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * MessageFormat-style formatting with {0}, {1}, ... placeholders.
     */
    public static String format(String pattern, Object... args) {
        return MessageFormat.format(pattern, args);
    }

    public static boolean contains(String[] values, String value, boolean ignoreCase) {
        if (values == null) {
            return false;
        }
        for (String v : values) {
            if (ignoreCase ? equalsIgnoreCase(v, value) : (v == null ? value == null : v.equals(value))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The message of an error, or its class name when it has none.
     */
    public static String describeError(Throwable e) {
        if (e == null) {
            return "";
        }
        String message = e.getMessage();
        return isNullOrEmpty(message) ? e.getClass().getName() : message;
    }

    /**
     * Case-insensitive match of the whole text against a pattern in which '*' stands for any run of
     * characters and '?' for one character.
     */
    public static boolean matches(String pattern, String text) {
        if (pattern == null || text == null) {
            return false;
        }
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
    }

    public static String osName() {
        return System.getProperty("os.name", "");
    }

    /**
     * The text before the first ':', or null when there is none.
     */
    public static String getUriScheme(String uri) {
        if (uri == null) {
            return null;
        }
        int i = uri.indexOf(':');
        return i < 0 ? null : uri.substring(0, i);
    }

    /**
     * Matches the input against a pattern with ${Name} fields and gives each field's text under its
     * lower-cased name. Literal text between fields must appear as written; a field may be empty,
     * or be left out together with the literal text before it, and is then absent from the map.
     * No match gives an empty map.
     */
    public static Map<String, String> matchPattern(String input, String pattern) {
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null || pattern == null) {
            return result;
        }
        ArrayList<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        Matcher field = Pattern.compile("\\$\\{([^}]+)\\}").matcher(pattern);
        int last = 0;
        while (field.find()) {
            String group = field.end() == pattern.length() ? "(.*)" : "(.*?)";
            regex.append(field.start() == last ? group : "(?:" + Pattern.quote(pattern.substring(last, field.start())) + group + ")?");
            names.add(field.group(1).toLowerCase(Locale.ROOT));
            last = field.end();
        }
        regex.append(Pattern.quote(pattern.substring(last)));
        Matcher m = Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(input);
        if (m.matches()) {
            for (int i = 0; i < names.size(); i++) {
                if (m.group(i + 1) != null) {
                    result.put(names.get(i), m.group(i + 1));
                }
            }
        }
        return result;
    }
}
