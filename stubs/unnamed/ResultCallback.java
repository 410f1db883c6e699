// Stand-in for Flutter's method-channel result (MethodChannel.Result): the answer to the Dart side.
package unnamed;

public interface ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);
}
