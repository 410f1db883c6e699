/*
 * Launches the app through its launcher intent under Robolectric after HostPart.install has set up
 * keystore, media info and MediaStore, then prints the permission status and custom sound info;
 * nothing is asserted.
 */
package com.evritro.app;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does and prints what the Flutter side reads first. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        HostPart.install();
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher intent for the app's own package, so whichever activity the
        // manifest marks as launcher is built.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException unless the launcher class is MainActivity or a
        // subclass; setup() runs create, start and resume.
        MainActivity activity = (MainActivity) Robolectric
                .buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch)
                .setup().get();
        System.out.println("getPermissionStatus: " + activity.getPermissionStatus());
        System.out.println("getCustomSoundInfo: " + activity.getCustomSoundInfo());
    }
}
