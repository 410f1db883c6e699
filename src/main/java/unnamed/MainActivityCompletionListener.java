/*
 * When a preview player finishes, asks the activity to release its media player; the kind field is
 * stored but does not change behavior.
 */
package unnamed;

import android.media.MediaPlayer;

import com.evritro.app.MainActivity;

/** Releases a preview player when it finishes. */
public final class MainActivityCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;
    public final int kind;

    public MainActivityCompletionListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Ignores the callback argument and releases whatever player the activity holds at that
        // moment.
        activity.releaseMediaPlayer();
    }
}
