// Stand-in for the null checks TreeNode calls and for Tink's numbered key-check function object (its body is not here).
package unnamed;

public final class ValueChecks {
    public final int kind;

    public ValueChecks(int kind) {
        this.kind = kind;
    }

    public static void failNull(String message) {
        throw new NullPointerException(message);
    }
}
