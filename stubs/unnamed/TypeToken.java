// Stand-in for Gson's TypeToken: the raw class asked for.
package unnamed;

public final class TypeToken {
    public final Class rawType;

    public TypeToken(Class rawType) {
        this.rawType = rawType;
    }
}
