package unnamed;

public final class CloneableWrapper extends MessageBase implements Copyable {
   @Override
   public final MessageStore getMessageStore() {
      MessageStore store = this.messageStore;
      return store;
   }

   @Override
   public final Object clone() {
      return this.copyMessage();
   }

   public CloneableWrapper(MessageStore store) {
      super(store);
   }
}
