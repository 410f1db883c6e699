/*
 * Holds an Item array together with a separate count, both fixed at construction.
 */
package unnamed;

public final class Batch {
   public final Item[] items;
   public final int count;

   public Batch(int count, Item[] items) {
      this.count = count;
      this.items = items;
   }
}
