/*
 * Checks that MainActivity starts under Robolectric with the app's package name and that the
 * bundled alarm sound resource opens and yields data.
 */
package com.evritro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void mainActivityLaunchesWithTheAppsPackageAndResources() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("com.evritro.app", activity.getPackageName());
        try (InputStream sound = activity.getResources().openRawResource(R.raw.evritro_alarm)) {
            // One read must return exactly 4 bytes, so a resource shorter than four bytes fails
            // the test.
            assertTrue(sound.read(new byte[4]) == 4);
        }
    }
}
