package unnamed;

import android.content.BroadcastReceiver;

/** Finishes a push broadcast once its receipts are done. */
public final class ReceiptCallback {
    public final BroadcastReceiver.PendingResult pendingResult;
    public final int kind;

    public ReceiptCallback(BroadcastReceiver.PendingResult pendingResult, int kind) {
        this.pendingResult = pendingResult;
        this.kind = kind;
    }

    public void finish() {
        pendingResult.finish();
    }
}
