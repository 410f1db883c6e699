// Stand-in for protobuf-lite's UnknownFieldSetLite: tags and values side by side, a size cache (-1 = not computed).
package unnamed;

import java.util.Arrays;

public final class UnknownFieldSetLite {
    public int count;
    public int[] tags = new int[0];
    public Object[] objects = new Object[0];
    public int memoizedSerializedSize = -1;
    public boolean isMutable = true;

    /**
     * Ignores isMutable, unlike protobuf-lite, which throws UnsupportedOperationException when
     * storing into an immutable set.
     */
    public void storeField(int tag, Object value) {
        tags = Arrays.copyOf(tags, count + 1);
        objects = Arrays.copyOf(objects, count + 1);
        tags[count] = tag;
        objects[count++] = value;
        memoizedSerializedSize = -1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnknownFieldSetLite
                && Arrays.equals(tags, ((UnknownFieldSetLite) o).tags)
                && Arrays.equals(objects, ((UnknownFieldSetLite) o).objects);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(tags) + Arrays.hashCode(objects);
    }
}
