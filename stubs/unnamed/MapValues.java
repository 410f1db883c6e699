// Stand-in for AndroidX ArrayMap's values view: read-only, walked by ReadOnlyIterator.
package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * Map values from odd array slots; index 2 reads 5.
 */
public final class MapValues extends AbstractCollection implements IndexedCollection {
    public final int kind;
    public final ArrayMap map;

    public MapValues(int kind, ArrayMap map) {
        this.kind = kind;
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return new ReadOnlyIterator(0, this);
    }

    @Override
    public int size() {
        return map.size;
    }

    @Override
    public Object get(int index) {
        return map.array[(index << 1) + 1];
    }
}
