/*
 * Builds the feedback screen: a live chat row, a divider and a contact us row, with the live chat
 * row turned on or off by the app settings. onCreate subscribes to apiService.getAppSettings
 * through initViews. createContentView sets up the toolbar and calls setupOptions, which inflates
 * both rows and stores the live chat row's views in fields. The subscriber callbacks then change
 * those same views and set liveChatEnabled. The live chat row's click handler reads that flag to
 * choose between posting a "live_chat" event and showing an unavailable dialog.
 */
package com.pelvobex.lib.screens.livechat;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.model.AppSettings;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.util.android.ResourceUtils;

public class FeedbackInitFragment extends BaseFragment {

    /**
     * Views of the live chat row, assigned in setupOptions and changed by the settings subscriber
     * once the settings arrive or fail.
     */
    private ImageView chatIcon;
    private TextView chatLabel;
    private ProgressBar progressBar;
    private ImageView statusIcon;
    private View spinnerView;

    /**
     * Starts false, so a tap before the settings arrive, or after an error, shows the unavailable
     * dialog instead of opening chat.
     */
    private boolean liveChatEnabled = false;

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
        View contentView = inflater.inflate(AppResources.LayoutIds.fragment_feedback_init, container, false);

        updateMenuIcon();

        setupOptions(contentView);

        return contentView;
    }
    /**
     * Gives the toolbar a back arrow that pops this fragment off the parent back stack, and hides
     * the toolbar's action item; SRC_ATOP keeps the arrow's shape but paints it in the toolbar
     * icon color.
     */
    private void updateMenuIcon() {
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    protected String getScreenTitle(){
        return ResourceUtils.getString(AppResources.StringIds.feedback_title);
    }

    protected void initViews(){
        // Raw rx.Subscriber whose onCompleted does nothing, so the row keeps whatever state onNext
        // or onError left it in.
        rx.Subscriber settingsSubscriber = new rx.Subscriber<AppSettings>() {
            @Override
            public void onCompleted() {

            }

            // On an error the live chat row stays dimmed, the progress indicators are hidden,
            // and liveChatEnabled stays false.
            @Override
            public void onError(Throwable e) {
                showLiveChatDisabled();
            }

            @Override
            public void onNext(AppSettings appSettings) {
                applySettings(appSettings);
            }

            public void applySettings(AppSettings appSettings) {
                // The flag mirrors the latest settings value, whichever branch runs below.
                liveChatEnabled = appSettings.isFpg_live_chat_enabled();

                if (appSettings.isFpg_live_chat_enabled()) {
                    //1. show status chat icon and hide progress bar
                    liveChatEnabled = true;
                    progressBar.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.VISIBLE);
                    spinnerView.setVisibility(View.GONE);
                    // Lifts the 0.3 alpha that setupOptions applied, so the row looks active; the
                    // disabled path leaves the icon and label at that alpha.
                    chatIcon.setAlpha(1f);
                    chatLabel.setAlpha(1f);
                } else {
                    showLiveChatDisabled();
                }
            }
        };
        // The subscription is handed to BaseFragment's addSubscription rather than kept in a field
        // here.
        addSubscription(apiService.getAppSettings()
                .subscribe(settingsSubscriber));
    }

    /**
     * Shared by onError and the disabled setting: the loading indicators give way to a status icon
     * at 0.3 alpha, while the row's icon and label keep the 0.3 alpha set in setupOptions.
     */
    private void showLiveChatDisabled() {
        //1. show status chat icon and hide progress bar
        progressBar.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setAlpha(0.3f);
        spinnerView.setVisibility(View.GONE);
    }

    private void setupOptions(View contentView) {
        LinearLayout optionsLayout = contentView.findViewById(AppResources.ViewIds.options_container);

        LayoutInflater optionsInflater = LayoutInflater.from(getContext());
        // Each row inflates the same item layout with attachToRoot false, so the rows only join
        // optionsLayout later, in the order chosen at the end of this method.
        View contactUsOptionRoot = optionsInflater.inflate(AppResources.LayoutIds.item_feedback_option, optionsLayout, false);
        ImageView imageView = (ImageView) contactUsOptionRoot.findViewById(AppResources.ViewIds.option_icon);
        imageView.setColorFilter(ResourceUtils.getColor(AppResources.Color2.option_icon_tint), PorterDuff.Mode.SRC_ATOP);
        imageView.setImageResource(AppResources.DrawableRes.ic_contact_us);
        TextView optionTitle = contactUsOptionRoot.findViewById(AppResources.ViewIds.option_title);
        optionTitle.setText(AppResources.StringIds.contact_us);

        contactUsOptionRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact us row posts its event on every tap, whatever the settings result.
                eventBus.post(new EventWrappers.KeyValuePair("contact_us"));
            }
        });
        // Replaced by bg_option_bottom at the end of this method.
        contactUsOptionRoot.setBackgroundResource(AppResources.DrawableRes.bg_option);

        // A TextView with no text, one dp high (via LegacyUtils.dpToPixels) and filled with the
        // divider color, separates the two rows.
        TextView divider = new TextView(getContext());
        divider.setHeight(LegacyUtils.dpToPixels(getContext(), 1f));
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), AppResources.Color2.divider));

        View liveChatOptionRoot = optionsInflater.inflate(AppResources.LayoutIds.item_feedback_option, optionsLayout, false);
        chatIcon = (ImageView) liveChatOptionRoot.findViewById(AppResources.ViewIds.option_icon);
        chatIcon.setColorFilter(ResourceUtils.getColor(AppResources.Color2.option_icon_tint), PorterDuff.Mode.SRC_ATOP);
        chatIcon.setImageResource(AppResources.DrawableRes.ic_live_chat);
        chatLabel = liveChatOptionRoot.findViewById(AppResources.ViewIds.option_title);
        chatLabel.setText(AppResources.StringIds.live_chat);

        // Initial loading state: progress and spinner shown, status icon hidden, and icon and
        // label at 0.3 alpha, until the settings subscriber changes them.
        progressBar = liveChatOptionRoot.findViewById(AppResources.ViewIds.option_progress);
        progressBar.setVisibility(View.VISIBLE);

        statusIcon = liveChatOptionRoot.findViewById(AppResources.ViewIds.option_status_icon);
        statusIcon.setVisibility(View.GONE);

        spinnerView = liveChatOptionRoot.findViewById(AppResources.ViewIds.option_spinner);
        spinnerView.setVisibility(View.VISIBLE);

        chatIcon.setAlpha(0.3f);
        chatLabel.setAlpha(0.3f);

        liveChatOptionRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag at tap time, so the same row either opens chat or shows the
                // unavailable dialog, depending on the last settings applied.
                if (liveChatEnabled) {
                    eventBus.post(new EventWrappers.KeyValuePair("live_chat"));
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle(AppResources.StringIds.live_chat_unavailable_title)
                            .setMessage(AppResources.StringIds.live_chat_unavailable_message)
                            .setPositiveButton(AppResources.StringIds.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            }
        });

        // Fixes the order from top to bottom: live chat, divider, contact us. The top and bottom
        // backgrounds set below follow that order.
        optionsLayout.addView(liveChatOptionRoot);
        optionsLayout.addView(divider);
        optionsLayout.addView(contactUsOptionRoot);

        // These replace the earlier bg_option so the first and last rows get their top and bottom
        // backgrounds.
        contactUsOptionRoot.setBackgroundResource(AppResources.DrawableRes.bg_option_bottom);
        liveChatOptionRoot.setBackgroundResource(AppResources.DrawableRes.bg_option_top);
    }
}
