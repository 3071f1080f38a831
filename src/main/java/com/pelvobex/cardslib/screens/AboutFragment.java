/*
 * Shows an About screen with the app version, the logo, a FAQ list and, outside white-label
 * builds, a guarantee section, plus a support button and a hidden debug entry. newInstance stores
 * the two page summaries in the argument bundle, and onCreate reads them back into fields. The
 * content view builder binds the views before it requests both pages from the API client. Each
 * page request is an Rx subscription registered with addSubscription, and its callbacks write into
 * the bound text views and close the shared progress dialog. Logo taps are counted in two fields
 * that keep their values between clicks.
 */
package com.pelvobex.cardslib.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.util.android.AndroidDeviceUtils;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.ExceptionHelper;
import com.pelvobex.cardslib.util.android.FragmentNavigation;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.b.DebugServerConfig;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.libcommons.model.page.PageContent;
import com.pelvobex.libcommons.model.page.PageSummary;

import java.io.Serializable;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class AboutFragment extends BaseFragment {
    private PageSummary faq;
    private PageSummary guarantee;
    private View guaranteeSection;
    private TextView guaranteeTitle;
    private TextView guaranteeText;
    private TextView faqText;
    private TextView appNameText;
    private TextView versionText;
    private ImageView logoImage;
    private Button contactSupportButton;
    /**
     * Start of the current tap window and the number of taps counted since it began. Both are
     * reset together when the window expires or the debug dialog opens.
     */
    private long lastLogoTapTime = 0L;
    private long logoTapCount = 0L;
    private int unusedCount = 0;

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(AppResources.Layout2.fragment_about, null);
        // Views must be bound before loadStaticPages runs, because its callbacks write to faqText
        // and the guarantee views, and its non-white-label branch changes their visibility.
        bindViews(v);
        loadStaticPages();
        return v;
    }

    public static AboutFragment newInstance(PageSummary guarantee, PageSummary faq) {
        AboutFragment fragment = new AboutFragment();

        Bundle args = new Bundle();
        // The cast needs the summaries to be Serializable at run time. These keys must match the
        // ones loadArguments reads.
        args.putSerializable("extra_faq", (Serializable) faq);
        args.putSerializable("extra_guarantee", (Serializable) guarantee);
        fragment.setArguments(args);

        return fragment;
    }

    private void bindViews(View v) {
        guaranteeSection = v.findViewById(AppResources.Id.guarantee_section);
        guaranteeTitle = (TextView) v.findViewById(AppResources.Id.guarantee_title);
        guaranteeText = (TextView) v.findViewById(AppResources.Id.guarantee_text);
        faqText = (TextView) v.findViewById(AppResources.Id.faq_text);
        appNameText = (TextView) v.findViewById(AppResources.Id.app_name_text);
        versionText = (TextView) v.findViewById(AppResources.Id.version_text);
        logoImage = (ImageView) v.findViewById(AppResources.Id.logo_image);
        contactSupportButton = (Button) v.findViewById(AppResources.Id.contact_support_button);


        versionText.setText(String.format("Version %s (%s)", AndroidDeviceUtils.getVersionName(getActivity()),
                AndroidDeviceUtils.getVersionCode(getActivity())));
        appNameText.setText(SincerelyApp.getInstance().getSecretKey());

        // White-label builds set the logo resource directly, and other builds load the same
        // resource id through mGlider.
        if (SincerelyApp.getInstance().isWhiteLabel()) {
            logoImage.setImageResource(SincerelyApp.getInstance().getLogoResId());
        } else {
            mGlider.loadDrawable(Integer.valueOf(SincerelyApp.getInstance().getLogoResId())).into(logoImage);
        }

        contactSupportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMarketingHandler.trackEvent("Action: Order Details - Selected Contact Support");

                // Without a fragment manager the screen cannot be replaced, so feedback goes
                // through the session with two empty strings instead.
                if (getFragmentManager() != null) {
                    FragmentNavigation.replaceFragment(getFragmentManager(), ContactUsFragment.newInstance());
                } else {
                    mSession.sendFeedback(getActivity(), "", "");
                }
            }
        });

        logoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 15 taps within 5 seconds of the first one open the hidden debug dialog
                if ((System.currentTimeMillis() - lastLogoTapTime) > 5 * 1000) {
                    lastLogoTapTime = System.currentTimeMillis();
                    logoTapCount = 0;
                } else {
                    logoTapCount++;

                    if (logoTapCount >= 15) {
                        DebugServerConfig.showDebugPasswordDialog(getActivity());
                        lastLogoTapTime = System.currentTimeMillis();
                        logoTapCount = 0;
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the summaries that loadStaticPages passes to the API client. getArguments() must
        // be non-null, so the fragment is expected to be created through newInstance.
        loadArguments();
    }

    private void loadArguments() {
        faq = (PageSummary) getArguments().getSerializable("extra_faq");
        guarantee = (PageSummary) getArguments().getSerializable("extra_guarantee");
    }

    /** Loads the FAQ page and, unless the app is white-labelled, the guarantee page. */
    public void loadStaticPages() {
        // Shared by both page requests: it logs the failure, closes the progress dialog and shows
        // the error to the user.
        Action1<Throwable> errorAction = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                CrashLogger.logError(StaticPageFragment.class, "Failed getting static page",
                        throwable);

                hideProgressDialog();

				/* Show error */
                ExceptionHelper.showErrorDialog(getActivity(), throwable);
            }
        };
        Action0 complete = new Action0() {
            @Override
            public void call() {
                hideProgressDialog();
            }
        };

			/* Hook up callbacks */
        Action1<List<PageContent>> faqAction = new Action1<List<PageContent>>() {
            @Override
            public void call(List<PageContent> pageContents) {
                // The FAQ result closes the progress dialog itself. The guarantee callback does
                // not, and relies on complete or errorAction to do so.
                hideProgressDialog();
                faqText.setText(StringUtil.buildSpannedList(getActivity(), pageContents));

            }
        };

        Action1<List<PageContent>> guaranteeAction = new Action1<List<PageContent>>() {
            @Override
            public void call(List<PageContent> pageContents) {
                // Only the first content item fills the guarantee title and text, so the list must
                // hold at least one item.
                PageContent pageContent = pageContents.get(0);
                guaranteeTitle.setText(pageContent.getTitle());
                guaranteeText.setText(pageContent.getText());
            }
        };

        // A single dialog covers both requests. It is hidden by the first callback that calls
        // hideProgressDialog, so it may close while the other request is still pending.
        showProgressDialog();

        addSubscription(mApiClient.getStaticPage(faq).subscribe(faqAction,
                errorAction, complete));

        // In white-label builds no guarantee request is made, and the guarantee views keep the
        // visibility the layout gives them.
        if (!SincerelyApp.getInstance().isWhiteLabel()) {
            addSubscription(mApiClient.getStaticPage(guarantee).subscribe(guaranteeAction,
                    errorAction, complete));

            guaranteeSection.setVisibility(View.VISIBLE);
            guaranteeTitle.setVisibility(View.VISIBLE);
            guaranteeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(AppResources.Strings.about_title);
    }

    @Override
    protected String getScreenTrackingTag() {
        return "Screen: About";
    }

    @Override
    protected String getViewTrackingTag() {
        return "Viewed: About / FAQs";
    }
}
