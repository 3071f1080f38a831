/*
 * Shows one web page in a WebView under a given title. newInstance stores the URL and title as
 * arguments, onCreate copies them into fields, and createContentView builds the WebView, whose
 * client switches the screen between loading and plain states and hands email links to an outside
 * app. The back key walks the WebView's history before the screen handles it.
 */
package com.pelvobex.lib.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;

public class WebViewFragment extends BaseFragment {

    private String url = "";
    private String header = "";

    /**
     * Both keys are always written, so the defaults in onCreate apply only when a null value is
     * passed.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            url = getArguments().getString("web_page_url", "");
            // The title falls back to a fixed privacy and terms string when no header value is
            // present.
            header = getArguments().getString("web_page_header", "Privacy Policy and Terms of Service");
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(AppResources.LayoutIds.fragmentWebView, container, false);

        initWebView(view);

        // Tints the navigation icon of the toolbar from BaseFragment, which must already have an
        // icon for this call to work.
        toolbar.getNavigationIcon().setColorFilter(ResourceUtils.getColor(AppResources.Colors.toolbarIconTint), PorterDuff.Mode.SRC_ATOP);

        return view;
    }

    @Override
    protected boolean isRootScreen() {
        return false;
    }

    public boolean isEmailAddress(CharSequence input) {
        return !TextUtils.isEmpty(input) && Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }

    private void initWebView(View view) {
        WebView webView = (WebView) view.findViewById(AppResources.ViewIds.webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Clears the loading state on error so it is not left showing.
                postPlainEvent();
            }

             @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                 String fixedMailto = url.replace("mailto:", "");

                 final String email = fixedMailto.trim();

                 if (isEmailAddress(url) || isEmailAddress(email)) {
                     // Stops the WebView's navigation and sends the address to a chooser titled
                     // E-mail; returning true tells the WebView the URL is handled here.
                     view.stopLoading();

                     // a plain address gets the scheme, a valid mailto link is kept as it is
                     String mailTo = url;
                     if (!isEmailAddress(url)) {
                         if (!isEmailAddress(fixedMailto)) {
                             mailTo = "mailto:";
                         }
                     } else {
                         mailTo = "mailto:" + mailTo;
                     }

                     Intent intent = new Intent(Intent.ACTION_VIEW);
                     intent.setData(Uri.parse(mailTo));
                     startActivity(Intent.createChooser(intent, "E-mail"));
                     return true;
                 }

                 // Any other URL returns false and loads in the WebView.
                 return false;
             }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                // Each subresource load checks overall progress: above 50 the plain state is
                // shown, otherwise the loading state, so 40 keeps loading and 60 clears it.
                int p = view.getProgress();

                if (p > 50){
                    postPlainEvent();
                } else {
                    postEmptyScreenEvent();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                super.onPageStarted(view, url, icon);

                // Every new page puts the screen back into its loading state, and onPageFinished
                // below clears it.
                postEmptyScreenEvent();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                postPlainEvent();
            }

        });
        // The client and settings are applied before loadUrl so the first load already uses them;
        // mixed content is never allowed, so an HTTPS page will not load HTTP subresources.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.loadUrl(url);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only key-down is handled: back goes to the previous page and consumes the event
                // while history exists; otherwise false lets the back press reach the fragment's
                // host.
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    WebView webView = (WebView) v;

                    switch( keyCode )
                    {
                        case KeyEvent.KEYCODE_BACK:
                            if( webView.canGoBack() )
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

    @Override
    protected String getScreenTitle() {
        return header;
    }

    @Override
    protected void setupCartMenu() {
    }

    /**
     * Empty override with no super call, so this screen makes no menu changes here.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }
}
