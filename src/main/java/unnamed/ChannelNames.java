/*
 * Small static helpers: string concatenation, a null check that throws NullPointerException, a
 * mutable HashMap with one entry, and an unmodifiable snapshot of a map.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Text and map helpers. */
public final class ChannelNames {
    /**
     * Uses Java string conversion, so a null second appends the text null.
     */
    public static String concat(String first, Object second) {
        return first + second;
    }

    /** Throws NullPointerException for a null message. */
    public static void checkMessage(Object message) {
        if (message == null) {
            throw new NullPointerException("message");
        }
    }

    public static HashMap hashMapOf(Object key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /** An unmodifiable copy. */
    public static Map copyOf(Map map) {
        // The map is copied first, so later changes to the passed map do not show through the
        // returned view.
        return Collections.unmodifiableMap(new HashMap(map));
    }
}
