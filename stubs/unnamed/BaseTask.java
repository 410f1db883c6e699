// Stand-in for the task base class RetryingCallback extends.
package unnamed;

public abstract class BaseTask {
    public abstract boolean isFinished();

    public abstract void onFailure(Throwable cause);
}
