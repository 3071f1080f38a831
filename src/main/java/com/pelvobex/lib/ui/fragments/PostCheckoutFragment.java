/*
 * Shows a thank-you screen after checkout. On view creation it puts the session user's email into
 * the confirmation text, hides the bottom button and the done menu item, and requests a promo from
 * the API client behind a progress dialog. When the promo arrives, it shows either a default state
 * or the promo image and button title. The buttons are revealed only after that, either directly
 * or from the image-load callbacks. mPromo is set by the request, read by the click handlers, and
 * written to saved state when present.
 */
package com.pelvobex.lib.ui.fragments;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvobex.lib.R;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.model.Promo;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.util.android.IntentHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;

import org.parceler.Parcels;

import rx.Observer;
import rx.Subscription;

public class PostCheckoutFragment extends BaseFragment {
  protected Promo mPromo;
  private static final String TAG = PostCheckoutFragment.class.getSimpleName();
  private static final String EXTRA_PROMO = "extra_promo";

  private TextView mTxtOrderConfirm;
  private ImageView mImgPromo;
  private Button mBtnBottom;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Posted with 2 here and with 0 in onPause, so the override lasts only while the fragment is
    // resumed.
    mBus.post(new DeviceUtil.BackPressOverrideEvent(2));
  }

  @Override
  public void onPause() {
    mBus.post(new DeviceUtil.BackPressOverrideEvent(0));
    super.onPause();
  }

  @Override
  protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(R.layout.fragment_post_checkout, container, false);
    initViews(view);
    // Runs after initViews because its callbacks use the views and fields that initViews assigns.
    getPromo();
    return view;
  }

  @Override
  public String getToolbarTitle() {
    return ResHelper.getStringByResId(R.string.thank_you);
  }

  @Override
  protected String getScreenTrackingTag() {
    return null;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.post_checkout, menu);

    MenuItem doneItem = menu.findItem(R.id.action_done);
    Drawable itemIcon = doneItem.getIcon();
    // mutate() gives this icon its own drawable state, so the color filter does not also tint
    // other users of the same drawable.
    itemIcon = itemIcon.mutate();
    itemIcon.setColorFilter(ResHelper.getColor(R.color.toolbarItemColor), PorterDuff.Mode.SRC_IN);
    doneItem.setIcon(itemIcon);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    showBackButton(false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // User has finished viewing the screen
    showBackButton(true);
    mBus.post(new SynergyBusClasses.PostCheckoutCompletedEvent());
    popAllFragmentFromStack();
    return true;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Parceler wraps the Promo into a Parcelable; when no promo has arrived yet, no key is
    // written.
    if (mPromo != null) {
      outState.putParcelable(EXTRA_PROMO, Parcels.wrap(mPromo));
    }
    super.onSaveInstanceState(outState);
  }

  /**
   * Hook for subclasses, called with false on attach and with true when the user leaves via the
   * done item or the promo action.
   */
  protected void showBackButton(boolean shouldShowBackButton) {
    // Base implementation, do nothing.
  }

  public static final class OnDone { }

  private void initViews(View view) {
    mTxtOrderConfirm = (TextView) view.findViewById(R.id.TextView_order_confirm);
    mImgPromo = (ImageView) view.findViewById(R.id.ImageView_promo);
    mBtnBottom = (Button) view.findViewById(R.id.Button_bottom);

    mBtnBottom.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBottomButtonClicked();
      }
    });

    mImgPromo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onPromoImageClicked();
      }
    });

    User user = mSession.getUser();
    mTxtOrderConfirm.setText(ResHelper.getStringByResId(R.string.order_confirmation_sent_to_x, user.getEmail()));

    // Don't display anything yet. Invalidate the menu to make the 'done' icon disappear until we display the bottom
    // button (we're about to make a network call).
    mBtnBottom.setVisibility(View.GONE);
    // Keeps the done item hidden until displayButtons turns the menu back on.
    setHasOptionsMenu(false);
  }

  protected void onPromoImageClicked() {
    handleAction();
  }

  protected void onBottomButtonClicked() {
    // mPromo is still null if the request failed or has not delivered yet; in that case, and when
    // there is no promo, the bottom button just goes back.
    if (mPromo == null || !mPromo.hasPromo()) {
      // Either we have no promo data, or there is no promo. Either way there is nothing for us to do.
      getActivity().onBackPressed();
    } else {
      // We have a promo, tapping the bottom button will effectively tap on the promo image, which will trigger
      // the promo action.
      handleAction();
    }
  }

  /**
   * Expects mPromo to be set, since it reads the action URL directly; the bottom button only calls
   * it when mPromo has a promo.
   */
  protected void handleAction() {
    Log.d("CRAP", "H" + mPromo.getActionUrl());
    showBackButton(true);
    IntentHelper.openDeepLink(getActivity(), mPromo.getActionUrl());
    // Finishing after starting the deep link removes this screen from the activity stack.
    getActivity().finish();
  }

  protected void popAllFragmentFromStack() {
    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the activity's fragment back
    // stack.
    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
  }

  private void getPromo() {
    // Hidden again in onError, at the end of onNext, and in the image callbacks, so for a promo
    // with a picture it may be hidden twice.
    showProgressDialog(ResHelper.getStringByResId(R.string.progress_text_getting_promotion));
    Observer<Promo> observer = new Observer<Promo>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        LogUtil.logError(PostCheckoutFragment.class, "Failed getting PostCheckoutPromo", e);
        hideProgressDialog();
        // Buttons are still shown on failure so the user can leave; mPromo stays null, so the
        // bottom button goes back.
        displayButtons();
      }

      @Override
      public void onNext(Promo promo) {
        LogUtil.logDebug(PostCheckoutFragment.class, "Got promo: " + promo);
        mPromo = promo;
        // For example, if hasPromo() is false, the image is hidden, the button reads "place
        // another order", and the buttons appear at once.
        if (promo == null || !promo.hasPromo()) {
          displayDefaultPromo();
          displayButtons();
        } else {
          // Here the buttons are shown from the image callbacks, so they appear once the picture
          // has loaded or failed, or at once when the promo has no picture.
          displayPromo(mPromo);
        }
        hideProgressDialog();
      }
    };
    // The subscription is handed to addSubscription rather than kept in a field.
    Subscription subscription = mApiClient.getPostCheckoutPromo().subscribe(observer);
    addSubscription(subscription);
  }

  private void displayButtons() {
    // Turning the options menu back on makes the done item appear together with the bottom button.
    setHasOptionsMenu(true);
    mBtnBottom.setVisibility(View.VISIBLE);
  }

  private void displayPromo(Promo promo) {
    mImgPromo.setVisibility(View.VISIBLE);
    String imageURL = promo.getPhotoUrl();
    // TextUtils.isEmpty is true for both null and "", so either case skips Glide and shows the
    // buttons immediately.
    if (!TextUtils.isEmpty(imageURL)) {
      mGlider
          .load(promo.getPhotoUrl())
          .listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
              hideProgressDialog();
              LogUtil.logError(PostCheckoutFragment.class, "Failed to load promo image.");
              displayButtons();
              // Returning false lets Glide go on with its normal handling of the target.
              return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
              LogUtil.logDebug(TAG, "displayPromo done loading promo");
              hideProgressDialog();
              displayButtons();
              return false;
            }
          })
          .into(mImgPromo);
    } else {
      LogUtil.logDebug(TAG, "displayPromo imageURL is empty");
      displayButtons();
    }
    // The title is set right away, even though the button may stay hidden until the image callback
    // fires.
    mBtnBottom.setText(promo.getButtonTitle());
  }

  private void displayDefaultPromo() {
    // GONE also removes the image's space from the layout, not just its pixels.
    mImgPromo.setVisibility(View.GONE);
    mBtnBottom.setText(R.string.place_another_order);
  }
}
