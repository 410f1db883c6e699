/*
 * Holds the static registration objects for an AES-CTR-HMAC AEAD key type, built once when the
 * class is initialized: a key manager for its key and format protos, type info with its type URL,
 * a serializer and a key factory.
 */
package unnamed;

public abstract class AesCtrHmacAeadRegistration {
    public static final KeyManagerRegistration keyManager;
    public static final KeyTypeInfo keyTypeInfo;
    public static final KeyFactory keyFactory;
    public static final ProtoSerializer serializer;
    public static final int keyVersion = 2;

    static {
        keyManager = new KeyManagerRegistration(AesCtrHmacAeadKeyProto.class, AesCtrHmacAeadKeyFormatProto.class, new RegistryParams(10));
        // The AEAD registrar is invoked during class initialization, after the key manager exists
        // and before the type info is built.
        AeadRegistrar.register();
        keyTypeInfo = new KeyTypeInfo("type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey", AesCtrHmacAeadKeyFormatProto.class, KeyMaterialType.SYMMETRIC);
        serializer = new ProtoSerializer();
        keyFactory = new KeyFactory(1);
    }
}
