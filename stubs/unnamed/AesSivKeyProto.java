// Stand-in for Tink's AesSivKey proto, as a PrimitiveRegistry lookup key; its fields are not here.
package unnamed;

public final class AesSivKeyProto extends ObjectUtils {
}
