/*
 * Static factories that wrap an iterator, or an iterable's iterator, in a PeekingIteratorWrapper
 * for one-element lookahead.
 */
package de.sysaria.fengl.toolkit;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class Peek {
    private Peek() {}

    public static <E> PeekingIteratorWrapper<E> wrap(Iterator<E> iterator) {
        return new PeekingIteratorWrapper<>(iterator);
    }
    /**
     * Calls iterator() on the iterable once per call, so a null iterable throws
     * NullPointerException.
     */
    public static <E> PeekingIteratorWrapper<E> iter(@NotNull Iterable<E> it) {
        return new PeekingIteratorWrapper<E>(it.iterator());
    }
}
