// Stand-in for protobuf-lite's Internal.EnumLite: an enum with a wire code.
package unnamed;

public interface CodeEnum {
    int getCode();
}
