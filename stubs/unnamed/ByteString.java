// Stand-in for protobuf-lite's ByteString: immutable bytes with value equality.
package unnamed;

import java.util.Arrays;

public final class ByteString {
    private final byte[] bytes;

    /**
     * This constructor is public here, while protobuf builds instances through factories like
     * copyFrom.
     */
    public ByteString(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteString && Arrays.equals(bytes, ((ByteString) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
