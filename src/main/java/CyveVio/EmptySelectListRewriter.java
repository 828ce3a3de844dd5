/*
 * Rewrites a query whose source items include NoTableSelectListItem entries by wrapping it in a
 * nested query aliased mq1234567890. buildAliasMap pairs each column of the original select list
 * with the aliases collectAliases finds among those items. rewrite uses that map to build the
 * inner select list, recording aliases other than the column itself as mock columns. If the inner
 * list comes out empty, columns of the first plain table in the FROM list are expanded into it.
 * The source columns then form the outer select list, and the result is a NestedSelect carrying
 * the mock columns.
 */
package CyveVio;

import java.util.HashSet;
import java.util.List;

class EmptySelectListRewriter extends QueryRewriter {
    public EmptySelectListRewriter(RewriteContext context) {
        super(context);
    }

    @Override
    protected SqlNode rewrite(RewriteContext context, QueryAlias alias) throws Exception {
        // Returns null, leaving the query alone, when there are no such items or when the select
        // is compound.
        List sourceItems = context.getItems(ItemKind.NoTableSelectListItem);
        if (sourceItems != null && sourceItems.size() != 0) {
            if (context.getSelect() instanceof CompoundSelect) {
                return null;
            }
            QueryRewriter.AliasMap sourceAliases = buildAliasMap(context, sourceItems);
            SqlList childSelectItems = context.getSelect().getSelectList();
            SelectQuery childSelectCore = (SelectQuery) context.getSelect().clone();
            SqlList childSelectList = new SqlList();
            SqlList mockColumns = new SqlList();
            for (SqlColumn column : (SqlList<SqlColumn>) childSelectItems) {
                SqlList aliases = sourceAliases.get(column);
                // A column with no map entry is cloned as is; one whose alias list is empty
                // contributes nothing, which is how the inner list can end up empty.
                if (aliases == null) {
                    childSelectList.add((SqlColumn) column.clone());
                } else {
                    for (SqlColumn aliasColumn : (SqlList<SqlColumn>) aliases) {
                        if (aliasColumn != column) {
                            mockColumns.add(aliasColumn);
                        }
                        childSelectList.add(aliasColumn);
                    }
                }
            }
            boolean emptySelectList = childSelectList.size() == 0;
            SelectQuery mockSelectCore = new NestedSelect(childSelectCore, true, NestedSelect.Mode.Full);
            mockSelectCore.setSelectList(childSelectList);
            SelectQuery mock = wrapInSubquery(mockSelectCore, createAlias("mq1234567890"), null);
            SqlList mockSelectList = mock.getSelectList();
            if (emptySelectList) {
                if (Debug.enabled) {
                    Debug.log("\n[!!!] Mocking with nested query having an empty SELECT list.");
                }
                // The select list that wrapInSubquery produced is discarded here, so the outer
                // list holds only the source columns added below.
                mockSelectList.clear();
                TableSource table = findSelectableTableIn(mockSelectCore.getFromList());
                if (table != null) {
                    SqlList cols = ColumnExpander.expandColumns(context.getMetadata(), table);
                    childSelectList.addAll(cols);
                    if (Debug.enabled && cols != null && cols.size() > 0) {
                        SqlFormatter syntaxSqlFormatter = SqlFormatter.getInstance();
                        StringBuilder messageBuilder = new StringBuilder("[!!!] Empty SELECT list is expanded implicitly with:\"\n");
                        for (SqlColumn col : (SqlList<SqlColumn>) cols) {
                            messageBuilder.append("\t\tSqlColumn: ").append(syntaxSqlFormatter.format(col));
                            messageBuilder.append("\n");
                        }
                        Debug.log(messageBuilder.toString());
                    }
                }
            }
            // Items already added are skipped by equals and hashCode, and items that are not
            // SqlColumn are left out.
            HashSet addedItems = new HashSet();
            for (Object sourceItem : sourceItems) {
                if (sourceItem instanceof SqlColumn && !addedItems.contains(sourceItem)) {
                    mockSelectList.add((SqlColumn) sourceItem);
                    addedItems.add(sourceItem);
                }
            }
            NestedSelect result = new NestedSelect(mock, false, NestedSelect.Mode.None);
            result.getMockColumns().addAll(mockColumns);
            return result;
        }
        return null;
    }

    /**
     * Subqueries and table functions are never chosen. A join with no joined source is returned
     * itself; otherwise only its right side is searched. A parenthesized source is searched
     * inside, and anything else yields null.
     */
    private static TableSource findSelectableTable(TableSource node) {
        if (node != null && !node.isSubquery() && !node.isTableFunction()) {
            if (node.isTable()) {
                return node;
            }
            if (node.isJoin()) {
                if (!node.hasJoinedSource()) {
                    return node;
                }
                TableSource found = findSelectableTable(node.getJoin().getRight());
                if (found != null) {
                    return found;
                }
            }
            if (node.isParenthesized()) {
                TableSource found = findSelectableTable(node.getInner());
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the first source, in list order, for which findSelectableTable finds something, or
     * null for a null list or no match.
     */
    private static TableSource findSelectableTableIn(SqlList<TableSource> nodes) {
        if (nodes == null) {
            return null;
        }
        for (TableSource node : nodes) {
            TableSource found = findSelectableTable(node);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Every column of the original select list gets an entry, possibly an empty list.
     */
    private QueryRewriter.AliasMap buildAliasMap(RewriteContext context, List<Object> sourceList) throws Exception {
        SqlList childSelectItems = context.getSelect().getSelectList();
        QueryRewriter.AliasMap map = new QueryRewriter.AliasMap();
        for (SqlColumn column : (SqlList<SqlColumn>) childSelectItems) {
            SqlList aliases = new SqlList();
            collectAliases(column, sourceList, aliases, context, true);
            map.put(column, aliases);
        }
        return map;
    }
}
