/*
 * The app's host here: starts the server stand-in, launches SplashScreen under Robolectric, lets
 * the splash time pass and prints the screen it reaches with the texts on it (README's start
 * command: mvn -q test -Dtest=AppHost). With -Dcode=... it then runs the setup with that download
 * code, and with -Duser=... -Dpassword=... the web login, printing each screen reached.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvalin.wallet.MobiSuiteInit;
import com.calvalin.wallet.R;
import com.calvalin.wallet.SplashScreen;
import com.calvalin.wallet.Webpin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        StandInServer.start("stubs/distributor.xml");
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity screen = next(splash);
        if (screen instanceof MobiSuiteInit && System.getProperty("code") != null) {
            ((EditText) screen.findViewById(R.id.downcode)).setText(System.getProperty("code"));
            ((MobiSuiteInit) screen).initstart(screen.findViewById(R.id.downcode));
            screen = next(screen);
        }
        if (screen instanceof Webpin && System.getProperty("user") != null) {
            ((EditText) screen.findViewById(R.id.webmob)).setText(System.getProperty("user"));
            ((EditText) screen.findViewById(R.id.webpass)).setText(System.getProperty("password", ""));
            ((Webpin) screen).changepin(null);
            next(screen);
        }
    }

    /** Waits for the screen that from starts, opens it and prints it. */
    private static Activity next(Activity from) throws Exception {
        for (int i = 0; i < 500 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            System.out.println("Stayed on " + from.getClass().getSimpleName());
            print(from.getWindow().getDecorView());
            return from;
        }
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        return screen;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
