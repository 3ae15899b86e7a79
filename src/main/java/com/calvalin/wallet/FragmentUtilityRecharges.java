/*
 * Fragment that downloads a list of utility operators as XML, shows them in a grid of logos and
 * names, and opens FragmentUtilityRechargesForm for the operator tapped. While Get_Operator runs,
 * a processing layout shows three text views bouncing in a staggered wave; onPostExecute hides the
 * layout and cancels the animators before it parses the reply. Each operator is kept in op_list as
 * a four-item list in the order ID, OPNAME, IMG, CODE, and both ImageAdaptor and the click handler
 * read it by grid position. The static NavigatioDrawerActivity.strs is set to name the current
 * screen, first on construction and again when moving to the form.
 */
package com.calvalin.wallet;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentUtilityRecharges extends Fragment {

    DatabaseHandler db;
    View rootView;
    GridView grid_op;
    /**
     * One entry per operator, each a list ordered ID, OPNAME, IMG, CODE; indices 0 to 3 are used
     * in that order everywhere in this class.
     */
    List<List<String>> op_list;
    public static String strs;
    private TextView hangoutTvOne;
    private TextView hangoutTvTwo;
    private TextView hangoutTvThree;
    private ObjectAnimator waveOneAnimator;
    private ObjectAnimator waveThreeAnimator;
    private ObjectAnimator waveTwoAnimator;
    LinearLayout layout_recharge_processing;

    public FragmentUtilityRecharges(){
        // This runs when the fragment object is created, before any view exists, so the marker
        // changes as soon as the fragment is built.
        NavigatioDrawerActivity.strs="utilityoperator";
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_utility_recharges_operators, container, false);
        db = new DatabaseHandler(getActivity());
        // A fresh list for each view creation keeps rows from piling up when the view is rebuilt.
        op_list = new ArrayList<List<String>>();
        grid_op = (GridView)rootView.findViewById(R.id.grid_op);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.grid_item_anim);
        // Each grid cell starts its animation 0.2 of the animation length after its neighbour,
        // both across columns and down rows.
        GridLayoutAnimationController controller = new GridLayoutAnimationController(animation, .2f, .2f);
        grid_op.setLayoutAnimation(controller);
        hangoutTvOne = (TextView) rootView.findViewById(R.id.hangoutTvOne);
        hangoutTvTwo = (TextView) rootView.findViewById(R.id.hangoutTvTwo);
        hangoutTvThree = (TextView) rootView.findViewById(R.id.hangoutTvThree);
        layout_recharge_processing =(LinearLayout)rootView.findViewById(R.id.layout_recharge_processing);
        // The loader is shown and animated before the fetch starts, so it is visible for the whole
        // request.
        layout_recharge_processing.setVisibility(View.VISIBLE);
        waveAnimation();
        new Get_Operator().execute();
        Bundle arg = getArguments();
        // The receipt is shown only when Txnid is present. Any other key that is missing is
        // printed as "null", because getString returns null and string concatenation writes that
        // out.
        if (arg != null && arg.containsKey("Txnid")) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("Txn ID: " + arg.getString("Txnid") + "\nStatus: " + arg.getString("status")
                            + "\nOperator: " + arg.getString("operator") + "\nMobile: " + arg.getString("Mobile")
                            + "\nConsumer Number: " + arg.getString("cn") + "\nBilling Unit: " + arg.getString("bn")
                            + "\nPC No.: " + arg.getString("pcno") + "\nDue Date: " + arg.getString("duedate")
                            + "\nAmount: " + arg.getString("amount") + "\nDate: " + arg.getString("txndate"))
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .create().show();
        }
        return rootView;
    }
    public void waveAnimationCancel() {
        // All three animators must exist, so calling this before waveAnimation does nothing.
        if (waveOneAnimator != null && waveTwoAnimator != null && waveThreeAnimator != null) {
            waveOneAnimator.cancel();
            waveOneAnimator.removeAllListeners();
            waveTwoAnimator.cancel();
            waveTwoAnimator.removeAllListeners();
            waveThreeAnimator.cancel();
            waveThreeAnimator.removeAllListeners();
        }
    }
    public void waveAnimation() {
        // Each view moves from its current offset to 40 pixels up in 300 ms; REVERSE with INFINITE
        // repeats brings it back down, so it bounces without end until cancelled.
        PropertyValuesHolder pvhWaveOneTY = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
        PropertyValuesHolder pvhWaveOneTSX = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0);
        waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvOne, pvhWaveOneTSX, pvhWaveOneTY);

        waveOneAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        waveOneAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        waveOneAnimator.setDuration(300);
        waveOneAnimator.start();

        PropertyValuesHolder pvhWaveTwoTY = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
        PropertyValuesHolder pvhWaveTwoTSX = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0);
        waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvTwo, pvhWaveTwoTSX, pvhWaveTwoTY);

        waveTwoAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        waveTwoAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        waveTwoAnimator.setDuration(300);
        // Start delays of 0, 100 and 200 ms stagger the three views into a wave; the third view
        // starts moving 200 ms after the first.
        waveTwoAnimator.setStartDelay(100);
        waveTwoAnimator.start();

        PropertyValuesHolder pvhWaveThreeTY = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
        PropertyValuesHolder pvhWaveThreeTSX = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0);
        waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvThree, pvhWaveThreeTSX, pvhWaveThreeTY);

        waveThreeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        waveThreeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        waveThreeAnimator.setDuration(300);
        waveThreeAnimator.setStartDelay(200);
        waveThreeAnimator.start();
    }

    public class Get_Operator extends AsyncTask<Void, Void, String>
    {
        String url, text;
        @Override
        protected String doInBackground(Void... params) {
            url = "http://billing.example/get_liasoningoperators.php";
            // The request runs on the task's background thread; the reply is stored in text, which
            // onPostExecute reads in place of its result argument.
            text = InternetText.getText(url);
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            // The loader is hidden before the reply is checked, so it disappears whether the
            // request succeeds or fails.
            layout_recharge_processing.setVisibility(View.GONE);
            waveAnimationCancel();
            // The reply is rejected if it is the connection-failure text, an empty string, or
            // contains the server's "NO DATA FUOUND" marker spelled as matched here; a rejected
            // reply is shown as it is.
            if(!text.equals("Check Internet Connection...") && !text.equals("") && !text.contains("NO DATA FUOUND")){
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(text);
                // Each OPERATORS element becomes one row, with its child values taken in the fixed
                // order that the adapter and click handler expect.
                NodeList nl = doc.getElementsByTagName("OPERATORS");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    List<String> tuple = new ArrayList<String>();
                    tuple.add(parser.getValue(e, "ID"));
                    tuple.add(parser.getValue(e, "OPNAME"));
                    tuple.add(parser.getValue(e, "IMG"));
                    tuple.add(parser.getValue(e, "CODE"));
                    op_list.add(tuple);
                }
                // The adapter holds the same op_list reference, so grid positions line up with the
                // list used in the click handler below.
                ImageAdaptor adapter = new ImageAdaptor(getActivity(), op_list);
                grid_op.setAdapter(adapter);
                grid_op.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Log.d( "success", "Enter in item on click listener" );
                        Bundle bundle = new Bundle();
                        bundle.putString("opid", op_list.get(position).get(0));
                        bundle.putString("opname", op_list.get(position).get(1));
                        bundle.putString("opimg", op_list.get(position).get(2));
                        bundle.putString("opcode", op_list.get(position).get(3));
                        // The screen marker is updated before the transaction, so the activity
                        // reads the form's name as soon as the swap is committed.
                        NavigatioDrawerActivity.strs = "utilityoperator_form";


                        FragmentUtilityRechargesForm fragment = new FragmentUtilityRechargesForm();
                        fragment.setArguments(bundle);
                        // The form replaces this fragment in frame_container, and no back-stack
                        // entry is added for it.
                        getFragmentManager().beginTransaction()
                                .replace(R.id.frame_container, fragment).commit();

                    }
                });
            }
            else{
                db.alert(text);
            }
        }
    }

    public class ImageAdaptor extends BaseAdapter {

        Context context;
        List<List<String>> loacal_op_list;

        public ImageAdaptor(Context context, List<List<String>> op_list) {
            this.context = context;
            loacal_op_list = op_list;
        }

        @Override
        public int getCount() {
            return loacal_op_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the operator row; callers use op_list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i("", "in get view offfff.");
            // A recycled cell is reused as it is; a new cell is inflated only when none is
            // supplied.
            if (convertView == null) {
                final LayoutInflater itemInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = itemInflater.inflate(R.layout.cell_option1,
                        parent, false);
            }


            TextView lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
            ImageView img_child = (ImageView) convertView.findViewById(R.id.img_child);
            TextView myImageViewText = (TextView) convertView.findViewById(R.id.myImageViewText);
            lbl_name.setText(loacal_op_list.get(position).get(1));
            // An empty IMG value shows the placeholder drawable. Otherwise Picasso loads the URL
            // and fit() scales it to the ImageView, and setting the image in both branches keeps
            // recycled cells from showing a stale logo.
            if(loacal_op_list.get(position).get(2).length()>0) {
                Picasso.with(getActivity()).load(loacal_op_list.get(position).get(2)).fit().into(img_child);
            }else{
                img_child.setImageResource(R.drawable.no_operator_available);
            }
            return convertView;
        }
    }
}
