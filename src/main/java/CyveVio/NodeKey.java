package CyveVio;

/**
 * A key of a value map: the name of the table (or alias) a value belongs to, and the index of that
 * table in the plan once it is known.
 */
class NodeKey {
    private final String name;
    private int index = -1;

    NodeKey(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    /** The table's index, -1 while unknown. */
    int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }
}
