/*
 * An entry screen that offers either new-user registration or sign-in for an existing user, under
 * a logo stored as Base64. Registering checks the mobile fields and sends a GET to the stored base
 * URL's register_app_user.php through _CommonBackground. On success it shows an alert whose OK
 * opens Webpin. The existing-user button opens Webpin when no web id is stored, and Mobisuite
 * otherwise. MainActivity1.quit is shared with other activities: exit sets it to 1, and onResume
 * then finishes each activity it resumes.
 */
package com.calvalin.wallet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aks.android_library._CommonBackground;
import com.aks.android_library._Function;

import java.util.ArrayList;

public class UserRegistrationActivity extends Activity {

	DatabaseHandler db;

	@Override
	public void onResume() {
		super.onResume();
		// When set by exit elsewhere, this closes the activity as soon as it comes back to the
		// front.
		if (MainActivity1.quit == 1)
			finish();
	}

	public void exit(View v) {
		MainActivity1.quit = 1;
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_registration);
		db = new DatabaseHandler(this);
		// The logo is stored as Base64 text without line breaks.
		byte[] logo = Base64.decode(db.getLogo(), Base64.NO_WRAP);
		Bitmap bmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
		ImageView image = (ImageView) findViewById(R.id.logoimageview);
		image.setImageBitmap(bmap);

		String title = db.getWeb("1");


		if(!title.equals("")) {
			TextView txt = (TextView) findViewById(R.id.text_title);
			txt.setText("");

		}

		Button btn_regme = (Button) findViewById(R.id.btn_regme);
		Button btn_existinguser = (Button) findViewById(R.id.btn_existinguser);

		btn_regme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				registernewuser();

			}
		});
		btn_existinguser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String[] web_pin = db.getWeb_pin();

				// An empty web id means no credentials have been stored yet, so the user is sent
				// to set them.
				if(web_pin[0].equals(""))
				{
					db.customToast("Web Id & Password not set", false);
					_Function.intentcall(UserRegistrationActivity.this, Webpin.class, 1);
					finish();
				}else {

					_Function.intentcall(UserRegistrationActivity.this, Mobisuite.class, 1);
					finish();
				}
			}
		});

	}

	//when clik Reg me button
	public void registernewuser() {
		final EditText name = (EditText) findViewById(R.id.txt_name);
		EditText mobile = (EditText) findViewById(R.id.txt_mobile);
		EditText confmobile = (EditText) findViewById(R.id.txt_confmobile);
		EditText txt_email = (EditText) findViewById(R.id.txt_email);

		// Only the mobile number is checked: it needs at least 9 characters, and the confirm field
		// must match exactly. For example, "98765432" is 8 characters and is rejected. Name and
		// email may be empty.
		if (mobile.getText() != null && confmobile != null
				&& mobile.getText().length() > 8
				&& confmobile.getText().toString()
				.equals(mobile.getText().toString())) {

			String base_url = db.getUrlCode();

			String url = base_url + "/register_app_user.php";
			Bundle param = new Bundle();
			param.putString("name", "" + name.getText());
			param.putString("email", "" + txt_email.getText());
			param.putString("mobile", "" + mobile.getText());
			// un is taken from the LONGCODE web setting.
			param.putString("un", "" + db.getWeb(DatabaseHandler.LONGCODE));

			Log.i("", "Reg ME is clicked.." + param.getString("name") + "--"+ param.getString("email")+"--"+param.getString("mobile"));



			_CommonBackground _cm = new _CommonBackground(UserRegistrationActivity.this) {
				@Override
				public void onPostExecute(Object result) {
					try {
						// Element 0 is the status; when it is "false", element 1 holds the message
						// shown to the user.
						ArrayList<String> list = getstatusarraylist();
						try {
							Log.i("" + list.get(0), "getstatusarray==="
									+ list.size());
						} catch (Exception e) {
							Log.e("", "error in get status==" + e);
							e.printStackTrace();
						}
						if (list.get(0).equalsIgnoreCase("false")) {
							Log.i("", "login false");
							_Function.showAlert(
									UserRegistrationActivity.this,
									getResources().getString(
											R.string.app_name), list.get(1));
						} else {
							// Each field is read in its own try block, so a missing userid still
							// lets password be read; both default to "".
							String id = "";
							try {
								id = json.getJSONObject(0).getString(
										"userid");
							} catch (Exception e) {
								Log.i("", "check error in user==" + e);
								e.printStackTrace();
							}
							String pass = "";
							try {
								pass = json.getJSONObject(0).getString(
										"password");
							} catch (Exception e) {
								Log.i("", "check error in pass==" + e);
								e.printStackTrace();
							}
							_Function
									.showAlert(
											UserRegistrationActivity.this,
											getResources().getString(
													R.string.app_name),
											"Please check your email & Configuration your web-pin..!!");
							try
								{
								// btn_ok belongs to the alert just shown; its listener opens
								// Webpin with code 2 and closes this screen.
								_Function.btn_ok
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
													 Log.i("",
															"ok is clicked....");
													_Function.intentcall(
															UserRegistrationActivity.this,
															Webpin.class, 2);
													UserRegistrationActivity.this
															.finish();
          
                                                }
										});
							} catch (Exception e) {
								Log.i("", "error in btn==" + e); 
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This runs even when the status handling above throws, since the outer catch
					// swallows the error.
					dialog.dismiss();
				}
			};
			// Sends the request as GET, with the Bundle entries as parameters.
			_cm.execute(url, "GET", param);
		} else {
			_Function.showAlert(this,
					getResources().getString(R.string.app_name),
					"Retype same confirm mobile number");
		}
	}
}
