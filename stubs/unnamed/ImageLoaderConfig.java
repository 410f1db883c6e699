// Stand-in for the image loader's configuration; no setting of it is used here.
package unnamed;

public final class ImageLoaderConfig {
}
