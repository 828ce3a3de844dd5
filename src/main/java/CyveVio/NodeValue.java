package CyveVio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What is known of a key at a point of a plan: the paths that reach that point, each an entry list
 * that binds the key, and the keys bound together with it, to values. A path is held once.
 */
class NodeValue implements Iterable<EntryList> {
    private final NodeKey key;
    private final List<EntryList> paths = new ArrayList<EntryList>();

    NodeValue(NodeKey key, EntryList... paths) {
        this.key = key;
        for (EntryList path : paths) {
            add(path);
        }
    }

    private void add(EntryList path) {
        if (!paths.contains(path)) {
            paths.add(path);
        }
    }

    NodeKey getKey() {
        return key;
    }

    /** The number of paths. */
    int size() {
        return paths.size();
    }

    @Override
    public Iterator<EntryList> iterator() {
        return paths.iterator();
    }

    /**
     * The value where this one meets the incoming one (which may be null): the paths of either.
     * Null when no path remains.
     */
    NodeValue propagate(NodeValue incoming, Mode mode, ExecutionContext context, Options options) throws Exception {
        NodeValue result = new NodeValue(key);
        for (EntryList path : paths) {
            result.add(path);
        }
        if (incoming != null) {
            for (EntryList path : incoming.paths) {
                result.add(path);
            }
        }
        return result.size() == 0 ? null : result;
    }

    /**
     * The paths of this value that the incoming value holds too, or all of them when there is no
     * incoming value. Null when no path remains.
     */
    NodeValue optimize(NodeValue incoming, Mode mode, ExecutionContext context, Options options) throws Exception {
        NodeValue result = new NodeValue(key);
        for (EntryList path : paths) {
            if (incoming == null || incoming.paths.contains(path)) {
                result.add(path);
            }
        }
        return result.size() == 0 ? null : result;
    }

    /**
     * What the key can be replaced with: the value every path binds it to; in Optimized mode also
     * the list of the different values when the paths disagree. Null (not supported) when a path
     * does not bind the key, when the paths disagree in ValuePropagation mode, and in other modes.
     */
    Object resolve(Mode mode) {
        if (mode != Mode.ValuePropagation && mode != Mode.Optimized) {
            return null;
        }
        List<Object> values = new ArrayList<Object>();
        for (EntryList path : paths) {
            Entry binding = null;
            for (Entry entry : path) {
                if (binding == null && NameUtil.matches(entry.getKey().getName(), key.getName())) {
                    binding = entry;
                }
            }
            if (binding == null) {
                return null;
            }
            if (!values.contains(binding.getValue())) {
                values.add(binding.getValue());
            }
        }
        if (values.size() == 1) {
            return values.get(0);
        }
        return mode == Mode.Optimized ? values : null;
    }
}
