/*
 * Adds a second, premium template to the base bulk-credits view. The incoming options are split
 * into a classic list and a premium list, and mMode chooses which one
 * getTemplateAppropriateBulkOption reads. init adds a premium banner, a text switch and a premium
 * info icon into base-class containers, then moves the slider below the switch. Clicking the
 * switch reports an option, cross-fades the banners and flips the template, resizing the slider.
 */
package com.pelvobex.android.ink.ui.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.model.bulkcredits.BulkOption;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.view.BaseBulkCreditsContentView;
import com.pelvobex.lib.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class InkBulkCreditsContentView extends BaseBulkCreditsContentView {

	private static final int MODE_UNINITIALIZED 		= 0;
	private static final int MODE_CLASSIC				= 0x160;
	private static final int MODE_PREMIUM				= 0x390;

	/**
	 * These are child indices used with addView, so each new view is placed among the container's
	 * existing children and drawn over the children before it.
	 */
	private static final int PREMIUM_TEXT_SWITCH_VIEW_POS = 1;
	private static final int PREMIUM_BANNER_VIEW_POS = 2;

	private RoundCornerImageView mImageViewBannerPremium;
	private TextView mTextViewTemplateSwitch;
	private ImageView mImageViewPremiumInfo;

	/**
	 * MODE_UNINITIALIZED is 0, the int default, so mMode reads 0 until this initializer runs after
	 * the base constructor returns.
	 */
	private int mMode = MODE_CLASSIC;

	private List<BulkOption> mPremiumBulkOptions;

	public InkBulkCreditsContentView(Context context, List<BulkOption> bulkOptions,
			BaseBulkCreditsContentView.BulkCreditsViewCallback bulkCreditsViewCallback) {
		super(context, bulkOptions, bulkCreditsViewCallback);
	}

	@Override
	public int getBannerDrawableResource() {
		return R.drawable.classic_bulk_preview;
	}

	public boolean isPremiumMode() {
		return mMode == MODE_PREMIUM;
	}

	private void crossFadeBanner() {
		// Chooses the banners from the mode before switchTemplate flips it: in classic mode the
		// premium banner fades in and the classic one fades out. Both fades run together for 300
		// ms.
		RoundCornerImageView bannerToFadeIn = null;
		RoundCornerImageView bannerToFadeOut = null;

		if (mMode == MODE_CLASSIC) {
			bannerToFadeIn = mImageViewBannerPremium;
			bannerToFadeOut = mImageViewBanner;
		} else if (mMode == MODE_PREMIUM) {
			bannerToFadeIn = mImageViewBanner;
			bannerToFadeOut = mImageViewBannerPremium;
		}

		ObjectAnimator fadeInAnimator = ObjectAnimator
				.ofFloat(bannerToFadeIn, "alpha", 0f, 1f)
				.setDuration(300L);

		ObjectAnimator fadeOutAnimator = ObjectAnimator
				.ofFloat(bannerToFadeOut, "alpha", 1f, 0f)
				.setDuration(300L);

		fadeInAnimator.start();
		fadeOutAnimator.start();
	}

	@Override
	protected void init() {
		// The base views are set up first, and the three additions then insert into base-class
		// containers.
		super.init();

		initPremiumBanner();
		initPremiumTextSwitch();
		initPremiumInfoButton();

		// update the slider's layout params to lay it out under the premium text button.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRelativeLayoutSliderContainer.getLayoutParams();
		// generic_id is the id given to the switch text, so this places the slider below the
		// switch.
		layoutParams.addRule(RelativeLayout.BELOW, R.id.generic_id);
		mRelativeLayoutSliderContainer.setLayoutParams(layoutParams);
	}

	private void initPremiumBanner() {
		mImageViewBannerPremium = new RoundCornerImageView(getContext());
		mImageViewBannerPremium.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		mImageViewBannerPremium.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageViewBannerPremium.setAlpha(0f);
		mImageViewBannerPremium.setAdjustViewBounds(true);
		mImageViewBannerPremium.setImageResource(R.drawable.premium_bulk_preview);
		mImageViewBannerPremium.setCornerRadius(ResHelper.getDimenPixelSize(R.dimen.bulk_view_corner_radius));

		mRelativeLayoutRoot.addView(mImageViewBannerPremium, PREMIUM_BANNER_VIEW_POS);
	}

	private void initPremiumTextSwitch() {
		mTextViewTemplateSwitch = new TextView(getContext());
		RelativeLayout.LayoutParams textSwitchLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textSwitchLP.addRule(RelativeLayout.BELOW, R.id.RelativeLayout_bulk_credits_view_title_container);
		textSwitchLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		textSwitchLP.topMargin = (int) (ResHelper.getContentPadding() / 2f);

		mTextViewTemplateSwitch.setLayoutParams(textSwitchLP);
		mTextViewTemplateSwitch.setTextColor(Color.parseColor("#80c9e7"));
		mTextViewTemplateSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Only this first label is a literal; the toggles in switchTemplate take their labels from
		// string resources.
		mTextViewTemplateSwitch.setText("Switch to Premium Cards");
		mTextViewTemplateSwitch.setId(R.id.generic_id);									// Need this for switching slider under text.
		mTextViewTemplateSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // mMode has not flipped yet at this point, so the option passed is taken from the
                // template being left. crossFadeBanner also has to read the old mode, so it runs
                // before switchTemplate.
                mCallback.onOptionSelected(getTemplateAppropriateBulkOption(mCurrentlySelectedPosition));
				crossFadeBanner();
				switchTemplate();
			}
		});

		mRelativeLayoutContent.addView(mTextViewTemplateSwitch, PREMIUM_TEXT_SWITCH_VIEW_POS);
	}

	private void initPremiumInfoButton() {
		mImageViewPremiumInfo = new ImageView(getContext());

		int infoIconDimen = ResHelper.getDimenPixelSize(R.dimen.bulk_view_info_icon_dimen);
		RelativeLayout.LayoutParams infoIconLayoutParams = new RelativeLayout.LayoutParams(infoIconDimen, infoIconDimen);
		infoIconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// Sits to the right of the quantity text and is vertically centred in the title container.
		infoIconLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.TextView_bulk_view_card_quality_quantity);
		infoIconLayoutParams.leftMargin = ResHelper.getContentPadding() / 2;

		mImageViewPremiumInfo.setLayoutParams(infoIconLayoutParams);
		mImageViewPremiumInfo.setImageResource(R.drawable.bulk_premium_info_icon);
		mImageViewPremiumInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                mCallback.onPremiumInfoIconClicked();
			}
		});

		mRelativeLayoutTitleContainer.addView(mImageViewPremiumInfo);
	}

	@Override
	protected BulkOption getTemplateAppropriateBulkOption(int sliderPosition) {
		// A call made while the base constructor is still running sees mMode as 0, because its
		// field initializer has not run yet; that case is treated as classic.
		if (mMode == MODE_UNINITIALIZED) {
			mMode = MODE_CLASSIC;
		}

		final BulkOption bulkOption;

		// sliderPosition has to be a valid index in the chosen list, which can be shorter than the
		// other one.
		if (mMode == MODE_CLASSIC) {
			bulkOption = mBulkOptions.get(sliderPosition);
		} else {
			bulkOption = mPremiumBulkOptions.get(sliderPosition);
		}

		return bulkOption;
	}

	/**
	 * Flips the label, the mode and the slider size together. For example, with 5 classic and 3
	 * premium options, switching to premium makes the slider size 3. The selection is then set up
	 * again at the current slider position.
	 */
	private void switchTemplate() {
		if (mMode == MODE_CLASSIC) {
			mTextViewTemplateSwitch.setText(ResHelper.getStringByResId(R.string.bulk_switch_to_classic));
			mMode = MODE_PREMIUM;
			mBulkSliderView.setNewSize(mPremiumBulkOptions.size());
		} else if (mMode == MODE_PREMIUM) {
			mTextViewTemplateSwitch.setText(ResHelper.getStringByResId(R.string.bulk_switch_to_premium));
			mMode = MODE_CLASSIC;
			mBulkSliderView.setNewSize(mBulkOptions.size());
		}

		initNewBulkOptionSelected(mCurrentlySelectedPosition);
	}

	@Override
	protected void initBulkOptions(List<BulkOption> bulkOptions) {
		// mPremiumBulkOptions has no field initializer, so a list assigned here during the base
		// constructor is kept afterwards.
		mPremiumBulkOptions = new ArrayList<BulkOption>();

		// Splits the options by isPremium and keeps their order within each list: classic options
		// are appended to the base list and premium ones to the new list.
		for (int i = 0; i < bulkOptions.size(); i ++) {
			BulkOption option = bulkOptions.get(i);
			if (!option.isPremium()) {
				mBulkOptions.add(option);
			} else {
				mPremiumBulkOptions.add(option);
			}
		}
	}

}
