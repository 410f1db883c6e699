/*
 * Hosts the app's single screen and exposes the device features the rest of the app calls into: an
 * Android Keystore P-256 key used for ECDH, choosing and previewing notification and alarm sounds,
 * publishing bundled sounds to MediaStore, reporting permission state, and opening system settings
 * screens. At most one MediaPlayer is held at a time; every play path first calls
 * releaseMediaPlayer, which also cancels the pending 8-second stop timer. The alarm sound picker
 * is a two-step exchange: pickAlarmSound stores the callback and launches the document picker, and
 * onActivityResult or onDestroy completes and clears that callback. Preferences hold the
 * recents-visibility flag, the chosen sounds and the custom alarm sound.
 */
package com.evritro.app;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.KeyAgreement;

import unnamed.AlarmLauncher;
import unnamed.AlarmNotificationHelper;
import unnamed.ArrayUtils;
import unnamed.BundledSound;
import unnamed.ErrorReporter;
import unnamed.Failures;
import unnamed.HostContext;
import unnamed.IoUtils;
import unnamed.KeyValuePair;
import unnamed.ListFactory;
import unnamed.MainActivityCompletionListener;
import unnamed.MainActivityRunnable;
import unnamed.MapConstants;
import unnamed.MapUtils;
import unnamed.ObjectUtils;
import unnamed.ResultCallback;

public final class MainActivity extends HostContext {
  /**
   * Bound to the main looper, so the delayed stop runnable runs on the UI thread alongside the
   * MediaPlayer calls.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * The only live player; replaced only after releaseMediaPlayer has stopped and released the
   * previous one.
   */
  public MediaPlayer mediaPlayer;
  /**
   * Non-null only while a picker launched by pickAlarmSound is awaiting its result; it also blocks
   * a second picker from opening.
   */
  public ResultCallback pendingSoundCallback;
  /**
   * Posted 8000 ms after each preview starts and removed in releaseMediaPlayer, so one instance
   * can be cancelled by identity.
   */
  public final MainActivityRunnable stopPreviewRunnable = new MainActivityRunnable(this, 1);

  /** Derives an ECDH shared secret between the device key and a peer P-256 JWK. */
  public static Map deriveSharedSecret(Map peerKey) throws IOException, InvalidAlgorithmParameterException,
      InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
      UnrecoverableKeyException, CertificateException, InvalidKeySpecException {
    // Called for its side effect: it creates the keystore key pair if it is missing and runs the
    // Android 12 check before the key is read below.
    getDevicePublicKey();
    if (!ObjectUtils.areEqual(peerKey.get("kty"), "EC")
        || !ObjectUtils.areEqual(peerKey.get("crv"), "P-256")) {
      ErrorReporter.illegalArgument("对端密钥不是 P-256 JWK");
      return null;
    }
    // A missing or non-string coordinate decodes from an empty string to a zero-length array,
    // which the 32-byte check below rejects.
    Object xValue = peerKey.get("x");
    byte[] x = Base64.decode(
        xValue instanceof String ? (String) xValue : "",
        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    Object yValue = peerKey.get("y");
    byte[] y = Base64.decode(
        yValue instanceof String ? (String) yValue : "",
        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    // P-256 coordinates are 32 bytes each, so a JWK with dropped leading zeros or extra bytes
    // fails here and the method returns null.
    if (x.length != 32 || y.length != 32) {
      ErrorReporter.illegalArgument("P-256 公钥坐标长度无效");
      return null;
    }
    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
    keyStore.load(null);
    PrivateKey privateKey = (PrivateKey) keyStore.getKey("evritro.device.p256.v1", null);
    ECPublicKey devicePublicKey =
        (ECPublicKey) keyStore.getCertificate("evritro.device.p256.v1").getPublicKey();
    // The peer point reuses the curve parameters of the device key, so both keys sit on the same
    // curve as the KeyAgreement needs.
    PublicKey peerPublicKey = KeyFactory.getInstance("EC")
        .generatePublic(new ECPublicKeySpec(
            new ECPoint(new BigInteger(1, x), new BigInteger(1, y)),
            devicePublicKey.getParams()));
    KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
    agreement.init(privateKey);
    agreement.doPhase(peerPublicKey, true);
    byte[] secret = agreement.generateSecret();
    // The result is a map with one key, sharedSecret, holding the raw ECDH output as unpadded
    // URL-safe Base64 of 32 bytes.
    String encodedSecret = Base64.encodeToString(
        normalizeTo32Bytes(secret),
        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    return Collections.singletonMap("sharedSecret", encodedSecret);
  }

  /** Creates the device key pair when missing and returns its public half as a JWK. */
  public static Map getDevicePublicKey() throws IOException, InvalidAlgorithmParameterException,
      KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
    // Key agreement in the Android Keystore (PURPOSE_AGREE_KEY) needs API 31, so older releases
    // stop here and null is returned.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      Failures.illegalState("端到端加密需要 Android 12 或更高版本");
      return null;
    }
    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
    keyStore.load(null);
    // The key pair is generated once and reused under the same alias on later calls, so the public
    // key stays stable across launches.
    if (!keyStore.containsAlias("evritro.device.p256.v1")) {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
      generator.initialize(
          new KeyGenParameterSpec.Builder("evritro.device.p256.v1", KeyProperties.PURPOSE_AGREE_KEY)
              .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
              .setUserAuthenticationRequired(false)
              .build());
      generator.generateKeyPair();
    }
    ECPublicKey publicKey =
        (ECPublicKey) keyStore.getCertificate("evritro.device.p256.v1").getPublicKey();
    KeyValuePair provider = new KeyValuePair("provider", "AndroidKeyStore");
    // BigInteger.toByteArray gives a signed minimal encoding, which can be 33 bytes with a leading
    // zero or shorter than 32, so it is normalized to the fixed JWK width.
    String x = Base64.encodeToString(
        normalizeTo32Bytes(publicKey.getW().getAffineX().toByteArray()),
        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    String y = Base64.encodeToString(
        normalizeTo32Bytes(publicKey.getW().getAffineY().toByteArray()),
        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    Map jwk = MapUtils.mapOf(
        new KeyValuePair("kty", "EC"),
        new KeyValuePair("crv", "P-256"),
        new KeyValuePair("x", x),
        new KeyValuePair("y", y));
    // Result shape: provider plus publicKey, where publicKey is a JWK map with kty, crv, x and y.
    return MapUtils.mapOf(provider, new KeyValuePair("publicKey", jwk));
  }

  /** Pads or trims a big-endian unsigned value to exactly 32 bytes. */
  public static byte[] normalizeTo32Bytes(byte[] value) {
    // Example: a coordinate with its top bit set encodes as 33 bytes starting with 0 and takes the
    // trim branch; a 30-byte value takes the pad branch with 2 leading zero bytes.
    if (value.length == 32) {
      return value;
    }
    if (value.length == 33 && value[0] == 0) {
      ArrayUtils.checkRangeEnd(33, value.length);
      return Arrays.copyOfRange(value, 1, 33);
    }
    if (value.length < 32) {
      int padding = 32 - value.length;
      // Copying the zero array to length 32 leaves indexes 0 to padding-1 zero; arraycopy then
      // fills the tail, so the value stays big-endian.
      byte[] padded = Arrays.copyOf(new byte[padding], padding + value.length);
      System.arraycopy(value, 0, padded, padding, value.length);
      return padded;
    }
    // Any other length, such as 33 bytes with a non-zero first byte or 34 or more, is rejected and
    // null is returned.
    Failures.illegalState("P-256 公钥坐标长度无效");
    return null;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The flag is put on the launch intent before super.onCreate so the task opens already
    // excluded from recents when the saved setting says hidden.
    if (getSharedPreferences("evritro_task_visibility", MODE_PRIVATE)
            .getBoolean("hidden", false)) {
      getIntent().addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    }
    super.onCreate(savedInstanceState);
    // persist is false because the value was just read from preferences; this call only reapplies
    // it to the intent and the tasks.
    setTaskExcludedFromRecents(
        getSharedPreferences("evritro_task_visibility", MODE_PRIVATE)
            .getBoolean("hidden", false),
        /* persist= */ false);
    String mainActivityClassName = MainActivity.class.getName();
    // Closes any other task of this app whose base activity is this class, leaving only the
    // current task.
    for (ActivityManager.AppTask task :
        getSystemService(ActivityManager.class).getAppTasks()) {
      ActivityManager.RecentTaskInfo info = task.getTaskInfo();
      if (info.taskId != getTaskId()) {
        ComponentName component = info.baseIntent.getComponent();
        String className = component == null ? null : component.getClassName();
        if (ObjectUtils.areEqual(className, mainActivityClassName)) {
          task.finishAndRemoveTask();
        }
      }
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Posting to the decor view defers the runnable until the window's view is attached and the
    // current main-thread work has finished.
    getWindow().getDecorView()
        .post(new MainActivityRunnable(this, 0));
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 2834 is the request code used by pickAlarmSound; other results are left to the superclass.
    if (requestCode != 2834) {
      return;
    }
    ResultCallback callback = pendingSoundCallback;
    if (callback == null) {
      return;
    }
    // The callback is cleared before any outcome, so each picker result is answered exactly once
    // and a new picker may open.
    pendingSoundCallback = null;
    // Cancelling the picker, or a result without a URI, reports success with null rather than an
    // error.
    if (resultCode != RESULT_OK) {
      callback.success(null);
      return;
    }
    Uri uri = data == null ? null : data.getData();
    if (uri == null) {
      callback.success(null);
      return;
    }

    try {
      // Only the read grant from the returned intent's flags is kept, so the stored URI stays
      // readable after restarts.
      int persistFlags = data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
      getContentResolver().takePersistableUriPermission(uri, persistFlags);
      // The previous URI is read before the preferences are overwritten, so its grant can be
      // released further down.
      Uri previous = AlarmLauncher.getCustomSoundUri(this);
      String displayName = null;
      try (Cursor cursor =
              getContentResolver()
                  .query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
        if (cursor != null && cursor.moveToFirst()) {
          displayName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
        }
      }
      // Some providers return no display name; a fixed label is stored so getCustomSoundInfo can
      // report a custom sound.
      if (displayName == null) {
        displayName = "自定义响铃";
      }

      getSharedPreferences("evritro_alarm_state", MODE_PRIVATE)
          .edit()
          .putString("customSoundUri", uri.toString())
          .putString("customSoundName", displayName)
          .apply();
      // Once the new sound is stored, the grant for the replaced one is released so grants do not
      // pile up. A SecurityException only means that grant was already gone.
      if (previous != null && !previous.equals(uri)) {
        try {
          getContentResolver()
              .releasePersistableUriPermission(previous, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException ignored) {
        }
      }
      callback.success(getCustomSoundInfo());
    } catch (Exception error) {
      // Any failure above, including a refused persistable grant, goes to the caller as
      // ALARM_SOUND_ERROR with the exception message.
      callback.error("ALARM_SOUND_ERROR", error.getMessage(), null);
    }
  }

  @Override
  public final void onDestroy() {
    // Stops any preview and cancels its timer so nothing keeps playing after the activity is gone.
    releaseMediaPlayer();
    ResultCallback callback = pendingSoundCallback;
    if (callback != null) {
      // A picker still open when the activity is destroyed will never deliver its result here, so
      // the caller is told it was closed.
      callback.error(
          "ALARM_SOUND_PICKER_CLOSED",
          "Alarm sound picker was closed",
          null);
    }
    pendingSoundCallback = null;
    super.onDestroy();
  }

  /**
   * persist decides whether the choice is written back to preferences; onCreate passes false when
   * it only reapplies the stored value.
   */
  public final void setTaskExcludedFromRecents(boolean hidden, boolean persist) {
    if (persist) {
      getSharedPreferences("evritro_task_visibility", MODE_PRIVATE)
          .edit()
          .putBoolean("hidden", hidden)
          .apply();
    }
    // Both the intent flag and every current app task are updated, so the setting applies to the
    // current task and to tasks that relaunch with this intent.
    if (hidden) {
      getIntent().addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    } else {
      getIntent().removeFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    }
    for (ActivityManager.AppTask task :
        getSystemService(ActivityManager.class).getAppTasks()) {
      task.setExcludeFromRecents(hidden);
    }
  }

  public final void saveSoundChoice(String urgency, String soundId) {
    // Only these urgencies and sound ids are accepted; the urgency string itself becomes the
    // preference key, so values are stored under normal or important.
    List<String> allowedUrgencies = ArrayUtils.listOf(new String[] {"normal", "important"});
    if (!allowedUrgencies.contains(urgency)) {
      ErrorReporter.illegalArgument("Unknown urgency");
      return;
    }
    List<String> allowedSounds = ArrayUtils.listOf(new String[] {"chime", "soft", "pulse"});
    if (!allowedSounds.contains(soundId)) {
      ErrorReporter.illegalArgument("Unknown sound");
      return;
    }
    getSharedPreferences("evritro_notification_sounds", MODE_PRIVATE)
        .edit()
        .putString(urgency, soundId)
        .apply();
  }

  public final void playPreviewSound(String soundId) {
    int resId;
    // resId stays 0 for an unknown id, and that 0 is used below as the signal to stop before
    // anything is played.
    switch (soundId) {
      case "soft":
        resId = R.raw.evritro_soft;
        break;
      case "pulse":
        resId = R.raw.evritro_pulse;
        break;
      case "chime":
        resId = R.raw.evritro_chime;
        break;
      default:
        resId = 0;
        ErrorReporter.illegalArgument("Unknown sound");
    }
    if (resId == 0) {
      return;
    }

    // Releasing first keeps a single player and cancels the stop timer of the previous preview.
    releaseMediaPlayer();
    mediaPlayer = MediaPlayer.create(this, resId, new AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build(), AudioManager.AUDIO_SESSION_ID_GENERATE);
    if (mediaPlayer == null) {
      Failures.illegalState("Sound resource could not be opened");
      return;
    }
    mediaPlayer.setOnCompletionListener(new MainActivityCompletionListener(this, 1));
    mediaPlayer.start();
    // Caps a preview at 8 seconds; the completion listener covers clips that end sooner.
    handler.postDelayed(
        stopPreviewRunnable,
        8_000L);
  }

  public final void playAlarmPreview() {
    releaseMediaPlayer();
    AudioAttributes attributes = new AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_ALARM)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build();
    // A stored custom sound is tried first; a null player or any RuntimeException from create
    // falls back to the bundled alarm sound.
    Uri customSound = AlarmLauncher.getCustomSoundUri(this);
    if (customSound != null) {
      try {
        mediaPlayer = MediaPlayer.create(
            this,
            customSound,
            /* surfaceHolder= */ null,
            attributes,
            AudioManager.AUDIO_SESSION_ID_GENERATE);
      } catch (RuntimeException error) {
        mediaPlayer = null;
      }
    }
    if (mediaPlayer == null) {
      mediaPlayer = MediaPlayer.create(this, R.raw.evritro_alarm, attributes, AudioManager.AUDIO_SESSION_ID_GENERATE);
    }
    // Reached only when the bundled sound also cannot be opened.
    if (mediaPlayer == null) {
      Failures.illegalState("Alarm sound could not be opened");
      return;
    }
    mediaPlayer.setOnCompletionListener(new MainActivityCompletionListener(this, 0));
    mediaPlayer.start();
    handler.postDelayed(
        stopPreviewRunnable,
        8_000L);
  }

  public final void pickAlarmSound(ResultCallback callback) {
    // Only one picker may be pending, since a single field holds the callback that
    // onActivityResult answers.
    if (pendingSoundCallback != null) {
      Failures.illegalState("Alarm sound picker is already open");
      return;
    }
    // Stored before launching so the result can find it; on a launch failure it is cleared again
    // and the exception is rethrown, so a later call is not blocked.
    pendingSoundCallback = callback;
    try {
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("audio/*");
      // The persistable flag is needed so onActivityResult can call takePersistableUriPermission
      // on the returned URI.
      intent.addFlags(
          Intent.FLAG_GRANT_READ_URI_PERMISSION
              | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
      startActivityForResult(intent, 2834);
    } catch (Exception error) {
      pendingSoundCallback = null;
      throw error;
    }
  }

  public final Map getCustomSoundInfo() {
    // custom is decided by the stored display name alone, not by the stored URI.
    String customName =
        getSharedPreferences("evritro_alarm_state", MODE_PRIVATE)
            .getString("customSoundName", null);
    return MapUtils.mapOf(
        new KeyValuePair("custom", customName != null),
        new KeyValuePair("name", customName == null ? "EvriTro 默认响铃"
            : customName));
  }

  public final Map getPermissionStatus() {
    AlarmNotificationHelper notifications = new AlarmNotificationHelper(this);
    boolean notificationsEnabled = notifications.notificationManager.areNotificationsEnabled();
    // Releases before API 34 report true for full-screen intents and releases before API 26 report
    // true for installing updates, since those checks start at those versions.
    boolean canUseFullScreenIntent =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE
            || getSystemService(NotificationManager.class).canUseFullScreenIntent();
    boolean batteryUnrestricted =
        getSystemService(PowerManager.class)
            .isIgnoringBatteryOptimizations(getPackageName());
    boolean canInstallUpdates =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O
            || getPackageManager().canRequestPackageInstalls();
    // The three app-op checks run only when the manufacturer string matches; on other devices
    // those entries are null, as is any check that fails.
    boolean isXiaomi =
        Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
    return MapUtils.mapOf(new KeyValuePair("notifications", notificationsEnabled),
        new KeyValuePair("fullScreen", canUseFullScreenIntent),
        new KeyValuePair("batteryUnrestricted", batteryUnrestricted),
        new KeyValuePair("installUpdates", canInstallUpdates), new KeyValuePair("xiaomi", isXiaomi),
        new KeyValuePair("xiaomiLockScreen", isXiaomi ? checkAppOpAllowed(10020) : null),
        new KeyValuePair("xiaomiBackgroundPopup", isXiaomi ? checkAppOpAllowed(10021) : null),
        new KeyValuePair("xiaomiAutostart", isXiaomi ? checkAppOpAllowed(10008) : null));
  }

  /**
   * Returns true only when the op mode equals MODE_ALLOWED, false for any other mode, and null
   * when the reflective call fails or yields a non-Integer.
   */
  public final Boolean checkAppOpAllowed(int operation) {
    try {
      AppOpsManager appOps =
          getSystemService(AppOpsManager.class);
      // checkOpNoThrow with an int op code is looked up by reflection with a uid and package name,
      // and the result is read as an integer mode.
      Method method =
          AppOpsManager.class.getDeclaredMethod(
              "checkOpNoThrow",
              int.class,
              int.class,
              String.class);
      method.setAccessible(true);
      Object result =
          method.invoke(
              appOps,
              operation,
              getApplicationInfo().uid,
              getPackageName());
      if (result instanceof Integer) {
        return ((Integer) result) == AppOpsManager.MODE_ALLOWED;
      }
    } catch (Exception ignored) {
    }
    return null;
  }

  public final void openBatteryOptimizationSettings() {
    Intent request =
        new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            .setData(Uri.parse("package:" + getPackageName()));
    Intent overview = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
    Intent appDetails = createAppDetailsIntent();
    // An app already exempt gets the general battery-optimization list instead of the request
    // dialog; the app details screen is the fallback either way.
    if (getSystemService(PowerManager.class)
        .isIgnoringBatteryOptimizations(getPackageName())) {
      startFirstAvailableSettings(overview, appDetails);
    } else {
      startFirstAvailableSettings(request, appDetails);
    }
  }

  public final void openUnknownSourcesSettings() {
    // Before API 26 there is no per-app unknown-sources screen, so the app details screen is
    // opened directly with no fallback.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      startActivity(createAppDetailsIntent());
      return;
    }
    startFirstAvailableSettings(
        new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
            .setData(Uri.parse("package:" + getPackageName())),
        createAppDetailsIntent());
  }

  public final void openMiuiPermissionSettings() {
    // Tries the vendor permission editor by explicit class, then by package only, then the
    // standard app details screen.
    Intent miuiEditor =
        new Intent("miui.intent.action.APP_PERM_EDITOR");
    miuiEditor.setClassName(
        "com.miui.securitycenter",
        "com.miui.permcenter.permissions.PermissionsEditorActivity");
    miuiEditor.putExtra("extra_pkgname", getPackageName());
    Intent miuiEditorByPackage =
        new Intent("miui.intent.action.APP_PERM_EDITOR");
    miuiEditorByPackage.setPackage("com.miui.securitycenter");
    miuiEditorByPackage.putExtra("extra_pkgname", getPackageName());
    startFirstAvailableSettings(miuiEditor, miuiEditorByPackage, createAppDetailsIntent());
  }

  /**
   * Intents are tried in order and the first that starts wins; if all fail, the last exception is
   * rethrown unchecked, and an empty list gives an IllegalStateException.
   */
  public final void startFirstAvailableSettings(Intent... candidates) {
    Exception lastError = null;
    for (Intent candidate : candidates) {
      try {
        startActivity(candidate);
        return;
      } catch (Exception error) {
        lastError = error;
      }
    }
    // sneakyThrow never returns; the throw keyword only lets the compiler treat this line as the
    // end of the method.
    throw sneakyThrow(lastError != null
        ? lastError
        : new IllegalStateException("No system settings activity is available"));
  }

  public final Intent createAppDetailsIntent() {
    return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        .setData(Uri.parse("package:" + getPackageName()));
  }

  public final Map registerNotificationSounds() throws IOException {
    // RELATIVE_PATH and IS_PENDING need API 29, so older releases get an empty map and nothing is
    // published.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      return MapConstants.EMPTY;
    }
    Iterable<BundledSound> sounds = ArrayUtils.listOf(
        new BundledSound[] {
            new BundledSound(
                "chime",
                "EvriTro Chime",
                "evritro_chime_v1.wav",
                R.raw.evritro_chime),
            new BundledSound(
                "soft",
                "EvriTro Soft",
                "evritro_soft_v1.wav",
                R.raw.evritro_soft),
            new BundledSound(
                "pulse",
                "EvriTro Pulse",
                "evritro_pulse_v1.wav",
                R.raw.evritro_pulse)
        });
    int capacity = MapUtils.mapCapacity(ListFactory.sizeOrDefault(sounds));
    // The map has at least 16 slots; as a LinkedHashMap it returns ids in listing order: chime,
    // soft, pulse.
    Map<String, String> registeredUris = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
    for (BundledSound sound : sounds) {
      ContentResolver resolver = getContentResolver();
      Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
      String relativePath = Environment.DIRECTORY_NOTIFICATIONS + "/EvriTro/";
      Uri published = null;
      String[] projection = new String[] {MediaStore.Audio.Media._ID};
      String selection = MediaStore.Audio.Media.DISPLAY_NAME + " = ? AND "
          + MediaStore.Audio.Media.RELATIVE_PATH + " = ?";
      // Matching on file name and folder finds a copy published by an earlier call, so repeated
      // calls reuse one row instead of adding duplicates.
      String[] arguments = new String[] {sound.fileName, relativePath};
      try (Cursor cursor =
              resolver.query(collection, projection, selection, arguments, null)) {
        if (cursor != null && cursor.moveToFirst()) {
          long id = cursor.getLong(
              cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
          published = Uri.withAppendedPath(collection, String.valueOf(id));
        }
      }
      if (published == null) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, sound.fileName);
        values.put(MediaStore.Audio.Media.TITLE, sound.title);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/wav");
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, 1);
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath);
        // The row stays pending while bytes are written and is cleared to 0 only after the copy
        // finishes.
        values.put(MediaStore.Audio.Media.IS_PENDING, 1);
        published = resolver.insert(collection, values);
        if (published == null) {
          Failures.illegalState("Notification sound could not be registered");
          return null;
        }
        try {
          try (OutputStream output = resolver.openOutputStream(published, "w")) {
            if (output == null) {
              throw new IllegalStateException("Notification sound could not be written");
            }
            try (InputStream input = getResources().openRawResource(sound.resourceId)) {
              IoUtils.copy(input, output);
            }
          }
          ContentValues released = new ContentValues();
          released.put(MediaStore.Audio.Media.IS_PENDING, 0);
          resolver.update(published, released, null, null);
        } catch (Exception error) {
          // A failed write or update deletes the half-created row before rethrowing, so a later
          // call inserts a fresh one.
          resolver.delete(published, null, null);
          throw error;
        }
      }
      // The result maps each sound id to the string form of its MediaStore content URI.
      registeredUris.put(sound.id, published.toString());
    }
    return registeredUris;
  }

  public final void releaseMediaPlayer() {
    // The stop timer is removed first so a timer left from an older preview cannot act on the next
    // player.
    handler.removeCallbacks(stopPreviewRunnable);
    MediaPlayer current = mediaPlayer;
    if (current != null) {
      // stop is called only on a playing player; release runs for any non-null player and the
      // field is always cleared.
      if (current.isPlaying()) {
        current.stop();
      }
      current.release();
    }
    mediaPlayer = null;
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Erasure turns the cast to T into no cast, so checked exceptions pass through without being
    // declared.
    throw (T) thrown;
  }

}
