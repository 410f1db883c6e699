// Stand-in for Firebase encoders' @Protobuf annotation type, used as a property key.
package unnamed;

public interface ProtoTag {
}
