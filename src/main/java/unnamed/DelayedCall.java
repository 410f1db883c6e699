/*
 * Runnable that, when run, passes its fixed index to the target scheduler's dispatch method.
 */
package unnamed;

public final class DelayedCall implements Runnable {
    public final int index;
    public final CallScheduler target;

    public DelayedCall(CallScheduler target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.dispatch(this.index);
    }
}
