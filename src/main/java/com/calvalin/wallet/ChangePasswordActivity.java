/*
 * Lets the user change their web PIN. The form's button calls changepassword, which checks the new
 * entry against its confirmation and the old entry against the PIN stored in DatabaseHandler, then
 * fills a URL template with both values. UploadData sends that request either as an HTTP call over
 * GPRS or as an SMS, depending on the stored mode and user id, and onPostExecute reports the
 * outcome. On a GPRS success the activity opens Webpin and closes.
 */
package com.calvalin.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aks.android_library._Function;

public class ChangePasswordActivity extends Activity{
    DatabaseHandler db;
    ImageButton img_back;
    TextView lbl_start_recharge;

    @Override
    public void onResume(){
        super.onResume();
        // quit is a static field of MainActivity1, so once exit sets it to 1 the value persists
        // and this check finishes the activity whenever it comes back to the foreground.
        if(MainActivity1.quit==1)
        {finish();}
    }

    /**
     * Takes a View so it can be bound as a click handler, and sets the shared quit flag before
     * finishing this screen.
     */
    public void exit(View v){
        MainActivity1.quit=1;
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chngpasswd);
        db=new DatabaseHandler(this);
        lbl_start_recharge=(TextView)findViewById(R.id.text_title);
        lbl_start_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent n = new Intent(getApplicationContext(),MainActivity1.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity1
                // instead of stacking a new copy on top.
                n.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(n);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });
    }
    /**
     * changepassword assigns url and type before UploadData starts, and the task reads both on its
     * worker thread.
     */
    TextView txt_invalid;String url,type;
    ScrollView scrollView1;
    public void changepassword(View v)
    {
        EditText txt_op=(EditText)findViewById(R.id.txt_oldpasswd),txt_np=(EditText)findViewById(R.id.txt_newpasswd),txt_cp=(EditText)findViewById(R.id.txt_confirmpasswd);
        Button lbl_proceed = (Button) findViewById(R.id.btn_proceed);
        // Index 1 is the stored PIN that the old password must match; UploadData sends index 0 as
        // the mobile parameter.
        String web_pin[] = db.getWeb_pin();
        // The mismatch check runs first; when both new fields are empty they match, so the empty
        // case is caught by the next branch with the same message.
        if(!txt_np.getText().toString().equals(txt_cp.getText().toString()))
        {
            alert("Retype same password");
        }
        else if(txt_np.getText().toString().equals(""))
        {
            alert("Retype same password");
        }
        else{
            // The match uses String.equals, so it is exact and case-sensitive: "abc" does not
            // match "ABC".
            if(txt_op.getText()!=null && txt_op.getText().toString().equals(web_pin[1]))
            {
                if(txt_op.getText()!=null && txt_op.getText().toString().equals(web_pin[1]) && txt_np.getText().toString().equals(txt_cp.getText().toString()))
                {
                    // The template from the database holds #OLDP# and #NEWP# placeholders; with
                    // old 1234 and new 5678, every #OLDP# becomes 1234 and every #NEWP# becomes
                    // 5678.
                    url = db.getWeb(DatabaseHandler.PASS).replace("#OLDP#","" + txt_op.getText()).replace("#NEWP#","" + txt_np.getText());
                    type="ChangePassword";
                    new UploadData().execute("");
                    lbl_proceed.setTag("Please Wait...");
                }

            }
            else
            {
                alert("Please Enter Correct Old Password");
            }
        }
    }
    public void alert(String message) {db.customToast(message,false);}
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i=new Intent(this,MainActivity1.class);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        startActivity(i);
        finish();
    }

    private class UploadData extends AsyncTask<String, Void, String>
    {
        String data;
        // 1 only when the server answered over GPRS
        Context ctx;int chk=0;
        @Override
        protected String doInBackground(String... params) {
            ctx=ChangePasswordActivity.this;
            String[] web_pin = db.getWeb_pin();
            // The GPRS path runs only when a user id is stored and the mode is "2"; every other
            // case falls through to SMS.
            if(!web_pin[0].equals("") && db.getMode().equals("2")) {
                // The filled URL is itself percent-encoded as one parameter of the gateway
                // address, so its own ? and & characters cannot split the outer query string.
                url = db.getWeb("5") + "?" + db.getWeb(DatabaseHandler.MSGVAR) + "=" + Uri.encode(url) + "&Password=" + Uri.encode(web_pin[1]) + "&" + db.getWeb(DatabaseHandler.MOBVAR) + "=" + web_pin[0] + "&mode=GPRS";
                data = InternetText.getText(url);
                if (data == "Check Internet Connection...") {
                    data = "Check Internet Connection or Set sms mode...";
                    chk = 0;
                } else {
                    chk = 1;
                }
                return data;
            }
            else{
                // An SMS gets no reply to wait for, so a fixed success text is returned and shown
                // as it is; every "MTU " substring is removed from the message before sending.
                DatabaseHandler.sendSMS(db.getVmn(),url.replaceAll("MTU ",""));
                chk = 0;
                return ": successfull...";
            }
        }
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            // With chk 0 the result text is only shown. Only a GPRS reply reaches the branches
            // below, and a reply that matches neither of them shows nothing.
            if(chk==0)
            {
                alert(result.trim());
            }
            else{
                // Success is detected by the case-sensitive substring "success" anywhere in the
                // reply.
                if(type.equalsIgnoreCase("ChangePassword") && result.contains("success"))
                {
                    alert("Please Configure Your New Web Pin...");
                    // Opens Webpin so the new PIN can be configured, passing 2 to intentcall as
                    // given.
                    _Function.intentcall(ChangePasswordActivity.this,Webpin.class,2);
                    finish();
                }
                else if(result.trim().equals("Invalid UserId or passwords.")) {
                    alert("Invalid UserId or passwords.");
                }
            }
        }
    }

}
