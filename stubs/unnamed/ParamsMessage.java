// Stand-in for the generated params message VersionedParams holds; only its default instance.
package unnamed;

public final class ParamsMessage {
    private static final ParamsMessage DEFAULT_INSTANCE = new ParamsMessage();

    public static ParamsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
