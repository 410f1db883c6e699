/*
 * Combines several MessageFactory instances. A type is supported if any of them supports it, and
 * getFactory delegates to the first one in array order that does. When none supports the type,
 * getFactory throws UnsupportedOperationException naming it.
 */
package unnamed;

public final class CompositeFactory implements MessageFactory {
   /**
    * Must be set before either method is called; a null array makes both methods throw
    * NullPointerException.
    */
   public MessageFactory[] factories;

   @Override
   public final boolean supportsType(Class type) {
      MessageFactory[] all = this.factories;
      int count = all.length;

      boolean supported = false;
      for(int index = 0; index < count; ++index) {
         MessageFactory factory = all[index];
         if(factory.supportsType(type)) {
            supported = true;
            break;
         }
      }

      return supported;
   }

   @Override
   public final MessageCodec getFactory(Class type) {
      MessageFactory[] all = this.factories;
      int count = all.length;

      for(int index = 0; index < count; ++index) {
         MessageFactory factory = all[index];
         if(factory.supportsType(type)) {
            return factory.getFactory(type);
         }
      }

      throw new UnsupportedOperationException("No factory is available for message type: " + type.getName());
   }
}
