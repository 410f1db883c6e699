package unnamed;

import java.util.Map;

/** Loudness order of the modes: the lower rank is the quieter. */
public final class ModeRanks {
    public static final Map RANKS = MapUtils.mapOf(
            new KeyValuePair("store", 0),
            new KeyValuePair("silent", 1),
            new KeyValuePair("normal", 2),
            new KeyValuePair("important", 3),
            new KeyValuePair("alarm", 4));
}
