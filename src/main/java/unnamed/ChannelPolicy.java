package unnamed;

import java.time.ZonedDateTime;
import java.util.Set;

/** A global or per-channel mode override from the local policy. */
public final class ChannelPolicy {
    public final String mode;
    public final long since;
    public final long until;
    public final boolean scheduled;
    public final Set days;
    public final int start;
    public final int end;
    public final boolean bypassGlobal;

    public ChannelPolicy(String mode, long since, long until, boolean scheduled, Set days, int start, int end,
            boolean bypassGlobal) {
        this.mode = mode;
        this.since = since;
        this.until = until;
        this.scheduled = scheduled;
        this.days = days;
        this.start = start;
        this.end = end;
        this.bypassGlobal = bypassGlobal;
    }

    /**
     * The policy's mode while it is in force, else the requested one. since and until are epoch
     * milliseconds (0 leaves that end open). A scheduled policy is in force only inside the daily
     * window [start, end) in minutes after local midnight, on a listed day (1 = Monday), where a
     * window past midnight counts for the day it began.
     */
    public String modeFor(String requested, ZonedDateTime now) {
        if (mode.equals("inherit")) {
            return requested;
        }
        long millis = now.toInstant().toEpochMilli();
        if ((since != 0 && millis < since) || (until != 0 && millis >= until)) {
            return requested;
        }
        if (scheduled) {
            int minute = now.getHour() * 60 + now.getMinute();
            int day = now.getDayOfWeek().getValue();
            boolean inside;
            if (start <= end) {
                inside = minute >= start && minute < end;
            } else if (minute >= start) {
                inside = true;
            } else {
                inside = minute < end;
                day = day == 1 ? 7 : day - 1;
            }
            if (!inside || !days.contains(day)) {
                return requested;
            }
        }
        return mode;
    }
}
