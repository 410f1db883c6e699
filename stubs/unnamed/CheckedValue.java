// Stand-in for AndroidX window's SpecificationComputer: a value and the checks run on it.
package unnamed;

public abstract class CheckedValue {
    public abstract CheckedValue filter(String message, ValueFunction condition);

    public abstract Object getValue();
}
