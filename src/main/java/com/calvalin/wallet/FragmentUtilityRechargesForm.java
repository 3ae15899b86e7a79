/*
 * Builds a bill-payment form for one operator from field definitions fetched from a server, then
 * submits it. On creation it shows a three-dot bouncing indicator and starts a chain of background
 * fetches: field definitions, then PC numbers, then billing units, then payment methods. Each of
 * the first three tasks launches the next one before it parses its own result. The billing-unit
 * step renders the rows through FormCreate, and the payment-method step then fills the radio group
 * of the last rendered row. The proceed button checks that the visible text fields are filled, and
 * Submit posts every row's value with the stored account credentials; on success it replaces this
 * fragment with FragmentUtilityRecharges, passing along the transaction details.
 */
package com.calvalin.wallet;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentUtilityRechargesForm extends Fragment {
    DatabaseHandler db;
    /**
     * Each row holds, in order, Count, DisplayName, FieldName, REQUIRED, IS_NEUMERIC and
     * IS_SUBSCRIBER from one FIELDS element. FormCreate reads index 1 as the hint and special-case
     * key, index 2 as the submitted parameter name, index 3 as the required label and index 4 to
     * choose numeric input.
     */
    List<List<String>> op_list_form_data;
    /**
     * One-element rows, each holding a PC_VAL, listed in the PC NO. spinner.
     */
    List<List<String>> pc_no_list;
    /**
     * Whole display string of the billing unit picked from the autocomplete list; it stays null
     * until the user picks an entry.
     */
    String actbbillingno;
    /**
     * FormCreate reassigns these three for every row it inflates, so after rendering they point at
     * the last row's views, which DownloadOperatorPayMethods then fills.
     */
    EditText et_paymentdetails;
    LinearLayout paymentdetailslayout;
    RadioGroup radiogroupPaymentMethod;
    /**
     * DEFAULT_METHOD from the payment-methods XML; it is compared with each method's list
     * position, not its id.
     */
    String defaultMethod;
    /**
     * Rows of BU_ID, BU_VAL and BU_DESTNAME; the autocomplete shows index 2, a space, then index
     * 1.
     */
    List<List<String>> billing_no_list;
    /**
     * Overlay holding the bouncing dots, shown while the form loads and while a submission is
     * running.
     */
    LinearLayout layout_recharge_processing;
    private TextView hangoutTvOne, hangoutTvTwo, hangoutTvThree;
    private ObjectAnimator waveOneAnimator, waveTwoAnimator, waveThreeAnimator;
    public static String strs;
    String operator_id;
    String rr_opcode;
    View rootView;
    LinearLayout containerlayout;
    Button btn_proceed;
    String operator_name;
    String operator_img;
    /**
     * Count of the last FIELDS entry whose IS_SUBSCRIBER is YES.
     */
    String subscriber_count;
    TextView txt_mobioption;

    public FragmentUtilityRechargesForm() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        /**
         * Inflate the form layout and set up views.
         */

        rootView = inflater.inflate(R.layout.fragment_utility_recharges_form,
                container, false);
        db = new DatabaseHandler(getActivity());
        op_list_form_data = new ArrayList<List<String>>();
        pc_no_list = new ArrayList<List<String>>();

        billing_no_list = new ArrayList<List<String>>();
        txt_mobioption = (TextView) rootView.findViewById(R.id.txt_mobioption1);


        Bundle args = getArguments();
        if (args != null) {
            operator_id = args.getString("opid");
            // The label keeps its layout text and appends " -> " plus the operator name.
            operator_name = txt_mobioption.getText().toString() + " -> " + args.getString("opname");
            txt_mobioption.setText(operator_name);
            operator_img = args.getString("opimg");
            // rr_opcode selects the payment methods, while operator_id goes into the
            // field-definition URL and the submitted op_id.
            rr_opcode = args.getString("opcode");
            Log.d("operator_id", operator_id);

        }
        containerlayout = (LinearLayout) rootView.findViewById(R.id.container);
        btn_proceed = (Button) rootView.findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every rendered row is checked except Billing Unit and PC NO., whose EditText is
                // hidden because their value comes from the autocomplete or the spinner. The first
                // empty field stops submission with a toast naming its hint.
                int count = containerlayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View row = containerlayout.getChildAt(i);
                    EditText edt = (EditText) row.findViewById(R.id.editText);
                    String fieldname = edt.getHint().toString();
                    if (fieldname.equals("Billing Unit") || fieldname.equals("PC NO.")) {

                    } else {
                        if (edt.getText().toString().equals("")) {
                            db.customToast("Please Enter " + fieldname, false);
                            return;
                        }
                    }
                }


                // Submit's onPostExecute hides this overlay again and cancels the animation.
                layout_recharge_processing.setVisibility(View.VISIBLE);
                waveAnimation();
                new Submit().execute();


            }
        });
        hangoutTvOne = (TextView) rootView.findViewById(R.id.hangoutTvOne);
        hangoutTvTwo = (TextView) rootView.findViewById(R.id.hangoutTvTwo);
        hangoutTvThree = (TextView) rootView.findViewById(R.id.hangoutTvThree);

        // The overlay is shown before the fetch chain starts. The animation is cancelled when the
        // billing units arrive, but the overlay is hidden only once the payment methods arrive.
        layout_recharge_processing = (LinearLayout) rootView.findViewById(R.id.layout_recharge_processing);
        layout_recharge_processing.setVisibility(View.VISIBLE);
        waveAnimation();
        // Only the first task is started here; each later fetch is launched by the one before it.
        new Get_Form().execute();

        return rootView;
    }

    /**
     * Inflates one row per entry of op_list_form_data and appends it in server order. It is called
     * from Get_Form_billing_list after the PC and billing lists are filled, so the spinner and
     * autocomplete adapters see the full data. The container is not cleared first, so a second
     * call would append a second set of rows.
     */
    public void FormCreate() {
        for (int i = 0; i < op_list_form_data.size(); i++) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.row_edittext, containerlayout, false);
            final AutoCompleteTextView act = ((AutoCompleteTextView) v.findViewById(R.id.autoComplete));
            final EditText et1 = (EditText) v.findViewById(R.id.editText);
            Spinner pcno = (Spinner) v.findViewById(R.id.pcno);

            radiogroupPaymentMethod = (RadioGroup) v.findViewById(R.id.methodradiogroup);
            paymentdetailslayout = (LinearLayout) v.findViewById(R.id.paymentdetalislayout);
            et_paymentdetails = (EditText) v.findViewById(R.id.et_paymentdetails);


            TextView tre = (TextView) v.findViewById(R.id.required);
            TextView tfn = (TextView) v.findViewById(R.id.field_name);
            // The hint is the DisplayName, which the special cases below and the proceed check
            // compare against. The field_name text is the FieldName, which Submit uses as the POST
            // parameter name.
            et1.setHint(op_list_form_data.get(i).get(1));
            tfn.setText(op_list_form_data.get(i).get(2));
            if (op_list_form_data.get(i).get(4).equals("YES")) {
                et1.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                et1.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // A PC NO. row swaps its text box for a spinner listing every PC_VAL.
            if (op_list_form_data.get(i).get(1).equals("PC NO.")) {
                et1.setVisibility(View.GONE);
                pcno.setVisibility(View.VISIBLE);
                List<String> pcno_list = new ArrayList<String>();
                for (int j = 0; j < pc_no_list.size(); j++) {
                    pcno_list.add(pc_no_list.get(j).get(0));
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, pcno_list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                pcno.setAdapter(adapter);

            }
            // A Billing Unit row swaps its text box for an autocomplete box whose entries read
            // "BU_DESTNAME BU_VAL"; a threshold of 1 shows suggestions after one typed character.
            if (op_list_form_data.get(i).get(1).equals("Billing Unit")) {
                et1.setVisibility(View.GONE);
                act.setVisibility(View.VISIBLE);
                List<String> billing_no_dat_list = new ArrayList<String>();
                for (int b = 0; b < billing_no_list.size(); b++) {
                    billing_no_dat_list.add(billing_no_list.get(b).get(2) + " " + billing_no_list.get(b).get(1));
                }
                act.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, billing_no_dat_list));
                act.setThreshold(1);
                act.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Stores the whole shown string, so both the destination name and the
                        // value reach Submit.
                        actbbillingno = (String) parent.getItemAtPosition(position);

                    }
                });
            }
            // A Due Date row hides the keyboard and uses TYPE_NULL so typing is disabled; tapping
            // the field opens a date picker instead.
            if (op_list_form_data.get(i).get(1).equals("Due Date")) {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(et1.getWindowToken(), 0);
                et1.setInputType(InputType.TYPE_NULL);
                et1.setTextIsSelectable(true);
                et1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A fresh Calendar on each tap means the picker always opens on today's
                        // date, not on the previous choice.
                        final Calendar myCalendar = Calendar.getInstance();

                        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months and Calendar.MONTH are both zero-based, so the
                                // month is passed through unchanged.
                                myCalendar.set(Calendar.YEAR, year);
                                myCalendar.set(Calendar.MONTH, monthOfYear);
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                String myFormat = "yyyy-MM-dd";
                                // The fixed pattern writes a four-digit year, then a two-digit
                                // month and day, joined by hyphens.
                                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                                et1.setText(sdf.format(myCalendar.getTime()));

                            }
                        };
                        new DatePickerDialog(getActivity(), date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();

                    }
                });


            }
            et1.setSingleLine();
            // The REQUIRED value from the server is shown as text beside the field.
            tre.setText(op_list_form_data.get(i).get(3));
            containerlayout.addView(v, containerlayout.getChildCount());
        }
    }


    /**
     * Stops the three animators and detaches their listeners. It does nothing unless all three
     * have been created, so it may be called before waveAnimation has run.
     */
    public void waveAnimationCancel() {
        if ((waveOneAnimator != null) && (waveTwoAnimator != null) && (waveThreeAnimator != null)) {

            waveOneAnimator.cancel();
            waveOneAnimator.removeAllListeners();

            waveTwoAnimator.cancel();
            waveTwoAnimator.removeAllListeners();

            waveThreeAnimator.cancel();
            waveThreeAnimator.removeAllListeners();
        }
    }

    /**
     * Each dot moves 40 pixels up and back in 300 ms legs, repeating forever in reverse mode; the
     * second and third dots start 100 and 200 ms later, so the dots rise one after another.
     * TRANSLATION_X is held at 0, so there is no sideways motion. Each call replaces the stored
     * animators, so waveAnimationCancel stops only the most recent set.
     */
    public void waveAnimation() {
        PropertyValuesHolder verticalWaveOne = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40.0f);
        PropertyValuesHolder horizontalWaveOne = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0.0f);

        waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvOne,
                horizontalWaveOne, verticalWaveOne);
        waveOneAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveOneAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveOneAnimator.setDuration(300);
        waveOneAnimator.start();

        PropertyValuesHolder verticalWaveTwo = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40.0f);
        PropertyValuesHolder horizontalWaveTwo = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0.0f);

        waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvTwo,
                horizontalWaveTwo, verticalWaveTwo);
        waveTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveTwoAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveTwoAnimator.setDuration(300);
        waveTwoAnimator.setStartDelay(100);
        waveTwoAnimator.start();


        PropertyValuesHolder verticalWaveThree = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40.0f);
        PropertyValuesHolder horizontalWaveThree = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0.0f);

        waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvThree,
                horizontalWaveThree, verticalWaveThree);
        waveThreeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveThreeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveThreeAnimator.setDuration(300);
        waveThreeAnimator.setStartDelay(200);
        waveThreeAnimator.start();

    }


    public class Get_Form extends AsyncTask<Void, Void, String> {
        String url;
        String text;

        @Override
        protected String doInBackground(Void... arg0) {
            // The operator id is appended to the query string as is.
            url = "http://billpay.example/get_liasonin_forms.php?opid=" + operator_id;
            text = InternetText.getText(url);
            return text;
        }

        @Override
        protected void onPostExecute(String text) {
            // The next fetch starts before this result is checked, so the chain continues and the
            // form is still built even when this fetch fails.
            Get_Form_pcno_list pc_list = new Get_Form_pcno_list();
            pc_list.execute();

            // Three failure markers are recognised: the connection message, empty text, or text
            // containing "NO DATA FUOUND". db.alert shows the text itself.
            if (text.equals("Check Internet Connection...") || text.equals("") || text.contains("NO DATA FUOUND")) {
                db.alert(text);

            } else {
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(text);
                NodeList nl = doc.getElementsByTagName("FIELDS");
                for (int i = 0; i < nl.getLength(); i++) {

                    Element e = (Element) nl.item(i);
                    List<String> row = new ArrayList<String>();
                    row.add(parser.getValue(e, "Count"));
                    // If several entries are marked YES, the last one wins.
                    if (parser.getValue(e, "IS_SUBSCRIBER").equals("YES")) {
                        subscriber_count = parser.getValue(e, "Count");
                    }
                    row.add(parser.getValue(e, "DisplayName"));
                    row.add(parser.getValue(e, "FieldName"));
                    row.add(parser.getValue(e, "REQUIRED"));
                    row.add(parser.getValue(e, "IS_NEUMERIC"));
                    row.add(parser.getValue(e, "IS_SUBSCRIBER"));
                    op_list_form_data.add(row);

                }

            }
        }
    }


    public class Get_Form_pcno_list extends AsyncTask<Void, Void, String> {
        String url;
        String text;

        @Override
        protected String doInBackground(Void... arg0) {
            url = "http://billpay.example/get_mseb_pc_numbers.php";
            text = InternetText.getText(url);
            return text;
        }

        @Override
        protected void onPostExecute(String text) {
            // As in Get_Form, the next fetch starts before this result is checked.
            Get_Form_billing_list bilno_list = new Get_Form_billing_list();
            bilno_list.execute();

            if (text.equals("Check Internet Connection...") || text.equals("") || text.contains("NO DATA FUOUND")) {
                db.alert(text);

            } else {
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(text);
                NodeList nl = doc.getElementsByTagName("ROW");
                for (int i = 0; i < nl.getLength(); i++) {

                    Element e = (Element) nl.item(i);
                    List<String> row = new ArrayList<String>();
                    row.add(parser.getValue(e, "PC_VAL"));
                    pc_no_list.add(row);
                }
            }
        }

    }

    public class Get_Form_billing_list extends AsyncTask<Void, Void, String> {
        String url;
        String text;

        @Override
        protected String doInBackground(Void... arg0) {
            url = "http://billpay.example/get_mseb_bill_units.php";
            text = InternetText.getText(url);
            return text;
        }

        @Override
        protected void onPostExecute(String text) {


            // The payment-method fetch starts before FormCreate runs. Its onPostExecute runs on
            // this same main thread, so it cannot run until this method returns, and by then
            // FormCreate has set radiogroupPaymentMethod.
            DownloadOperatorPayMethods methods = new DownloadOperatorPayMethods();
            methods.execute(rr_opcode);

            // Only the animation stops here; the overlay stays until the payment methods are
            // handled.
            waveAnimationCancel();

            if (text.equals("Check Internet Connection...") || text.equals("") || text.contains("NO DATA FUOUND")) {
                db.alert(text);
                // On failure the form is still built from the fields and PC numbers already
                // collected, with an empty billing-unit list.
                FormCreate();

            } else {
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(text);
                NodeList nl = doc.getElementsByTagName("ROW");
                for (int i = 0; i < nl.getLength(); i++) {

                    Element e = (Element) nl.item(i);
                    List<String> row = new ArrayList<String>();
                    row.add(parser.getValue(e, "BU_ID"));
                    row.add(parser.getValue(e, "BU_VAL"));
                    row.add(parser.getValue(e, "BU_DESTNAME"));
                    billing_no_list.add(row);
                }
                FormCreate();
            }
        }
    }


    public class Submit extends AsyncTask<Void, Void, String> {

        String data;
        List<NameValuePair> nameValuePairs;

        public Submit() {
            nameValuePairs = new ArrayList<NameValuePair>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Index 0 is sent as the account id and index 1 as the password.
            String[] web_pin = db.getWeb_pin();
            nameValuePairs.add(new BasicNameValuePair("Uaccountid", web_pin[0]));
            nameValuePairs.add(new BasicNameValuePair("password", web_pin[1]));
            nameValuePairs.add(new BasicNameValuePair("op_id", operator_id));
            int count = containerlayout.getChildCount();
            // Each row adds its FieldName paired with its EditText text, including hidden boxes
            // whose text is empty.
            for (int i = 0; i < count; i++) {
                View v = containerlayout.getChildAt(i);
                EditText edt = (EditText) v.findViewById(R.id.editText);
                TextView tfn = (TextView) v.findViewById(R.id.field_name);
                nameValuePairs.add(new BasicNameValuePair(tfn.getText().toString(), edt.getText()
                        .toString()));
                // The fieldname3 row gets a second pair with the same name carrying actbbillingno,
                // which is null if nothing was picked, so that parameter appears twice in the
                // body.
                if (tfn.getText().toString().equals("fieldname3")) {
                    nameValuePairs.add(new BasicNameValuePair(tfn.getText().toString(), actbbillingno));
                }
                // The fieldname4 row likewise gets a second pair with the spinner's selected PC
                // number.
                if (tfn.getText().toString().equals("fieldname4")) {
                    Spinner pcno = (Spinner) v.findViewById(R.id.pcno);
                    pcno.setVisibility(View.VISIBLE);
                    String sp_value = pcno.getSelectedItem().toString();
                    String fn = tfn.getText().toString();
                    nameValuePairs.add(new BasicNameValuePair(fn, sp_value));
                }
            }
        }

        @Override
        protected String doInBackground(Void... aurl) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(
                    "http://billpay.example/submit_liasoning_form.php");
            ResponseHandler<String> responseHandler = new BasicResponseHandler();

            try {

                // BasicResponseHandler returns the body as a string. A status of 300 or more
                // raises HttpResponseException, a subclass of IOException, so it is reported as
                // the connection message below.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                data = httpclient.execute(httppost, responseHandler);
                System.out.println("Responce   " + data);

            } catch (IOException e) {
                e.printStackTrace();
                // This text is not JSON, so the parse in onPostExecute fails and db.alert shows
                // it.
                data = "Check Internet Connection...";
            }
            return data;

        }

        @Override
        protected void onPostExecute(String response) {
            layout_recharge_processing.setVisibility(View.GONE);
            waveAnimationCancel();
            try {
                JSONObject obj = new JSONObject(response);
                // Status "0" means the request was rejected, and the response string is shown in a
                // dialog that cannot be dismissed by tapping outside it. Any other status expects
                // response to be an object whose keys are copied into the bundle names that
                // FragmentUtilityRecharges reads. A missing key throws JSONException, which shows
                // the raw response and skips navigation.
                if (obj.getString("status").equals("0")) {
                    String msg = obj.getString("response");
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setMessage(msg)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();

                } else {
                    JSONObject resobj = obj.getJSONObject("response");

                    Bundle arg = new Bundle();
                    arg.putString("Txnid", resobj.getString("Txnid"));
                    arg.putString("status", resobj.getString("status"));
                    arg.putString("operator", resobj.getString("operator"));
                    arg.putString("Mobile", resobj.getString("Mobile"));
                    arg.putString("cn", resobj.getString("Consumer Number"));
                    arg.putString("bn", resobj.getString("Billing Unit"));
                    arg.putString("pcno", resobj.getString("PC NO."));
                    arg.putString("duedate", resobj.getString("Due-Date"));
                    arg.putString("amount", resobj.getString("Amount"));
                    arg.putString("txndate", resobj.getString("Transaction_Datetime"));
                    Fragment fragment = new FragmentUtilityRecharges();
                    FragmentManager fragmentManager = getFragmentManager();
                    fragment.setArguments(arg);
                    // The frame container's fragment is replaced without calling addToBackStack.
                    fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();


                }
            } catch (JSONException e) {
                e.printStackTrace();
                db.alert(response);
            }
        }
    }

    public class DownloadOperatorPayMethods extends AsyncTask<String, Void, Void> {
        String data;

        HashMap<String, String> mylist;

        public DownloadOperatorPayMethods() {
            mylist = new HashMap<String, String>();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... address) {
            try {
                // The opcode passed to execute becomes the query parameter; any exception from the
                // fetch is swallowed here.
                data = InternetText
                        .getText("http://billpay.example/get_operator_pay_methods.php?opcode=" + address[0]);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                // The overlay is hidden first, so it disappears even if the parsing below fails.
                layout_recharge_processing.setVisibility(View.GONE);
                if (!data.equals("Check Internet Connection...")) {
                    XMLParser parser = new XMLParser();
                    Document doc = parser.getDomElement(data);
                    // The first XMLDATA element carries DEFAULT_METHOD.
                    Element methodheader = (Element) doc.getElementsByTagName("XMLDATA").item(0);
                    defaultMethod = parser.getValue(methodheader, "DEFAULT_METHOD");

                    NodeList node = doc.getElementsByTagName("METHOD_DETAILS");
                    Log.d("XMLLength", "" + node.getLength());
                    if (node.getLength() > 0) {
                        // This outer loop runs exactly once.
                        for (int r = 0; r < 1; r++) {
                            radiogroupPaymentMethod.setOrientation(LinearLayout.VERTICAL);
                            radiogroupPaymentMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                public void onCheckedChanged(RadioGroup group, int checkedId) {

                                    // Radio ids are METHODIDs, so the details pane is shown for
                                    // any checked id other than 0; choosing a method whose
                                    // METHODID is 0 hides it.
                                    if (radiogroupPaymentMethod.getCheckedRadioButtonId() != 0) {
                                        paymentdetailslayout.setVisibility(View.VISIBLE);
                                    } else {
                                        paymentdetailslayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                            for (int i = 0; i < node.getLength(); i++) {


                                Element e = (Element) node.item(i);
                                // Maps method name to id; a duplicate name keeps the last id.
                                mylist.put(parser.getValue(e, "METHODNAME"),
                                        parser.getValue(e, "METHODID"));
                                RadioButton pym_methode = new RadioButton(getActivity());
                                // A non-numeric METHODID throws NumberFormatException, which the
                                // catch below handles, leaving in place the buttons already added.
                                pym_methode.setId(Integer.parseInt(parser.getValue(e, "METHODID")));
                                pym_methode.setText(parser.getValue(e, "METHODNAME"));
                                // The default is compared with the zero-based position:
                                // DEFAULT_METHOD "1" checks the second method, whatever its
                                // METHODID.
                                if (defaultMethod.equals(i + "")) {
                                    pym_methode.setChecked(true);
                                }
                                radiogroupPaymentMethod.addView(pym_methode, radiogroupPaymentMethod.getChildCount());
                            }
                            // The details pane starts visible unless DEFAULT_METHOD is "0".
                            if (defaultMethod.equals("0")) {

                            } else {
                                paymentdetailslayout.setVisibility(View.VISIBLE);
                            }
                        }

                        Log.d("XMLLength", "" + mylist);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

}
