/*
 * Exercises the wallet screens of the main drawer (e-wallet balance, fund transfer, fund request,
 * bank list and the paged, filtered wallet statement), with server() called before each test.
 * Screens are reached through App helpers, fields are typed by view id, and network replies are
 * awaited with until(). command() reads or changes the server's own record of the account by
 * sending a text command to gprs.php with the account's password and mobile number. Expected
 * amounts follow from a balance of 5000.00 and the transactions each test makes.
 */
package com.calvalin.wallet;

import static com.calvalin.wallet.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Before
    public void start() throws Exception {
        server();
    }

    /**
     * Callers compare only the end of the reply, which is the formatted amount.
     */
    static String balance() {
        return command("BAL");
    }

    @Test
    public void eWalletShowsBalanceAndLastOrders() {
        NavigatioDrawerActivity main = main();
        main.findViewById(R.id.ewallet).performClick();
        View wallet = MainScreenTest.current(main).getView();
        // txt_head is filled only once the reply has arrived, so waiting on it ensures the next
        // three checks read the loaded screen.
        until(() -> text(wallet, R.id.txt_head).length() > 0);
        assertEquals("Rs. 5000.00", text(wallet, R.id.txt_Result));
        assertEquals("Last Transactions", text(wallet, R.id.txt_head));
        assertEquals(1, ((ListView) wallet.findViewById(R.id.last_orders)).getAdapter().getCount());
    }

    @Test
    public void fundTransferLooksUpTheAccountAndMovesMoney() {
        NavigatioDrawerActivity main = main();
        View form = drawer(main, R.id.fundtransfer);
        // Waits until the wallet list has filled the spinner, because a transfer needs a wallet;
        // the next test shows the refusal when none is present.
        until(() -> ((Spinner) form.findViewById(R.id.selectwallet)).getAdapter() != null);
        type(form, R.id.mobilenumber, "9876500000");
        // Moving focus to the account-id field triggers the lookup of the typed mobile number; the
        // test then waits for the name and expects the id field to hold R1002.
        form.findViewById(R.id.fundtranfer).requestFocus();
        until(() -> text(form, R.id.txt_name).length() > 0);
        assertEquals("R1002", text(form, R.id.fundtranfer));
        assertEquals("Asha Devi", text(form, R.id.txt_name));
        type(form, R.id.fundtranferamt, "250");
        View button = form.findViewById(R.id.btn_set);
        // The same button serves three steps: the first click shows the confirmation text and the
        // second sends the transfer. After success its label reads Back to Home, and a third click
        // returns to the carousel.
        button.performClick();
        assertEquals("Amount: 250 INR Transfer to Id: R1002", text(form, R.id.textconfirm));
        button.performClick();
        until(() -> text(form, R.id.textconfirm).contains("transferred"));
        // 5000.00 - 250 = 4750.00, read from the server rather than from the screen.
        assertTrue(balance().endsWith("Rs. 4750.00"));
        assertEquals("Back to Home", text(form, R.id.btn_set));
        button.performClick();
        assertTrue(MainScreenTest.current(main) instanceof CarouselFragment);
        assertTrue(((android.widget.LinearLayout) MainScreenTest.current(main).getView().findViewById(R.id.panels)).getChildCount() == 6);
    }

    @Test
    public void fundTransferAndRequestNeedAWalletAndSmsModeLeavesTheFieldsOpen() throws Exception {
        NavigatioDrawerActivity main = main();
        // Emptying the shared static wallet lists and stopping the server leaves no wallet to
        // pick. Both forms must then refuse with the same toast, even though the account and
        // amount are filled in.
        MainActivity1Fragment.Wallets.clear();
        MainActivity1Fragment.WalletName.clear();
        StandInServer.stop();
        View form = drawer(main, R.id.fundtransfer);
        until(() -> ((Spinner) form.findViewById(R.id.selectwallet)).getAdapter() != null);
        type(form, R.id.fundtranfer, "R1002");
        type(form, R.id.fundtranferamt, "250");
        form.findViewById(R.id.btn_set).performClick();
        assertEquals("Please Fill All fields", toast());
        View request = drawer(main, R.id.fundrequest);
        until(() -> ((Spinner) request.findViewById(R.id.selectwallet)).getAdapter() != null);
        type(request, R.id.requestamt, "500");
        request.findViewById(R.id.btn_set).performClick();
        assertEquals("Please Fill All fields", toast());
        // Mode "1" is set before the form is opened again; after the focus change, the test
        // expects both the mobile and account fields to stay enabled.
        new DatabaseHandler(main).setMode("1");
        View sms = drawer(main, R.id.fundtransfer);
        type(sms, R.id.mobilenumber, "9876500000");
        sms.findViewById(R.id.fundtranfer).requestFocus();
        assertTrue(sms.findViewById(R.id.mobilenumber).isEnabled() && sms.findViewById(R.id.fundtranfer).isEnabled());
    }

    @Test
    public void fundRequestSendsBankWalletAndAmount() {
        NavigatioDrawerActivity main = main();
        View form = drawer(main, R.id.fundrequest);
        until(() -> ((Spinner) form.findViewById(R.id.selectwallet)).getAdapter() != null);
        ((Spinner) form.findViewById(R.id.requestspinner)).setSelection(1);
        // The bank at spinner position 1 has just been selected; this click without an amount must
        // stop at the local amount check.
        form.findViewById(R.id.btn_set).performClick();
        assertEquals("Please Enter Amount", toast());
        type(form, R.id.requestamt, "500");
        form.findViewById(R.id.btn_set).performClick();
        until(() -> toast().startsWith("Fund request"));
        // It is request number 1 because no request was recorded earlier in this test, and the 500
        // is formatted with two decimals.
        assertEquals("Fund request 1 of Rs. 500.00 to City Bank for Main Wallet is recorded.", toast());
        assertTrue(MainScreenTest.current(main) instanceof CarouselFragment);
    }

    @Test
    public void fundRequestWithoutBanksSaysSo() {
        NavigatioDrawerActivity main = main();
        // Fetches the same configuration the app stored and writes it back with every BANKDETAILS
        // element removed. The non-greedy .*? removes each bank block separately instead of
        // everything from the first opening tag to the last closing tag.
        String config = InternetText.getText("http://portal.example/getxml.php?un=" + CODE);
        new DatabaseHandler(main).setInit(config.replaceAll("<BANKDETAILS>.*?</BANKDETAILS>", ""));
        View form = drawer(main, R.id.fundrequest);
        until(() -> form.findViewById(R.id.errortext).getVisibility() == View.VISIBLE);
        assertEquals("Admin not provide any bank details.", text(form, R.id.errortext));
        assertEquals(View.GONE, form.findViewById(R.id.scroll_containt).getVisibility());
    }

    @Test
    public void bankDetailsListsTheBanks() {
        View list = drawer(main(), R.id.bankdetails);
        ListView banks = (ListView) list.findViewById(R.id.bank_list);
        assertEquals(2, banks.getAdapter().getCount());
        // Each bank item is one string of four labelled lines: name, code, account number and
        // IFSC.
        assertEquals("Name:State Bank\nCode:SBI\nA/C no:11223344\nIFSC:SBIN0001", banks.getAdapter().getItem(0));
    }

    @Test
    public void walletStatementListsFiltersAndTakesComplaints() {
        NavigatioDrawerActivity main = main();
        // Adds a recharge of 50.00, which as the newest entry is expected in row 0 as a debit.
        command("RC VF 9111111111 50");
        View screen = drawer(main, R.id.walletstatment);
        ListView list = (ListView) screen.findViewById(R.id.list_wallet_statement);
        // Counts on list.getAdapter() include the wrapper's extra header or footer view as well as
        // the statement rows, unlike rows(list) in the next test. After the Opening filter, 2
        // means a single OPENING row.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter and the
        // statement rows live in the adapter it wraps.
        WalletStatementAdapter rows = (WalletStatementAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = rows.getView(0, null, list);
        assertEquals("RECHARGE", text(row, R.id.wallet_recharge_type));
        assertEquals("Dr", text(row, R.id.debit_cridit));
        assertEquals("50.00", text(row, R.id.amount));
        // The filter fields sit in the list's header, so they are found through the list itself.
        type(list, R.id.etMobile, "Opening");
        list.findViewById(R.id.btMobile).performClick();
        until(() -> list.getAdapter().getCount() == 2);
        row = ((WalletStatementAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getView(0, null, list);
        assertEquals("OPENING", text(row, R.id.wallet_recharge_type));
        // The row's own button files a complaint for that row's transaction; TxnId 1001 in the
        // toast is the opening row's transaction.
        row.findViewById(R.id.btn_set).performClick();
        until(() -> toast().startsWith("Complaint"));
        assertEquals("Complaint 1 registered for TxnId 1001.", toast());
    }

    /**
     * Spaces are encoded as %20 so that a command such as "RC VF 9111111111 50" travels as one
     * query value, which the server then splits on whitespace.
     */
    static String command(String message) {
        return InternetText.getText("http://portal.example/gprs.php?Message=" + message.replace(" ", "%20") + "&Password=" + PASS + "&Mobile=" + USER);
    }

    /**
     * Unwraps the header adapter so that counts cover statement rows only.
     */
    static WalletStatementAdapter rows(ListView list) {
        return (WalletStatementAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void walletStatementPagesAndFiltersByWalletAndDate() {
        NavigatioDrawerActivity main = main();
        // Recharges 21 numbers, 9111111110 to 9111111130, then makes one transfer of 5. With the
        // opening row that gives 23 rows: a full first page of 20 and 3 more once the next page is
        // loaded.
        for (int i = 0; i < 21; i++) {
            command("RC VF 91111111" + (10 + i) + " 10");
        }
        command("FT R1002 5 BILL");
        View screen = drawer(main, R.id.walletstatment);
        ListView list = (ListView) screen.findViewById(R.id.list_wallet_statement);
        until(() -> list.getAdapter() != null && rows(list).getCount() == 20);
        // Selecting the last item and then reporting scroll state 0 (SCROLL_STATE_IDLE) makes the
        // list request the next page; idle() first lets the selection take effect.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        until(() -> rows(list).getCount() == 23);
        // Refresh reloads from the first page, so the count drops back to 20.
        list.findViewById(R.id.bt_refrash).performClick();
        until(() -> rows(list).getCount() == 20);
        ((Spinner) list.findViewById(R.id.selectwallet)).setSelection(2);
        // The wallet at spinner position 2 was just selected. Only the transfer matches it,
        // because the recharges are recorded under a different wallet.
        list.findViewById(R.id.btMobile).performClick();
        until(() -> rows(list).getCount() == 1);
        assertEquals("Transfer to R1002 9876500000", text(rows(list).getView(0, null, list), R.id.narration));
        ((Spinner) list.findViewById(R.id.selectwallet)).setSelection(0);
        ((android.widget.TextView) list.findViewById(R.id.etFromDate)).setText("2099-01-01");
        ((android.widget.TextView) list.findViewById(R.id.etToDate)).setText("2099-12-31");
        // The wallet filter was reset and a date range in 2099 set, so no transaction matches and
        // the no-data text must appear.
        list.findViewById(R.id.btMobile).performClick();
        until(() -> screen.findViewById(R.id.nodata_text).getVisibility() == View.VISIBLE);
    }
}
