package com.calvalin.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Drives the app as it starts, against the server stand-in (fresh state for each test). */
public class App {
    public static final String CODE = "DEMO01", USER = "R1001", PASS = "pass123", PIN = "4321";

    static void server() throws Exception {
        StandInServer.start("stubs/distributor.xml");
    }

    /** Runs the main looper until cond holds: the app's AsyncTasks work on real threads. */
    static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The activity that from started, which must be cls, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the last customToast. */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : text(ShadowToast.getLatestToast().getView(), R.id.text);
    }

    static MobiSuiteInit splash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash, MobiSuiteInit.class);
    }

    /** First run: the setup screen with the download code, up to the web login. */
    static Webpin setup() {
        MobiSuiteInit init = splash();
        type(init.getWindow().getDecorView(), R.id.downcode, CODE);
        init.initstart(init.findViewById(R.id.downcode));
        return next(init, Webpin.class);
    }

    static Applicationpin login(Webpin webpin) {
        type(webpin.getWindow().getDecorView(), R.id.webmob, USER);
        type(webpin.getWindow().getDecorView(), R.id.webpass, PASS);
        webpin.changepin(null);
        return next(webpin, Applicationpin.class);
    }

    /** Setup, web login and app pin: the main screen. */
    static NavigatioDrawerActivity main() {
        Applicationpin pin = login(setup());
        type(pin.getWindow().getDecorView(), R.id.pin, PIN);
        type(pin.getWindow().getDecorView(), R.id.retypepin, PIN);
        pin.setpin(null);
        NavigatioDrawerActivity main = next(pin, NavigatioDrawerActivity.class);
        until(() -> text(main.findViewById(R.id.nav_view), R.id.name).contains("welcome"));
        return main;
    }

    /** Opens the drawer item with that id, as a tap on it does. */
    static View drawer(NavigatioDrawerActivity main, int item) {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.frame_container).getView();
    }
}
