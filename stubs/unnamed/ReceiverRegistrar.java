// Stand-in for AndroidX's ContextCompat.registerReceiver: not exported from API 33.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public final class ReceiverRegistrar {
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Unlike ContextCompat, this path guards the receiver with no permission below API 33.
            context.registerReceiver(receiver, filter);
        }
    }
}
