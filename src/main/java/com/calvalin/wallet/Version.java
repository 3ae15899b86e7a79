/*
 * Displays the installed app's version name from PackageManager as "Version x".
 */
package com.calvalin.wallet;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class Version extends Activity {
	TextView txt_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;
		txt_version = (TextView) findViewById(R.id.txt_version);
		txt_version.setText("Version " + version);

	}

	@Override
	public void onBackPressed() {
		// Calls finish explicitly after the default back handling.
		super.onBackPressed();
		finish();
	}

}
