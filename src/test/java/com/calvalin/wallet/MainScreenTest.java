/*
 * Walks the running app through Robolectric against the test server. App.main() performs setup,
 * web login and the app pin, and each test then drives the drawer activity's fragments. current()
 * idles the main looper before reading frame_container so that pending fragment transactions have
 * run. operatorsOf opens the operators of one home type.
 */
package com.calvalin.wallet;

import static com.calvalin.wallet.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendebex.LayoutPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void start() throws Exception {
        // Starts the test server before every test, giving each test fresh server state.
        server();
    }

    static Fragment current(NavigatioDrawerActivity main) {
        // Fragment commits are posted to the main looper; without idling, findFragmentById could
        // still return the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Home: the operator types, then a type's operators. */
    static View operatorsOf(NavigatioDrawerActivity main, String type) {
        LinearLayout panels = (LinearLayout) current(main).getView().findViewById(R.id.panels);
        for (int i = 0; i < panels.getChildCount(); i++) {
            LayoutPanel panel = (LayoutPanel) panels.getChildAt(i);
            // The loop has no break, so every panel whose iconname matches is clicked; an unknown
            // type clicks nothing and returns the home view unchanged.
            if (panel.iconname.equals(type)) {
                panel.performClick();
            }
        }
        return current(main).getView();
    }

    @Test
    public void splashInitialisesTheImageLoader() {
        splash();
        // splash() ends on the setup screen, so the image loader is already initialised by that
        // point.
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void mainScreenShowsLogoNameAndDrawer() {
        NavigatioDrawerActivity main = main();
        View header = main.navigationView.getHeaderView(0);
        // The cast chain throws unless the logo holds a BitmapDrawable.
        assertNotNull(((BitmapDrawable) ((ImageView) header.findViewById(R.id.Logo)).getDrawable()).getBitmap());
        assertEquals("welcome\nRavi Kumar", text(header, R.id.name));
        assertEquals("Recharge Now", text(main.findViewById(R.id.toolbar), R.id.heading));
        // The drawer menu holds 16 items.
        assertEquals(16, main.navigationView.getMenu().size());
    }

    @Test
    public void laterStartAsksForTheAppPin() {
        main();
        // Webview.exit sets MainActivity1.quit, as ServicesTest checks. A splash started
        // afterwards leads to Applicationpin with Parent "MobiSuitInit" instead of the setup
        // screen.
        Robolectric.buildActivity(Webview.class, new Intent().putExtra("url", "http://portal.example/page.php?name=faq")).setup().get().exit(null);
        MobiSuiteInit init = splash();
        Applicationpin ask = next(init, Applicationpin.class);
        assertFalse(ask.isFinishing());
        assertEquals("MobiSuitInit", ask.getIntent().getStringExtra("Parent"));
        type(ask.getWindow().getDecorView(), R.id.pin, "0000");
        // A wrong pin only toasts and keeps the screen open; the right pin starts the drawer
        // activity.
        ask.pin(null);
        assertEquals("Enter correct pin...", toast());
        type(ask.getWindow().getDecorView(), R.id.pin, PIN);
        ask.pin(null);
        next(ask, NavigatioDrawerActivity.class);
    }

    @Test
    public void homeListsTypesThenOperatorsThenRecharges() {
        NavigatioDrawerActivity main = main();
        View home = operatorsOf(main, "PREPAIDMOBILE");
        assertEquals("PREPAIDMOBILE", text(home, R.id.name));
        GridView grid = (GridView) home.findViewById(R.id.grid_op);
        // That type has two operators in the server's data, and the first is tapped.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Airtel", grid.getAdapter().getItem(0));
        grid.performItemClick(null, 0, 0);
        View form = current(main).getView();
        assertEquals("PREPAIDMOBILE-Airtel", text(form, R.id.name));
        type(form, R.id.txt_mobile, "9123456789");
        type(form, R.id.txt_amount, "100");
        View proceed = form.findViewById(R.id.btn_recharge_proceed);
        // The first tap only turns the button into "Confirm Recharge"; the second tap sends the
        // recharge.
        proceed.performClick();
        assertEquals("Confirm Recharge", text(form, R.id.btn_recharge_proceed));
        proceed.performClick();
        // The recharge runs on a real AsyncTask thread, so the test polls until lbl_mobile shows
        // the result.
        until(() -> text(form, R.id.lbl_mobile).startsWith("Recharge SUCCESS"));
        assertTrue(text(form, R.id.lbl_mobile).contains("Airtel 9123456789 Rs. 100.00"));
    }

    @Test
    public void backKeyWalksBackToHomeThenAsksBeforeExit() {
        NavigatioDrawerActivity main = main();
        operatorsOf(main, "DTH");
        // Back first returns from the operators to home, then only toasts, and the third press
        // finishes the activity.
        main.onBackPressed();
        assertTrue(current(main) instanceof CarouselFragment);
        main.onBackPressed();
        assertEquals("Press Back again to Exit.", toast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerScreenBacksToHome() {
        NavigatioDrawerActivity main = main();
        drawer(main, R.id.help);
        main.onBackPressed();
        assertTrue(current(main) instanceof CarouselFragment);
        // Back from a drawer screen also restores the home heading.
        assertEquals("Recharge Now", text(main.findViewById(R.id.toolbar), R.id.heading));
    }
}
