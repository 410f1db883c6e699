package unnamed;

import java.security.GeneralSecurityException;

/**
 * Implementations throw GeneralSecurityException when the template is unusable.
 */
public interface PrimitiveFactory {
    /**
     * Creates a primitive corresponding to {@code template}.
     */
    CryptoPrimitive createPrimitive(KeyTemplateData template) throws GeneralSecurityException;
}
