package unnamed;

/** Throws the errors that callers report. */
public final class ErrorReporter {
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void report(String message) {
        throw new IllegalStateException(message);
    }
}
