// Stand-in for the Cloneable side of protobuf-lite's MessageLite.Builder.
package unnamed;

public interface Copyable extends Cloneable {
}
