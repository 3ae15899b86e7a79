/*
 * Provides a blocking HTTP GET that returns the response body as text, and a check for any
 * connected network.
 */
package com.calvalin.wallet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class InternetText {
	private Context _context;
	
	public InternetText(Context context) {
		this._context = context;
	}
	/**
	 * Any failure yields the fixed text "Check Internet Connection..." in place of a body, and
	 * callers compare against that string; this includes a status of 300 or more, which
	 * BasicResponseHandler turns into an exception. The call blocks, so it must run off the main
	 * thread, as MobiSuiteInit does from doInBackground.
	 */
	public static String getText(String url) {
		String responce = "";
		Log.d("InternetText", url);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(url);
			ResponseHandler<String> handler = new BasicResponseHandler();
			responce = client.execute(request, handler);
		} catch (Exception e) {
			responce = "Check Internet Connection...";
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		Log.d("InternetText", responce);
		return responce;
	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED. A missing service, a null array or no
	 * connected network gives false.
	 */
	public boolean isConnectingToInternet() {
		
        ConnectivityManager connectivity = (ConnectivityManager) _context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivity != null) 
          {
              NetworkInfo[] info = connectivity.getAllNetworkInfo();
              if (info != null) 
                  for (int i = 0; i < info.length; i++) 
                      if (info[i].getState() == NetworkInfo.State.CONNECTED)
                      {
                          return true;
                      }
  
          }
          return false;
	}
}
