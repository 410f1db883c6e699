// Stand-in for AndroidX collection's SimpleArrayMap: parallel hash and key/value arrays, searched linearly.
package unnamed;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

public class SimpleArrayMap {
    public int size;
    public int[] hashes;
    public Object[] array;

    public SimpleArrayMap(int capacity) {
        hashes = new int[capacity];
        array = new Object[capacity << 1];
    }

    public int indexOfKey(Object key) {
        int hash = Objects.hashCode(key);
        for (int i = 0; i < size; i++) {
            if (hashes[i] == hash && Objects.equals(key, array[i << 1])) {
                return i;
            }
        }
        return -1;
    }

    public Object get(Object key) {
        int i = indexOfKey(key);
        return i < 0 ? null : array[(i << 1) + 1];
    }

    public Object put(Object key, Object value) {
        int i = indexOfKey(key);
        if (i >= 0) {
            Object old = array[(i << 1) + 1];
            array[(i << 1) + 1] = value;
            return old;
        }
        if (size == hashes.length) {
            // Capacity doubles here, with a minimum of 4, whereas AndroidX grows to 4, then 8,
            // then by half again.
            hashes = Arrays.copyOf(hashes, Math.max(4, size * 2));
            array = Arrays.copyOf(array, hashes.length << 1);
        }
        hashes[size] = Objects.hashCode(key);
        array[size << 1] = key;
        array[(size++ << 1) + 1] = value;
        return null;
    }

    public Object remove(Object key) {
        int i = indexOfKey(key);
        if (i < 0) {
            return null;
        }
        Object old = array[(i << 1) + 1];
        size--;
        System.arraycopy(hashes, i + 1, hashes, i, size - i);
        System.arraycopy(array, (i + 1) << 1, array, i << 1, (size - i) << 1);
        array[size << 1] = null;
        array[(size << 1) + 1] = null;
        return old;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (Objects.equals(value, array[(i << 1) + 1])) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void clear() {
        Arrays.fill(array, null);
        size = 0;
    }

    @Override
    public boolean equals(Object o) {
        // Only a java.util.Map can compare equal here, whereas AndroidX's SimpleArrayMap also
        // compares another SimpleArrayMap entry by entry.
        if (!(o instanceof Map) || ((Map) o).size() != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            Object key = array[i << 1];
            if (!Objects.equals(array[(i << 1) + 1], ((Map) o).get(key)) || !((Map) o).containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < size; i++) {
            h += hashes[i] ^ Objects.hashCode(array[(i << 1) + 1]);
        }
        return h;
    }
}
