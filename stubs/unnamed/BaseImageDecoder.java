// Stand-in for the image loader's base decoder: decodes array-backed buffers as they are; others give null for subclasses to handle.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.nio.ByteBuffer;

public class BaseImageDecoder {
    public final ImageLoaderConfig config;

    public BaseImageDecoder(ImageLoaderConfig config) {
        this.config = config;
    }

    public Bitmap decode(ByteBuffer buffer, DecodeOptions options) {
        if (!buffer.hasArray()) {
            return null;
        }
        return BitmapFactory.decodeByteArray(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
    }
}
