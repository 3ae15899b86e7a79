/*
 * Stand-in for com.aks.android_library, an outside helper library that no registry serves (see
 * README): only the members the app calls.
 */
package com.aks.android_library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * execute(url, method, Bundle params) requests url with the bundle's entries as its query string,
 * shows a progress dialog meanwhile (callers dismiss it in onPostExecute) and parses the JSON array
 * reply into json.
 */
public class _CommonBackground extends AsyncTask<Object, Void, Object> {
	protected Activity activity;
	public ProgressDialog dialog;
	public JSONArray json;

	public _CommonBackground(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(activity, null, "Please wait...", true);
	}

	@Override
	protected Object doInBackground(Object... args) {
		Uri.Builder uri = Uri.parse((String) args[0]).buildUpon();
		Bundle params = (Bundle) args[2];
		for (String key : params.keySet()) {
			uri.appendQueryParameter(key, params.getString(key));
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
			connection.setRequestMethod((String) args[1]);
			try (InputStream in = connection.getInputStream()) {
				json = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			try {
				json = new JSONArray().put(new JSONObject().put("status", "false").put("msg", "Check Internet Connection..."));
			} catch (Exception ignored) {
			}
		}
		return json;
	}

	/** [status, msg] of the reply's first object. */
	public ArrayList<String> getstatusarraylist() {
		ArrayList<String> list = new ArrayList<String>();
		JSONObject first = json.optJSONObject(0);
		list.add(first.optString("status"));
		list.add(first.optString("msg"));
		return list;
	}
}
