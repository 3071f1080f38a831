/*
 * Hosts the card ordering screens. Bus events and callbacks from the product and deep-link
 * handlers become fragment navigation here. It also holds selection state that fragments read
 * through the global callbacks: the card tier, the photo paths and the toggle-switch flag. A
 * lazily created InkCardApiModule reports billing progress to mBillingCallbacks, which closes the
 * progress dialog and reposts results as UpdateBillingInfoEvent. On creation, the deep-link
 * handler reads the intent first and decides whether the normal product and category fetch runs.
 */
package com.pelvobex.android.ink.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelvobex.android.ink.InkBusClasses;
import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.handlers.InkDeepLinkHandler;
import com.pelvobex.android.ink.handlers.InkProductHandler;
import com.pelvobex.android.ink.interfaces.InkGlobalActivityCallbacks;
import com.pelvobex.android.ink.model.InkCardApiModule;
import com.pelvobex.android.ink.model.InkStaticPage;
import com.pelvobex.android.ink.ui.fragments.InkAddContactFragment;
import com.pelvobex.android.ink.ui.fragments.InkBulkCreditsFragment;
import com.pelvobex.android.ink.ui.fragments.InkCardCategoriesFragment;
import com.pelvobex.android.ink.ui.fragments.InkCardCustomizeFragment;
import com.pelvobex.android.ink.ui.fragments.InkCardShelfFragment;
import com.pelvobex.android.ink.ui.fragments.InkCheckoutFragment;
import com.pelvobex.android.ink.ui.fragments.InkOrderHistoryDetailFragment;
import com.pelvobex.android.ink.ui.fragments.InkSavedCardsFragment;
import com.pelvobex.android.ink.ui.fragments.InkSelectRecipientFragment;
import com.pelvobex.android.ink.ui.fragments.InkTierInfoFragment;
import com.pelvobex.android.ink.ui.fragments.InkUpdateCardFragment;
import com.pelvobex.android.ink.ui.views.CardCustomizePremiumPackSwitch;
import com.pelvobex.android.ink.ui.views.InkLoginView;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.interfaces.SingleActionCallback;
import com.pelvobex.lib.model.NewNavItem;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.orderhistory.PastOrder;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.model.product.FeaturedBanner;
import com.pelvobex.lib.model.product.InkCard;
import com.pelvobex.lib.model.product.Product;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.network.model.CardApiModule;
import com.pelvobex.lib.network.model.response.BillingInfoResponse;
import com.pelvobex.lib.ui.activities.BaseCardActivity;
import com.pelvobex.lib.ui.fragments.AboutFragment;
import com.pelvobex.lib.ui.fragments.BaseBulkCreditsFragment;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.ui.fragments.CardOrderHistoryDetailFragment;
import com.pelvobex.lib.ui.fragments.CardUserFragment;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.FragmentUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.view.login.BaseLoginView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements three callback interfaces so the deep-link handler, the product handler and the
 * fragments all report back into this one activity, while the base class drives drawer navigation
 * through the overridden factory methods.
 */
public class InkActivity extends BaseCardActivity implements InkGlobalActivityCallbacks, InkDeepLinkHandler.InkDeepLinkHandlerCallback, InkProductHandler.ProductCallbacks {

  /**
   * Used both when building the drawer list and when dispatching drawer clicks, so both places
   * refer to the same id.
   */
  private static final int NAVITEM_ID_SAVED_CARDS = 333;
  /**
   * Built on first use in getApiModule and replaced by a new instance in
   * onPostCheckoutCompleteAction, so the next order starts on a fresh module.
   */
  private InkCardApiModule mInkCardApiModule;
  /**
   * Shared tier value that fragments read through getCardTierState; it starts at 174 and changes
   * through SetGlobalCardTierEvent or initDeepLinkSelectedCardTier.
   */
  private int mGlobalSelectedCardTierStatus = 174;
  /**
   * Starts with one empty slot; onSetPhotoPathsEvent replaces it with a longer array when a higher
   * position arrives.
   */
  private String[] mGlobalSelectedPhotoPaths = new String[1];
  /**
   * Set only by a deep link and cleared again after checkout.
   */
  private boolean mGlobalHideToggleSwitch;
  private InkProductHandler mInkProductHandler;
  private InkDeepLinkHandler mInkDeepLinkHandler;

  /**
   * Passed to every InkCardApiModule this activity creates; most of its callbacks close the
   * progress dialog and forward billing results on the bus.
   */
  private final InkCardApiModule.InkBillingListener mBillingCallbacks = new InkCardApiModule.InkBillingListener() {

    @Override
    public void onUploadsFinished() {
      // The module's flag picks the finish path: when it is set, the uploaded photo and text data
      // are reposted through updateOrderMessageActions instead of running the base
      // uploadsFinishedActions.
      if (!mInkCardApiModule.isUpdateOrderMessage()) {
        uploadsFinishedActions();
      } else {
        updateOrderMessageActions();
      }
    }

    @Override
    public void onRetryFailed(Throwable e) {
      // A failed retry hides the progress dialog and shows the error.
      hideProgressDialog();
      ExceptionHelper.showCorrectErrorDialog(InkActivity.this, e);
    }

    @Override
    public void onBillingStart() {
      showProgressDialog();
    }

    @Override
    public void onPhotoUploadError(
        String errorMessage) {
      // The error message is not passed on; the base class's photosNotLoadedActions handles the
      // failure.
      photosNotLoadedActions();
    }

    @Override
    public void onBillingError(Throwable e) {
      hideProgressDialog();
      ExceptionHelper.showCorrectErrorDialog(InkActivity.this, e);
    }

    @Override
    public void onPromoFailed(
        String promoErrorMessage) {

    }

    @Override
    public void goToOrderSummary(BillingInfoResponse classicBilling,
        BillingInfoResponse premiumBilling, InkCard inkCard, List<Contact> contacts) {
      // Both billing variants reach the checkout screen, together with the card and the recipient
      // list.
      hideProgressDialog();
      goToFragment(InkCheckoutFragment.newInstance(classicBilling, premiumBilling, inkCard, contacts));
    }

    @Override
    public void applyPromo(final BillingInfoResponse classicBilling,
        final BillingInfoResponse premiumBilling, int billingType) {
      // The list order is classic first, then premium; subscribers to UpdateBillingInfoEvent
      // receive it in that order.
      final List<BillingInfoResponse> billingInfoResponses = new ArrayList<>();
      billingInfoResponses.add(classicBilling);
      billingInfoResponses.add(premiumBilling);
      hideProgressDialog();
      mMarketingHandler.trackEvent("Applied Promo");

      // With billing type 741 the update is posted at once; any other type first shows the
      // redemption dialog, and the update is posted only when the dialog's action fires.
      if (billingType == 741) {
        mBus.post(
            new SynergyBusClasses.UpdateBillingInfoEvent(
                billingInfoResponses)
        );
      } else {
        final BillingInfoResponse responseToApply;
        // Chooses which gift-code result to show: classic whenever classic succeeded, premium only
        // when classic failed. For example, classic failing while premium succeeds shows premium's
        // success message, and both failing shows premium's failure message.
        if (classicBilling.isGiftCodeSuccess() && premiumBilling.isGiftCodeSuccess()) {
          responseToApply = classicBilling;
        } else if (!classicBilling.isGiftCodeSuccess()) {
          responseToApply = premiumBilling;
        } else {
          responseToApply = classicBilling;
        }

        DialogFactory.showPromoRedemptionDialog(InkActivity.this, responseToApply.isGiftCodeSuccess(),
            responseToApply.getGiftCodeMessage(), new SingleActionCallback() {
              @Override
              public void onAction() {
                mBus.post(
                    new SynergyBusClasses.UpdateBillingInfoEvent(
                        billingInfoResponses)
                );
              }
            }
        );
      }
    }

    @Override
    public void changeDeliveryDate(BillingInfoResponse classicBilling,
        BillingInfoResponse premiumBilling, int billingType) {
      hideProgressDialog();
      // Same pattern as applyPromo's direct path: close the dialog, then post both billing
      // responses in classic-then-premium order.
      List<BillingInfoResponse> billingInfoResponses = new ArrayList<>();
      billingInfoResponses.add(classicBilling);
      billingInfoResponses.add(premiumBilling);
      mBus.post(
          new SynergyBusClasses.UpdateBillingInfoEvent(
              billingInfoResponses)
      );

    }

    @Override
    public void changeReturnAddressIncludeIntent(BillingInfoResponse classicBilling,
        BillingInfoResponse premiumBilling, int billingType) {

      hideProgressDialog();
      List<BillingInfoResponse> billingInfoResponses = new ArrayList<>();
      billingInfoResponses.add(classicBilling);
      billingInfoResponses.add(premiumBilling);
      mBus.post(
          new SynergyBusClasses.UpdateBillingInfoEvent(
              billingInfoResponses)
      );
    }

    @Override
    public void updatePackQuantity(BillingInfoResponse classicBilling) {
      hideProgressDialog();
      List<BillingInfoResponse> billingInfoResponses = new ArrayList<>();
      // Only the classic response is available here, so the posted list holds one element, unlike
      // the two posted by the other callbacks.
      billingInfoResponses.add(classicBilling);
      mBus.post(
          new SynergyBusClasses.UpdateBillingInfoEvent(
              billingInfoResponses)
      );
    }
  };

  public static void launchActivity(Activity activity) {
    // No extras are added, so the deep-link handling in onCreate receives an intent that carries
    // only the target class.
    Intent intent = new Intent(activity, InkActivity.class);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both handlers must exist before the deep link is read; a screen-change deep link skips the
    // default product fetch.
    mInkProductHandler = new InkProductHandler(this);
    mInkDeepLinkHandler = new InkDeepLinkHandler(this);
    mInkDeepLinkHandler.handleDeepLink(getIntent());
    if (!mInkDeepLinkHandler.isScreenChangeDeepLink()) {
      mInkProductHandler.fetchProductsAndCategories();
    }
    mSincerelyNavigationView.setHeaderLogo(R.drawable.drawer_header_ink_logo);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Later intents to the running activity go through the same deep-link handler, but no product
    // fetch is started here.
    mInkDeepLinkHandler.handleDeepLink(intent);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Passing zero for both animation resources turns off the transition animation when the
    // activity pauses.
    overridePendingTransition(0, 0);
  }

  @Override protected void updateOrderMessageActions() {
    // Hands the module's photos map, front-text map and main-message image upload id to
    // subscribers; this runs when onUploadsFinished finds the update-order flag set.
    mBus.post(
        new CardApiModule.RetreivePhotosEvent(mInkCardApiModule.getPhotosMap(), mInkCardApiModule.getFrontTextMap(), mInkCardApiModule.getMainMessageImageUploadId())
    );
  }

  @Override
  protected void onPostCheckoutCompleteAction() {
    //to reset the api module, with new instance variables etc.
    mInkCardApiModule = new InkCardApiModule(this, mBillingCallbacks);
    // The toggle switch becomes visible again for the next order, whatever a deep link set
    // earlier.
    mGlobalHideToggleSwitch = false;
  }

  @Override protected int getSpinnerDrawable() {
    return R.drawable.ink_spinner;
  }

  @Override
  protected BaseFragment createMainFragment() {
    return InkCardCategoriesFragment.newInstance();
  }

  @Override
  protected AboutFragment createAboutFragment() {
    return AboutFragment.newInstance(InkStaticPage.REFUND_POLICY, InkStaticPage.FAQ);
  }

  @Override
  protected CardOrderHistoryDetailFragment createOrderHistoryDetailFragment(PastOrder order) {
    return InkOrderHistoryDetailFragment.newInstance(order);
  }

  @Override
  protected List<NewNavItem> createNavItemsList() {
    // Drawer items appear in this order; the numeric ids are used as they stand, except saved
    // cards, which uses the named constant so click dispatch matches it.
    List<NewNavItem> navItems = new ArrayList<>();
    navItems.add(new NewNavItem(816, ResHelper.getStringByResId(R.string.nav_title_card_customize), R.drawable.side_nav_icn_create_ink, 756));
    navItems.add(new NewNavItem(361, ResHelper.getStringByResId(R.string.order_history), R.drawable.side_nav_icn_history_ink, 451));
    navItems.add(new NewNavItem(NAVITEM_ID_SAVED_CARDS, ResHelper.getStringByResId(R.string.nav_title_saved_cards), R.drawable.side_nav_icn_saved_ink, 451));
    navItems.add(new NewNavItem(817, ResHelper.getStringByResId(R.string.contacts), R.drawable.side_nav_icn_address, 451));
    navItems.add(new NewNavItem(947, ResHelper.getStringByResId(R.string.buy_credits), R.drawable.side_nav_icn_bulk_credits,  451));
    navItems.add(new NewNavItem(940, ResHelper.getStringByResId(R.string.our_apps), R.drawable.side_nav_icn_all_apps, 756));
    navItems.add(new NewNavItem(540, ResHelper.getStringByResId(R.string.about_ink_side_nav_title), R.drawable.ic_info_black_48dp, 756));
    return navItems;
  }

  @Override protected void onSincerelyNavItemClicked(NewNavItem navItem) {
    BaseFragment fragmentToSwitchTo;
    // Only the saved-cards id and 276 are resolved here; every other id leaves the fragment null
    // and falls through to the base class.
    switch (navItem.getId()) {
      case NAVITEM_ID_SAVED_CARDS:
        fragmentToSwitchTo = new InkSavedCardsFragment();
        break;
      case 276:
        fragmentToSwitchTo = new CardUserFragment();
        break;
      default:
        fragmentToSwitchTo = null;
        break;
    }

    if (fragmentToSwitchTo != null) {
      handleNavItemClickedFragment(fragmentToSwitchTo);
    } else {
      super.onSincerelyNavItemClicked(navItem);
    }
  }

  @Override
  protected boolean isInstanceOfMainFragment(BaseFragment baseFragment) {
    // Must agree with createMainFragment so the base class recognises the categories screen as the
    // main screen.
    return baseFragment instanceof InkCardCategoriesFragment;
  }

  @Override protected CardApiModule getApiModule() {
    // The first caller builds the module with mBillingCallbacks; later calls return that same
    // instance until checkout replaces it.
    if (mInkCardApiModule == null) {
      mInkCardApiModule = new InkCardApiModule(this, mBillingCallbacks);
    }
    return mInkCardApiModule;
  }

  @Override protected BaseBulkCreditsFragment getBulkCreditsFragment() {
    return new InkBulkCreditsFragment();
  }

  @Override protected BaseLoginView getLoginView() {
    return new InkLoginView(this);
  }

  @Subscribe public void onCardCategoryClicked(InkBusClasses.CardCategoryClickedEvent e) {
    Category category = e.getCategory();
    // Products are looked up through the product handler for the clicked category before the shelf
    // screen opens.
    List<Product> productsOfCategory = mInkProductHandler.getProductsOfCategory(category);
    goToFragment(InkCardShelfFragment.newInstance(category, productsOfCategory));
  }

  @Subscribe public void onCardProductClicked(InkBusClasses.CardProductClickedEvent e) {
    // Opens the progress dialog before the detail request starts; onNetworkError hides it if the
    // request fails.
    showProgressDialog();
    mMarketingHandler.trackProductEvent(e.getProductId(), e.getProductName());
    mInkProductHandler.fetchProductDetail(e.getProductId());
  }

  @Subscribe public void onDoneCustomizingCardEvent(
      InkBusClasses.DoneCustomizingCardEvent e) {
    // Pending contacts from the drawer handler are carried into the recipient screen together with
    // the pack quantity.
    goToFragment(InkSelectRecipientFragment.newInstance(null, false, e.getCardPackQuantity(),
        mPendingActionHandler.getPendingNavSelectedContacts()));
  }

  @Subscribe public void onOnCalculateBillingInfo(
      SynergyBusClasses.RecipientSelectionFinishEvent e) {
    // A quantity of -1 marks an order without a pack. For example, quantity 5 calls
    // getInitialPackBillingInfo(contacts, 5), while -1 calls getInitialBillingInfo(contacts).
    if (e.getCardPackQuantity() != -1) {
      mInkCardApiModule.getInitialPackBillingInfo(e.getContacts(), e.getCardPackQuantity());
    } else {
      mInkCardApiModule.getInitialBillingInfo(e.getContacts());
    }
  }

  @Subscribe public void onSetInkCardToModuleEvent(InkBusClasses.SetInkCardInModuleEvent e) {
    // Opens the dialog before handing the card to the module, whose billing listener callbacks
    // hide it again.
    showProgressDialog();
    mInkCardApiModule.setInkCard(e.getInkCard());
  }

  @Subscribe public void onEditCardClicked(InkBusClasses.EditCardClicked e) {
    InkUpdateCardFragment inkUpdateCardFragment =
        InkUpdateCardFragment.newInstance(e.getInkProductResponse().getProductDetail(), e.getOrder());
    // Request code 831 lets the target fragment recognise results coming back from the update
    // screen.
    inkUpdateCardFragment.setTargetFragment(e.getFragment(), 831);
    showProgressDialog();
    goToFragment(inkUpdateCardFragment);
  }

  @Subscribe public void onGoToCardTierInfoFragment(CardCustomizePremiumPackSwitch.TierInfoButtonPressedEvent e) {
    mMarketingHandler.trackEvent("Multi View Popover");
    // Goes through FragmentUtil without animation, unlike the goToFragment calls elsewhere.
    FragmentUtil
        .goToFragmentWithoutAnimation(getSupportFragmentManager(), InkTierInfoFragment.newInstance(e.getCardTier(), e.getProductDetail(), e.getCallback()));
  }

  @Subscribe public void onAddButtonInContactsGetsClicked(InkBusClasses.InkAddContactClickedEvent e) {
    // The boolean is quantity > -1, so 0 or more counts as a pack order and -1 does not; request
    // code 12346 tags the result for the target fragment.
    InkAddContactFragment fragment = InkAddContactFragment.newInstance(null, e.getCardPackQuantity() > -1, e.getCountries());
    fragment.setTargetFragment(e.getTargetFragment(), 12346);
    goToFragment(fragment);
  }

  @Subscribe public void onUpdateCardPackQuantityEvent(InkCheckoutFragment.UpdateCardPackQuantityEvent e) {
    mInkCardApiModule.updatePackBillingInfo(e.getQuantity());
  }

  @Subscribe public void onSetGlobalCardTierEvent(InkBusClasses.SetGlobalCardTierEvent e) {
    // Later reads through getCardTierState return this value until another event or a deep link
    // changes it.
    mGlobalSelectedCardTierStatus = e.getCardTierState();
  }

  @Subscribe public void onSetPhotoPathsEvent(InkBusClasses.SetGlobalPhotoPathsEvent  e) {
    String photoPath = e.getPhotoPath();
    int position = e.getPosition();
    // grow the array so that the position fits
    if (position > mGlobalSelectedPhotoPaths.length - 1) {
      // For example, with length 1 and position 3, the new array has length 4: slot 0 is copied,
      // slots 1 and 2 stay null, and slot 3 receives the path below.
      String[] newPathArray = new String[position + 1];
      for (int i = 0; i < mGlobalSelectedPhotoPaths.length; i++) {
        newPathArray[i] = mGlobalSelectedPhotoPaths[i];
      }
      mGlobalSelectedPhotoPaths = newPathArray;
    }
    // A repeated position simply overwrites the earlier path.
    mGlobalSelectedPhotoPaths[position] = photoPath;
  }

  @Subscribe public void onSavedCardSelectedEvent(InkBusClasses.OnSavedCardSelectedEvent e) {
    mMarketingHandler.trackEvent("View: Saved Card Selected");
    goToFragment(InkCardCustomizeFragment.newInstance(e.getInkcard()));
  }

  @Subscribe
  public void onGoToSendAnotherEvent(InkBusClasses.GoToSendAnotherInkCardEvent e) {
    InkCard inkCard = e.getInkCard();
    // Reopens the customize screen with the previous card so the user can send another one.
    InkCardCustomizeFragment inkCustomizeMessageFragment = InkCardCustomizeFragment.newInstance(inkCard);
    goToFragment(inkCustomizeMessageFragment);
  }

  @Override
  public int getCardTierState() {
    return mGlobalSelectedCardTierStatus;
  }

  @Override
  public boolean hideToggleSwitch() {
    return mGlobalHideToggleSwitch;
  }

  @Override
  public String[] getGlobalPhotoPaths() {
    // Returns the held array itself rather than a copy; after a growth step, earlier callers still
    // hold the old, shorter array.
    return mGlobalSelectedPhotoPaths;
  }

  @Override
  public void initDeepLinkSelectedCardTier(int selectedCardTier) {
    mGlobalSelectedCardTierStatus = selectedCardTier;
  }

  @Override
  public void initDeepLinkHideToggle(boolean hideToggleSwitch) {
    mGlobalHideToggleSwitch = hideToggleSwitch;
  }

  @Override public void initDeepLinkCategoriesFragment(List<Category> categories,
      HashMap<String, Product[]> productMap, FeaturedBanner featuredBanner) {
    // Starts a fresh fetch and also fills a visible categories screen at once with the deep-link
    // data; when the fetch completes, onProductsAndCategoriesFetched sets that data again.
    mInkProductHandler.fetchProductsAndCategories();
    if(getCurrentFragment() instanceof InkCardCategoriesFragment)
      ((InkCardCategoriesFragment)(getCurrentFragment())).setAdapterData(categories, productMap, featuredBanner);

  }

  @Override public void goToDeepLinkShelfFragment(Category category, List<Product> productsOfCategory) {
    goToFragment(InkCardShelfFragment.newInstance(category, productsOfCategory));
  }

  @Override public void goToDeepLinkCardCustomizeFragment(ProductDetail productDetail) {
    goToFragment(InkCardCustomizeFragment.newInstance(productDetail));
    // After navigating, a new deep-link handler replaces the old one, so later isProductDeeplink
    // checks read the new handler's state.
    mInkDeepLinkHandler = new InkDeepLinkHandler(this);
  }

  @Override public void onStartFetchingDeeplinkProducts() {
    showProgressDialog();
  }

  @Override public void onStartFetchingDeeplinkProductDetail() {
    showProgressDialog();
  }

  @Override
  public void onProductsAndCategoriesFetched(List<Category> categories,
      HashMap<String, Product[]> productMap, FeaturedBanner featuredBanner, String hiddenCategory) {
    // While a product deep link is active the dialog stays open; hiddenCategory is not used in
    // this method.
    if (!mInkDeepLinkHandler.isProductDeeplink()) {
      hideProgressDialog();
    }
    // Data is applied only when the categories screen is currently shown; otherwise this result is
    // not used.
    if (getCurrentFragment() instanceof InkCardCategoriesFragment) {
      ((InkCardCategoriesFragment) getCurrentFragment()).setAdapterData(
          categories, productMap, featuredBanner);
    }
  }

  @Override
  public void onProductDetailFetched(ProductDetail productDetail) {
    goToFragment(InkCardCustomizeFragment.newInstance(productDetail));
  }

  @Override public void onStartFetchingProducts() {
    showProgressDialog();
  }

  @Override public void onNetworkError(Throwable e) {
    hideProgressDialog();
    // A null throwable falls back to the generic error dialog, since there is no exception to
    // classify.
    if (e != null) {
      ExceptionHelper.showCorrectErrorDialog(this, e);
    } else {
      DialogFactory.showGenericErrorDialog(this);
    }
  }
}
