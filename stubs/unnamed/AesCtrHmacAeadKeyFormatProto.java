// Stand-in for Tink's AesCtrHmacAeadKeyFormat proto type; its fields are not here.
package unnamed;

public interface AesCtrHmacAeadKeyFormatProto {
}
