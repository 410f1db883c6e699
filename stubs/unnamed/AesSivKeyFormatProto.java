// Stand-in for Tink's AesSivKeyFormat proto type; its fields are not here.
package unnamed;

public interface AesSivKeyFormatProto {
}
