/*
 * Runs first-time setup: the user enters a download code, and three GET requests fetch
 * configuration that is saved to the database before the Webpin screen opens. This is skipped when
 * a stored value shows setup already ran. The field chk selects both the endpoint in
 * doInBackground and the storage call in onPostExecute. Each UploadData is started from the
 * previous one's onPostExecute, so the requests run one at a time in the order 0, 2, 1.
 * Connectivity is checked at start and after any failed request, through a reused dialog that
 * retries until a network is connected.
 */
package com.calvalin.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aks.android_library._Function;

import org.json.JSONArray;

public class MobiSuiteInit extends Activity {
	DatabaseHandler db;
	InternetText internetText;
	String url = "http://www.google.com";
	private RelativeLayout relativeView;
	Context context;
	int chk;
	EditText code;
	String text;
	Boolean Internet = false;
	Dialog checknet;
	LinearLayout main_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new DatabaseHandler(this);
		internetText = new InternetText(getApplicationContext());

		alert1(null);
		context = MobiSuiteInit.this;
		db.getLog();
		String pi[] = db.getWeb_pin();

		// A non-empty LONGCODE value means setup already ran. The activity then forwards to Webpin
		// when the first stored web PIN entry is empty, otherwise to Applicationpin, and finishes.
		if(!db.getWeb(DatabaseHandler.LONGCODE).equals("")) {

			if (pi[0].equals("")) {

				Intent i = new Intent(context, Webpin.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				finish();

			} else {

				Intent i = new Intent(context, Applicationpin.class);
				i.putExtra("Parent", "MobiSuitInit");
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				finish();

			}
		}
		setContentView(R.layout.activity_mobi_suite_init);
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
	}

	public void initstart(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		code = (EditText) findViewById(R.id.downcode);
		// At least two characters are required; an empty field or a single character only shows a
		// toast. The base URL is saved before the first request because doInBackground builds
		// every address from db.getUrlCode().
		if (code.getText().toString().length() > 1) {
			db.setURLCode("http://portal.example");
			chk = 0;
			initGeturl();
		}else{
			alert("Enter correct URL & download code...");
		}

	}

	public void initGeturl() {
		chk = 0;
		new UploadData().execute();
	}

	public void initsecond() {
		chk = 1;
		new UploadData().execute();
	}

	public void initthird() {
		chk = 2;
		new UploadData().execute();
	}

	private void loading() {
		new Thread() {
			public void run() {
				int count = 0;
				while (count < 2000) {
					try {
						sleep(50);
						if (count < 500) {
							setText("Loading.");
						} else {
							if (count >= 500 && count < 1000) {
								setText("Loading..");
							} else {
								if (count >= 1500) {
									setText("Loading...");
								}
							}
						}
						count += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}.start();
	}

	/**
	 * Views may only be changed on the UI thread, so the update is posted there from the
	 * background thread.
	 */
	private void setText(final CharSequence text) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView tv = (TextView) findViewById(R.id.loadingeventtext);
				tv.setText(text);

			}
		});
	}

	private class UploadData extends AsyncTask<String, Void, String> {
		/**
		 * Filled in onPreExecute on the UI thread, where reading the EditText is allowed, then
		 * read by doInBackground.
		 */
		String codestr = "";

		protected String doInBackground(String... urls) {

			if (chk == 0) {
				url = db.getUrlCode() + "/getxml.php?un=" + codestr;
				Log.i("", "get xml===" + db.getUrlCode() + "/getxml.php?un=" + codestr);

			} else {
				if (chk == 1) {
					url = db.getUrlCode() + "/get_operators.php?un=" + codestr;
					Log.i("", "get operator===" + url);
				} else {
					Log.i("", "get op_type===" + db.getUrlCode() + "/get_op_types.php?un=" + codestr);
					url = db.getUrlCode() + "/get_op_types.php?un=" + codestr;
				}

			}
			// The body is also stored in the activity field text, which onPostExecute checks
			// instead of its result parameter.
			text = InternetText.getText(url);
			return text;
		}

		protected void onPreExecute() {
			relativeView = (RelativeLayout) findViewById(R.id.loadingevent);
			relativeView.setVisibility(View.VISIBLE);
			main_layout.setVisibility(View.GONE);
			codestr = Uri.encode(code.getText().toString());
		}

		protected void onPostExecute(String result) {
			// Three results count as failure: the network failure string from
			// InternetText.getText, an empty body, or the server's no-data marker. In each case
			// connectivity is rechecked and the form is shown again so the user can retry.
			if (text.equals("Check Internet Connection...") || text.equals("") ||  text.contains("NO DATA FUOUND")) {
				alert1(null);
				relativeView.setVisibility(View.GONE);
				main_layout.setVisibility(View.VISIBLE);

			} else {
				String msg = "",url = "",status = "";

				if (chk == -1) {
					Log.i("", "text==" + text);
					JSONArray jsonarray = null;
					try {
						jsonarray = new JSONArray("" + text);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						status = jsonarray.getJSONObject(0).getString("status");
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						msg = jsonarray.getJSONObject(0).getString("msg");
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						url = jsonarray.getJSONObject(0).getString("url");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (status.equalsIgnoreCase("false")) {
						_Function.showAlert(MobiSuiteInit.this, getApplicationContext().getResources().getString(R.string.app_name),msg);
						relativeView.setVisibility(View.GONE);
						main_layout.setVisibility(View.VISIBLE);

					} else if (status.equalsIgnoreCase("true")) {
						db.setURLCode(url);
						chk = 0;
						initGeturl();
					}
					
				
				} else {

					// chk 0 stores the init data and starts the op-types request (chk 2). chk 2
					// stores op types and starts the operators request (chk 1). chk 1 stores
					// operators and ends setup at Webpin.
					if (chk == 0) {
						db.setInit(text);
						chk = 2;
						initthird();
					} else if (chk == 1) {
						db.setOperators(text);
						Intent i = new Intent(context, Webpin.class);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						finish();
					} else {
						db.setOpTypes(text);
						chk = 1;
						initsecond();
					}
				}
			}
		}
	}

	public void alert(String msg) {
		db.customToast(msg, false);
	}

	public void alert1(View v) {
		Internet = internetText.isConnectingToInternet();

		// The dialog is built once and reused, so repeated checks do not create new windows.
		if (checknet == null) {
			checknet = new Dialog(this);
			Log.i("", "I'm in post of pay2");
			checknet.requestWindowFeature(Window.FEATURE_NO_TITLE);
			checknet.setContentView(R.layout.dialog_anypayamount);
			checknet.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			checknet.setCancelable(true);
		}

		// Nothing is shown when connected. Otherwise the shared dialog layout becomes a no-network
		// notice whose Retry button dismisses it and calls alert1 again, repeating until a
		// connection is found.
		if (!Internet) {

			Button proceedbt = (Button) checknet.findViewById(R.id.btn_proceed);
			Button close = (Button) checknet.findViewById(R.id.btn_close);
			ImageView operator = (ImageView) checknet.findViewById(R.id.img_operator);
			TextView title = (TextView) checknet.findViewById(R.id.lbl_start);
			TextView msg = (TextView) checknet.findViewById(R.id.lbl_confire);

			close.setVisibility(View.GONE);
			operator.setVisibility(View.GONE);
			proceedbt.setText("Retry");
			title.setText("No Internet Connection");
			msg.setText("Sorry,Your device not connected to Internet. Please reconnect and try again");

			proceedbt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checknet.dismiss();
					alert1(null);
				}
			});
			checknet.show();
			checknet.setCanceledOnTouchOutside(false);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		// Ends the whole process after the back navigation, not just this activity.
		System.exit(0);
	}}
