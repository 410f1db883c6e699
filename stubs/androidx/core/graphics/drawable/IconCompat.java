// Stand-in for AndroidX's IconCompat: a type (-1 = ask the platform Icon in b), its source and resource id.
package androidx.core.graphics.drawable;

import android.graphics.drawable.Icon;

public class IconCompat {
    public int a;
    public Object b;
    public int resId;

    public IconCompat(int type, Object source, int resId) {
        this.a = type;
        this.b = source;
        this.resId = resId;
    }

    /** The resource id. */
    public int f() {
        return a == -1 ? ((Icon) b).getResId() : resId;
    }
}
