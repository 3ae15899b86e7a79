package com.calvalin.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void splashOpensSetup() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setPackage("com.calvalin.wallet");
        ActivityController<SplashScreen> c = Robolectric.buildActivity(SplashScreen.class).setup();
        assertNotNull(c.get().findViewById(R.id.animationImage));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MobiSuiteInit.class.getName(), Shadows.shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
