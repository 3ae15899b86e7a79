/*
 * Sign-in form shown as a fragment inside the navigation drawer activity. The Login button fills
 * the retype field, checks that id and password are not empty, hides the keyboard and runs the
 * login task. That task sends a balance request with the credentials and sorts the reply into
 * success or failure. On success it stores the credentials and replaces frame_container with
 * CarouselFragment. The constructor and the success path write the shared static
 * NavigatioDrawerActivity.strs, first "webpinFragment" and then "newhome".
 */
package com.calvalin.wallet;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("NewApi")
public class WebpinFragment extends Fragment {

    View rootView;
    EditText mob, newpin, retypepin;
    DatabaseHandler db;
    LinearLayout processing;
    Button Login;

    public WebpinFragment() {
        // Set as soon as the fragment is constructed, before any view exists.
        NavigatioDrawerActivity.strs = "webpinFragment";
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_webpin, container, false);
        db = new DatabaseHandler(getActivity());

        processing = (LinearLayout) rootView.findViewById(R.id.processing);


        mob = (EditText) rootView.findViewById(R.id.webmob);
        newpin= (EditText) rootView.findViewById(R.id.webpass);
        retypepin= (EditText) rootView.findViewById(R.id.webretype);
        Login= (Button) rootView.findViewById(R.id.btn_login);

        Login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Copies the password into the retype field, so that field never holds a differing
                // value.
                retypepin.setText(newpin.getText().toString());
                if (mob.getText().toString().equals("")||newpin.getText().toString().equals("")) {
                    alert("Please fill all fields");
                } else {
                    processing.setVisibility(View.VISIBLE);
                    login ch = new login();
                    ch.execute(mob.getText().toString(), newpin.getText().toString());
                    InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the form is submitted; an empty field just
                    // shows the toast.
                    imm.hideSoftInputFromWindow(Login.getApplicationWindowToken(), 0);
                }
            }
        });


        return rootView;
    }

    public class login extends AsyncTask<String, Void, String> {
        String url, text;
        boolean chk = false;

        @Override
        protected String doInBackground(String... prm) {
            url = db.getWeb(DatabaseHandler.BALANCE);
            url = db.getWeb("5") + "?" + db.getWeb(DatabaseHandler.MSGVAR) + "=" + url.replace(" ", "%20") + "&Password=" + encodeParam(prm[1]) + "&" + db.getWeb(DatabaseHandler.MOBVAR) + "="
                    + encodeParam(prm[0]) + "&mode=GPRS";
            text = InternetText.getText(url);
            // Classifies the reply the same way the activity's sign-in does: connection failure,
            // empty or invalid-credentials text means failure, and anything else is success.
            if (text.equals("Check Internet Connection...") || text.equals("") || text.contains("Invalid UserId or passwords.")) {
                chk = false;
                text = "Invalid UserId or passwords.";
            } else {
                chk = true;
            }
            return text;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            processing.setVisibility(View.GONE);
            if (chk == true) {
                // Credentials are read from the fields when the reply arrives, so any edits made
                // while the request runs are what get stored.
                db.changeWebPin(mob.getText().toString(), newpin.getText().toString());
                alert("Web Pin saved!!!");
                db.close();
                NavigatioDrawerActivity.strs = "newhome";
                // The replace is not added to the back stack, so Back does not return to this
                // form.
                getFragmentManager().beginTransaction().replace(R.id.frame_container, new CarouselFragment()).commit();
            } else
                alert(result);
        }
    }

    public void alert(String msg) {
        db.customToast(msg, false);
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


}
