/*
 * Checks how ValueMap merges and prunes node values against another map, gives an index to keys
 * named after a table, and keeps only keys whose values resolve in a given mode. Each NodeValue
 * holds zero or more EntryList paths. The resolved helper prints each value's key name with what
 * the value resolves to. The last test checks that EntrySet drops equal entries.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import org.junit.jupiter.api.Test;

class ValueMapTest {
    private final Options options = new Options(true);
    private final NodeKey a = new NodeKey("A");
    private final NodeKey b = new NodeKey("b");

    private static EntryList path(NodeKey key, Object value) {
        return new EntryList(new Entry(key, value));
    }

    /**
     * Joins key names and resolved values with spaces, in the map's iteration order.
     */
    private static String resolved(ValueMap map, Mode mode) {
        StringBuilder text = new StringBuilder();
        for (NodeValue value : map.values()) {
            text.append(value.getKey().getName()).append('=').append(value.resolve(mode)).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    void propagatesAndOptimizesAgainstIncomingMap() throws Exception {
        ValueMap local = new ValueMap(a, new NodeValue(a, path(a, 1)), options);
        // The incoming entry sits under a separate key named a but holds a value keyed by A, and
        // it still merges with the local A.
        ValueMap incoming = new ValueMap(new NodeKey("a"), new NodeValue(a, path(a, 2)), options);
        incoming.put(b, new NodeValue(b, path(b, 1)));

        // Propagation merges both values of A into a list and brings b over from the incoming map.
        assertEquals("A=[1, 2] b=1", resolved(local.propagate(incoming, Mode.ValuePropagation, null), Mode.Optimized));
        // Optimizing against the incoming map, whose A holds a different value, leaves only b.
        assertEquals("b=1", resolved(local.optimize(incoming, Mode.Optimized, null), Mode.Optimized));
        // Without an incoming map, the local value stays.
        assertEquals("A=1", resolved(local.optimize(null, Mode.Optimized, null), Mode.Optimized));
        // No value left gives null rather than an empty map.
        assertNull(local.optimize(new ValueMap(a, new NodeValue(a, path(a, 2)), options), Mode.Optimized, null));
        // A value with no paths leaves nothing to propagate.
        assertNull(new ValueMap(a, new NodeValue(a), options).propagate(null, Mode.ValuePropagation, null));
        // These methods do not accept the Disabled mode.
        assertThrows(IllegalArgumentException.class, () -> local.propagate(null, Mode.Disabled, null));
    }

    @Test
    void setsIndexOfKeysNamedAfterTable() throws Exception {
        NodeKey orders = new NodeKey("ORDERS");
        NodeKey ordersInPath = new NodeKey("orders");
        // The lower-case orders key sits inside a path, not as a map key.
        EntryList joined = new EntryList(new Entry(b, 1), new Entry(ordersInPath, 5));
        ValueMap map = new ValueMap(b, new NodeValue(b, joined), options);
        map.put(orders, new NodeValue(orders, path(orders, 2)));
        map.setIndexFor(new RootNode(null, "Orders", null, null), 4);
        // Both ORDERS and orders take index 4 because the table name is matched without regard to
        // case. b stays at -1.
        assertEquals(List.of(4, 4, -1), List.of(orders.getIndex(), ordersInPath.getIndex(), b.getIndex()));
    }

    @Test
    void retainsKeysThatResolve() {
        ValueMap map = new ValueMap(a, new NodeValue(a, path(a, 1)), options);
        map.put(b, new NodeValue(b, path(b, 1), path(b, 2)));
        NodeKey empty = new NodeKey("c");
        map.put(empty, new NodeValue(empty));
        // In Optimized mode all three keys resolve, including b with two paths and c with none, so
        // nothing is removed.
        assertSame(map, map.retainSupported(Mode.Optimized));
        assertEquals(3, map.size());
        assertSame(map, map.retainSupported(Mode.ValuePropagation));
        // In ValuePropagation mode b, which has two paths, is removed. The empty c stays and
        // resolves to null.
        assertEquals("A=1 c=null", resolved(map, Mode.ValuePropagation));
        // When no key would stay, the map is left as it is and null is returned.
        ValueMap unsupported = new ValueMap(b, new NodeValue(b, path(b, 1), path(b, 2)), options);
        assertNull(unsupported.retainSupported(Mode.ValuePropagation));
        assertEquals(1, unsupported.size());
    }

    @Test
    void entrySetKeepsEqualEntriesOnce() {
        EntrySet set = new EntrySet();
        set.add(new Entry(new NodeKey("a"), 1));
        set.add(new Entry(new NodeKey("a"), 1));
        set.add(new Entry(new NodeKey("a"), 2));
        // The two entries with key a and value 1 count as equal, even though their NodeKey objects
        // differ.
        assertEquals(2, set.size());
    }
}
