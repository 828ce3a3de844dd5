/*
 * Produces the SQL sent to the server in two ways: the static format can rewrite dictionary view
 * names from ALL_ to DBA_, and the instance format prints a syntax tree. Printing is recursive:
 * append dispatches on the node's class, appendSource handles FROM items, and appendList writes
 * comma-separated lists, all into the one StringBuilder of a single format call.
 */
package CyveVio;

import java.util.regex.Pattern;

/**
 * Turns query text and syntax nodes into the SQL that is sent to the server.
 */
public class SqlFormatter {
    /**
     * Matches ALL_ only where a word starts and an identifier follows; the lookahead keeps the
     * rest of the name, so ALL_USERS becomes DBA_USERS while XALL_USERS is left alone.
     */
    private static final Pattern ALL_VIEW = Pattern.compile("\\bALL_(?=[A-Za-z0-9_$#]+\\b)");
    private static final SqlFormatter INSTANCE = new SqlFormatter();

    /** The formatter that prints syntax nodes. */
    public static SqlFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * With useDbaViews set, the dictionary views ALL_xxx are read as DBA_xxx; else the text is kept.
     */
    public static String format(String sql, boolean useDbaViews) {
        if (!useDbaViews || sql == null) {
            return sql;
        }
        return ALL_VIEW.matcher(sql).replaceAll("DBA_");
    }

    /**
     * Prints a syntax node as SQL text. Names are written as they are held; an alias of a select
     * item follows AS, an alias of a FROM item follows a space.
     */
    public String format(SqlNode node) {
        StringBuilder out = new StringBuilder();
        append(out, node);
        return out.toString();
    }

    private void append(StringBuilder out, SqlNode node) {
        if (node instanceof CompoundSelect) {
            CompoundSelect compound = (CompoundSelect) node;
            append(out, compound.getFirst());
            out.append(' ').append(compound.getOperator()).append(' ');
            append(out, compound.getSecond());
        } else if (node instanceof SelectQuery) {
            SelectQuery select = (SelectQuery) node;
            appendList(out.append("SELECT "), select.getSelectList());
            // A select with a null or empty FROM list prints as just its select list, for example
            // SELECT 1.
            if (select.getFromList() != null && !select.getFromList().isEmpty()) {
                appendList(out.append(" FROM "), select.getFromList());
            }
        } else if (node instanceof SqlColumn) {
            SqlColumn column = (SqlColumn) node;
            if (column.getTable() != null) {
                out.append(column.getTable()).append('.');
            }
            out.append(column.getName());
            if (column.getArguments() != null) {
                // A call named COUNT with one star argument and alias n prints as COUNT(*) AS n.
                appendList(out.append('('), column.getArguments()).append(')');
            }
            if (column.getAlias() != null) {
                out.append(" AS ").append(column.getAlias());
            }
        } else {
            // Any node that is not a compound, a select or a column must be a TableSource; another
            // class fails this cast.
            appendSource(out, (TableSource) node);
        }
    }

    private void appendSource(StringBuilder out, TableSource source) {
        if (source.isJoin()) {
            append(out, source.getInner());
            out.append(' ').append(source.getJoin().getType()).append(" JOIN ");
            append(out, source.getJoin().getRight());
            if (source.getJoin().getCondition() != null) {
                out.append(" ON ").append(source.getJoin().getCondition());
            }
            // A join ends after its right side or ON condition; the alias step below is skipped
            // for it.
            return;
        }
        if (source.isSubquery()) {
            append(out.append('('), source.getQuery());
            out.append(')');
        } else if (source.isParenthesized()) {
            append(out.append('('), source.getInner());
            out.append(')');
        } else {
            if (source.getSchema() != null) {
                out.append(source.getSchema()).append('.');
            }
            out.append(source.getName());
            if (source.isTableFunction()) {
                appendList(out.append('('), source.getArguments()).append(')');
            }
        }
        // The alias follows a subquery, a parenthesized source or a plain table alike.
        if (source.getAlias() != null) {
            out.append(' ').append(source.getAlias());
        }
    }

    private StringBuilder appendList(StringBuilder out, SqlList<? extends SqlNode> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            // Separators go only between items, so an empty list writes nothing.
            if (i > 0) {
                out.append(", ");
            }
            append(out, nodes.get(i));
        }
        return out;
    }
}
