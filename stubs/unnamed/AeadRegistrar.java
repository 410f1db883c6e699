// Stand-in for Tink's AES-CTR-HMAC-AEAD registration step: puts the key manager in the global PrimitiveRegistry.
package unnamed;

import java.security.GeneralSecurityException;

public final class AeadRegistrar {
    public static void register() {
        try {
            PrimitiveRegistry.INSTANCE.registerKeyManager(AesCtrHmacAeadRegistration.keyManager);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
