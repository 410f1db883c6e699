/*
 * Runs a foreground service that rings for one event at a time. onCreate makes sure the
 * high-importance alarm channel exists and registers stopReceiver for screen-on and user-present
 * broadcasts. onStartCommand drops blank or non-alarm starts. When the same event is already
 * playing, it only refreshes the receipt target. Otherwise it records the event in the
 * evritro_alarm_state preferences, posts an ongoing full-screen notification, takes audio focus,
 * and starts a looping MediaPlayer that tries the custom sound first and the bundled resource
 * second. reportPlaybackStatus sends "ringing" or "stopped" whenever a receipt URL and token are
 * both set. onDestroy undoes each of these steps.
 */
package com.evritro.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import unnamed.AlarmLauncher;
import unnamed.AlarmNotificationBuilder;
import unnamed.AlarmPolicy;
import unnamed.AlarmStopReceiver;
import unnamed.EventReporter;
import unnamed.PlaybackErrorListener;
import unnamed.PlaybackTimeoutTask;
import unnamed.ReceiverRegistrar;
import unnamed.StringUtils;

public final class AlarmPlaybackService extends Service {
    /**
     * The handler uses the main looper, so timeoutTask runs on the same thread as the lifecycle
     * callbacks that touch player.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PlaybackTimeoutTask timeoutTask = new PlaybackTimeoutTask(this, 0);
    public final AlarmStopReceiver stopReceiver = new AlarmStopReceiver(this, 1);
    public MediaPlayer player;
    public PowerManager.WakeLock wakeLock;
    public AudioManager audioManager;
    public boolean receiverRegistered;
    /**
     * Filled from the testReceiptUrl and testReceiptToken extras. While either of the pair is
     * null, reportPlaybackStatus sends nothing.
     */
    public String receiptUrl;
    public String receiptToken;
    /**
     * Null until the first alarm. Once it is non-null, onStartCommand removes the earlier
     * foreground notification before posting a new one.
     */
    public Integer notificationId;

    @Override
    public final void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager manager =
                getSystemService(NotificationManager.class);
            // The app cannot change a channel's importance or sound after creating it, so the
            // channel is only created when absent.
            if (manager.getNotificationChannel(
                "evritro_alarm_v6"
            ) == null) {
                final NotificationChannel channel = new NotificationChannel(
                    "evritro_alarm_v6",
                    "响铃告警",
                    NotificationManager.IMPORTANCE_HIGH
                );
                channel.setDescription("需要立即处理并确认的告警");
                channel.enableVibration(true);
                // The channel stays silent because the sound comes from the MediaPlayer on the
                // alarm usage.
                channel.setSound(null, null);
                channel.setLockscreenVisibility(
                    Notification.VISIBILITY_PRIVATE
                );
                manager.createNotificationChannel(channel);
            }
        }
        final IntentFilter screenEvents = new IntentFilter();
        screenEvents.addAction(Intent.ACTION_SCREEN_ON);
        screenEvents.addAction(Intent.ACTION_USER_PRESENT);
        ReceiverRegistrar.register(
            this,
            stopReceiver,
            screenEvents
        );
        // Lets onDestroy unregister stopReceiver exactly once.
        receiverRegistered = true;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts the service. With no event to ring, the
        // service stops itself.
        final String eventId = intent == null ? null : intent.getStringExtra("eventId");
        if (eventId == null || StringUtils.isBlank(eventId)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        final String channelId =
            intent == null ? null : intent.getStringExtra("channelId");
        final String urgency =
            AlarmPolicy.resolveChannelMode(AlarmPolicy.INSTANCE, this, channelId, "alarm");
        // Only the "alarm" mode rings. A non-alarm start that arrives while sound is playing
        // leaves the current alarm running. Otherwise stopSelf(startId) stops the service only if
        // no later start is pending.
        if (!urgency.equals("alarm")) {
            if (player != null && player.isPlaying()) {
                return START_NOT_STICKY;
            }
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final SharedPreferences state =
            getSharedPreferences("evritro_alarm_state", MODE_PRIVATE);
        // This is a repeat start for the event already playing, so playback, notification and
        // state are left untouched.
        if (
            eventId.equals(state.getString("activeEventId", null))
            && player != null
            && player.isPlaying()
        ) {
            // Already ringing for this event: only refresh the receipt target.
            final String updatedUrl = intent.getStringExtra("testReceiptUrl");
            if (updatedUrl != null) receiptUrl = updatedUrl;
            final String updatedToken = intent.getStringExtra("testReceiptToken");
            if (updatedToken != null) {
                receiptToken = updatedToken;
            }
            reportPlaybackStatus("ringing", false);
            return START_NOT_STICKY;
        }
        // Before a new event takes over, any previous receipt target is told "stopped" and
        // cleared, so it is not reused.
        reportPlaybackStatus("stopped", true);
        receiptUrl = intent.getStringExtra("testReceiptUrl");
        receiptToken = intent.getStringExtra("testReceiptToken");
        // activeEventId lets the messaging receiver match an alarm-stop push to the ringing event.
        // onDestroy removes it again.
        state.edit().putString("activeEventId", eventId).apply();
        state.edit().putString("activeChannelId", channelId).apply();
        // Ids differ per event, so the previous event's notification is removed before a new one
        // is posted.
        if (notificationId != null) stopForeground(STOP_FOREGROUND_REMOVE);
        // Per-event notification id, kept in the 0x10000000 range.
        final int activeNotificationId =
            (eventId.hashCode() & 0x0FFF_FFFF) | 0x1000_0000;
        // Example: a hash of 0x7ABC1234 is masked to 0x0ABC1234 and the OR gives 0x1ABC1234. A
        // negative hash such as 0xF0000005 becomes 0x10000005. The id is always positive, and +1
        // and +2 below stay in int range as distinct request codes.
        notificationId = activeNotificationId;
        final PendingIntent open =
            AlarmLauncher.createOpenAlarmIntent(
            activeNotificationId + 1,
            this,
            eventId
        );
        final Intent acknowledgeIntent = new Intent(
            this,
            AlarmActionReceiver.class
        );
        acknowledgeIntent.putExtra("eventId", eventId);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so the eventId is current. From API 31, a PendingIntent must state whether
        // it is mutable.
        final PendingIntent acknowledge = PendingIntent.getBroadcast(
            this,
            activeNotificationId + 2,
            acknowledgeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        final AlarmNotificationBuilder builder =
            new AlarmNotificationBuilder(this, "evritro_alarm_v6");
        builder.notification.icon = R.mipmap.ic_launcher;
        builder.contentTitle = AlarmNotificationBuilder.limitCharSequenceLength("EvriTro");
        builder.contentText = AlarmNotificationBuilder.limitCharSequenceLength("收到一条新告警，解锁后查看");
        builder.category = "alarm";
        builder.priority = Notification.PRIORITY_MAX;
        builder.visibility = Notification.VISIBILITY_PRIVATE;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
        // Tap and full-screen launch share the same open intent, so a locked device can open the
        // alarm page directly.
        builder.contentIntent = open;
        builder.fullScreenIntent = open;
        builder.setFlag(Notification.FLAG_HIGH_PRIORITY, true);
        builder.addAction(0, acknowledge, "确认");
        final Notification alarmNotification = builder.build();
        // The service goes foreground before the media setup, so the notification is up even if no
        // sound can be opened.
        startForeground(activeNotificationId, alarmNotification);
        // Any player left from an earlier event is stopped, and its focus is dropped, before a new
        // one is created.
        releasePlayer();
        final AudioManager manager = getSystemService(AudioManager.class);
        // Focus is requested with no listener. This matches abandonAudioFocus(null) in
        // releasePlayer.
        manager.requestAudioFocus(
            null,
            AudioManager.STREAM_ALARM,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
        );
        audioManager = manager;

        final AudioAttributes attributes =
            new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();

        final android.net.Uri customSound =
            AlarmLauncher.getCustomSoundUri(this);
        MediaPlayer created = null;
        if (customSound != null) {
            try {
                // MediaPlayer.create returns null on failure and may throw for an unreadable
                // custom URI. Both cases fall through to the bundled sound.
                created =
                    MediaPlayer.create(this, customSound, null, attributes, AudioManager.AUDIO_SESSION_ID_GENERATE);
            } catch (RuntimeException e) {
                Log.w(
                    "EvriTroAlarm",
                    "Custom alarm sound could not be opened; using default",
                    e
                );
            }
        }
        if (created == null) {
            created = MediaPlayer.create(
                this,
                R.raw.evritro_alarm,
                attributes,
                AudioManager.AUDIO_SESSION_ID_GENERATE
            );
        }
        // If the bundled sound also fails, the notification stays but nothing rings and no
        // "ringing" status is sent.
        if (created == null) {
            Log.e("EvriTroAlarm", "Alarm sound resource could not be opened");
        } else {
            created.setLooping(true);
            // The player holds a partial wake lock while it plays, which needs the WAKE_LOCK
            // permission.
            created.setWakeMode(
                getApplicationContext(),
                PowerManager.PARTIAL_WAKE_LOCK
            );
            created.setOnErrorListener(new PlaybackErrorListener());
            created.start();
            Log.i("EvriTroAlarm", "Alarm playback started");
            player = created;
            reportPlaybackStatus("ringing", false);
        }

        // Removing first leaves at most one pending timeoutTask, run 600 ms after this start.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 600L);
        return START_NOT_STICKY;
    }

    public final void releasePlayer() {
        if (player != null) {
            // The isPlaying check avoids calling stop in a state where it is not allowed. reset
            // and then release free the native player.
            if (player.isPlaying()) player.stop();
            player.reset();
            player.release();
        }
        player = null;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
        audioManager = null;
    }

    /**
     * Does nothing unless both url and token are set. With clearStopTarget, the target is dropped
     * after the report, so each target gets at most one final status.
     */
    public final void reportPlaybackStatus(String status, boolean clearStopTarget) {
        final String url = receiptUrl;
        final String token = receiptToken;
        if (url != null && token != null) {
            EventReporter.reportEvent(url, token, status);
            if (clearStopTarget) {
                receiptUrl = null;
                receiptToken = null;
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        // After the final report and the removal of activeEventId, a later alarm-stop push for
        // this event no longer matches.
        reportPlaybackStatus("stopped", true);
        getSharedPreferences(
            "evritro_alarm_state",
            MODE_PRIVATE
        ).edit().remove("activeEventId").apply();
        handler.removeCallbacks(timeoutTask);
        if (receiverRegistered) {
            unregisterReceiver(stopReceiver);
            receiverRegistered = false;
        }
        releasePlayer();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        // Removes the notification along with the foreground state.
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }
}
