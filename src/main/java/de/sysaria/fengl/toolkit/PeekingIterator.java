package de.sysaria.fengl.toolkit;

import java.util.Iterator;

public interface PeekingIterator<E> extends Iterator<E> {
    /**
     * Returns the next element without consuming it; repeated calls return the same element.
     */
    E peek();

    @Override
    default void remove() {
        // By default it just throws an UnsupportedOperationException.
        Iterator.super.remove();
    }
}
