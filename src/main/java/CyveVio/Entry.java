package CyveVio;

import java.util.Objects;

/**
 * A binding of a key to a value. Two entries are equal when their key names and values are.
 */
class Entry {
    private final NodeKey key;
    private final Object value;

    Entry(NodeKey key, Object value) {
        this.key = key;
        this.value = value;
    }

    NodeKey getKey() {
        return key;
    }

    Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Entry)) {
            return false;
        }
        Entry other = (Entry) obj;
        return Objects.equals(key.getName(), other.key.getName()) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key.getName(), value);
    }
}
