/*
 * Shows the banks from DatabaseHandler.getBanks in a list through CoustomListAdaptor. When
 * constructed, the fragment stores "bankdetails" in the static NavigatioDrawerActivity.strs.
 */
package com.calvalin.wallet;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

@SuppressLint("NewApi")
public class BankDetailFragment extends Fragment {

	public BankDetailFragment() {
		NavigatioDrawerActivity.strs = "bankdetails";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_bank_details, container, false);
		// A new DatabaseHandler is made each time the view is created, and the bank list is read
		// once here, not refreshed while the view lives.
		DatabaseHandler db = new DatabaseHandler(getActivity());
		((ListView) rootView.findViewById(R.id.bank_list)).setAdapter(new CoustomListAdaptor(getActivity(), db.getBanks()));
		return rootView;
	}
}
