/*
 * Iterates either an IndexedCollection (kind 0) or an Object array (any other kind), keeping
 * progress in position. remove always throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ReadOnlyIterator implements Iterator {
   public int position;
   public final Object source;
   public final int kind;

   public ReadOnlyIterator(int kind, Object source) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final void remove() {
      switch(this.kind) {
      case 0:
         throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      default:
         throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
   }

   @Override
   public final boolean hasNext() {
      switch(this.kind) {
      case 0:
         // size is read again on every call, so the bound follows the collection's current size.
         return this.position < ((IndexedCollection)this.source).size();
      default:
         return this.position < ((Object[])this.source).length;
      }
   }

   @Override
   public final Object next() {
      switch(this.kind) {
      case 0:
         if(!this.hasNext()) {
            throw new NoSuchElementException();
         }

         IndexedCollection collection = (IndexedCollection)this.source;
         int index = this.position++;
         return collection.get(index);
      default:
         Object[] array = (Object[])this.source;

         try {
            // The end of the array is found through the index exception. position is then stepped
            // back, so a failed next leaves the iterator where it was and throws
            // NoSuchElementException.
            return array[this.position++];
         } catch (ArrayIndexOutOfBoundsException e) {
            --this.position;
            throw new NoSuchElementException(e.getMessage());
         }
      }
   }
}
