package unnamed;

/**
 * Queued on {@link EventReporter#executor} behind a push's receipts; the single worker runs it
 * only after those have gone.
 */
public final class ReceiptRunnable implements Runnable {
    public final int kind;
    public final ReceiptCallback callback;

    public ReceiptRunnable(int kind, ReceiptCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.finish();
    }
}
