/*
 * Logs an error line made of the prefix followed by the file's path.
 */
package unnamed;

import android.util.Log;

import java.io.File;

/** Logging helpers. */
public final class LogUtils {
    public static void logFileError(File file, String prefix) {
        Log.e("EvriTro", prefix + file);
    }
}
