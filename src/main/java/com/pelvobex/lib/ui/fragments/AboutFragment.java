/*
 * Shows an about screen with the app's name, version and icon, a contact button, and guarantee and
 * FAQ copy fetched from the API. newInstance stores two StaticPage values in the arguments, and
 * onCreate copies them into fields. getFragmentContentView then binds the views and calls
 * getPageCopy. That method starts two independent subscriptions whose callbacks write into the
 * bound text views. The order matters: the fields must be filled in onCreate before the requests
 * use them, and the views must be bound before any callback runs.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.model.settings.StaticPage;
import com.pelvobex.lib.model.settings.StaticPageParagraph;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.lang.StringUtil;

import java.io.Serializable;
import java.util.List;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class AboutFragment extends BaseFragment {

	private static final String EXTRA_FAQ = "extra_faq";
	private static final String EXTRA_GUARANTEE = "extra_guarantee";

	private TextView mTextViewGuaranteeTitle;
	private TextView mTextViewGuaranteeBody;
	private TextView mTextViewFAQ;

	private TextView mTextViewAppName;
	private TextView mTextViewAppVersion;
	private ImageView mImageViewAppIcon;
	private Button mButtonContactUs;

	private StaticPage mStaticPageFAQ;
	private StaticPage mStaticPageGuarantee;

	@Override
	protected View getFragmentContentView(final LayoutInflater inflater, final ViewGroup container) {
		// Inflated with a null parent, so layout attributes on the XML root are not resolved
		// against the container.
		View v = inflater.inflate(R.layout.fragment_about, null);
		initViews(v);
		// Called after initViews so the text view fields used by the callbacks are already set.
		getPageCopy();
		return v;
	}

	public static AboutFragment newInstance(final StaticPage guarantee, final StaticPage faq) {
		AboutFragment f = new AboutFragment();

		Bundle args = new Bundle();
		// The cast requires StaticPage instances to be Serializable at runtime, or this throws
		// ClassCastException.
		args.putSerializable(EXTRA_FAQ, (Serializable) faq);
		args.putSerializable(EXTRA_GUARANTEE, (Serializable) guarantee);
		f.setArguments(args);

		return f;
	}

	private void initViews(final View v) {
		mTextViewGuaranteeTitle = (TextView) v.findViewById(R.id.TextView_about_guarantee_title);
		mTextViewGuaranteeBody = (TextView) v.findViewById(R.id.TextView_about_guarantee_body);
		mTextViewFAQ = (TextView) v.findViewById(R.id.TextView_about_faq);

		mTextViewAppName = (TextView) v.findViewById(R.id.TextView_about_app_name);
		mTextViewAppVersion = (TextView) v.findViewById(R.id.TextView_about_app_version);
		mImageViewAppIcon = (ImageView) v.findViewById(R.id.ImageView_about_icon);

		mButtonContactUs = (Button) v.findViewById(R.id.Button_bottom);

		// For example, a version name of 2.3 is shown as "Version 2.3".
		mTextViewAppVersion.setText(String.format("Version %s", AppUtil.getVersionName(getActivity())));
		mTextViewAppName.setText(SincerelyApplication.getInstance().getAppProductName());
		mGlider.load(SincerelyApplication.getInstance().getAppIcon()).into(mImageViewAppIcon);

		mButtonContactUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mMarketingHandler.trackEvent("Contact Sincerely");
				// Tracks the tap, then opens support email with two empty strings as the remaining
				// arguments.
				mSession.emailSupport(getActivity(), "", "");
			}
		});

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initExtras();
	}

	private void initExtras() {
		// Assumes arguments exist, so the fragment must be built through newInstance; otherwise
		// getArguments returns null and this throws.
		mStaticPageFAQ = (StaticPage) getArguments().getSerializable(EXTRA_FAQ);
		mStaticPageGuarantee = (StaticPage) getArguments().getSerializable(EXTRA_GUARANTEE);
	}

	public void getPageCopy() {
		// Shared by both requests, so if both fail the error path runs twice and two error dialogs
		// can appear.
		Action1<Throwable> onError = new Action1<Throwable>() {
			@Override
			public void call(final Throwable throwable) {
				LogUtil.logError(StaticPageFragment.class, "Failed getting static page", throwable);
				hideProgressDialog();
				ExceptionHelper.showErrorDialog(getActivity(), throwable);
			}
		};
		// Each stream calls this on completion, so hideProgressDialog may run up to twice.
		Action0 onComplete = new Action0() {
			@Override
			public void call() {
				hideProgressDialog();
			}
		};

		Action1<List<StaticPageParagraph>> onFaqNext = new Action1<List<StaticPageParagraph>>() {
			@Override
			public void call(final List<StaticPageParagraph> staticPageParagraphs) {
				// Only the FAQ result hides the dialog on data, so it can close before the
				// guarantee copy arrives.
				hideProgressDialog();
				mTextViewFAQ.setText(StringUtil.getStaticPageBuilder(getActivity(), staticPageParagraphs));
			}
		};

		Action1<List<StaticPageParagraph>> onGuaranteeNext = new Action1<List<StaticPageParagraph>>() {
			@Override
			public void call(final List<StaticPageParagraph> staticPageParagraphs) {
				// Uses only the first paragraph and assumes the list has at least one.
				StaticPageParagraph paragraph = staticPageParagraphs.get(0);
				mTextViewGuaranteeTitle.setText(paragraph.getTitle());
				mTextViewGuaranteeBody.setText(paragraph.getText());
			}
		};

		// One dialog covers both requests; whichever callback hides it first ends it for both.
		showProgressDialog();
		Subscription faqSubscription = mApiClient.getStaticPage(mStaticPageFAQ).subscribe(onFaqNext, onError, onComplete);
		// Registered with the base class together with the second subscription.
		addSubscription(faqSubscription);

		Subscription guaranteeSubscription = mApiClient.getStaticPage(mStaticPageGuarantee).subscribe(onGuaranteeNext, onError, onComplete);
		addSubscription(guaranteeSubscription);
	}

	@Override
	public String getToolbarTitle() {
		return ResHelper.getStringByResId(R.string.about);
	}

	@Override
	protected String getScreenTrackingTag() {
		// Fixed tag for screen tracking.
		return "View: About";
	}

	public static class LaunchStaticPageEvent {
	}
}
