/*
 * Checks DatabaseHandler under Robolectric. Before every test, setInit loads one XMLDATA reply
 * holding VMN numbers, a plan, a bank and the WEB section, and the tests read the cached values
 * back through the getters. They cover replacing sections, the fallbacks for unknown names, keys
 * and ids, the user slots that logout resets, and filtering operators by type.
 */
package com.calvalin.wallet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    /**
     * Three VMNNO entries, numbered from 1 in this order, so id 3 selects "333".
     */
    static final String VMN = "<VMNNO>111</VMNNO><VMNNO>222</VMNNO><VMNNO>333</VMNNO>";
    static final String PLANS = "<PLANCODE><NAME>Silver</NAME><CODE>PL1</CODE></PLANCODE>";
    static final String BANKS = "<BANKDETAILS><BANKNAME>State Bank</BANKNAME><BANKCODE>SBI</BANKCODE><ACNO>1</ACNO><IFSC>I1</IFSC></BANKDETAILS>";
    /**
     * The sixteen children after the empty LOGOURL are what getWeb returns for keys "2" to "17",
     * in this order.
     */
    static final String WEB = "<WEB><LOGOURL></LOGOURL><TCURL>t</TCURL><FAQ>f</FAQ><SUPPORT>s</SUPPORT><FURL>u</FURL><LONGCODE>L</LONGCODE>"
            + "<BALANCE>B</BALANCE><FUND_TRANSFER>FT</FUND_TRANSFER><FUND_REQUEST>FR</FUND_REQUEST><REGISTER>RG</REGISTER>"
            + "<COMPLAINT>C</COMPLAINT><LAST5>L5</LAST5><RECHARGE>RC</RECHARGE><SAPERATOR>,</SAPERATOR><MSGVAR>M</MSGVAR>"
            + "<MOBVAR>MO</MOBVAR><PASS>P</PASS></WEB>";

    DatabaseHandler db;

    @Before
    public void open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = new DatabaseHandler(activity);
        // Runs before each test, so every test starts from these four sections.
        db.setInit("<XMLDATA>" + VMN + PLANS + BANKS + WEB + "</XMLDATA>");
    }

    @Test
    public void setInitCachesEachSectionUnderItsKey() {
        assertEquals("111", db.getVmn());
        assertEquals(1, db.getVmnId());
        assertArrayEquals(new String[]{"111", "222", "333"}, db.getVmns());
        assertEquals("PL1", db.getPlanCodeByName("Silver"));
        // An unknown plan name gives "NL" rather than an empty string.
        assertEquals("NL", db.getPlanCodeByName("Gold"));
        assertEquals("SBI", db.getBankCodeByName("State Bank"));
        String[] keys = {"t", "f", "s", "u", "L", "B", "FT", "FR", "RG", "C", "L5", "RC", ",", "M", "MO", "P"};
        // idc runs from 2 to 17 while keys is indexed from 0, so idc 2 expects "t" and idc 17
        // expects "P".
        for (int idc = 2; idc <= 17; idc++) {
            assertEquals("idc " + idc, keys[idc - 2], db.getWeb("" + idc));
        }
        assertEquals("P", db.getWeb(DatabaseHandler.PASS));
        // EPINFORMATE has no value in this WEB section, so getWeb returns the empty string for it.
        assertEquals("", db.getWeb(DatabaseHandler.EPINFORMATE));
        assertEquals("L", db.getLongcode()[0]);
    }

    @Test
    public void setInitReplacesSectionsAndKeepsGoingPastAMissingOne() {
        // This reply lacks BANKDETAILS and WEB. The VMN list is still replaced, and the fund
        // request and longcode read back empty. Text that is not XML then leaves the cache as it
        // was.
        db.setInit("<XMLDATA><VMNNO>999</VMNNO>" + PLANS + "</XMLDATA>");
        assertArrayEquals(new String[]{"999"}, db.getVmns());
        assertEquals(0, db.getFundRequest().length);
        assertEquals("", db.getWeb(DatabaseHandler.LONGCODE));
        db.setInit("not xml");
        assertArrayEquals(new String[]{"999"}, db.getVmns());
    }

    @Test
    public void setVmnSelectsByIdAndNothingForAnUnknownId() {
        db.setVmn("3");
        assertEquals("333", db.getVmn());
        assertEquals(3, db.getVmnId());
        // An unknown id empties getVmn, while getVmnId falls back to 1.
        db.setVmn("7");
        assertEquals("", db.getVmn());
        assertEquals(1, db.getVmnId());
    }

    @Test
    public void userSlotsAreIndependentAndLogoutClearsThemAll() {
        // Defaults before any change: app pin 1234, mode "2", and an empty web user and password.
        assertEquals("1234", db.getApp_pin());
        assertEquals("2", db.getMode());
        assertArrayEquals(new String[]{"", ""}, db.getWeb_pin());
        db.changeApp_pin("5555");
        db.changeWebPin("R1", "secret");
        db.setMode("1");
        // The web pin and mode change between two app pin changes and keep their values, so each
        // slot is stored on its own.
        db.changeApp_pin("6666");
        assertEquals("6666", db.getApp_pin());
        assertArrayEquals(new String[]{"R1", "secret"}, db.getWeb_pin());
        assertEquals("1", db.getMode());
        // An empty user clears both parts of the web pin, including the password.
        db.changeWebPin("", "secret");
        assertArrayEquals(new String[]{"", ""}, db.getWeb_pin());
        // logout restores the default app pin and mode.
        db.logout();
        assertEquals("1234", db.getApp_pin());
        assertEquals("2", db.getMode());
    }

    @Test
    public void operatorsAreFilteredByType() {
        // Two operators, of RTYPE 1 and RTYPE 2; getOperator filters on RTYPE, so type "5" gives
        // an empty array.
        db.setOperators("<XMLDATA><OPERATOR><RTYPE>1</RTYPE><OPNAME>Airtel</OPNAME><OPCODE>AT</OPCODE><IMG>http://x/a.png</IMG></OPERATOR>"
                + "<OPERATOR><RTYPE>2</RTYPE><OPNAME>Tata Sky</OPNAME><OPCODE>TS</OPCODE><IMG></IMG></OPERATOR></XMLDATA>");
        assertArrayEquals(new String[]{"Airtel"}, db.getOperator("1"));
        assertEquals(0, db.getOperator("5").length);
        assertEquals("TS", db.getCode("Tata Sky"));
        assertEquals("http://x/a.png", db.getOpLogo("Airtel"));
        assertTrue(db.getOpLogo("Tata Sky") == "N/A");
        // OP_ID is parsed to an int, which is why op_id compares equal to 2.
        db.setOpTypes("<XMLDATA><TYPE><OP_ID>2</OP_ID><OP_VAL>DTH</OP_VAL></TYPE></XMLDATA>");
        assertEquals(2, db.getOptypearr().get(0).op_id);
        assertEquals("DTH", db.getOptypearr().get(0).op_val);
    }
}
