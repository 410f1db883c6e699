// Stand-in for the library callback interface that Listener extends; it declares nothing used here.
package unnamed;

public interface Callback {
}
