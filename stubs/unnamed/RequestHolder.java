// Stand-in for the request RetryingCallback serves: its result sink.
package unnamed;

public final class RequestHolder {
    public interface Sink {
        void deliver(Object value, int kind);
    }

    public final Sink sink;

    public RequestHolder(Sink sink) {
        this.sink = sink;
    }
}
