/*
 * Decodes a ByteBuffer into a Bitmap through BaseImageDecoder. The default variant applies
 * options.transformation to the base result. Variant 0 instead falls back when the base decode
 * returns null: it copies the remaining bytes, decodes them with BitmapFactory as ARGB_8888,
 * rotates the result when options.rotation is nonzero, and then transforms it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.nio.ByteBuffer;

public final class ByteBufferBitmapDecoder extends BaseImageDecoder {
   public final int variant;

   public ByteBufferBitmapDecoder(ImageLoaderConfig config, int variant) {
      super(config);
      this.variant = variant;
   }

   @Override
   public final Bitmap decode(ByteBuffer buffer, DecodeOptions options) {
      switch(this.variant) {
      case 0: {
         Bitmap bitmap = super.decode(buffer, options);
         if(bitmap == null) {
            // fall back to decoding the raw bytes directly
            int size = buffer.remaining();
            byte[] bytes = new byte[size];
            buffer.get(bytes);
            // rewind resets the position to zero rather than to where reading began, so later
            // readers see the buffer from its start.
            buffer.rewind();
            android.graphics.BitmapFactory.Options decodeOptions = new android.graphics.BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, size, decodeOptions);
            if(options.rotation != 0 && decoded != null) {
               Matrix matrix = new Matrix();
               matrix.postRotate(options.rotation);
               // createBitmap with a matrix returns a new bitmap, so the unrotated source is
               // recycled once the copy exists.
               Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
               decoded.recycle();
               bitmap = BitmapUtils.applyTransformation(rotated, options.transformation);
            } else {
               bitmap = BitmapUtils.applyTransformation(decoded, options.transformation);
            }
         }

         return bitmap;
      }
      default:
         return BitmapUtils.applyTransformation(super.decode(buffer, options), options.transformation);
      }
   }
}
