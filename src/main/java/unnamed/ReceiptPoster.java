package unnamed;

import android.content.Context;
import android.util.Log;

import java.net.URL;

/**
 * Posts a push's delivery receipt, only to the origin of the stored baseUrl, and finishes the
 * broadcast on every path.
 */
public final class ReceiptPoster implements Runnable {
    public final String url;
    public final Context context;
    public final ReceiptCallback callback;
    public final String token;

    public ReceiptPoster(String url, Context context, ReceiptCallback callback, String token) {
        this.url = url;
        this.context = context;
        this.callback = callback;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            URL target = new URL(url);
            if (AlarmPolicy.isSameOriginUrl(context, url, target.getPath())) {
                new EventPostTask(target, token, "delivered", 1).run();
            }
        } catch (Exception error) {
            Log.w("EvriTroAlarm", "Delivery receipt URL is malformed", error);
        } finally {
            callback.finish();
        }
    }
}
