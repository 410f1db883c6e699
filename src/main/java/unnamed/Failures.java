package unnamed;

/** Throws an IllegalStateException with the message. */
public final class Failures {
    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
