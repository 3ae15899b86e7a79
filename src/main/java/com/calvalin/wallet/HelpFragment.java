/*
 * Shows a help screen with five links. Three read a URL from the database by key and open it in a
 * viewer app, and one opens the Version activity. The fifth asks for confirmation and, if
 * accepted, updates the database, restarts setup in MobiSuiteInit and finishes the host activity.
 * The DatabaseHandler is created in onCreateView, so every click listener relies on the view
 * having been created first.
 */
package com.calvalin.wallet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

@SuppressLint({ "NewApi", "ValidFragment" })
public class HelpFragment extends Fragment {
	View rootView;
	TextView tnc, faq, support, version, resetApp;
	DatabaseHandler db;

	public HelpFragment() {
		// Sets a static field of NavigatioDrawerActivity as soon as the fragment is constructed,
		// before any view exists.
		NavigatioDrawerActivity.strs="helpfragment";

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_help, container, false);
		db = new DatabaseHandler(getActivity());
		tnc = (TextView) rootView.findViewById(R.id.tnc);

		tnc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The key selects which stored URL opens, and the faq and support links use keys 3
				// and 4 the same way. If no app can view the URL, startActivity throws.
				String url = db.getWeb("2");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		faq = (TextView) rootView.findViewById(R.id.faq);
		faq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = db.getWeb("3");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		support = (TextView) rootView.findViewById(R.id.support);

		support.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String url = db.getWeb("4");

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});


		resetApp = (TextView) rootView.findViewById(R.id.resetApp);
		resetApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onShowQuitDialog();
			}
		});
		version = (TextView) rootView.findViewById(R.id.version);
		version.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Version.class);
				// If a Version activity is already in the task, the activities above it are
				// cleared and it is reused rather than stacked again.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		return rootView;
	}

	public void onShowQuitDialog() {
		AlertDialog.Builder alert_box = new AlertDialog.Builder(getActivity());
		// Back and outside touches cannot close the dialog, so the user must answer yes or no.
		alert_box.setCancelable(false);
		alert_box.setMessage("Do You Want To Reset Application?");
		alert_box.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The database update runs before MobiSuiteInit starts, so its onCreate reads the
				// updated state when it decides whether to skip setup.
				db.updateDlt();
				Intent intent = new Intent(((Dialog) dialog).getContext(), MobiSuiteInit.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				getActivity().finish();
			}
		});
		alert_box.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = alert_box.create();
		alert.show();
	}

}
