/*
 * Change-app-pin screen. The button handler first requires the new pin to be non-empty and typed
 * twice alike, then requires the old pin to match db.getApp_pin(). Only then does it save through
 * DatabaseHandler; every outcome is reported by a customToast.
 */
package com.calvalin.wallet;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

@SuppressLint("NewApi")
public class ApplicationpinFragment extends Fragment {
	View rootView;
	DatabaseHandler db;

	public ApplicationpinFragment() {
		// Stores "changeapppin" in the static NavigatioDrawerActivity.strs as soon as the fragment
		// object is built, before any view exists.
		NavigatioDrawerActivity.strs = "changeapppin";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_apppin, container, false);
		db = new DatabaseHandler(getActivity());
		final EditText oldpin = (EditText) rootView.findViewById(R.id.oldpin);
		final EditText newpin = (EditText) rootView.findViewById(R.id.newpin);
		final EditText retypepin = (EditText) rootView.findViewById(R.id.retypepin);
		Button btn_set = (Button) rootView.findViewById(R.id.btn_set);
		btn_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in a fixed order: a mismatch reports "Retype same password" even
				// when the old pin is also wrong, as SettingsTest's 1111/2222 case shows.
				if (newpin.getText().toString().equals(retypepin.getText().toString()) && !newpin.getText().toString().equals("")) {
					if (oldpin.getText().toString().equals(db.getApp_pin())) {
						db.changeApp_pin(newpin.getText().toString());
						db.customToast("App pin changed...", true);
					} else {
						db.customToast("Please Enter Correct Old Password", false);
					}
				} else {
					db.customToast("Retype same password", false);
				}
			}
		});
		return rootView;
	}
}
