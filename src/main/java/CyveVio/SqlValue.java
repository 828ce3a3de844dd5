package CyveVio;

import java.math.BigDecimal;

/**
 * A value of a SQL expression, with the index of the column or parameter it is bound to.
 */
class SqlValue {
    private final Object value;
    private int index = -1;

    SqlValue(Object value) {
        this.value = value;
    }

    Object getValue() {
        return value;
    }

    /** The bound index, -1 while unbound. */
    int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Orders this value against another: null first, numbers by their numeric value whatever
     * their class, strings ignoring case when the options say so, other values of one class by
     * their natural order, and values of different classes by class name. A row value is compared
     * as a row.
     */
    int compareWith(SqlValue other, CompareOptions options) {
        if (other instanceof SqlValueList) {
            return -other.compareWith(this, options);
        }
        return compareValues(value, other.getValue(), options);
    }

    static int compareValues(Object a, Object b, CompareOptions options) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return decimal(a).compareTo(decimal(b));
        }
        if (a instanceof String && b instanceof String && options != null && options.isCaseInsensitive()) {
            // Lowercased as RowValueKey lowercases for its hash, so that the two agree.
            return ((String) a).toLowerCase().compareTo(((String) b).toLowerCase());
        }
        if (a.getClass() != b.getClass() || !(a instanceof Comparable)) {
            return a.getClass().getName().compareTo(b.getClass().getName());
        }
        return ((Comparable) a).compareTo(b);
    }

    /** A hash that agrees with compareValues when case matters: equal numbers hash alike. */
    static int hashValue(Object value) {
        if (value instanceof Number) {
            return decimal(value).stripTrailingZeros().hashCode();
        }
        return value == null ? 0 : value.hashCode();
    }

    private static BigDecimal decimal(Object number) {
        return number instanceof BigDecimal ? (BigDecimal) number : new BigDecimal(number.toString());
    }
}
