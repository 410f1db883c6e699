// Stand-in for protobuf-lite's UnknownFieldSetLiteSchema: finds a message's unknown fields.
package unnamed;

public final class UnknownFieldSchema {
    public static UnknownFieldSetLite fromMessage(Object message) {
        return ((GeneratedMessageLite) message).unknownFields;
    }
}
