/*
 * Stores the suspended call's owner, result and state, and on resumption records the incoming
 * result and re-enters owner.execute with this wrapper as the continuation.
 */
package unnamed;

public final class ContinuationWrapper extends ContinuationBase {
  public final SuspendingOperation owner;
  public SuspendingOperation delegate;
  public Object result;
  public int state;
  public Object extra;

  public ContinuationWrapper(SuspendingOperation owner, CompletionTarget completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Sets the sign bit of state while keeping its lower bits, before the owner runs again.
    this.state |= Integer.MIN_VALUE;
    return this.owner.execute(null, this);
  }
}
