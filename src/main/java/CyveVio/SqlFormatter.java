package CyveVio;

import java.util.regex.Pattern;

/**
 * Turns query text and syntax nodes into the SQL that is sent to the server.
 */
public class SqlFormatter {
    private static final Pattern ALL_VIEW = Pattern.compile("\\bALL_(?=[A-Za-z0-9_$#]+\\b)");

    /**
     * With useDbaViews set, the dictionary views ALL_xxx are read as DBA_xxx; else the text is kept.
     */
    public static String format(String sql, boolean useDbaViews) {
        if (!useDbaViews || sql == null) {
            return sql;
        }
        return ALL_VIEW.matcher(sql).replaceAll("DBA_");
    }
}
