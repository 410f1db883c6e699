// Stand-in for the flutter_local_notifications plugin's action receiver; handing the tap on to Dart is the host's.
package com.dexterous.flutterlocalnotifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActionBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("cancelNotification", false)) {
            context.getSystemService(NotificationManager.class).cancel(intent.getIntExtra("notificationId", 0));
        }
    }
}
