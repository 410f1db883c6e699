// Stand-in for the library base of NamedPayload: a value known by a name.
package unnamed;

public class KeyedValue {
    public final String name;

    public KeyedValue(String name) {
        this.name = name;
    }
}
