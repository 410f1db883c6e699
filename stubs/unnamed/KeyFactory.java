// Stand-in for one of Tink's numbered function objects: it holds its number; its body is not here.
package unnamed;

public final class KeyFactory {
    public final int kind;

    public KeyFactory(int kind) {
        this.kind = kind;
    }
}
