/*
 * Shows a web page in a WebView inside the fragment. newInstance stores the URL and toolbar header
 * under "web_page_url" and "web_page_header", onCreate reads them back with defaults, and
 * setupWebView, called when the content view is inflated, installs a client that drives the
 * progress dialog and hands e-mail addresses to an external app. It also enables JavaScript and
 * DOM storage, loads the URL and makes the Back key walk the page history.
 */
package com.pelvobex.cardslib.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvobex.cardslib.R;

public class WebViewFragment extends BaseFragment {

    /**
     * Stays empty when the fragment has no arguments; with arguments but no URL, onCreate also
     * falls back to an empty string.
     */
    private String url = "";
    private String header = "";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragment newInstance(String url, String header) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("web_page_url", url);
        args.putString("web_page_header", header);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenTrackingTag() {
        return null;
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("web_page_url","");
            // This default header is used only when arguments exist but hold no header.
            header = getArguments().getString("web_page_header","Privacy Policy and Terms of Service");
        }
    }

    @Override
    protected String getToolbarTitle() {
        return header;
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.fragment_web_view, viewGroup, false);
        setupWebView(view);
        return view;

    }

    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void setupWebView(View view){
        WebView webView = (WebView) view.findViewById(R.id.webAgreements);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(isValidEmail(url) || isValidEmail(url.replace("mailto:","").trim())){
                    view.stopLoading();
                    if(isValidEmail(url))
                        url = "mailto:" + url;
                    else if(!isValidEmail(url.replace("mailto:","")))
                    {
                        url = "mailto:";
                    }
                    // The address opens through an ACTION_VIEW chooser titled "E-mail"; returning
                    // true tells the WebView the link was handled, while false lets it load any
                    // other URL itself.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse(url));
                    startActivity(Intent.createChooser(sendIntent, "E-mail"));
                    return true;
                }
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                // getProgress runs from 0 to 100; each loaded resource shows the dialog while
                // progress is 50 or below and hides it above that, so the spinner can be shown
                // again between onPageStarted and onPageFinished.
                if(view.getProgress() > 50){
                    hideProgressDialog();
                }else {
                    showProgressDialog();
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressDialog();
            }
        });
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // An HTTPS page may not load HTTP subresources; this setter needs API level 21 or later.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.loadUrl(url);
        webView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only key-down of Back is handled: with history the WebView steps back and the
                // event is consumed; otherwise false lets the activity handle Back.
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    WebView webView = (WebView) v;
                    switch(keyCode)
                    {
                        case KeyEvent.KEYCODE_BACK:
                            if(webView.canGoBack())
                            {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
    }
}
