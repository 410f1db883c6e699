// Stand-in for AndroidX's NotificationManagerCompat: the platform NotificationManager and cancel.
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

public final class AlarmNotificationHelper {
    public final NotificationManager notificationManager;

    public AlarmNotificationHelper(Context context) {
        this.notificationManager = context.getSystemService(NotificationManager.class);
    }

    /**
     * Only cancel exists, while NotificationManagerCompat also posts notifications.
     */
    public void cancel(String tag, int id) {
        notificationManager.cancel(tag, id);
    }
}
