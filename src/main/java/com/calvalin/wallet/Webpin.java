/*
 * Sign-in and sign-up screen laid out as two tabs. Signing in validates the account id and
 * password in changepin, then the login task sends a balance request carrying those credentials.
 * On success it stores them and opens Applicationpin with FLAG_ACTIVITY_CLEAR_TOP. Signing up
 * posts name, email, mobile and the stored long code through _CommonBackground and shows the
 * server's status in an alert. The existing-user link routes by whether a web id is already
 * stored, and switching tabs clears every field and hides the keyboard.
 */
package com.calvalin.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.aks.android_library._CommonBackground;
import com.aks.android_library._Function;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

// Webpin Form to Enter User Id and Password Setting
//and calling Application Pin Setting Activity after validation
public class Webpin extends AppCompatActivity {
	DatabaseHandler db;
	LinearLayout processing;
	EditText mob, newpin,txt_name,txt_mobile,txt_confmobile,txt_email;
	private TabHost host;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_webpin);
		host = (TabHost)findViewById(R.id.tabHost);
		host.setup();
		TabHost.TabSpec spec;
		spec = host.newTabSpec("Tab One");
		spec.setContent(R.id.tab1);
		spec.setIndicator("SIGN IN");
		host.addTab(spec);
		TabWidget widget = (TabWidget) host.findViewById(android.R.id.tabs);
	    for(int i = 0; i < widget.getChildCount(); i++) {
	        TextView tv = (TextView) widget.getChildTabViewAt(i).findViewById(android.R.id.title);
	        tv.setTextSize(18);
	    }
		//Tab 2
		spec = host.newTabSpec("Tab Two");
		spec.setContent(R.id.tab2);
		spec.setIndicator("SIGN UP");
		host.addTab(spec);
		// The loop runs again after SIGN UP is added, so it covers both titles.
	    for(int i = 0; i < widget.getChildCount(); i++) {
	        TextView tv = (TextView) widget.getChildTabViewAt(i).findViewById(android.R.id.title);
	        tv.setTextSize(18);
	    }
		db = new DatabaseHandler(this);
		txt_name=(EditText) findViewById(R.id.txt_name);
		mob = (EditText) findViewById(R.id.webmob);
		newpin = (EditText) findViewById(R.id.webpass);
	    txt_mobile=(EditText) findViewById(R.id.txt_mobile);
		txt_confmobile=(EditText) findViewById(R.id.txt_confmobile);
		txt_email=(EditText) findViewById(R.id.txt_email);
		processing = (LinearLayout) findViewById(R.id.processing);
		// Clearing all six fields on any tab change means text typed in one tab never carries over
		// to the other.
		host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				txt_name.setText("");
				txt_mobile.setText("");
				txt_confmobile.setText("");
				txt_email.setText("");
				mob.setText("");
				newpin.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     
                imm.hideSoftInputFromWindow(mob.getApplicationWindowToken(), 0);     
			}
		});
		// The logo is stored base64-encoded; decodeByteArray returns null for bytes it cannot
		// decode, in which case the image view is left untouched.
		byte[] logo = Base64.decode(db.getLogo(), Base64.NO_WRAP);
		Bitmap bitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
		if (bitmap != null) {
			ImageView img = (ImageView) findViewById(R.id.logoimageview);
			img.setImageBitmap(bitmap);
		}	
		Button btn_regme=(Button) findViewById(R.id.btn_regme);
		TextView btn_existinguser=(TextView) findViewById(R.id.btn_existinguser);
		
		btn_regme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				registernewuser();
			}
		});
		btn_existinguser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a stored web id this screen is reopened with a toast; otherwise it goes
				// to Mobisuite. Both branches call finish, so Back does not return to this
				// instance.
				if (db.getWeb_pin()[0].equals("")) {
					db.customToast("Web Id & Password not set", false);
					_Function.intentcall(Webpin.this, Webpin.class, 1);
					finish();
				} else {
					_Function.intentcall(Webpin.this, Mobisuite.class, 1);
					finish();
				}
			}
		});
		
	}

	public void changepin(View view) {
		// Checks run in order, so only the first failure is shown: an empty account id before an
		// empty password.
		if (mob.getText().toString().length() < 1) {
			alert("Please Account Id.");
		} else  if (newpin.getText().toString().equals("")) {
			alert("Please Enter Password");
		}  else {
			processing.setVisibility(View.VISIBLE);
			login ch = new login();
			ch.execute(mob.getText().toString(), newpin.getText().toString());
		}
	}

	public class login extends AsyncTask<String, Void, String> {
		String url, text;
		/**
		 * Keeps the parameters that were sent so onPostExecute can store exactly those values.
		 */
		String[] sent;
		boolean chk = false;

		@Override
		protected String doInBackground(String... prm) {
			// url first holds the request text, which is then sent as the value of the parameter
			// named by getWeb(DatabaseHandler.MSGVAR).
			sent = prm;
			url = db.getWeb(DatabaseHandler.BALANCE);
			url = db.getWeb("5")
					+ "?"
					+  db.getWeb(DatabaseHandler.MSGVAR)
					+ "="
					+ url.replace(" ", "%20") + "&Password=" + encodeParam(prm[1]) + "&"
					+  db.getWeb(DatabaseHandler.MOBVAR) + "=" + encodeParam(prm[0]) + "&mode=GPRS";
			text = InternetText.getText(url);
			// A connection-failure text, an empty reply or a reply containing the
			// invalid-credentials text all collapse into one message; any other reply counts as
			// success.
			if (text.equals("Check Internet Connection...") || text.equals("")
					|| text.contains("Invalid UserId or passwords.")) {
				chk = false;
				text = "Invalid UserId or passwords.";
			} else {
				chk = true;
			}
			return text;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			processing.setVisibility(View.GONE);
			if (chk == true) {
				// Credentials are stored only after the server accepts them: the ones that were sent,
				// whatever the fields hold when the reply arrives.
				db.changeWebPin(sent[0], sent[1]);
				db.customToast("Login Successfully...", true);
				// The database handler is closed before this activity finishes, since it is not
				// used again after a successful login.
				db.close();
				Intent it = new Intent(getApplicationContext(),
						Applicationpin.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The "Parent" extra tells Applicationpin that it was opened from this screen.
				it.putExtra("Parent", "Webpin");
				startActivity(it);
				finish();

			} else {
				alert(result);
			}
		}
	}

	public void alert(String msg) {
		db.customToast(msg, false);
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	public void registernewuser(){
		// The mobile number must be longer than 8 characters and match its confirmation; name and
		// email are not checked. The null test on txt_confmobile checks the view, not its text.
		if(txt_mobile.getText()!=null && txt_confmobile!=null && txt_mobile.getText().length()>8 && txt_confmobile.getText().toString().equals(txt_mobile.getText().toString())){
		String baseurl=db.getUrlCode();
		
	  	String url=baseurl+"/register_app_user.php" ;
	  	Bundle params = new Bundle();
		params.putString("name", txt_name.getText()+"");
		params.putString("email", txt_email.getText()+"");
		params.putString("mobile", txt_mobile.getText()+"");
		// Concatenating "" turns a null long code into the string "null" rather than leaving the
		// parameter null.
		params.putString("un", db.getWeb(DatabaseHandler.LONGCODE)+"");
		
		Log.i("", "Reg ME is clicked.."+params.getString("name")+"--"+params.getString("email")+"--"+params.getString("mobile"));
	  new _CommonBackground(Webpin.this){
	  	public void onPostExecute(Object result) {
	  		try {
	  		// Index 0 of the status list is the status flag and index 1 the message shown when it
	  		// is "false"; an empty list throws here and is caught by the outer try.
	  		ArrayList<String> get_status_array = getstatusarraylist();
	  		try {
	  			Log.i(""+get_status_array.get(0), "getstatusarray==="+get_status_array.size());	
			} catch (Exception e) {
				Log.e("", "error in get status=="+e);
				e.printStackTrace();
			}
	  		if(get_status_array.get(0).equalsIgnoreCase("false")){
				Log.i("", "login false");
				_Function.showAlert(Webpin.this, Webpin.this.getResources().getString(R.string.app_name), get_status_array.get(1));
			}else{
				try {
					json.getJSONObject(0).getString("userid");		
				} catch (Exception e) {
					Log.i("", "check error in user=="+e);
					e.printStackTrace();
				}
				
				try {
					json.getJSONObject(0).getString("password");
				} catch (Exception e) {
					Log.i("", "check error in pass=="+e);
					e.printStackTrace();
				}
				_Function.showAlert(Webpin.this, Webpin.this.getResources().getString(R.string.app_name), "Please check your email & Configuration your web-pin..!!");
				
				try {
					// _Function.btn_ok is a static field read after showAlert; pressing it reopens
					// this screen with code 2 and finishes this instance.
					_Function.btn_ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Log.i("", "ok is clicked....");
							
								_Function.intentcall(Webpin.this, Webpin.class, 2);
								Webpin.this.finish();
							
						}
					});
				} catch (Exception e) {
					Log.i("", "error in btn=="+e); 
					e.printStackTrace();
				}
				
				}
	  		} catch (Exception e) {
				e.printStackTrace();
			}
	  		// Reached even when the body throws, because the outer try catches every exception
	  		// first, so the dialog is always dismissed.
	  		dialog.dismiss();
	  	}
	  }.execute(url,"GET",params);
	  }else{
		  // Shown for both a mismatched confirmation and a number of 8 characters or fewer.
		  _Function.showAlert(Webpin.this, getResources().getString(R.string.app_name), "Retype same confirm mobile number");
	  }
	}
}
