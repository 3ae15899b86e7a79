/*
 * Local PIN login screen: it shows the stored logo and, when the typed PIN equals the stored
 * application PIN, opens NavigatioDrawerActivity and closes itself. It also closes on resume
 * whenever MainActivity1.quit is 1.
 */
package com.calvalin.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class Mobisuite extends Activity {
	DatabaseHandler db;
	EditText pin;
	InternetText internetText;
	Boolean Internet = false;
	Dialog checknet;

	@Override
	public void onResume() {
		super.onResume();
		if(MainActivity1.quit==1){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobisuite);
		db = new DatabaseHandler(this);
		internetText = new InternetText(getApplicationContext());
		pin = (EditText) findViewById(R.id.pin);

		// The logo is stored as Base64 text. If the bytes are not a decodable image,
		// decodeByteArray returns null and the layout's own image stays.
		byte[] decodedString = Base64.decode(db.getLogo(), Base64.NO_WRAP);
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,decodedString.length);

		if(decodedByte!=null) {
			ImageView img = (ImageView) findViewById(R.id.logoimageview);
			img.setImageBitmap(decodedByte);
		}


	}

	public void pin(View v) {

		// The comparison is exact, so extra spaces or any other difference fail.
		if (pin.getText().toString().equals(db.getApp_pin())) {

			Intent intent = new Intent(Mobisuite.this, NavigatioDrawerActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		else
			alert("Enter correct pin...");
	}

	public void alert(String msg) {
		db.customToast(msg, false);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}
}
