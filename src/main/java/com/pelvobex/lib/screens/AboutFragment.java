/*
 * Shows an about screen with the app's icon, version label and store URL, a contact button, and a
 * text block built from the FAQ page passed in the arguments. onCreate reads the pages from the
 * arguments, and createContentView binds the views and then requests the FAQ content, so faq must
 * be set before initViews runs. The page request posts an empty-screen event first, then a plain
 * event on each outcome. On success it fills the FAQ text, and on failure it shows an error
 * dialog. Repeated taps on the logo open the developer server settings.
 */
package com.pelvobex.lib.screens;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.AppVersionUtils;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.FragmentUtils;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.debug.DevServerConfig;
import com.pelvobex.lib.util.format.TextUtil;
import com.pelvobex.libcommons.model.page.PageContent;
import com.pelvobex.libcommons.model.page.PageSummary;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class AboutFragment extends BaseFragment  {

    private TextView faqTextView;
    private TextView appNameText;
    private TextView versionText;
    private ImageView logoImage;
    private Button contactButton;
    /**
     * These hold the start of the current tap window and the number of taps counted inside it.
     * Starting at 0 makes the first tap ever open a new window.
     */
    private long lastTapTime = 0;
    private long tapCount = 0;

    /**
     * Both are read from the fragment arguments under "extra_faq" and "extra_guarantee" in
     * updateMenuIcon. Only faq is passed to the page request.
     */
    private PageSummary faq;
    private PageSummary guarantee;

    private int retryCount = 0;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(AppResources.LayoutIds.fragment_about, null);
        bindViews(rootView);
        initViews();

        toolbar.setNavigationIcon(AppResources.DrawableRes.ic_back);
        // The icon is read back right after it is set so that it can be tinted with the toolbar
        // icon color. SRC_ATOP keeps the icon's shape and replaces its color.
        toolbar.getNavigationIcon().setColorFilter(ResourceUtils.getColor(AppResources.Colors.toolbar_icon), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundResource(AppResources.Colors.toolbar_background);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getParentFragmentManager().d();
            }
        });

        return rootView;
    }

    private void bindViews(View rootView) {
        faqTextView = (TextView) rootView.findViewById(AppResources.ViewIds.about_faq_text);
        appNameText = (TextView) rootView.findViewById(AppResources.ViewIds.about_app_name);
        versionText = (TextView) rootView.findViewById(AppResources.ViewIds.about_version);
        logoImage = (ImageView) rootView.findViewById(AppResources.ViewIds.about_logo);
        contactButton = (Button) rootView.findViewById(AppResources.ViewIds.about_contact_button);

        // The version label is inserted into the fixed English text "Version %s", not into a
        // string resource.
        versionText.setText(String.format("Version %s", AppVersionUtils.getVersionLabel(getContext())));
        appNameText.setText(GiftsManager.getInstance().getStoreUrl());
        // Uses the icon resource declared for the application itself.
        logoImage.setImageResource(getContext().getApplicationInfo().icon);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a parent fragment manager, the contact flow goes through appPrefs
                // instead of pushing ContactUsFragment.
                if (getParentFragmentManager() != null) {
                    FragmentUtils.showFragment(getParentFragmentManager(), ContactUsFragment.newInstance());
                } else {
                    appPrefs.contactUs(getActivity(), "", "");
                }
            }
        });

        // 15 more taps within five seconds of the first one open DevServerConfig
        logoImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN counts, so one touch, with its moves and release, is one tap.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    // A tap more than 5000 ms after the window start begins a new window with a
                    // count of 0, and each tap inside the window raises the count. For example, a
                    // tap at 0 ms followed by fifteen more before 5000 ms brings the count to 15,
                    // which opens DevServerConfig and starts a fresh window.
                    if(System.currentTimeMillis() - lastTapTime > 5000) {
                        lastTapTime = System.currentTimeMillis();
                        tapCount = 0;
                    } else {
                        tapCount++;
                        if (tapCount >= 15) {
                            DevServerConfig.show(getParentFragmentManager(), getActivity());
                            lastTapTime = System.currentTimeMillis();
                            tapCount = 0;
                        }
                    }

                }

                // Returning false leaves the touch unconsumed, so the view's normal touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews uses faq for its page request, so this read has to come before it.
        updateMenuIcon();

        marketingHandler.logEvent("Viewed: FAQs", "Viewed_FAQs", null, null);
    }

    @Override
    protected void setupCartMenu() {
        // no menu for this screen
    }

    private void updateMenuIcon() {
        faq = (PageSummary) getArguments().getSerializable("extra_faq");
        guarantee = (PageSummary) getArguments().getSerializable("extra_guarantee");
    }

    public void initViews() {
        // The three callbacks are built first and then handed together to the page request below.
        // Each one posts the plain event, so the empty-screen state is replaced on success, on
        // failure and on completion alike.
        final Action1<Throwable> errorAction = new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logger.logError(StaticPageFragment.class, "Failed getting static page", e);
                postPlainEvent();
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }
        };
        final Action0 completeAction = new Action0() {
            @Override
            public void call() {
                postPlainEvent();
            }
        };
        final Action1<List<PageContent>> successAction = new Action1<List<PageContent>>() {
            @Override
            public void call(List<PageContent> response) {
                postPlainEvent();
                // The FAQ text is built from the whole returned list of page contents.
                faqTextView.setText(TextUtil.buildTitleTextList(AboutFragment.this.getActivity(), response));
            }
        };
        {
            // Posted before subscribing, so it always comes before the plain event that any
            // callback posts.
            postEmptyScreenEvent();
            addSubscription(apiService.getPageContent(faq).a(successAction, errorAction, completeAction));
        }
    }

    /**
     * This is empty and has no super call, so the menu is left as it was before it is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public String getScreenTitle() {
        return ResourceUtils.getString(AppResources.StringIds.about_title);
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    protected boolean isRootScreen() {
        return true;
    }
}
