package CyveVio;

import java.util.ArrayList;
import java.util.List;

/**
 * The bindings that hold together on one path of a plan. Two lists are equal when they hold equal
 * entries in the same order.
 */
class EntryList extends ArrayList<Entry> {
    EntryList(Entry... entries) {
        super(List.of(entries));
    }
}
