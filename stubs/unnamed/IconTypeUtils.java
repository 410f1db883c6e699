// Stand-in for AndroidX's IconCompat API helper: the type of a platform Icon.
package unnamed;

import android.graphics.drawable.Icon;

public final class IconTypeUtils {
    /** A platform Icon's type, else -1. */
    public static int getIconType(Object icon) {
        return icon instanceof Icon ? ((Icon) icon).getType() : -1;
    }
}
