package CyveVio;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Parses connection strings of the form {@code Key=Value;Key2=Value2}. A pair splits on its first
 * '=', so a value may hold '=' itself, as a TNS descriptor {@code (DESCRIPTION=(ADDRESS=...))} does.
 * A value in single or double quotes may also hold ';' (a doubled quote stands for one quote).
 * Keys keep their case; every value is a String.
 */
public final class ConnectionStringParser {
    private ConnectionStringParser() {
    }

    /**
     * The pairs of the connection string by key; a later pair replaces an earlier one with the same key.
     */
    public static Hashtable<String, Object> parse(String connStr) throws SQLException {
        Hashtable<String, Object> result = new Hashtable<>();
        for (String[] pair : pairs(connStr)) {
            result.put(pair[0], pair[1]);
        }
        return result;
    }

    /**
     * The key and value of each pair, in the order written.
     */
    static List<String[]> pairs(String s) throws SQLException {
        List<String[]> pairs = new ArrayList<>();
        int n = s == null ? 0 : s.length();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            if (c == ';' || Character.isWhitespace(c)) {
                i++;
                continue;
            }
            int eq = s.indexOf('=', i);
            int semi = s.indexOf(';', i);
            if (eq < 0 || (semi >= 0 && semi < eq)) {
                throw malformed(i, "a key without '='");
            }
            String key = s.substring(i, eq).trim();
            if (key.isEmpty()) {
                throw malformed(i, "an empty key");
            }
            int j = eq + 1;
            while (j < n && s.charAt(j) != ';' && Character.isWhitespace(s.charAt(j))) {
                j++;
            }
            if (j < n && (s.charAt(j) == '"' || s.charAt(j) == '\'')) {
                char quote = s.charAt(j);
                StringBuilder value = new StringBuilder();
                int k = j + 1;
                boolean closed = false;
                while (k < n) {
                    char d = s.charAt(k++);
                    if (d != quote) {
                        value.append(d);
                    } else if (k < n && s.charAt(k) == quote) {
                        value.append(quote);
                        k++;
                    } else {
                        closed = true;
                        break;
                    }
                }
                if (!closed) {
                    throw malformed(j, "a quoted value that is not closed");
                }
                while (k < n && Character.isWhitespace(s.charAt(k))) {
                    k++;
                }
                if (k < n && s.charAt(k) != ';') {
                    throw malformed(k, "text after a quoted value");
                }
                pairs.add(new String[] { key, value.toString() });
                i = k;
            } else {
                int end = semi < 0 ? n : semi;
                pairs.add(new String[] { key, s.substring(eq + 1, end) });
                i = end;
            }
        }
        return pairs;
    }

    private static SQLException malformed(int position, String what) {
        return new SQLException("Malformed connection string: " + what + " at character " + (position + 1) + ".");
    }
}
