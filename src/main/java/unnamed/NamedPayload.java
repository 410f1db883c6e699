/*
 * KeyedValue subtype whose only input is a name passed to its parent.
 */
package unnamed;

public final class NamedPayload extends KeyedValue {
   public NamedPayload(String name) {
      super(name);
   }
}
