/*
 * Builds one LayoutPanel per entry of db.getOptypearr, in list order. A tap copies that type's id,
 * name and panel icon into static fields of NavigatioDrawerActivity, then replaces the contents of
 * frame_container with MainActivity1Fragment.
 */
package com.calvalin.wallet;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belsadex.info.Info_op_type;
import com.zendebex.LayoutPanel;

// Home screen: one panel per operator type, opening that type's operators
@SuppressLint("NewApi")
public class CarouselFragment extends Fragment {

	public CarouselFragment() {
		NavigatioDrawerActivity.strs = "newhome";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_carousel, container, false);
		LinearLayout panels = (LinearLayout) rootView.findViewById(R.id.panels);
		DatabaseHandler db = new DatabaseHandler(getActivity());
		for (final Info_op_type type : db.getOptypearr()) {
			final LayoutPanel panel = new LayoutPanel(getActivity(), R.drawable.shape, type.op_val);
			panel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Concatenation turns op_id into a String, for example 3 becomes "3". All
					// three statics are set before the transaction, so they already hold this type
					// when the replacing fragment is built.
					NavigatioDrawerActivity.optype = "" + type.op_id;
					NavigatioDrawerActivity.optypename = type.op_val;
					NavigatioDrawerActivity.optypeicon = panel.iconname;
					// The replace is committed without addToBackStack, so no back-stack entry is
					// kept for the home panels.
					getFragmentManager().beginTransaction().replace(R.id.frame_container, new MainActivity1Fragment("home")).commit();
				}
			});
			panels.addView(panel);
		}
		return rootView;
	}
}
