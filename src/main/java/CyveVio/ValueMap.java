package CyveVio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * A sorted map from node keys to node values, ordered by the comparator of its options.
 */
public class ValueMap extends TreeMap<NodeKey, NodeValue> {
    /**
     * The options whose comparator orders this map; every map built by propagate and optimize
     * reuses them, so results keep the same key order.
     */
    private Options options;

    /**
     * Creates as new value-map with a mapping of {key -> value}.
     * 
     * @param key The key to add.
     * @param value The value to add.
     * @param options The options whose comparator orders the keys.
     */
    public ValueMap(NodeKey key, NodeValue value, Options options) {
        // The comparator has to reach the TreeMap before the first put, because entries are placed
        // in comparator order as they are inserted.
        super(options.getComparator());
        put(key, value);
        this.options = options;
    }

    /**
     * Propagates all node-values, passing the matching value of the incoming map (if any) to each of them.
     * Keys that only occur in the incoming map are propagated on their own.
     * 
     * @param edges Incoming edges-maps (note that they can also be null).
     * @param mode The mode.
     * @param context The context where the propagation happens.
     * @return The (new) propagated value map, or null if no value remains.
     * @throws Exception If an error occurs.
     */
    public ValueMap propagate(ValueMap edges, Mode mode, ExecutionContext context) throws Exception {
        // Only these two modes are accepted; any other mode fails before any value is touched.
        Checks.require(mode == Mode.ValuePropagation || mode == Mode.Optimized);

        // Stays null until a first value survives, so the caller gets null rather than an empty
        // map when every value propagates to null.
        ValueMap newMap = null;

        // Propagate the local node-values, together with the matching incoming value.
        for (NodeKey key : this.keySet()) {
            NodeValue original = get(key);
            // A value gets its incoming counterpart only when the edges map holds the same key.
            NodeValue propagated = original.propagate(edges != null && edges.containsKey(key) ? edges.get(key) : null, mode, context, this.options);
            if (propagated != null) {
                // Add the updated node-value to the new map.
                if (newMap == null) {
                    // The only constructor needs a first entry, so the map is created with the
                    // first surviving value.
                    newMap = new ValueMap(key, propagated, this.options);
                } else {
                    newMap.put(key, propagated);
                }
            }
        }

        // Add the incoming node-values that have no local counterpart.
        if (edges != null) {
            for (NodeKey key : edges.keySet()) {
                // Already done as part of the node-values.
                if (this.containsKey(key)) {
                    continue;
                }

                NodeValue original = edges.get(key);
                // An incoming-only value gets null as its counterpart, like a local value with no
                // incoming match.
                NodeValue propagated = original.propagate(null, mode, context, this.options);
                if (propagated != null) {
                    if (newMap == null) {
                        newMap = new ValueMap(key, propagated, this.options);
                    } else {
                        newMap.put(key, propagated);
                    }
                }
            }
        }

        return newMap;
    }

    /**
     * Optimizes all node-values, passing the matching value of the incoming map (if any) to each of them.
     * Keys that only occur in the incoming map are optimized on their own.
     * 
     * @param edges Incoming edges-maps (note that they can also be null).
     * @param mode The mode.
     * @param context The context where the optimization happens.
     * @return The (new) optimized value map, or null if no value remains.
     * @throws Exception If an error occurs.
     */
    public ValueMap optimize(ValueMap edges, Mode mode, ExecutionContext context) throws Exception {
        Checks.require(mode == Mode.ValuePropagation || mode == Mode.Optimized);

        ValueMap newMap = null;

        // Optimize the local node-values, together with the matching incoming value.
        for (NodeKey key : this.keySet()) {
            NodeValue original = get(key);
            // Same pairing rule as propagate: the incoming value is passed only when the key is
            // present in both maps.
            NodeValue optimized = original.optimize(edges != null && edges.containsKey(key) ? edges.get(key) : null, mode, context, this.options);
            if (optimized != null) {
                // Add the updated node-value to the new map.
                if (newMap == null) {
                    newMap = new ValueMap(key, optimized, this.options);
                } else {
                    newMap.put(key, optimized);
                }
            }
        }

        // Add the incoming node-values that have no local counterpart.
        if (edges != null) {
            for (NodeKey key : edges.keySet()) {
                // Already done as part of the node-values.
                if (this.containsKey(key)) {
                    continue;
                }

                NodeValue original = edges.get(key);
                NodeValue optimized = original.optimize(null, mode, context, this.options);
                if (optimized != null) {
                    if (newMap == null) {
                        newMap = new ValueMap(key, optimized, this.options);
                    } else {
                        newMap.put(key, optimized);
                    }
                }
            }
        }

        return newMap;
    }

    /**
     * Sets the index of all keys (including the keys of the entries) whose name matches the name of the root.
     * 
     * @param root The root-node to check.
     * @param index The index to apply.
     */
    public void setIndexFor(RootNode root, int index) throws Exception {
        // The keys changed here come from each value and its entry lists, not from this map's own
        // keys. Every element the value's iterator returns must be an EntryList, or the cast
        // fails.
        for (NodeValue value : this.values()) {
            NodeKey key = value.getKey();
            if (NameUtil.matches(key.getName(), root.getName())) {
                key.setIndex(index);
            }

            Iterator iterator = value.iterator();
            while (iterator.hasNext()) {
                for (Entry entry : (EntryList) iterator.next()) {
                    NodeKey subKey = entry.getKey();
                    if (NameUtil.matches(subKey.getName(), root.getName())) {
                        subKey.setIndex(index);
                    }
                }
            }
        }
    }

    /**
     * Removes the keys whose non-empty value cannot be resolved for the specified mode.
     * 
     * @param mode The mode to take into account.
     * @return This value-map, or null if every key would be removed.
     */
    public ValueMap retainSupported(Mode mode) {
        List<NodeKey> keysToRemove = null;
        for (NodeKey key : this.keySet()) {
            NodeValue value = get(key);
            // Empty values are always kept; resolve is only consulted for values holding at least
            // one element.
            if (value.size() > 0 && value.resolve(mode) == null) {
                if (keysToRemove == null) {
                    keysToRemove = new ArrayList<>();
                }
                keysToRemove.add(key);
            }
        }

        // Nothing to remove, so the map is returned unchanged without allocating a list.
        if (keysToRemove == null) {
            return this;
        } else if (keysToRemove.size() == size()) {
            // When every key would go, the map is left untouched and null signals that nothing is
            // supported.
            return null;
        }

        // Removal waits until the keySet loop has finished, because removing while iterating would
        // throw ConcurrentModificationException.
        for (NodeKey key : keysToRemove) {
            remove(key);
        }

        return this;
    }

    /**
     * Returns the context that is used in this value-map.
     * 
     * @return The used context.
     */
    public Options getContext() {
        return options;
    }
}
