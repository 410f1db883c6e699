/*
 * Picks the cipher parameter spec for a byte range of a buffer, using a plain IV spec instead of a
 * GCM spec on old Android releases.
 */
package unnamed;

import android.os.Build;

import java.security.spec.AlgorithmParameterSpec;
import java.util.Objects;

import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A set of methods for dealing with {@code AlgorithmParameterSpec} objects.
 */
public abstract class AlgorithmSpecs {
    public static final SpecFactory specFactory = new SpecFactory(2);

    public static AlgorithmParameterSpec createParameterSpec(byte[] buf, int tagSizeInBytes, int ivSizeInBytes) {
        Integer sdkVersion = null;
        // sdkVersion stays null on any JVM whose java.vendor property is not the Android one, so
        // Build is only read on Android.
        if (Objects.equals(System.getProperty("java.vendor"), "The Android Project")) {
            sdkVersion = Build.VERSION.SDK_INT;
        }
        // On Android KitKat and earlier an IvParameterSpec is returned, with the second and third
        // arguments serving as offset and length into buf.
        if (sdkVersion != null && sdkVersion <= Build.VERSION_CODES.KITKAT) {
            return new IvParameterSpec(buf, tagSizeInBytes, ivSizeInBytes);
        }
        // The 128 is the GCM tag length in bits; the IV is read from buf starting at index
        // tagSizeInBytes for ivSizeInBytes bytes.
        return new GCMParameterSpec(128, buf, tagSizeInBytes, ivSizeInBytes);
    }
}
