// Stand-in for the image loader's bitmap helper: applies a transformation, none leaves the bitmap.
package unnamed;

import android.graphics.Bitmap;
import java.util.function.UnaryOperator;

public final class BitmapUtils {
    public static Bitmap applyTransformation(Bitmap bitmap, UnaryOperator<Bitmap> transformation) {
        return transformation == null ? bitmap : transformation.apply(bitmap);
    }
}
