/*
 * Stops a ringing alarm when its acknowledge action fires and calls cancel with id 185712145 on
 * AlarmNotificationHelper. Unless the event id starts with "admin-test:", it then forwards the
 * acknowledgement to the flutter_local_notifications plugin's receiver.
 */
package com.evritro.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dexterous.flutterlocalnotifications.ActionBroadcastReceiver;

import unnamed.AlarmLauncher;
import unnamed.AlarmNotificationHelper;

public final class AlarmActionReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        final String eventId = intent.getStringExtra("eventId");
        // With no event id there is nothing to stop or acknowledge, so the broadcast is dropped
        // before any side effect.
        if (eventId == null) {
            return;
        }

        AlarmLauncher.stopAlarm(context);
        new AlarmNotificationHelper(context).cancel(null, 185712145);
        // Test alarms are silenced here but are never passed on to the plugin as acknowledged.
        if (eventId.startsWith("admin-test:")) {
            return;
        }

        final Intent acknowledge = new Intent(
            context,
            ActionBroadcastReceiver.class
        );
        // The extras make this look like a tap on an action button with id "acknowledge", with the
        // event id as payload.
        acknowledge.setAction(
            "com.dexterous.flutterlocalnotifications.ActionBroadcastReceiver.ACTION_TAPPED"
        );
        acknowledge.putExtra(
            "notificationId",
            185712145
        );
        acknowledge.putExtra(
            "actionId",
            "acknowledge"
        );
        acknowledge.putExtra(
            "cancelNotification",
            true
        );
        acknowledge.putExtra(
            "payload",
            eventId
        );
        context.sendBroadcast(acknowledge);
    }
}
