// Stand-in for Kotlin's ContinuationImpl: keeps the completion and leaves invokeSuspend to the state machine.
package unnamed;

public abstract class ContinuationBase {
    public final CompletionTarget completion;

    public ContinuationBase(CompletionTarget completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);
}
