package unnamed;

/**
 * Message type with a version number and a nested ParamsMessage, built on MessageStore's
 * reflection-style dispatch through dynamicMethod and a shared default instance.
 */
public final class VersionedParams extends MessageStore {
    /**
     * Created and registered with MessageStore once at class load; newBuilder, parseFrom and
     * dynamicMethod all hand it out or build from it.
     */
    private static final VersionedParams DEFAULT_INSTANCE;
    public static final int PARAMS_FIELD_NUMBER = 3;
    private static volatile MessageParser PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 1;
    private int bitField0_;
    private ParamsMessage params_;
    private int version_;

    static {
        VersionedParams defaultInstance = new VersionedParams();
        DEFAULT_INSTANCE = defaultInstance;
        MessageStore.registerDefaultInstance(VersionedParams.class, defaultInstance);
    }

    public static VersionedParamsBuilder newBuilder() {
        return (VersionedParamsBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static VersionedParams parseFrom(MessageBytes byteString, ExtensionSet extensionRegistryLite) throws MessageParseException {
        return (VersionedParams) MessageStore.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static void setParams(VersionedParams message, ParamsMessage params) {
        message.getClass();
        message.params_ = params;
        // Bit 1 records that params has been set explicitly, separate from whether params_ is
        // null.
        message.bitField0_ |= 1;
    }

    public final ParamsMessage getParams() {
        ParamsMessage params = this.params_;
        // Never returns null: an unset field reads as ParamsMessage's default instance.
        return params == null ? ParamsMessage.getDefaultInstance() : params;
    }

    public final int getVersion() {
        return this.version_;
    }

    @Override // unnamed.MessageStore
    public final Object dynamicMethod(int method) {
        // MethodKinds maps the request to an index; 2 gives the field layout, 3 a new instance, 4
        // a builder, 5 the default instance, 6 the parser, and any other nonzero index throws a
        // NullPointerException.
        int methodIndex = MethodKinds.indexOf(method);
        if (methodIndex != 0) {
            if (methodIndex == 2) {
                // The field names follow the order bitField0_, version_, params_.
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "version_", "params_"});
            } else if (methodIndex == 3) {
                return new VersionedParams();
            } else {
                if (methodIndex == 4) {
                    return new VersionedParamsBuilder(DEFAULT_INSTANCE);
                }
                if (methodIndex == 5) {
                    return DEFAULT_INSTANCE;
                }
                if (methodIndex != 6) {
                    throw null;
                }
                // Double-checked locking on the volatile PARSER field, so concurrent callers
                // create at most one DefaultParser.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (VersionedParams.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultParser();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        } else {
            // Index 0 answers with the byte 1.
            return (byte) 1;
        }
    }
}
