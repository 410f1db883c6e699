// Stand-in for the element type of a library Batch; nothing of it is used here.
package unnamed;

public interface Item {
}
