// Stand-in for protobuf-lite's ByteString as VersionedParams.parseFrom takes it; parsing is not here.
package unnamed;

public final class MessageBytes {
}
