/*
 * Covers the drawer's settings screens against the test server: the web password from the drawer
 * and from ChangePasswordActivity, the app pin, SMS mode with its SEND_SMS request, the VMN
 * choice, help with reset, and logout. Each password change is confirmed by a BAL request to
 * gprs.php with the new password, whose & or # must arrive percent-encoded. eWalletAsksForSms
 * answers the permission dialog by feeding the activity a result, as the system would.
 */
package com.calvalin.wallet;

import static com.calvalin.wallet.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void start() throws Exception {
        server();
    }

    /**
     * Both password forms share these field ids, so the helper fills either one.
     */
    static void passwords(View form, String old, String now, String retype) {
        type(form, R.id.txt_oldpasswd, old);
        type(form, R.id.txt_newpasswd, now);
        type(form, R.id.txt_confirmpasswd, retype);
    }

    @Test
    public void changePasswordFromTheDrawer() {
        NavigatioDrawerActivity main = main();
        View form = drawer(main, R.id.changepassword);
        // A wrong old password is refused by toast, and the form stays.
        passwords(form, "wrong", "newpass1", "newpass1");
        form.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Please Enter Correct Old Password", toast());
        passwords(form, PASS, "new&pass1", "new&pass1");
        // A successful change leads to Webpin, with a toast asking for the new web pin.
        form.findViewById(R.id.btn_proceed).performClick();
        next(main, Webpin.class);
        assertEquals("Please Configure Your New Web Pin...", toast());
        // %26 is the encoded &; the balance reply shows the new password is accepted.
        assertTrue(InternetText.getText("http://portal.example/gprs.php?Message=BAL&Password=new%26pass1&Mobile=" + USER).endsWith("Rs. 5000.00"));
    }

    @Test
    public void changePasswordActivity() {
        main();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        View form = screen.getWindow().getDecorView();
        // Mismatched new and retyped passwords give "Retype same password".
        passwords(form, PASS, "newpass1", "other");
        screen.changepassword(null);
        assertEquals("Retype same password", toast());
        passwords(form, PASS, "new#pass1", "new#pass1");
        screen.changepassword(null);
        next(screen, Webpin.class);
        // %23 is the encoded #, checked the same way as in the drawer test.
        assertTrue(InternetText.getText("http://portal.example/gprs.php?Message=BAL&Password=new%23pass1&Mobile=" + USER).endsWith("Rs. 5000.00"));
        // On a second instance, tapping the title returns to MainActivity1, which opens on the
        // home carousel.
        ChangePasswordActivity again = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        again.findViewById(R.id.text_title).performClick();
        MainActivity1 home = next(again, MainActivity1.class);
        assertTrue(MainScreenTest.current(home) instanceof CarouselFragment);
    }

    @Test
    public void changeAppPin() {
        NavigatioDrawerActivity main = main();
        View form = drawer(main, R.id.changeapppin);
        type(form, R.id.oldpin, PIN);
        type(form, R.id.newpin, "1111");
        type(form, R.id.retypepin, "2222");
        // The three taps show the order of checks: the mismatch first, then the wrong old pin,
        // then success.
        form.findViewById(R.id.btn_set).performClick();
        assertEquals("Retype same password", toast());
        type(form, R.id.oldpin, "9999");
        type(form, R.id.retypepin, "1111");
        form.findViewById(R.id.btn_set).performClick();
        assertEquals("Please Enter Correct Old Password", toast());
        type(form, R.id.oldpin, PIN);
        form.findViewById(R.id.btn_set).performClick();
        assertEquals("App pin changed...", toast());
        // A new DatabaseHandler reads the pin back, showing it was stored and not only held by the
        // fragment.
        assertEquals("1111", new DatabaseHandler(main).getApp_pin());
    }

    /** Taps E-Wallet, answers the SEND_SMS request that it makes as the user would, and returns the request. */
    static Intent eWalletAsksForSms(NavigatioDrawerActivity main, int answer) {
        // In SMS mode the E-Wallet tap makes a runtime permission request, which Robolectric
        // records as an activity started for result.
        main.findViewById(R.id.ewallet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Granting is also recorded on the application shadow, so later permission checks see
            // SEND_SMS as granted.
            shadowOf(main.getApplication()).grantPermissions("android.permission.SEND_SMS");
        }
        // The extras use the platform's request-permissions result keys, as the system dialog
        // returns them.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{"android.permission.SEND_SMS"})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
        shadowOf(Looper.getMainLooper()).idle();
        return ask;
    }

    @Test
    public void smsModeSendsCommandsToTheVmn() {
        NavigatioDrawerActivity main = main();
        View form = drawer(main, R.id.mode);
        assertTrue(((RadioButton) form.findViewById(R.id.gprs)).isChecked());
        ((RadioButton) form.findViewById(R.id.sms)).setChecked(true);
        // gprs starts checked, matching the default mode "2"; selecting sms and setting stores
        // "1".
        form.findViewById(R.id.btn_set).performClick();
        assertEquals("SMS mode", toast());
        assertEquals("1", new DatabaseHandler(main).getMode());
        Intent ask = eWalletAsksForSms(main, PackageManager.PERMISSION_DENIED);
        // After a denial, no later started-for-result intent may repeat the permission request
        // action.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(ask.getAction(), next.intent.getAction());
        }
        eWalletAsksForSms(main, PackageManager.PERMISSION_GRANTED);
        // Once granted, BAL goes by SMS to the selected VMN, which is the first number by default.
        assertEquals("Balance: successfull...", toast());
        assertEquals("9000000001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("BAL", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void vmnChoiceSelectsTheNumber() {
        NavigatioDrawerActivity main = main();
        View form = drawer(main, R.id.vmn);
        // The VMN radio buttons use ids 1, 2 and so on, matching getVmnId, so id 1 starts checked.
        assertTrue(((RadioButton) form.findViewById(1)).isChecked());
        ((RadioButton) form.findViewById(2)).setChecked(true);
        form.findViewById(R.id.btn_set).performClick();
        assertEquals("Vmn changed...", toast());
        // Choosing id 2 stores the second number.
        assertEquals("9000000002", new DatabaseHandler(main).getVmn());
    }

    @Test
    public void helpOpensPagesVersionAndResets() {
        NavigatioDrawerActivity main = main();
        View help = drawer(main, R.id.help);
        help.findViewById(R.id.tnc).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        // tnc, faq and support each open an ACTION_VIEW intent on a page.php URL.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://portal.example/page.php?name=tnc", page.getDataString());
        help.findViewById(R.id.faq).performClick();
        assertEquals("http://portal.example/page.php?name=faq", shadowOf(main).getNextStartedActivity().getDataString());
        help.findViewById(R.id.support).performClick();
        assertEquals("http://portal.example/page.php?name=support", shadowOf(main).getNextStartedActivity().getDataString());
        help.findViewById(R.id.version).performClick();
        Version version = next(main, Version.class);
        assertEquals("Version 1.0", text(version.getWindow().getDecorView(), R.id.txt_version));
        // The reset asks for confirmation; the positive button clears the stored setup and returns
        // to MobiSuiteInit, after which LONGCODE reads empty.
        help.findViewById(R.id.resetApp).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(main, MobiSuiteInit.class);
        assertEquals("", new DatabaseHandler(main).getWeb(DatabaseHandler.LONGCODE));
    }

    @Test
    public void logoutForgetsTheLogin() {
        NavigatioDrawerActivity main = main();
        // logout returns to Webpin, clears the web user and restores the default app pin 1234.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.logout));
        next(main, Webpin.class);
        assertEquals("", new DatabaseHandler(main).getWeb_pin()[0]);
        assertEquals("1234", new DatabaseHandler(main).getApp_pin());
    }
}
