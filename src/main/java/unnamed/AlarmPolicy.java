/*
 * Decides how an incoming alarm push is presented, using a JSON policy kept in SharedPreferences
 * under a key built from the stored "scope" value. handlePush checks the push and any receipt URL,
 * reports receipt events, skips ids it has already handled, and asks resolveChannelMode for a
 * mode. A mode of "alarm" goes to AlarmLauncher, "store" shows nothing, and any other mode goes to
 * showAlarmNotification. resolveChannelMode parses the global and per-channel policies with
 * parseChannelPolicy. savePolicy writes under the same scoped key that loadPolicyJson reads, so
 * both depend on the scope stored at call time; handlePush and savePolicy lock on the receiving
 * instance, such as INSTANCE.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.evritro.app.MainActivity;
import com.evritro.app.R;

import java.net.URL;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlarmPolicy {
   public static final AlarmPolicy INSTANCE = new AlarmPolicy();

   /**
    * Reads the policy stored under "data:" plus the current scope, and parses a missing entry as
    * an empty object. Malformed JSON is rethrown unchecked through sneakyThrow, so callers see a
    * JSONException without declaring it.
    */
   public static JSONObject loadPolicyJson(Context context) {
      try {
         SharedPreferences prefs = context.getSharedPreferences("evritro_local_policy_v1", Context.MODE_PRIVATE);
         String json = prefs.getString("data:" + prefs.getString("scope", ""), "{}");
         return new JSONObject(json != null?json:"{}");
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public static boolean isSameOriginUrl(Context context, String urlString, String expectedPath) {
      try {
         URL url = new URL(urlString);
         URL baseUrl = new URL(Objects.requireNonNull(context.getSharedPreferences("evritro_local_policy_v1", Context.MODE_PRIVATE).getString("baseUrl", "")));
         if(ArrayUtils.listOf(new String[]{"https", "http"}).contains(url.getProtocol()) && ObjectUtils.areEqual(url.getProtocol(), baseUrl.getProtocol()) && ObjectUtils.areEqual(url.getHost(), baseUrl.getHost()) && (url.getPort() == -1?url.getDefaultPort():url.getPort()) == (baseUrl.getPort() == -1?baseUrl.getDefaultPort():baseUrl.getPort()) && ObjectUtils.areEqual(url.getPath(), expectedPath) && url.getUserInfo() == null && url.getQuery() == null && url.getRef() == null) {
            return true;
         }
      } catch (Exception e) {
         // malformed URLs are treated as not matching
      }

      return false;
   }

   /**
    * Builds a ChannelPolicy from a JSON object and fills each missing field with a default: mode
    * "inherit", since and until 0, start 1380, end 480, and both flags false. A null object gives
    * those same defaults with no days.
    */
   public static ChannelPolicy parseChannelPolicy(JSONObject json) {
      if(json == null) {
         return new ChannelPolicy("inherit", 0L, 0L, false, Defaults.NO_DAYS, 1380, 480, false);
      }

      JSONArray days = json.optJSONArray("days");
      String mode = json.optString("mode", "inherit");
      long since = json.optLong("since", 0L);
      long until = json.optLong("until", 0L);
      boolean scheduled = json.optBoolean("scheduled", false);
      int count;
      if(days != null) {
         count = days.length();
      } else {
         count = 0;
      }

      IntStepRange indices;
      if(count <= Integer.MIN_VALUE) {
         indices = IntStepRange.EMPTY;
      } else {
         indices = new IntStepRange(0, count - 1, 1);
      }

      ArrayList dayList = new ArrayList(ListFactory.sizeOrDefault(indices));
      Iterator iterator = indices.iterator();

      // Walks the index range by hand. When nextValue reaches finalValue, hasMore is cleared so
      // the loop stops after that element; otherwise nextValue advances by step.
      while(true) {
         IntStepIterator steps = (IntStepIterator)iterator;
         boolean hasMore = steps.hasMore;
         if(!hasMore) {
            break;
         }

         int index = steps.nextValue;
         if(index == steps.finalValue) {
            if(!hasMore) {
               throw new NoSuchElementException();
            }

            steps.hasMore = false;
         } else {
            steps.nextValue = steps.step + index;
         }

         // optInt gives 0 for an entry that can't be read as a number, so such entries are stored
         // as day 0.
         dayList.add(Integer.valueOf(days.optInt(index)));
      }

      Set daySet = SetConversions.toSet(dayList);
      int start = json.optInt("start", 1380);
      int end = json.optInt("end", 480);
      boolean bypassGlobal = json.optBoolean("bypassGlobal", false);
      return new ChannelPolicy(mode, since, until, scheduled, daySet, start, end, bypassGlobal);
   }

   /**
    * Creates or updates a channel whose id is built from the mode and the chosen sound, then posts
    * a notification that opens MainActivity. When manualSound is set, it also plays the tone
    * itself through MediaPlayer. The sound preference is read from key "important" in important
    * mode and key "normal" otherwise, defaulting to "pulse" and "chime" respectively.
    */
   public static void showAlarmNotification(Context context, String alarmId, String mode) {
      boolean silent = mode.equals("silent");
      String sound = context.getSharedPreferences("evritro_notification_sounds", Context.MODE_PRIVATE).getString(mode.equals("important")?"important":"normal", mode.equals("important")?"pulse":"chime");
      String channelId;
      if(silent) {
         channelId = "evritro_policy_silent_v1";
      } else {
         channelId = "evritro_" + mode + "_" + sound + "_" + (mode.equals("normal")?"":"");
      }

      NotificationManager manager = context.getSystemService(NotificationManager.class);
      String channelName = silent?"":ChannelNames.concat(mode.equals("important")?"":"", sound);
      // Silent mode maps to low importance, important mode to high, and every other mode to
      // default.
      int importance = silent?NotificationManager.IMPORTANCE_LOW:(mode.equals("important")?NotificationManager.IMPORTANCE_HIGH:NotificationManager.IMPORTANCE_DEFAULT);
      NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
      int soundRes;
      if(ObjectUtils.areEqual(sound, "soft")) {
         soundRes = R.raw.evritro_soft;
      } else if(ObjectUtils.areEqual(sound, "pulse")) {
         soundRes = R.raw.evritro_pulse;
      } else {
         soundRes = R.raw.evritro_chime;
      }

      // on matching devices the channel gets no sound and the tone is played through MediaPlayer instead
      String manufacturer = Build.MANUFACTURER;
      boolean manualSound;
      if(manufacturer == null) {
         manualSound = false;
      } else {
         manualSound = manufacturer.equalsIgnoreCase("");
      }

      Uri soundUri;
      // Silent channels and manual-sound channels get a null sound, so the system plays nothing
      // for them. Other channels use the raw resource URI of the chosen tone.
      if(!silent && !manualSound) {
         soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundRes);
      } else {
         soundUri = null;
      }

      channel.setSound(soundUri, (new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
      channel.enableVibration(!silent && mode.equals("important"));
      // createNotificationChannel does not override settings the user has changed on an existing
      // channel. For this reason the checks after notify read the channel back instead of trusting
      // the values set here.
      manager.createNotificationChannel(channel);
      // The request code and notification id both come from alarmId's hash, so the same id maps to
      // the same PendingIntent and notification slot. With FLAG_UPDATE_CURRENT, a repeat updates
      // them instead of adding new ones.
      int requestCode = alarmId.hashCode();
      Intent intent = new Intent(context, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      // Masking with 0x0FFFFFFF clears the top four bits, which keeps the id non-negative; for
      // example, a hash of -1 becomes 268435455.
      int notificationId = alarmId.hashCode() & 0x0FFF_FFFF;
      AlarmNotificationBuilder builder = new AlarmNotificationBuilder(context, channelId);
      builder.notification.icon = R.mipmap.ic_launcher;
      builder.contentTitle = AlarmNotificationBuilder.limitCharSequenceLength("EvriTro");
      builder.contentText = AlarmNotificationBuilder.limitCharSequenceLength(silent?"\u6536\u5230\u4e00\u6761\u65b0\u544a\u8b66\uff08\u672c\u673a\u52ff\u6270\uff09":"\u6536\u5230\u4e00\u6761\u65b0\u544a\u8b66\uff0c\u89e3\u9501\u540e\u67e5\u770b");
      builder.contentIntent = contentIntent;
      builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
      builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
      builder.quiet = silent;
      builder.visibility = Notification.VISIBILITY_PRIVATE;
      manager.notify(notificationId, builder.build());
      NotificationChannel createdChannel = manager.getNotificationChannel(channelId);
      // On API 30 and later, a channel whose user-chosen sound is none counts as muted, so the
      // manual tone below is skipped as well.
      boolean userMutedSound = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && createdChannel.hasUserSetSound() && createdChannel.getSound() == null;

      if(!silent && manualSound && manager.areNotificationsEnabled() && createdChannel.getImportance() != NotificationManager.IMPORTANCE_NONE && !userMutedSound) {
         LinkedHashSet activePlayers = PlayerRegistry.ACTIVE_PLAYERS;
         String defaultSound = mode.equals("normal")?"chime":"pulse";
         // This lookup uses the mode itself as the preference key, with "chime" as the default for
         // normal mode and "pulse" otherwise. That key differs from the one used for the channel
         // sound above.
         String selectedSound = context.getSharedPreferences("evritro_notification_sounds", Context.MODE_PRIVATE).getString(mode, defaultSound);
         int playerRes;
         if(ObjectUtils.areEqual(selectedSound, "soft")) {
            playerRes = R.raw.evritro_soft;
         } else if(ObjectUtils.areEqual(selectedSound, "pulse")) {
            playerRes = R.raw.evritro_pulse;
         } else {
            playerRes = R.raw.evritro_chime;
         }

         AudioAttributes attributes = (new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
         MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), playerRes, attributes, AudioManager.AUDIO_SESSION_ID_GENERATE);
         if(player != null) {
            // One flag is shared by both listeners and the start-failure path. The player is added
            // to ACTIVE_PLAYERS under that set's lock before the listeners are attached.
            AtomicBoolean released = new AtomicBoolean(false);
            synchronized(activePlayers) {
               activePlayers.add(player);
            }

            player.setOnCompletionListener(new CompletionListener(released, player));
            player.setOnErrorListener(new ErrorListener(released, player));

            try {
               player.start();
            } catch (RuntimeException e) {
               PlayerRegistry.release(released, player);
            }
         }
      }
   }

   /**
    * Applies the channel policy to the incoming level, and applies the global policy too unless
    * the channel sets bypassGlobal; with bypassGlobal the level is compared unchanged. The result
    * is whichever mode has the lower rank in ModeRanks.RANKS, and a mode missing from that map
    * ranks 0. For example, channel rank 2 against other rank 1 returns the other mode, while equal
    * ranks return the channel's mode.
    */
   public static String resolveChannelMode(AlarmPolicy policy, Context context, String channel, String mode) {
      ZonedDateTime now = ZonedDateTime.now();
      JSONObject json = loadPolicyJson(context);
      Map ranks = ModeRanks.RANKS;
      ChannelPolicy globalPolicy = parseChannelPolicy(json.optJSONObject("global"));
      JSONObject channels = json.optJSONObject("channels");
      ChannelPolicy channelPolicy = parseChannelPolicy(channels != null?channels.optJSONObject(channel == null?"":channel):null);
      String channelMode = channelPolicy.modeFor(mode, now);
      if(!channelPolicy.bypassGlobal) {
         mode = globalPolicy.modeFor(mode, now);
      }

      Integer channelRank = (Integer)ranks.get(channelMode);
      int channelValue = channelRank != null?channelRank.intValue():0;
      Integer otherRank = (Integer)ranks.get(mode);
      // the mode with the lower rank wins; ties go to the channel's mode
      if(channelValue <= (otherRank != null?otherRank.intValue():0)) {
         return channelMode;
      }

      return mode;
   }

   /**
    * Returns false when no scope is stored, the id is blank or longer than 128 characters, the
    * level is not normal, important or alarm, the receipt URL fails the origin check, or pushMode
    * rules out the transport. Otherwise it returns true, including for an id it has already
    * handled. "received" is reported before the duplicate check, so a repeated push still
    * acknowledges receipt. "suppressed" is reported only on a first delivery whose resolved mode
    * isn't alarm.
    */
   public final synchronized boolean handlePush(Context context, String alarmId, String channel, String level, String transport, String receiptUrl, String receiptToken) {
      try {
         if(context.getSharedPreferences("evritro_local_policy_v1", Context.MODE_PRIVATE).getString("scope", null) == null) {
            return false;
         }

         if(!StringUtils.isBlank(alarmId) && alarmId.length() <= 128 && ArrayUtils.listOf(new String[]{"normal", "important", "alarm"}).contains(level)) {
            // a receipt URL must point at this alarm's receipt endpoint on the configured server
            if(receiptUrl != null && !isSameOriginUrl(context, receiptUrl, "/api/admin/test-alarms/" + (alarmId.startsWith("admin-test:")?alarmId.substring(11):alarmId) + "/receipt")) {
               return false;
            }

            String pushMode = loadPolicyJson(context).optString("pushMode", "websocket-first");
            if(transport.equals("") && pushMode.equals("websocket-only") || transport.equals("websocket") && pushMode.equals("")) {
               return false;
            }

            SharedPreferences prefs = context.getSharedPreferences("evritro_local_policy_v1", Context.MODE_PRIVATE);
            String handledKey = "handled:" + prefs.getString("scope", "");
            String stored = prefs.getString(handledKey, "{}");
            JSONObject handled = new JSONObject(stored == null?"{}":stored);
            if(receiptUrl != null && receiptToken != null) {
               EventReporter.reportEvent(receiptUrl, receiptToken, "received");
            }

            if(handled.has(alarmId)) {
               return true;
            }

            String resolvedMode = resolveChannelMode(this, context, channel, level);
            if(receiptUrl != null && receiptToken != null && !resolvedMode.equals("alarm")) {
               EventReporter.reportEvent(receiptUrl, receiptToken, "suppressed");
            }

            if(resolvedMode.equals("alarm")) {
               AlarmLauncher.handleAlarmEvent(context, alarmId, receiptUrl, receiptToken, channel);
            } else if(!resolvedMode.equals("store")) {
               showAlarmNotification(context, alarmId, resolvedMode);
            }

            // Each handled id is stored with its handling time in milliseconds, and the pruning
            // loop below uses those times to find the oldest entry.
            handled.put(alarmId, System.currentTimeMillis());

            // drop the oldest handled ids once the cap is exceeded
            while(handled.length() > 4096) {
               // Each pass scans every key for the smallest stored time and removes that key, so
               // the map ends with at most 4096 ids. When two times tie, the first key seen is
               // removed.
               Iterator<String> keys = handled.keys();
               Iterator iterator = IterableUtils.fromIterator(keys).iterator();
               Object oldest;
               if(!iterator.hasNext()) {
                  oldest = null;
               } else {
                  oldest = iterator.next();
                  if(iterator.hasNext()) {
                     long oldestTime = handled.optLong((String)oldest);

                     do {
                        Object candidate = iterator.next();
                        long candidateTime = handled.optLong((String)candidate);
                        if(oldestTime > candidateTime) {
                           oldest = candidate;
                           oldestTime = candidateTime;
                        }
                     } while(iterator.hasNext());
                  }
               }

               String oldestKey = (String)oldest;
               if(oldestKey == null) {
                  break;
               }

               handled.remove(oldestKey);
            }

            // commit writes synchronously, so the updated handled map is persisted before true is
            // returned.
            prefs.edit().putString(handledKey, handled.toString()).commit();
            return true;
         }

         return false;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Parses the input first, so invalid JSON throws JSONException before the size check runs.
    * Input longer than 262144 characters is then rejected with IllegalArgumentException. The
    * re-serialized object is stored under the scoped key that loadPolicyJson reads.
    */
   public final synchronized void savePolicy(Context context, String json) throws JSONException {
      JSONObject policy = new JSONObject(json);
      if(json.length() > 262144) {
         throw new IllegalArgumentException("Failed requirement.");
      }

      context.getSharedPreferences("evritro_local_policy_v1", Context.MODE_PRIVATE).edit().putString("data:" + context.getSharedPreferences("evritro_local_policy_v1", Context.MODE_PRIVATE).getString("scope", ""), policy.toString()).commit();
   }

   // rethrows checked exceptions such as JSONException without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
