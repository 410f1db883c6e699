// Stand-in for protobuf-lite's CodedOutputStream: only the size computations the schema calls.
package unnamed;

/**
 * Varint, tag and length-prefixed field sizes in bytes.
 */
public final class CodedOutputStream {
    public static int computeUInt32SizeNoTag(int value) {
        int size = 1;
        while ((value >>>= 7) != 0) {
            size++;
        }
        return size;
    }

    public static int computeTagSize(int fieldNumber) {
        return computeUInt32SizeNoTag(fieldNumber << 3);
    }

    public static int computeBytesSize(int fieldNumber, ByteString value) {
        return computeTagSize(fieldNumber) + computeUInt32SizeNoTag(value.size()) + value.size();
    }
}
