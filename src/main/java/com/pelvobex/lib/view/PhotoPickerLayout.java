/*
 * A bottom panel that slides up to offer recent photos (a horizontal strip plus camera, albums and
 * "more" buttons) and a ViewPager with gallery and filter pages. init inflates the views and wires
 * the click and slide listeners, then loads recent photos asynchronously. Only when they arrive,
 * or the load fails, are the adapters created and a global layout listener installed that measures
 * the heights and places the panel. showPhotoPicker and hidePhotoPicker animate translationY
 * between the hidden and up positions, and mVerticalState gates those calls and is updated by the
 * slide listeners. User actions are forwarded to the PhotoPickerListener set by the host.
 */
package com.pelvobex.lib.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.adapter.CardCustomizePagerAdapter;
import com.pelvobex.lib.adapter.FilterHorizontalListViewAdapter;
import com.pelvobex.lib.adapter.NewHorizontalGalleryAdapter;
import com.pelvobex.lib.data.AbsPhotoFilterTransformation;
import com.pelvobex.lib.model.ImageParcel;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.graphics.ImageUtils;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.TwoWayView;

import rx.Subscriber;

public class PhotoPickerLayout extends InjectedRelativeLayout {

    /**
     * ViewPager page indexes, compared against getCurrentItem() to decide which way the filter
     * toggle switches.
     */
    public static final int VIEW_PAGER_POSITION_GALLERY = 0;
    public static final int VIEW_PAGER_POSITION_FILTERS = 1;

    private static final int ANIMATION_DURATION = 500;
    private static final int COLOR_ANIMATION_DURATION = 300;
    /**
     * Used for each of the two button fades in a page switch, so a full switch takes about 800 ms.
     */
    private static final int FILTER_BUTTON_ANIMATION_DURATION = 400;

    /**
     * onAnimationFinish is called at the end of both the show slide and the hide slide.
     * onHidePhotoPicker fires only on hide, before the state becomes HIDDEN.
     */
    public interface PhotoPickerListener {
        void onDoneClicked();

        void onCameraClicked();

        void onAlbumsClicked();

        void onMoreClicked();

        void onImageClicked(ImageParcel imageParcel);

        void onFilterClicked(AbsPhotoFilterTransformation filterTransformation);

        void onHidePhotoPicker();

        void onAnimationFinish();
    }

    /**
     * HIDDEN is below the parent's bottom edge and UP is fully raised. ANIMATING covers either
     * slide. Show only acts from HIDDEN and hide only from UP, so calls made mid-slide are
     * ignored.
     */
    public enum VerticalState {
        HIDDEN,
        UP,
        ANIMATING
    }

    private TextView mTxtFilters;
    private RelativeLayout mRelativeLayoutRoot;
    private ImageView mImageViewCameraButton;

    private FilterHorizontalListViewAdapter mFilterAdapter;

    private Context mContext;
    private TwoWayView mFilterPicker;
    private RoundedSideTextView mCircleText;
    private PhotoPickerListener mPhotoPickerListener;
    private RecyclerView mHorizontalRecylcerView;
    private TextView mTxtAlbumsButton;
    private TextView mTxtMoreButton;
    private ViewPager mViewPager;
    private ImageView mImageViewFilterIcon;
    private RelativeLayout mRelativeLayoutFilterButtonWrapper;
    private RelativeLayout mRelativeLayoutPhotoButtonWrapper;
    private TextView mTxtDone;
    /**
     * Starts HIDDEN so that the first layout pass places the panel off-screen.
     */
    private VerticalState mVerticalState = VerticalState.HIDDEN;
    /**
     * Both heights stay 0 until the global layout callback runs, and that callback is only
     * installed after recent photos load.
     */
    private int mHeight = 0;
    private int mParentHeight = 0;
    private Animator.AnimatorListener mAnimationShowListener;
    private Animator.AnimatorListener mAnimationHideListener;
    /**
     * This is added to both positions, so in the UP state the bottom mSunkenDepth pixels of the
     * panel sit below the screen edge.
     */
    private int mSunkenDepth = 0;
    private NewHorizontalGalleryAdapter mAdapter;
    private FilterHorizontalListViewAdapter.OnFilterChangeListener mFilterChangeListener;

    /**
     * Set on a toggle tap and cleared when the first button fade ends, which blocks overlapping
     * switches.
     */
    private boolean mIsFilterNavAnimating = false;
    private boolean mIsFilterButtonEnabled = false;

    public PhotoPickerLayout(Context context) {
        super(context);

        init(context);
    }

    public PhotoPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public PhotoPickerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * mAdapter exists only once recent photos have loaded, hence the null check.
     */
    public void enableItemClick() {
        if (mAdapter != null)
            mAdapter.enableClick();
    }

    public void setPhotoPickerListener(PhotoPickerListener photoPickerListener) {
        mPhotoPickerListener = photoPickerListener;
    }

    public void clearHorizontalGallerySelection() {
        if (mAdapter != null)
            mAdapter.clearSelection();
    }

    /**
     * Slides from the hidden to the raised offset. For example, with parent 1848, height 600 and
     * sunken 40, it goes from 1888 to 1288 over 500 ms with a slight overshoot.
     */
    public void showPhotoPicker() {
        if (mVerticalState == VerticalState.HIDDEN) {
            ObjectAnimator animation = ObjectAnimator.ofFloat(this, "translationY", new float[]{mParentHeight + mSunkenDepth, mParentHeight - mHeight + mSunkenDepth}).setDuration(500);
            animation.setInterpolator(new OvershootInterpolator(0.8f));
            animation.addListener(mAnimationShowListener);
            animation.start();
        }
    }

    /**
     * The reverse of show: from the raised offset back below the parent, with the anticipate
     * interpolator dipping slightly upward first.
     */
    public void hidePhotoPicker() {
        if (mVerticalState == VerticalState.UP) {
            ObjectAnimator animation = ObjectAnimator.ofFloat(this, "translationY", new float[]{mParentHeight - mHeight + mSunkenDepth, mParentHeight + mSunkenDepth}).setDuration(500);
            animation.setInterpolator(new AnticipateInterpolator(0.8f));
            animation.addListener(mAnimationHideListener);
            animation.start();
        }
    }

    public void clearSelection() {
        if (mAdapter != null)
            mAdapter.clearSelection();
        mFilterAdapter.clearSelection();
    }

    public VerticalState getVerticalState() {
        return mVerticalState;
    }

    public void activateFilterability() {
    }

    /**
     * This only acts while enabled, so repeated calls do not re-tint. It greys both the label and
     * the icon.
     */
    public void disableFilterbility() {
        if (mIsFilterButtonEnabled) {
            mIsFilterButtonEnabled = false;
            int greyedColor = ResHelper.getColor(R.color.address_book_dark_grey);
            mTxtFilters.setTextColor(greyedColor);
            mImageViewFilterIcon.setColorFilter(greyedColor);
        }
    }

    /**
     * Hands the path and callback to the filter adapter, which exists only after recent photos
     * load.
     */
    public void setSelectedImage(String imagePath, Callback doneLoadingFilterCallback) {
        mFilterAdapter.setImage(imagePath, doneLoadingFilterCallback);
    }

    /*
     * 	VIEW INITIALIZATION
     */

    private void initViews() {

        // Because a root is passed, inflate attaches the layout there and returns that root, so
        // the lookups below search the whole root hierarchy.
        View v = inflate(mContext, R.layout.layout_photo_picker, (ViewGroup) this.getRootView());

        mViewPager = (ViewPager) v.findViewById(R.id.ViewPager_ink_photo_picker);

        mTxtFilters = (TextView) v.findViewById(R.id.TextView_photopicker_filters);
        mCircleText = (RoundedSideTextView) v.findViewById(R.id.TextView_photopicker_done);
        mHorizontalRecylcerView = (RecyclerView) v.findViewById(R.id.TwoWayListView_photo_picker);
        mImageViewFilterIcon = (ImageView) v.findViewById(R.id.ImageView_filters_icon);
        mImageViewCameraButton = (ImageView) v.findViewById(R.id.ImageView_photopicker_camera);
        mTxtAlbumsButton = (TextView) v.findViewById(R.id.TextView_photopicker_albums);
        mTxtMoreButton = (TextView) v.findViewById(R.id.TextView_photopicker_more);
        mRelativeLayoutRoot = (RelativeLayout) v.findViewById(R.id.RelativeLayout_photopicker_root);
        mRelativeLayoutFilterButtonWrapper = (RelativeLayout) v.findViewById(R.id.RelativeLayout_filter_button_wrapper);
        mRelativeLayoutPhotoButtonWrapper = (RelativeLayout) v.findViewById(R.id.RelativeLayout_photo_back_button_wrapper);
        mFilterPicker = (TwoWayView) v.findViewById(R.id.TwoWayListView_filter_picker);

    }

    /**
     * Returns a ViewPager index that matches one of the VIEW_PAGER_POSITION constants.
     */
    public int getCurrentMode() {
        return mViewPager.getCurrentItem();
    }


    /**
     * Fades the filter button out, then shows the photo-back button and fades it in. The page
     * swipe starts at once, alongside the first fade. The guard clears after the first fade, so
     * the second fade may still be running when the next tap is accepted.
     */
    public void switchToFilterView() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mRelativeLayoutFilterButtonWrapper, "alpha", 1.0f, 0.0f).setDuration(FILTER_BUTTON_ANIMATION_DURATION);

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRelativeLayoutPhotoButtonWrapper.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(mRelativeLayoutPhotoButtonWrapper, "alpha", 0.0f, 1.0f).setDuration(FILTER_BUTTON_ANIMATION_DURATION).start();
                mIsFilterNavAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        anim.start();

        mViewPager.setCurrentItem(VIEW_PAGER_POSITION_FILTERS, true);
    }

    /**
     * Mirrors switchToFilterView. The photo-back wrapper is left VISIBLE at alpha 0 rather than
     * hidden.
     */
    public void switchToPhotoView() {

        ObjectAnimator anim = ObjectAnimator.ofFloat(mRelativeLayoutPhotoButtonWrapper, "alpha", 1.0f, 0.0f).setDuration(FILTER_BUTTON_ANIMATION_DURATION);

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator.ofFloat(mRelativeLayoutFilterButtonWrapper, "alpha", 0.0f, 1.0f).setDuration(FILTER_BUTTON_ANIMATION_DURATION).start();
                mIsFilterNavAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        anim.start();

        mViewPager.setCurrentItem(VIEW_PAGER_POSITION_GALLERY, true);
    }

    /*
     *  LISTENER INITIALIZATION
     */

    private void initListeners() {

        // Giving the root a listener makes it clickable, so taps on the panel background are
        // consumed instead of reaching views behind it.
        mRelativeLayoutRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //eat click event
            }
        });

        mCircleText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPhotoPickerListener.onDoneClicked();
            }
        });

        // The state becomes ANIMATING at start. At the end the host first gets onHidePhotoPicker
        // while the state is still ANIMATING, then the state is set to HIDDEN, then
        // onAnimationFinish is called.
        mAnimationHideListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mVerticalState = VerticalState.ANIMATING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mPhotoPickerListener != null) {
                    mPhotoPickerListener.onHidePhotoPicker();
                }

                mVerticalState = VerticalState.HIDDEN;

                mPhotoPickerListener.onAnimationFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        // The state becomes UP before onAnimationFinish, so the host sees the settled state in
        // that callback.
        mAnimationShowListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mVerticalState = VerticalState.ANIMATING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mVerticalState = VerticalState.UP;
                mPhotoPickerListener.onAnimationFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        // Each source button records a tracking event before forwarding to the host.
        mImageViewCameraButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mMarketingHandler.trackChoosePhoto("Camera");
                mPhotoPickerListener.onCameraClicked();
            }
        });

        mTxtAlbumsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mMarketingHandler.trackChoosePhoto("Album");
                mPhotoPickerListener.onAlbumsClicked();
            }
        });

        mTxtMoreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mMarketingHandler.trackChoosePhoto("Cloud");
                mPhotoPickerListener.onMoreClicked();
            }
        });

        // One listener serves both wrappers. The direction comes from the pager's current page,
        // not from which wrapper was tapped. Taps pass only while no switch is running and the
        // filter button is enabled.
        OnClickListener viewPagerSwitchListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                //Filter through multiple clicks animations
                if (!mIsFilterNavAnimating && mIsFilterButtonEnabled) {
                    mIsFilterNavAnimating = true;
                    if (mViewPager.getCurrentItem() == VIEW_PAGER_POSITION_GALLERY) {
                        mMarketingHandler.trackEvent("Customize Photos: Show Filters");
                        switchToFilterView();
                    } else {
                        switchToPhotoView();
                    }
                }

            }
        };

        mRelativeLayoutFilterButtonWrapper.setOnClickListener(viewPagerSwitchListener);

        mRelativeLayoutPhotoButtonWrapper.setOnClickListener(viewPagerSwitchListener);

    }

    /*
     *  INITIALIZATION
     */

    private void init(Context context) {
        // initViews must run before initListeners, which attaches listeners to the views it finds.
        mContext = context;

        initViews();
        initListeners();

        // Read here, but only applied once the layout callback or a slide sets the translation.
        mSunkenDepth = ResHelper.getDimenPixelSize(R.dimen.photopicker_sunken_depth);


        // All adapters and the layout listener are set up when recent photos arrive. On an error
        // they are set up with an empty photo list.
        ImageUtils.getRecentPhotos(getContext()).subscribe(new Subscriber<List<ImageParcel>>() {
            @Override
            public void onCompleted() {
            }

            // A failed load is turned into an empty list so the adapters and layout listener are
            // still set up.
            @Override
            public void onError(Throwable e) {
                onNext(new ArrayList<ImageParcel>());
            }

            @Override
            public void onNext(List<ImageParcel> imageParcels) {
                // Each photo tap is tracked and then passed to the host as its ImageParcel.
                mAdapter = new NewHorizontalGalleryAdapter(mContext, imageParcels, new NewHorizontalGalleryAdapter.PhotoGalleryListener() {
                    @Override
                    public void onPhotoClicked(ImageParcel imageParcel) {
                        mMarketingHandler.trackEvent("Selected photo");
                        mPhotoPickerListener.onImageClicked(imageParcel);
                    }
                });
                mHorizontalRecylcerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                mHorizontalRecylcerView.setAdapter(mAdapter);

                mFilterChangeListener = new FilterHorizontalListViewAdapter.OnFilterChangeListener() {

                    @Override
                    public void onFilterChange(AbsPhotoFilterTransformation filterTransformation) {
                        mMarketingHandler.trackEvent("Customize Photos: Filter Selected");
                        mPhotoPickerListener.onFilterClicked(filterTransformation);
                    }
                };

                // Created without an image; setSelectedImage supplies one later.
                mFilterAdapter = new FilterHorizontalListViewAdapter(null);

                mFilterAdapter.setOnFilterChangeListener(mFilterChangeListener);
                mFilterPicker.setAdapter(mFilterAdapter);

                mCircleText.setColor(ResHelper.getColor(R.color.primaryTintColor));

                // The constructor's context must be an Activity, or this cast throws
                // ClassCastException.
                mViewPager.setAdapter(new CardCustomizePagerAdapter((Activity) mContext));

                // Recomputes the sizes whenever ViewUtil invokes the callback. For example, with a
                // 1920 px screen and a 72 px status bar, mParentHeight is 1848.
                ViewUtil.setUpGlobalLayoutListener(PhotoPickerLayout.this, new ViewUtil.ViewTreeObserverCallback() {
                    @Override
                    public void onGlobalLayout() {

                        int screenHeight = (int) DeviceUtil.getScreenHeight(PhotoPickerLayout.this.getContext());
                        int statusBarHeight = DeviceUtil.getStatusBarHeight(PhotoPickerLayout.this.getContext());

                        mHeight = PhotoPickerLayout.this.getMeasuredHeight();
                        mParentHeight = Math.round(screenHeight - statusBarHeight);

                        // The panel is only repositioned when settled; during ANIMATING the
                        // running animator owns translationY.
                        if (mVerticalState == VerticalState.UP) {
                            PhotoPickerLayout.this.setTranslationY(mParentHeight - mHeight + mSunkenDepth);
                        } else if (mVerticalState == VerticalState.HIDDEN) {
                            PhotoPickerLayout.this.setTranslationY(mParentHeight + mSunkenDepth);
                        }
                    }
                });
            }
        });


    }


}
