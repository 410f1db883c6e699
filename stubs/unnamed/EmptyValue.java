// Stand-in for the library's empty-value singleton that Defaults exposes.
package unnamed;

public final class EmptyValue {
    public static final EmptyValue INSTANCE = new EmptyValue();
}
