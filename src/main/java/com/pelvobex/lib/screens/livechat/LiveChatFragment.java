/*
 * Opens a LiveChat in-app chat window, prefilled with the stored profile's name and email and with
 * app and device details as custom parameters. onCreate switches the activity window to resize for
 * the keyboard and saves the previous mode. createContentView sets up the toolbar and then the
 * chat window, and onDestroy destroys the chat WebView and restores the saved mode. As the chat
 * window's listener, the fragment launches the window's file picker activity and passes the result
 * back to it through onActivityResult.
 */
package com.pelvobex.lib.screens.livechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.livechatinc.inappchat.ChatWindowView;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.model.Profile;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.util.android.AppVersionUtils;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.views.customviews.CustomLiveChatWindow;

import java.util.HashMap;

public class LiveChatFragment extends BaseFragment implements ChatWindowView.ChatWindowEventsListener {

    private CustomLiveChatWindow chatWindow;
    private com.livechatinc.inappchat.ChatWindowConfiguration chatConfig;

    /**
     * Holds -1 until onCreate saves the activity's soft input mode, which onDestroy writes back.
     */
    private int originalSoftInputMode = -1;
    /**
     * The chat's WebView, found inside the chat window; it stays null if the lookup failed, and
     * onDestroy then skips its cleanup.
     */
    private WebView webView;

    @Override
    protected boolean isRootScreen(){
        return true;
    }
    @Override
    public boolean isAnimating(){
        return false;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(AppResources.LayoutIds.fragment_live_chat, container, false);

        initViews();

        setupChatWindow(contentView);
        return contentView;
    }

    private void initViews() {
        toolbar.setNavigationIcon(AppResources.DrawableRes.ic_back);
        toolbar.getNavigationIcon().setColorFilter(
                ResourceUtils.getColor(AppResources.Color2.toolbar_icon),
                PorterDuff.Mode.SRC_ATOP
        );
        toolbar.setBackgroundResource(AppResources.Color2.toolbar_background);
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
        toolbar.getMenu().findItem(AppResources.ViewIds.toolbar_action).setVisible(false);
    }

    private void onNavigateBack(View view) {
        getParentFragmentManager().popBackStack();
    }

    private void setupChatWindow(View contentView) {
        // With no profile, or with empty fields, the name and email passed below become null.
        Profile profile = appPrefs.getProfile();
        String firstName = null;
        String lastName = null;
        String email = null;

        if ( profile != null ) {
            firstName = profile.getFirstname();
            lastName = profile.getLastname();
            email = profile.getEmail();
        }

        StringBuilder sb = new StringBuilder();

        if ( ! TextUtils.isEmpty(firstName) ) {
            sb.append(firstName);
        }

        // The space is added even when the first name is empty, so a last name of "Lee" alone
        // gives " Lee", while "Ann" and "Lee" give "Ann Lee".
        if ( ! TextUtils.isEmpty(lastName) ) {

            sb.append(" ");
            sb.append(lastName);
        }

        HashMap<String, String> customParameters = new HashMap<>();
        // For version name 2.1 this gives "fpg_android-2.1", which is sent as both Client Version
        // and Device Type.
        String deviceInfo = "fpg_android" + "-" + AppVersionUtils.getVersionName(GiftsManager.getInstance().getApplication());

        customParameters.put("Client Version", deviceInfo);
        customParameters.put("OS Version", LegacyUtils.getDeviceName());
        customParameters.put("Device Type", deviceInfo);
        customParameters.put("Device ID", appPrefs.getFpDeviceId());

        // An empty name or email is passed as null rather than as an empty string.
        chatConfig = new com.livechatinc.inappchat.ChatWindowConfiguration(
                "YOUR_LIVECHAT_LICENSE",
                "53",
                TextUtils.isEmpty(sb.toString()) ? null : sb.toString(),
                TextUtils.isEmpty(email) ? null : email,
                customParameters
        );

        chatWindow = contentView.findViewById(AppResources.ViewIds.chat_window);
        // The configuration, the listener and initialize are all applied before showChatWindow, so
        // the window is fully set up when it is shown.
        chatWindow.setUpWindow(chatConfig);
        chatWindow.setUpListener(this);
        chatWindow.initialize();

        chatWindow.showChatWindow();

        try {
            // Any failure here, such as a failed cast, is printed and leaves webView null.
            webView = (WebView) chatWindow.findViewById(AppResources.ViewIds.chat_webview);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Runs before any view exists and expects the fragment to be attached to an activity.
        // ADJUST_RESIZE shrinks the window when the keyboard opens, keeping the chat input
        // visible.
        originalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected String getScreenTitle(){
        return ResourceUtils.getString(AppResources.StringIds.live_chat);
    }

    @Override
    public void onChatWindowVisibilityChanged(boolean isChatFetched) {
        if(!isChatFetched) {
            super.isAnimating();
        }
    }

    @Override
    public void onNewMessage(com.livechatinc.inappchat.models.NewMessageModel message, boolean inTheChat) {
        Log.d("", "onNewMessage: ");
    }

    @Override
    public void onStartFilePickerActivity(Intent intent, int requestCode) {
        // Launched from this fragment so that the result returns to onActivityResult below, which
        // hands it to the chat window.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( chatWindow != null ) {
            chatWindow.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Child views are removed before the WebView is destroyed, and any error in the cleanup is
        // only printed.
        if ( webView != null ) {
            try {
                webView.removeAllViews();
                webView.destroy();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        Activity activity = getActivity();
        // The saved mode is written back only while the activity is present and not finishing.
        if ( activity != null && !activity.isFinishing() ) {
            getActivity().getWindow().setSoftInputMode(originalSoftInputMode);
        }
    }

    @Override
    public boolean handleUri(Uri uri) {
        return false;
    }
}
