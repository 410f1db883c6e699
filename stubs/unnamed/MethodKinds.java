// Stand-in for the shrinker's ordinal map of protobuf-lite's MethodToInvoke: kind k is ordinal k - 1.
package unnamed;

public final class MethodKinds {
    public static int indexOf(int kind) {
        return kind - 1;
    }
}
