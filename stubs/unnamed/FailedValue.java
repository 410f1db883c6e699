// Stand-in for AndroidX window's FailedSpecification: a value that failed a check; reading it throws the message.
package unnamed;

public final class FailedValue extends CheckedValue {
    public final Object value;
    public final String message;
    public final ValueOrigin origin;
    public final int kind;

    public FailedValue(Object value, String message, ValueOrigin origin, int kind) {
        this.value = value;
        this.message = message;
        this.origin = origin;
        this.kind = kind;
    }

    @Override
    public CheckedValue filter(String message, ValueFunction condition) {
        return this;
    }

    @Override
    public Object getValue() {
        throw new IllegalStateException(message);
    }
}
