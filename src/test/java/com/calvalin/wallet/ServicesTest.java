/*
 * Drives service screens, some reached from the drawer and some started directly: a utility bill
 * payment with a server-built form, downline registration, the DMT web login, Processing commands
 * and the Webview page. PostingWebView is the WebView shadow for the whole class, so a POST's url
 * and body can be read back. Each test starts the test server first, and the bill test stops and
 * restarts it to reach the offline path.
 */
package com.calvalin.wallet;

import static com.calvalin.wallet.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServicesTest.PostingWebView.class)
public class ServicesTest {
    /** Robolectric's WebView does not record a POST: this one does. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Hold only the last POST; both stay null until postUrl runs.
         */
        String postedUrl, postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // Decoding as UTF-8 lets the body compare as text with the expected form string.
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Before
    public void start() throws Exception {
        server();
    }

    @Test
    public void utilityBillPayFillsTheServerFormAndPays() throws Exception {
        NavigatioDrawerActivity main = main();
        View operators = drawer(main, R.id.utilityrecharge);
        GridView grid = (GridView) operators.findViewById(R.id.grid_op);
        // The operator grid fills from a background task, so the test waits for the adapter.
        until(() -> grid.getAdapter() != null);
        grid.performItemClick(null, 0, 0);
        View form = MainScreenTest.current(main).getView();
        LinearLayout fields = (LinearLayout) form.findViewById(R.id.container);
        // Waits for six field rows and for the sixth row's methodradiogroup to hold two buttons.
        until(() -> fields.getChildCount() == 6 && ((android.widget.RadioGroup) fields.getChildAt(5).findViewById(R.id.methodradiogroup)).getChildCount() == 2);
        assertEquals("Utility Bill Pay -> City Electricity", text(form, R.id.txt_mobioption1));
        form.findViewById(R.id.btn_proceed).performClick();
        // Proceed with every field empty is refused with the first field's message.
        assertEquals("Please Enter Consumer Number", toast());
        // One value per row, in order; rows 3 and 4 stay empty and the payment still succeeds.
        String[] values = {"55501", "9123456789", "", "", "2026-12-31", "120"};
        for (int i = 0; i < 6; i++) {
            ((EditText) fields.getChildAt(i).findViewById(R.id.editText)).setText(values[i]);
        }
        // With the server stopped, the request fails: the processing layout is hidden again and
        // the connection toast shows.
        StandInServer.stop();
        form.findViewById(R.id.btn_proceed).performClick();
        until(() -> form.findViewById(R.id.layout_recharge_processing).getVisibility() == View.GONE);
        assertEquals("Check Internet Connection...", toast());
        server();
        form.findViewById(R.id.btn_proceed).performClick();
        // Success replaces the form with FragmentUtilityRecharges, which carries a Txnid argument,
        // and the receipt dialog lists that id with the entered values.
        until(() -> MainScreenTest.current(main) instanceof FragmentUtilityRecharges);
        String txnid = MainScreenTest.current(main).getArguments().getString("Txnid");
        TextView receipt = (TextView) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(receipt.getText().toString().contains("Txn ID: " + txnid + "\n"));
        assertTrue(receipt.getText().toString().contains("Consumer Number: 55501\n"));
        assertTrue(receipt.getText().toString().contains("Amount: 120\n"));
        // The opening balance of 5000.00 less the 120 paid gives 4880.00.
        assertTrue(WalletTest.balance().endsWith("Rs. 4880.00"));
    }

    @Test
    public void downlineRegistrationCreatesAnAccount() {
        View form = drawer(main(), R.id.registration);
        // The sponsor field is prefilled with the logged-in user.
        assertEquals(USER, text(form, R.id.sponserid));
        type(form, R.id.regmobileno, "9000011111");
        type(form, R.id.name, "New Shop");
        View button = form.findViewById(R.id.btn_proceed);
        button.performClick();
        // The first tap only shows the confirmation text; the second tap registers.
        assertEquals("New Name: New Shop\nNew Number: 9000011111", text(form, R.id.txt_confirm));
        button.performClick();
        until(() -> text(form, R.id.txt_confirm).startsWith("Registration successful"));
        assertTrue(text(form, R.id.txt_confirm).contains("Plan Silver"));
        // The new account is confirmed by asking the server for it by mobile number.
        assertTrue(InternetText.getText("http://portal.example/get_accountid_by_mobile.php?un=" + CODE + "&mobile=9000011111&account_id=")
                .contains("<NAME>New Shop</NAME>"));
    }

    @Test
    public void dmtPostsTheLoginToTheWebView() {
        NavigatioDrawerActivity main = main();
        // Selecting dmtservice starts DMTActivity instead of swapping a fragment.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.dmtservice));
        DMTActivity dmt = next(main, DMTActivity.class);
        PostingWebView web = (PostingWebView) org.robolectric.shadow.api.Shadow.extract(dmt.findViewById(R.id.webview));
        assertEquals("https://portal.example/login_for_webview.php", web.postedUrl);
        // The body carries the web login and the download code, form-encoded.
        assertEquals("MUserName=R1001&MPassword=pass123&keyword=DEMO01&loginfor=DMT", web.postedData);
        dmt.onBackPressed();
        // Back from DMT starts the drawer activity again.
        assertEquals(NavigatioDrawerActivity.class.getName(), shadowOf(dmt).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void processingRunsTheCommandItIsGiven() {
        main();
        // Processing takes the command from the url extra and the screen kind from type: BAL
        // yields the balance text and LAST5 a list of transactions.
        Processing balance = Robolectric.buildActivity(Processing.class,
                new Intent().putExtra("type", "Balance").putExtra("url", "BAL")).setup().get();
        // The result appears only after a network round trip, so the test polls.
        until(() -> text(balance.getWindow().getDecorView(), R.id.txt_Result).length() > 0);
        assertTrue(text(balance.getWindow().getDecorView(), R.id.txt_Result).endsWith("Rs. 5000.00"));
        Processing orders = Robolectric.buildActivity(Processing.class,
                new Intent().putExtra("type", "Orders").putExtra("url", "LAST5")).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.last_orders);
        until(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Last Transactions-1001 OPENING"));
    }

    @Test
    public void webviewShowsThePageItIsGiven() {
        Webview page = Robolectric.buildActivity(Webview.class,
                new Intent().putExtra("url", "http://portal.example/page.php?name=faq").putExtra("name", "FAQ")).setup().get();
        assertEquals("FAQ", text(page.getWindow().getDecorView(), R.id.app_title));
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webviewtext));
        until(() -> web.getLastLoadData() != null);
        // The page is loaded as data, so the check reads getLastLoadData rather than a loaded URL.
        assertTrue(web.getLastLoadData().data.contains("<h1>faq</h1>"));
        page.exit(null);
        // quit is static, so it is reset to 0 for the tests that follow.
        assertEquals(1, MainActivity1.quit);
        MainActivity1.quit = 0;
    }
}
