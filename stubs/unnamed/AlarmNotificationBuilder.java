// Stand-in for AndroidX's NotificationCompat.Builder: the fields this app sets, built into a platform Notification.
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;

public final class AlarmNotificationBuilder {
    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public final ArrayList<NotificationAction> actions = new ArrayList<>();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public String category;
    public int priority;
    public int visibility;
    public PendingIntent contentIntent;
    public PendingIntent fullScreenIntent;
    public boolean quiet;

    public AlarmNotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Texts are cut to 5120 characters. */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void setFlag(int flag, boolean on) {
        notification.flags = on ? notification.flags | flag : notification.flags & ~flag;
    }

    public void addAction(int icon, PendingIntent intent, CharSequence title) {
        actions.add(new NotificationAction(icon == 0 ? null : new IconCompat(2, null, icon), title, intent, null, null,
                true, 0, true, false));
    }

    @SuppressWarnings("deprecation")
    public Notification build() {
        // Only the fields kept here reach the notification. NotificationCompat.Builder also
        // carries extras, styles, sounds and more.
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setCategory(category)
                .setPriority(priority)
                .setVisibility(visibility)
                .setContentIntent(contentIntent);
        if (fullScreenIntent != null) {
            builder.setFullScreenIntent(fullScreenIntent, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setSilent(quiet);
        }
        for (NotificationAction action : actions) {
            builder.addAction(action.iconResId, action.title, action.actionIntent);
        }
        Notification built = builder.build();
        built.flags |= notification.flags;
        return built;
    }
}
