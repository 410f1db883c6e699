/*
 * Checks under Robolectric the rules the push path relies on. It covers how a ChannelPolicy picks
 * a mode from its override bounds and weekly schedule, how channel and global modes combine, and
 * which receipt URLs count as same-origin. It also checks when a recorded stop stops holding an
 * event back, and how the handled-id record is capped. Each test first writes preferences or a
 * policy, then calls AlarmPolicy or AlarmLauncher and reads the result or the stored state back.
 */
package com.evritro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AlarmLauncher;
import unnamed.AlarmPolicy;
import unnamed.ChannelPolicy;

/** The rules pushes rest on: policy windows, mode ranks, receipt origins, the stop window, handled ids. */
@RunWith(RobolectricTestRunner.class)
public class PolicyRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test starts with user-1 and this origin stored; the origin check and the
        // handled:user-1 key below depend on them.
        HostPart.writeLocalPolicy(app, "user-1", "https://alerts.example.test:8443/app");
    }

    /**
     * Day numbers count from the Monday named below, so at(1, ...) falls on weekday 1 and at(7,
     * ...) on weekday 7, matching the days sets the tests pass.
     */
    private static ZonedDateTime at(int day, int hour, int minute) {
        // 2026-12-14 is a Monday.
        return ZonedDateTime.of(2026, 12, 13 + day, hour, minute, 0, 0, ZoneId.of("Asia/Shanghai"));
    }

    @Test
    public void scheduledWindowRunsPastMidnightForTheDayItBegan() {
        // 1380 to 480 minutes is 23:00 to 08:00 on weekday 1; with the end below the start, the
        // window runs into the next morning, which still counts for day 1, while day 1's own early
        // hours do not; start is inclusive, end exclusive.
        ChannelPolicy night = new ChannelPolicy("silent", 0, 0, true, Set.of(1), 1380, 480, false);
        assertEquals("silent", night.modeFor("alarm", at(1, 23, 30)));
        assertEquals("silent", night.modeFor("alarm", at(2, 7, 59)));
        assertEquals("alarm", night.modeFor("alarm", at(2, 8, 0)));
        assertEquals("alarm", night.modeFor("alarm", at(1, 7, 0)));
        assertEquals("alarm", night.modeFor("alarm", at(1, 22, 59)));
        // A plain 09:00 to 17:00 window on weekday 7: 17:00 itself and weekday 6 fall outside it.
        ChannelPolicy day = new ChannelPolicy("store", 0, 0, true, Set.of(7), 540, 1020, false);
        assertEquals("store", day.modeFor("normal", at(7, 9, 0)));
        assertEquals("normal", day.modeFor("normal", at(7, 17, 0)));
        assertEquals("normal", day.modeFor("normal", at(6, 12, 0)));
    }

    @Test
    public void sinceAndUntilBoundAnOverride() {
        long since = at(1, 12, 0).toInstant().toEpochMilli();
        // Active for one hour (3,600,000 ms) from since; since is inclusive and since plus one
        // hour is already outside.
        ChannelPolicy override = new ChannelPolicy("silent", since, since + 3_600_000, false, Set.of(), 0, 0, false);
        assertEquals("alarm", override.modeFor("alarm", at(1, 11, 59)));
        assertEquals("silent", override.modeFor("alarm", at(1, 12, 0)));
        assertEquals("alarm", override.modeFor("alarm", at(1, 13, 0)));
        // Mode inherit hands back the incoming mode unchanged.
        assertEquals("important", new ChannelPolicy("inherit", 0, 0, false, Set.of(), 0, 0, false)
                .modeFor("important", at(1, 12, 0)));
    }

    @Test
    public void theQuieterOfChannelAndGlobalWins() throws Exception {
        // The quietest of incoming, channel and global mode wins: alarm ranks above important,
        // important above normal, silent and store below important; channel e, absent from the
        // map, is not raised by global important.
        AlarmPolicy.INSTANCE.savePolicy(app, "{\"global\":{\"mode\":\"important\"},\"channels\":{"
                + "\"a\":{\"mode\":\"normal\"},\"b\":{\"mode\":\"alarm\"},\"c\":{\"mode\":\"silent\"},\"d\":{\"mode\":\"store\"}}}");
        assertEquals("normal", AlarmPolicy.resolveChannelMode(AlarmPolicy.INSTANCE, app, "a", "alarm"));
        assertEquals("important", AlarmPolicy.resolveChannelMode(AlarmPolicy.INSTANCE, app, "b", "alarm"));
        assertEquals("silent", AlarmPolicy.resolveChannelMode(AlarmPolicy.INSTANCE, app, "c", "alarm"));
        assertEquals("store", AlarmPolicy.resolveChannelMode(AlarmPolicy.INSTANCE, app, "d", "alarm"));
        assertEquals("normal", AlarmPolicy.resolveChannelMode(AlarmPolicy.INSTANCE, app, "e", "normal"));

        // A non-JSON body and one over 262,144 characters are both refused, and the policy saved
        // above stays in force.
        assertThrows(JSONException.class, () -> AlarmPolicy.INSTANCE.savePolicy(app, "mode=silent"));
        String large = "{\"pad\":\"" + "x".repeat(262144) + "\"}";
        assertThrows(IllegalArgumentException.class, () -> AlarmPolicy.INSTANCE.savePolicy(app, large));
        assertEquals("normal", AlarmPolicy.resolveChannelMode(AlarmPolicy.INSTANCE, app, "a", "alarm"));
    }

    @Test
    public void receiptUrlsMustStayOnTheStoredOrigin() {
        String path = "/api/admin/test-alarms/t1/receipt";
        // Only an exact scheme, host, port and path match passes; another host, the default port,
        // plain http, another path, a query, user info or an unparseable string all fail.
        assertTrue(AlarmPolicy.isSameOriginUrl(app, "https://alerts.example.test:8443" + path, path));
        for (String other : new String[] {
                "https://other.example.test:8443" + path, "https://alerts.example.test" + path,
                "http://alerts.example.test:8443" + path, "https://alerts.example.test:8443/api/other",
                "https://alerts.example.test:8443" + path + "?to=x", "https://me@alerts.example.test:8443" + path,
                "not a url"}) {
            assertFalse(other, AlarmPolicy.isSameOriginUrl(app, other, path));
        }
    }

    @Test
    public void aStopOlderThanTenMinutesNoLongerHoldsBackTheEvent() throws Exception {
        SharedPreferences state = app.getSharedPreferences("evritro_alarm_state", 0);
        // stoppedEvents maps event id to stop time in ms; 660,000 ms is eleven minutes ago, past
        // the ten-minute hold, so playback starts and the expired entry is pruned.
        state.edit().putString("stoppedEvents",
                new JSONObject().put("e1", System.currentTimeMillis() - 660_000).toString()).commit();
        AlarmLauncher.handleAlarmEvent(app, "e1", null, null, null);
        assertEquals("e1", shadowOf(app).getNextStartedService().getStringExtra("eventId"));
        assertEquals("{}", state.getString("stoppedEvents", null));
    }

    @Test
    public void theHandledIdListDropsItsOldestPastTheCap() throws Exception {
        JSONObject handled = new JSONObject();
        for (int index = 0; index < 4096; index++) {
            // Timestamps run h0=1001 up to h4094=5095, while (4095+1)%4096 wraps h4095 to 1000,
            // making it the oldest.
            handled.put("h" + index, 1_000L + (index + 1) % 4096);
        }
        SharedPreferences policy = app.getSharedPreferences("evritro_local_policy_v1", 0);
        policy.edit().putString("handled:user-1", handled.toString()).commit();
        // h7 is already a key, so only the new id pushes the count to 4097; trimming back to 4096
        // must drop h4095, not the first-inserted h0.
        assertTrue(AlarmPolicy.INSTANCE.handlePush(app, "h7", null, "normal", "fcm", null, null));
        assertTrue(AlarmPolicy.INSTANCE.handlePush(app, "new", null, "normal", "fcm", null, null));
        JSONObject after = new JSONObject(policy.getString("handled:user-1", null));
        assertEquals(4096, after.length());
        assertFalse(after.has("h4095"));
        assertTrue(after.has("new") && after.has("h0"));
    }
}
