/*
 * Checks that the launcher intent opens SplashScreen and that the splash starts MobiSuiteInit
 * after 3000 ms of main-looper time. The clock is first advanced 2900 ms to prove nothing starts
 * early, then 100 ms more. peekNextStartedActivity is used at the early point so that the check
 * does not consume the intent that getNextStartedActivity reads later.
 */
package com.calvalin.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void launcherSplashOpensSetupAfterThreeSeconds() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.calvalin.wallet");
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        assertNotNull(splash.findViewById(R.id.animationImage));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MobiSuiteInit.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
