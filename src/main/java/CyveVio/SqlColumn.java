package CyveVio;

import java.util.List;
import java.util.Objects;

/**
 * An item of a select list: a column, possibly qualified by its table, or "*", or a function call
 * over other items; each with an optional alias. Two items are equal when they are written alike.
 */
class SqlColumn extends SqlNode {
    private final String table;
    private final String name;
    private final String alias;
    private SqlList<SqlColumn> arguments;

    /** A column reference; table and alias may be null. */
    SqlColumn(String table, String name, String alias) {
        this.table = table;
        this.name = name;
        this.alias = alias;
    }

    /** A call of the named function. */
    static SqlColumn call(String function, String alias, SqlColumn... arguments) {
        SqlColumn call = new SqlColumn(null, function, alias);
        call.arguments = new SqlList<SqlColumn>(List.of(arguments));
        return call;
    }

    String getTable() {
        return table;
    }

    /** The column name, "*", or the function name of a call. */
    String getName() {
        return name;
    }

    String getAlias() {
        return alias;
    }

    /** The arguments of a function call; null for a column. */
    SqlList<SqlColumn> getArguments() {
        return arguments;
    }

    @Override
    public Object clone() {
        SqlColumn copy = (SqlColumn) super.clone();
        copy.arguments = cloneAll(arguments);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SqlColumn)) {
            return false;
        }
        SqlColumn other = (SqlColumn) obj;
        return Objects.equals(table, other.table) && Objects.equals(name, other.name)
                && Objects.equals(alias, other.alias) && Objects.equals(arguments, other.arguments);
    }

    @Override
    public int hashCode() {
        return Objects.hash(table, name, alias, arguments);
    }
}
