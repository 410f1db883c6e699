/*
 * Holds shared immutable defaults: an empty day set and the single EmptyValue instance.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

/** Shared defaults. */
public final class Defaults {
    public static final Set NO_DAYS = Collections.emptySet();
    public static final EmptyValue emptyValue = EmptyValue.INSTANCE;
}
