/*
 * Checks GeneratedMessageSchema against VersionedParams: the serialized size summed from unknown
 * fields and then taken from the memo, equality, hashing, merging and new instances. It also
 * checks VersionedParams defaults and CompositeFactory's choice of factory.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ProtobufPiecesTest {
    /**
     * One schema serves all tests, and each test builds its own messages.
     */
    private final GeneratedMessageSchema schema =
            new GeneratedMessageSchema(new UnknownFieldSchema(), new ExtensionSchema(), new VersionedParams());

    @Test
    public void serializedSizeIsSummedAndCached() {
        var message = new VersionedParams();
        message.unknownFields.storeField(5 << 3, new ByteString(new byte[10]));
        message.unknownFields.storeField(300 << 3, new ByteString(new byte[200]));
        // 16 as in the schema's comment, then (2 + 1 + 2) + (1 + 2 + 200)
        assertEquals(16 + 208, schema.getSerializedSize(message));
        // Once a size is memoized it is returned as is, without recounting the fields.
        message.unknownFields.memoizedSerializedSize = 7;
        assertEquals(7, schema.getSerializedSize(message));
    }

    @Test
    public void unknownFieldsDecideEqualsHashAndMerge() {
        var a = new VersionedParams();
        var b = new VersionedParams();
        VersionedParams.setParams(b, new ParamsMessage());
        b.unknownFields.storeField(8, new ByteString(new byte[] {1}));
        assertFalse(schema.equals(a, b));
        // Merging b into a makes the two compare and hash equal.
        schema.mergeFrom(a, b);
        assertTrue(schema.equals(a, b));
        assertEquals(schema.hashCode(a), schema.hashCode(b));
    }

    @Test
    public void newInstanceMakesAMessage() {
        assertTrue(schema.newInstance() instanceof VersionedParams);
    }

    @Test
    public void versionedParamsBuilderAndDefaults() {
        VersionedParamsBuilder builder = VersionedParams.newBuilder();
        VersionedParams built = (VersionedParams) builder.build();
        assertEquals(0, built.getVersion());
        assertSame(ParamsMessage.getDefaultInstance(), built.getParams());
        // dynamicMethod(6) on the built message returns the very store the builder holds.
        assertSame(builder.getMessageStore(), built.dynamicMethod(6));
    }

    @Test
    public void compositeFactoryPicksFirstSupporter() {
        var codec = new MessageCodec() { };
        var composite = new CompositeFactory();
        composite.factories = new MessageFactory[] {factory(String.class, null), factory(Integer.class, codec),
                factory(Integer.class, null)};
        // The first factory whose supportsType matches wins. The third also matches Integer, yet
        // the second's codec comes back.
        assertSame(codec, composite.getFactory(Integer.class));
        assertTrue(composite.supportsType(Integer.class));
        assertFalse(composite.supportsType(Long.class));
        // With no supporter, getFactory throws UnsupportedOperationException rather than returning
        // null.
        assertThrows(UnsupportedOperationException.class, () -> composite.getFactory(Long.class));
    }

    /**
     * Supports only the exact class given and answers every request with codec, null included.
     */
    private static MessageFactory factory(Class type, MessageCodec codec) {
        return new MessageFactory() {
            public boolean supportsType(Class asked) {
                return asked == type;
            }

            public MessageCodec getFactory(Class asked) {
                return codec;
            }
        };
    }
}
