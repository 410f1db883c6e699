// Stand-in for protobuf-lite's GeneratedMessageLite.DefaultInstanceBasedParser; parsing is not here.
package unnamed;

public final class DefaultParser implements MessageParser {
}
