/*
 * Exercises ArrayMap's map operations and read-only views, the ReadOnlyIterator over an array, and
 * TreeNode's Map.Entry behaviour.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import org.junit.Test;

public class CollectionPiecesTest {
    /**
     * Capacity 2 is filled exactly, so a third key forces growth.
     */
    private static ArrayMap mapOfAB() {
        var map = new ArrayMap(2);
        map.put("a", 1);
        map.put("b", 2);
        return map;
    }

    @Test
    public void putAllOverwritesOverlappingKey() {
        ArrayMap map = mapOfAB();
        map.putAll(Map.of("b", 20, "c", 3));
        assertEquals(Map.of("a", 1, "b", 20, "c", 3), map);
        // Adding "c" to the full two-slot map grew hashes to 4 slots.
        assertEquals(4, map.hashes.length);
    }

    @Test
    public void removeAllKeysAndContainsAllKeys() {
        ArrayMap map = mapOfAB();
        assertTrue(map.containsAllKeys(List.of("a", "b")));
        assertFalse(map.containsAllKeys(List.of("a", "z")));
        assertFalse(map.removeAllKeys(List.of("z")));
        // Removal reports true when at least one listed key was present, and keys not in the map
        // are ignored.
        assertTrue(map.removeAllKeys(List.of("a", "z")));
        assertEquals(Map.of("b", 2), map);
    }

    @Test
    public void viewsListContentsReadOnly() {
        ArrayMap map = mapOfAB();
        assertEquals(Set.of("a", "b"), map.keySet());
        // The values are compared as a list, so they must come back in insertion order.
        assertEquals(List.of(1, 2), List.copyOf(map.values()));
        assertEquals(Set.of(Map.entry("a", 1), Map.entry("b", 2)), map.entrySet());
        // Each view's iterator yields both entries, refuses remove and throws after the end.
        for (Collection view : List.of(map.keySet(), map.values(), map.entrySet())) {
            Iterator it = view.iterator();
            it.next();
            assertThrows(UnsupportedOperationException.class, it::remove);
            it.next();
            assertThrows(NoSuchElementException.class, it::next);
        }
    }

    @Test
    public void arrayIteratorStopsAtEnd() {
        var it = new ReadOnlyIterator(1, new Object[] {"x"});
        assertEquals("x", it.next());
        assertThrows(NoSuchElementException.class, it::next);
        // A failed next leaves position where it was.
        assertEquals(1, it.position);
    }

    @Test
    public void treeNodeEntryContract() {
        TreeNode<String, Integer> head = new TreeNode<>(true);
        TreeNode<String, Integer> node = new TreeNode<>(false, head, "k", head, head);
        node.setValue(1);
        // A non-head node refuses a null value, while the head node accepts one below.
        assertThrows(NullPointerException.class, () -> node.setValue(null));
        head.setValue(null);
        assertTrue(node.equals(Map.entry("k", 1)));
        assertFalse(node.equals(Map.entry("k", 2)));
        // This matches the Map.Entry contract, key hash XOR value hash.
        assertEquals(Map.entry("k", 1).hashCode(), node.hashCode());
    }
}
