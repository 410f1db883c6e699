// Stand-in for kotlin.coroutines.Continuation: where a coroutine's result goes.
package unnamed;

public interface CompletionTarget {
}
