/*
 * Exercises MainActivity and ApkUpdateInstaller under Robolectric: recents and task handling,
 * sound choice and preview, the alarm sound picker, permission and settings intents, notification
 * sound registration, device key agreement and APK update checks. The test class is itself the
 * ResultCallback handed to the picker, so results and error codes collect in answers in arrival
 * order. The controller is built in a field but not created; tests that need the activity call
 * setup themselves, so they can prepare preferences and shadows first. HostPart.install runs
 * before each test.
 */
package com.evritro.app;

import static android.provider.Settings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.content.pm.Signature;
import android.content.pm.parsing.result.*;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.MediaStore.Audio.Media;
import android.util.Base64;
import java.io.*;
import java.nio.file.*;
import java.security.*;
import java.security.spec.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.jar.*;
import javax.crypto.KeyAgreement;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import unnamed.ApkUpdateInstaller;
import unnamed.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCallsTest implements ResultCallback {
    /**
     * Success results and error codes in call order; customAlarmSoundTest compares their text
     * form.
     */
    private List<Object> answers = new ArrayList<>();
    /**
     * App tasks that task() builds; startAndRecentsTest hands the whole list to the
     * ActivityManager shadow.
     */
    private List<ActivityManager.AppTask> tasks = new ArrayList<>();
    private Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
    private MainActivity a = c.get();
    /**
     * Bound to the activity before creation; updateInstallTest calls setup before using it.
     */
    private ApkUpdateInstaller installer = new ApkUpdateInstaller(a);

    @Before
    public void setUp() {
        // Runs before every test so keystore, media info and the MediaStore provider exist before
        // any activity starts.
        HostPart.install();
    }

    public void success(Object result) {
        answers.add(result);
    }

    /**
     * Keeps only the code, so tests can assert on it among the success results.
     */
    public void error(String code, String message, Object details) {
        answers.add(code);
    }

    /**
     * Builds an app task with the given id whose base intent targets root, records it for the
     * ActivityManager shadow and returns its shadow for later checks.
     */
    private ShadowAppTask task(int id, Class<?> root) {
        var task = ShadowAppTask.newInstance();
        var info = new ActivityManager.RecentTaskInfo();
        info.taskId = id;
        info.baseIntent = new Intent(app, root);
        shadowOf(task).setTaskInfo(info);
        tasks.add(task);
        return shadowOf(task);
    }

    @Test
    public void startAndRecentsTest() {
        // A stored hidden flag of true is what the start path reads before touching tasks.
        var prefs = app.getSharedPreferences("evritro_task_visibility", 0);
        prefs.edit().putBoolean("hidden", true).commit();
        // Three tasks: the activity's own, another rooted at MainActivity, and one rooted at
        // AlarmActivity; only the second is expected to be finished and removed.
        var own = task(a.getTaskId(), MainActivity.class);
        var other = task(-7, MainActivity.class);
        var alarm = task(-8, AlarmActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(tasks);
        c.setup();
        // Drains posted work so effects queued during start are visible to the asserts.
        ShadowLooper.idleMainLooper();
        // With hidden stored as true, the activity's intent carries the exclude-from-recents flag.
        assertNotEquals(0, a.getIntent().getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        assertTrue(own.isExcludedFromRecents() && other.isFinishedAndRemoved());
        assertFalse(own.isFinishedAndRemoved() || alarm.isFinishedAndRemoved());
        // No alarm event is stored yet, so start must open no other page.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once an active event id is stored, a pause and resume reopens the alarm page carrying
        // that id.
        app.getSharedPreferences("evritro_alarm_state", 0).edit().putString("activeEventId", "e1").commit();
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("e1", shadowOf(app).getNextStartedActivity().getStringExtra("eventId"));
        // With the second argument false the task leaves exclusion but the stored flag stays true;
        // with true the flag is written as false.
        a.setTaskExcludedFromRecents(false, false);
        assertTrue(!own.isExcludedFromRecents() && prefs.getBoolean("hidden", false));
        a.setTaskExcludedFromRecents(false, true);
        assertFalse(prefs.getBoolean("hidden", true));
    }

    @Test
    public void soundsTest() {
        c.setup();
        // Only the valid pair is stored: an unknown channel name and an unknown sound id throw
        // IllegalArgumentException.
        a.saveSoundChoice("important", "pulse");
        assertThrows(IllegalArgumentException.class, () -> a.saveSoundChoice("urgent", "soft"));
        assertThrows(IllegalArgumentException.class, () -> a.saveSoundChoice("normal", "bell"));
        assertEquals("{important=pulse}", app.getSharedPreferences("evritro_notification_sounds", 0).getAll() + "");
        // Starting a second preview releases the first player, which its shadow then reports as
        // END.
        a.playPreviewSound("soft");
        var soft = shadowOf(a.mediaPlayer);
        a.playPreviewSound("chime");
        assertEquals(ShadowMediaPlayer.State.END, soft.getState());
        assertEquals(R.raw.evritro_chime, shadowOf(a.mediaPlayer).getSourceResId());
        assertThrows(IllegalArgumentException.class, () -> a.playPreviewSound("bell"));
        // After eight seconds of main looper time, posted work has cleared the preview player.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertNull(a.mediaPlayer);
        Uri picked = Uri.parse("content://picked/7");
        // With a custom sound uri stored, the alarm preview plays from that content uri.
        app.getSharedPreferences("evritro_alarm_state", 0).edit().putString("customSoundUri", picked + "").commit();
        DataSource custom = DataSource.toDataSource(a, picked);
        a.playAlarmPreview();
        assertEquals(custom, shadowOf(a.mediaPlayer).getDataSource());
        // When opening that source fails with IOException, the preview falls back to the bundled
        // alarm resource.
        ShadowMediaPlayer.addException(custom, new IOException("gone"));
        a.playAlarmPreview();
        assertEquals(R.raw.evritro_alarm, shadowOf(a.mediaPlayer).getSourceResId());
    }

    /**
     * Starts the picker with this class as callback and answers the started request with the given
     * result code and uri, granting read permission.
     */
    private void pick(int resultCode, Uri picked) {
        a.pickAlarmSound(this);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, resultCode,
                new Intent().setData(picked).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    @Test
    public void customAlarmSoundTest() throws Exception {
        c.setup();
        // Before any pick, the info reports no custom sound and the default name.
        assertEquals("{custom=false, name=EvriTro 默认响铃}", a.getCustomSoundInfo() + "");
        // Picks an arbitrary content uri, then the uri of the registered chime notification sound.
        pick(Activity.RESULT_OK, Uri.parse("content://picked/1"));
        Uri second = Uri.parse(a.registerNotificationSounds().get("chime") + "");
        pick(Activity.RESULT_OK, second);
        var grants = app.getContentResolver().getPersistedUriPermissions();
        // Only the latest pick holds a persisted read grant, so the earlier grant was given up.
        assertTrue(grants.size() == 1 && grants.get(0).getUri().equals(second) && grants.get(0).isReadPermission());
        // A cancelled pick answers success with null, the third answer.
        pick(Activity.RESULT_CANCELED, null);
        // A pick left open blocks another: the second call throws IllegalStateException and the
        // open request keeps code 2834.
        a.pickAlarmSound(this);
        assertThrows(IllegalStateException.class, () -> a.pickAlarmSound(this));
        assertEquals(2834, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // Destroying the activity with the picker still open delivers ALARM_SOUND_PICKER_CLOSED as
        // the last answer; the second pick is named by the chime file's stored display name.
        c.pause().stop().destroy();
        assertEquals("[{custom=true, name=自定义响铃}, {custom=true, name=evritro_chime_v1.wav}, null, ALARM_SOUND_PICKER_CLOSED]",
                answers + "");
    }

    /**
     * Makes the intent resolvable, runs the opener and checks the started intent matches by
     * action, data, type, class and categories.
     */
    private void opens(Runnable opener, Intent resolvable) {
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(resolvable, new ResolveInfo());
        opener.run();
        assertTrue(resolvable.filterEquals(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void permissionsAndSettingsTest() {
        c.setup();
        // Before the manufacturer is set, the four manufacturer entries read false and then three
        // nulls.
        assertEquals("[false, null, null, null]", new ArrayList<>(a.getPermissionStatus().values()).subList(4, 8) + "");
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException.
        shadowOf(app).checkActivities(true);
        // With nothing resolvable, the failure that surfaces names the application-details
        // settings action.
        assertTrue(assertThrows(ActivityNotFoundException.class, a::openBatteryOptimizationSettings).getMessage()
                .contains(ACTION_APPLICATION_DETAILS_SETTINGS));
        Uri own = Uri.parse("package:" + a.getPackageName());
        // While battery optimization still applies, the call requests an exemption for this
        // package.
        opens(a::openBatteryOptimizationSettings, new Intent(ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, own));
        // Once the package is exempt, the call opens the general optimization settings instead.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(a.getPackageName(), true);
        opens(a::openBatteryOptimizationSettings, new Intent(ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        opens(a::openUnknownSourcesSettings, new Intent(ACTION_MANAGE_UNKNOWN_APP_SOURCES, own));
        // The manufacturer permission editor is addressed by explicit package and class.
        opens(a::openMiuiPermissionSettings, new Intent("miui.intent.action.APP_PERM_EDITOR")
                .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"));
        // The expected map follows from these settings: the manufacturer is set, package installs
        // are forbidden and app op 10021 is ignored for this uid.
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(10021, app.getApplicationInfo().uid, a.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals("{notifications=true, fullScreen=false, batteryUnrestricted=true, installUpdates=false, xiaomi=true, "
                + "xiaomiLockScreen=true, xiaomiBackgroundPopup=false, xiaomiAutostart=true}", a.getPermissionStatus() + "");
    }

    @Test
    public void notificationSoundsTest() throws Exception {
        c.setup();
        // Registering twice returns the same uris, so the second call adds no copies.
        Map<String, String> uris = a.registerNotificationSounds();
        assertEquals(uris, a.registerNotificationSounds());
        assertEquals("[chime, soft, pulse]", uris.keySet() + "");
        var resolver = app.getContentResolver();
        // Queries MediaStore audio rows and opens the stored pulse file in one try block, which
        // closes both.
        try (var rows = resolver.query(Media.EXTERNAL_CONTENT_URI,
                new String[] {Media.RELATIVE_PATH, Media.IS_PENDING}, null, null, null);
                var stored = resolver.openInputStream(Uri.parse(uris.get("pulse")))) {
            // Three rows in all; the last sits under the notifications folder and is no longer
            // pending.
            rows.moveToLast();
            assertEquals("3 Notifications/EvriTro/ 0", rows.getCount() + " " + rows.getString(0) + " " + rows.getInt(1));
            // The stored file's bytes must equal the raw pulse resource byte for byte.
            assertArrayEquals(a.getResources().openRawResource(R.raw.evritro_pulse).readAllBytes(), stored.readAllBytes());
        }
    }

    /**
     * Encodes 32 bytes starting at from as URL-safe base64, the form the JWK x and y coordinates
     * take.
     */
    private static String base64(byte[] bytes, int from) {
        return Base64.encodeToString(Arrays.copyOfRange(bytes, from, from + 32), Base64.URL_SAFE | 3);
    }

    @Test
    public void deviceKeyTest() throws Exception {
        // The device public key is the same across calls.
        var device = (Map<?, ?>) MainActivity.getDevicePublicKey().get("publicKey");
        assertEquals(device, MainActivity.getDevicePublicKey().get("publicKey"));
        // A fresh 256-bit EC key pair plays the peer.
        var generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        var peer = generator.generateKeyPair();
        byte[] key = peer.getPublic().getEncoded(); // X.509, ending with 04, x, y
        // For a 256-bit key, x is the 32 bytes at length minus 64 and y the last 32 bytes.
        Map<String, Object> jwk = new HashMap<>(Map.of("kty", "EC", "crv", "P-256",
                "x", base64(key, key.length - 64), "y", base64(key, key.length - 32)));
        // The peer's side, with the device's JWK in the same X.509 frame.
        java.nio.ByteBuffer.wrap(key, key.length - 64, 64).put(Base64.decode(device.get("x") + "", Base64.URL_SAFE))
                .put(Base64.decode(device.get("y") + "", Base64.URL_SAFE));
        // The peer runs ECDH with its private key and the device's public key, rebuilt from the
        // overwritten encoding.
        var agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(peer.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(key)), true);
        // The secret the device derives from the peer's JWK must equal the peer's, encoded the
        // same way.
        assertEquals(base64(agreement.generateSecret(), 0), MainActivity.deriveSharedSecret(jwk).get("sharedSecret"));
        // A curve other than P-256 is rejected.
        jwk.put("crv", "P-384");
        assertThrows(IllegalArgumentException.class, () -> MainActivity.deriveSharedSecret(jwk));
        jwk.put("crv", "P-256");
        // A too-short x coordinate is rejected.
        jwk.put("x", "AAAA");
        assertThrows(IllegalArgumentException.class, () -> MainActivity.deriveSharedSecret(jwk));
    }

    /** Device part: an APK's (JAR) signer, which Robolectric's parser and SigningInfo do not give. */
    @Implements(className = "android.util.apk.ApkSignatureVerifier", isInAndroidSdk = false)
    public static class Verifier {
        /**
         * Replaces the platform's APK signature check: opens the APK as a JAR and reports the
         * manifest entry's first certificate as the sole signer.
         */
        @Implementation
        protected static ParseResult<SigningDetails> verify(ParseInput input, String apk, int scheme) throws Exception {
            try (JarFile jar = new JarFile(apk)) {
                var entry = jar.getJarEntry("AndroidManifest.xml");
                // JarFile exposes an entry's certificates only after its data has been read to the
                // end.
                jar.getInputStream(entry).readAllBytes();
                Signature signer = new Signature(entry.getCertificates()[0].getEncoded());
                return input.success(new SigningDetails(new Signature[] {signer}, 1));
            }
        }
    }

    @Implements(SigningInfo.class)
    public static class Signers extends ShadowSigningInfo {
        /**
         * Copies the parsed signatures into the shadow so getApkContentsSigners returns them.
         */
        @Implementation
        protected void __constructor__(SigningDetails details) {
            setSignatures(details.getSignatures());
        }
    }

    /**
     * Runs an external tool and fails the test on a nonzero exit code; its output is not read.
     */
    private static void run(String... command) throws Exception {
        assertEquals(0, new ProcessBuilder(command).start().waitFor());
    }

    /**
     * Builds an APK from the app's manifest and resources with aapt under the given package and
     * version code in the update cache folder, then signs it with key k.
     */
    private String apk(String packageName, int version) throws Exception {
        String apk = a.getCacheDir() + "/evritro-updates/" + packageName + version;
        run("aapt", "package", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res", "-I",
                "/usr/share/android-framework-res/framework-res.apk", "--rename-manifest-package", packageName,
                "--version-code", version + "", "--replace-version", "-F", apk);
        run("jarsigner", "-keystore", a.getCacheDir() + "/keys", "-storepass", "secret", apk, "k");
        return apk;
    }

    /**
     * Asserts the install call throws IllegalStateException whose message contains reason.
     */
    private void refused(String reason, String apk, String fingerprint) {
        assertTrue(assertThrows(IllegalStateException.class,
                () -> installer.installDownloadedApk(apk, fingerprint)).getMessage().contains(reason));
    }

    @Test
    @Config(shadows = {Verifier.class, Signers.class})
    public void updateInstallTest() throws Exception {
        // Creates the update folder and an EC signing key in a keystore in the cache folder.
        c.setup();
        new File(a.getCacheDir(), "evritro-updates").mkdir();
        run("keytool", "-genkeypair", "-keystore", a.getCacheDir() + "/keys", "-storepass", "secret", "-alias", "k",
                "-dname", "CN=k", "-keyalg", "EC");
        String update = apk("com.evritro.app", 2);
        var packages = app.getPackageManager();
        // The installed package takes the update's signing info, so both share one signer.
        var installed = shadowOf(packages).getInternalMutablePackageInfo(a.getPackageName());
        installed.signingInfo = packages.getPackageArchiveInfo(update,
                PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES)).signingInfo;
        // The expected fingerprint is the lowercase hex SHA-256 of that signer's certificate
        // bytes.
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(installed.signingInfo.getApkContentsSigners()[0].toByteArray());
        String fingerprint = HexFormat.of().formatHex(digest);
        shadowOf(packages).setCanRequestPackageInstalls(false);
        // Without install permission the call answers permission_required instead of throwing.
        assertEquals("permission_required", installer.installDownloadedApk(update, fingerprint));
        shadowOf(packages).setCanRequestPackageInstalls(true);
        // A copy outside the update folder, a text file, another package id, an older version code
        // and a mismatched fingerprint are each refused.
        refused("outside", Files.copy(Path.of(update), Path.of(a.getCacheDir() + "/u.apk")) + "", fingerprint);
        refused("not a valid APK", Files.writeString(Path.of(update + ".txt"), "text") + "", fingerprint);
        refused("different application ID", apk("com.example.other", 2), fingerprint);
        refused("not newer", apk("com.evritro.app", 1), fingerprint);
        refused("manifest certificate", update, "0".repeat(64));
        // The uppercase colon-separated form of the same digest is accepted, so the comparison
        // ignores case and colons.
        assertEquals("started", installer.installDownloadedApk(update,
                HexFormat.ofDelimiter(":").withUpperCase().formatHex(digest)));
        // The started VIEW intent serves the file through the app's content provider with the
        // package archive type.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.VIEW content://com.evritro.app.update_files/updates/com.evritro.app2 "
                + "application/vnd.android.package-archive 1",
                view.getAction() + " " + view.getData() + " " + view.getType() + " " + view.getFlags());
        // Once the installed package shows a different signer, the same update is refused.
        installed.signingInfo = new SigningInfo();
        shadowOf(installed.signingInfo).setSignatures(new Signature[] {new Signature("0102")});
        refused("not signed by the installed", update, fingerprint);
    }
}
