package de.sysaria.fengl.toolkit;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class PeekingIteratorWrapper<E> implements PeekingIterator<E> {
    // Sentinel marking that no element is currently buffered by peek.
    private final static Object NO_OBJECT = new Object();
    private final Iterator<E> iterator;
    /**
     * Holds the element taken by peek; a sentinel rather than null lets null elements be buffered.
     */
    private Object next = NO_OBJECT;

    public PeekingIteratorWrapper(@NotNull Iterator<E> iterator) {
        this.iterator = Objects.requireNonNull(iterator);
    }

    @Override
    public E peek() {
        if (next == NO_OBJECT) {
            if (iterator.hasNext()) {
                // This advances the wrapped iterator, so the element is kept until next returns
                // it.
                E new_next = iterator.next();
                next = new_next;
                return new_next;
            } else {
                throw new NoSuchElementException("Can not peek an non existent value!");
            }
        } else {
            // We can trust this to be an E as it is the only way how next gets set.
            //noinspection unchecked
            return (E) next;
        }
    }

    @Override
    public boolean hasNext() {
        return next != NO_OBJECT || iterator.hasNext();
    }

    @Override
    @SuppressWarnings("unchecked")
    public E next() {
        if (next == NO_OBJECT) {
            if (iterator.hasNext()) {
                return iterator.next();
            } else {
                throw new NoSuchElementException();
            }
        } else {
            var tmp = next;
            next = NO_OBJECT;
            return (E) tmp;
        }
    }

    /**
     *
     * @return whether it would be possible to to a {@link #remove()}.
     */
    public boolean canRemove() {
        // True does not mean the wrapped iterator supports remove.
        return next == NO_OBJECT;
    }

    @Override
    public void remove() {
        // After peek the wrapped iterator is past the buffered element, so its remove would drop
        // that one.
        if (next == NO_OBJECT) {
            iterator.remove();
        } else {
            throw new IllegalStateException("You can only remove if you have not called peek beforehand!");
        }
    }
}
