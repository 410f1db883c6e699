// Stand-in for the runner behind RetryingCallback: retries take over on the given token; it records the retry and the finish.
package unnamed;

public final class TaskRunner {
    public Token retriedWith;
    public Object finished;

    public static Token findNextToken(Token token) {
        return token.next;
    }

    public boolean tryRetry(RequestHolder holder, Token token, Object key) {
        retriedWith = token;
        return true;
    }

    public Object buildResult(RequestHolder holder, Object key) {
        return key;
    }

    public void finish(Object result) {
        finished = result;
    }
}
