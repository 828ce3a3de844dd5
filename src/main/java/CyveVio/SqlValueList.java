package CyveVio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A row value: a named list of values of one SQL type. It may stand for a target value, which then
 * takes the index the row is bound to.
 */
class SqlValueList extends SqlValue implements Iterable<SqlValue> {
    private final String name;
    private final SqlType type;
    private final List<SqlValue> values = new ArrayList<SqlValue>();
    private SqlValue target;

    SqlValueList(String name, SqlType type) {
        super(null);
        this.name = name;
        this.type = type;
    }

    void add(SqlValue value) {
        values.add(value);
    }

    SqlValue getTarget() {
        return target;
    }

    void setTarget(SqlValue target) {
        this.target = target;
    }

    @Override
    public Iterator<SqlValue> iterator() {
        return values.iterator();
    }

    /**
     * Compares element by element; a shorter row that matches so far comes first. A single value
     * is compared as a row of one.
     */
    @Override
    int compareWith(SqlValue other, CompareOptions options) {
        Iterator<SqlValue> mine = iterator();
        Iterator<SqlValue> theirs = other instanceof SqlValueList ? ((SqlValueList) other).iterator() : List.of(other).iterator();
        while (mine.hasNext() && theirs.hasNext()) {
            SqlValue a = mine.next();
            SqlValue b = theirs.next();
            int result = a == null || b == null ? compareValues(a, b, options) : a.compareWith(b, options);
            if (result != 0) {
                return result;
            }
        }
        return mine.hasNext() ? 1 : theirs.hasNext() ? -1 : 0;
    }

    /** Agrees with compareWith when case matters. */
    @Override
    public int hashCode() {
        int hashCode = 1;
        for (SqlValue value : values) {
            hashCode = 31 * hashCode + (value == null ? 0 : value instanceof SqlValueList ? value.hashCode() : hashValue(value.getValue()));
        }
        return hashCode;
    }
}
