/*
 * A fragment that walks the user through a recharge or bill payment, using the label on one button
 * to know which step comes next. The first click reads and checks the mobile number and amount,
 * then shows a summary panel. The second click fills the stored recharge template and hands it to
 * UploadData, which sends it off the UI thread either over HTTP or by SMS while three dots bounce.
 * When the task ends, its result replaces the summary text. The third click goes back to the home
 * fragment. The click handler and the task share the rr_* fields, url and the animators.
 */
package com.calvalin.wallet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements AnimationListener with empty callbacks so the loaded view animations can register
 * this fragment as their listener.
 */
@SuppressLint("NewApi") public class RechargeActivityFragment extends Fragment implements Animation.AnimationListener  {
	/**
	 * Read from the "pos" argument, defaulting to 0 when the argument is absent.
	 */
	int pos = 0;
	public static int quit;
	/** The db. */
	private DatabaseHandler db;
	/**
	 * Filled from the fragment arguments: otpname also becomes rr_opname, and otpurl is the logo
	 * image loaded by Picasso.
	 */
	String otpname,otptype,otpurl;
	/** The optype. */
	String  optype = "0";
	/**
	 * Values captured at the proceed step and substituted into the recharge template at the
	 * confirm step; proceed holds the first-stage button label.
	 */
	String rr_opcode = "", rr_opname = "",rr_amount = "",rr_mobile="",proceed="";
	/** The url. */
	String url;
	
	/** The list_first. */
	GridView list_first;	
	/** The btn_rechage_proceed. */
	Button btn_rechage_proceed;
	/**
	 * Second- and third-stage button labels; the click handler tells the stages apart by comparing
	 * the button text with proceed, confirm and continue_next.
	 */
	String continue_next, confirm;
	/** The rootview. */
	View rootView;
	 /** The animation. */
	Animation animFadein, animFadeout,animRotate,animSlideUp,animSlideDown;
	TextView lbl_mobile;
	EditText amount, mobile,txt_mobile;
	LinearLayout layoutmain, layoutmain2,layout_recharge_processing;
	/**
	 * Stores a marker string in a static field of NavigatioDrawerActivity each time an instance is
	 * constructed.
	 */
	public RechargeActivityFragment() {
		NavigatioDrawerActivity.strs="rechageFragment";
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private TextView hangoutTvOne, hangoutTvTwo, hangoutTvThree;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_recharge, container, false);
		btn_rechage_proceed=(Button)rootView.findViewById(R.id.btn_recharge_proceed);
		db = new DatabaseHandler(getActivity());
		layoutmain =(LinearLayout)rootView.findViewById(R.id.layoutmain);
		layoutmain2 =(LinearLayout)rootView.findViewById(R.id.layoutmain2);
		lbl_mobile =(TextView)rootView.findViewById(R.id.lbl_mobile);
		// list is a field that getRandomList picks from, so each call of onCreateView appends
		// these six entries again.
		list.add("#71cafd");  list.add("#fb8fdb");  list.add("#fd7171");  list.add("#9e5e2e");list.add("#d89d2b");  list.add("#58c463"); 
		hangoutTvOne = (TextView) rootView.findViewById(R.id.hangoutTvOne);
		hangoutTvTwo = (TextView) rootView.findViewById(R.id.hangoutTvTwo);
		hangoutTvThree = (TextView) rootView.findViewById(R.id.hangoutTvThree);
		mobile = ((EditText) rootView.findViewById(R.id.txt_mobile));
		mobile.setText("");
		amount = ((EditText) rootView.findViewById(R.id.txt_amount));
		amount.setText("");
		layout_recharge_processing =(LinearLayout)rootView.findViewById(R.id.layout_recharge_processing);

		animSlideUp = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_up);
	    animSlideUp.setAnimationListener(this);
	    animSlideDown = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_down);
	    animSlideDown.setAnimationListener(this);

	    animFadein = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
	    animFadein.setAnimationListener(this);

	    animFadeout = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_out);
	    animFadeout.setAnimationListener(this);
		// Arguments are optional; without them rr_opname and rr_opcode keep their initial empty
		// strings.
		Bundle bundle = getArguments();
		if (bundle != null) {
			pos = bundle.getInt("pos",0);
			otpname = bundle.getString("otpname");
			otpurl = bundle.getString("otpurl");
			otptype = bundle.getString("otptype");
			rr_opname = otpname;
			// Looks up the operator code by name; it replaces #OPCODE# in the template later.
			rr_opcode = db.getCode("" + rr_opname);
		} 

		ImageView img = (ImageView) rootView.findViewById(R.id.circle);

		// The logo is hidden when the database reports "N/A" or an empty logo for the operator;
		// otherwise it is fetched from otpurl and scaled by fit() to the ImageView bounds.
		if ((db.getOpLogo("" + rr_opname) == "N/A") || (db.getOpLogo("" + rr_opname).equals("")))
		{
			img.setVisibility(View.GONE);
		}
		else
		{
			img.setVisibility(View.VISIBLE);	
			Picasso.with(getActivity())
			.load(otpurl)
			.fit()
			.into(img);
		}
		TextView title = (TextView) rootView.findViewById(R.id.name);
		title.setText(NavigatioDrawerActivity.optypename+"-"+otpname);
		// Labels depend on the operator type, compared case-insensitively: the three recharge
		// types get recharge wording and the three bill types get bill wording.
		if (NavigatioDrawerActivity.optypename.equalsIgnoreCase("PREPAIDMOBILE")) {
			proceed = "Proceed to Recharge"; confirm = "Confirm Recharge";	continue_next = "Continue Recharge";
		}else if (NavigatioDrawerActivity.optypename.equalsIgnoreCase("DTH")) {
			proceed = "Proceed to Recharge"; confirm = "Confirm Recharge"; continue_next = "Continue Recharge";
		}else if (NavigatioDrawerActivity.optypename.equalsIgnoreCase("DATACARD")) {
			proceed = "Proceed to Recharge"; confirm = "Confirm Recharge"; continue_next = "Continue Recharge";
		}else if (NavigatioDrawerActivity.optypename.equalsIgnoreCase("BILLPAY")) {
			proceed = "Proceed to Pay Bill"; confirm = "Confirm Pay Bill";	continue_next = "Pay Another Bill";
		}else if (NavigatioDrawerActivity.optypename.equalsIgnoreCase("UTILITY")) {
			proceed = "Proceed to Pay Bill"; confirm = "Confirm Pay Bill";	continue_next = "Pay Another Bill";
		}else if (NavigatioDrawerActivity.optypename.equalsIgnoreCase("INSURENCE")) {
			proceed = "Proceed to Pay Bill"; confirm = "Confirm Pay Bill"; continue_next = "Pay Another Bill";
		}
		btn_rechage_proceed.setText(proceed); 
		btn_rechage_proceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// getText() returns the label set earlier, so the current step is found by
				// matching it against the three stored labels.
				if (btn_rechage_proceed.getText().equals(proceed)) {	
					rr_amount = ""+amount.getText();
					rr_mobile=""+mobile.getText();
					((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(btn_rechage_proceed.getApplicationWindowToken(), 0);
					// The mobile number is checked before the amount, so at most one field shows
					// an error per click.
					if(!rr_mobile.equalsIgnoreCase("") && rr_mobile!=null) {
					if(!rr_amount.equalsIgnoreCase("") && rr_amount!=null) {
						btn_rechage_proceed.setText(confirm); 
						layoutmain.setVisibility(View.GONE); layoutmain2.setVisibility(View.VISIBLE);
						layoutmain2.startAnimation(animSlideDown);
						// For example, type "DTH", operator "X", mobile "9000000000" and amount
						// "100" give "DTH X--Mo.9000000000--Rs.100".
						lbl_mobile.setText(NavigatioDrawerActivity.optypename+" "+rr_opname+"--Mo."+rr_mobile+"--Rs."+rr_amount);
					}else{amount.setError("Please Enter Amount");}
					}else{mobile.setError("Please Enter Mobile no.");}
				}else if (btn_rechage_proceed.getText().equals(confirm)) {	
					// The label advances before sending, so the next click goes to the continue
					// step.
					btn_rechage_proceed.setText(continue_next);
					layoutmain2.startAnimation(animSlideUp);
					if (optype.equalsIgnoreCase("2")) {
						rr_amount = "";
						db.customToast("if condition true" + rr_opcode + rr_mobile + rr_amount, false);
					} else {
						// Each placeholder in the template is replaced by the captured value; with
						// opcode "AT" and amount "50", #OPCODE# becomes "AT" and #AMOUNT# becomes
						// "50".
						url =db.getWeb(DatabaseHandler.RECHARGE).replace("#OPCODE#", rr_opcode)
								.replace("#MOBILE#",""+rr_mobile).replace("#AMOUNT#", ""+rr_amount);
						// The task reads the url field, so url must be assigned before execute.
						new UploadData().execute("");
						layout_recharge_processing.setVisibility(View.VISIBLE);
						waveAnimation(); 

					}
					} else if (btn_rechage_proceed.getText().equals(continue_next)) {
						// Replaces the container with the home fragment using card-flip animations
						// and adds the change to the back stack, so Back returns here.
						FragmentManager fragmentManager = getActivity().getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.card_flip_right_in, R.anim.card_flip_right_out,
								R.anim.card_flip_left_in, R.anim.card_flip_left_out);
						fragmentTransaction.replace(R.id.frame_container,new MainActivity1Fragment("home"));
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				}
		});

		return rootView;
	}

	String[] color = { "#71cafd", "#fd71d4", "#fd7171", "#effda2","#fddea2","#a2fdac"  };

	private Random random = new Random();

	List<String> list = new ArrayList<String>();

	/**
	 * Returns an element chosen uniformly at random; an empty list makes nextInt(0) throw
	 * IllegalArgumentException.
	 */
	public String getRandomList(List<String> list) {

		return list.get(random.nextInt(list.size()));
	}
	/**
	 * The wave one animator.
	 */
	private ObjectAnimator waveOneAnimator;
	/**
	 * The wave three animator.
	 */
	private ObjectAnimator waveThreeAnimator;
	/**
	 * The wave two animator.
	 */
	private ObjectAnimator waveTwoAnimator;
	private AnimatorSet animatorSet1;
	/**
	 * Moves each dot 40 px up and back (REVERSE), forever, in 300 ms legs. Start delays of 0, 100
	 * and 200 ms make the dots rise in turn. X stays at 0, so the motion is only vertical. The
	 * dots keep moving until onPostExecute cancels them.
	 */
	public void waveAnimation() {

		PropertyValuesHolder waveOneHolderY = PropertyValuesHolder.ofFloat(
				View.TRANSLATION_Y, -40);
		PropertyValuesHolder waveOneHolderX = PropertyValuesHolder.ofFloat(
				View.TRANSLATION_X, 0);
		waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvOne,
				waveOneHolderX,waveOneHolderY );
		waveOneAnimator.setRepeatCount(ValueAnimator.INFINITE);
		waveOneAnimator.setRepeatMode(ValueAnimator.REVERSE);
		waveOneAnimator.setDuration(300);
		waveOneAnimator.start();

		PropertyValuesHolder waveTwoHolderY = PropertyValuesHolder.ofFloat(
				View.TRANSLATION_Y, -40);
		PropertyValuesHolder waveTwoHolderX = PropertyValuesHolder.ofFloat(
				View.TRANSLATION_X, 0);
		waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvTwo,
				waveTwoHolderX,waveTwoHolderY );
		waveTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
		waveTwoAnimator.setRepeatMode(ValueAnimator.REVERSE);
		waveTwoAnimator.setDuration(300);
		waveTwoAnimator.setStartDelay(100);
		waveTwoAnimator.start();

		PropertyValuesHolder waveThreeHolderY = PropertyValuesHolder.ofFloat(
				View.TRANSLATION_Y, -40);
		PropertyValuesHolder waveThreeHolderX = PropertyValuesHolder.ofFloat(
				View.TRANSLATION_X, 0);
		waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(
				hangoutTvThree, waveThreeHolderX,waveThreeHolderY );
		waveThreeAnimator.setRepeatCount(ValueAnimator.INFINITE);
		waveThreeAnimator.setRepeatMode(ValueAnimator.REVERSE);
		waveThreeAnimator.setDuration(300);
		waveThreeAnimator.setStartDelay(200);
		waveThreeAnimator.start();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}
	/**
	 * doInBackground sends the request on a worker thread; onPostExecute then shows the returned
	 * text on the UI thread.
	 */
	private class UploadData extends AsyncTask<String, Void, String> {
		String data;
		/**
		 * Set to 1 when the web fetch returns text other than the connection message, and to 0
		 * otherwise.
		 */
		int chk=0;
		Context context;
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... params) {
			context=getActivity();
			String[] web_pin = db.getWeb_pin();
			// Web mode applies when a stored web number exists and the mode is "2"; otherwise the
			// SMS path runs.
			if (!(web_pin[0].equals("")) && db.getMode().equals("2")) {// web
				// Wraps the recharge message as a URL-encoded query parameter, together with the
				// encoded password from web_pin[1], the number from web_pin[0] and mode=GPRS.
				url=db.getWeb("5")+"?"+db.getWeb(DatabaseHandler.MSGVAR)+"="+Uri.encode(url)+"&Password="+Uri.encode(web_pin[1])+"&"+db.getWeb(DatabaseHandler.MOBVAR)+"="+web_pin[0]+"&mode=GPRS";		
				data = InternetText.getText(url);
				// A connection-failure result is replaced with a hint to check the connection or
				// switch to SMS mode.
				if(data == "Check Internet Connection..."){data="Check Internet Connection or Set sms mode...";chk=0;}else{chk=1;}
				return data;
			}
			//sms 
			DatabaseHandler.sendSMS(db.getVmn(),url.replaceAll("MTU ",""));
			chk=0;
			return ": successfull...";
		}
		@Override 
		protected void onPostExecute(final String data) {
			// The three animators are cancelled only when all of them were created, and their
			// listeners are cleared as well.
			if (waveOneAnimator != null&& waveTwoAnimator != null&& waveThreeAnimator != null) {
				waveOneAnimator.cancel();
				waveOneAnimator.removeAllListeners();
				waveTwoAnimator.cancel();
				waveTwoAnimator.removeAllListeners();
				waveThreeAnimator.cancel();
				waveThreeAnimator.removeAllListeners();
			}

			// Hides the processing dots and shows the summary panel again, now holding the trimmed
			// result.
			layout_recharge_processing.setVisibility(View.GONE);
			layoutmain.setVisibility(View.GONE); layoutmain2.setVisibility(View.VISIBLE);
			layoutmain2.startAnimation(animSlideDown);
			lbl_mobile.setText(data.trim());		
		}
	}
}
