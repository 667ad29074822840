/*
 * Shows the privacy policy in a WebView, with a progress bar while the page loads and a back
 * button that closes the screen. onCreate attaches webClient before calling loadWebPage, so the
 * very first load already drives the progress bar. LanguageInfo decides which policy page is
 * requested.
 */
package com.talneto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talneto.entity.LanguageInfo;
import com.renlavel.main.entity.ToastUtils;
import com.xvrview.R;

public class AcPrivacy extends Activity implements View.OnClickListener{
    private WebView webView;
    private ProgressBar progressBar;
    LanguageInfo languageInfo;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_privacy);
        languageInfo=new LanguageInfo(getApplicationContext());
        findViewById(R.id.back_register).setOnClickListener(this);
        progressBar=(ProgressBar)findViewById(R.id.pro_pb);
        webView= (WebView) findViewById(R.id.web_protocol);
        webView.setWebViewClient(webClient);
        loadWebPage();
    }
    @SuppressLint("SetJavaScriptEnabled")
    void loadWebPage(){
        // Starts at 200 percent zoom. Wide viewport with overview mode lets the page lay out at
        // its own width and then fit the screen, and the zoom settings let the user adjust it.
        webView.setInitialScale(200);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        String device_server_ip = "";

        // A non-empty device_server_ip is loaded as given; otherwise the isDe and isZh checks
        // choose the page for the device language.
        if(!TextUtils.isEmpty(device_server_ip)){
            webView.loadUrl(device_server_ip);
        }else{
            if(languageInfo.isDe()){
                webView.loadUrl("http://www.vendor-one.example/privacy/de/index.html");
            }else if(languageInfo.isZh()) {
                webView.loadUrl("http://vendor-two.example/appdoc/app/cn/privacy_ts.html");
            }else{
                webView.loadUrl("http://vendor-two.example/appdoc/app/cn/privacy_ts.html");
            }
        }
    }
    WebViewClient webClient =new WebViewClient(){
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            progressBar.setVisibility(View.GONE);
        }
        // The bar is shown whenever a page starts loading and hidden again when it finishes or
        // fails.
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            progressBar.setVisibility(View.VISIBLE);
        }
        // Hides the bar and shows a toast with the load-error text.
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            progressBar.setVisibility(View.GONE);
            ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.webview_load_error));
        }
    };
    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so any other id is ignored.
        switch (view.getId()){
            case R.id.back_register:
                finish();
                break;
        }
    }
}
