/*
 * Drives the wallet app's first-run flow under Robolectric: the download-code screen, the web
 * login that stores the account, the app-pin screen and the sign-up form, with server() called
 * before every test. Most tests start from a screen built by a helper (setup(), splash(), main()),
 * type into fields by view id and call the screen's click handler directly. They then read back a
 * toast, the next started activity or what DatabaseHandler stored. Replies that come over the
 * network are awaited with until() on a condition, so the assertions after it see the result once
 * it has been applied.
 */
package com.calvalin.wallet;

import static com.calvalin.wallet.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.aks.android_library._Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    @Before
    public void start() throws Exception {
        server();
    }

    @Test
    public void setupCachesConfigAndOpensWebLogin() {
        // setup() returns the Webpin screen, which comes after the configuration download, so the
        // four checks read that configuration back from the local database rather than the
        // network.
        Webpin webpin = setup();
        DatabaseHandler db = new DatabaseHandler(webpin);
        assertEquals(CODE, db.getWeb(DatabaseHandler.LONGCODE));
        assertEquals("9000000001", db.getVmn());
        // The counts 6 and 2 depend on the distributor data the server answers with; changing that
        // data means changing these numbers.
        assertEquals(6, db.getOptypearr().size());
        assertEquals(2, db.getOperator("1").length);
    }

    @Test
    public void webLoginOpensAppPinSetting() {
        // login(...) performs the web login from Webpin and returns the Applicationpin screen it
        // opens; the Parent extra records which screen started it.
        Applicationpin pin = login(setup());
        assertEquals("Webpin", pin.getIntent().getStringExtra("Parent"));
        assertEquals(USER, new DatabaseHandler(pin).getWeb_pin()[0]);
        // The pin and the retyped pin differ on purpose, so setpin must stop with a toast and
        // start no activity.
        type(pin.getWindow().getDecorView(), R.id.pin, PIN);
        type(pin.getWindow().getDecorView(), R.id.retypepin, "9999");
        pin.setpin(null);
        assertEquals("Enter the same pin twice...", toast());
        assertEquals(null, org.robolectric.Shadows.shadowOf(pin).getNextStartedActivity());
    }

    @Test
    public void mainScreenWelcomesTheAccount() {
        NavigatioDrawerActivity main = main();
        // contains is used because the header's name field holds a greeting around the account
        // name, not the name alone.
        assertTrue(text(main.findViewById(R.id.nav_view), R.id.name).contains("Ravi Kumar"));
    }

    @Test
    public void setupRefusesShortAndUnknownCodes() {
        MobiSuiteInit init = splash();
        View screen = init.getWindow().getDecorView();
        // A one-letter code is refused before any request is made, so the toast is checked at once
        // without until().
        type(screen, R.id.downcode, "D");
        init.initstart(screen);
        assertEquals("Enter correct URL & download code...", toast());
        // An unknown code does reach the server, so the test waits for main_layout to show again;
        // only then is it certain that no activity started and no LONGCODE was stored.
        type(screen, R.id.downcode, "NOPE99");
        init.initstart(screen);
        until(() -> screen.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        assertEquals(null, org.robolectric.Shadows.shadowOf(init).getNextStartedActivity());
        assertEquals("", new DatabaseHandler(init).getWeb(DatabaseHandler.LONGCODE));
    }

    @Test
    public void webLoginRefusesWrongPasswordAndEmptyFields() {
        Webpin webpin = setup();
        View screen = webpin.getWindow().getDecorView();
        // The first call has both fields empty and the second has only the id, which reaches each
        // field check in turn; only the third call, with a wrong password, goes over the network,
        // hence until().
        webpin.changepin(null);
        assertEquals("Please Account Id.", toast());
        type(screen, R.id.webmob, USER);
        webpin.changepin(null);
        assertEquals("Please Enter Password", toast());
        type(screen, R.id.webpass, "wrong");
        webpin.changepin(null);
        until(() -> toast().equals("Invalid UserId or passwords."));
        // A refused login must leave the stored web login empty.
        assertEquals("", new DatabaseHandler(webpin).getWeb_pin()[0]);
    }

    @Test
    public void webIdFromTheDrawerStoresTheLogin() {
        NavigatioDrawerActivity main = main();
        // The login form reached through the webid drawer item stores a different account, R1002,
        // and then returns the drawer to the carousel.
        View form = drawer(main, R.id.webid);
        type(form, R.id.webmob, "R1002");
        type(form, R.id.webpass, "pass456");
        form.findViewById(R.id.btn_login).performClick();
        until(() -> toast().equals("Web Pin saved!!!"));
        assertEquals("R1002", new DatabaseHandler(main).getWeb_pin()[0]);
        assertTrue(MainScreenTest.current(main) instanceof CarouselFragment);
    }

    /**
     * Fills and submits the sign-up form on any screen that has these ids, then waits for the
     * first alert that is not a ProgressDialog and returns its message. ProgressDialog is excluded
     * because it is itself an AlertDialog shown while the request runs, so stopping at it would
     * return the wrong text.
     */
    static String signUp(View screen, String mobile, String confirm) {
        type(screen, R.id.txt_name, "Meena Shah");
        type(screen, R.id.txt_mobile, mobile);
        type(screen, R.id.txt_confmobile, confirm);
        type(screen, R.id.txt_email, "meena@mail.example");
        screen.findViewById(R.id.btn_regme).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        String message = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        return message;
    }

    @Test
    public void signUpTabRegistersTheUser() {
        Webpin webpin = setup();
        View screen = webpin.getWindow().getDecorView();
        assertEquals("Retype same confirm mobile number", signUp(screen, "9000022222", "9000022223"));
        // The alert is dismissed so that the next signUp waits for a new dialog; otherwise this
        // one would still be the latest showing alert and its message would be returned again.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals("Please check your email & Configuration your web-pin..!!", signUp(screen, "9000022222", "9000022222"));
        // With account_id left empty, the lookup goes by mobile number, so the newly registered
        // number must resolve to an account named Meena Shah.
        assertTrue(InternetText.getText("http://portal.example/get_accountid_by_mobile.php?un=" + CODE + "&mobile=9000022222&account_id=")
                .contains("<NAME>Meena Shah</NAME>"));
        // _Function.btn_ok is the OK button of the last alert shown, so this click answers the
        // success alert; the next started screen is then expected to be Webpin.
        _Function.btn_ok.performClick();
        next(webpin, Webpin.class);
    }

    @Test
    public void registrationScreenShowsTheServersRefusal() {
        setup();
        UserRegistrationActivity screen = Robolectric.buildActivity(UserRegistrationActivity.class).setup().get();
        // 9876543210 already belongs to an account, so the server refuses it; a fresh number on
        // the same screen then succeeds, which shows the form still works after a refusal.
        assertEquals("Mobile Number already exist.", signUp(screen.getWindow().getDecorView(), "9876543210", "9876543210"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals("Please check your email & Configuration your web-pin..!!",
                signUp(screen.getWindow().getDecorView(), "9000033333", "9000033333"));
    }
}
