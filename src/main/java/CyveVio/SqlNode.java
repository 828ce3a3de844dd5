package CyveVio;

/**
 * A node of a SQL syntax tree. A clone copies the whole subtree, so that it can be changed alone.
 */
abstract class SqlNode implements Cloneable {
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A list holding a clone of each node of the given list; null stays null. */
    static <T extends SqlNode> SqlList<T> cloneAll(SqlList<T> nodes) {
        if (nodes == null) {
            return null;
        }
        SqlList<T> copy = new SqlList<T>();
        for (T node : nodes) {
            copy.add((T) node.clone());
        }
        return copy;
    }
}
