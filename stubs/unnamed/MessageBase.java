// Stand-in for protobuf-lite's GeneratedMessageLite.Builder: keeps the default instance and builds fresh messages from it.
package unnamed;

public class MessageBase implements MessageBuilder {
    public final MessageStore messageStore;

    public MessageBase(MessageStore store) {
        this.messageStore = store;
    }

    public MessageStore getMessageStore() {
        return messageStore;
    }

    @Override
    public GeneratedMessageLite build() {
        return messageStore.newMutableInstance();
    }

    public Object copyMessage() {
        return messageStore.createBuilder();
    }
}
