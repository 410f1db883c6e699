// Stand-in for the suspend function whose continuation is ContinuationWrapper: execute re-enters it.
package unnamed;

public interface SuspendingOperation {
    Object execute(Object argument, ContinuationWrapper continuation);
}
