// Stand-in for Tink's AesCtrHmacAeadKey proto, as a PrimitiveRegistry lookup key; its fields are not here.
package unnamed;

public final class AesCtrHmacAeadKeyProto extends ObjectUtils {
}
