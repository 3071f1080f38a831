/*
 * An abstract drawer-based Android activity that hosts the card screens: a content frame holding
 * fragments, a side navigation menu, and overlay views (loading, login, post-checkout) added on
 * top of the DrawerLayout. UI events arrive on an Otto bus handler registered only between onStart
 * and onStop. Most events become fragment navigation or calls on the CardApiModule. A
 * PendingActionHandler carries flags between events, such as order clicked, login continuation,
 * promo redemption, history refresh and flow completion; the fragment-facing callbacks read and
 * clear them. Subclasses supply the main fragment, nav items, login view, API module and several
 * fragment factories.
 */
package com.pelvobex.lib.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.pelvobex.lib.R;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.handlers.CardDeepLinkHandler;
import com.pelvobex.lib.interfaces.SingleActionCallback;
import com.pelvobex.lib.model.NewNavItem;
import com.pelvobex.lib.model.Profile;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.orderhistory.PastOrder;
import com.pelvobex.lib.network.model.CardApiModule;
import com.pelvobex.lib.network.model.response.OrderListResponse;
import com.pelvobex.lib.network.model.response.PromoPartnershipResponse;
import com.pelvobex.lib.ui.fragments.AboutFragment;
import com.pelvobex.lib.ui.fragments.AddContactFragment;
import com.pelvobex.lib.ui.fragments.AddReturnAddressFragment;
import com.pelvobex.lib.ui.fragments.BaseBulkCreditsFragment;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.ui.fragments.CardOrderHistoryDetailFragment;
import com.pelvobex.lib.ui.fragments.CardOrderHistoryFragment;
import com.pelvobex.lib.ui.fragments.CardUserFragment;
import com.pelvobex.lib.ui.fragments.ContactsFragment;
import com.pelvobex.lib.ui.fragments.NotificationsFragment;
import com.pelvobex.lib.ui.fragments.OurAppsFragment;
import com.pelvobex.lib.ui.fragments.UpdateAddressFragment;
import com.pelvobex.lib.ui.fragments.UserSettingsFragment;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.FragmentUtil;
import com.pelvobex.lib.util.android.IntentHelper;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.anim.AnimationUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.view.LoadingView;
import com.pelvobex.lib.view.PostCheckoutView;
import com.pelvobex.lib.view.login.BaseLoginView;
import com.pelvobex.lib.view.sidenav.SincerelyNavigationView;
import com.pelvobex.lib.widget.PendingActionHandler;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public abstract class BaseCardActivity extends NewBaseActivity implements BaseFragment.DrawerActivityCallback,
    CardDeepLinkHandler.CardDeepLinkHandlerCallback {

  // NavItem Ids
  protected static final int NAVITEM_ID_DEBUG = 276;
  /**
   * Ids compared with NewNavItem.getId() in onSincerelyNavItemClicked; any id not handled there
   * falls to the default branch and opens the main fragment.
   */
  protected static final int NAVITEM_ID_ORDER_HISTORY = 361;
  protected static final int NAVITEM_ID_ABOUT = 540;
  protected static final int NAVITEM_ID_CARD_CUSTOMIZE = 816;
  protected static final int NAVITEM_ID_CONTACTS = 817;
  protected static final int NAVITEM_ID_BUY_CREDITS = 947;
  protected static final int NAVITEM_ID_OUR_APPS = 940;

  /**
   * The single container that createMainFragment's fragment is added to and that
   * getCurrentFragment reads back.
   */
  protected static final int CONTENT_ID = R.id.FrameLayout_base_activity_fragment_container;

  protected DrawerLayout mDrawerLayout;
  protected SincerelyNavigationView mSincerelyNavigationView;
  /**
   * Built by createNavItemsList; a menu item's id is used directly as an index into this list, so
   * menu ids must match list positions.
   */
  protected List<NewNavItem> mNavItems;
  /**
   * Only checked in initDrawer: when null, the main nav item is selected at startup.
   */
  protected MenuItem mSelectedNavItem;

  /**
   * Holds flags set by one event and consumed by a later one.
   */
  protected PendingActionHandler mPendingActionHandler = new PendingActionHandler();

  private LoadingView mLoadingView;
  /**
   * Non-null only while the login overlay is attached; onBackPressed does nothing while it is set.
   */
  private BaseLoginView mLoginView;
  /**
   * Re-obtained from getApiModule after a post-checkout flow completes.
   */
  private CardApiModule mCardApiModule;
  /**
   * Non-null only while the post-checkout overlay is attached to mDrawerLayout.
   */
  protected PostCheckoutView mPostCheckoutView;

  private final Object ottoBusEventHandler = new Object() {

    @Subscribe
    public void onProfileLogOutEvent(SynergyBusClasses.ProfileLogOutEvent event) {
      // On logout, closes the drawer, refreshes the menu for the logged-out state and pops the top
      // back stack entry.
      mDrawerLayout.closeDrawer(mSincerelyNavigationView);
      refreshNavItemVisibility();
      getSupportFragmentManager().popBackStack();
    }

    @Subscribe
    public void onProfilePhotoChangedEvent(SynergyBusClasses.ProfilePhotoChangedEvent event) {
      mSincerelyNavigationView.refreshNavItemVisibility(true, mSession.getProfile());
    }

    @Subscribe
    public void onCardCircleMenuButtonClickedEvent(SynergyBusClasses.CardCircleMenuButtonClickedEvent event) {
      boolean shouldOpen = event.shouldOpen();

      if (shouldOpen) {
        mDrawerLayout.openDrawer(Gravity.START);
      } else {
        mDrawerLayout.closeDrawer(Gravity.START);
      }
    }

    @Subscribe
    public void onCreditsPurchasedEvent(SynergyBusClasses.CreditsPurchasedEvent event) {
      getSupportFragmentManager().popBackStack();
    }

    @Subscribe
    public void onAddButtonInContactsGetsClicked(SynergyBusClasses.AddButtonClicked event) {
      // A null contact makes this an add, not an edit; the result returns to the event's fragment
      // with REQUEST_CODE_ADD.
      AddContactFragment fragment = AddContactFragment.newInstance(null, event.getCountries());
      fragment.setTargetFragment(event.getFragment(), AddContactFragment.REQUEST_CODE_ADD);
      goToFragment(fragment);
    }

    @Subscribe
    public void onOrderUpdateAddressEvent(SynergyBusClasses.AddressUpdatedEvent event) {
      UpdateAddressFragment fragment = UpdateAddressFragment.newInstance(event.getRecipientId(),
          event.getContact(), event.getCountries());
      // Unlike the contact flows, the result target is whatever fragment is currently in
      // CONTENT_ID.
      fragment.setTargetFragment(getCurrentFragment(), AddContactFragment.REQUEST_CODE_ADD);
      goToFragment(fragment);
    }

    @Subscribe
    public void onUpdatePastOrderReturnAddressEvent(SynergyBusClasses.UpdatePastOrderReturnAddressEvent event) {
      AddReturnAddressFragment fragment = AddReturnAddressFragment.newInstanceFromOrderHistory(
          event.getCountries(), event.getContact(),  event.getOrderId());
      fragment.setTargetFragment(getCurrentFragment(), AddContactFragment.REQUEST_CODE_ADD);
      goToFragment(fragment);
    }

    @Subscribe
    public void onOrderHistoryItemClicked(SynergyBusClasses.PastOrderClickedEvent event) {

      // We only have the order id from an order history item, so need to fetch the
      // order itself.
      showProgressDialog();
      // The progress dialog is hidden in onCompleted or onError; onNext reads the order at index
      // 0, so the response is expected to hold the requested order first.
      mApiClient.getOrder(event.getOrderId()).subscribe(new Subscriber<OrderListResponse>() {
        @Override
        public void onCompleted() {
          hideProgressDialog();
        }

        @Override
        public void onError(Throwable e) {
          hideProgressDialog();
          DialogFactory.makeDialogForNetWorkError(BaseCardActivity.this);
        }

        @Override
        public void onNext(OrderListResponse orderListResponse) {
          PastOrder order = orderListResponse.getOrders().get(0);
          goToFragment(createOrderHistoryDetailFragment(order));
        }
      });
    }

    @Subscribe
    public void onNotificationsClicked(SynergyBusClasses.NotificationsButtonClicked event) {
      goToFragment(new NotificationsFragment());
    }

    @Subscribe
    public void onStaticAboutPageNeeded(SynergyBusClasses.AboutButtonClicked event) {
      goToFragment(createAboutFragment());
    }

    @Subscribe
    public void onGoToBulkCreditsFromProfile(SynergyBusClasses.BulkCreditButtonClickedEvent event) {
      // Pops the top entry first, then pushes the bulk credits fragment through FragmentUtil
      // rather than goToFragment.
      getSupportFragmentManager().popBackStack();
      FragmentUtil.goToFragment(getSupportFragmentManager(), getBulkCreditsFragment());
    }

    @Subscribe
    public void checkPhotosLoadedEvent(SynergyBusClasses.OrderSummaryPurchaseButtonClicked event) {

      // The flag is set before the check so uploadsFinishedActions posts the photos event and
      // photosNotLoadedActions shows its dialog or error.
      mPendingActionHandler.setProcessOrderHasBeenClicked(true);
      if (mCardApiModule.areAllPhotosLoaded()) {
        uploadsFinishedActions();
      } else {
        photosNotLoadedActions();
      }
    }

    @Subscribe
    public void onCardPurchaseSuccessfulEvent(SynergyBusClasses.CardPurchaseSuccessfulEvent event) {
      // Clears the contacts chosen from the side nav once a purchase succeeds, so the next
      // contacts screen starts empty.
      mPendingActionHandler.setPendingNavSelectedContacts(new ArrayList<>());
      showPostCheckoutView(event.getOrderId());
    }

    @Subscribe
    public void onCheckoutPromoCodeSubmitted(SynergyBusClasses.CheckoutPromoCodeSubmittedEvent event) {
      // Checkout changes are forwarded to the API module together with the current return address
      // behaviour.
      mCardApiModule.applyPromo(event.getPromoCode(), event.getReturnAddressBehavior());
    }

    @Subscribe
    public void onCheckoutReturnAddressEnabled(SynergyBusClasses.UpdateReturnAddressEnabledEvent event) {
      mCardApiModule.changeReturnAddressEnabledState(event.getReturnAddressBehavior());
    }

    @Subscribe
    public void onCheckoutUpdateDeliveryTime(SynergyBusClasses.UpdateDeliveryDateBillingInfoEvent event) {
      // The picked date is converted to the delivery date format by DateUtil before it is sent.
      mCardApiModule.changeDeliveryDate(DateUtil.formatForDeliveryDate(event.getDate()),
          event.getReturnAddressBehavior());
    }

    @Subscribe
    public void onOrderCancelledEvent(SynergyBusClasses.OrderHistoryChangedEvent event) {
      // Only marks the history as stale; the refresh happens when a fragment calls
      // shouldRefreshCardHistory.
      mPendingActionHandler.setShouldPendingOrderHistoryUpdate(true);
    }

    @Subscribe
    public void onEditContactClickedEvent(SynergyBusClasses.OnEditContactClickedEvent event) {
      AddContactFragment fragment = AddContactFragment.newInstance(event.getContact(), event.getCountries());
      fragment.setTargetFragment(event.getTargetFragment(), AddContactFragment.REQUEST_CODE_EDIT);
      goToFragment(fragment);
    }

    @Subscribe
    public void onDoneWithPostCheckout(SynergyBusClasses.PostCheckoutCompletedEvent event) {
      // Runs the subclass hook, then re-obtains the API module for the next order, and sets the
      // flag that shouldExecuteFlowCompleteAction consumes.
      onPostCheckoutCompleteAction();
      mCardApiModule = getApiModule();
      mPendingActionHandler.setFlowCompleted(true);
    }

    @Subscribe
    public void onSideNavContactsSelectedEvent(SynergyBusClasses.SideNavContactsSelectedEvent event) {
      mPendingActionHandler.setPendingNavSelectedContacts(event.getContacts());
    }

    @Subscribe
    public void onFragmentShowLoadingViewEvent(SynergyBusClasses.FragmentShowLoadingViewEvent event) {
      showProgressDialog(event.getMessage(), true);
    }

    @Subscribe
    public void onFragmentHideLoadingViewEvent(SynergyBusClasses.FragmentHideLoadingViewEvent event) {
      hideProgressDialog();
    }

    @Subscribe
    public void onLaunchLoginViewWithinFlowEvent(SynergyBusClasses.LaunchLoginViewWithinFlowEvent event) {
      // The flag makes leaveViewWithUser post LoggedInContinueFlowEvent after a successful login.
      mPendingActionHandler.setPendingLoginContinueFlowAction(true);
      showNewLogin();
    }

    @Subscribe
    public void onCheckoutReturnAddressRowViewEvent(SynergyBusClasses.CheckoutReturnAddressRowViewEvent event) {

      AddReturnAddressFragment addReturnAddressFragment = AddReturnAddressFragment.newInstanceFromOrderSummary(
          event.getCountries(), event.getCurrentReturnAddress(), event.isIncludeChecked()
      );
      // Both return address flows use request code 727 when the target fragment receives the
      // result.
      addReturnAddressFragment.setTargetFragment(event.getTargetFragment(), 727);
      goToFragment(addReturnAddressFragment);
    }

    @Subscribe
    public void onUserSettingsReturnAddressRowViewEvent(SynergyBusClasses.UserSettingsReturnAddressRowViewEvent event) {

      AddReturnAddressFragment addReturnAddressFragment = AddReturnAddressFragment.newInstanceFromUserSettings(
          event.getCountries(), event.getCurrentReturnAddress()
      );
      addReturnAddressFragment.setTargetFragment(event.getTargetFragment(), 727);
      goToFragment(addReturnAddressFragment);
    }
  };

  /**
   * Re-shows the keyboard if the login overlay is still up, and refreshes nav item visibility in
   * case the session changed while the activity was paused.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (mLoginView != null) {
      mLoginView.showKeyboard();
    }
    refreshNavItemVisibility();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with the unregister in onStop so the handler is registered once per start.
    mBus.register(ottoBusEventHandler);
  }

  @Override
  protected void onStop() {
    super.onStop();
    mBus.unregister(ottoBusEventHandler);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The order matters: the API module is fetched before anything can post to it, and initViews
    // finds the views that initMainContent and initDrawer use.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_activity_drawer);
    mCardApiModule = getApiModule();
    initViews();
    initMainContent();
    initDrawer();
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
  }

  protected void initViews() {
    mDrawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout_activity_root);
    mSincerelyNavigationView = (SincerelyNavigationView) findViewById(R.id.SincerelyNavigationView_material_drawer);
    mLoadingView = (LoadingView) findViewById(R.id.LoadingLayout_main_activity);
    // The spinner image comes from the subclass through getSpinnerDrawable.
    mLoadingView.setLoadingSpinnerDrawable(getSpinnerDrawable());
  }

  /**
   * Adds the main fragment only when the container is empty, so a recreated activity whose
   * fragment was restored does not get a second copy; commitNow attaches it at once.
   */
  private void initMainContent() {
    Fragment fragment = getCurrentFragment();
    if (fragment == null) {
      fragment = createMainFragment();
      if (fragment != null) {
        getSupportFragmentManager().beginTransaction().add(CONTENT_ID, fragment).commitNow();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Completes a credit promo redemption deferred by initDeepLinkDiscountCreditsRedemption when
    // result 1001 arrives and the user is now logged in.
    if ((requestCode == 1001) && mSession.isLoggedIn()) {
      if (mPendingActionHandler.shouldRedeemPendingPromoCode()) {
        mMarketingHandler.trackEvent("Applied Promo");

        mCardApiModule.validateCreditRedemptionPromoCode(this, mPendingActionHandler.getPromoCode());
        // Clears the flag and code so the same code is not redeemed twice.
        mPendingActionHandler.setShouldPendingPromoCodeRedeem(false, "");
        mSincerelyNavigationView.refreshNavItemVisibility(true, mSession.getProfile());
      }
    }
  }

  // Drawable used for the loading spinner, provided by sub-classes
  protected abstract int getSpinnerDrawable();

  /**
   * Both short overloads make the dialog cancelable, so back can dismiss it.
   */
  protected void showProgressDialog() {
    showProgressDialog("", true);
  }

  protected void showProgressDialog(String message) {
    showProgressDialog(message, true);
  }

  protected void showProgressDialog(String message, boolean isCancelable) {
    // isCancelable decides whether onBackPressed may hide the loading view.
    mLoadingView.showLoadingDialog(isCancelable);
  }

  protected void hideProgressDialog() {
    mLoadingView.hideLoadingDialog();
  }

  /**
   * Builds the post-checkout overlay; its callbacks remove it, clear the whole back stack after
   * its animations, or open the order detail.
   */
  protected void showPostCheckoutView(int orderId) {
    mPostCheckoutView = new PostCheckoutView(this, orderId, new PostCheckoutView.PostCheckoutViewCallbacks() {
      @Override
      public void onLeavePostCheckoutView() {
        mDrawerLayout.removeView(mPostCheckoutView);
        mPostCheckoutView = null;
      }

      @Override
      public void onAllAnimationsComplete() {
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the back stack, returning
        // to the root fragment.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      }

      @Override
      public void onGoToOrderClicked(int orderId) {
        goToOrderDetailFromPostCheckout(orderId);
      }
    });
    // addView with index 1 places the overlay as the second child of the DrawerLayout, after the
    // first child and before any later ones.
    mDrawerLayout.addView(mPostCheckoutView, 1); // Inserted at index 1
  }

  /**
   * Attaches a fresh login view from the subclass and fades it in over 200 ms; both exit paths
   * clear the continuation flag, detach the view and null the reference.
   */
  protected void showNewLogin() {
    mLoginView = getLoginView();
    mLoginView.setCallback(new BaseLoginView.LoginViewCallbacks() {
      @Override
      public void leaveViewWithUser(User user) {
        // The continue event is posted only when a flow asked for login, before the user is stored
        // in the session.
        if (mPendingActionHandler.shouldPendingLoginContinueFlowAction()) {
          mBus.post(new SynergyBusClasses.LoggedInContinueFlowEvent(user));
        }
        mPendingActionHandler.setPendingLoginContinueFlowAction(false);
        mSession.setUser(user);
        refreshNavItemVisibility();
        mDrawerLayout.removeView(mLoginView);
        mLoginView = null;
      }

      @Override
      public void leaveView() {
        mPendingActionHandler.setPendingLoginContinueFlowAction(false);
        mDrawerLayout.removeView(mLoginView);
        mLoginView = null;
      }
    });
    mDrawerLayout.addView(mLoginView);
    AnimationUtil.fadeIn(mLoginView, 200, 0, 0.0F, null);
  }

  /**
   * Wires side-nav callbacks, builds the menu from the subclass's items, selects the main item if
   * none is selected, and hides the keyboard whenever the drawer opens.
   */
  private void initDrawer() {
    mSincerelyNavigationView.setCallbacks(new SincerelyNavigationView.SideNavCallbacks() {
      @Override
      public void onNavItemSelected(MenuItem item) {
        mDrawerLayout.closeDrawer(mSincerelyNavigationView);

        // With nav items [A, B, C], tapping the menu item with id 1 dispatches B.
        if (mNavItems != null) {
          // Direct mapping of the menuItem id to the nav item index.
          onSincerelyNavItemClicked(mNavItems.get(item.getItemId()));
        }
      }

      @Override
      public void onHeaderClicked() {
        mDrawerLayout.closeDrawer(mSincerelyNavigationView);
        if (mSession.isLoggedIn()) {
          CardUserFragment cardUserFragment = new CardUserFragment();
          // From the main fragment the user screen is pushed normally; from other screens it goes
          // through menu-level navigation, unless the user settings screen is already showing.
          if (isInstanceOfMainFragment(mCurrentlySelectedFragment)) {
            goToFragment(cardUserFragment);
          } else {
            if (!(getCurrentFragment() instanceof UserSettingsFragment)) {
              FragmentUtil.goToMenuLevelFragment(getSupportFragmentManager(), cardUserFragment);
            }
          }
        } else {
          // Logged-out users tapping the header get the login overlay instead.
          showNewLogin();
        }
      }

      @Override
      public void onPartnershipCodeClicked() {
        mMarketingHandler.trackEvent("View: Media Code");
        // Asks for a partnership code; OK sends it to resolvePartnershipCode, and a failure shows
        // the throwable's message in a dialog titled with the shrug emoji string.
        DialogFactory.makeDialogForTextInput(BaseCardActivity.this,
            "",
            ResHelper.getStringByResId(R.string.partnership_code_dialog_instruction_message),
            ResHelper.getStringByResId(R.string.partnership_code_dialog_instruction_title),
            ResHelper.getStringByResId(android.R.string.ok),
            ResHelper.getStringByResId(android.R.string.cancel),
            new DialogFactory.TextInputDialogListener() {
          @Override
          public void onOkayClicked(String input) {
            mApiClient.resolvePartnershipCode(input).subscribe(new Subscriber<PromoPartnershipResponse>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                DialogFactory.showDialog(BaseCardActivity.this,
                    ResHelper.getStringByResId(R.string.shrug_emoji), e.getMessage());
              }

              @Override
              public void onNext(PromoPartnershipResponse promoPartnershipResponse) {
                // A resolved code shows a promo dialog that can store the code and open its deep
                // link.
                showPartnershipRedemptionPromo(promoPartnershipResponse);
              }
            });
          }
        });
      }
    });

    mNavItems = createNavItemsList();
    mSincerelyNavigationView.initMenu(mNavItems);

    if (mSelectedNavItem == null) {
      // This selection is made after initMenu so the menu items exist.
      mSincerelyNavigationView.selectMainNavItem();
    }

    mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {

      }

      @Override
      public void onDrawerOpened(View drawerView) {
        DeviceUtil.hideVirtualKeyboard(BaseCardActivity.this, mDrawerLayout);
      }

      @Override
      public void onDrawerClosed(View drawerView) {

      }

      @Override
      public void onDrawerStateChanged(int newState) {

      }
    });
  }

  private void showPartnershipRedemptionPromo(PromoPartnershipResponse promoPartnershipResponse) {
    DialogFactory.showPartnershipRedemptionPromo(this, promoPartnershipResponse, new SingleActionCallback() {
      @Override
      public void onAction() {
        // The promo code is stored on the API module before the deep link opens, so the screen it
        // leads to can use it.
        mCardApiModule.setCurrentPromoCode(promoPartnershipResponse.getPromoCode());
        IntentHelper.openDeepLink(BaseCardActivity.this, promoPartnershipResponse.getDeepLink());
      }
    });
  }

  private void refreshNavItemVisibility() {
    boolean isLoggedIn = mSession.isLoggedIn();
    Profile profile = mSession.getProfile();
    // Uses the live session, so it reflects login or logout at the moment of the call.
    mSincerelyNavigationView.refreshNavItemVisibility(isLoggedIn, profile);
  }

  // Returns the fragment currently in the content view
  protected BaseFragment getCurrentFragment() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Returns null when nothing is in CONTENT_ID, which initMainContent relies on.
    return (BaseFragment) fragmentManager.findFragmentById(CONTENT_ID);
  }

  // Ensures that once all photos have finished being uploaded, we attempt to
  // finish processing the pending order.
  protected void uploadsFinishedActions() {
    if (mPendingActionHandler.hasProcessOrderHasBeenClicked()) {
      mBus.post(new CardApiModule.RetreivePhotosEvent(
          mCardApiModule.getPhotosMap(),
          mCardApiModule.getFrontTextMap(),
          mCardApiModule.getMainMessageImageUploadId()));

      mPendingActionHandler.setProcessOrderHasBeenClicked(false);
    }
  }

  /**
   * When the retry limit is reached, attempts are reset and the network error shows only if the
   * user was waiting on a purchase; otherwise it retries, showing a non-cancelable upload dialog
   * if a purchase is pending.
   */
  protected void photosNotLoadedActions() {
    if (mCardApiModule.isRetryThresholdReached()) {
      mCardApiModule.resetRetryAttempts();
      if (mPendingActionHandler.hasProcessOrderHasBeenClicked()) {
        hideProgressDialog();
        DialogFactory.makeDialogForNetWorkError(this);
      }
      // Cleared in both sub-cases so a later upload result does not act on this purchase click.
      mPendingActionHandler.setProcessOrderHasBeenClicked(false);
    } else {
      if (mPendingActionHandler.hasProcessOrderHasBeenClicked()) {
        showProgressDialog(ResHelper.getStringByResId(R.string.card_photo_upload_dialog_text), false);
      }
      mCardApiModule.retryPhotoUpload();
    }
  }

  protected abstract CardApiModule getApiModule();

  /**
   * Decides whether navigation pushes normally (from the main fragment) or goes through menu-level
   * navigation.
   */
  protected abstract boolean isInstanceOfMainFragment(BaseFragment fragment);

  // Defines the side-nav items.
  protected abstract List<NewNavItem> createNavItemsList();

  // The main fragment of the activity
  protected abstract BaseFragment createMainFragment();

  // The about fragment view of the apps respectively
  protected abstract AboutFragment createAboutFragment();

  // The bulk credits fragment view of the apps respectively.
  protected abstract BaseBulkCreditsFragment getBulkCreditsFragment();

  protected abstract CardOrderHistoryDetailFragment createOrderHistoryDetailFragment(PastOrder order);

  // Returns the login view for the appropriate app
  protected abstract BaseLoginView getLoginView();

  protected abstract void updateOrderMessageActions();

  protected abstract void onPostCheckoutCompleteAction();

  @Override
  public void shouldEnableDrawer(boolean shouldEnable) {
    if (shouldEnable) {
      mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    } else {
      mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
  }

  @Override
  public void setDrawerOpened(boolean open) {
    if (open) {
      mDrawerLayout.openDrawer(Gravity.LEFT);
    } else {
      mDrawerLayout.closeDrawer(Gravity.LEFT);
    }
  }

  @Override
  public void onNewFragmentReplaced(BaseFragment baseFragment) {
    super.onNewFragmentReplaced(baseFragment);

    // When the main fragment is shown, menu item 0 is checked, which assumes the main item is
    // first in the menu.
    if (isInstanceOfMainFragment(baseFragment)) {
      mSincerelyNavigationView.getMenu().getItem(0).setChecked(true);
    }
  }

  // NewNavItem click listener. Picks the fragment to show based on the navItem id.
  protected void onSincerelyNavItemClicked(NewNavItem navItem) {
    BaseFragment fragmentToSwitchTo;

    switch (navItem.getId()) {
      case NAVITEM_ID_ORDER_HISTORY:
        fragmentToSwitchTo = new CardOrderHistoryFragment();
        break;
      case NAVITEM_ID_CARD_CUSTOMIZE:
        fragmentToSwitchTo = null;
        break;
      case NAVITEM_ID_CONTACTS:
        showProgressDialog();
        fragmentToSwitchTo = ContactsFragment.newInstanceForNavDrawer(true,
            mPendingActionHandler.getPendingNavSelectedContacts());
        break;
      case NAVITEM_ID_ABOUT:
        fragmentToSwitchTo = createAboutFragment();
        break;
      case NAVITEM_ID_BUY_CREDITS:
        fragmentToSwitchTo = getBulkCreditsFragment();
        break;
      case NAVITEM_ID_OUR_APPS:
        fragmentToSwitchTo = OurAppsFragment.newInstance();
        break;
      default:
        fragmentToSwitchTo = createMainFragment();
    }

    handleNavItemClickedFragment(fragmentToSwitchTo);
  }

  // "fragment" may be null. Shows the fragment if it isn't null; otherwise
  // selects the main nav item and pops the back stack.
  protected void handleNavItemClickedFragment(BaseFragment fragment) {
    if (fragment != null) {

      // mCurrentlySelectedFragment is tracked by the superclass; from the main fragment the target
      // is pushed, elsewhere FragmentUtil handles it as a menu-level switch.
      if (isInstanceOfMainFragment(mCurrentlySelectedFragment)) {
        goToFragment(fragment);
      } else {
        FragmentUtil.goToMenuLevelFragment(getSupportFragmentManager(), fragment);
      }
    } else {
      // A null fragment means return to the main screen: the main item is selected and one back
      // stack entry popped.
      mSincerelyNavigationView.selectMainNavItem();
      getSupportFragmentManager().popBackStack();
    }
  }

  @Override
  public void onBackPressed() {
    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
      mDrawerLayout.closeDrawer(Gravity.LEFT);
    } else if (mLoadingView.isShown()) {
      if (mLoadingView.isCancelable()) {
        mLoadingView.hideLoadingDialog();
      }
    } else if (mPostCheckoutView != null) {
      // Don't let the user close the screen immediately before animations have all ended.
      if (mPostCheckoutView.isDoneAnimating()) {
        AnimationUtil.fadeOut(mPostCheckoutView, 200, 0,
            new AnimationUtil.AnimatorEndListener() {
          @Override
          public void onAnimationEnd() {
            mDrawerLayout.removeView(mPostCheckoutView);
            mPostCheckoutView = null;
          }
        });
      }
    } else if (mLoginView == null) {
      super.onBackPressed();
    }
  }

  @Override
  public boolean shouldRefreshCardHistory() {
    boolean shouldRefresh = false;
    if (mPendingActionHandler.shouldPendingOrderHistoryUpdate()) {
      mPendingActionHandler.setShouldPendingOrderHistoryUpdate(false);
      shouldRefresh = true;
    }
    return shouldRefresh;
  }

  @Override
  public boolean shouldExecuteFlowCompleteAction() {
    boolean shouldExecute = false;
    if (mPendingActionHandler.shouldExecuteFlowCompletedAction()) {
      mPendingActionHandler.setFlowCompleted(false);
      mPendingActionHandler.setPendingNavSelectedContacts(null);
      shouldExecute = true;
    }
    return shouldExecute;
  }

  @Override
  public void selectMainMenuItem() {
    mSincerelyNavigationView.selectMainNavItem();
  }


  @Override
  public void initDeepLinkDiscountCheckoutRedemption(String promoCode) {
    mMarketingHandler.trackEvent("Applied Promo");
    DialogFactory.showDialog(this, "",
        ResHelper.getStringByResId(R.string.checkout_redemption_deeplink_message));
    mCardApiModule.setCurrentPromoCode(promoCode);
  }

  @Override
  public void initDeepLinkDiscountCreditsRedemption(String deepLinkPromoCode) {
    if (mSession.isLoggedIn()) {
      mMarketingHandler.trackEvent("Applied Promo");
      mCardApiModule.validateCreditRedemptionPromoCode(this, deepLinkPromoCode);
    } else {
      mPendingActionHandler.setShouldPendingPromoCodeRedeem(true, deepLinkPromoCode);
      LoginActivity.launch(this);
    }
  }

  @Override
  public void goToDeepLinkBulkFragment() {
    goToFragment(getBulkCreditsFragment());
  }

  @Override
  public void goToDeepLinkContactsFragment() {
    showProgressDialog();
    goToFragment(ContactsFragment.newInstanceForNavDrawer(true,
        mPendingActionHandler.getPendingNavSelectedContacts()));
  }

  @Override
  public void goToDeepLinkAppsFragment() {
    goToFragment(OurAppsFragment.newInstance());
  }

  @Override
  public void goToDeepLinkOrderHistoryFragment() {
    goToFragment(CardOrderHistoryFragment.newInstance());
  }

  @Override
  public void goToDeepLinkLogin() {
    LoginActivity.launch(this);
  }

  @Override
  public void goToDeepLinkCardOrderHistoryFragment(OrderListResponse orderListResponse) {
    goToFragment(CardOrderHistoryFragment.newInstance(orderListResponse));
  }

  @Override
  public void goToDeepLinkCardOrderHistoryDetailFragment(PastOrder pastOrder) {
    goToFragment(createOrderHistoryDetailFragment(pastOrder));
  }

  @Override
  public void goToDeepLinkPromoCodeWindow(String deepLinkPromoCode) {
    mCardApiModule.showCreditRedemptionPromoDialog(this, deepLinkPromoCode);
  }

  /**
   * Loads the order for the post-checkout link; the dialog is hidden in onNext or onError, so
   * onCompleted has nothing to do, and the first order in the response is shown.
   */
  private void goToOrderDetailFromPostCheckout(int orderId) {
    showProgressDialog();
    mApiClient.getOrder(orderId).subscribe(new Subscriber<OrderListResponse>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        hideProgressDialog();
      }

      @Override
      public void onNext(OrderListResponse orderListResponse) {
        hideProgressDialog();
        PastOrder order = orderListResponse.getOrders().get(0);
        goToFragment(createOrderHistoryDetailFragment(order));
      }
    });
  }
}
