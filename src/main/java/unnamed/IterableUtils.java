/*
 * Wraps an iterator as an Iterable and copies any iterable into a new ArrayList in iteration
 * order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Iterable helpers. */
public final class IterableUtils {
    /** A one-shot iterable over the iterator. */
    public static <T> Iterable<T> fromIterator(Iterator<T> iterator) {
        // Every iterator() call returns the same iterator, so a second pass sees only what the
        // first left unconsumed.
        return () -> iterator;
    }

    public static <T> List<T> toList(Iterable<T> iterable) {
        List<T> list = new ArrayList<>();
        for (T element : iterable) {
            list.add(element);
        }
        return list;
    }
}
