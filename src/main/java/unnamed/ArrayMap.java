/*
 * Adapts SimpleArrayMap to the java.util.Map interface, storing entries in its hashes array and in
 * an array with two slots per entry. The key set, values and entry set views are created on first
 * request and cached, so each later call returns the same object, backed by this map.
 * containsAllKeys and removeAllKeys apply single-key lookups or removals over a collection.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ArrayMap extends SimpleArrayMap implements Map {
    public KeySet keySetView;
    public MapValues valuesView;
    public MapEntrySet entrySetView;

    @Override // java.util.Map
    public final Set entrySet() {
        MapEntrySet entrySet = this.entrySetView;
        if (entrySet != null) {
            return entrySet;
        }
        MapEntrySet newEntrySet = new MapEntrySet(this, 0);
        this.entrySetView = newEntrySet;
        return newEntrySet;
    }

    public final boolean containsAllKeys(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            // Returns false at the first missing key; an empty collection gives true.
            if (!super.containsKey(it.next())) {
                return false;
            }
        }
        return true;
    }

    public final boolean removeAllKeys(Collection collection) {
        int previousSize = this.size;
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            super.remove(it.next());
        }
        // True when at least one key was removed; absent or repeated keys leave the size
        // unchanged.
        return previousSize != this.size;
    }

    @Override // java.util.Map
    public final Set keySet() {
        KeySet keySet = this.keySetView;
        if (keySet != null) {
            return keySet;
        }
        KeySet newKeySet = new KeySet(this);
        this.keySetView = newKeySet;
        return newKeySet;
    }

    @Override // java.util.Map
    public final void putAll(Map map) {
        int newSize = this.size + map.size();
        int previousSize = this.size;
        int[] currentHashes = this.hashes;
        // Grows to the combined size before any put so the loop does not reallocate. Example: size
        // 3 plus 4 incoming gives 7 hashes and 14 slots, since each entry takes a key slot and a
        // value slot.
        if (currentHashes.length < newSize) {
            this.hashes = Arrays.copyOf(currentHashes, newSize);
            this.array = Arrays.copyOf(this.array, newSize << 1);
        }
        // Throws if the size changed since it was read at the start of the method.
        if (this.size != previousSize) {
            throw new ConcurrentModificationException();
        }
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override // java.util.Map
    public final Collection values() {
        MapValues values = this.valuesView;
        if (values != null) {
            return values;
        }
        MapValues newValues = new MapValues(1, this);
        this.valuesView = newValues;
        return newValues;
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }
}
