/*
 * Opens a WebView that logs in to a web portal by POSTing stored credentials, then keeps browsing
 * inside the view. The user name and password come from the stored web PIN, and the keyword comes
 * from the stored long code; all are form-encoded and sent with loginfor=DMT. The Back key and the
 * action-bar home button both clear all cookies and return to NavigatioDrawerActivity with
 * CLEAR_TOP, so the next visit starts a fresh login.
 */
package com.calvalin.wallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DMTActivity extends AppCompatActivity {

    DatabaseHandler db;

    WebView webview;
    final int SELECT_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmt);

        db = new DatabaseHandler(DMTActivity.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webview = (WebView) findViewById(R.id.webview);
        // Enables JavaScript, script-opened windows and DOM storage for the portal pages, and fits
        // wide pages to the screen with zoom turned off.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setDomStorageEnabled(true);
        // This plain client keeps navigation inside the view until the custom client below
        // replaces it.
        webview.setWebViewClient(new WebViewClient());
        if(!db.isInternetConnection()){
            Toast.makeText(DMTActivity.this,"Check Internet Connection",Toast.LENGTH_SHORT).show();
            // Returning here skips the custom client below, so when the device is offline the
            // plain WebViewClient stays in place.
            return;
        }else{
            String[] web_pin = db.getWeb_pin();
            String[] longcode = db.getLongcode();
            String mname = web_pin[0];String pass = web_pin[1];String idpLoginId = longcode[0];

            try {
                // URLEncoder uses form encoding, so a password such as "a b&c" is sent as
                // "a+b%26c" and cannot break the field list.
                String postData = "MUserName=" + URLEncoder.encode( mname, "UTF-8" ) + "&" +"MPassword=" + URLEncoder.encode(pass, "UTF-8") + "&" +"keyword=" + URLEncoder.encode(idpLoginId, "UTF-8")+"&loginfor="+"DMT";
                webview.postUrl("https://portal.example/login_for_webview.php", postData.getBytes());
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                e.printStackTrace();
            }
        }
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }
            // for all other links, and stay within the webview
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the device is offline, the view is hidden and false is returned, which
                // hands the URL back to WebView.
                if(!db.isInternetConnection())
                {
                    webview.setVisibility(view.GONE);
                    Toast.makeText(DMTActivity.this,"Please Check Internet connection",Toast.LENGTH_SHORT).show();
                    return false;
                }else{
                    // load all the links within webpage
                    view.loadUrl(url);
                }
                // Returning true tells WebView the app has already handled the link with loadUrl.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, final String url)
            {
                super.onPageFinished(view, url);
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // createInstance is called before CookieManager is used so that older API levels have a
        // sync manager; clearing all cookies drops the portal session.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        Intent i =new Intent(getApplicationContext(), NavigatioDrawerActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){

            // The home button repeats the Back path, so both exits clear the session in the same
            // way.
            case android.R.id.home:
                CookieSyncManager.createInstance(getApplicationContext());
                CookieManager cm = CookieManager.getInstance();
                cm.removeAllCookie();
                Intent i =new Intent(getApplicationContext(), NavigatioDrawerActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
