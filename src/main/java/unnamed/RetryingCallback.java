/*
 * Task whose failure handling tries to hand the request to the next token through parent.tryRetry.
 * isFinished always reports false.
 */
package unnamed;

public final class RetryingCallback extends BaseTask {
   public final Token token;
   public final Object key;
   public final TaskRunner parent;
   public final RequestHolder holder;

   public RetryingCallback(TaskRunner parent, RequestHolder holder, Token token, Object key) {
      this.parent = parent;
      this.holder = holder;
      this.token = token;
      this.key = key;
   }

   @Override
   public final boolean isFinished() {
      return false;
   }

   @Override
   public final void onFailure(Throwable cause) {
      Token next = TaskRunner.findNextToken(this.token);
      if(next == null || !this.parent.tryRetry(this.holder, next, this.key)) {
         // no token took over: deliver the error, try once more, then finish
         this.holder.sink.deliver(new ErrorResult(2), 2);
         // The lookup starts again from the original token, not from the token tried above.
         Token retry = TaskRunner.findNextToken(this.token);
         if(retry == null || !this.parent.tryRetry(this.holder, retry, this.key)) {
            // finish receives the result that parent builds from this holder and key.
            this.parent.finish(this.parent.buildResult(this.holder, this.key));
         }
      }
   }
}
