package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** Set helpers. */
public final class SetConversions {
    /** The distinct elements in their first order. */
    public static Set toSet(Iterable iterable) {
        Set set = new LinkedHashSet();
        for (Object element : iterable) {
            set.add(element);
        }
        return set;
    }
}
