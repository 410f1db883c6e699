// Stand-in for protobuf-lite's Writer; no writing is here.
package unnamed;

public interface Writer {
}
