package unnamed;

/** Null-safe equality. Instances also serve as lookup keys for {@link PrimitiveRegistry}. */
public class ObjectUtils {
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
