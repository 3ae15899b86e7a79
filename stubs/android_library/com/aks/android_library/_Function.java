/*
 * Stand-in for com.aks.android_library, an outside helper library that no registry serves (see
 * README): only the members the app calls.
 */
package com.aks.android_library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

public class _Function {

	/** The OK button of the last alert shown; callers may rewire it. */
	public static Button btn_ok;

	/** Starts cls; type 1 slides the screens, any other type fades them. */
	public static void intentcall(Activity activity, Class<?> cls, int type) {
		activity.startActivity(new Intent(activity, cls));
		if (type == 1) {
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	public static void showAlert(Activity activity, String title, String message) {
		btn_ok = new Button(activity);
		btn_ok.setText("OK");
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setView(btn_ok).create();
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
