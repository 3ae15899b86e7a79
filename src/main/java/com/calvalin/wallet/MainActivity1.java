package com.calvalin.wallet;

// The main screen under the name that the older screens start, holding their quit flag
public class MainActivity1 extends NavigatioDrawerActivity {
	public static int quit;
}
