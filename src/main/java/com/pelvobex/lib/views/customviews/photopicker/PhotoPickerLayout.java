/*
 * A photo picker panel that, when constructed, sets its own height, inflates its layout, wires
 * click handlers, moves itself down by translation, sets up the filter list and ViewPager, and
 * loads gallery images in the background into a horizontal list. Tapping either page layout
 * switches between the photo page (pager item 0) and the filter page (item 1), fading one layout
 * out and the other in, while isAnimating blocks repeat taps. Toggling needs Android M or later
 * and clickEnabled set. Photo, filter, confirm, cancel, action and back events are passed on to
 * the PhotoPickerListener.
 */
package com.pelvobex.lib.views.customviews.photopicker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.util.image.ImageUtils;
import com.pelvobex.lib.views.customviews.RoundedSideTextView;
import com.pelvobex.lib.views.customviews.photopicker.filter.FilterAdapter;
import com.pelvobex.lib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.model.PhotoItem;
import com.pelvobex.libcommons.views.filters.GradientFilterBase;

import java.util.List;

import org.lucasr.twowayview.TwoWayView;

import rx.Subscriber;

public class PhotoPickerLayout extends InjectedRelativeLayout {

    /**
     * Added to the translation applied in init, on top of the computed screen distance.
     */
    private static final int screenOffset = ResourceUtils.getDimensionOffset(
            AppResources.DimenRes.photoPickerOffset);

    public static interface PhotoPickerListener {
        public void onPhotoSelected(PhotoItem path);
        public void onFilterSelected(GradientFilterBase filterCode);
        public void onConfirm();
        public void onCancel();
        public void onActionClick();
        public void onExpandEnd();
        public void onCollapseEnd();
        void onBackClick();
    }

    // Views
    private FrozenViewPager viewPager;
    private RecyclerView photoList;
    private TextView permissionText;
    private TextView confirmText;
    private TextView cancelText;
    private RoundedSideTextView actionButton;
    private ImageView dragHandle;
    private ImageView backButton;
    private RelativeLayout topLayout;
    private RelativeLayout firstPageLayout;
    private RelativeLayout secondPageLayout;
    private TwoWayView filterList;
    private ImageView loadingIcon;

    // Listeners
    private PhotoPickerListener listener;

    // Adapters
    private PhotoListAdapter photoAdapter;
    private FilterAdapter filterAdapter;

    // Filtering
    private FilterAdapter.FilterSelectListener filterListener;

    // State: 0 or 1 when settled, 2 while animating
    private int state = 0;
    /**
     * Height taken from topLayout's layout params in init; in the state 1 branch of init it is the
     * part left on screen.
     */
    private int collapsedHeight = 0;
    /**
     * Screen height minus status bar height, the distance init moves the layout down by; for
     * example 1920 - 72 = 1848 pixels.
     */
    private int maxTranslation = 0;
    /**
     * Set by the toggle click and cleared when the first fade ends, not the second, so a tap may
     * interrupt the fade-in.
     */
    private boolean isAnimating = false;
    private Animator.AnimatorListener expandListener;
    private Animator.AnimatorListener collapseListener;
    /**
     * The toggle click handler ignores taps unless this is true.
     */
    private boolean clickEnabled = false;
    private Context context;

    /** Constructors */

    public PhotoPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All views are created here, so every public method can be used straight after
        // construction.
        init(context);
    }

    public PhotoPickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /** Public methods */

    public void setPhotoPickerListener(PhotoPickerListener listener) {
        this.listener = listener;
    }

    public void setLoadingDrawable(int id) {
        loadingIcon.setImageResource(id);
    }

    private void initViews() {
        // Full width and a fixed resource height, replacing any layout params that came from XML
        // attributes.
        int height = ResourceUtils.getDimensionOffset(AppResources.DimenRes.photoPickerHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        setLayoutParams(params);

        // Inflate the layout
        View view = inflate(context, AppResources.LayoutIds.photoPicker, this);

        // Assign views
        viewPager = (FrozenViewPager) view.findViewById(AppResources.ViewIds.photoPickerPager);
        permissionText = (TextView) view.findViewById(AppResources.ViewIds.permissionText);
        actionButton = (RoundedSideTextView) view.findViewById(AppResources.ViewIds.actionButton);
        photoList = (RecyclerView) view.findViewById(AppResources.ViewIds.photoList);
        dragHandle = (ImageView) view.findViewById(AppResources.ViewIds.dragHandle);
        backButton = (ImageView) view.findViewById(AppResources.ViewIds.backButton);
        confirmText = (TextView) view.findViewById(AppResources.ViewIds.confirmText);
        cancelText = (TextView) view.findViewById(AppResources.ViewIds.cancelText);
        topLayout = (RelativeLayout) view.findViewById(AppResources.ViewIds.topLayout);
        firstPageLayout = (RelativeLayout) view.findViewById(AppResources.ViewIds.firstPageLayout);
        secondPageLayout = (RelativeLayout) view.findViewById(AppResources.ViewIds.secondPageLayout);
        filterList = (TwoWayView) view.findViewById(AppResources.ViewIds.filterList);
        loadingIcon = (ImageView) view.findViewById(AppResources.ViewIds.loadingIcon);

        // Below Android M the permission text and drag handle are hidden, and the toggle handler
        // also does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionText.setVisibility(View.INVISIBLE);
            dragHandle.setVisibility(View.INVISIBLE);
        }

        // Add click listeners
        setListeners();
    }

    public int getCurrentMode() {
        // Returns 0 while the photo page is shown and 1 while the filter page is shown.
        return this.viewPager.getCurrentItem();
    }

    /**
     * Fades the first page out over 400 ms and then fades the second in; the pager switches at
     * once with a smooth scroll, while the fade-out is still running.
     */
    public void onTap() {
        ObjectAnimator firstToSecond = ObjectAnimator.ofFloat(firstPageLayout, "alpha", 1, 0)
                .setDuration(400);

        firstToSecond.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Made visible before its fade-in, so it still shows if it was hidden.
                secondPageLayout.setVisibility(View.VISIBLE);
                ObjectAnimator secondView = ObjectAnimator.ofFloat(secondPageLayout, "alpha", 0, 1)
                        .setDuration(400);
                secondView.start();
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
        firstToSecond.start();

        viewPager.setCurrentItem(1, true);
    }

    public void showPhotoPage() {
        // Mirror of onTap: the second page fades out, then the first fades back in, while the
        // pager scrolls to item 0 at once.
        ObjectAnimator secondToFirst = ObjectAnimator.ofFloat(secondPageLayout, "alpha", 1, 0)
                .setDuration(400);

        secondToFirst.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ObjectAnimator firstView = ObjectAnimator.ofFloat(firstPageLayout, "alpha", 0, 1)
                        .setDuration(400);
                firstView.start();
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
        secondToFirst.start();

        viewPager.setCurrentItem(0, true);
    }

    private void setListeners() {
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swallows clicks
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is used without a null check here and in the back, confirm, cancel,
                // photo and filter handlers, so setPhotoPickerListener must be called before the
                // user can click.
                listener.onActionClick();
            }
        });

        // Marks state 2 while running and state 0 at the end; the callback runs before the reset,
        // so state is still 2 inside onExpandEnd.
        expandListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                state = 2;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null)
                    listener.onExpandEnd();
                state = 0;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };

        // Sets state 1 before calling onCollapseEnd, so the listener already sees the settled
        // value, unlike the expand case.
        collapseListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                state = 2;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                state = 1;
                if (listener != null)
                    listener.onCollapseEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick();
            }
        });

        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });

        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });

        OnClickListener toggleClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // isAnimating is set before the animation starts, so a second tap during the
                    // fade-out is dropped.
                    if (!isAnimating && clickEnabled) {
                        isAnimating = true;
                        // The direction is chosen from the current pager item: from photos to
                        // filters, otherwise back.
                        if (viewPager.getCurrentItem() == 0) {
                            onTap();
                        } else {
                            showPhotoPage();
                        }
                    }
                }
            }
        };
        firstPageLayout.setOnClickListener(toggleClickListener);
        secondPageLayout.setOnClickListener(toggleClickListener);
    }

    private void init(Context context) {
        // Must be stored before initViews, which inflates with this context.
        this.context = context;
        // Setup basic views
        initViews();

        // Determine max translation
        int screenHeight = (int) UiUtils.getScreenHeight(getContext());
        int statusBarHeight = UiUtils.getStatusBarHeight(getContext());
        // Read after initViews, which assigns topLayout; reversing the order would throw a
        // NullPointerException.
        collapsedHeight = topLayout.getLayoutParams().height;
        maxTranslation = Math.round(screenHeight - statusBarHeight);

        // Initial setup state
        if (state == 1) {
            setTranslationY(maxTranslation - collapsedHeight + screenOffset);
        } else if (state == 0) {
            setTranslationY(maxTranslation + screenOffset);
        }

        // Setup the filter list
        setupFilters();

        // Setup the photo list
        getPhotos();
    }

    private void getPhotos() {
        // Load photos from gallery
        ImageUtils.loadGalleryImages(getContext())
                .subscribe(new Subscriber<List<PhotoItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<PhotoItem> photos) {
                        // Each emission builds a new adapter, which discards the earlier selection
                        // and its lock.
                        bindPhotos(photos);
                    }
                });
    }

    private void bindPhotos(List<PhotoItem> photos) {
        // A chosen photo is reported first, and then the loading spinner starts.
        photoAdapter = new PhotoListAdapter(context, photos, new PhotoListAdapter.OnPhotoSelectedListener() {
            @Override
            public void onPhotoSelected(PhotoItem photo) {
                listener.onPhotoSelected(photo);
                startLoadingAnimation();
            }
        });

        // Horizontal and not reversed, matching the horizontal photo strip.
        photoList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        photoList.setAdapter(photoAdapter);
    }

    private void setupFilters() {
        // Bind the listener for filters
        // Declare filter listener
        filterListener = new FilterAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(GradientFilterBase filter) {
                // Passes the chosen filter straight on to the picker listener.
                listener.onFilterSelected(filter);
            }
        };

        filterAdapter = new FilterAdapter(null);
        filterAdapter.setOnFilterSelectedListener(filterListener);
        filterList.setAdapter(filterAdapter);

        int color = ResourceUtils.getColor(AppResources.ColorRes.actionButtonColor);
        actionButton.setColor(color);

        // Setup viewpager
        viewPager.setAdapter(new PhotoPagerAdapter((Activity) context));
    }

    public void startLoadingAnimation() {
        // Spins the icon about its own centre, one turn every 500 ms, with no end; nothing in this
        // class stops it.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(500);
        rotate.setRepeatCount(Animation.INFINITE);
        loadingIcon.startAnimation(rotate);
        // Brings the spinning icon into view through AnimationUtils2.animateIn.
        AnimationUtils2.animateIn(loadingIcon, 150, 0, null);
    }
}
