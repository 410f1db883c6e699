/*
 * Value object holding a delta, a maximum allowed delay and a flag set, compared and hashed by the
 * contents of all three fields.
 */
package unnamed;

import java.util.Set;

/**
 * Config value holding a delta, a maximum allowed delay and a set of flags.
 */
public final class ConfigValue {
    public final long delta;
    public final long maxAllowedDelay;
    /**
     * Raw set; equals and hashCode call it without a null check, so a null flags set makes them
     * throw.
     */
    public final Set flags;

    public ConfigValue(long delta, long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ConfigValue) {
            ConfigValue that = (ConfigValue) o;
            // Longs compare by value and flags by Set.equals, so two configs whose flag sets hold
            // the same elements in a different order are equal.
            return (this.delta == that.delta)
                    && (this.maxAllowedDelay == that.maxAllowedDelay)
                    && (this.flags.equals(that.flags));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 before folding in each field; each long is reduced to an int by
        // XORing its high and low 32 bits.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (int) ((delta >>> 32) ^ delta);
        h$ *= 1000003;
        h$ ^= (int) ((maxAllowedDelay >>> 32) ^ maxAllowedDelay);
        h$ *= 1000003;
        h$ ^= flags.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "ConfigValue{"
                + "delta=" + delta + ", "
                + "maxAllowedDelay=" + maxAllowedDelay + ", "
                + "flags=" + flags
                + "}";
    }
}
