package unnamed;

/**
 * Holds a value that passed checks together with its kind and origin, and turns into a FailedValue
 * when a later condition rejects it.
 */
public final class MatchedValue extends CheckedValue {

    public final Object value;
    public final int kind;
    public final ValueOrigin origin;

    public MatchedValue(Object value, int kind, ValueOrigin origin) {
        super();
        // Fails fast with a NullPointerException on a null value; a kind of 0 is rejected the same
        // way.
        value.getClass();
        if (kind == 0) {
            throw null;
        }
        this.value = value;
        this.kind = kind;
        this.origin = origin;
    }

    @Override
    public final CheckedValue filter(String message, ValueFunction condition) {
        // Returns this instance unchanged on true; otherwise the message, origin and kind carry
        // over into the failure.
        return ((Boolean) condition.invoke(this.value)).booleanValue() ? this : new FailedValue(this.value, message, this.origin, this.kind);
    }

    @Override // unnamed.CheckedValue
    public final Object getValue() {
        return this.value;
    }
}
