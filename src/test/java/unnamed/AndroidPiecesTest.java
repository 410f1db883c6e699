/*
 * Runs under Robolectric. One test decodes a PNG held in a direct ByteBuffer with rotation. The
 * other checks which parameter spec AlgorithmSpecs.createParameterSpec picks for the runtime.
 */
package unnamed;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.Build;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AndroidPiecesTest {
    @Test
    public void directBufferIsDecodedRotated() {
        var png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A direct buffer has no accessible array. flip sets the limit to the PNG's length and
        // moves the position back to 0.
        ByteBuffer buffer = ByteBuffer.allocateDirect(png.size()).put(png.toByteArray()).flip();
        var options = new DecodeOptions();
        options.rotation = 90;
        Bitmap bitmap = new ByteBufferBitmapDecoder(new ImageLoaderConfig(), 0).decode(buffer, options);
        // Rotating the 3 by 2 source by 90 degrees swaps the sides to 2 by 3.
        assertEquals(2, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());
        // Decoding must not move the caller's buffer.
        assertEquals(0, buffer.position());
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: undecodable bytes give null
        buffer = ByteBuffer.allocateDirect(3).put(new byte[] {1, 2, 3}).flip();
        assertNull(new ByteBufferBitmapDecoder(new ImageLoaderConfig(), 0).decode(buffer, options));
    }

    @Test
    public void parameterSpecIsGcmExceptOnOldAndroid() {
        byte[] buf = {0, 1, 2, 3, 4, 5};
        // Offset 1 and length 4 take bytes {1, 2, 3, 4} of buf as the IV, and the tag length is
        // 128 bits.
        GCMParameterSpec gcm = (GCMParameterSpec) AlgorithmSpecs.createParameterSpec(buf, 1, 4);
        assertEquals(128, gcm.getTLen());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, gcm.getIV());
        // setProperty returns the old vendor, which the finally block puts back.
        String vendor = System.setProperty("java.vendor", "The Android Project");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19); // Robolectric resets it
        try {
            assertArrayEquals(new byte[] {2, 3}, ((IvParameterSpec) AlgorithmSpecs.createParameterSpec(buf, 2, 2)).getIV());
        } finally {
            System.setProperty("java.vendor", vendor);
        }
    }
}
