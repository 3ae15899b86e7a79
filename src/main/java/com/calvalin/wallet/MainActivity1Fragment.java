/*
 * Drives one wallet screen per instance, chosen by the static key NavigatioDrawerActivity.strs
 * when onCreateView inflates the matching layout and wires it. The screens are home, complain,
 * mode, vmn, transfer, request, balance/orders and changePassword. Every server command goes
 * through processing(type, url), which stores both in fields. In mode "2" it starts UploadData
 * over the network; otherwise it sends the command as an SMS after a SEND_SMS permission check.
 * UploadData.onPostExecute branches on the type string to update the screen, and the static chk
 * flag decides whether a result is only shown as a message or is parsed. The static wallet lists
 * are filled once by GetWallets, which then finishes building the transfer or request screen.
 */
package com.calvalin.wallet;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.aks.android_library._Function;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Both constructors exist because the framework recreates fragments through the no-argument one.
 * The screen key lives in a static field rather than in the instance, so the key last written by
 * any instance decides what the next onCreateView builds.
 */
@SuppressLint({"NewApi","ValidFragment"}) public class MainActivity1Fragment extends Fragment implements Animation.AnimationListener{
    // Writes the key before the fragment is attached. For example, balance() builds new
    // MainActivity1Fragment("request"), so strs is already "request" when the replacing
    // transaction creates the view.
    public MainActivity1Fragment(String strs){
        NavigatioDrawerActivity.strs=strs;
    }
    // Leaves strs at whatever value was last stored, so a recreated instance rebuilds the last
    // selected screen.
    public MainActivity1Fragment(){

    }

    View rootView;
    Context context;
    DatabaseHandler db;
    // Holds the most recent message passed to alert().
    String alertstring=null;
    EditText mobilenumber,fundtranfer,fundtranferamt;
    LinearLayout Liner_mobilerow,Liner_confirm;
    GridView grid_op;
    Dialog mode;
    OperatorAdapter operatorAdapter;
    String type;
    TextView textconfirm,txt_name,txt_rank;
    LinearLayout liner_main;
    // Starts at "0" and is replaced in home() by the operator type from NavigatioDrawerActivity.
    String optype="0";
    Button btn_set;
    String url,data;
    // Shared by every instance. A value of 0 means the result string is only a message to show,
    // and 1 means it is server data for onPostExecute to parse. processing, sendSMS and
    // doInBackground each overwrite it.
    static int chk;
    TextView reset;
    // Palette for operator tiles that have no logo; getView picks one entry at random for each
    // bind.
    String[] color={"#71cafd","#fd71d4","#fd7171","#effda2","#fddea2","#a2fdac"};
    private TextView hangoutTvOne,hangoutTvTwo,hangoutTvThree;
    // Bounce animators for the three processing dots. waveAnimation creates them and onPostExecute
    // cancels them.
    private ObjectAnimator waveOneAnimator, waveTwoAnimator, waveThreeAnimator;
    // Each inner list holds WALLET_ID, WALLET_NAME and WALLET_CODE at indexes 0, 1 and 2. Index 2
    // is substituted into the #WALLETCODE# placeholder. Being static, the list survives across
    // instances, and it is fetched only while empty.
    public static List<List<String>> Wallets=new ArrayList<List<String>>();
    // Parallel to Wallets: a spinner position in this list indexes the same wallet in Wallets.
    public static List<String> WalletName=new ArrayList<String>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new DatabaseHandler is made for each view creation; every screen method below reads
        // settings and templates through it.
        db=new DatabaseHandler(getActivity());
        switch(NavigatioDrawerActivity.strs){
            case "home":
                rootView= inflater.inflate(R.layout.fragment_home, container, false);
                home(null);
                break;
            case "complain":
                rootView= inflater.inflate(R.layout.fragment_complain, container, false);
                complain(null);
                break;
            case "mode":
                rootView= inflater.inflate(R.layout.fragment_mode, container, false);
                mode(null);
                break;
            case "vmn":
                rootView= inflater.inflate(R.layout.fragment_vmn, container, false);
                vmn(null);
                break;
            case "transfer":
                rootView= inflater.inflate(R.layout.fragment_transfer, container, false);
                // With no wallets yet, the spinners cannot be filled. GetWallets loads them and
                // then calls transfer(null) or request(null) itself, so the screen is wired only
                // after the data arrives.
                if(Wallets.size()<1) {
                    new GetWallets().execute();
                }else{
                    transfer(null);
                }
                break;
            case "request":
                rootView= inflater.inflate(R.layout.fragment_request, container, false);
                if(Wallets.size()<1) {
                    new GetWallets().execute();
                }else{
                    request(null);
                }
                break;
            case "balance":
                rootView= inflater.inflate(R.layout.fragment_balance, container, false);
                balance(null);
                break;
            case "orders":
                rootView= inflater.inflate(R.layout.fragment_balance, container, false);
                balance(null);
                break;
            case "changePassword":
                rootView= inflater.inflate(R.layout.fragment_chngpasswd, container, false);
                changePassword(null);
                break;
            default:
                break;
        }
        return rootView;
    }

    // Becomes true after the first exception in checkPermissions. It makes the retry skip the
    // old-SDK shortcut and take the runtime-permission path.
    private boolean askForPermission=false;
    // Sends the command stored in url to the number from db.getVmn(). It sets chk to 0 and reports
    // success through db.alert as soon as the send call returns.
    public void sendSMS(){
        // replaceAll takes a regex, but "MTU " has no special characters, so every literal
        // occurrence is removed before sending.
        DatabaseHandler.sendSMS(db.getVmn(),url.replaceAll("MTU ", ""));
        chk=0;
        db.alert(type+": successfull...");
    }
    // On API 22 and lower, SEND_SMS is granted at install, so the SMS is sent at once. On newer
    // versions a missing grant either shows a rationale dialog or requests the permission directly
    // with code 1. The send then happens later in onRequestPermissionsResult, which relies on type
    // and url still holding the values set by processing.
    public void checkPermissions(){
        try{
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1&&!askForPermission){
                sendSMS();
            }else if(PermissionChecker.checkSelfPermission(getActivity(), "android.permission.SEND_SMS")!= PermissionChecker.PERMISSION_GRANTED)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.SEND_SMS"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(true);
                    builder.setMessage("Permission Requierd!");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Request code 1 is the only code onRequestPermissionsResult
                                    // acts on.
                                    requestPermissions(
                                            new String[]{"android.permission.SEND_SMS"},
                                            1);
                                }
                            }
                    ).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            }
                    );
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else
                {
                    requestPermissions(
                            new String[]{"android.permission.SEND_SMS"},
                            1);
                }
            }else{
                sendSMS();
            }
        }catch(Exception e){
            if(!askForPermission){
                askForPermission=true;
                checkPermissions();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 1:
                boolean fullAccess=true;
                for(int i=0;i<permissions.length;i++){
                    if(grantResults[i]==PackageManager.PERMISSION_DENIED){
                        fullAccess=false;
                    }
                }
                if(!fullAccess){
                    if(shouldShowRequestPermissionRationale("android.permission.SEND_SMS")){
                        checkPermissions();
                    }
                }else{
                    sendSMS();
                }
                break;
            default:
                break;
        }
    }

    // These three listener methods do nothing.
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    // Filled from an Orders response: parts holds the header and the item text, and orderItems the
    // comma-separated items.
    String[] orderItems,parts;
    // Stores type and url in fields because UploadData, sendSMS and the permission callback all
    // read them later rather than taking them as arguments. In mode "2" the request goes over the
    // network. Otherwise it goes by SMS, except for "details" account lookups, for which no SMS
    // path exists, so nothing is sent.
    public void processing(String type,String url) {
        // Clears the flag so a result from an earlier request cannot leave chk at 1 for this one.
        chk=0;
        this.type=type;
        this.url=url;
        if(db.getMode().equals("2")){
            // The "" argument is not read; doInBackground takes its inputs from the fields.
            new UploadData(type, url).execute("");
        }else{
            if(!this.type.equals("details")){
                checkPermissions();
            }
        }
    }

    // The constructor runs on the UI thread and shows the processing overlay, doInBackground
    // performs the request, and onPostExecute hides the overlay and applies the result according
    // to type.
    private class UploadData extends AsyncTask<String,Void,String> {
        Context context;
        TextView txt_Result, txt_head,wallet_1,wallet_2;
        LinearLayout layout_recharge_processing;
        ListView last_orders;
        String res;
        /**
         * For every type except "refund" it shows the overlay and starts the dot animation. The
         * four form types also hide liner_main, so the overlay replaces the form. A "details"
         * lookup gets a black background at alpha 0x26 so the transfer form stays visible
         * underneath.
         */
        public UploadData(String type,String url){
            if(!type.equals("refund")){
                layout_recharge_processing = (LinearLayout) rootView.findViewById(R.id.layout_recharge_processing);
                layout_recharge_processing.setVisibility(View.VISIBLE);
                hangoutTvOne = (TextView) rootView.findViewById(R.id.hangoutTvOne);
                hangoutTvTwo = (TextView) rootView.findViewById(R.id.hangoutTvTwo);
                hangoutTvThree = (TextView) rootView.findViewById(R.id.hangoutTvThree);
                if (type.equals("Recharge Help")|| type.equals("Fund Request")||type.equals("Fund Transfer") || type.equals("ChangePassword")) {
                    liner_main = (LinearLayout) rootView.findViewById(R.id.liner_main);
                    liner_main.setVisibility(View.GONE);
                }
                if(type.equals("details")){
                    layout_recharge_processing.setBackgroundColor(Color.parseColor("#26000000"));
                }
                // Must run after the three hangout views are looked up, since the animators target
                // those fields.
                waveAnimation();
            }
        }
        ProgressBar progressbar;
        @Override
        protected String doInBackground(String... params) {
            context=MainActivity1Fragment.this.context;
            String[] web_pin=db.getWeb_pin();
            if(!web_pin[0].equals("")&&db.getMode().equals("2")){
                if(!type.equals("details")){
                    // Uri.encode escapes the command and the password so that spaces or '&' stay
                    // inside their parameters. For example, a command "BAL 1234" is sent as
                    // BAL%201234. The mobile id web_pin[0] is appended as is.
                    url=db.getWeb("5")+"?"+db.getWeb(DatabaseHandler.MSGVAR)+"="+Uri.encode(MainActivity1Fragment.this.url)+"&Password="+Uri.encode(web_pin[1])+"&"+db.getWeb(DatabaseHandler.MOBVAR)+"="+web_pin[0]+"&mode=GPRS";
                    // The fetched text is compared with "Check Internet Connection..."; a match is
                    // replaced by a type-prefixed message with chk 0, so onPostExecute only shows
                    // it.
                    data=InternetText.getText(url);
                    if(data=="Check Internet Connection..."){
                        data=type+": Check Internet Connection or Set sms mode...";
                        chk=0;
                    }else
                        chk=1;
                    return data;
                }else{
                    data=InternetText.getText(MainActivity1Fragment.this.url);
                    if(data=="Check Internet Connection..."){
                        data=type+": Check Internet Connection or Set sms mode...";
                        chk=0;
                    }else{
                        chk=1;
                    }
                    return data;
                }
            }else{
                // Same SMS format as sendSMS, so the "MTU " prefix is also removed here.
                DatabaseHandler.sendSMS(db.getVmn(),MainActivity1Fragment.this.url.replaceAll("MTU ", ""));
                chk=0;
                return type+": successfull...";
            }
        }
        @Override
        protected void onPostExecute(String result) {
            try{
                // The animators are null only if waveAnimation never ran for this fragment.
                if (waveOneAnimator != null && waveTwoAnimator != null && waveThreeAnimator != null) {
                    waveOneAnimator.cancel();
                    waveOneAnimator.removeAllListeners();
                    waveTwoAnimator.cancel();
                    waveTwoAnimator.removeAllListeners();
                    waveThreeAnimator.cancel();
                    waveThreeAnimator.removeAllListeners();
                }
                layout_recharge_processing.setVisibility(View.GONE);
                if(type.equals("Recharge Help")||type.equals("Fund Request")||type.equals("ChangePassword")||type.equals("Fund Transfer")){
                    liner_main.setVisibility(View.VISIBLE);
                }
                // chk is static, so it holds the value written by the most recent request of any
                // instance.
                if(chk==0){
                    db.alert(result.trim());
                    // A failed account lookup clears the transfer form and re-enables the two
                    // fields that the focus listeners disabled in mode "2".
                    if(type.equalsIgnoreCase("details")) {
                        mobilenumber.setText("");
                        fundtranfer.setText("");
                        txt_name.setText("");
                        txt_rank.setText("");
                        mobilenumber.setEnabled(true);
                        fundtranfer.setEnabled(true);
                        fundtranfer.requestFocus();
                    }

                }
                else if(chk==1){
                    // Any non-lookup response containing "Invalid" is only shown, before the
                    // type-specific branches run.
                    if(result.trim().contains("Invalid")&&!type.equals("details")){
                        db.alert(result.trim());
                    }else if(type.equals("details")){
                        // Parses the lookup response as XML and fills the form only when all four
                        // fields are present and non-empty.
                        List<List<String>> data=new ArrayList<>();
                        XMLParser parser = new XMLParser();
                        Document doc = parser.getDomElement(result);
                        NodeList nl = doc.getElementsByTagName("XMLDATA");
                        String ACCOUNTID = null,MOBILE=null,Name=null,RANK=null;
                        // If several XMLDATA elements come back, the loop keeps the values of the
                        // last one.
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e = (Element) nl.item(i);
                            ACCOUNTID = parser.getValue(e, "ACCOUNTID");
                            MOBILE=parser.getValue(e, "MOBILE");
                            Name=parser.getValue(e, "NAME");
                            RANK= parser.getValue(e, "RANK");
                        }
                        // values stay null when the response holds no XMLDATA element
                        if(ACCOUNTID!=null&&MOBILE!=null&&Name!=null&&RANK!=null&&ACCOUNTID.length()>0&&MOBILE.length()>0&&Name.length()>0&&RANK.length()>0) {
                            mobilenumber.setText(MOBILE.trim());
                            fundtranfer.setText(ACCOUNTID.trim());
                            txt_name.setText(Name.trim());
                            txt_rank.setText(RANK.trim());
                            fundtranferamt.requestFocus();
                        }else{
                            // Any missing or empty field is treated as an invalid lookup: the form
                            // is cleared and unlocked for manual entry.
                            alert("Invalid Details Are Entered", false);
                            mobilenumber.setText("");
                            fundtranfer.setText("");
                            txt_name.setText("");
                            txt_rank.setText("");
                            mobilenumber.setEnabled(true);
                            fundtranfer.setEnabled(true);
                        }
                        layout_recharge_processing.setVisibility(View.GONE);
                    }else
                        if(type.equals("Orders")||type.equals("Balance")){
                            txt_Result = (TextView) rootView.findViewById(R.id.txt_Result);
                            txt_head = (TextView) rootView.findViewById(R.id.txt_head);
                            last_orders = (ListView) rootView.findViewById(R.id.last_orders);
                            Log.d("type",type);
                            Log.d("Result",""+result);
                            if(result.trim().equals("Invalid UserId or passwords.")){
                                db.alert(result.trim());
                                txt_Result.setText(result.trim());
                            }else if(type.equalsIgnoreCase("Orders")){
                                last_orders.setVisibility(View.VISIBLE);
                                txt_head.setVisibility(View.VISIBLE);
                                Log.d("hello",""+result.trim().length());
                                if(result.trim().length()>0){
                                    // The limit of 2 splits only at the first dash. For example,
                                    // "Last 5-a,b,c" gives the header "Last 5" and the items a, b
                                    // and c. A response with no dash sets only the header and
                                    // leaves the list unchanged.
                                    parts=result.trim().split("-",2);
                                    txt_head.setText(parts[0]);
                                    if(parts.length>1){
                                        orderItems = parts[1].trim().split(",");
                                        CoustomListAdaptor coustomListAdaptor = new CoustomListAdaptor(getActivity(), orderItems);
                                        last_orders.setAdapter(coustomListAdaptor);
                                    }
                                }else{
                                    txt_head.setText("No Records Available.");
                                }
                            }else{
                                // The balance text is split on single spaces, and tokens 10 and 11
                                // are shown as the balance. A response with fewer than 12 tokens
                                // throws here, and the outer catch shows the whole result as an
                                // alert.
                                String[] spt=result.trim().split(" ");
                                for(int i=0;i<spt.length;i++){
                                    Log.d(""+i,spt[i]);
                                }
                                if(type.equals("Balance")){
                                    txt_Result.setText(spt[10]+" "+spt[11]);
                                    // Chains a second request for the last orders using the LAST5
                                    // template. Its result comes back through a new UploadData and
                                    // the Orders branch above.
                                    processing("Orders", db.getWeb(DatabaseHandler.LAST5));
                                }
                            }
                        }else if(type.equals("Fund Request")){
                            // After showing the result, it sets the key to "newhome" and replaces
                            // this fragment with the carousel.
                            db.alert(result.trim());
                            NavigatioDrawerActivity.strs="newhome";
                            getFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.frame_container, new CarouselFragment())
                                    .commit();
                        }else if(type.equalsIgnoreCase("ChangePassword")&&(result.contains("success")||result.toLowerCase().contains("successfull"))){
                            db.alert("Please Configure Your New Web Pin...");
                            _Function.intentcall(getActivity(), Webpin.class, 1);
                            getActivity().finish();
                        }
                        else if(type.equals("Fund Transfer")){
                            if(type.equalsIgnoreCase("fund transfer")&&result.toLowerCase().contains("transferred")){
                                textconfirm.setText(result.trim());
                            }else{
                                textconfirm.setText(result.trim());
                                btn_set.setText("Back");
                                db.alert(result.trim());
                            }
                        }
                        else if(!type.equals("details")){
                            db.alert(result.trim());
                        }
                }
            }catch (Exception e){
                e.printStackTrace();
                db.alert(result.trim());
            }

        }
    }
    TextView txt_view;
    // Keeps its own groups list next to ArrayAdapter's storage; getCount and getItem read only
    // groups, and home()'s click handler indexes groups directly. Each cell shows the operator
    // name and either a logo or a colored code tile.
    public class OperatorAdapter extends ArrayAdapter<String> {
        private List<String> groups=new ArrayList<String>();
        private TextView lbl_name;
        private ImageView img_child;
        ImageLoader imgloader;
        int pos;
        /**
         * getView inflates cell_option1 itself, so the resource id given here is not used to build
         * cells.
         */
        public OperatorAdapter(Context context,int resource) {
            super(context,resource);
        }
        @Override
        public void add(String object){
            super.add(object);
            groups.add(object);
        }
        @Override
        public int getCount(){
            return groups.size();
        }
        @Override
        public String getItem(int index){
            return groups.get(index);
        }
        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            imgloader=ImageLoader.getInstance();
            this.pos=position;
            if (convertView == null) {
                convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_option1, parent, false);
            }
            String listItem =  getItem(position);
            lbl_name =(TextView)convertView.findViewById(R.id.lbl_name);
            img_child =(ImageView) convertView.findViewById(R.id.img_child);
            txt_view=(TextView)convertView.findViewById(R.id.myImageViewText);
            if (listItem.length()>7){
                lbl_name.setText(""+listItem.substring(0, 7)+"...");
            }else
                lbl_name.setText(""+listItem);
            lbl_name.setText(""+listItem);
            // Operators whose logo lookup returns "N/A" get a text tile showing their code on a
            // color drawn from the palette.
            if(db.getOpLogo(listItem)=="N/A"){
                txt_view.setVisibility(View.VISIBLE);
                img_child.setVisibility(View.GONE);
                txt_view.setText(db.getCode(listItem));
                txt_view.setBackgroundResource(R.drawable.shape);
                GradientDrawable g_draw = (GradientDrawable) txt_view.getBackground().getCurrent();
                // A new random color is picked on every bind, so a tile can change color when it
                // scrolls back into view.
                if (list.size() > 0)
                    g_draw.setColor(Color.parseColor(getRandomList(list)));
                // Eight zeros set the x and y radii of all four corners, so the tile is square.
                g_draw.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
            }
            else{
                txt_view.setVisibility(View.GONE);
                img_child.setVisibility(View.VISIBLE);
                // Picasso loads the logo URL into the image view asynchronously, on a white square
                // background.
                Picasso.with(getActivity()).load(db.getOpLogo(listItem)).into(img_child);
                img_child.setBackgroundResource(R.drawable.shape);
                GradientDrawable g_draw = (GradientDrawable) img_child.getBackground().getCurrent();
                g_draw.setColor(Color.parseColor("#ffffff"));
                g_draw.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
            }
            return convertView;
        }
    }
    // One generator for the whole fragment, shared by every getRandomList call.
    private Random random = new Random();
    // A mutable copy of the palette, passed to getRandomList by getView.
    List<String> list=new ArrayList<>(Arrays.asList(color));
    // nextInt(size) returns a value from 0 to size-1, so every entry can be chosen. getView checks
    // that the list is non-empty first because nextInt(0) throws IllegalArgumentException.
    public String getRandomList(List<String> list){
        return list.get(random.nextInt(list.size()));
    }
    // The button label works as a state machine. "Transfer to id" shows the confirmation panel,
    // "Confirm Transfer" sends the transfer and switches to "Back to Home", "Back to Home" opens
    // the carousel, and "Back" (set by onPostExecute on failure) resets the form. The three focus
    // listeners start an account lookup once enough of the form is filled.
    public void transfer(View view){
        mobilenumber=(EditText)rootView.findViewById(R.id.mobilenumber);
        fundtranfer=(EditText)rootView.findViewById(R.id.fundtranfer);
        fundtranferamt=(EditText)rootView.findViewById(R.id.fundtranferamt);
        Liner_mobilerow=(LinearLayout)rootView.findViewById(R.id.Liner_mobilerow);
        Liner_confirm=(LinearLayout)rootView.findViewById(R.id.Liner_confirm);
        btn_set=(Button)rootView.findViewById(R.id.btn_set);
        textconfirm=(TextView)rootView.findViewById(R.id.textconfirm);
        txt_name=(TextView)rootView.findViewById(R.id.txt_name);
        txt_rank=(TextView)rootView.findViewById(R.id.txt_rank);
        final Spinner selectwallet=(Spinner)rootView.findViewById(R.id.selectwallet);
        // Bound to the static WalletName, so a selected position indexes the matching entry in
        // Wallets.
        ArrayAdapter<String> searchSpinnerformat = new ArrayAdapter<String>(rootView.getContext(),android.R.layout.simple_spinner_item, WalletName);
        searchSpinnerformat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectwallet.setAdapter(searchSpinnerformat);
        // When the amount field gains focus while the mobile or the account id is still empty, the
        // missing value is looked up from the one entered. Losing focus repaints the parent row
        // white.
        fundtranferamt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    ((View)v.getParent()).setBackgroundColor(Color.rgb(255, 255, 255));

                }else{
                    if(mobilenumber.getText().toString().equals("")&&mobilenumber.getText().toString().length()<1||fundtranfer.getText().toString().equals("")&&fundtranfer.getText().toString().length()<1){
                        // The lookup URL appends the mobile number and account id without
                        // encoding.
                        url=db.getUrlCode()+"/get_accountid_by_mobile.php?un="+db.getWeb(DatabaseHandler.LONGCODE)+"&mobile="+mobilenumber.getText().toString()+"&account_id="+fundtranfer.getText().toString();
                        Log.d("URL",""+url);
                        processing("details",url);
                        // In mode "2" both fields stay locked while the lookup runs; only the
                        // failed-lookup paths in onPostExecute unlock them again.
                        mobilenumber.setEnabled(!db.getMode().equals("2"));
                        fundtranfer.setEnabled(!db.getMode().equals("2"));
                    }
                }
            }
        });
        // When the account id field gains focus after a mobile number was typed, the id is looked
        // up from that mobile.
        fundtranfer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    ((View)v.getParent()).setBackgroundColor(Color.rgb(255, 255, 255));

                }else{
                    if(!mobilenumber.getText().toString().equals("")&&mobilenumber.getText().toString().length()>0){
                        url=db.getUrlCode()+"/get_accountid_by_mobile.php?un="+db.getWeb(DatabaseHandler.LONGCODE)+"&mobile="+mobilenumber.getText().toString()+"&account_id="+fundtranfer.getText().toString();
                        Log.d("URL",""+url);
                        processing("details",url);
                        mobilenumber.setEnabled(!db.getMode().equals("2"));
                        fundtranfer.setEnabled(!db.getMode().equals("2"));
                    }
                }
            }
        });
        // When the mobile field gains focus while an account id is filled, the mobile is looked up
        // for that id.
        mobilenumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    ((View)v.getParent()).setBackgroundColor(Color.rgb(255, 255, 255));

                }else{
                    if(!fundtranfer.getText().toString().equals("")&&fundtranfer.getText().toString().length()>0){
                        url=db.getUrlCode()+"/get_accountid_by_mobile.php?un="+db.getWeb(DatabaseHandler.LONGCODE)+"&mobile="+mobilenumber.getText().toString()+"&account_id="+fundtranfer.getText().toString();
                        Log.d("URL",""+url);
                        processing("details",url);
                        mobilenumber.setEnabled(!db.getMode().equals("2"));
                        fundtranfer.setEnabled(!db.getMode().equals("2"));
                    }
                }
            }
        });
        btn_set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requires an account id, an amount and a wallet. getSelectedItemPosition is -1
                // when the spinner is empty, so an empty wallet list fails this check.
                if((fundtranfer.getText().toString().length()>0&&fundtranferamt.getText().toString().length()>0&&selectwallet.getSelectedItemPosition()>=0)){
                    // The comparison ignores case, so the label "Transfer to ID" that the Back
                    // branch sets still matches.
                    if(btn_set.getText().toString().equalsIgnoreCase("Transfer to id")){
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(btn_set.getApplicationWindowToken(), 0);
                        Liner_mobilerow.setVisibility(View.GONE);
                        Liner_confirm.setVisibility(View.VISIBLE);
                        btn_set.setText("Confirm Transfer");
                        textconfirm.setText("Amount: "+fundtranferamt.getText().toString()+" INR Transfer to Id: "+fundtranfer.getText().toString());
                    }else if(btn_set.getText().toString().equalsIgnoreCase("Confirm Transfer")){
                        // Fills the FUND_TRANSFER template: #MOBILE# gets the account id field,
                        // #AMOUNT# the amount, and #WALLETCODE# index 2 of the chosen wallet. With
                        // id 1001, amount 50 and code W1, each placeholder becomes exactly that
                        // text.
                        processing("Fund Transfer", db.getWeb(DatabaseHandler.FUND_TRANSFER).replace("#MOBILE#", fundtranfer.getText().toString()).replace("#AMOUNT#", fundtranferamt.getText().toString()).replace("#WALLETCODE#",Wallets.get(selectwallet.getSelectedItemPosition()).get(2)));
                        // The label changes before the result arrives; onPostExecute may replace
                        // it with "Back".
                        btn_set.setText("Back to Home");
                    }else if(btn_set.getText().equals("Back to Home")){
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.frame_container, new CarouselFragment())
                                .commit();
                    }else if(btn_set.getText().equals("Back")){
                        // Shows the entry row again and clears all three inputs so the next
                        // transfer starts empty.
                        Liner_mobilerow.setVisibility(View.VISIBLE);
                        Liner_confirm.setVisibility(View.GONE);
                        mobilenumber.setText("");
                        fundtranfer.setText("");
                        fundtranferamt.setText("");
                        btn_set.setText("Transfer to ID");
                    }
                }else{
                    db.alert("Please Fill All fields");
                }
            }
        });

    }
    // Fills a bank spinner from db.getFundRequest() and a wallet spinner from WalletName. With no
    // banks, the form is hidden and an error text is shown. Any exception during setup sets the
    // key to "newhome" and returns to the carousel.
    public void request(View view){
        try{
            Spinner mSpinner = (Spinner)rootView.findViewById(R.id.requestspinner);
            ArrayAdapter<String> searchSpinnerformat = new ArrayAdapter<String>(rootView.getContext(),android.R.layout.simple_spinner_item, db.getFundRequest());
            searchSpinnerformat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            final Spinner selectwallet=(Spinner)rootView.findViewById(R.id.selectwallet);
            ArrayAdapter<String> searchSpinnerformat1 = new ArrayAdapter<String>(rootView.getContext(),android.R.layout.simple_spinner_item, WalletName);
            searchSpinnerformat1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selectwallet.setAdapter(searchSpinnerformat1);
            if(db.getFundRequest().length>0){
                mSpinner.setAdapter(searchSpinnerformat);
            }else{
                rootView.findViewById(R.id.scroll_containt).setVisibility(View.GONE);
                TextView errortxt=(TextView)rootView.findViewById(R.id.errortext);
                errortxt.setVisibility(View.VISIBLE);
                errortxt.setText("Admin not provide any bank details.");
            }
            final Button btn_set=(Button) rootView.findViewById(R.id.btn_set);
            btn_set.setText("Request");
            btn_set.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A position of -1 means no wallet could be selected, which happens when the
                    // wallet list is empty.
                    if(selectwallet.getSelectedItemPosition()<0){
                        alert("Please Fill All fields", false);
                    }else if(((EditText)rootView.findViewById(R.id.requestamt)).getText().toString().length()>0){
                        Spinner mSpinner = (Spinner)rootView.findViewById(R.id.requestspinner);
                        // The spinner shows bank names, and the template needs the matching code,
                        // so the name is mapped back through the database.
                        String bankCode=db.getBankCodeByName(mSpinner.getSelectedItem().toString());
                        // Fills #BANKCODE#, #AMOUNT# and #WALLETCODE# in the FUND_REQUEST
                        // template, then sends it as a "Fund Request", whose result returns to the
                        // carousel.
                        processing("Fund Request", db.getWeb(DatabaseHandler.FUND_REQUEST).replace("#BANKCODE#", bankCode).replace("#AMOUNT#",((EditText)rootView.findViewById(R.id.requestamt)).getText().toString()).replace("#WALLETCODE#",Wallets.get(selectwallet.getSelectedItemPosition()).get(2)));
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(btn_set.getApplicationWindowToken(), 0);
                    }else{
                        alert("Please Enter Amount", false);
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
            NavigatioDrawerActivity.strs="newhome";
            getActivity().getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_container, new CarouselFragment())
                    .commit();
        }
    }
    // Puts the entered transaction id into the #TXNID# placeholder of the COMPLAINT template and
    // sends it as "Recharge Help", a type whose form UploadData hides during processing.
    public void complain(View view){
        final Button btn_set=(Button)rootView.findViewById(R.id.btn_set);
        btn_set.setText("Send");
        btn_set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(((EditText)rootView.findViewById(R.id.transactionid)).getText().toString().length()>0){
                    processing("Recharge Help", db.getWeb(DatabaseHandler.COMPLAINT).replace("#TXNID#",((EditText)rootView.findViewById(R.id.transactionid)).getText().toString()));
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(btn_set.getApplicationWindowToken(), 0);
                }else{
                    alert("Please Enter Transaction Id", false);
                }
            }
        });
    }
    // Shows the operator type's name and icon from the static fields of NavigatioDrawerActivity,
    // fills the grid with that type's operators and animates the cells in. Tapping an operator
    // opens the recharge screen.
    public void home(View view){
        Log.d("chk","enter home");
        TextView icon=(TextView)rootView.findViewById(R.id.icon);
        TextView name=(TextView) rootView.findViewById(R.id.name);
        name.setText(NavigatioDrawerActivity.optypename);
        icon.setTypeface(db.fontAwesomeFont);
        icon.setText(NavigatioDrawerActivity.optypeicon);
        optype=NavigatioDrawerActivity.optype;
        grid_op=(GridView)rootView.findViewById(R.id.grid_op);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.grid_item_anim);
        // The two 0.2 values delay each column and each row by a fifth of the animation's
        // duration, so cells appear in a staggered wave.
        GridLayoutAnimationController controller = new GridLayoutAnimationController(animation, .2f, .2f);
        grid_op.setLayoutAnimation(controller);
        operatorAdapter=new OperatorAdapter(getActivity(),R.id.grid_op);
        grid_op.setAdapter(operatorAdapter);
        for(int j=0;j<db.getOperator(""+optype).length;j++){
            operatorAdapter.add(""+db.getOperator(""+optype)[j]);
        }
        grid_op.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Passes the tapped position, the operator name and its logo lookup, plus the
                // current type and type name, to the recharge fragment.
                Bundle bundle = new Bundle();
                bundle.putInt("pos", position);
                bundle.putString("otpname", ""+operatorAdapter.groups.get(position));
                bundle.putString("otpurl", ""+db.getOpLogo(""+operatorAdapter.groups.get(position)));
                bundle.putString("otptype", NavigatioDrawerActivity.optype);
                bundle.putString("otptypename",NavigatioDrawerActivity.optypename);
                RechargeActivityFragment rechargeFragment=new RechargeActivityFragment();
                rechargeFragment.setArguments(bundle);
                FragmentTransaction fragmentTran=getActivity().getFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.card_flip_right_in, R.anim.card_flip_right_out,
                        R.anim.card_flip_left_in, R.anim.card_flip_left_out);
                fragmentTran.replace(R.id.frame_container, rechargeFragment);
                // Adding to the back stack lets Back return to this operator grid.
                fragmentTran.addToBackStack(null);
                fragmentTran.commit();
            }

        });
    }


    // The new pin must equal the retyped pin and must not be empty. The old password must match
    // the stored web_pin[1]. Only then is the PASS template filled (#OLDP#, #NEWP#) and sent as
    // "ChangePassword"; its success is handled in onPostExecute.
    public void changePassword(View view){
        final EditText oldPass =(EditText) rootView.findViewById(R.id.txt_oldpasswd);
        final EditText newpin =(EditText) rootView.findViewById(R.id.txt_newpasswd);
        final EditText retypepin =(EditText) rootView.findViewById(R.id.txt_confirmpasswd);
        final Button btn_proceed =(Button) rootView.findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                String[] web_pin=db.getWeb_pin();
                if(newpin.getText().toString().equals(retypepin.getText().toString())&&!newpin.getText().toString().equals("")){
                    if((oldPass.getText()!=null&&oldPass.getText().toString().equals(web_pin[1]))){
                        if(oldPass.getText()!=null&&oldPass.getText().toString().equals(web_pin[1])&&newpin.getText().toString().equals(retypepin.getText().toString())){
                            url=db.getWeb(DatabaseHandler.PASS).replace("#OLDP#", ""+oldPass.getText()).replace("#NEWP#", ""+newpin.getText());
                            type="ChangePassword";
                            processing(type, url);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(btn_proceed.getApplicationWindowToken(), 0);
                            btn_proceed.setTag("Please Wait...");
                        }
                    }else{
                        alert("Please Enter Correct Old Password", false);
                    }
                }else{
                    alert("Retype same password", false);
                }
            }
        });
    }

    // Pre-checks the GPRS button when the stored mode is "2", and SMS otherwise. Saving GPRS needs
    // a stored web id; without one, the user is sent to Webpin and this activity is finished,
    // since the network path signs requests with that id.
    public void mode(View view){
        Button btn_set=(Button)rootView.findViewById(R.id.btn_set);
        RadioButton rb=(RadioButton)rootView.findViewById(R.id.sms);
        rb=(db.getMode().equals("2")?(RadioButton)rootView.findViewById(R.id.gprs):rb);
        rb.setChecked(true);
        btn_set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RadioGroup radioGroup  = (RadioGroup)rootView.findViewById(R.id.radiogroup);
                // getCheckedRadioButtonId returns -1 when nothing is checked, which matches
                // neither case, so nothing is saved.
                int selectedId= 0;
                try {
                    selectedId = radioGroup.getCheckedRadioButtonId();
                } catch (Exception e) {
                }

                switch(selectedId){
                    case R.id.sms:
                        db.setMode("1");
                        alert("SMS mode", true);
                        break;
                    case R.id.gprs:
                        String[] web_pin=db.getWeb_pin();
                        if(web_pin[0].equals("")) {
                            alert("Web Id & Password not set", false);
                            startActivity(new Intent(getActivity(), Webpin.class));
                            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            getActivity().finish();
                        }else{
                            db.setMode("2");
                            alert("GPRS mode", true);
                        }
                        break;
                }
            }
        });

    }
    // Builds one radio button per stored number, with ids 1 to n. For example, three numbers get
    // ids 1, 2 and 3, and db.getVmnId() names which one to pre-check. Saving stores the checked id
    // as a string through setVmn.
    public void vmn(View view){
        final RadioGroup  radioGroup  = (RadioGroup)rootView.findViewById(R.id.vmnradiogroup);
        String[] vmn=db.getVmns();
        radioGroup.removeAllViews();
        for (int i = 0; vmn!=null&&i < vmn.length; i++) {
            RadioButton rb=new RadioButton(rootView.getContext());
            // The ids start at 1, so the stored value is the one-based position of the number in
            // db.getVmns().
            rb.setId(i+1);
            rb.setText(vmn[i]);
            rb.setTextColor(Color.parseColor("#000000"));
            radioGroup.addView(rb);
        }
        RadioButton rb=(RadioButton)rootView.findViewById(db.getVmnId());
        rb.setChecked(true);
        Button btn_set=(Button)rootView.findViewById(R.id.btn_set);
        btn_set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int selectedId=0;
                // Stops at the first child whose id equals the checked id. If none matches, the
                // code after the loop stores the raw checked id, which is -1 when nothing is
                // checked.
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    selectedId= radioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = ((RadioButton) radioGroup.getChildAt(i));
                    if (radioButton.getId() == (selectedId)) {
                        alert("Vmn changed...", true);
                        db.setVmn(selectedId+"");
                        return;
                    }
                }
                try {
                    selectedId = radioGroup.getCheckedRadioButtonId();
                } catch (Exception e) {
                    alert("Please retry...", false);
                }
                alert("Vmn changed...", true);
                db.setVmn(selectedId+"");
            }
        });
    }

    // Sends the Balance request as soon as the screen is built; its handler then chains the Orders
    // request. The two buttons replace this fragment with new instances whose constructor sets the
    // key to "request" or "transfer".
    public void balance(View view){
        processing("Balance", db.getWeb(DatabaseHandler.BALANCE));
        Button btn_request=(Button)rootView.findViewById(R.id.btn_request);
        btn_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_container, new MainActivity1Fragment("request"))
                        .commit();
            }
        });

        Button btn_transfer=(Button)rootView.findViewById(R.id.btn_transfer);
        btn_transfer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_container, new MainActivity1Fragment("transfer"))
                        .commit();
            }
        });
    }

    // Each of the three dots moves 40 pixels up and back for as long as it runs. Each leg takes
    // 300 ms, REVERSE mode plays the way back, and the start delays of 0, 100 and 200 ms stagger
    // the dots into a wave. The X translation is held at 0. The animators run until onPostExecute
    // cancels them.
    public void waveAnimation(){
        waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvOne, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40));
        waveOneAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        waveOneAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        waveOneAnimator.setDuration(300);
        waveOneAnimator.start();

        waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvTwo, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40));
        waveTwoAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        waveTwoAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        waveTwoAnimator.setDuration(300);
        waveTwoAnimator.setStartDelay(100);
        waveTwoAnimator.start();

        waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvThree, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40));
        waveThreeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        waveThreeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        waveThreeAnimator.setDuration(300);
        waveThreeAnimator.setStartDelay(200);
        waveThreeAnimator.start();
    }
    // Keeps the message in alertstring and passes the flag through to db.customToast; in this
    // file, true accompanies confirmations and false accompanies errors.
    public void alert(String alert,boolean type){
        alertstring=alert;
        db.customToast(alertstring,type);
    }


    // Downloads the wallet list, parses each ROW element into Wallets and WalletName, and then
    // builds the waiting transfer or request screen. It appends without clearing, and onCreateView
    // starts it only while Wallets is empty.
    public class GetWallets extends AsyncTask<Void, String, String> {
        public GetWallets(){
        }
        @Override
        protected String doInBackground(Void... params) {
            data=InternetText.getText("http://wallet-service.example/get_wallets.php");
            return data;
        }
        @Override
        protected void onPostExecute(String result) {
            // On the connection message, the lists stay empty, but the screen below is still
            // built, with an empty wallet spinner.
            if(data!="Check Internet Connection...") {
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(data);
                NodeList nl = doc.getElementsByTagName("ROW");
                Log.d("", "" + nl.getLength());
                for (int i = 0; i < nl.getLength(); i++) {
                    List<String> codes = new ArrayList<String>();
                    Element e = (Element) nl.item(i);
                    // The order of these adds fixes the index meaning that the transfer and
                    // request code rely on: 0 is the id, 1 the name and 2 the code.
                    codes.add(parser.getValue(e, "WALLET_ID"));
                    codes.add(parser.getValue(e, "WALLET_NAME"));
                    codes.add(parser.getValue(e, "WALLET_CODE"));
                    Wallets.add(codes);
                    WalletName.add(parser.getValue(e, "WALLET_NAME"));
                }
            }

            // Any key other than "transfer" leads to the request screen.
            if(NavigatioDrawerActivity.strs.equals("transfer")){
                transfer(null);
            }else{
                request(null);
            }

        }
    }

}
