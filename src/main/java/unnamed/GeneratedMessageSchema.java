/*
 * Implements MessageSchema for messages whose hashing, equality, merging and serialized size are
 * taken from their unknown-field set. The constructor requires a non-null extension schema.
 * getSerializedSize caches its result in the unknown-field set, and each stored entry is sized as
 * an item group holding a type id and a bytes payload.
 */
package unnamed;

public final class GeneratedMessageSchema implements MessageSchema {
    public final BaseMessage defaultInstance;
    public final UnknownFieldSchema unknownFieldSchema;
    public final ExtensionSchema extensionSchema;

    public GeneratedMessageSchema(UnknownFieldSchema unknownFieldSchema, ExtensionSchema extensionSchema, BaseMessage defaultInstance) {
        this.unknownFieldSchema = unknownFieldSchema;
        // Throws NullPointerException for a null extension schema, failing at construction.
        extensionSchema.getClass();
        this.extensionSchema = extensionSchema;
        this.defaultInstance = defaultInstance;
    }

    @Override // unnamed.MessageSchema
    public final void mergeFrom(Object message, Object other) {
        SchemaUtil.mergeUnknownFields(this.unknownFieldSchema, message, other);
    }

    @Override // unnamed.MessageSchema
    public final void makeImmutable(Object message) {
        this.unknownFieldSchema.getClass();
        UnknownFieldSetLite unknownFields = ((GeneratedMessageLite) message).unknownFields;
        // Clears the mutable flag on the unknown fields, so later code can tell they must not be
        // changed.
        if (unknownFields.isMutable) {
            unknownFields.isMutable = false;
        }
        this.extensionSchema.getClass();
        ChannelNames.checkMessage(message);
        throw null;
    }

    @Override // unnamed.MessageSchema
    public final boolean isInitialized(Object message) {
        this.extensionSchema.getClass();
        ChannelNames.checkMessage(message);
        throw null;
    }

    @Override // unnamed.MessageSchema
    public final GeneratedMessageLite newInstance() {
        BaseMessage defaultMessage = this.defaultInstance;
        if (defaultMessage instanceof GeneratedMessageLite) {
            // A GeneratedMessageLite default yields a new mutable instance of the same message
            // type.
            return ((GeneratedMessageLite) defaultMessage).newMutableInstance();
        }
        return ((MessageBuilder) ((GeneratedMessageLite) defaultMessage).dynamicMethod(5)).build();
    }

    @Override // unnamed.MessageSchema
    public final int hashCode(GeneratedMessageLite message) {
        this.unknownFieldSchema.getClass();
        return message.unknownFields.hashCode();
    }

    @Override // unnamed.MessageSchema
    public final void mergeFrom(Object message, Reader reader, ExtensionRegistryLite extensionRegistryLite) {
        this.unknownFieldSchema.getClass();
        UnknownFieldSchema.fromMessage(message);
        this.extensionSchema.getClass();
        message.getClass();
        throw new ClassCastException();
    }

    @Override // unnamed.MessageSchema
    public final void writeTo(Object message, Writer writer) {
        this.extensionSchema.getClass();
        ChannelNames.checkMessage(message);
        throw null;
    }

    @Override // unnamed.MessageSchema
    public final int getSerializedSize(GeneratedMessageLite message) {
        this.unknownFieldSchema.getClass();
        UnknownFieldSetLite unknownFieldSetLite = message.unknownFields;
        int size = unknownFieldSetLite.memoizedSerializedSize;
        // A value of -1 means no size has been cached yet; any other value is returned without
        // recomputing.
        if (size != -1) {
            return size;
        }
        int total = 0;
        for (int index = 0; index < unknownFieldSetLite.count; index++) {
            // Each entry is sized as an item: two tags of field 1, the type id as field 2 and the payload as field 3.
            int typeId = unknownFieldSetLite.tags[index] >>> 3;
            ByteString bytes = (ByteString) unknownFieldSetLite.objects[index];
            // Example using protobuf's standard encoding: for a type id of 5 and a 10-byte
            // payload, the two field 1 tags take 2 bytes, the field 2 tag 1 byte and the varint 5
            // 1 byte, giving a header of 4; the payload adds 1 tag byte, 1 length byte and 10 data
            // bytes, so the entry totals 16.
            int groupTagsSize = CodedOutputStream.computeTagSize(1) * 2;
            int typeIdTagSize = CodedOutputStream.computeTagSize(2);
            int headerSize = CodedOutputStream.computeUInt32SizeNoTag(typeId) + typeIdTagSize + groupTagsSize;
            total += CodedOutputStream.computeBytesSize(3, bytes) + headerSize;
        }
        // The cached total stays valid only while the unknown fields are not changed.
        unknownFieldSetLite.memoizedSerializedSize = total;
        return total;
    }

    @Override // unnamed.MessageSchema
    public final boolean equals(GeneratedMessageLite message, GeneratedMessageLite other) {
        this.unknownFieldSchema.getClass();
        return message.unknownFields.equals(other.unknownFields);
    }
}
