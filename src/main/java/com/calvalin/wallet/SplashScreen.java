/*
 * Shows the splash image for three seconds, then opens MobiSuiteInit and closes. Before that, it
 * clears the shared quit flag and sets up MyImageLoader with the application context.
 */
package com.calvalin.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class SplashScreen extends Activity {

	/**
	 * Delay in milliseconds before moving on.
	 */
	private static int SPLASH_TIME_OUT = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Clears the flag that other activities read in onResume, so they don't close themselves
		// at once after an earlier exit.
		MainActivity1.quit = 0;
		MyImageLoader.init(getApplicationContext());

		ImageView img=(ImageView)findViewById(R.id.animationImage);

		img.setVisibility(View.VISIBLE);
		 
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// This method will be executed once the timer is over
				Intent i = new Intent(SplashScreen.this, MobiSuiteInit.class);
				// The splash finishes right after this, so Back from the next screen does not
				// return to it.
				startActivity(i);

				// close this activity
				finish();
			}
		}, SPLASH_TIME_OUT);
	}

}
