package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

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
        MacKeyHolder macKeyHolder = keyHolder;
        try {
            CryptoEngines engines = CryptoEngines.mac;
            String algorithm = (String) macKeyHolder.algorithm;
            Mac mac = (Mac) engines.provider.getInstance(algorithm);
            mac.init((SecretKeySpec) macKeyHolder.key);
            return mac;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
