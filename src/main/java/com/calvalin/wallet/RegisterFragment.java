/*
 * A registration screen that enrols a new member under the sponsor id stored in DatabaseHandler,
 * on a chosen plan. The proceed button's label works as a three-step state: "Register" checks the
 * inputs and shows a confirmation, "Register Confirm" fills the REGISTER template and sends it,
 * and any other label returns to CarouselFragment. query stores the request in the url and type
 * fields and starts UploadData, whose doInBackground reads url. It sends the request over HTTP
 * when in mode "2" with a stored web id, and by SMS otherwise. onPostExecute stops the wave
 * animation started by waveAnimation and shows the reply as a toast or in txt_confirm.
 */
package com.calvalin.wallet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("NewApi")
public class RegisterFragment extends Fragment{
    /**
     * These three labels bounce in sequence, driven by waveAnimation, while a request is in
     * flight.
     */
    private TextView hangoutTvOne;
    private TextView hangoutTvTwo;
    private TextView hangoutTvThree;
    /**
     * These stay null until waveAnimation first runs, which is why onPostExecute checks all three
     * before cancelling.
     */
    private ObjectAnimator waveOneAnimator;
    private ObjectAnimator waveTwoAnimator;
    private ObjectAnimator waveThreeAnimator;
    private AnimatorSet animatorSet1;
    Spinner spinner;
    View rootView;
    DatabaseHandler db;
    LinearLayout layout_recharge_processing;
    /**
     * url holds the message text set by query, and doInBackground then overwrites it with the full
     * GET address.
     */
    String url, type;
    EditText mobile, spon;
    Button btn_proceed;
    ScrollView scrollView1;
	/**
	 * Records in a static on NavigatioDrawerActivity which screen is showing; leaving through the
	 * third button state sets it to "newhome".
	 */
	public RegisterFragment() {	
        NavigatioDrawerActivity.strs="registerFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_register, container, false);
		db = new DatabaseHandler(getActivity());
        hangoutTvOne = (TextView) rootView.findViewById(R.id.hangoutTvOne);
        hangoutTvTwo = (TextView) rootView.findViewById(R.id.hangoutTvTwo);
        hangoutTvThree = (TextView) rootView.findViewById(R.id.hangoutTvThree);
        spinner = (Spinner) rootView.findViewById(R.id.regspinner);
		// Spinner items are plan names from the database; at confirm time the selected name is
		// mapped back to its code with getPlanCodeByName.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, db.getPlanName());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
        layout_recharge_processing = (LinearLayout) rootView.findViewById(R.id.layout_recharge_processing);

        scrollView1 = (ScrollView) rootView.findViewById(R.id.scrollView1);
        btn_proceed = (Button) rootView.findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View arg0) {
                // The flow depends on exact label text, so renaming any of the three labels
                // changes which branch a tap takes.
                if (btn_proceed.getText().toString().equals("Register")) {
                    String mob = ((EditText) rootView.findViewById(R.id.regmobileno)).getText().toString().trim();
                    String name = ((EditText) rootView.findViewById(R.id.name)).getText().toString().trim();

                    // Both checks use trimmed text, so a field holding only spaces counts as
                    // empty.
                    if( mob.length()>0 && name.length()>0)
                {
                    ((LinearLayout) rootView.findViewById(R.id.loadingeventconfirm)).setVisibility(View.VISIBLE);
                    ((LinearLayout) rootView.findViewById(R.id.loadingevent2)).setVisibility(View.GONE);

                    ((TextView) rootView.findViewById(R.id.txt_confirm)).setText("New Name: " + ((EditText) rootView.findViewById(R.id.name)).getText().toString() + "\nNew Number: " + ((EditText) rootView.findViewById(R.id.regmobileno)).getText().toString());

                    btn_proceed.setText("Register Confirm");
                }
                else{
                    db.customToast("Please fill all fields.",false);
                }
                    } else if (btn_proceed.getText().toString().equals("Register Confirm")) {
                    String pcode = db.getPlanCodeByName(spinner.getSelectedItem().toString());
                    // Fills the #PLANCODE#, #USERID# and #NAME# placeholders with raw input. For
                    // example, a template "R #USERID#" with mobile 9876543210 becomes "R
                    // 9876543210". Encoding happens later, per parameter, in encodeParam.
                    query("Registration", db.getWeb(DatabaseHandler.REGISTER).replace("#PLANCODE#", pcode).replace("#USERID#", ((EditText) rootView.findViewById(R.id.regmobileno)).getText().toString()).replace("#NAME#",((EditText) rootView.findViewById(R.id.name)).getText().toString()));
                    layout_recharge_processing.setVisibility(View.VISIBLE);
                    waveAnimation();

                    // The label changes before any reply arrives, so a third tap leaves the screen
                    // even while the request is still running.
                    btn_proceed.setText("Back To Home");
                } else {


                        NavigatioDrawerActivity.strs = "newhome";
                        getFragmentManager().beginTransaction().replace(R.id.frame_container, new CarouselFragment()).commit();
                    }
                }
                });

        // Index 0 of getWeb_pin is the stored web id, which serves as the sponsor id here and as
        // the mobile value in the HTTP request. Index 1 is the password.
        String[] reg = db.getWeb_pin();
        spon = (EditText) rootView.findViewById(R.id.sponserid);
        spon.setText(reg[0]);
        // Clearing the key listener and turning off focus and clicks makes the sponsor field
        // display-only.
        spon.setKeyListener(null);
        spon.setFocusable(false);
        spon.setFocusableInTouchMode(false);
        spon.setClickable(false);
		return rootView;
	}
	/**
	 * Sends the same request as the confirm branch but substitutes only plan code and user id, so
	 * any #NAME# placeholder goes out as literal text.
	 */
	public void register(View v)
	{
    	String pcode = db.getPlanCodeByName(spinner.getSelectedItem().toString());
		 query("Registration", db.getWeb(DatabaseHandler.REGISTER).replace("#PLANCODE#", pcode).replace("#USERID#", ((EditText) rootView.findViewById(R.id.regmobileno)).getText().toString()));
		 layout_recharge_processing.setVisibility(View.VISIBLE);

         waveAnimation();
	}

	/**
	 * Returns "" at once; the real result arrives later in onPostExecute. Each call starts a new
	 * task that reads the shared url field, so overlapping calls see whichever url was set last.
	 */
	public String query(String sql_type, String sql_query)
	{

	type=sql_type;
	url=sql_query;
	new UploadData().execute("");
	return "";
	}
	private class UploadData extends AsyncTask<String, Void, String> {

			/**
			 * 1 means an HTTP reply to be checked against known error messages; 0 means the result
			 * is shown directly as a toast.
			 */
			int chk=0;
			Context context;
			String data;
			@Override
			protected void onPreExecute() {
				}

			@Override
			protected String doInBackground(String... arg0) {
				context = getActivity();
				String[] web=db.getWeb_pin();

				// HTTP is used only when a web id is stored and the mode is "2"; in every other
				// case the message goes by SMS to db.getVmn().
				if(!web[0].equals("")&&db.getMode().equals("2")) {

                        // Builds a GET request from base address getWeb("5"). The message goes
                        // under the MSGVAR parameter name, the password under Password, the web id
                        // under the MOBVAR name, and mode=GPRS is added. Each value is encoded
                        // separately.
                        url = db.getWeb("5")+"?"+ db.getWeb(DatabaseHandler.MSGVAR)+"=" + encodeParam(url)+"&Password="+ encodeParam(web[1])+"&"+ db.getWeb(DatabaseHandler.MOBVAR)+"="+encodeParam(web[0])+"&mode=GPRS";

					data = InternetText.getText(url);
					if (data == "Check Internet Connection...")
					{
						data = "Check Internet Connection or Set sms mode...";
						chk = 0;
					} else
						chk = 1;
					Log.d("data", data);
				}else
				{
					// "MTU " is stripped from the message before it is logged and sent as SMS.
					Log.i("","check url in case of msg=="+ db.getVmn()+"----"+url.replaceAll("MTU ", ""));
					DatabaseHandler.sendSMS(db.getVmn(), url.replaceAll("MTU ", ""));
					Log.d("chk", url.replaceAll("MTU ", ""));
					// The SMS path always reports success text, because the send result is never
					// checked.
					data =": successfull...";
					 chk=0;
				}

				return data;
			}

			/**
			 * URLEncoder encodes a space as "+", which is then turned into "%20"; for example "A
			 * B&C" becomes "A%20B%26C". The fallback only escapes spaces.
			 */
			private String encodeParam(String value) {
				try {
					return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
				} catch (UnsupportedEncodingException e) {
					return value.replace(" ", "%20");
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// The animators exist only if waveAnimation has already run.
				if(waveOneAnimator!=null && waveTwoAnimator!=null && waveThreeAnimator!=null) {
                    waveOneAnimator.cancel();
                    // Listeners are removed after cancel so no end callbacks fire on this stopped
                    // animation.
                    waveOneAnimator.removeAllListeners();

                    waveTwoAnimator.cancel();
                    waveTwoAnimator.removeAllListeners();

                    waveThreeAnimator.cancel();
                    waveThreeAnimator.removeAllListeners();
                }
                layout_recharge_processing.setVisibility(View.GONE);

				if(chk==0)
				{
					alert(result.trim());

				}else {

					// These known server replies are shown as toasts; any other reply replaces the
					// confirmation text in txt_confirm.
					if(result.trim().equals("Invalid UserId or passwords."))
					{
						alert("Invalid UserId or passwords.");
					}
					else if( result.trim().equals("Please enter correct mobile number.") || result.trim().equals("Mobile Number already exist.") ){
                        alert(result.trim());
					}
                    else{

                        ((TextView) rootView.findViewById(R.id.txt_confirm)).setText(result.trim());
                    }
				}
			}

		}

	/**
	 * Each label moves 40 px up and back forever, 300 ms each way, with start delays of 0, 100 and
	 * 200 ms, so the three bounce one after another. TRANSLATION_X stays at 0.
	 */
	public void waveAnimation() {
        // Create the animation
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0);
        waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvOne, p2,p1);
        waveOneAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        waveOneAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        waveOneAnimator.setDuration(300);
        waveOneAnimator.start();

        PropertyValuesHolder p11 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
        PropertyValuesHolder p12 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0);
        waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvTwo, p12,p11);
        waveTwoAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        waveTwoAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        waveTwoAnimator.setDuration(300);
        waveTwoAnimator.setStartDelay(100);
        waveTwoAnimator.start();

        PropertyValuesHolder p111 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
        PropertyValuesHolder p112 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0);
        waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvThree, p112,p111);
        waveThreeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        waveThreeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        waveThreeAnimator.setDuration(300);
        waveThreeAnimator.setStartDelay(200);
        waveThreeAnimator.start();

    }
	/**
	 * Every message from the async task reaches the user through this toast.
	 */
	public void alert(String s)
    {
        db.customToast(s,false);
    }

}
