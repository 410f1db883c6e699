// Stand-in for protobuf-lite's ExtensionRegistryLite; holds no extensions.
package unnamed;

public final class ExtensionRegistryLite {
}
