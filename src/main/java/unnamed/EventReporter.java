package unnamed;

import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Helpers for reporting events to a remote endpoint. */
public final class EventReporter {
    /**
     * There is one worker thread, so posts run one at a time in the order they were submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Reports an event on a background thread.
     *
     * @param endpoint the URL endpoint to report the event to
     * @param secret the secret to use with the event
     * @param eventType the event type
     */
    public static void reportEvent(String endpoint, String secret, String eventType) {
        // Throws NullPointerException when endpoint or secret is null.
        endpoint.getClass();
        secret.getClass();
        // Other event types are dropped without any report.
        if (!ArrayUtils.listOf(new String[]{"received", "ringing", "stopped", "suppressed"}).contains(eventType)) {
            return;
        }

        URL url;
        try {
            url = new URL(endpoint);
        } catch (Exception e) {
            return;
        }
        // A malformed URL or any scheme other than http or https is dropped without any report.
        if (!ArrayUtils.listOf(new String[]{"https", "http"}).contains(url.getProtocol())) {
            return;
        }

        executor.execute(new EventPostTask(url, secret, eventType, 0));
    }
}
