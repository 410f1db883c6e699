/*
 * Immutable holder for a list of display features, with value-based equality and hashing that
 * delegate to the list.
 */
package unnamed;

import java.util.List;

public final class WindowLayoutInfo {

    public final List displayFeatures;

    public WindowLayoutInfo(List displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    public final String toString() {
        // For two features a and b this yields "WindowLayoutInfo{ DisplayFeatures[a, b] }".
        return SetFactory.joinToString(this.displayFeatures, ", ", "WindowLayoutInfo{ DisplayFeatures[", "] }", null, 56);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so a subclass instance is never equal.
        if (obj == null || WindowLayoutInfo.class != obj.getClass()) {
            return false;
        }
        return this.displayFeatures.equals(((WindowLayoutInfo) obj).displayFeatures);
    }

    public final int hashCode() {
        return this.displayFeatures.hashCode();
    }
}
