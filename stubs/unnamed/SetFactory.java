// Stand-in for Kotlin's joinToString$default; the transform and mask slots take their defaults (none, no limit).
package unnamed;

public final class SetFactory {
    public static String joinToString(Iterable items, String separator, String prefix, String postfix, Object transform, int mask) {
        StringBuilder text = new StringBuilder(prefix);
        String sep = "";
        for (Object item : items) {
            text.append(sep).append(item);
            sep = separator;
        }
        return text.append(postfix).toString();
    }
}
