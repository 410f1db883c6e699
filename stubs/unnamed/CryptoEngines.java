// Stand-in for Tink's EngineFactory: JCE engines by algorithm name; only the Mac factory.
package unnamed;

import java.security.GeneralSecurityException;
import javax.crypto.Mac;

public final class CryptoEngines {
    public interface Provider {
        Mac getInstance(String algorithm) throws GeneralSecurityException;
    }

    public static final CryptoEngines mac = new CryptoEngines(Mac::getInstance);
    public final Provider provider;

    public CryptoEngines(Provider provider) {
        this.provider = provider;
    }
}
