// Stand-in for protobuf-lite's SchemaUtil: only the unknown-field merge.
package unnamed;

public final class SchemaUtil {
    /**
     * The schema argument is ignored here, whereas protobuf-lite merges through it.
     */
    public static void mergeUnknownFields(UnknownFieldSchema schema, Object message, Object other) {
        UnknownFieldSetLite to = UnknownFieldSchema.fromMessage(message);
        UnknownFieldSetLite from = UnknownFieldSchema.fromMessage(other);
        for (int i = 0; i < from.count; i++) {
            to.storeField(from.tags[i], from.objects[i]);
        }
    }
}
