// Stand-in for the collection library's indexed read-only collection that ReadOnlyIterator walks.
package unnamed;

public interface IndexedCollection {
    int size();

    Object get(int index);
}
