package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;

/**
 * Per-thread {@code Mac} instance, initialized with the algorithm and key of a {@link MacKeyHolder}.
 */
public final class MacThreadLocal extends ThreadLocal<Mac> {
    public final MacKeyHolder keyHolder;

    public MacThreadLocal(MacKeyHolder keyHolder) {
        this.keyHolder = keyHolder;
    }

    /**
     * Runs lazily on each thread's first get(), so every thread gets its own Mac, since Mac
     * instances are not thread-safe. Key or algorithm failures surface from get() as
     * IllegalStateException.
     */
    @Override
    public Mac initialValue() {
        try {
            Mac mac = CryptoEngines.mac.provider.getInstance(keyHolder.algorithm);
            mac.init(keyHolder.key);
            return mac;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
