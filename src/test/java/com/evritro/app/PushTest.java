/*
 * Drives the push receiver end to end by sending the RECEIVE broadcast a push arrives as. It then
 * checks what came out: started playback services, posted notifications and their channels, the
 * alarm state preferences, and HTTP receipts captured by a local ReceiptServer. setUp starts the
 * server and stores its address as the local policy's origin, so receipts are accepted only when
 * they point at it; tearDown stops the server. Tests that need another policy save it through
 * AlarmPolicy before pushing.
 */
package com.evritro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.AlarmPolicy;

/** Pushes as Android delivers them, through the local policy to ringing, notifications and receipts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the real manager, used to look notifications up by id and count them.
     */
    private final ShadowNotificationManager notifications =
            shadowOf(app.getSystemService(NotificationManager.class));
    private ReceiptServer server;

    @Before
    public void setUp() throws Exception {
        HostPart.install();
        server = new ReceiptServer();
        // Storing the server's base URL as origin is what lets delivery and admin receipts to
        // server.baseUrl() pass the same-origin check.
        HostPart.writeLocalPolicy(app, "user-1", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Sends a RECEIVE broadcast with the extras; true once the broadcast has finished. */
    private boolean push(String... extras) throws InterruptedException {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        // Extras come as name, value pairs; an odd count would read past the end of the array.
        for (int index = 0; index < extras.length; index += 2) {
            intent.putExtra(extras[index], extras[index + 1]);
        }
        AtomicBoolean finished = new AtomicBoolean();
        // The final result receiver runs only once the ordered broadcast has completed, which is
        // what sets finished.
        app.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent result) {
                finished.set(true);
            }
        }, null, 0, null, null);
        // Up to 100 rounds of draining the main looper plus a 20 ms sleep, about two seconds, so
        // work on other threads gets time to finish.
        for (int tries = 0; tries < 100 && !finished.get(); tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Several tests ignore a false result and rely on later assertions instead.
        return finished.get();
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void alarmPushStartsRingingUnlessStoppedRecently() throws Exception {
        assertTrue(push("eventId", "e1", "urgency", "alarm", "channelId", "ops"));
        Intent start = nextService();
        assertEquals("com.evritro.app.action.START_ALARM", start.getAction());
        assertEquals("e1", start.getStringExtra("eventId"));
        assertEquals("ops", start.getStringExtra("channelId"));

        // A stop recorded nine minutes (540,000 ms) ago is still inside the ten-minute hold, so e2
        // must not start playback.
        app.getSharedPreferences("evritro_alarm_state", 0).edit().putString("stoppedEvents",
                new JSONObject().put("e2", System.currentTimeMillis() - 540_000).toString()).commit();
        push("eventId", "e2", "urgency", "alarm");
        assertNull(nextService());
    }

    @Test
    public void normalAndImportantPushesNotifyOnTheChosenSoundsChannelOnce() throws Exception {
        // Only normal gets a stored sound choice; with none stored, important still lands on a
        // pulse channel, and both channel ids begin with urgency then sound.
        app.getSharedPreferences("evritro_notification_sounds", 0).edit().putString("normal", "soft").commit();
        push("eventId", "n1", "urgency", "normal");
        push("eventId", "i1", "urgency", "important");
        // Ids are the event id's hash masked to 28 bits, which keeps them non-negative; ringing
        // uses the same mask with bit 28 set, so the two never collide.
        Notification normal = notifications.getNotification("n1".hashCode() & 0x0FFFFFFF);
        assertTrue(normal.getChannelId().startsWith("evritro_normal_soft"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(normal.contentIntent).getSavedIntent().getComponent().getClassName());
        Notification important = notifications.getNotification("i1".hashCode() & 0x0FFFFFFF);
        assertTrue(important.getChannelId().startsWith("evritro_important_pulse"));
        assertTrue(app.getSystemService(NotificationManager.class).getNotificationChannel(important.getChannelId()).shouldVibrate());
        assertFalse(app.getSystemService(NotificationManager.class).getNotificationChannel(normal.getChannelId()).shouldVibrate());

        // Clearing the shade and resending n1 must post nothing: an already handled event id is
        // not shown twice.
        app.getSystemService(NotificationManager.class).cancelAll();
        push("eventId", "n1", "urgency", "normal");
        assertEquals(0, notifications.size());
    }

    @Test
    public void malformedPushesAreDropped() throws Exception {
        // Dropped in turn: no event id, an unknown urgency, no urgency, another action aimed
        // straight at the receiver class, and a valid push after the stored user and origin are
        // cleared.
        push("urgency", "normal");
        push("eventId", "x1", "urgency", "urgent");
        push("eventId", "x2");
        app.sendBroadcast(new Intent("com.example.OTHER").setClass(app, EvriTroMessagingReceiver.class)
                .putExtra("eventId", "x3").putExtra("urgency", "normal"));
        // sendBroadcast only queues delivery, so the looper is drained before moving on.
        shadowOf(Looper.getMainLooper()).idle();
        HostPart.writeLocalPolicy(app, null, null);
        push("eventId", "x4", "urgency", "normal");
        assertEquals(0, notifications.size());
    }

    @Test
    public void localPolicyTurnsAnAlarmIntoItsMode() throws Exception {
        // Minutes 0 to 1440 span a whole day, so with all seven days listed the global silent
        // window is always on.
        String everyDay = "\"scheduled\":true,\"start\":0,\"end\":1440,\"days\":";
        AlarmPolicy.INSTANCE.savePolicy(app, "{\"global\":{\"mode\":\"silent\"," + everyDay + "[1,2,3,4,5,6,7]},"
                + "\"channels\":{\"vip\":{\"bypassGlobal\":true},\"archive\":{\"mode\":\"store\",\"bypassGlobal\":true}}}");
        // ops has no channel entry, so global silent applies: no playback, only a notification on
        // the policy's silent channel.
        push("eventId", "s1", "urgency", "alarm", "channelId", "ops");
        assertNull(nextService());
        assertEquals("evritro_policy_silent_v1",
                notifications.getNotification("s1".hashCode() & 0x0FFFFFFF).getChannelId());

        // archive bypasses global but sets store, so nothing rings and no second notification
        // appears.
        push("eventId", "s2", "urgency", "alarm", "channelId", "archive");
        assertEquals(1, notifications.size());
        assertNull(nextService());

        // vip bypasses global and sets no mode of its own, so the alarm rings.
        push("eventId", "s3", "urgency", "alarm", "channelId", "vip");
        assertEquals("s3", nextService().getStringExtra("eventId"));
        // An empty days list never matches, so global silent has no effect and ops rings again.
        AlarmPolicy.INSTANCE.savePolicy(app, "{\"global\":{\"mode\":\"silent\"," + everyDay + "[]}}");
        push("eventId", "s4", "urgency", "alarm", "channelId", "ops");
        assertEquals("s4", nextService().getStringExtra("eventId"));
    }

    @Test
    public void alarmStopPushStopsOnlyTheActiveEvent() throws Exception {
        app.getSharedPreferences("evritro_alarm_state", 0).edit().putString("activeEventId", "a1").commit();
        // a0 is not the active event, so a1 keeps ringing; only a matching id clears it and
        // records a1 in stoppedEvents.
        push("eventId", "a0", "type", "alarm-stop");
        assertEquals("a1", app.getSharedPreferences("evritro_alarm_state", 0).getString("activeEventId", null));
        push("eventId", "a1", "type", "alarm-stop");
        assertNull(app.getSharedPreferences("evritro_alarm_state", 0).getString("activeEventId", null));
        assertTrue(app.getSharedPreferences("evritro_alarm_state", 0).getString("stoppedEvents", "").contains("a1"));
    }

    @Test
    public void adminTestAlarmReportsAndRingsWithItsReceiptTarget() throws Exception {
        String receipt = server.baseUrl() + "/api/admin/test-alarms/t1/receipt";
        // Two rejected tries: no receipt token, then a receipt path naming t2 for event t1.
        // Neither rings or posts a receipt, since the first request the server records must be the
        // third push's.
        push("eventId", "admin-test:t1", "type", "admin-test-alarm", "receiptUrl", receipt);
        push("eventId", "admin-test:t1", "type", "admin-test-alarm", "receiptUrl",
                server.baseUrl() + "/api/admin/test-alarms/t2/receipt", "receiptToken", "tok");
        assertNull(nextService());

        assertTrue(push("eventId", "admin-test:t1", "type", "admin-test-alarm", "receiptUrl", receipt,
                "receiptToken", "tok"));
        assertEquals("/api/admin/test-alarms/t1/receipt {\"status\":\"received\"} Bearer tok", server.next());
        assertEquals(receipt, nextService().getStringExtra("testReceiptUrl"));

        // Under global store the admin test still reports received, then suppressed, and never
        // rings.
        AlarmPolicy.INSTANCE.savePolicy(app, "{\"global\":{\"mode\":\"store\"}}");
        assertTrue(push("eventId", "admin-test:t3", "type", "admin-test-alarm",
                "receiptUrl", server.baseUrl() + "/api/admin/test-alarms/t3/receipt", "receiptToken", "tok"));
        assertTrue(server.next().contains("received"));
        assertTrue(server.next().contains("suppressed"));
        assertNull(nextService());
    }

    @Test
    public void deliveryReceiptGoesOnlyToTheStoredOrigin() throws Exception {
        assertTrue(push("eventId", "d1", "urgency", "normal",
                "deliveryReceiptUrl", server.baseUrl() + "/api/deliveries/d1", "deliveryReceiptToken", "dt"));
        assertEquals("/api/deliveries/d1 {\"status\":\"delivered\"} Bearer dt", server.next());

        // d2 points at another origin and d3 follows clearing the stored origin; the one
        // two-second wait below covers both, expecting neither to be posted.
        assertTrue(push("eventId", "d2", "urgency", "normal",
                "deliveryReceiptUrl", "http://localhost:1/api/deliveries/d2", "deliveryReceiptToken", "dt"));
        HostPart.writeLocalPolicy(app, "user-1", null);
        assertTrue(push("eventId", "d3", "urgency", "normal",
                "deliveryReceiptUrl", server.baseUrl() + "/api/deliveries/d3", "deliveryReceiptToken", "dt"));
        assertNull(server.next());
    }
}
