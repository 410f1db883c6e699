// Stand-in for the image loader's decode options: rotation in degrees and a transformation applied last.
package unnamed;

import android.graphics.Bitmap;
import java.util.function.UnaryOperator;

public final class DecodeOptions {
    public int rotation;
    public UnaryOperator<Bitmap> transformation;
}
