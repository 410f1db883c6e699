// Stand-in for protobuf-lite's GeneratedMessageLite statics: default-instance registry and builders; parsing needs the hidden field layout.
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MessageStore extends GeneratedMessageLite {
    public static final Map<Class, MessageStore> defaultInstances = new ConcurrentHashMap<>();

    public static void registerDefaultInstance(Class type, MessageStore instance) {
        defaultInstances.put(type, instance);
    }

    public static MessageStore parseFrom(MessageStore defaultInstance, MessageBytes bytes, ExtensionSet registry)
            throws MessageParseException {
        // This always throws, unlike protobuf-lite's parseFrom, which parses the bytes into a
        // message.
        throw new MessageParseException("the message's field layout is not available");
    }

    public final Object createBuilder() {
        return dynamicMethod(5);
    }
}
