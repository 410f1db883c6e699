package unnamed;

/** String helpers. */
public final class StringUtils {
    /** True for an empty text or one of white space only. */
    public static boolean isBlank(CharSequence text) {
        for (int index = 0; index < text.length(); index++) {
            if (!Character.isWhitespace(text.charAt(index))) {
                return false;
            }
        }
        return true;
    }
}
