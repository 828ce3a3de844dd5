package CyveVio;

import java.util.HashMap;
import java.util.List;

/**
 * Base of the rewriters that turn a select into another one that the server can run.
 */
abstract class QueryRewriter {
    protected final RewriteContext context;

    protected QueryRewriter(RewriteContext context) {
        this.context = context;
    }

    /** The node that replaces the select of the context, or null to leave it as it is. */
    protected abstract SqlNode rewrite(RewriteContext context, QueryAlias alias) throws Exception;

    /**
     * Builds SELECT cols FROM (inner) alias, where null cols selects every column of inner (*).
     * The select list of the result is a new, live list.
     */
    protected SelectQuery wrapInSubquery(SelectQuery inner, QueryAlias alias, SqlList cols) {
        SqlList<SqlColumn> selectList = new SqlList<SqlColumn>();
        if (cols == null) {
            selectList.add(new SqlColumn(null, "*", null));
        } else {
            selectList.addAll(cols);
        }
        SqlList<TableSource> fromList = new SqlList<TableSource>();
        fromList.add(TableSource.subquery(inner, alias.getName()));
        return new SelectQuery(selectList, fromList);
    }

    protected QueryAlias createAlias(String name) {
        return new QueryAlias(name);
    }

    /**
     * Appends to out the columns through which a query below must yield col. For a column that is
     * one of the source items, those are the columns its function arguments read, at any depth
     * (none for an item that reads no column); any other column yields itself when includeSelf is
     * set. A column already in out is not added again.
     */
    protected void collectAliases(SqlColumn col, List<Object> sourceItems, SqlList out, RewriteContext context, boolean includeSelf) {
        if (sourceItems.contains(col)) {
            addReadColumns(col, out);
        } else if (includeSelf && !out.contains(col)) {
            out.add(col);
        }
    }

    private static void addReadColumns(SqlColumn item, SqlList out) {
        if (item.getArguments() == null) {
            return;
        }
        for (SqlColumn argument : item.getArguments()) {
            if (argument.getArguments() != null) {
                addReadColumns(argument, out);
            } else if (!out.contains(argument)) {
                out.add(argument);
            }
        }
    }

    /** The columns an inner query yields for each column of a select list. */
    static class AliasMap extends HashMap<SqlColumn, SqlList> {
    }
}
