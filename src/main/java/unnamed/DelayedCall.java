package unnamed;

public final class DelayedCall implements Runnable {
    public final int index;
    public final CallScheduler target;

    public DelayedCall(CallScheduler callScheduler, int i) {
        this.index = i;
        this.target = callScheduler;
    }

    @Override
    public final void run() {
        this.target.dispatch(this.index);
    }
}
