// Stand-in for protobuf-lite's ExtensionSchemaLite; no extension handling is here.
package unnamed;

public final class ExtensionSchema {
}
