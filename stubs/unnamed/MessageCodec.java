// Stand-in for protobuf's MessageInfo, as handed out by a MessageFactory.
package unnamed;

public interface MessageCodec {
}
