/*
 * Handles push messages that arrive as the c2dm RECEIVE broadcast and routes them by their type
 * extra. An alarm-stop message stops the alarm only when its eventId equals the activeEventId
 * saved by the playback service. An admin-test-alarm message needs a receipt URL and token, is
 * passed to AlarmPolicy.handlePush as an alarm, and then runs a receipt task on EventReporter's
 * executor under goAsync. Any other message needs urgency normal, important or alarm. After
 * handlePush accepts it, a delivery receipt is posted when a receipt target and a stored baseUrl
 * both exist.
 */
package com.evritro.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import unnamed.AlarmLauncher;
import unnamed.AlarmPolicy;
import unnamed.ArrayUtils;
import unnamed.EventReporter;
import unnamed.ObjectUtils;
import unnamed.ReceiptCallback;
import unnamed.ReceiptPoster;
import unnamed.ReceiptRunnable;

public final class EvriTroMessagingReceiver extends BroadcastReceiver {
    public static final int DEFAULT_ID = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!ObjectUtils.areEqual(intent.getAction(), "com.google.android.c2dm.intent.RECEIVE")) {
            return;
        }
        final String eventId = intent.getStringExtra("eventId");
        if (eventId == null) {
            return;
        }
        if (ObjectUtils.areEqual(intent.getStringExtra("type"), "alarm-stop")) {
            final SharedPreferences state = context.getSharedPreferences(
                "evritro_alarm_state",
                Context.MODE_PRIVATE
            );
            // Matching the ringing event means a stop for an earlier event cannot silence a newer
            // alarm.
            if (eventId.equals(state.getString("activeEventId", null))) {
                AlarmLauncher.stopAlarm(context);
            }
            return;
        }
        if (ObjectUtils.areEqual(intent.getStringExtra("type"), "admin-test-alarm")) {
            final String receiptUrl = intent.getStringExtra("receiptUrl");
            final String receiptToken = intent.getStringExtra("receiptToken");
            // Both are required. Without either one the test alarm is ignored.
            if (receiptUrl == null || receiptToken == null) return;
            // A false result from handlePush ends handling, and no receipt is sent.
            if (!AlarmPolicy.INSTANCE.handlePush(
                context,
                eventId,
                null,
                "alarm",
                "fcm",
                receiptUrl,
                receiptToken
            )) return;
            // goAsync keeps the broadcast alive after onReceive returns. The PendingResult must
            // then be finished, which each path below does through its ReceiptCallback.
            final PendingResult pendingResult = goAsync();
            final ReceiptCallback callback =
                new ReceiptCallback(pendingResult, 0);
            EventReporter.executor.execute(
                new ReceiptRunnable(0, callback)
            );
        } else {
            final String urgency = intent.getStringExtra("urgency");
            // An unknown or missing urgency drops the message before handlePush runs.
            if (urgency == null || !ArrayUtils.listOf(new String[]{"normal", "important", "alarm"}).contains(urgency)) return;
            if (
                !AlarmPolicy.INSTANCE.handlePush(
                    context,
                    eventId,
                    intent.getStringExtra("channelId"),
                    urgency,
                    "fcm",
                    null,
                    null
                )
            ) {
                return;
            }
            final PendingResult pendingResult = goAsync();
            final String deliveryReceiptUrl =
                intent.getStringExtra("deliveryReceiptUrl");
            final String deliveryReceiptToken =
                intent.getStringExtra("deliveryReceiptToken");
            final ReceiptCallback callback =
                new ReceiptCallback(pendingResult, 1);
            if (
                deliveryReceiptUrl == null
                || deliveryReceiptToken == null
            ) {
                // There is nothing to post, but the goAsync result still has to be finished.
                callback.finish();
                return;
            }
            final SharedPreferences policy = context.getSharedPreferences(
                "evritro_local_policy_v1",
                Context.MODE_PRIVATE
            );
            // Without a stored baseUrl no receipt is sent, and the pending result is finished at
            // once.
            if (policy.getString("baseUrl", null) == null) {
                callback.finish();
                return;
            }
            // The receipt is posted on its own thread, off the main thread. ReceiptPoster gets the
            // callback that wraps the pending result.
            new Thread(
                new ReceiptPoster(
                    deliveryReceiptUrl,
                    context,
                    callback,
                    deliveryReceiptToken
                )
            ).start();
        }
    }
}
