/*
 * Sends one command either as an SMS or as an HTTP request and shows the reply. onCreate reads the
 * "type" and "url" extras and starts UploadData only when extras are present. doInBackground
 * chooses SMS when no web pin is stored or the mode is not "2"; otherwise it wraps the command in
 * a request to the stored endpoint. onPostExecute shows "Orders" replies as a list and every other
 * type as plain text, and the static chk ends as 1 only after a server reply.
 */
package com.calvalin.wallet;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Processing extends Activity {
	Context c;
	static int chk;
	String type,url,data;
	DatabaseHandler db;
	TextView txt_processing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_processing);
		db=new DatabaseHandler(Processing.this);
		Bundle bundle = getIntent().getExtras();
		c=Processing.this;
		// chk is static, so it is reset here to clear the value left by an earlier run.
		chk=0;
		if(bundle!=null){
			type=bundle.getString("type");
			url=bundle.getString("url");	
			// The empty argument is ignored; doInBackground reads type and url from the fields.
			new UploadData().execute("");
		}		
	}
	private class UploadData extends AsyncTask<String, Void, String> {
    	ListView last_orders;
    	String res;
    	TextView txt_Result;
    	ArrayAdapter<String> adapter;
    	Context context;
    	ProgressBar progressbar;
        protected void onPreExecute() {
         }
        
        @Override
        protected String doInBackground(String... urls) {
        	context=c;
        	String[] webPin=db.getWeb_pin();	
        	if(webPin[0].equals("")||!(db.getMode().equals("2")))
        	{
        		// SMS path: the "MTU " text is stripped and the command is sent to the stored VMN
        		// number, and a fixed success line is returned as soon as sendSMS returns.
        		Log.i("","check url in case of msg=="+db.getVmn()+"----"+url.replaceAll("MTU ",""));
        		DatabaseHandler.sendSMS(db.getVmn(), url.replaceAll("MTU ",""));
        		Log.d("chk",url.replaceAll("MTU ",""));
        		chk=0;
        		return type+": successfull...";
        	}
        	else
        	{
        		// The command is sent in the parameter named by MSGVAR, the password and mobile
        		// come from the web pin entry, and Uri.encode escapes spaces, e.g. "BAL 1234"
        		// becomes "BAL%201234".
        		url=db.getWeb("5")+"?"+db.getWeb(DatabaseHandler.MSGVAR)+"="+Uri.encode(url)+"&Password="+Uri.encode(webPin[1])+"&"+db.getWeb(DatabaseHandler.MOBVAR)+"="+webPin[0]+"&mode=GPRS";
                data=InternetText.getText(url);
                if(data=="Check Internet Connection..."){
                	
                	data=type+": "+"Check Internet Connection or Set sms mode...";
                	chk=0;
                }
                else
                {
                	
                	chk=1;
                }
        		Log.d("data",data);

        	}
        	return data;
           
        	}
        @Override
        protected void onPostExecute(String data) {
       Log.d("asfdasdfadsf",type);
        		txt_Result = ((TextView) findViewById(R.id.txt_Result));
        		last_orders=((ListView) findViewById(R.id.last_orders));
            	res=data;
            	if(type.equalsIgnoreCase("Orders")){
            		// The whole reply is trimmed before splitting, but not each item: "A, B,C"
            		// gives the rows "A", " B" and "C".
            		String[] ss = data.trim().split(",");
            		last_orders.setVisibility(View.VISIBLE);
            		txt_Result.setVisibility(View.GONE);
            		adapter=new ArrayAdapter<String>(Processing.this,android.R.layout.simple_list_item_1,ss);
            		for(int i=0;i<ss.length;i++)
            			Log.d(""+i,ss[i]);
            		last_orders.setAdapter(adapter);
            		
            	}
            	else{
            		last_orders.setVisibility(View.GONE);
            		txt_Result.setVisibility(View.VISIBLE);
            		// On the SMS path this shows the fixed line made from the type, such as
            		// "Balance: successfull...".
            		txt_Result.setText(data.trim());
            	}
            	// the progress bar is never bound to a view
            	if(progressbar!=null)
            		progressbar.setVisibility(View.GONE);
        }
        
        /**
         * Shows msg through the database helper's custom toast.
         */
        public  void alert(String msg)
    	{
    		db.customToast(msg,false);
    	}
    }
}
