/*
 * Runs the app's main screen: a toolbar heading, a navigation drawer whose menu swaps fragments
 * into frame_container, and a drawer header showing a logo and a welcome line. The static strs
 * field records which screen is showing, and onBackPressed reads it to step back from forms to
 * lists to the home carousel, exiting only on a second Back within three seconds at home. On
 * creation the logo is decoded from Base64 text held by DatabaseHandler, and a background
 * UploadData task looks up the account name for the header. Drawer items either replace the
 * fragment, log out, or start another activity.
 */
package com.calvalin.wallet;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings("deprecation")
public class NavigatioDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Screen key that onBackPressed switches on; values it matches are "newhome", "home",
     * "utilityoperator_form" and "rechageFragment", and any other value, including the empty start
     * value, falls back to the carousel.
     */
    public static String strs = "";
    Fragment fragment = null;
    DrawerLayout drawer;
    TextView txt_name;
    NavigationView navigationView;
   DatabaseHandler db;
    /**
     * Toolbar title view, set to the chosen menu item's title on each navigation.
     */
    public static TextView txt_heading;
    public static String optype,optypeicon,optypename;
    ImageView ewallet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigatio_drawer);
        db=new DatabaseHandler(NavigatioDrawerActivity.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_heading= (TextView) toolbar.findViewById(R.id.heading);
        ewallet= (ImageView) toolbar.findViewById(R.id.ewallet);

        ewallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu item 0 is taken as the e-wallet entry, so tapping the toolbar icon acts
                // like choosing that drawer item, except that the drawer is not closed here.
                navigationView.setCheckedItem(R.id.ewallet);
                txt_heading.setText(navigationView.getMenu().getItem(0).getTitle());
                getFragmentManager().beginTransaction().replace(R.id.frame_container,new MainActivity1Fragment("balance")).commit();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Hides the soft keyboard when the drawer opens, so a keyboard left open by a form in the
        // fragment does not stay over the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){
            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(drawerView.getApplicationWindowToken(), 0);
            }
        };
        drawer.setDrawerListener(toggle);
        // Called after the listener is set so the toolbar icon matches the drawer's current open
        // or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerview = navigationView.getHeaderView(0);

        ImageView logo=(ImageView) headerview.findViewById(R.id.Logo);
        txt_name= (TextView) headerview.findViewById(R.id.name);

        String strurl = db.getLogo();
        // The logo is kept as Base64 text; NO_WRAP decodes it into raw image bytes for
        // BitmapFactory.
        byte[] decodedString = Base64.decode(strurl, Base64.NO_WRAP);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        logo.setImageDrawable(new BitmapDrawable(getResources(), decodedByte));

        // Runs after txt_name is bound, because onPostExecute writes the welcome line into it.
        new UploadData().execute();
        navigationView.setItemIconTintList(null);
        // Only on a fresh start; after recreation the fragment manager restores the fragment that
        // was showing, so the carousel is not added on top of it.
        if (savedInstanceState == null) {
            strs = "newhome";
            // Menu item 1 is treated as the recharge entry, both here and in the fallback branch
            // of onBackPressed.
            navigationView.setCheckedItem(R.id.rechargenow);
            txt_heading.setText(navigationView.getMenu().getItem(1).getTitle());
            getFragmentManager().beginTransaction().replace(R.id.frame_container, new CarouselFragment()).commit();
        }

    }



    /**
     * Back-to-exit flag, true for three seconds after the first Back on the home screen.
     */
    private Boolean exit = false;

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Example trace: from "rechageFragment", Back shows the "home" fragment; the next Back
            // shows the carousel as "newhome"; the next shows a toast and arms exit; one more
            // within 3000 ms finishes the activity.
            if (strs.equals("newhome")) {
                if (exit) {
                    finish();
                } else {
                    db.customToast("Press Back again to Exit.", false);
                    exit = true;
                    // The handler runs on the thread that called onBackPressed, and clears the
                    // flag after 3 * 1000 ms, so a later single Back only shows the toast again.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            exit = false;
                        }
                    }, 3 * 1000);
                }

            }
            else if(strs.equals("utilityoperator_form")){
                strs="utilityoperator";
                getFragmentManager().beginTransaction().replace(R.id.frame_container,new FragmentUtilityRecharges()).commit();
            }
            else if (strs.equals("home")) {
                strs = "newhome";
                getFragmentManager().beginTransaction().replace(R.id.frame_container, new CarouselFragment()).commit();
            }
            else if(strs.equals("rechageFragment")){
                strs = "home";
                getFragmentManager().beginTransaction().replace(R.id.frame_container, new MainActivity1Fragment("home")).commit();
            }
            else {
                // Resets checked item and heading as onCreate does, since the previous screen may
                // have changed both.
                strs = "newhome";
                navigationView.setCheckedItem(R.id.rechargenow);
                txt_heading.setText(navigationView.getMenu().getItem(1).getTitle());
                getFragmentManager().beginTransaction().replace(R.id.frame_container, new CarouselFragment()).commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigatio_drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The heading is set before the branch, so every item, including logout and the DMT
        // service, updates it first.
        txt_heading.setText(item.getTitle());

        // Several entries share MainActivity1Fragment and differ only by the mode string passed
        // in, such as "balance", "transfer" or "vmn".
        if (id == R.id.ewallet) {
           fragment = new MainActivity1Fragment("balance");
        }
        else if (id == R.id.rechargenow) {
           // Only this item resets strs here; other items leave the key as it was.
           strs="newhome";
           fragment = new CarouselFragment();
        }

        else if (id == R.id.utilityrecharge) {
            fragment = new FragmentUtilityRecharges();
        }

        else if (id == R.id.fundtransfer) {
            fragment = new MainActivity1Fragment("transfer");
        }
        else if (id == R.id.fundrequest) {
            fragment = new MainActivity1Fragment("request");
        }
        else if (id == R.id.bankdetails) {
           fragment = new BankDetailFragment();

        }
        else if (id == R.id.walletstatment) {
            fragment = new WalletStatement();
        }
        else if (id == R.id.webid) {
            fragment = new WebpinFragment();
        }
        else if (id == R.id.registration) {
            fragment = new RegisterFragment();
        }
        else if (id == R.id.changepassword) {
            fragment = new MainActivity1Fragment("changePassword");
        }
        else if (id == R.id.changeapppin) {
            fragment = new ApplicationpinFragment();
        }
        else if (id == R.id.mode) {
            fragment = new MainActivity1Fragment("mode");
        }
        else if (id == R.id.vmn) {
            fragment = new MainActivity1Fragment("vmn");
        }
        else if (id == R.id.help) {
            fragment = new HelpFragment();
        }
        else if (id == R.id.logout) {
            // Clears the stored login through db.logout, then opens Webpin and finishes so Back
            // cannot return to this screen.
            db.logout();
            Intent logout = new Intent(NavigatioDrawerActivity.this, Webpin.class);
            startActivity(logout);
            finish();
        }
        else if (id == R.id.dmtservice) {

            // Opens DMTActivity with type "SERVICES" and returns at once, so the drawer stays open
            // and the fragment is not replaced.
            Intent ll = new Intent(getApplicationContext(), DMTActivity.class);
            ll.putExtra("type","SERVICES");
            startActivity(ll);
            return true;
        }

        // The fragment field keeps its last value between selections, so it is null only until the
        // first item that sets it.
        if (fragment != null) {
            getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
        // The drawer closes after the fragment commit is queued, for every item that reaches this
        // point.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void alert(String msg) {
        db.customToast(msg, false);
    }


    /**
     * Fetches the account name for the drawer header. doInBackground returns null without a
     * request when no web pin is stored or the mode is not "2"; otherwise it returns the server
     * reply, and chk tells onPostExecute whether to parse it.
     */
    private class UploadData extends AsyncTask<String, Void, String> {


        String[] webPin;
        boolean chk=false;
        String data;
        String url;
        Context context;

        @Override
        protected String doInBackground(String... urls) {

          webPin = db.getWeb_pin();
            if (webPin[0].equals("") || !(db.getMode().equals("2"))) {
                chk=false;
                return null;
            } else {
                // Request URL built from the stored base address, the LONGCODE user name and the
                // web pin as account_id, with the mobile parameter left empty.
                url = db.getUrlCode() + "/get_accountid_by_mobile.php?un="+db.getWeb(DatabaseHandler.LONGCODE)+"&mobile=&account_id=" + webPin[0];
                data = InternetText.getText(url);
                if (data == "Check Internet Connection...") {
                    data = "Check Internet Connection or Set sms mode...";
                    chk=false;
                } else {
                    chk=true;
                }
                return data;
            }
        }

        @Override
        protected void onPostExecute(String data) {
            //this method will be running on UI thread

            try {
                if (chk) {
                    XMLParser parser = new XMLParser();
                    Document doc = parser.getDomElement(data); // getting DOM element
                    String status = "";
                    // Each XMLDATA element overwrites status with its NAME, so the last element
                    // wins; an empty name leaves the header text unchanged.
                    NodeList nl = doc.getElementsByTagName("XMLDATA");
                    if (nl.getLength() > 0) {
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e = (Element) nl.item(i);
                            status = parser.getValue(e, "NAME");


                        }

                        if (status.length() > 0) {

                            txt_name.setText("welcome" + "\n" + status.trim());


                        }
                    } else {
                        // With no XMLDATA element, or when no request was made, the header shows
                        // the web pin instead of a name.
                        txt_name.setText("welcome" + "\n" + webPin[0]);
                    }
                }
                else
                {
                    txt_name.setText("welcome" + "\n" + webPin[0]);
                }
            } catch (Exception e) {
                // Any parse or lookup error is only printed, leaving the header text as it was.
                e.printStackTrace();
            }
        }



    }



}
