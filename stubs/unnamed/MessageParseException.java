// Stand-in for protobuf-lite's InvalidProtocolBufferException.
package unnamed;

import java.io.IOException;

/**
 * Final here, unlike protobuf's subclassable class.
 */
public final class MessageParseException extends IOException {
    public MessageParseException(String message) {
        super(message);
    }
}
