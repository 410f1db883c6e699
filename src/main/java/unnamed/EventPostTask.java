/*
 * Sends one status event as a JSON POST with a bearer token, synchronously on whatever thread
 * calls run. The body is built, a connection opened with ten-second connect and read timeouts, the
 * body written, then the response code read. Any exception, from JSON building or the network, is
 * only logged, and the connection is disconnected whether or not the request succeeded.
 */
package unnamed;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Posts {"status": eventType} to a receipt endpoint. Failures are logged, never thrown. */
public final class EventPostTask implements Runnable {
    public final URL url;
    public final String secret;
    public final String eventType;
    public final int kind;

    public EventPostTask(URL url, String secret, String eventType, int kind) {
        this.url = url;
        this.secret = secret;
        this.eventType = eventType;
        this.kind = kind;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            // Example: eventType delivered gives the UTF-8 bytes of {"status":"delivered"}.
            byte[] body = new JSONObject().put("status", eventType).toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + secret);
            try (OutputStream output = connection.getOutputStream()) {
                output.write(body);
            }
            // Reading the response code completes the exchange; a final status of 300 or above is
            // logged as a warning, not thrown.
            int code = connection.getResponseCode();
            if (code >= 300) {
                Log.w("EvriTroAlarm", "Receipt " + eventType + " answered " + code);
            }
        } catch (Exception error) {
            Log.w("EvriTroAlarm", "Receipt " + eventType + " could not be sent", error);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
