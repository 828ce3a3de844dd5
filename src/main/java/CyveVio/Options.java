package CyveVio;

import java.util.Comparator;

/**
 * Options of a value map: the order of its keys, by name, with or without case.
 */
class Options {
    private final Comparator<NodeKey> comparator;

    Options(boolean caseInsensitive) {
        Comparator<String> names = caseInsensitive ? String.CASE_INSENSITIVE_ORDER : Comparator.<String>naturalOrder();
        this.comparator = Comparator.comparing(NodeKey::getName, Comparator.nullsFirst(names));
    }

    Comparator<? super NodeKey> getComparator() {
        return comparator;
    }
}
