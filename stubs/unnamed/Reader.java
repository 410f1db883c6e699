// Stand-in for protobuf-lite's Reader; no parsing is here.
package unnamed;

public interface Reader {
}
