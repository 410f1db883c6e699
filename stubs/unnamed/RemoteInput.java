// Stand-in for AndroidX's RemoteInput; no action here takes text input.
package unnamed;

public final class RemoteInput {
}
