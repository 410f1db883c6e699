// Stand-in for protobuf-lite's ExtensionRegistryLite as VersionedParams.parseFrom takes it.
package unnamed;

public final class ExtensionSet {
}
