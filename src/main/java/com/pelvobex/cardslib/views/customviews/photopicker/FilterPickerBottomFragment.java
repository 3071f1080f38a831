/*
 * A bottom sheet dialog that shows filter thumbnails for one image path and reports the filter the
 * user picks. newInstance stores the path and the current filter name as arguments, and onCreate
 * reads them after injection. onViewCreated wires the done and cancel buttons, both of which only
 * dismiss, and builds the filter list; each filter change is tracked and forwarded to the listener
 * set through setOnFilterSelectedListener. onStart sizes the sheet to half the visible screen
 * height and removes the dim. After layout, it hooks the sheet's behavior so that any drag snaps
 * back to collapsed.
 */
package com.pelvobex.cardslib.views.customviews.photopicker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.customviews.photopicker.filter.FilterAdapter;
import com.pelvobex.libcommons.views.filters.GradientFilterBase;

import org.lucasr.twowayview.TwoWayView;

public class FilterPickerBottomFragment extends BottomSheetDialogFragment {

  /**
   * Assigned through FilterPickerInjector during onCreate's inject call; of these, only tracker is
   * read in this class.
   */
  protected com.squareup.otto.Bus eventBus;
  protected ImageLoader component;
  protected SincerelyApiClient networkClient;
  protected AppPreferences application;
  protected AnalyticsTracker tracker;

  private TextView confirmButton, cancelButton;
  private TwoWayView filterList;
  private FilterAdapter filterAdapter;
  private FilterAdapter.OnFilterChangeListener filterChangeListener;
  private OnFilterSelectedListener listener;
  private BottomSheetBehavior<View> bottomSheetBehavior;

  /**
   * Copied from the arguments in onCreate: path is the image whose thumbnails are loaded, and
   * filter is the name preselected in the list.
   */
  String path, filter;

  public interface OnFilterSelectedListener {
    void onFilterSelected(GradientFilterBase filter);
  }

  public static FilterPickerBottomFragment newInstance(String path, String filterName) {
    Bundle args = new Bundle();
    args.putString("path", path);
    args.putString("filter", filterName);
    FilterPickerBottomFragment fragment = new FilterPickerBottomFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(BottomSheetDialogFragment.STYLE_NORMAL, AppResources.Style.BottomSheetDialogStyle);
    // Injection has to run before the list exists, because onFilterSelected calls tracker on the
    // first pick.
    ComponentHolder.getComponent().inject(this);
    path = getArguments().getString("path");
    filter = getArguments().getString("filter");
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {
    // No parent is passed, so the root's own layout_ attributes from the XML are not applied.
    return inflater.inflate(AppResources.Layout.fragment_filter_picker, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    confirmButton = (TextView) view.findViewById(AppResources.Id.done_button);
    cancelButton = (TextView) view.findViewById(AppResources.Id.cancel_button);

    confirmButton.setOnClickListener(v -> onConfirmClicked(v));
    cancelButton.setOnClickListener(v -> onCancelClicked(v));

    setupFilterList(view);
  }

  /**
   * Confirm and cancel act the same way: each pick was already sent to the listener as it
   * happened, so both just close the sheet.
   */
  private void onConfirmClicked(View v) {
    dismiss();
  }

  private void onCancelClicked(View v) {
    dismiss();
  }

  private void setupFilterList(View v) {
    filterList = (TwoWayView) v.findViewById(AppResources.Id.filter_list);
    filterChangeListener = filter -> FilterPickerBottomFragment.this.onFilterSelected(filter);
    filterAdapter = new FilterAdapter(null);
    filterAdapter.setListener(filterChangeListener);
    filterList.setAdapter(filterAdapter);
    // The filter named in the arguments is selected in the adapter before the thumbnails for path
    // are requested.
    filterAdapter.selectByName(this.filter);
    filterAdapter.loadThumbnails(this.path, null);
  }

  private void onFilterSelected(GradientFilterBase filter) {
    tracker.trackEvent("Action: Photo Picker - Selected Filter");
    // With no listener set, a pick is only tracked.
    if (listener != null) {
      listener.onFilterSelected(filter);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog == null) {
      return;
    }

    int peekHeight = (int) DeviceUtils.getVisibleScreenHeight();

    View sheet = dialog.findViewById(AppResources.Id.bottom_sheet);
    // The sheet height and the peek height are both half the visible screen. For example, a 1600
    // px visible height gives an 800 px sheet that also peeks at 800 px, so it shows in full.
    sheet.getLayoutParams().height = peekHeight / 2;

    View v = getView();
    // The behavior lookup is posted so that it runs after the current pass, not inside onStart.
    v.post(() -> setupBottomSheet(v, peekHeight));

    WindowManager.LayoutParams layoutParams = dialog.getWindow()
        .getAttributes();
    // A dim amount of zero leaves the screen behind the sheet undimmed.
    layoutParams.dimAmount = 0;
    layoutParams.windowAnimations = AppResources.Style.BottomSheetAnimation;
    dialog.getWindow().setAttributes(layoutParams);
  }

  private void setupBottomSheet(View v, int peekHeight) {
    // The fragment's root must sit directly in a CoordinatorLayout whose params carry a
    // BottomSheetBehavior; otherwise the casts fail or the behavior is null.
    bottomSheetBehavior = (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams)
        ((View) v.getParent()).getLayoutParams()).getBehavior();
    bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
    bottomSheetBehavior.setPeekHeight(peekHeight / 2);
  }

  private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
      new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View view, @BottomSheetBehavior.State int newState) {
          // Every drag is forced back to the collapsed state, so the user cannot drag the sheet to
          // another height.
          if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
          }
        }

        @Override
        public void onSlide(@NonNull View view, float slideOffset) {}
      };


  public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
    this.listener = listener;
  }

}
