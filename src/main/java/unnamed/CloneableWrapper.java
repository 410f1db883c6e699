/*
 * Exposes the MessageStore held by MessageBase, and implements clone as copyMessage instead of
 * Object.clone.
 */
package unnamed;

public final class CloneableWrapper extends MessageBase implements Copyable {
   @Override
   public final MessageStore getMessageStore() {
      return this.messageStore;
   }

   @Override
   public final Object clone() {
      return this.copyMessage();
   }

   public CloneableWrapper(MessageStore store) {
      super(store);
   }
}
