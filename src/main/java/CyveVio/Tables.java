package CyveVio;

import java.util.Hashtable;
import java.util.Map;

/**
 * Table helpers.
 */
final class Tables {
    private Tables() {
    }

    /**
     * A Hashtable with the same entries as the map.
     */
    static <K, V> Hashtable<K, V> toHashtable(Map<K, V> map) {
        return new Hashtable<>(map);
    }
}
