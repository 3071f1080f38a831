/*
 * Runs a gift-sending flow inside one fragment container next to a side navigation drawer.
 * Subclasses supply the main fragment, the nav item list, the product detail screen and the about
 * screen. The flow moves forward through Otto bus events handled by ottoBusHandler: a chosen
 * product leads to recipient selection, and chosen recipients trigger a billing-info request. That
 * response opens the card message screen, and a finished message or an accepted promo code opens
 * checkout. The selected product, category, contacts, card message, promo code and last billing
 * response live in fields shared by these steps and are passed into each new fragment.
 */
package com.pelvobex.lib.ui.activities;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.pelvobex.lib.R;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.model.AppSettings;
import com.pelvobex.lib.model.NewNavItem;
import com.pelvobex.lib.model.Profile;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.checkout.Billing;
import com.pelvobex.lib.screens.orderhistory.models.PastOrder;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.model.product.Product;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.network.model.response.GiftBillingInfoResponse;
import com.pelvobex.lib.ui.fragments.AboutFragment;
import com.pelvobex.lib.ui.fragments.AddContactFragment;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.ui.fragments.CardMessageFragment;
import com.pelvobex.lib.ui.fragments.ContactsFragment;
import com.pelvobex.lib.ui.fragments.GiftCheckoutFragment;
import com.pelvobex.lib.ui.fragments.GiftOrderHistoryDetailFragment;
import com.pelvobex.lib.ui.fragments.GiftOrderHistoryFragment;
import com.pelvobex.lib.ui.fragments.GiftOrderHistoryPrintsFragment;
import com.pelvobex.lib.ui.fragments.GiftProductDetailFragment;
import com.pelvobex.lib.ui.fragments.GiftProductListFragment;
import com.pelvobex.lib.ui.fragments.GiftSelectRecipientFragment;
import com.pelvobex.lib.ui.fragments.MediaCodeFragment;
import com.pelvobex.lib.ui.fragments.NotificationsFragment;
import com.pelvobex.lib.ui.fragments.OurAppsFragment;
import com.pelvobex.lib.ui.fragments.PostCheckoutFragment;
import com.pelvobex.lib.ui.fragments.SpecialCodeInCheckoutFragment;
import com.pelvobex.lib.ui.fragments.UserSettingsFragment;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.FragmentUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.view.LoadingView;
import com.pelvobex.lib.view.sidenav.SincerelyNavigationView;
import com.squareup.otto.Subscribe;

import java.util.List;

import rx.functions.Action1;

public abstract class NewGiftActivity extends NewBaseActivity implements BaseFragment.DrawerActivityCallback {

    /**
     * These ids are compared with NewNavItem.getId() in onSincerelyNavItemClicked. Any id not
     * listed here falls to the default case, which shows createMainFragment().
     */
    protected static final int NAVITEM_ID_PRODUCT_LIST = 816;
    protected static final int NAVITEM_ID_CONTACTS = 817;
    protected static final int NAVITEM_ID_PROMO = 683;
    protected static final int NAVITEM_ID_ORDER_HISTORY = 361;
    protected static final int NAVITEM_ID_OUR_APPS = 940;

    /**
     * Every fragment this activity shows is placed in this one container and looked up from it.
     */
    protected static final int CONTENT_ID = R.id.FrameLayout_base_activity_fragment_container;

    /**
     * Built once in initDrawer by createNavItemsList(). The drawer callback reads it by list
     * position rather than by NewNavItem id.
     */
    protected List<NewNavItem> mNavItems;

    protected SincerelyNavigationView mSincerelyNavigationView;
    /**
     * When this is null during drawer setup, the main nav item is selected.
     */
    protected MenuItem mSelectedNavItem;
    protected DrawerLayout mDrawerLayout;

    private LoadingView mLoadingView;

    /**
     * Holds the last successful billing response, which is handed to GiftCheckoutFragment.
     */
    protected GiftBillingInfoResponse mBillingInfoResponse;
    /**
     * Set when a product detail is confirmed. It is sent with every billing request and every
     * checkout.
     */
    private ProductDetail mSelectedProduct;
    /**
     * Recipients from the latest recipient event, reused when a promo code is checked later.
     */
    private List<Contact> mSelectedContacts;
    /**
     * Starts as the default from getDefaultMessage after address verification, then is replaced by
     * the edited text.
     */
    private String mCardMessage;
    /**
     * Set only after the server accepts a code.
     */
    private String mPromoCode;
    /**
     * Category of the product last picked from the list. It is the second source for the default
     * message.
     */
    private Category mSelectedCategory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_drawer);
        // initViews must run before initDrawer and onResume, because both call closeDrawer on
        // mDrawerLayout.
        initViews();
        initMainContent();
        initDrawer();
    }

    private void initViews() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout_activity_root);
        mLoadingView = (LoadingView) findViewById(R.id.LoadingLayout_main_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the drawer and re-applies the login-dependent menu items on every return, so a
        // login done in LoginActivity shows up in the menu.
        refreshNavItemVisibility();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so the handler only receives events between
        // those two calls.
        mBus.register(ottoBusHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBus.unregister(ottoBusHandler);
    }

    private void initMainContent() {
        // After recreation the fragment manager puts the previous fragment back in the container.
        // A main fragment is therefore created only when the container is empty, which avoids
        // stacking a second copy.
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            fragment = createMainFragment();
            if (fragment != null) {
                // Added without addToBackStack, so it stays at the bottom under every entry that
                // popBackStack removes.
                getSupportFragmentManager().beginTransaction()
                        .add(CONTENT_ID, fragment)
                        .commit();
            }
        }
    }

    protected abstract BaseFragment createMainFragment();

    private void refreshNavItemVisibility() {
        mDrawerLayout.closeDrawer(mSincerelyNavigationView);
        boolean isLoggedIn = mSession.isLoggedIn();
        Profile profile = mSession.getProfile();
        mSincerelyNavigationView.refreshNavItemVisibility(isLoggedIn, profile);
    }

    private void initDrawer() {
        mSincerelyNavigationView = (SincerelyNavigationView) findViewById(R.id.SincerelyNavigationView_material_drawer);
        mSincerelyNavigationView.setCallbacks(new SincerelyNavigationView.SideNavCallbacks() {
            @Override
            public void onNavItemSelected(MenuItem menuItem) {
                mDrawerLayout.closeDrawer(mSincerelyNavigationView);
                if (mNavItems != null) {
                    // The menu item id is used as an index into mNavItems. Each item's id must
                    // equal its position, or get() returns the wrong item or throws
                    // IndexOutOfBoundsException.
                    onSincerelyNavItemClicked(mNavItems.get(menuItem.getItemId()));
                }
            }

            @Override
            public void onHeaderClicked() {
                mDrawerLayout.closeDrawer(mSincerelyNavigationView);
                // A logged-in user gets the settings screen. Anyone else is sent to the login
                // activity.
                if (mSession.isLoggedIn()) {
                    UserSettingsFragment userSettingsFragment = new UserSettingsFragment();
                    // Uses the same branching as handleNavItemClickedFragment: goToFragment from
                    // the product list, FragmentUtil.goToMenuLevelFragment from any other screen.
                    if (mCurrentlySelectedFragment instanceof GiftProductListFragment) {
                        goToFragment(userSettingsFragment);
                    } else {
                        FragmentUtil.goToMenuLevelFragment(getSupportFragmentManager(), userSettingsFragment);
                    }
                } else {
                    LoginActivity.launchFromDrawer(NewGiftActivity.this);
                }
            }

            @Override
            public void onPartnershipCodeClicked() {
            }
        });

        mNavItems = createNavItemsList();
        mSincerelyNavigationView.initMenu(mNavItems);

        if (mSelectedNavItem == null) {
            mSincerelyNavigationView.selectMainNavItem();
        }

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Hides the soft keyboard whenever the drawer finishes opening, so a field focused
                // in the content does not keep it up over the menu.
                DeviceUtil.hideVirtualKeyboard(NewGiftActivity.this, mDrawerLayout);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    protected abstract List<NewNavItem> createNavItemsList();

    /**
     * Each overload delegates to the three-argument form, which shows the LoadingView overlay.
     */
    protected void showProgressDialog() {
        showProgressDialog("", true);
    }

    protected void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    protected void showProgressDialog(String message, boolean isCancelable) {
        mLoadingView.showLoadingDialog();
    }

    protected void hideProgressDialog() {
        mLoadingView.hideLoadingDialog();
    }

    /**
     * Returns the fragment in CONTENT_ID, or null when the container is empty. A fragment there
     * that is not a BaseFragment throws ClassCastException.
     */
    protected BaseFragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return (BaseFragment) fragmentManager.findFragmentById(CONTENT_ID);
    }

    protected void onSincerelyNavItemClicked(NewNavItem navItem) {
        BaseFragment fragmentToSwitchTo;
        // Example: an item with id NAVITEM_ID_PROMO yields a new MediaCodeFragment.
        // NAVITEM_ID_PRODUCT_LIST yields null, which handleNavItemClickedFragment treats as a
        // return to the main item.
        switch (navItem.getId()) {
            case NAVITEM_ID_CONTACTS:
                fragmentToSwitchTo = ContactsFragment.newInstanceForNavDrawer(true, null);
                break;
            case NAVITEM_ID_ORDER_HISTORY:
                fragmentToSwitchTo = new GiftOrderHistoryFragment();
                break;
            case NAVITEM_ID_PROMO:
                fragmentToSwitchTo = new MediaCodeFragment();
                break;
            case NAVITEM_ID_OUR_APPS:
                fragmentToSwitchTo = OurAppsFragment.newInstance();
                break;
            case NAVITEM_ID_PRODUCT_LIST:
                fragmentToSwitchTo = null;
                break;
            default:
                fragmentToSwitchTo = createMainFragment();
                break;
        }
        handleNavItemClickedFragment(fragmentToSwitchTo);
    }

    /**
     * Shows the fragment chosen from the nav drawer, or returns to the main item when it is null.
     */
    protected void handleNavItemClickedFragment(BaseFragment fragmentToSwitchTo) {
        if (fragmentToSwitchTo != null) {
            // From the product list the screen is opened with goToFragment. From any other screen
            // FragmentUtil.goToMenuLevelFragment is used instead.
            if (mCurrentlySelectedFragment instanceof GiftProductListFragment) {
                goToFragment(fragmentToSwitchTo);
            } else {
                FragmentUtil.goToMenuLevelFragment(getSupportFragmentManager(), fragmentToSwitchTo);
            }
        } else {
            // Main item selected: select it and pop the back stack
            mSincerelyNavigationView.selectMainNavItem();
            // Pops one entry only. The main fragment added in initMainContent is not on the back
            // stack, so it cannot be popped.
            getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * A null promoCode means address verification and a non-null one means a code check. Both
     * paths show the loading overlay first and hide it in every callback. A failure on either path
     * goes to the same error dialog.
     */
    protected void getBillingInfo(final List<Contact> contacts, final String promoCode) {
        Action1<GiftBillingInfoResponse> onNextForVerifyingAddress = new Action1<GiftBillingInfoResponse>() {
            @Override
            public void call(GiftBillingInfoResponse response) {
                User user = mSession.getUser();
                // The server discount is copied into the session user first, so later screens read
                // the updated value.
                int discount = response.getPrice().getDiscount();
                user.setDiscount(discount);
                Billing billing = response.getBilling();
                // Card fields are overwritten only when the response carries billing data;
                // otherwise the user's previous card details stay.
                if (billing != null) {
                    user.setLastfour(billing.getLastfour());
                    user.setCcType(billing.getCcType());
                    user.setHasBillinginfo(billing.hasBillinginfo());
                }
                mSession.setUser(user);

                hideProgressDialog();
                // Stored before the message screen opens, because the checkout launched after
                // editing reads it.
                mBillingInfoResponse = response;

                // Get the default from the selected Product, Category, or AppSettings
                mCardMessage = getDefaultMessage();

                launchCardMessageFragment(contacts);
            }
        };
        Action1<GiftBillingInfoResponse> onNextForCheckingPromo = new Action1<GiftBillingInfoResponse>() {
            @Override
            public void call(GiftBillingInfoResponse response) {
                // Even if promo code is invalid, still update the discount in the user object
                User user = mSession.getUser();
                int discount = response.getPrice().getDiscount();
                user.setDiscount(discount);
                mSession.setUser(user);

                hideProgressDialog();
                // On an accepted code, one more back-stack entry is popped, in addition to the one
                // popped in onApplySpecialCodeClicked. The code and new response are then kept and
                // checkout reopens without animation. A rejected code leaves mPromoCode and
                // mBillingInfoResponse unchanged.
                if (response.isGiftCodeSuccess()) {
                    DialogFactory.showDialog(NewGiftActivity.this, null,
                            ResHelper.getStringByResId(R.string.gift_code_applied));
                    getSupportFragmentManager().popBackStackImmediate();
                    mPromoCode = promoCode;
                    mBillingInfoResponse = response;
                    launchCheckOutFragment(false);
                } else {
                    DialogFactory.showDialog(NewGiftActivity.this,
                            ResHelper.getStringByResId(R.string.sorry),
                            ResHelper.getStringByResId(R.string.code_is_invalid));
                }
            }
        };
        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showErrorDialog(NewGiftActivity.this, e);
            }
        };

        if (promoCode == null) {
            // No promo code: verify the address
            showProgressDialog(ResHelper.getStringByResId(R.string.verifying_address));
            mApiClient.getGiftBillingInfo(mSelectedProduct, contacts, null, null).subscribe(onNextForVerifyingAddress, onError);
        } else {
            showProgressDialog(ResHelper.getStringByResId(R.string.verifying_code));
            // The code goes in the third argument, and the response is routed to the promo handler
            // instead of the address one.
            mApiClient.getGiftBillingInfo(mSelectedProduct, contacts, promoCode, null).subscribe(onNextForCheckingPromo, onError);
        }
    }

    /**
     * Returns the first non-empty default message from the product, then the category, then the
     * app settings, or the empty string if none has one. Example: an empty product default and a
     * category default of "Thinking of you" gives "Thinking of you".
     */
    private String getDefaultMessage() {
        String defaultMessage;
        if (mSelectedProduct != null && !TextUtils.isEmpty(mSelectedProduct.getDefaultMessage())) {
            defaultMessage = mSelectedProduct.getDefaultMessage();
        } else if (mSelectedCategory != null && !TextUtils.isEmpty(mSelectedCategory.getDefaultMessage())) {
            defaultMessage = mSelectedCategory.getDefaultMessage();
        } else {
            AppSettings appSetting = mSession.getAppSettings();
            defaultMessage = appSetting != null && !TextUtils.isEmpty(appSetting.getDefaultMessage())
                    ? appSetting.getDefaultMessage() : "";
        }
        return defaultMessage;
    }

    /**
     * Fills a string resource with the first contact's salutation, the message and the user name.
     * If the salutation is empty, the recipient-free resource is used without the salutation. A
     * null list also takes the recipient-free form. A non-null list must hold at least one
     * contact, since element 0 is read.
     */
    protected String makeCardMessageShort(List<Contact> selectedContacts, String myMessage) {
        String me = mSession.getUserName();
        String recipient = null;
        if (selectedContacts != null) {
            recipient = selectedContacts.get(0).getSalutation();
        }

        String cardMessageShort;
        if (TextUtils.isEmpty(recipient)) {
            cardMessageShort = ResHelper.getStringByResId(R.string.card_message_short_filler_without_recipient, myMessage, me);
        } else {
            cardMessageShort = ResHelper.getStringByResId(R.string.card_message_short_filler_with_recipient, recipient, myMessage, me);
        }

        return cardMessageShort;
    }

    protected void launchCardMessageFragment(List<Contact> selectedContacts) {
        // Reads mCardMessage, so it must already be set, as getBillingInfo does before calling
        // this.
        String cardMessageShort = makeCardMessageShort(selectedContacts, mCardMessage);
        goToFragment(CardMessageFragment.newInstance(selectedContacts, false, cardMessageShort));
    }

    protected void launchCheckOutFragment(Boolean animateTransition) {
        // Takes all flow state from fields, including mPromoCode, which is non-null only after an
        // accepted code.
        goToFragment(GiftCheckoutFragment.newInstance(mBillingInfoResponse, mSelectedProduct, mSelectedContacts, mCardMessage, mPromoCode, animateTransition));
    }

    protected abstract void launchProductDetailFragment(Product product);

    //----------------
    // Bus Methods
    //----------------

    final Object ottoBusHandler = new Object() {
        @Subscribe
        public void onProfileLogOutEvent(SynergyBusClasses.ProfileLogOutEvent e) {
            // On logout, login-dependent menu items are refreshed and one back-stack entry is
            // popped.
            refreshNavItemVisibility();
            getSupportFragmentManager().popBackStack();
        }

        @Subscribe
        public void onProfilePhotoChangedEvent(SynergyBusClasses.ProfilePhotoChangedEvent event) {
            // Passes true as the logged-in flag instead of asking the session.
            mSincerelyNavigationView.refreshNavItemVisibility(true, mSession.getProfile());
        }

        @Subscribe
        public void onProductSelectedEvent(GiftProductListFragment.OnProductSelectedEvent event) {
            // Keeps the category for getDefaultMessage and hands the product to the subclass's
            // detail screen.
            mSelectedCategory = event.getCategory();
            launchProductDetailFragment(event.getProduct());
        }

        @Subscribe
        public void onProductDetailContinueClickedEvent(GiftProductDetailFragment.GiftGetsSelectedEvent event) {
            // Stores the product detail used by every later billing request and checkout, then
            // opens recipient selection.
            mSelectedProduct = event.getProductDetail();
            goToFragment(GiftSelectRecipientFragment.newInstance(false, null));
        }

        @Subscribe
        public void onRecipientSelectedEvent(ContactsFragment.OnRecipientSelected onRecipientSelected) {
            // Keeps the contacts for later promo checks and starts address verification with a
            // null promo code.
            mSelectedContacts = onRecipientSelected.getContacts();
            getBillingInfo(onRecipientSelected.getContacts(), null);
        }

        @Subscribe
        public void onDoneEditingMessage(CardMessageFragment.DoneEditingMessageEvent doneEditingMessageEvent) {
            mCardMessage = doneEditingMessageEvent.getMessage();
            // Opens checkout with a null promo code and animation on, so mPromoCode is not passed
            // to this checkout even when it is set.
            goToFragment(GiftCheckoutFragment.newInstance(mBillingInfoResponse, mSelectedProduct, mSelectedContacts, mCardMessage, null, true));
        }

        @Subscribe
        public void onOrderHistoryDetailSelected(GiftOrderHistoryFragment.OnOrderHistoryDetailClicked orderHistoryDetailClicked) {
            PastOrder order = orderHistoryDetailClicked.getOrder();
            // A single-print order goes straight to that print's detail and parses the order id as
            // an int, so a non-numeric id throws NumberFormatException. Any other count opens the
            // list of prints.
            if (order.getPrintCount() == 1) {
                goToFragment(GiftOrderHistoryDetailFragment.newInstance(0, Integer.parseInt(order.getOrderId()), order.getPrints().get(0)));
            } else {
                goToFragment(GiftOrderHistoryPrintsFragment.newInstance(order));
            }
        }

        @Subscribe
        public void onEditContactClickedEvent(SynergyBusClasses.OnEditContactClickedEvent onEditContactClickedEvent) {
            AddContactFragment editContactFragment = AddContactFragment.newInstance(onEditContactClickedEvent.getContact(), onEditContactClickedEvent.getCountries());
            // The target fragment and request code tell the edit screen which fragment posted the
            // event and that this is an edit.
            editContactFragment.setTargetFragment(onEditContactClickedEvent.getTargetFragment(), AddContactFragment.REQUEST_CODE_EDIT);
            goToFragment(editContactFragment);
        }

        @Subscribe
        public void onAddButtonInContactsGetsClicked(SynergyBusClasses.AddButtonClicked addButtonClicked) {
            AddContactFragment addContactFragment = AddContactFragment.newInstance(null, addButtonClicked.getCountries());
            addContactFragment.setTargetFragment(addButtonClicked.getFragment(), AddContactFragment.REQUEST_CODE_ADD);
            goToFragment(addContactFragment);
        }

        @Subscribe
        public void onApplyPromoClicked(GiftCheckoutFragment.OnSpecialCodeClicked onSpecialCodeClicked) {
            goToFragment(new SpecialCodeInCheckoutFragment());
        }

        @Subscribe
        public void onApplySpecialCodeClicked(SpecialCodeInCheckoutFragment.OnApplySpecialCodeClicked onApplySpecialCodeClicked) {
            // The code entry screen is popped at once, before the billing request starts.
            getSupportFragmentManager().popBackStackImmediate();
            final String promoCode = onApplySpecialCodeClicked.getSpecialCode();
            checkPromoCode(promoCode);
        }

        @Subscribe
        public void onCardPurchaseSuccessfulEvent(SynergyBusClasses.CardPurchaseSuccessfulEvent cardPurchaseSuccessfulEvent) {
            goToFragment(new PostCheckoutFragment());
        }

        @Subscribe
        public void onNotificationsClicked(SynergyBusClasses.NotificationsButtonClicked event) {
            goToFragment(new NotificationsFragment());
        }

        @Subscribe
        public void onStaticAboutPageNeeded(SynergyBusClasses.AboutButtonClicked event) {
            goToFragment(createAboutFragment());
        }
    };

    protected abstract AboutFragment createAboutFragment();

    /**
     * Re-runs the billing request for the stored contacts with the code, so the result is handled
     * by the promo branch of getBillingInfo.
     */
    private void checkPromoCode(final String promoCode) {
        getBillingInfo(mSelectedContacts, promoCode);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open left drawer. Only when the drawer is closed does normal back
        // handling run.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both flow queries answer false for this activity.
     */
    @Override
    public boolean shouldExecuteFlowCompleteAction() {
        return false;
    }

    @Override
    public boolean shouldRefreshCardHistory() {
        return false;
    }

    @Override
    public void shouldEnableDrawer(boolean enable) {
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and blocks swipe opening. Unlocking
        // restores both.
        if (enable) {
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
    public void selectMainMenuItem() {
        mSincerelyNavigationView.selectMainNavItem();
    }
}
