/*
 * Encodes a ClientEvent by writing its messagingClientEvent value into the encoder context under a
 * single field descriptor, shared through a singleton instance.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class MessagingClientEventEncoder implements ObjectEncoder {
    public static final MessagingClientEventEncoder instance = new MessagingClientEventEncoder();
    public static final FieldDescriptor messagingClientEventDescriptor;

    static {
        // The descriptor's properties hold one ProtoTag built with argument 1; it is built once
        // here and reused by every encode call.
        HashMap properties = ChannelNames.hashMapOf(ProtoTag.class, new ProtoTagImpl(1));
        messagingClientEventDescriptor = new FieldDescriptor("messagingClientEvent", ChannelNames.copyOf(properties));
    }

    @Override
    public final void encode(Object clientEventObj, Object contextObj) throws IOException {
        // The casts throw ClassCastException if encode receives anything other than a ClientEvent
        // and an ObjectEncoderContext.
        ClientEvent clientEvent = (ClientEvent) clientEventObj;
        ObjectEncoderContext context = (ObjectEncoderContext) contextObj;
        context.add(messagingClientEventDescriptor, clientEvent.messagingClientEvent);
    }
}
