package com.evritro.app;

import android.content.Context;

import java.security.Security;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.DeviceKeyStore;
import unnamed.MediaStoreProvider;

/** The device's part under Robolectric: its keystore, media info and MediaStore, and what the Flutter side stores. */
public final class HostPart {
    public static void install() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new DeviceKeyStore());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** The local policy's scope and baseUrl, as the Flutter side writes them. */
    public static void writeLocalPolicy(Context context, String scope, String baseUrl) {
        context.getSharedPreferences("evritro_local_policy_v1", 0).edit()
                .putString("scope", scope).putString("baseUrl", baseUrl).commit();
    }
}
