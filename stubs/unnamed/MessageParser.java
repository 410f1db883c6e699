// Stand-in for protobuf-lite's Parser; parsing is not here.
package unnamed;

public interface MessageParser {
}
