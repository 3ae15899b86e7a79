package com.calvalin.wallet;

import static com.calvalin.wallet.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    @Before
    public void start() throws Exception {
        server();
    }

    @Test
    public void setupCachesConfigAndOpensWebLogin() {
        Webpin webpin = setup();
        DatabaseHandler db = new DatabaseHandler(webpin);
        assertEquals(CODE, db.getWeb(DatabaseHandler.LONGCODE));
        assertEquals("9000000001", db.getVmn());
        assertEquals(6, db.getOptypearr().size());
        assertEquals(2, db.getOperator("1").length);
    }

    @Test
    public void webLoginOpensAppPinSetting() {
        Applicationpin pin = login(setup());
        assertEquals("Webpin", pin.getIntent().getStringExtra("Parent"));
        assertEquals(USER, new DatabaseHandler(pin).getWeb_pin()[0]);
    }

    @Test
    public void mainScreenWelcomesTheAccount() {
        NavigatioDrawerActivity main = main();
        assertTrue(text(main.findViewById(R.id.nav_view), R.id.name).contains("Ravi Kumar"));
    }
}
