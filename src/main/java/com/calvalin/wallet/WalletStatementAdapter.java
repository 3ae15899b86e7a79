/*
 * Feeds a list view with wallet statement rows and lets the user raise a refund request from any
 * row. Each row is an inner list of strings read by position. getView reuses recycled rows through
 * a ViewHolder kept as the row's tag, fills the text views and colours the credit/debit cell. It
 * also wires the row's button to start a refund task with that row's transaction id put into a
 * template from DatabaseHandler. The refund task shows a progress dialog, sends the request by SMS
 * or over HTTP depending on the stored web id and mode, then toasts the result and dismisses the
 * dialog.
 */
package com.calvalin.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

// Extending Basis Adapter For Creating Custom Statement ListView
public class WalletStatementAdapter extends BaseAdapter {

	/**
	 * Holds the row's text views, looked up once at inflation, so a recycled row skips the
	 * findViewById calls.
	 */
	public class ViewHolder {

		public ViewHolder(View mRow) {
			type = (TextView) mRow.findViewById(R.id.wallet_recharge_type);
			considers = (TextView) mRow.findViewById(R.id.debit_cridit);
			openingbal = (TextView) mRow.findViewById(R.id.opening_bal);
			closeingbal = (TextView) mRow.findViewById(R.id.closeing_bal);
			amount = (TextView) mRow.findViewById(R.id.amount);
			narration = (TextView) mRow.findViewById(R.id.narration);
			date = (TextView) mRow.findViewById(R.id.date);
			time = (TextView) mRow.findViewById(R.id.time);
			btn_set=(TextView)mRow.findViewById(R.id.btn_set);

		}

		TextView type, considers, openingbal, closeingbal, amount, narration, date, time, btn_set;
	}

	/**
	 * Overwritten on every getView call, so it only ever refers to the row most recently bound.
	 */
	View row = null;
	private Activity activity;
	private static LayoutInflater inflater = null;
	private ArrayList<ArrayList<String>> _walletstatement = null;
	private int lastPosition = -1;
	DatabaseHandler db;
	/**
	 * Shared by every refund task this adapter starts; each onPreExecute overwrites it, so
	 * onPostExecute dismisses whichever dialog was created last.
	 */
	ProgressDialog pd;

	public WalletStatementAdapter(Activity a, ArrayList<ArrayList<String>> sta) {
		activity = a;
		_walletstatement = sta;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		db = new DatabaseHandler(activity);

	}

	public int getCount() {
		return _walletstatement.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the row data; getView reads rows straight from
		// _walletstatement.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {


		row = convertView;
		ViewHolder mHolder;
		if (row== null) {
			row = activity.getLayoutInflater().inflate(R.layout.row_wallet_statement, parent, false);
			mHolder = new ViewHolder(row);
            row.setTag(mHolder);
            Log.d("my", "new row is inflated for listview current position");
		} else {
			mHolder = (ViewHolder) row.getTag();
            Log.d("my", "row is taken from the holder");
		}// END OF IF ELSE



		// The inner list needs at least eight entries: type, Cr/Dr marker, opening balance,
		// closing balance, amount, narration, date and transaction id; fewer throws
		// IndexOutOfBoundsException.
		ArrayList<String> reportResult = _walletstatement.get(position);

		mHolder.type.setText(reportResult.get(0));
		mHolder.considers.setText(reportResult.get(1));
		// Only the exact text "Cr" turns green; anything else, including "cr", turns red. Both
		// branches set a colour because a recycled row would otherwise keep its previous one.
		if(reportResult.get(1).equals("Cr")){
			mHolder.considers.setBackgroundColor(Color.parseColor("#44ff44"));
		}
		else {
			mHolder.considers.setBackgroundColor(Color.parseColor("#ff4d44"));
		}mHolder.openingbal.setText(reportResult.get(2));
		mHolder.closeingbal.setText(reportResult.get(3));
		mHolder.amount.setText(reportResult.get(4));
		mHolder.narration.setText(reportResult.get(5));
		mHolder.date.setText(reportResult.get(6));
		// Final so the click listener captures this row's id; the listener is replaced on every
		// bind, so a recycled row never fires an older row's id.
		final String transaction=reportResult.get(7);
		mHolder.btn_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The "#TXNID#" placeholder in the complaint template is replaced with the id, so
				// "CMP #TXNID#" with id "T12" gives "CMP T12"; "refund" becomes the prefix of the
				// result message.
				String url = db.getWeb(DatabaseHandler.COMPLAINT);
				String newurl = url.replace("#TXNID#", transaction);
				refund co = new refund();
				co.execute(newurl, "refund");
			};

		});
		return row;
	}
	public void alert(String msg) {
		db.customToast(msg, false);
	}

	/**
	 * URL-encodes as UTF-8, so "a b&c" becomes "a+b%26c"; if that encoding is unsupported the raw
	 * value is returned.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public class refund extends AsyncTask<String, Void, String> {
		String data;
		int chk;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(activity, "Please wait...", null,
					true);
		}

		@Override
		protected String doInBackground(String... prm) {
			String url = prm[0];
			String arr[] = db.getWeb_pin();
			// SMS is used when no web id is stored or the mode is not "2"; the message is the
			// request with "MTU " removed, and success is reported without any reply.
			if (arr[0].equals("")
					|| !db.getMode().equals("2")) {
				//SEND SMS
				DatabaseHandler.sendSMS(db.getVmn(),url.replaceAll("MTU ", ""));
				data = prm[1]+": successfull...";
				chk = 0;
			} else {
				// The HTTP path sends the request text as the value of the MSGVAR parameter to the
				// address stored under "5"; that text only has spaces turned into %20, while the
				// stored password and web id are fully URL-encoded.
				url = db.getWeb("5")
						+ "?"
						+  db.getWeb(DatabaseHandler.MSGVAR)
						+ "="
						+ url.replace(" ", "%20") + "&Password=" + encodeParam(arr[1]) + "&"
						+  db.getWeb(DatabaseHandler.MOBVAR) + "=" + encodeParam(arr[0]) + "&mode=GPRS";
				data = InternetText.getText(url);
				if (data == "Check Internet Connection...") {
					data = prm[1]+": Check Internet Connection or Set sms mode...";
					chk = 0;
				} else
					chk = 1;

			}
			return data;

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground, so the toast and the dialog dismissal
			// are done there.
			alert(result);
			pd.dismiss();
		}
	}

}
