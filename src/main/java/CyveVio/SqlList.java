package CyveVio;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of syntax nodes, such as a select list or a FROM list.
 */
class SqlList<T> extends ArrayList<T> {
    SqlList() {
    }

    SqlList(Collection<? extends T> nodes) {
        super(nodes);
    }
}
