package unnamed;

import android.media.MediaPlayer;

import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/** Keeps started notification players alive until they end. */
public final class PlayerRegistry {
    public static final LinkedHashSet ACTIVE_PLAYERS = new LinkedHashSet();

    /** Drops and releases the player, once. */
    public static void release(AtomicBoolean released, MediaPlayer player) {
        if (!released.compareAndSet(false, true)) {
            return;
        }
        synchronized (ACTIVE_PLAYERS) {
            ACTIVE_PLAYERS.remove(player);
        }
        player.release();
    }
}
