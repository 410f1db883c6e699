// Stand-in for AndroidX ArrayMap's key-set view: read-only, walked by ReadOnlyIterator.
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Map keys from even array slots; index 2 reads 4.
 */
public final class KeySet extends AbstractSet implements IndexedCollection {
    public final ArrayMap map;

    public KeySet(ArrayMap map) {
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
        return map.array[index << 1];
    }
}
