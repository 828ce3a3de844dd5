package CyveVio;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What a query rewriter works on: the select, its items sorted by kind, and the metadata that maps
 * each table name, ignoring case, to the names of its columns.
 */
class RewriteContext {
    private final SelectQuery select;
    private final Map<String, List<String>> metadata = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
    private final Map<ItemKind, List<Object>> items = new EnumMap<ItemKind, List<Object>>(ItemKind.class);

    RewriteContext(SelectQuery select, Map<String, List<String>> metadata) {
        this.select = select;
        this.metadata.putAll(metadata);
    }

    /** Files an item of the select under its kind. */
    void addItem(ItemKind kind, Object item) {
        items.computeIfAbsent(kind, k -> new ArrayList<Object>()).add(item);
    }

    /** The items of that kind, in the order they were filed; null when there are none. */
    List<Object> getItems(ItemKind kind) {
        return items.get(kind);
    }

    SelectQuery getSelect() {
        return select;
    }

    Map<String, List<String>> getMetadata() {
        return metadata;
    }
}
