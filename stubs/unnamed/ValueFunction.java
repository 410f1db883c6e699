// Stand-in for kotlin.jvm.functions.Function1: the condition a CheckedValue is filtered with.
package unnamed;

public interface ValueFunction {
    Object invoke(Object value);
}
