// Stand-in for AndroidX ArrayMap's entry-set view: read-only snapshot entries, walked by ReadOnlyIterator.
package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;

public final class MapEntrySet extends AbstractSet implements IndexedCollection {
    public final ArrayMap map;
    public final int kind;

    public MapEntrySet(ArrayMap map, int kind) {
        this.map = map;
        this.kind = kind;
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
        // These entries reject setValue, unlike ArrayMap's entries, which write through to the
        // map.
        return new AbstractMap.SimpleImmutableEntry(map.array[index << 1], map.array[(index << 1) + 1]);
    }
}
