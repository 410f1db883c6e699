/*
 * One shared immutable empty map; any put on it throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/** Shared empty map. */
public final class MapConstants {
    public static final Map EMPTY = Collections.emptyMap();
}
