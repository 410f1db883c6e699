// Stand-in for AndroidX's ContextCompat.startForegroundService.
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class ServiceStarter {
    public static void startForegroundService(Context context, Intent intent) {
        // There is no startService fallback below API 26, unlike ContextCompat.
        context.startForegroundService(intent);
    }
}
