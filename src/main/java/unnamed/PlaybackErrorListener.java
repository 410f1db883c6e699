package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

/** Logs an error of the ringing player and marks it handled. */
public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.e("EvriTroAlarm", "Alarm playback error " + what + "/" + extra);
        return true;
    }
}
