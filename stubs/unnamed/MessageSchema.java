// Stand-in for protobuf-lite's Schema: the operations a message schema offers.
package unnamed;

/**
 * Unlike protobuf's generic Schema<T>, takes Object or GeneratedMessageLite.
 */
public interface MessageSchema {
    void mergeFrom(Object message, Object other);

    void makeImmutable(Object message);

    boolean isInitialized(Object message);

    GeneratedMessageLite newInstance();

    int hashCode(GeneratedMessageLite message);

    void mergeFrom(Object message, Reader reader, ExtensionRegistryLite registry);

    void writeTo(Object message, Writer writer);

    int getSerializedSize(GeneratedMessageLite message);

    boolean equals(GeneratedMessageLite message, GeneratedMessageLite other);
}
