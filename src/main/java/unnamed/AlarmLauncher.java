/*
 * Starts, suppresses and stops alarms, sharing state through the "evritro_alarm_state"
 * preferences, where activeEventId names the alarm being shown and stoppedEvents is a JSON object
 * mapping event ids to the millisecond time they were stopped. handleAlarmEvent resolves a channel
 * mode and, for alarms, starts AlarmPlaybackService unless stopAlarm recorded that event within
 * the last ten minutes. launchAlarmActivity opens AlarmActivity for the active event through a
 * PendingIntent built by createOpenAlarmIntent. stopAlarm records the stop, clears activeEventId,
 * broadcasts ALARM_STOPPED, closes AlarmActivity tasks and stops the playback service.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.evritro.app.AlarmActivity;
import com.evritro.app.AlarmPlaybackService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class AlarmLauncher {
    public static final PendingIntent createOpenAlarmIntent(int requestCode, Context context, String eventId) {
        ActivityOptions creatorOptions;
        Bundle startOptions;
        // On API 34 and later, the creator of a PendingIntent must opt in before a later send may
        // start an activity from the background; the options bundle goes to getActivity, and
        // earlier versions pass null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            creatorOptions = ActivityOptions.makeBasic();
            creatorOptions.setPendingIntentCreatorBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            startOptions = creatorOptions.toBundle();
        } else {
            startOptions = null;
        }
        Intent intent = new Intent(context, AlarmActivity.class);
        intent.setAction("com.evritro.app.OPEN_ALARM");
        intent.putExtra("eventId", eventId);
        // NEW_TASK lets a non-activity context start the activity, and SINGLE_TOP with CLEAR_TOP
        // reuses a running AlarmActivity at the top of its task instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT cancels any matching PendingIntent with the same request code, so
        // the new eventId extra always takes effect; FLAG_IMMUTABLE keeps senders from altering
        // the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE, startOptions);
        // Throws NullPointerException if getActivity returned null, so callers never receive null.
        pendingIntent.getClass();
        return pendingIntent;
    }

    /**
     * Returns null when no custom sound is stored, otherwise the stored string parsed as a Uri.
     */
    public static final Uri getCustomSoundUri(Context context) {
        String storedUri = context.getSharedPreferences("evritro_alarm_state", Context.MODE_PRIVATE).getString("customSoundUri", null);
        if (storedUri != null) {
            return Uri.parse(storedUri);
        }
        return null;
    }

    public static final void launchAlarmActivity(Context context) {
        PendingIntent pendingIntent;
        String activeEventId = context.getSharedPreferences("evritro_alarm_state", Context.MODE_PRIVATE).getString("activeEventId", null);
        // Without an active event there is nothing to show, so the method does nothing.
        if (activeEventId != null) {
            try {
                // The fixed request code means each call cancels the PendingIntent created by the
                // previous call and replaces it.
                pendingIntent = createOpenAlarmIntent(185712148, context, activeEventId);
                // On API 34 and later the sender must also opt in to background activity starts,
                // passed as the options bundle of send; earlier versions send plainly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ActivityOptions senderOptions = ActivityOptions.makeBasic();
                    senderOptions.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
                    pendingIntent.send(context, 0, null, null, null, null, senderOptions.toBundle());
                } else {
                    pendingIntent.send();
                }
            } catch (PendingIntent.CanceledException e) {
                Log.w("EvriTroAlarm", "Alarm activity pending intent was canceled", e);
            } catch (RuntimeException e) {
                Log.w("EvriTroAlarm", "System blocked the alarm activity launch", e);
            }
        }
    }

    /**
     * Turns off sharing of the sender's identity on the given options object, which the caller
     * still owns.
     */
    public static final void disableShareIdentity(ActivityOptions options) {
        options.setShareIdentityEnabled(false);
    }

    /**
     * A mode of "alarm" starts playback unless the event was stopped recently. "store" does
     * nothing, and any other mode goes to showAlarmNotification.
     */
    public static final void handleAlarmEvent(Context context, String eventId, String testReceiptUrl, String testReceiptToken, String channelId) {
        // An unknown channel falls back to "alarm" as the default mode.
        String mode = AlarmPolicy.resolveChannelMode(AlarmPolicy.INSTANCE, context, channelId, "alarm");
        if (mode.equals("alarm")) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("evritro_alarm_state", Context.MODE_PRIVATE);
            String stored = sharedPreferences.getString("stoppedEvents", "{}");
            JSONObject stoppedEvents;
            try {
                // A missing or unparsable stored value is treated as an empty map, so stop markers
                // are lost rather than failing the alarm.
                stoppedEvents = new JSONObject(stored != null ? stored : "{}");
            } catch (Exception unused) {
                stoppedEvents = new JSONObject();
            }
            long currentTimeMillis = System.currentTimeMillis();
            // The keys are copied into a list first because entries are removed while looping,
            // which the live keys() iterator would not tolerate.
            List<String> keys = IterableUtils.toList(IterableUtils.fromIterator(stoppedEvents.keys()));
            boolean changed = false;
            // Drop stop markers older than ten minutes
            for (String key : keys) {
                // Example: a stop stored at T is kept at T+600000 and dropped at T+600001; a value
                // optLong cannot read as a long gives 0 and is dropped as well.
                if (currentTimeMillis - stoppedEvents.optLong(key, 0L) > 600000) {
                    stoppedEvents.remove(key);
                    changed = true;
                }
            }
            // Preferences are written only when something was pruned, avoiding a write on every
            // event.
            if (changed) {
                sharedPreferences.edit().putString("stoppedEvents", stoppedEvents.toString()).apply();
            }
            // An event stopped within the last ten minutes is not played again.
            if (stoppedEvents.has(eventId)) {
                return;
            }
            Intent intent = new Intent(context, AlarmPlaybackService.class);
            intent.setAction("com.evritro.app.action.START_ALARM");
            intent.putExtra("eventId", eventId);
            intent.putExtra("channelId", channelId);
            // The receipt extras are added only as a pair; if either is null, neither is sent.
            if (testReceiptUrl != null && testReceiptToken != null) {
                intent.putExtra("testReceiptUrl", testReceiptUrl);
                intent.putExtra("testReceiptToken", testReceiptToken);
            }
            // On API 26 and later the service is started in the foreground through ServiceStarter;
            // older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceStarter.startForegroundService(context, intent);
                return;
            } else {
                context.startService(intent);
                return;
            }
        }
        if (mode.equals("store")) {
            return;
        }
        AlarmPolicy.showAlarmNotification(context, eventId, mode);
    }

    public static final void stopAlarm(Context context) {
        try {
            String activeEventId = context.getSharedPreferences("evritro_alarm_state", Context.MODE_PRIVATE).getString("activeEventId", null);
            // The stop is recorded only when an alarm is active; the cleanup steps below run
            // either way.
            if (activeEventId != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("evritro_alarm_state", Context.MODE_PRIVATE);
                String stored = sharedPreferences.getString("stoppedEvents", "{}");
                JSONObject stoppedEvents;
                try {
                    stoppedEvents = new JSONObject(stored != null ? stored : "{}");
                } catch (Exception unused) {
                    stoppedEvents = new JSONObject();
                }
                long currentTimeMillis = System.currentTimeMillis();
                for (String key : IterableUtils.toList(IterableUtils.fromIterator(stoppedEvents.keys()))) {
                    if (currentTimeMillis - stoppedEvents.optLong(key, 0L) > 600000) {
                        stoppedEvents.remove(key);
                    }
                }
                // Stores the current time under the active event id, which handleAlarmEvent checks
                // to suppress that event for ten minutes; unlike handleAlarmEvent, this always
                // writes back.
                stoppedEvents.put(activeEventId, currentTimeMillis);
                sharedPreferences.edit().putString("stoppedEvents", stoppedEvents.toString()).apply();
            }
            // Clearing activeEventId makes later calls to launchAlarmActivity do nothing until
            // another event becomes active.
            context.getSharedPreferences("evritro_alarm_state", Context.MODE_PRIVATE).edit().remove("activeEventId").apply();
            Intent intent = new Intent("com.evritro.app.action.ALARM_STOPPED");
            // Limiting the broadcast to this package keeps other apps from receiving it.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            Iterable<ActivityManager.AppTask> appTasks = context.getSystemService(ActivityManager.class).getAppTasks();
            // Matching tasks are collected first and finished in a second loop, so no task is
            // removed while getAppTasks is still being walked.
            ArrayList<ActivityManager.AppTask> alarmTasks = new ArrayList<>();
            for (ActivityManager.AppTask appTask : appTasks) {
                ComponentName baseActivity = appTask.getTaskInfo().baseActivity;
                // Tasks with no base activity compare as null and are never finished.
                if (ObjectUtils.areEqual(baseActivity != null ? baseActivity.getClassName() : null, AlarmActivity.class.getName())) {
                    alarmTasks.add(appTask);
                }
            }
            for (ActivityManager.AppTask appTask : alarmTasks) {
                appTask.finishAndRemoveTask();
            }
            Intent stopIntent = new Intent(context, AlarmPlaybackService.class);
            stopIntent.setAction("com.evritro.app.action.STOP_ALARM");
            // Stopping the service ends playback after the activity tasks have closed.
            context.stopService(stopIntent);
        } catch (Throwable thrown) {
            // Any failure is rethrown unchanged, including checked exceptions, even though the
            // method declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased at runtime, so the original
        // throwable is thrown as is; the RuntimeException return type only lets callers write
        // throw sneakyThrow(...), and the method never returns.
        throw (T) thrown;
    }
}
