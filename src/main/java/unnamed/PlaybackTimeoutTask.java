package unnamed;

import com.evritro.app.AlarmPlaybackService;

/** Opens the alarm page after a start, in case the full-screen intent was not shown. */
public final class PlaybackTimeoutTask implements Runnable {
    public final AlarmPlaybackService service;
    public final int kind;

    public PlaybackTimeoutTask(AlarmPlaybackService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        AlarmLauncher.launchAlarmActivity(service);
    }
}
