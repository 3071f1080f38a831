/*
 * A picker panel with a header, a horizontal row of recent photos and a filter thumbnail list,
 * held on two pages of a FrozenViewPager that only code can switch. The constructor inflates and
 * binds the views, wires clicks, places the panel below the screen through translationY, sets up
 * the filters and starts loading recent image paths. Picking a photo reports it and shows a
 * spinning loader. setSelectedImage then loads that photo's filter thumbnails, enables page
 * switching on Android M and later, and hides the loader. Clicks are tracked through dispatcher
 * and forwarded to the PhotoPickerListener.
 */
package com.pelvobex.cardslib.views.customviews.photopicker;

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

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.customviews.RoundedSideTextView;
import com.pelvobex.cardslib.views.customviews.photopicker.filter.FilterAdapter;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.views.filters.GradientFilterBase;

import java.util.List;

import org.lucasr.twowayview.TwoWayView;

import rx.Subscriber;

public class PhotoPickerLayout extends InjectedRelativeLayout {

  /**
   * An extra downward shift added to both starting translations in setup.
   */
  private static final int pickerOffset = ResourceHelper.getDimensionPixelOffset(AppResources
      .Dimen.photo_picker_offset);

  private FrozenViewPager viewPager;
  private TextView cameraLabel;
  private RoundedSideTextView doneButton;
  private RecyclerView photoList;
  private TwoWayView filterList;
  private RelativeLayout headerContainer, primaryPanel, secondaryPanel;
  private ImageView cameraIcon, cameraButton, loadingIndicator;
  private TextView albumsLabel, socialMediaLabel;

  private PhotoPickerAdapter photoAdapter;
  private FilterAdapter filterAdapter;

  private PhotoPickerListener listener;
  private FilterAdapter.OnFilterChangeListener filterListener;

  /**
   * state becomes 2 while a slide animation runs, 0 after a slide up ends and 1 after a slide down
   * ends. collapsedY is the screen height minus the status bar height.
   */
  private int state = 0, headerHeight = 0, collapsedY = 0;
  /**
   * animating blocks a new page switch until the current fade-out finishes; modeSwitchEnabled
   * turns on only when setSelectedImage runs on M or later.
   */
  private boolean animating = false, modeSwitchEnabled = false;

  private Animator.AnimatorListener slideUpListener, slideDownListener;

  public interface PhotoPickerListener {
    void onCameraClicked();
    void onPhotoSelected(int index, String path);
    void onFilterSelected(GradientFilterBase filter);
    void onAlbumsClicked();
    void onSocialMediaClicked();
    void onDoneClicked();
    void onSlideUpEnd();
    void onSlideDownEnd();
  }

  public PhotoPickerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  public PhotoPickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup();
  }

  /**
   * Most click callbacks call listener without a null check, so it must be set before the user can
   * tap.
   */
  public void setPhotoPickerListener(PhotoPickerListener listener) {
    this.listener = listener;
  }

  public void setLoadingDrawable(int resId) {
    loadingIndicator.setImageResource(resId);
  }

  /**
   * Below M the thumbnails are not loaded and page switching stays off, but the loader is still
   * hidden.
   */
  public void setSelectedImage(String path) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      filterAdapter.loadThumbnails(path, null);
      modeSwitchEnabled = true;
    }
    hideLoading();
  }

  private void initViews() {
    // The width matches the parent and the height is fixed by a dimension resource.
    setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.photo_picker_height)));

    // The layout is inflated into this view, so rootView is this layout itself.
    View rootView = inflate(getContext(), AppResources.Layout.layout_photo_picker_wrapper, this);
    viewPager = (FrozenViewPager) rootView.findViewById(AppResources.Id.view_pager);
    cameraLabel = (TextView) rootView.findViewById(AppResources.Id.camera_label);
    doneButton = (RoundedSideTextView) rootView.findViewById(AppResources.Id.done_button);
    photoList = (RecyclerView) rootView.findViewById(AppResources.Id.photo_list);
    cameraIcon = (ImageView) rootView.findViewById(AppResources.Id.camera_icon);
    cameraButton = (ImageView) rootView.findViewById(AppResources.Id.camera_button);
    albumsLabel = (TextView) rootView.findViewById(AppResources.Id.albums_label);
    socialMediaLabel = (TextView) rootView.findViewById(AppResources.Id.social_media_label);
    headerContainer = (RelativeLayout) rootView.findViewById(AppResources.Id.header_container);
    primaryPanel = (RelativeLayout) rootView.findViewById(AppResources.Id.primary_panel);
    secondaryPanel = (RelativeLayout) rootView.findViewById(AppResources.Id.secondary_panel);
    filterList = (TwoWayView) rootView.findViewById(AppResources.Id.filter_list);
    loadingIndicator = (ImageView) rootView.findViewById(AppResources.Id.loading_indicator);

    // The camera label and icon are hidden below M; INVISIBLE keeps their space in the layout.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
      this.cameraLabel.setVisibility(View.INVISIBLE);
      this.cameraIcon.setVisibility(View.INVISIBLE);
    }

    initListeners();
  }

  public int getCurrentMode() {
    return viewPager.getCurrentItem();
  }

  /**
   * Fades the primary panel out over 400 ms while the pager scrolls to the filter page. When the
   * fade ends, the secondary panel is made visible and fades in, and animating is cleared so the
   * next toggle is accepted.
   */
  public void onTap() {
    ObjectAnimator primaryFaderOut = ObjectAnimator.ofFloat(primaryPanel, "alpha", 1f, 0f).setDuration
        (400);
    primaryFaderOut.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        secondaryPanel.setVisibility(VISIBLE);
        ObjectAnimator.ofFloat(secondaryPanel, "alpha", 0f , 1f).setDuration(400).start();
        animating = false;
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    primaryFaderOut.start();
    viewPager.setCurrentItem(1, true);
  }

  /**
   * Reverses onTap: fades the secondary panel out, then fades the primary panel back in, while
   * scrolling to the photo page. The secondary panel's visibility is left as it is.
   */
  public void showPhotoPage() {
    ObjectAnimator secondaryFaderOut = ObjectAnimator.ofFloat(secondaryPanel, "alpha", 1f, 0f).setDuration
        (400);
    secondaryFaderOut.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {}

      @Override
      public void onAnimationEnd(Animator animation) {
        ObjectAnimator.ofFloat(primaryPanel, "alpha", 0f , 1f).setDuration(400).start();
        animating = false;
      }

      @Override
      public void onAnimationCancel(Animator animation) {}

      @Override
      public void onAnimationRepeat(Animator animation) {}
    });
    secondaryFaderOut.start();
    viewPager.setCurrentItem(0, true);
  }

  private void initListeners() {
    headerContainer.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Intentionally empty: swallows taps on the header
      }
    });

    doneButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onDoneClicked();
      }
    });

    // Sets state to 2 at the start and to 0 at the end; the listener is told before state changes.
    slideUpListener = new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        state = 2;
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if(listener != null) listener.onSlideUpEnd();
        state = 0;
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }

    };

    // Here state changes to 1 before the listener is told, the opposite order from the slide-up
    // listener.
    slideDownListener = new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        state = 2;
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        state = 1;
        if(listener != null) listener.onSlideDownEnd();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    };

    cameraButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tap makes two tracking calls, and only then is the listener called.
        dispatcher.trackEvent("Viewed: Photo Picker - Camera");
        dispatcher.trackAmplitudeEvent("Viewed: Photo Picker - Camera");
        listener.onCameraClicked();
      }
    });

    albumsLabel.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dispatcher.trackEvent("Viewed: Photo Picker - Albums");
        dispatcher.trackAmplitudeEvent("Viewed: Photo Picker - Albums");
        listener.onAlbumsClicked();
      }
    });

    this.socialMediaLabel.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dispatcher.trackEvent("Viewed: Photo Picker - Social Media");
        dispatcher.trackAmplitudeEvent("Viewed: Photo Picker - Social Media");
        listener.onSocialMediaClicked();
      }
    });

    // One listener serves both panels and picks the direction from the current page: page 0 goes
    // to filters and page 1 goes back to photos. It does nothing below M, while a switch is
    // animating, or before a photo has been selected.
    OnClickListener modeToggleListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (!animating && modeSwitchEnabled) {
            animating = true;
            if (viewPager.getCurrentItem() == 0) {
              dispatcher.trackEvent("Viewed: Photo Picker - Filters");
              dispatcher.trackAmplitudeEvent("Viewed: Photo Picker - Filters");
              onTap();
            } else {
              showPhotoPage();
            }
          }
        }
      }
    };

    primaryPanel.setOnClickListener(modeToggleListener);
    secondaryPanel.setOnClickListener(modeToggleListener);
  }

  private void setup() {
    initViews();

    // For example, a 1920 px screen with a 60 px status bar gives collapsedY 1860. In state 0 the
    // panel sits at 1860 plus pickerOffset; in state 1 it sits higher by the header height.
    int windowHeight = (int) DeviceUtils.getScreenHeight(getContext());
    int statusBarHeight = DeviceUtils.getStatusBarHeight(getContext());

    headerHeight = headerContainer.getLayoutParams().height;
    collapsedY = Math.round((float) windowHeight - statusBarHeight);

    // setup runs from the constructors, where state still holds its initial 0, so the panel starts
    // at collapsedY plus pickerOffset.
    if (state == 1) {
      setTranslationY((float) collapsedY - headerHeight + pickerOffset);
    } else if (state == 0) {
      setTranslationY((float) collapsedY + pickerOffset);
    }

    setupFilters();
    getPhotos();
  }

  private void getPhotos() {
    // Errors are ignored, which leaves the photo list without an adapter; each emitted list builds
    // a new adapter and layout manager.
    ImageUtils.loadRecentImagePaths(getContext()).subscribe(new Subscriber<List<String>>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onNext(List<String> strings) {
        setupPhotoList(strings);
      }
    });
  }

  private void setupPhotoList(List<String> photos) {
    photoAdapter = new PhotoPickerAdapter(getContext(), photos, new PhotoPickerAdapter
        .OnPhotoClickListener() {
      @Override
      public void onPhotoClick(int index, String photoUri) {
        dispatcher.trackEvent("Action: Photo Picker - Selected Photo");
        listener.onPhotoSelected(index, photoUri);
        // The loader stays up until setSelectedImage is called, which hides it.
        showLoading();
      }
    });
    photoList.setLayoutManager(new LinearLayoutManager(getContext(),  LinearLayoutManager
        .HORIZONTAL, false));
    photoList.setAdapter(photoAdapter);
  }

  private void setupFilters() {
    filterListener = new FilterAdapter.OnFilterChangeListener() {
      @Override
      public void onFilterChange(GradientFilterBase filter) {
        dispatcher.trackEvent("Action: Photo Picker - Selected Filter");
        listener.onFilterSelected(filter);
      }
    };
    // The adapter starts with no thumbnails; setSelectedImage loads them later for the chosen
    // photo.
    filterAdapter = new FilterAdapter(null);
    filterAdapter.setListener(filterListener);
    filterList.setAdapter(filterAdapter);

    doneButton.setColor(ResourceHelper.getColor(AppResources.Colors.accent));

    // The context must be an Activity, because the pager adapter looks its pages up by id in the
    // activity.
    viewPager.setAdapter(new PhotoPagerAdapter((Activity) getContext()));
  }

  /**
   * Spins the indicator about its center, one turn every 500 ms, repeating without end, then fades
   * it in over 150 ms.
   */
  public void showLoading() {
    RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    anim.setInterpolator(new LinearInterpolator());
    anim.setDuration(500);
    anim.setRepeatCount(Animation.INFINITE);
    loadingIndicator.startAnimation(anim);
    AnimationUtils2.fadeIn(loadingIndicator, 150, 0, null);
  }

  private void hideLoading() {
    AnimationUtils2.fadeOut(loadingIndicator, 150, 0, null);
  }

}
