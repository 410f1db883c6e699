// Stand-in for AndroidX window's Logger: where a checked value came from; nothing of it is used here.
package unnamed;

public interface ValueOrigin {
}
