/*
 * Hands a finished notification player to PlayerRegistry.release with its once-only flag, which
 * makes any later release call with that flag a no-op.
 */
package unnamed;

import android.media.MediaPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

/** Releases a notification player when it finishes. */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final AtomicBoolean released;
    public final MediaPlayer player;

    public CompletionListener(AtomicBoolean released, MediaPlayer player) {
        this.released = released;
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Releases the player captured at construction, not the callback argument.
        PlayerRegistry.release(released, player);
    }
}
