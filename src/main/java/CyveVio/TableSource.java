package CyveVio;

import java.util.List;

/**
 * An item of a FROM list: a table, a subquery, a table function, a join, or a source in
 * parentheses.
 */
class TableSource extends SqlNode {
    private enum Kind { Table, Subquery, TableFunction, Join, Parenthesized }

    private final Kind kind;
    private final String schema;
    private final String name;
    private final String alias;
    private SelectQuery query;
    private SqlList<SqlColumn> arguments;
    private TableSource inner;
    private Join join;

    private TableSource(Kind kind, String schema, String name, String alias) {
        this.kind = kind;
        this.schema = schema;
        this.name = name;
        this.alias = alias;
    }

    /** A table read by name; schema and alias may be null. */
    static TableSource table(String schema, String name, String alias) {
        return new TableSource(Kind.Table, schema, name, alias);
    }

    static TableSource subquery(SelectQuery query, String alias) {
        TableSource source = new TableSource(Kind.Subquery, null, null, alias);
        source.query = query;
        return source;
    }

    static TableSource tableFunction(String name, String alias, SqlColumn... arguments) {
        TableSource source = new TableSource(Kind.TableFunction, null, name, alias);
        source.arguments = new SqlList<SqlColumn>(List.of(arguments));
        return source;
    }

    /** left joinType JOIN right ON condition; the condition is SQL text and may be null. */
    static TableSource join(TableSource left, String joinType, TableSource right, String condition) {
        TableSource source = new TableSource(Kind.Join, null, null, null);
        source.inner = left;
        source.join = new Join(joinType, right, condition);
        return source;
    }

    static TableSource parenthesized(TableSource inner) {
        TableSource source = new TableSource(Kind.Parenthesized, null, null, null);
        source.inner = inner;
        return source;
    }

    boolean isTable() {
        return kind == Kind.Table;
    }

    boolean isSubquery() {
        return kind == Kind.Subquery;
    }

    boolean isTableFunction() {
        return kind == Kind.TableFunction;
    }

    boolean isJoin() {
        return kind == Kind.Join;
    }

    boolean isParenthesized() {
        return kind == Kind.Parenthesized;
    }

    /** Whether a join has a source on its right side. */
    boolean hasJoinedSource() {
        return join != null && join.getRight() != null;
    }

    Join getJoin() {
        return join;
    }

    /** The source inside the parentheses, or the left side of a join. */
    TableSource getInner() {
        return inner;
    }

    String getSchema() {
        return schema;
    }

    /** The table or function name. */
    String getName() {
        return name;
    }

    String getAlias() {
        return alias;
    }

    SelectQuery getQuery() {
        return query;
    }

    SqlList<SqlColumn> getArguments() {
        return arguments;
    }

    @Override
    public Object clone() {
        TableSource copy = (TableSource) super.clone();
        copy.query = query == null ? null : (SelectQuery) query.clone();
        copy.arguments = cloneAll(arguments);
        copy.inner = inner == null ? null : (TableSource) inner.clone();
        copy.join = join == null ? null : new Join(join.type, join.right == null ? null : (TableSource) join.right.clone(), join.condition);
        return copy;
    }

    /** The right side of a join, with the join type and the ON condition. */
    static final class Join {
        private final String type;
        private final TableSource right;
        private final String condition;

        Join(String type, TableSource right, String condition) {
            this.type = type;
            this.right = right;
            this.condition = condition;
        }

        /** INNER, LEFT, CROSS, ... */
        String getType() {
            return type;
        }

        TableSource getRight() {
            return right;
        }

        String getCondition() {
            return condition;
        }
    }
}
