package CyveVio;

import java.util.ArrayList;

/**
 * The nodes a search has found, in the order they were found.
 */
class NodeList<T> extends ArrayList<T> {
}
