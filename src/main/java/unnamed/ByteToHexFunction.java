package unnamed;

/** Writes a byte as two lowercase hex digits. */
public final class ByteToHexFunction {
    public final int kind;

    public ByteToHexFunction(int kind) {
        this.kind = kind;
    }

    public String invoke(byte value) {
        return String.format("%02x", value & 0xff);
    }
}
