// Stand-in for AndroidX's IconCompat: a type (-1 = ask the platform Icon in mObj1), its source and resource id.
package androidx.core.graphics.drawable;

import android.graphics.drawable.Icon;

public class IconCompat {
    public int mType;
    public Object mObj1;
    public int resId;

    public IconCompat(int type, Object source, int resId) {
        this.mType = type;
        this.mObj1 = source;
        this.resId = resId;
    }

    /** The resource id. */
    public int getResId() {
        return mType == -1 ? ((Icon) mObj1).getResId() : resId;
    }
}
