/*
 * Shows a paged, filterable wallet statement. onCreateView adds a header row to the list with
 * date, mobile and wallet-spinner filters, fills the spinner from the shared MainActivity1Fragment
 * wallet lists (fetching them with GetWallets when they are empty), and starts
 * DownloadWalletStatements. That task requests 20 rows from the static offset pageCount, parses
 * each ROW element into an eight-field string list, keeps rows whose NARRATION contains the mobile
 * text, and appends them to walletstatement on the UI thread. After a successful first page, a
 * scroll listener adds 20 to pageCount when scrolling stops at the list's end and runs
 * LoadMoreDataTask, which appends the next page and keeps the scroll position. The field chk,
 * written by both tasks in the background, decides whether the list or the no-data text is shown.
 */
package com.calvalin.wallet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WalletStatement extends Fragment implements Animation.AnimationListener {

	/**
	 * Supplies the account values sent with each statement request (getWeb(LONGCODE) and
	 * getWeb_pin()[0]) and shows toasts for alert.
	 */
	DatabaseHandler db;
	View rootView;
	/**
	 * Offset sent as the start parameter. It is static, so every instance shares it. A new search,
	 * a refresh and onDestroy reset it to 0, and the scroll listener adds 20 to it for each
	 * further page.
	 */
	public static int pageCount;

	ListView list_wallet_statement;

	Button btMobile, bt_refrash;

	WalletStatementAdapter adapter;

	ProgressDialog mProgressDialog;

	/**
	 * All rows loaded so far, across pages. Each inner list holds TYPE, CONSIDERAS, OPENINGBAL,
	 * CLOSINGBAL, AMOUNT, NARRATION, CREATED and REQUESTID, in that order, and every adapter here
	 * is built on it.
	 */
	ArrayList<ArrayList<String>> walletstatement;

	TextView nodata_text, etFromDate, etToDate;
	EditText etMobile;

	LinearLayout layout_recharge_processing;

	/**
	 * 0 means the last task parsed a page and the list is shown. 1 means the no-data text is
	 * shown.
	 */
	int chk = 0;
	DatePickerDialog datePickerDialog;
	Calendar dateCalendar;
	Spinner selectwallet;

	private ObjectAnimator waveOneAnimator;
	private ObjectAnimator waveTwoAnimator;
	private ObjectAnimator waveThreeAnimator;
	private TextView hangoutTvOne;
	private TextView hangoutTvTwo;
	private TextView hangoutTvThree;
	private AnimatorSet animatorSet1;

	@Override
	public void onAnimationEnd(Animation arg0) {
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	/**
	 * Gives zero-padded year-month-day text, which is sent unchanged as from_date and to_date.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	public WalletStatement() {
		// Creating the fragment records its name in a static field of NavigatioDrawerActivity.
		NavigatioDrawerActivity.strs = "WalletStatement";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_wallet_statement, container, false);

		db = new DatabaseHandler(getActivity());
		list_wallet_statement = (ListView) rootView.findViewById(R.id.list_wallet_statement);

		// The filters live in a non-selectable header, so list positions and getCount include one
		// extra item ahead of the statement rows.
		ViewGroup header = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.row_wallet_statement_list_header, list_wallet_statement, false);
		list_wallet_statement.addHeaderView(header, null, false);

		etFromDate = (TextView) header.findViewById(R.id.etFromDate);
		etToDate = (TextView) header.findViewById(R.id.etToDate);

		etMobile = (EditText) header.findViewById(R.id.etMobile);

		selectwallet = (Spinner) header.findViewById(R.id.selectwallet);

		layout_recharge_processing = (LinearLayout) rootView.findViewById(R.id.layout_recharge_processing);
		nodata_text = (TextView) rootView.findViewById(R.id.nodata_text);

		// Wallets fetched earlier are reused. Otherwise GetWallets downloads them and fills the
		// spinner when it finishes. In both cases item 0 is a placeholder, so spinner position p
		// maps to Wallets entry p - 1.
		if (MainActivity1Fragment.Wallets.size() < 1) {
			new GetWallets().execute();
		} else {
			List<String> li = new ArrayList<String>();
			li.add("Select Rechage Type");
			li.addAll(MainActivity1Fragment.WalletName);

			ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this.rootView.getContext(), android.R.layout.simple_spinner_item, li);
			stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectwallet.setAdapter(stringArrayAdapter);
		}

		walletstatement = new ArrayList<ArrayList<String>>();

		etFromDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Process to get Current Date
				etFromDate.setText(openCalander(etFromDate));

			}
		});

		etToDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Process to get Current Date
				etToDate.setText(openCalander(etToDate));

			}
		});

		btMobile = (Button) header.findViewById(R.id.btMobile);
		btMobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// && binds tighter than ||, so a search runs when both dates are set, when any
				// mobile text is entered, or when a real wallet is chosen. A from date alone, with
				// nothing else set, does nothing.
				if (etToDate.getText().length() >= 1 && etFromDate.getText().length() >= 1 || etMobile.getText().length() > 0 || selectwallet.getSelectedItemPosition() > 0) {
					// Resets paging and empties the shared list before the fetch, so the new
					// results don't land after rows from an earlier filter.
					pageCount = 0;
					walletstatement.clear();
					adapter = new WalletStatementAdapter(getActivity(), walletstatement);
					list_wallet_statement.setAdapter(adapter);
					new DownloadWalletStatements().execute();
				}

			}
		});

		bt_refrash = (Button) header.findViewById(R.id.bt_refrash);
		bt_refrash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the date and mobile filters but keeps the spinner selection, so a chosen
				// wallet still limits the reload.
				pageCount = 0;
				etFromDate.setText("");
				etToDate.setText("");
				etMobile.setText("");
				walletstatement.clear();
				adapter = new WalletStatementAdapter(getActivity(), walletstatement);
				list_wallet_statement.setAdapter(adapter);
				new DownloadWalletStatements().execute();

			}
		});

		// The first load runs with empty dates and mobile text. The wallet id is empty unless the
		// spinner already has a selection.
		new DownloadWalletStatements().execute();

		hangoutTvOne = (TextView) rootView.findViewById(R.id.hangoutTvOne);
		hangoutTvTwo = (TextView) rootView.findViewById(R.id.hangoutTvTwo);
		hangoutTvThree = (TextView) rootView.findViewById(R.id.hangoutTvThree);

		waveAnimation();

		return rootView;
	}

	/**
	 * Shows a date picker preset to today and returns the text tv holds while the dialog opens,
	 * because show() doesn't wait. The picked date reaches tv later through onDateSet.
	 */
	public String openCalander(final TextView tv) {
		Calendar c = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				dateCalendar = Calendar.getInstance();
				// DatePicker months are zero-based, as Calendar.set expects, so monthOfYear needs
				// no adjustment.
				dateCalendar.set(year, monthOfYear, dayOfMonth);
				tv.setText(formatter.format(dateCalendar.getTime()));
			}
		}, c.get(Calendar.YEAR), // Initial year selection
				c.get(Calendar.MONTH), // Initial month selection
				c.get(Calendar.DAY_OF_MONTH) // Inital day selection

		);
		datePickerDialog.show();
		return tv.getText().toString();
	}

	/**
	 * Bounces the three dots 40 pixels up and back, 300 ms each way, repeating forever. Start
	 * delays of 0, 100 and 200 ms make them move as a wave while a load runs.
	 */
	public void waveAnimation() {
		waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvOne,
				PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0),
				PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40f));
		waveOneAnimator.setRepeatCount(ValueAnimator.INFINITE);
		waveOneAnimator.setRepeatMode(ValueAnimator.REVERSE);
		waveOneAnimator.setDuration(300);

		// first wave animation plays immediately

		waveOneAnimator.start();

		waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvTwo,
				PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0),
				PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40f));
		waveTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
		waveTwoAnimator.setRepeatMode(ValueAnimator.REVERSE);
		waveTwoAnimator.setDuration(300);
		waveTwoAnimator.setStartDelay(100);

		// the next hangout wave animations follow with 100 mSecs delay each

		waveTwoAnimator.start();

		waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvThree,
				PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0),
				PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40f));
		waveThreeAnimator.setRepeatCount(ValueAnimator.INFINITE);
		waveThreeAnimator.setRepeatMode(ValueAnimator.REVERSE);
		waveThreeAnimator.setDuration(300);
		waveThreeAnimator.setStartDelay(200);

		waveThreeAnimator.start();

	}

	public void alert(String message) {

		db.customToast(message, false);
	}

	/**
	 * Downloads the wallet list, stores each wallet in the shared MainActivity1Fragment lists, and
	 * gives the spinner a placeholder followed by the wallet names.
	 */
	public class GetWallets extends AsyncTask<Void, Void, String> {

		String data;

		@Override
		protected String doInBackground(Void... params) {
			data = InternetText.getText("http://wallet-api.example/get_wallets.php");
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			selectwallet = (Spinner) rootView.findViewById(R.id.selectwallet);
			MainActivity1Fragment.Wallets = new ArrayList<List<String>>();
			List<String> list = new ArrayList<String>();
			list.add("Select Rechage Type");

			if (data != "Check Internet Connection...") {
				XMLParser parser = new XMLParser();

				Document doc = parser.getDomElement(data); // getting DOM element
				NodeList nl = doc.getElementsByTagName("ROW");
				Log.d("", nl.getLength() + "");

				// looping through all ROW nodes
				for (int i = 0; i < nl.getLength(); i++) {
					List<String> wallet = new ArrayList<String>();
					Element e = (Element) nl.item(i);

					// Each entry is stored as id, name, code. The statement tasks send get(0), the
					// id, as the wid parameter.
					wallet.add(parser.getValue(e, "WALLET_ID"));
					wallet.add(parser.getValue(e, "WALLET_NAME"));
					wallet.add(parser.getValue(e, "WALLET_CODE"));

					MainActivity1Fragment.Wallets.add(wallet);
					MainActivity1Fragment.WalletName.add(parser.getValue(e, "WALLET_NAME"));
					list.add(parser.getValue(e, "WALLET_NAME"));

				}

			}
			ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_spinner_item, list);
			stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectwallet.setAdapter(stringArrayAdapter);
		}
	}

	/**
	 * Loads the first page for the current filters and sets up paging for later pages.
	 */
	public class DownloadWalletStatements extends AsyncTask<String, Void, Void> {

		String data;
		String walletType = "";
		// rows read off the UI thread; the list's data changes only in onPostExecute
		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setTitle("Get Wallet Statement.");
			mProgressDialog.setMessage("Loading more...");
			mProgressDialog.setIndeterminate(false);
			// This layout is the visible loading indicator. It stays up until onPostExecute hides
			// it.
			layout_recharge_processing.setVisibility(View.VISIBLE);
		}

		protected Void doInBackground(final String... args) {
			// The placeholder sits at position 0, so position 2 selects Wallets.get(1) and its id
			// becomes wid. Position 0 sends an empty wid.
			if (selectwallet.getSelectedItemPosition() > 0) {
				walletType = MainActivity1Fragment.Wallets.get(selectwallet.getSelectedItemPosition() - 1).get(0);
			} else {
				walletType = "";
			}
			// shows "No statement found" unless the reply lists rows
			chk = 1;
			try {
				// Asks for up to 20 rows from offset pageCount, using the date text as entered
				// (empty when unset) and the chosen wallet id.
				data = InternetText
						.getText("http://wallet-api.example/get_wallet_statement.php?un=" + db.getWeb(DatabaseHandler.LONGCODE) + "&account_id=" + db.getWeb_pin()[0] + "&from_date="
								+ etFromDate.getText().toString() + "&to_date=" + etToDate.getText().toString() + "&start=" + pageCount + "&limit=20&wid=" + walletType);
				if (data != "Check Internet Connection...") {
					XMLParser parser = new XMLParser();

					Document doc = parser.getDomElement(data); // getting DOM
																// element
					NodeList nl = doc.getElementsByTagName("ROW");
					Log.d("XMLLength", nl.getLength() + "");
					Log.d("XMLLength", nl.getLength() + "");

					if (nl.getLength() != 0) {
						// looping through all ROW nodes
						for (int i = 0; i < nl.getLength(); i++) {
							ArrayList<String> row = new ArrayList<String>();
							Element e = (Element) nl.item(i);
							row.add(parser.getValue(e, "TYPE"));
							row.add(parser.getValue(e, "CONSIDERAS"));
							row.add(parser.getValue(e, "OPENINGBAL"));
							row.add(parser.getValue(e, "CLOSINGBAL"));
							row.add(parser.getValue(e, "AMOUNT"));
							row.add(parser.getValue(e, "NARRATION"));
							row.add(parser.getValue(e, "CREATED"));
							row.add(parser.getValue(e, "REQUESTID"));

							// String.contains with empty text is true for any narration, so an
							// empty mobile field keeps every row. Text such as a number keeps only
							// rows whose narration includes it.
							if (etMobile.getText().length() >= 0) {
								if (parser.getValue(e, "NARRATION").contains(etMobile.getText().toString())) {
									rows.add(row);
								}
							} else {
								rows.add(row);
							}
						}
						chk = 0;
					} else {
						chk = 1;
					}
				}

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Rows are merged here on the UI thread, after the background work is done, so the
			// adapter's list changes only on that thread.
			walletstatement.addAll(rows);
			try {
				layout_recharge_processing.setVisibility(View.GONE);
				if (chk == 0) {

					Log.d("chk", chk + "");
					adapter = new WalletStatementAdapter(getActivity(), walletstatement);
					list_wallet_statement.setAdapter(adapter);
					nodata_text.setVisibility(View.GONE);
					mProgressDialog.dismiss();
					list_wallet_statement.setVisibility(View.VISIBLE);

					// Installed only after a page with rows. It replaces any earlier listener, so
					// only one listener is active.
					list_wallet_statement.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						}

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {

							int threshold = 1;
							int count = list_wallet_statement.getCount();
							// getCount includes the header. With the header and 20 rows, count is
							// 21, and stopping with position 20 visible moves pageCount from 0 to
							// 20 for the next request. Lists with few items don't page.
							if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && list_wallet_statement.getLastVisiblePosition() >= count - threshold && list_wallet_statement.getAdapter().getCount() > 3) {
								pageCount = pageCount + 20;
								new LoadMoreDataTask().execute();
							}
						}

					});
				} else {
					// Reached when chk is 1, after an empty reply or a failure. The list is hidden
					// and the no-data text is shown instead.
					list_wallet_statement.setVisibility(View.GONE);
					mProgressDialog.dismiss();
					nodata_text.setVisibility(View.VISIBLE);

				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fetches the page at the already advanced pageCount with the same filters and appends it to
	 * the shown rows.
	 */
	private class LoadMoreDataTask extends AsyncTask<String, Void, Void> {

		String data;
		String walletType = "";
		// rows read off the UI thread; the list's data changes only in onPostExecute
		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setTitle("Get Wallet Statement.");
			mProgressDialog.setMessage("Loading more...");
			mProgressDialog.setIndeterminate(false);

			layout_recharge_processing.setVisibility(View.VISIBLE);

		}

		protected Void doInBackground(final String... args) {

			if (selectwallet.getSelectedItemPosition() > 0) {
				walletType = MainActivity1Fragment.Wallets.get(selectwallet.getSelectedItemPosition() - 1).get(0);
			} else {
				walletType = "";
			}
			try {
				data = InternetText
						.getText("http://wallet-api.example/get_wallet_statement.php?un=" + db.getWeb(DatabaseHandler.LONGCODE) + "&account_id=" + db.getWeb_pin()[0] + "&from_date="
								+ etFromDate.getText().toString() + "&to_date=" + etToDate.getText().toString() + "&start=" + pageCount + "&limit=20&wid=" + walletType);
				if (data != "Check Internet Connection...") {
					XMLParser parser = new XMLParser();

					Document doc = parser.getDomElement(data); // getting DOM
																// element
					NodeList nl = doc.getElementsByTagName("ROW");
					Log.d("", nl.getLength() + "");
					// The count is never negative, so any parsed reply, even one with no rows,
					// sets chk to 0 and the list stays visible.
					if (nl.getLength() >= 0) {
						// looping through all ROW nodes
						for (int i = 0; i < nl.getLength(); i++) {
							ArrayList<String> row = new ArrayList<String>();
							Element e = (Element) nl.item(i);

							row.add(parser.getValue(e, "TYPE"));
							row.add(parser.getValue(e, "CONSIDERAS"));
							row.add(parser.getValue(e, "OPENINGBAL"));
							row.add(parser.getValue(e, "CLOSINGBAL"));
							row.add(parser.getValue(e, "AMOUNT"));
							row.add(parser.getValue(e, "NARRATION"));
							row.add(parser.getValue(e, "CREATED"));
							row.add(parser.getValue(e, "REQUESTID"));

							// As in the first-page task, empty mobile text matches every
							// narration, so all rows are kept.
							if (etMobile.getText().length() >= 0) {
								if (parser.getValue(e, "NARRATION").contains(etMobile.getText().toString())) {
									rows.add(row);
								}
							} else {
								rows.add(row);
							}
						}
						chk = 0;
					} else {
						chk = 1;
					}
				}

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			walletstatement.addAll(rows);
			try {
				layout_recharge_processing.setVisibility(View.GONE);
				if (chk == 0) {
					// Setting a new adapter scrolls to the top. Saving the last visible position
					// and restoring it with setSelectionFromTop keeps the user where they were.
					int currentPosition = list_wallet_statement.getLastVisiblePosition();

					adapter = new WalletStatementAdapter(getActivity(), walletstatement);
					list_wallet_statement.setAdapter(adapter);
					list_wallet_statement.setSelectionFromTop(currentPosition, 0);
					mProgressDialog.dismiss();

				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDestroy() {
		// Resets the shared offset so the next instance starts at 0 rather than at the last page
		// reached.
		pageCount = 0;
		super.onDestroy();
	}
}
