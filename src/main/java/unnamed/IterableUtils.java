package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Iterable helpers. */
public final class IterableUtils {
    /** A one-shot iterable over the iterator. */
    public static Iterable fromIterator(Iterator iterator) {
        return () -> iterator;
    }

    public static List toList(Iterable iterable) {
        List list = new ArrayList();
        for (Object element : iterable) {
            list.add(element);
        }
        return list;
    }
}
