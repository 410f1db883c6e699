// Stand-in for the library marker interface that Marker extends; it declares nothing used here.
package unnamed;

public interface MarkerBase {
}
