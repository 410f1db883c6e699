package unnamed;

import com.evritro.app.MainActivity;

/** Kind 0 returns to the alarm page while one rings; kind 1 ends a preview. */
public final class MainActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public MainActivityRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            AlarmLauncher.launchAlarmActivity(activity);
        } else {
            activity.releaseMediaPlayer();
        }
    }
}
