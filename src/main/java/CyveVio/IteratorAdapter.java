/*
 * Adapts a Java iterator to ObjectIterator, passing each hasNext and next call straight to it, so
 * both share one position.
 */
package CyveVio;

import java.util.Iterator;

/**
 * An {@link ObjectIterator} over a Java iterator.
 */
class IteratorAdapter implements ObjectIterator {
    private final Iterator<?> iterator;

    IteratorAdapter(Iterator<?> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Object next() {
        return iterator.next();
    }
}
