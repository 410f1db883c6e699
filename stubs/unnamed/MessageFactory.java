// Stand-in for protobuf's MessageInfoFactory: says which message types it serves and gives their info.
package unnamed;

public interface MessageFactory {
    boolean supportsType(Class type);

    MessageCodec getFactory(Class type);
}
