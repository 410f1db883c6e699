package unnamed;

/** Hex text of byte arrays. */
public final class HexUtils {
    /** Each byte as the function writes it, with the separator between bytes. */
    public static String joinToString(byte[] bytes, String separator, ByteToHexFunction transform, int defaults) {
        StringBuilder text = new StringBuilder();
        for (int index = 0; index < bytes.length; index++) {
            if (index > 0) {
                text.append(separator);
            }
            text.append(transform.invoke(bytes[index]));
        }
        return text.toString();
    }
}
