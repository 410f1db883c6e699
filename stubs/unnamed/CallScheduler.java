// Stand-in for the scheduler whose numbered calls DelayedCall posts.
package unnamed;

public interface CallScheduler {
    void dispatch(int index);
}
