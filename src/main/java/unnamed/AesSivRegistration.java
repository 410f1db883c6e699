/*
 * Builds the static registration objects for the AES-SIV key type once, when the class is
 * initialized, and offers a check that SIV parameters ask for a 64-byte key.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;

/** Registration objects for the AES-SIV key type. */
public abstract class AesSivRegistration {
    public static final KeyManagerRegistration keyManager;
    public static final KeyFactory keyFactory;
    public static final KeyTypeInfo keyTypeInfo;
    public static final ProtoSerializer serializer;

    static {
        keyManager = new KeyManagerRegistration(AesSivKeyProto.class, AesSivKeyFormatProto.class, new ValueChecks(1));
        // The SIV registrar is invoked during class initialization, after the key manager is
        // created and before the type info is built.
        SivRegistrar.register();
        keyTypeInfo = new KeyTypeInfo("type.googleapis.com/google.crypto.tink.AesSivKey", AesSivKeyFormatProto.class, KeyMaterialType.SYMMETRIC);
        serializer = new ProtoSerializer();
        keyFactory = new KeyFactory(5);
    }

    public static void validateKeySize(SivKeyParams sivParams) throws InvalidAlgorithmParameterException {
        // Only exactly 64 bytes passes; any other size, for example 32, throws
        // InvalidAlgorithmParameterException with the rejected size in the message.
        if (sivParams.keySizeInBytes != 64) {
            throw new InvalidAlgorithmParameterException("invalid key size: " + sivParams.keySizeInBytes + ". Valid keys must have 64 bytes.");
        }
    }
}
