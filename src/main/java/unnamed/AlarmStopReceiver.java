package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evritro.app.AlarmActivity;
import com.evritro.app.AlarmPlaybackService;

/**
 * Kind 0 closes the alarm page on ALARM_STOPPED. Kind 1 reopens the alarm page when the screen
 * turns on or the device is unlocked while the service rings.
 */
public final class AlarmStopReceiver extends BroadcastReceiver {
    public final Context owner;
    public final int kind;

    public AlarmStopReceiver(Context owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (kind == 0) {
            if ("com.evritro.app.action.ALARM_STOPPED".equals(action)) {
                ((AlarmActivity) owner).returnToHome();
            }
            return;
        }
        AlarmPlaybackService service = (AlarmPlaybackService) owner;
        if ((Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action))
                && service.player != null && service.player.isPlaying()) {
            AlarmLauncher.launchAlarmActivity(service);
        }
    }
}
