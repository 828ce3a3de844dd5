package CyveVio;

/**
 * Walks the objects of a collection once.
 */
interface ObjectIterator {
    boolean hasNext();

    Object next();
}
