/*
 * On a playback error, releases the notification player through PlayerRegistry with the once-only
 * flag, so a second release with that flag does nothing.
 */
package unnamed;

import android.media.MediaPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

/** Releases a notification player that failed. */
public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final AtomicBoolean released;
    public final MediaPlayer player;

    public ErrorListener(AtomicBoolean released, MediaPlayer player) {
        this.released = released;
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        PlayerRegistry.release(released, player);
        // Returning true tells MediaPlayer the error was handled, so no completion callback
        // follows it.
        return true;
    }
}
