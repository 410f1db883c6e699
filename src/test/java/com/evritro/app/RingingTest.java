/*
 * Exercises alarm playback in Robolectric. AlarmLauncher.handleAlarmEvent queues a start intent,
 * and the ring helper hands it to an AlarmPlaybackService created once per test. The tests then
 * inspect its foreground notification, MediaPlayer, the full-screen AlarmActivity, the acknowledge
 * receiver and the evritro_alarm_state preferences. Receipts to a local ReceiptServer record each
 * ringing and stopped transition. Acknowledgements are expected to go on as ACTION_TAPPED
 * broadcasts to the receiver named by PLUGIN.
 */
package com.evritro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextClock;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AlarmLauncher;
import unnamed.AlarmPolicy;

@RunWith(RobolectricTestRunner.class)
public class RingingTest {
    static final String PLUGIN = "com.dexterous.flutterlocalnotifications.ActionBroadcastReceiver";
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences state = app.getSharedPreferences("evritro_alarm_state", 0);
    final NotificationManager manager = app.getSystemService(NotificationManager.class);
    /**
     * One controller per test instance, so every ring call feeds the same service, which lets
     * repeat starts be checked against a single player.
     */
    final ServiceController<AlarmPlaybackService> service = Robolectric.buildService(AlarmPlaybackService.class);
    ReceiptServer server;

    @Before
    public void setUp() throws Exception {
        HostPart.install();
        server = new ReceiptServer();
        service.create();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Robolectric only records startService calls, so the queued intent is passed to
     * onStartCommand by hand; a null target sends no receipt URL, and the receipt token is always
     * t.
     */
    AlarmPlaybackService ring(String eventId, String target) {
        AlarmLauncher.handleAlarmEvent(app, eventId, target == null ? null : server.baseUrl() + target, "t", null);
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        return service.get();
    }

    void receipt(String target, String status) throws Exception {
        assertEquals(target + " {\"status\":\"" + status + "\"} Bearer t", server.next());
    }

    /**
     * The short class name starts with a dot for classes in the app's package, hence the dotted
     * expectations.
     */
    static String to(Intent i) {
        return i.getComponent().getShortClassName() + " " + i.getStringExtra("eventId");
    }

    Notification notification() {
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * First broadcast carrying the plugin's tapped action, or null when nothing was forwarded.
     */
    Intent forwarded() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> (PLUGIN + ".ACTION_TAPPED").equals(i.getAction())).findFirst().orElse(null);
    }

    @Test
    public void ringingTest() throws Exception {
        var playback = ring("e1", "/r");
        Notification n = notification();
        // Foreground id is the event hash masked to 28 bits with bit 28 set, keeping it apart from
        // push notification ids.
        assertEquals(("e1".hashCode() & 0x0FFFFFFF) | 0x10000000, shadowOf(playback).getLastForegroundNotificationId());
        assertEquals("evritro_alarm_v6", n.getChannelId());
        // The channel carries no sound; audio comes from the looping MediaPlayer checked below.
        assertNull(manager.getNotificationChannel("evritro_alarm_v6").getSound());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("EvriTro", n.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification and the full-screen launch open the same AlarmActivity intent,
        // and the single action goes to AlarmActionReceiver.
        assertSame(n.contentIntent, n.fullScreenIntent);
        assertEquals(".AlarmActivity e1", to(shadowOf(n.fullScreenIntent).getSavedIntent()));
        assertEquals(1, n.actions.length);
        assertEquals("确认", n.actions[0].title);
        assertEquals(".AlarmActionReceiver e1", to(shadowOf(n.actions[0].actionIntent).getSavedIntent()));
        var player = playback.player;
        assertTrue(player.isPlaying() && player.isLooping());
        assertEquals(R.raw.evritro_alarm, shadowOf(player).getSourceResId());
        receipt("/r", "ringing");

        // Running 600 ms of looper time lets any queued launch happen; the page must then be open
        // for e1, and an unlock broadcast must open it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(".AlarmActivity e1", to(shadowOf(app).getNextStartedActivity()));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals(".AlarmActivity e1", to(shadowOf(app).getNextStartedActivity()));

        // Destroying the service reports stopped, clears the active event, releases the player and
        // stops foreground.
        service.destroy();
        receipt("/r", "stopped");
        assertNull(state.getString("activeEventId", null));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(shadowOf(playback).isForegroundStopped());
    }

    @Test
    public void alarmPageTest() {
        ring("e1", null);
        var open = shadowOf(notification().fullScreenIntent).getSavedIntent();
        var page = Robolectric.buildActivity(AlarmActivity.class, open).setup().get();
        assertTrue(shadowOf(page).getShowWhenLocked());
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String shown = "";
        // Records each child's class plus its text, skipping TextClock whose time changes, to pin
        // the order and wording of the layout.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            shown += v.getClass().getSimpleName() + (v instanceof TextClock ? "" : v instanceof TextView ? ((TextView) v).getText() : "") + "|";
        }
        assertEquals("TextViewEvriTro|TextClock|ImageView|TextView响铃告警|TextView收到一条新告警，解锁后可在 EvriTro 中查看详情|"
                + "Space|Button停止并确认|", shown);
        // The seventh child is the stop button; its height must be 64 dp at the device density.
        View stop = root.getChildAt(6);
        assertEquals((int) (64 * page.getResources().getDisplayMetrics().density), stop.getLayoutParams().height);

        // Stopping forwards e1 to the plugin, finishes the page and sends the user home, with no
        // other activity started.
        stop.performClick();
        idle();
        assertEquals("e1", forwarded().getStringExtra("payload"));
        assertTrue(page.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void acknowledgeTest() {
        ring("e1", null);
        // Fires the action's intent as a broadcast, as tapping the action would.
        app.sendBroadcast(shadowOf(notification().actions[0].actionIntent).getSavedIntent());
        idle();
        assertNull(state.getString("activeEventId", null));
        Intent tap = forwarded();
        // The forwarded tap must name the plugin receiver, notification id 185712145, action
        // acknowledge, a cancel flag and e1 as payload.
        assertEquals(PLUGIN + " 185712145 acknowledge true e1", tap.getComponent().getClassName() + " "
                + tap.getIntExtra("notificationId", 0) + " " + tap.getStringExtra("actionId") + " "
                + tap.getBooleanExtra("cancelNotification", false) + " " + tap.getStringExtra("payload"));
    }

    @Test
    public void stopAlarmTest() throws Exception {
        ring("e1", null);
        // Two fake tasks, one rooted at AlarmActivity and one at MainActivity, show that stopAlarm
        // closes only the alarm task.
        var alarm = ShadowAppTask.newInstance();
        var main = ShadowAppTask.newInstance();
        for (var task : List.of(alarm, main)) {
            var info = new ActivityManager.RecentTaskInfo();
            info.baseActivity = new ComponentName(app, task == alarm ? AlarmActivity.class : MainActivity.class);
            shadowOf(task).setTaskInfo(info);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(List.of(alarm, main));
        AlarmLauncher.stopAlarm(app);
        idle();
        Intent stopped = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.evritro.app.action.ALARM_STOPPED com.evritro.app", stopped.getAction() + " " + stopped.getPackage());
        assertTrue(shadowOf(alarm).isFinishedAndRemoved());
        assertFalse(shadowOf(main).isFinishedAndRemoved());
        assertEquals(".AlarmPlaybackService null", to(shadowOf(app).getNextStoppedService()));
        assertNull(state.getString("activeEventId", null));

        // Right after the stop, e1 is held back; moving the stop time back by 600,001 ms puts it
        // past the 600,000 ms hold, and e1 rings again.
        AlarmLauncher.handleAlarmEvent(app, "e1", null, null, null);
        assertNull(shadowOf(app).getNextStartedService());
        long at = new JSONObject(state.getString("stoppedEvents", "")).getLong("e1");
        state.edit().putString("stoppedEvents", "{\"e1\":" + (at - 600_001) + "}").commit();
        AlarmLauncher.handleAlarmEvent(app, "e1", null, null, null);
        assertEquals(".AlarmPlaybackService e1", to(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void repeatStartTest() throws Exception {
        var playback = ring("e1", "/a");
        var first = playback.player;
        // Restarting the same event keeps the existing player and sends a ringing receipt to each
        // target in turn.
        ring("e1", "/b");
        assertSame(first, playback.player);
        receipt("/a", "ringing");
        receipt("/b", "ringing");

        var custom = Uri.parse("file:///c.ogg");
        // A stored customSoundUri replaces the bundled sound; switching to e2 first reports
        // stopped to e1's last target, /b.
        state.edit().putString("customSoundUri", custom.toString()).commit();
        ring("e2", "/c");
        receipt("/b", "stopped");
        receipt("/c", "ringing");
        assertEquals(DataSource.toDataSource(app, custom), shadowOf(playback.player).getDataSource());
    }

    @Test
    public void nonAlarmAndBlankTest() throws Exception {
        var playback = ring("e1", null);
        HostPart.writeLocalPolicy(app, "s", null);
        AlarmPolicy.INSTANCE.savePolicy(app, "{\"global\":{\"mode\":\"normal\"}}");
        // Under global normal, a plain start for e2 leaves the running alarm playing, while a
        // fresh service given it stops itself with that start id, as it does for a blank id.
        Intent normal = new Intent().putExtra("eventId", "e2");
        playback.onStartCommand(normal, 0, 2);
        assertTrue(playback.player.isPlaying());
        assertFalse(shadowOf(playback).isStoppedBySelf());

        var quiet = Robolectric.buildService(AlarmPlaybackService.class).create().get();
        quiet.onStartCommand(normal, 0, 3);
        assertEquals(3, shadowOf(quiet).getStopSelfId());
        var blank = Robolectric.buildService(AlarmPlaybackService.class).create().get();
        blank.onStartCommand(normal.putExtra("eventId", " "), 0, 4);
        assertTrue(shadowOf(blank).isStoppedBySelf());
    }

    @Test
    public void alarmPageRulesTest() {
        var controller = Robolectric.buildActivity(AlarmActivity.class).setup();
        var page = controller.get();
        // Back moves the task behind others instead of finishing; a new intent replaces eventId on
        // the same page, and stopAlarm later finishes it and goes home.
        page.onBackPressed();
        assertTrue(shadowOf(page).isTaskMovedToBack());
        assertFalse(page.isFinishing());
        controller.newIntent(new Intent().putExtra("eventId", "e2"));
        assertEquals("e2", page.eventId);
        AlarmLauncher.stopAlarm(app);
        idle();
        assertTrue(page.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void adminTestAndMissingEventIdTest() {
        // For admin test events an acknowledge without an event id changes nothing; with the id it
        // cancels notification 185712145 and clears the active event, yet forwards nothing to the
        // plugin.
        ring("admin-test:x", null);
        // Posts the ringing notification under the id the acknowledge path cancels.
        manager.notify(185712145, notification());
        app.sendBroadcast(new Intent(app, AlarmActionReceiver.class));
        idle();
        assertSame(notification(), shadowOf(manager).getNotification(185712145));
        assertEquals("admin-test:x", state.getString("activeEventId", null));
        app.sendBroadcast(new Intent(app, AlarmActionReceiver.class).putExtra("eventId", "admin-test:x"));
        idle();
        assertNull(shadowOf(manager).getNotification(185712145));
        assertNull(state.getString("activeEventId", null));
        assertNull(forwarded());
    }
}
