/*
 * Shows an HTML page fetched from the "url" extra in a WebView, with the stored logo and the
 * "name" extra as the title. The shared static MainActivity1.quit flag chains exits: exit sets it
 * to 1 and finishes, and onResume finishes whenever it is already 1. The fetch runs in UploadData,
 * which loads the returned text into the WebView on the UI thread.
 */
package com.calvalin.wallet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

// Webview Activity
public class Webview extends Activity {
	TextView apt;
	WebView webview;
	String text, url;
	@Override
	public void onResume() {
		super.onResume();
		// Closes this screen on return if another screen has already set the quit flag.
		if (MainActivity1.quit == 1) {
			finish();
		}
	}

	public void exit(View view) {
		MainActivity1.quit = 1;
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		DatabaseHandler db = new DatabaseHandler(this);
		byte[] logo = Base64.decode(db.getLogo(), Base64.NO_WRAP);
		Bitmap bitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
		ImageView img = (ImageView) findViewById(R.id.logoimage);
		img.setImageBitmap(bitmap);
		// The logo is forced to the fixed size held in DatabaseHandler, whatever the bitmap's own
		// dimensions.
		img.getLayoutParams().height=DatabaseHandler.LOGO_HEIGHT;
		img.getLayoutParams().width=DatabaseHandler.LOGO_WIDTH;
		// The static title is blanked whenever the setting stored under "1" is not empty.
		if (!db.getWeb("1").equals("")) {
			TextView tit = (TextView) findViewById(R.id.title);
			tit.setText("");
		}
		 webview = (WebView) findViewById(R.id.webviewtext);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// url stays null when no extras are passed.
			url = extras.getString("url");
			apt =(TextView) findViewById(R.id.app_title);
			apt.setText(extras.getString("name"));
		}
		
		UploadData ul = new UploadData();
		ul.execute("");

	}

	private class UploadData extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			text = InternetText.getText(url);
			return text;
		}

		@Override
		protected void onPostExecute(String result) {
			// Loads the reply as an HTML string, with a null encoding argument, rather than
			// navigating the WebView to the address.
			webview.loadData(result, "text/html", null);
		}
	}

	/**
	 * Returns false for addresses containing "firstdroid"; any other address is loaded into the
	 * given view and true is returned.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    if(url.contains("firstdroid")){
	        return false;
	    }else{
	        view.loadUrl(url);
	        return true;
	    }
	}
}
