/*
 * Sets up the pin layout and fields only when started from Webpin. In that case setpin stores a
 * pin that was typed twice alike and moves on to the drawer screen.
 */
package com.calvalin.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

// Application Pin: set after the web login (Parent "Webpin"), else asked and checked as Mobisuite does
public class Applicationpin extends Mobisuite {
	/**
	 * Found only on the Webpin path; for any other Parent it stays null, so setpin relies on that
	 * path.
	 */
	EditText retypepin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calling equals on the literal keeps a missing Parent extra from throwing; without
		// "Webpin" the layout and lookups here are skipped.
		if ("Webpin".equals(getIntent().getStringExtra("Parent"))) {
			setContentView(R.layout.activity_applicationpin);
			pin = (EditText) findViewById(R.id.pin);
			retypepin = (EditText) findViewById(R.id.retypepin);
		}
	}

	public void setpin(View v) {
		String newpin = pin.getText().toString();
		// The empty check runs first, so two empty fields are refused even though they match.
		if (newpin.equals("") || !newpin.equals(retypepin.getText().toString())) {
			alert("Enter the same pin twice...");
		} else {
			db.changeApp_pin(newpin);
			startActivity(new Intent(Applicationpin.this, NavigatioDrawerActivity.class));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			// Finishing removes the pin screen, so Back from the drawer screen does not return to
			// it.
			finish();
		}
	}
}
