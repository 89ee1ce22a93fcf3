/*
 * Checks that the Peek iterator can look ahead without consuming and that remove follows the
 * next-then-remove rule of Iterator.
 */
package de.sysaria.fengl.toolkit;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PeekTest {
    @Test
    void peekKeepsTheElementAndBlocksRemove() {
        final var list = new ArrayList<>(List.of(1, 2, 3));
        final var iter = Peek.iter(list);
        assertEquals(1, iter.peek());
        assertEquals(1, iter.peek());
        // Peeking alone does not enable remove; it needs a prior next.
        assertFalse(iter.canRemove());
        assertThrows(IllegalStateException.class, iter::remove);
        assertEquals(1, iter.next());
        assertTrue(iter.canRemove());
        iter.remove();
        // Removal reaches the backing list, and iteration continues with the following element.
        assertEquals(List.of(2, 3), list);
        assertEquals(2, iter.next());
    }
}
