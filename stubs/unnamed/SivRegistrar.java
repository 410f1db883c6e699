// Stand-in for Tink's AES-SIV registration step: puts the key manager in the global PrimitiveRegistry.
package unnamed;

import java.security.GeneralSecurityException;

public final class SivRegistrar {
    public static void register() {
        try {
            PrimitiveRegistry.INSTANCE.registerKeyManager(AesSivRegistration.keyManager);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
