package com.pelvobex.lib.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alnoro.wrenda.commonlibrary.a.ReviewHelper;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.model.LoggedInContinueEvent;
import com.zalrolix.fplib.model.SourceRequest;
import com.zalrolix.fplib.tools.DataHolder;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.application.ContactFlowState;
import com.pelvobex.lib.misc.callback.ActionCallback;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.misc.payment.BraintreePaymentHandler;
import com.pelvobex.lib.misc.update.InAppUpdateHandler;
import com.pelvobex.lib.model.Profile;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.giftsmodel.GiftsModel;
import com.pelvobex.lib.model.giftsmodel.GiftsModelViewModel;
import com.pelvobex.lib.network.CardModule;
import com.pelvobex.lib.network.responses.misc.PromoDialogResponse;
import com.pelvobex.lib.network.responses.order.OrderListResponse;
import com.pelvobex.lib.network.responses.user.ReferralOption;
import com.pelvobex.lib.network.responses.user.ReferralResponse;
import com.pelvobex.lib.screens.AboutFragment;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.screens.GiftsSelectPhotoHalfScreenFragment;
import com.pelvobex.lib.screens.NotificationsFragment;
import com.pelvobex.lib.screens.OurAppsFragment;
import com.pelvobex.lib.screens.SettingsFragment;
import com.pelvobex.lib.screens.WebViewFragment;
import com.pelvobex.lib.screens.bulk.BaseBulkCreditsFragment;
import com.pelvobex.lib.screens.checkout.PostCheckoutView;
import com.pelvobex.lib.screens.contacts.AccountContactFragment;
import com.pelvobex.lib.screens.contacts.fragments.AddressOfMeReturnAddressFragment;
import com.pelvobex.lib.screens.contacts.fragments.BaseAddContactFragment;
import com.pelvobex.lib.screens.contacts.fragments.CheckoutReturnAddressFragment;
import com.pelvobex.lib.screens.contacts.fragments.ContactsFragment;
import com.pelvobex.lib.screens.contacts.fragments.EditContactFragment;
import com.pelvobex.lib.screens.contacts.fragments.EditPreviousOrderAddressFragment;
import com.pelvobex.lib.screens.contacts.fragments.EventGroupAddContactFragment;
import com.pelvobex.lib.screens.contacts.fragments.OrderReturnAddresssFragment;
import com.pelvobex.lib.screens.contacts.fragments.ReturnAddressFragment;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.screens.orderhistory.CardOrderHistoryDetailFragment;
import com.pelvobex.lib.screens.orderhistory.models.PastOrder;
import com.pelvobex.lib.util.analytics.AppUpdateManager;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.FragmentUtils;
import com.pelvobex.lib.util.android.LinkUtils;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.views.customviews.LoadingView;
import com.pelvobex.lib.views.customviews.SincerelyDrawerLayout;
import com.pelvobex.lib.views.customviews.SincerelyNavigationView;
import com.pelvobex.lib.views.customviews.login.BaseLoginView;
import com.pelvobex.libcommons.model.MenuEntry;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.k;

public abstract class BaseNavigationActivity extends BaseActivity implements BaseFragment.HostCallbacks
{

    /**
     * Receives drawer open and close notifications forwarded by the drawer listener installed in
     * setupViews; while it is null, those notifications go nowhere.
     */
    private DrawerStateListener drawerStateListener;

    /**
     * Returns the Braintree handler that initPaymentHandler builds near the end of onCreate, so a
     * caller that runs before that point gets null.
     */
    public BraintreePaymentHandler getPaymentHandler()
    {
        return dialogHelper;
    }

    /**
     * Exposes the flow state that fragments share with this activity; the field is assigned once
     * at construction and the same instance is used for the activity's whole life.
     */
    public ContactFlowState getAppSession()
    {
        return appSession;
    }


    /**
     * Callback pair driven from the drawer listener in setupViews, once when the drawer finishes
     * opening and once when it finishes closing.
     */
    public interface DrawerStateListener
    {
        void onDrawerOpened();
        void onDrawerClosed();
    }

    protected static final int rootViewId = AppResources.ViewIds.root_view;

    protected SincerelyNavigationView navigationView;

    /**
     * Built by createCheckoutHelper in onCreate and replaced in resetCheckout, so later bus
     * handlers reach the current instance and any state held by the replaced one is dropped.
     */
    private CardModule checkoutHelper;

    protected PostCheckoutView postCheckoutView;

    protected BottomSheetLayout bottomSheetLayout;

    /**
     * Refreshed after every login path and after a token reinstall, so that payment data follows
     * the current user.
     */
    protected BraintreePaymentHandler dialogHelper;

    /**
     * Holds the flags that span several screens (login inside a flow, pending pop to root, waiting
     * for photos, pending request, order cancelled, checkout restarted) together with the selected
     * contacts.
     */
    protected ContactFlowState appSession = new ContactFlowState();
    /**
     * Non-null while a login or referral overlay is attached to the drawer layout; each overlay
     * callback removes the view and clears this field, and onResume refreshes an overlay that is
     * still present.
     */
    private BaseLoginView loginView;
    protected Toolbar toolbar;
    protected SincerelyDrawerLayout drawerLayout;
    protected MenuItem selectedMenuItem;
    private LoadingView loadingView;
    protected ImageView chevronImage;
    protected BottomNavigationView bottomNavigationView;
    private ImageView toolbarLogo;
    /**
     * Start time, in milliseconds, of the current logo tap window; together with tapCount it gates
     * the hidden go-to-product dialog in setupViews.
     */
    private long lastTapTime = 0;
    private long tapCount = 0;
    private static final String TAG = "c";

    /**
     * Obtained through ViewModelProviders scoped to this activity, so every fragment of this
     * activity that asks for the same class receives the same view model instance.
     */
    protected GiftsModelViewModel giftsModel;

    protected abstract void showHelp();

    protected abstract BaseFragment createAccountFragment();

    public abstract void showHome();

    protected abstract void showRewards();

    protected abstract void showReorder();

    protected abstract void showInviteFriends();

    protected abstract AboutFragment createAboutFragment();

    protected abstract SettingsFragment createSettingsFragment();

    protected abstract BaseFragment createMainFragment();

    /**
     * Called once in onCreate and again on every resetCheckout, so each completed checkout starts
     * over with a newly created helper.
     */
    protected abstract CardModule createCheckoutHelper();

    protected abstract BaseFragment createOrderHistoryFragment();

    /**
     * Receives the raw text typed into the go-to-product dialog without any validation, which
     * includes empty input.
     */
    protected abstract void openProductOrGroup(String id);

    protected abstract BaseBulkCreditsFragment createBulkCreditsFragment();

    /**
     * The drawer menu always passes -1 as the credit amount.
     */
    protected abstract BaseFragment createCreditsFragment(int creditAmount);

    protected abstract CardOrderHistoryDetailFragment createOrderDetailFragment(PastOrder completePastOrder);

    /**
     * The drawable returned here is handed to loadingView in setupViews, before any loading state
     * is shown.
     */
    protected abstract int getLoadingSpinnerDrawable();

    protected abstract void showContactUs();

    protected abstract void onNavigationHeaderClicked();

    /**
     * Called each time a login or referral overlay is shown, so each overlay gets a view of its
     * own.
     */
    protected abstract BaseLoginView createLoginView();

    /**
     * Decides both whether navigateTo replaces the current fragment or calls showFragment, and
     * whether onFragmentChanged resets the drawer selection.
     */
    protected abstract boolean isRootFragment(BaseFragment fragment);


    /**
     * Filled in setupNavigation from createMenuEntries; while it is null, the navigation callbacks
     * ignore selections, and onItemSelected uses a menu item id as an index into this list.
     */
    protected List<MenuEntry> navItems;

    protected abstract List<MenuEntry> createMenuEntries();

    /**
     * Called after login, logout and token reinstall, in each case before the drawer header is
     * refreshed.
     */
    protected abstract void onUserChanged();

    /**
     * Registered on the DataHolder bus in onCreate and unregistered in onDestroy, so these
     * handlers also receive events while the activity is stopped.
     */
    private final Object busListener = new Object()
    {
        // Opens the login overlay only when nobody is logged in; the PendingState handler in
        // busSubscriber does the same thing without this check.
        @Subscribe
        public void onLaunchLoginViewWithinFlowEvent(SourceRequest event)
        {
            //  keep track if user logs in within a flow
            if (!application.isLoggedIn())
            {
                appSession.setLoginWithinFlow(true);
                showLoginView(false);
            }
        }

        // Handles a login finished outside showLoginView: it dismisses, forwards the user into the
        // flow when the login began inside one, refreshes payment data, clears the flow flag, logs
        // properties and updates the drawer header and cart badge. Unlike showLoginView, it
        // neither stores the user in application nor removes loginView.
        @Subscribe
        public void onLoginActivityLeaveViewWithUserEvent(ScreenModels.UserHolder event)
        {
            User userModel = event.getUser();
            eventBus.post(new EventWrappers.DismissEvent());
            if (appSession.isLoginWithinFlow())
            {
                eventBus.post(new ScreenModels.UserWrapper(userModel));
                DataHolder.getInstance().post(new LoggedInContinueEvent());
            }
            dialogHelper.refresh();
            // The flag is cleared only after the flow check above, so that check still sees the
            // value set when the login began.
            appSession.setLoginWithinFlow(false);
            settings.logUserProperties("User Properties Log In");
            onUserChanged();
            updateNavigationUser();
            updateCartBadge(userModel.getCart().getItemsCount());
        }

        // A login screen left without a user clears the flow flag and resets the drawer selection,
        // so no entry stays highlighted for a screen that never opened.
        @Subscribe
        public void onLoginActivityLeaveViewEvent(ScreenModels.RetryState event)
        {
            appSession.setLoginWithinFlow(false);
            navigationView.resetSelection();
        }

        @Subscribe
        public void onLoginActivityClickedLinkEvent(ScreenModels.ErrorState event)
        {
            hideKeyboard();
        }
    };

    /* Events */

    private final Object busSubscriber = new Object()
    {
        @Subscribe
        public void onToolbarLogoClicked(ScreenModels.PinAction event)
        {
            showGoToProductDialog();
        }

        // Posting the exit to a new Handler defers it to a later message on this thread, so the
        // bus dispatch of this event returns before the process ends.
        @Subscribe
        public void onDebugMenuResultCalled(ScreenModels.ExpandAction event)
        {
            //  terminate the process
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    System.exit(0);
                }
            });
        }

        @Subscribe
        public void onCartItemsQuantityChangedEvent(EventWrappers.CountHolder event)
        {
            //  update cart badge and cart items count when user add/remove items in the cart
            cartItemCount = event.getCount();
            // Keeping the count in cartItemCount lets onPrepareOptionsMenu restore the badge after
            // onCreateOptionsMenu has reset it to 0.
            updateCartBadge(cartItemCount);
        }

        // On logout, the drawer header is redrawn for the logged-out state, the selected contacts
        // are emptied, the subclass is notified and home is shown.
        @Subscribe
        public void onProfileLogOutEvent(ScreenModels.SwipeAction event)
        {
            drawerLayout.i(navigationView);
            updateNavigationUser();
            getSupportFragmentManager().d();
            onUserChanged();
            appSession.setSelectedContacts(new ArrayList());
            showHome();
        }

        // A token reinstall finishes like a login: payment data and user-dependent screens are
        // refreshed, and then the session callback on networkClient is cleared, as onCreate also
        // does.
        @Subscribe
        public void onReinstallTokenLoginEvent(ScreenModels.OpenPanel event)
        {
            dialogHelper.refresh();
            onUserChanged();
            updateNavigationUser();
            networkClient.setSessionCallback((ActionCallback) null);
        }

        @Subscribe
        public void onCardCircleMenuButtonClickedEvent(ScreenModels.FlagHolder event)
        {
            // shouldOpen chooses between the two drawer calls on the START edge; toggleDrawer uses
            // the same pairing with Gravity.LEFT.
            if (event.shouldOpen())
            {
                drawerLayout.e(GravityCompat.START);
            }
            else
            {
                drawerLayout.f(GravityCompat.START);
            }
        }

        @Subscribe
        public void onCreditsPurchasedEvent(ScreenModels.ClosePanel event)
        {
            getSupportFragmentManager().d();
        }

        @Subscribe
        public void onAddButtonInContactsGetsClickedEvent(ScreenModels.FragmentWrapper event)
        {
            // open event group add contact fragment
            EventGroupAddContactFragment fragment = new EventGroupAddContactFragment();
            // The new fragment gets the fragment carried by the event as its target under request
            // code 756, so it can report its result back there; the first-recipient and
            // edit-contact handlers below use the same code.
            fragment.setTargetFragment(event.getFragment(), 756);
            showFragment(fragment);
        }

        @Subscribe
        public void onCreateFirstRecipientEvent(ScreenModels.FragmentState event)
        {
            BaseAddContactFragment fromMeAddContactFragment = new BaseAddContactFragment();
            Bundle args = new Bundle();
            args.putBoolean("from_me", event.isFromMe());
            fromMeAddContactFragment.setArguments(args);
            fromMeAddContactFragment.setTargetFragment(event.getFragment(), 756);
            showFragment(fromMeAddContactFragment);
        }

        @Subscribe
        public void onEditContactClicked(ScreenModels.ContactWithFragment event)
        {
            EditContactFragment editFragment = EditContactFragment.newInstance(event.getContact());
            editFragment.setTargetFragment(event.getFragment(), 756);
            showFragment(editFragment);
        }

        @Subscribe
        public void onOrderUpdateAddressEvent(ScreenModels.ContactSelection event)
        {
            // Start edit previous order address fragment
            EditPreviousOrderAddressFragment fragment = EditPreviousOrderAddressFragment.newInstance(event.getContact(), event.getOrderId());
            // Unlike the contact handlers, the target here is whatever fragment is on top rather
            // than one carried by the event, with request code 824; the return-address handler
            // below works the same way with 727.
            fragment.setTargetFragment(getTopFragment(), 824);
            showFragment(fragment);
        }

        @Subscribe
        public void onUpdatePastOrderReturnAddressEvent(ScreenModels.ContactWithName event)
        {
            // Start order return address fragment
            OrderReturnAddresssFragment fragment = OrderReturnAddresssFragment.newInstance(event.getContact(), event.getName());
            fragment.setTargetFragment(getTopFragment(), 727);
            showFragment(fragment);
        }

        @Subscribe
        public void onOrderHistoryItemClicked(ScreenModels.LabelHolder event)
        {
            // The loading view shown here is hidden on completion or on error; on success, only
            // the first order in the response is opened through the subclass's detail fragment.
            // showOrderDetail does the same but hides loading inside onNext.
            showLoading();
            networkClient.getOrder(event.getOrderId()).b(new k<OrderListResponse>()
            {
                @Override
                public void onCompleted()
                {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e)
                {
                    hideLoading();
                    DialogUtils.showMessage(BaseNavigationActivity.this,
                            ResourceUtils.getString(AppResources.StringIds.error_title),
                            ResourceUtils.getString(AppResources.StringIds.error_message));
                }

                @Override
                public void onNext(OrderListResponse orderListResponse)
                {
                    PastOrder pastOrder = (PastOrder) orderListResponse.getOrders().get(0);
                    showFragment(createOrderDetailFragment(pastOrder));
                }
            });
        }

        @Subscribe
        public void onNotificationsClicked(ScreenModels.UndoAction event)
        {
            showFragment(new NotificationsFragment());
        }

        @Subscribe
        public void onStaticAboutPageNeeded(ScreenModels.ToggleAction event)
        {
            showFragment(createAboutFragment());
        }

        @Subscribe
        public void onContactsClickedEvent(ScreenModels.HidePanel event)
        {
            showFragment(AccountContactFragment.newInstance(new ArrayList<>()));
        }

        @Subscribe
        public void checkPhotosLoadedEvent(ScreenModels.ReloadState event)
        {
            // The session is marked as waiting before the check, so onExtraPhotosLoaded posts the
            // photos, and retryExtraPhotos shows its message, only for a request that is still
            // pending.
            appSession.setWaitingForPhotos(true);
            //  Extra photos came back from server
            if (checkoutHelper.hasExtraPhotos())
            {
                onExtraPhotosLoaded();
            }
            //  Extra photos not received, try fetching again
            else
            {
                retryExtraPhotos();
            }
        }

        // After a card purchase, the selected contacts and the cart are cleared, the order time is
        // stored in epoch milliseconds, user properties are logged and the post-checkout overlay
        // opens with the name carried by the event.
        @Subscribe
        public void onCardPurchaseSuccessfulEvent(ScreenModels.NameHolder event)
        {
            //  cart should be cleared after successful purchase
            appSession.setSelectedContacts(new ArrayList());
            application.clearCart();
            application.setLastOrderTime(Calendar.getInstance().getTimeInMillis());
            settings.logUserProperties("User Properties Process Order");
            showPostCheckout(event.getName());
        }

        // Same cleanup as the card purchase handler, but properties are logged only when
        // isEnabled() is false, and no post-checkout overlay is shown.
        @Subscribe
        public void onOrderPurchaseSuccessfulEvent(EventWrappers.EnabledState event)
        {
            //  cart should be cleared after successful purchase
            appSession.setSelectedContacts(new ArrayList());
            application.clearCart();
            application.setLastOrderTime(Calendar.getInstance().getTimeInMillis());
            if (!event.isEnabled())
            {
                settings.logUserProperties("User Properties Process Order");
            }
        }

        @Subscribe
        public void onCheckoutPromoCodeSubmitted(ScreenModels.IndexedLink event)
        {
            // The three checkout handlers pass the event fields unchanged to checkoutHelper, so
            // after a resetCheckout they reach the new instance.
            checkoutHelper.submitPromoCode(event.getLink(), event.getIndex(), event.getPromoCode(), event.getCallback());
        }

        @Subscribe
        public void onCheckoutReturnAddressEnabled(ScreenModels.IdTitleSubtitle event)
        {
            checkoutHelper.setReturnAddressEnabled(event.getId(), event.getTitle(), event.getSubtitle());
        }

        @Subscribe
        public void onCheckoutUpdateDeliveryTime(ScreenModels.IndexedItem event)
        {
            checkoutHelper.updateDeliveryTime(event.getItem(), event.getIndex(), event.getDeliveryTime(), event.getDeliveryDate());
        }

        @Subscribe
        public void onOrderCancelledEvent(ScreenModels.DoneState event)
        {
            appSession.setOrderCancelled(true);
        }

        @Subscribe
        public void onSideNavContactsSelectedEvent(ScreenModels.ContactList event)
        {
            appSession.setSelectedContacts(event.getContacts());
        }

        @Subscribe
        public void onFragmentShowLoadingViewEvent(ScreenModels.NameSelection event)
        {
            //  fragment may have a custom loading string provided from the event
            //  this string is then displayed in the loading view
            String message = event.getMessage();
            showLoadingMessage(message, true);
        }

        @Subscribe
        public void onFragmentHideLoadingViewEvent(ScreenModels.IdleState event)
        {
            hideLoading();
        }

        // This variant sets the flow flag and shows the login overlay unconditionally, even when a
        // user is already logged in.
        @Subscribe
        public void onLaunchLoginViewWithinFlowEvent(ScreenModels.PendingState event)
        {
            //  keep track if user logs in within a flow
            appSession.setLoginWithinFlow(true);
            showLoginView(false);
        }

        @Subscribe
        public void onCheckoutLoginEvent(ScreenModels.CodedSummary event)
        {
            // The checkout login, credit card entry and gift card events all end in
            // checkoutHelper.submitPayment, each with its own set of arguments.
            checkoutHelper.submitPayment(event.getCode(), event.getSummary(), event.getTotal());
        }

        @Subscribe
        public void onBrainTreeCCSEntered(ScreenModels.SummaryItem event)
        {
            //  callback for credit card entry
            checkoutHelper.submitPayment(event.getSummary(), event.getItem(), event.getAmount());
        }

        @Subscribe
        public void onGiftCardAdded(ScreenModels.SummaryInfo event)
        {
            //  callback for using gift card
            checkoutHelper.submitPayment(event.getSummary(), event.getInfo(), event.getAmount());
        }

        @Subscribe
        public void onCheckoutReturnAddressRowViewEvent(ScreenModels.ContactState event)
        {
            // open checkout return address page
            CheckoutReturnAddressFragment checkoutReturnAddressFragment = CheckoutReturnAddressFragment.newInstance(event.getState(), event.getContact());
            // The checkout return address screen reports back to the event's fragment under
            // request code 721.
            checkoutReturnAddressFragment.setTargetFragment(event.getFragment(), 721);
            showFragment(checkoutReturnAddressFragment);
        }

        @Subscribe
        public void onUserSettingsReturnAddressRowViewEvent(ScreenModels.FragmentContact event)
        {
            //  Open return address settings page
            ReturnAddressFragment returnAddressFragment = ReturnAddressFragment.newInstance(event.getContact());
            // Both return-address settings screens, this one and the address-of-me one below,
            // report back under request code 460 to the fragment carried by the event.
            returnAddressFragment.setTargetFragment(event.getFragment(), 460);
            showFragment(returnAddressFragment);
        }

        @Subscribe
        public void onAddressOfMeEvent(ScreenModels.ContactFragment event)
        {
            //  fragment for address of me
            AddressOfMeReturnAddressFragment addressOfMeReturnAddressFragment = AddressOfMeReturnAddressFragment.newAddressOfMeInstance(event.getContact());
            addressOfMeReturnAddressFragment.setTargetFragment(event.getFragment(), 460);
            showFragment(addressOfMeReturnAddressFragment);
        }

        @Subscribe
        public void onPromotionsUpdated(ScreenModels.EmptyState state)
        {
            //  not implemented
        }

        @Subscribe
        public void onCalculateBillingInfo(ScreenModels.ContactListHolder event)
        {
            // Stores the chosen contacts and then posts a gifts_checkout key paired with the id of
            // the first recipient in the event.
            appSession.setSelectedContacts(event.getContacts());
            eventBus.post(new EventWrappers.KeyValuePair("gifts_checkout", ((Contact) event.getRecipients().get(0)).getId()));
        }

        @Subscribe
        public void onCalculateGiftsBillingInfo(EventWrappers.FragmentHolder event)
        {
            // Only stores the contacts; unlike the handler above, it posts no follow-up event.
            appSession.setSelectedContacts(event.getContacts());
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        if (loginView != null)
        {
            loginView.refresh();
        }
        // The flag is set by the post-checkout overlay's onBackToHome when isActive() was false;
        // it is cleared before the fragment manager call so that the deferred action runs only
        // once.
        if (appSession.isPendingPopToRoot())
        {
            appSession.setPendingPopToRoot(false);
            getSupportFragmentManager().a(null, 1);
        }
        // The drawer header is rebuilt here only when the application reports that the profile
        // needs refreshing.
        if(application.needsProfileRefresh())
        {
            updateNavigationUser();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Pairs with the unregister in onStop, so busSubscriber gets events only while the
        // activity is started; Otto does not queue events posted while it is unregistered.
        eventBus.register(busSubscriber);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        eventBus.unregister(busSubscriber);
    }

    // [START checkForUpdate]
    private InAppUpdateHandler inAppUpdateHandler;

    protected void checkForUpdate()
    {
        // A new handler is created on every call and kept in inAppUpdateHandler, which
        // handleUpdateNotApplied and the 1810 cancel branch of onActivityResult use later.
        inAppUpdateHandler = InAppUpdateHandler.create(this);
        inAppUpdateHandler.requestUpdate(1);
    }

    protected void handleUpdateNotApplied()
    {
            // The null check covers a result that arrives before checkForUpdate has created the
            // handler.
            if (inAppUpdateHandler != null)
            {
                inAppUpdateHandler.onUpdateNotApplied();
            }

    }

    // [END checkForUpdate]
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //  register for events
        DataHolder.getInstance().register(busListener);

        //  handle in app update
        checkForUpdate();

        //  observe the shared gifts model
        giftsModel = ViewModelProviders.of(this).get(GiftsModelViewModel.class);
        // observe(this, ...) ties the observer to this activity's lifecycle: LiveData delivers
        // changes only while the activity is at least started and removes the observer on destroy.
        giftsModel.getGiftsModel().observe(this, new Observer<GiftsModel>()
        {

            @Override
            public void onChanged(GiftsModel model)
            {
                onGiftsModelChanged(model);
            }

            public void onGiftsModelChanged(GiftsModel model)
            {
                //  nothing to do here
            }
        });

        //  enter transition
        overridePendingTransition(AppResources.AnimationIds.activity_enter, AppResources.AnimationIds.activity_exit);

        //  layout xml
        setContentView(AppResources.LayoutIds.activity_base_navigation);

        // checkoutHelper has to exist before onStart registers busSubscriber, whose checkout
        // handlers call it without a null check.
        networkClient.setSessionCallback((ActionCallback) null);
        checkoutHelper = createCheckoutHelper();
        // setupViews needs the layout inflated by setContentView above, and setupNavigation below
        // needs the drawer and navigation views that it binds.
        setupViews();

        showInitialFragment();

        setupNavigation();
        // Until this line runs, dialogHelper is null, and getPaymentHandler returns null as well.
        initPaymentHandler();

        // ask the user for an in-app review
        checkInAppReview();
        // listen for in-app update install state
        registerUpdateListener();

        // Seeds cartItemCount from the stored user's cart so that the first onPrepareOptionsMenu
        // shows the right badge; if the user or cart is missing, the count stays 0.
        if(application.getUser() != null && application.getUser().getCart() != null)
        {
            cartItemCount = application.getUser().getCart().getItemsCount();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        //  unregister for events
        DataHolder.getInstance().unregister(busListener);

        // Balances the registerUpdateListener call made in onCreate.
        AppUpdateManager.getInstance().unregisterInstallListener();
    }

    protected void setupViews()
    {

        drawerLayout = findViewById(AppResources.ViewIds.drawer_layout);
        navigationView = findViewById(AppResources.ViewIds.navigation_view);
        loadingView = findViewById(AppResources.ViewIds.loading_view);
        bottomSheetLayout = findViewById(AppResources.ViewIds.bottom_sheet);
        loadingView.setLoadingSpinnerDrawable(getLoadingSpinnerDrawable());

        // A transparent background lets the screen underneath stay visible while the loading view
        // is up.
        loadingView.setBackgroundColor(getResources().getColor(android.R.color.transparent));


        chevronImage = findViewById(AppResources.ViewIds.chevron_right_black);
        // If the chevron drawable is missing, a line with TAG is logged to Crashlytics and setup
        // carries on without it.
        try
        {
            chevronImage.setImageResource(AppResources.DrawableRes.ic_chevron_right);
        }
        catch (Resources.NotFoundException ex)
        {
            FirebaseCrashlytics.getInstance().log(TAG + " " + ex.toString());

        }

        //  action bar
        toolbar = findViewById(AppResources.ViewIds.toolbar);
        setSupportActionBar(toolbar);
        // The menu is also inflated straight onto the toolbar here, while onCreateOptionsMenu
        // inflates the same resource into the options menu.
        toolbar.inflateMenu(AppResources.MenuIds.toolbar_menu);

        // The toolbar navigation button always calls toggleDrawer(true).
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleDrawer(true);
            }
        });

        final ActionBar drawerToggle = getSupportActionBar();
        if (drawerToggle != null)
        {
            //  custom back arrow when a fragment on screen is deeper in the back stack
            drawerToggle.a("");
            drawerToggle.a(true);
            drawerToggle.b(true);
            drawerToggle.b(AppResources.DrawableRes.ic_nav_back);
        }

        // init logo image view
        toolbarLogo = findViewById(AppResources.ViewIds.toolbar_logo);
        // A tap more than 5000 ms after lastTapTime opens a new window and sets the count to zero;
        // each tap inside the window adds one, and when the count reaches 15 the dialog opens and
        // a fresh window starts. lastTapTime is not moved on each tap, so the window is measured
        // from its first tap: a tap at 0 ms followed by 15 more before 5000 ms triggers the
        // dialog, while a slower series restarts at the first tap past 5000 ms.
        View.OnClickListener onLogoClicked = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // user taps the logo 15 more times within 5 seconds
                if (System.currentTimeMillis() - lastTapTime > 5000)
                {
                    lastTapTime = System.currentTimeMillis();
                    tapCount = 0;
                }
                else
                {

                    tapCount++;
                    if (tapCount >= 15)
                    {
                        showGoToProductDialog();
                        lastTapTime = System.currentTimeMillis();
                        tapCount = 0;
                    }
                }
            }
        };

        toolbarLogo.setOnClickListener(onLogoClicked);

        bottomNavigationView = findViewById(AppResources.ViewIds.nav_view);

        // Get Menu into BottomNavigationView
        Menu menu = bottomNavigationView.getMenu();

        // Get MenuItem from Menu
        MenuItem menuItem;
        // The home item is marked checked during setup, whichever fragment showInitialFragment
        // puts on screen.
        menuItem = menu.findItem(AppResources.ViewIds.navigation_home);
        // Make it Checked
        menuItem.setChecked(true);

        // The a(View) override calls onDrawerOpened and b(View) calls onDrawerClosed, both only
        // when drawerStateListener is set; the state and slide overrides are left empty.
        drawerLayout.a(new DrawerLayout.c()
        {
            @Override
            public void a(View drawerView)
            {
                if (drawerStateListener != null)
                {
                    drawerStateListener.onDrawerOpened();
                }
            }

            @Override
            public void b(View drawerView)
            {
                if (drawerStateListener != null)
                {
                    drawerStateListener.onDrawerClosed();
                }
            }

            @Override
            public void a(int newState)
            {

            }

            @Override
            public void a(View drawerView, float slideOffset)
            {

            }
        });

    }

    /**
     * Needs a logged-in user with a profile, a stored keyCallApiCount below 3 and an isLastOrder
     * flag of false, which defaults to true when unset. A stored -1 becomes 1 and any other value
     * is incremented, so 0, 1 and 2 become 1, 2 and 3, logging in_app_review_1.displayed up to
     * in_app_review_3.displayed; once the value reaches 3 the prompt is no longer requested.
     */
    protected void checkInAppReview()
    {

        if (application == null)
            return;

        if (application.getUser() == null)
            return;
        if (application.getUser().getProfile() == null)
        {
            return;

        }
        int keyCallApiCount = SharedPrefs.getInt("keyCallApiCount");

        boolean isLastOrder = SharedPrefs.getBoolean("isLastOrder", true);
        if (keyCallApiCount < 3 && !isLastOrder)

        {

            int countApi = keyCallApiCount;
            if (countApi == -1)
            {
                countApi = 1;
            }
            else
            {
                countApi = keyCallApiCount + 1;
            }

            SharedPrefs.putInt("keyCallApiCount", countApi);
            // isLastOrder is written back as true, so another prompt can only appear after that
            // flag becomes false again.
            SharedPrefs.putBoolean("isLastOrder", true);
            settings.logEvent(String.format(Locale.getDefault(), "in_app_review_%d.displayed", countApi));

            ReviewHelper.requestReview(this);
        }
    }

    // Listen for in-app update install state changes
    private void registerUpdateListener()
    {
        // The lambda forwards every install state to onInstallStateUpdated; onDestroy removes the
        // listener again.
        AppUpdateManager.getInstance().registerInstallListener(this, state -> onInstallStateUpdated(state));

    }

    private void onInstallStateUpdated(InstallState state)
    {
        // Only the DOWNLOADED status triggers a reaction; every other status is ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED)
        {
            // show a info message in the user interface to prompt the user for restarting the app.
            showUpdateDownloadedSnackbar();
        }
    }

    private void showUpdateDownloadedSnackbar()
    {
        // The indefinite snackbar stays up until its restart action is used or it is dismissed;
        // the app name is formatted into update_downloaded_message.
        Snackbar snackbar =

                Snackbar.make(
                        findViewById(AppResources.ViewIds.drawer_layout),
                        ResourceUtils.getFormattedString(AppResources.StringIds.update_downloaded_message, ResourceUtils.getString(AppResources.StringIds.app_name)),
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(AppResources.StringIds.update_restart_action, view -> onRestartClicked(view));

        snackbar.setActionTextColor(getResources().getColor(AppResources.Color2.snackbar_action_text));
        snackbar.show();
    }

    /**
     * Static, because the method only touches the AppUpdateManager singleton and needs nothing
     * from the activity or the clicked view.
     */
    private static void onRestartClicked(View view)
    {
        // Triggers the completion of the update of the app for the flexible flow.
        AppUpdateManager.getInstance().completeUpdate();
    }

    public void hideActionBar()
    {
        final ActionBar drawerToggle = getSupportActionBar();
        if (drawerToggle != null)
        {
            drawerToggle.d();
        }
    }

    public void showActionBar()
    {
        // The toolbar is set as the support action bar again first, so the call below acts on the
        // toolbar's bar.
        setSupportActionBar(toolbar);
        final ActionBar drawerToggle = getSupportActionBar();
        if (drawerToggle != null)
        {
            drawerToggle.c();
        }
    }

    public void hideBottomNavigation()
    {
        if (bottomNavigationView != null)
        {
            // INVISIBLE keeps the bar's layout space, so the content does not shift when the bar
            // is hidden and shown again.
            bottomNavigationView.setVisibility(View.INVISIBLE);
        }

    }

    public void showBottomNavigation()
    {
        if (bottomNavigationView != null)
        {
            bottomNavigationView.setVisibility(View.VISIBLE);
        }
    }

    protected FrameLayout cartActionView;
    protected FrameLayout cartBadgeLayout;
    protected TextView cartBadgeText;

    /*
     *   Inflates action bar menu such that cart item stays present throughout navigation
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(AppResources.MenuIds.toolbar_menu, menu);
        // The cart item uses a custom action view, so its clicks go to the listener below rather
        // than to onOptionsItemSelected.
        cartActionView = (FrameLayout) menu.findItem(AppResources.ViewIds.action_cart).getActionView();
        cartActionView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // A cart tap posts a KeyValuePair keyed "cart" on eventBus, leaving the actual
                // navigation to whichever subscriber handles that key.
                eventBus.post(new EventWrappers.KeyValuePair("cart"));

            }
        });
        cartBadgeLayout = cartActionView.findViewById(AppResources.ViewIds.cart_badge_layout);

        cartBadgeText = cartActionView.findViewById(AppResources.ViewIds.cart_badge_text);
        ImageView cartImageView = cartActionView.findViewById(AppResources.ViewIds.cart_icon);
        Drawable drawable = cartImageView.getDrawable();
        if (drawable != null)
        {
            final Drawable wrapped = drawable;
            // mutate gives this drawable its own state, so the color filter does not spread to
            // other users of the same drawable resource.
            wrapped.mutate();
            wrapped.setColorFilter(ResourceUtils.getColor(AppResources.Color2.toolbar_icon_tint), PorterDuff.Mode.SRC_ATOP);
        }
        // The badge starts at 0 here; onPrepareOptionsMenu then applies the real cartItemCount.
        updateCartBadge(0);
        // Every menu icon gets the same toolbar tint, using mutate for the same reason as the cart
        // icon.
        for (int i = 0; i < menu.size(); i++)
        {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null)
            {
                final Drawable wrapped = icon;
                wrapped.mutate();
                wrapped.setColorFilter(ResourceUtils.getColor(AppResources.Color2.toolbar_icon_tint), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return true;
    }

    public int cartItemCount = 0;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        updateCartBadge(cartItemCount);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Counts from 0 to 24 appear as digits and any other value as empty text, while the badge
     * layout is visible only for counts above zero: 3 shows "3", 30 shows an empty but visible
     * badge, and 0 or -1 hide it. The two views are assigned in onCreateOptionsMenu.
     */
    public void updateCartBadge(int count)
    {
        if (count >= 0 && count < 25)
        {
            cartBadgeText.setText(String.valueOf(count));
        }
        else
        {
            cartBadgeText.setText("");
        }
        cartBadgeLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

    }

    /* Handles the click on a menu item */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        if (item.getItemId() == AppResources.ViewIds.action_search)
        {
            // action_search shows a toast and opens TestSelectPhotoPicker, and action_cart only
            // shows a toast; both report the click as handled, while every other id falls through
            // to super.
            Toast.makeText(this, "Action Search clicked", Toast.LENGTH_SHORT).show();

            openTestPhotoPicker();

            return true;
        }
        if (item.getItemId() == AppResources.ViewIds.action_cart)
        {
            Toast.makeText(this, "Action Cart clicked", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showInitialFragment()
    {
        //  show the main fragment if no fragment is on screen
        if (getTopFragment() == null)
        {
            BaseFragment fragment = createMainFragment();
            if (fragment != null)
            {
                replaceFragment(fragment);
            }
        }
    }

    private void initPaymentHandler()
    {
        // init BrainTree helper
        dialogHelper = new BraintreePaymentHandler(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3924)
        {
            // Result 3924: when a user is now logged in and a request was pending, the credit
            // count is fetched with the stored value, the pending state is cleared with an empty
            // value and the drawer header shows the profile.
            if (application.isLoggedIn() && appSession.hasPendingRequest())
            {
                checkoutHelper.fetchCreditCount(this, appSession.getPendingRequestValue());
                appSession.setPendingRequest(false, "");
                navigationView.setUser(true, application.getProfile());
            }
        }

        //  in-app update results
        if (requestCode == 1800)
        {
            // For 1800, which the log lines name as the immediate flow, cancellation and failure
            // both go to handleUpdateNotApplied, and success is only logged.
            if (resultCode == Activity.RESULT_OK)
            {
                Log.d(TAG, "InAppUpdateHandler.REQUEST_CODE_IMMEDIATE Activity.RESULT_OK");
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                Log.d(TAG, "InAppUpdateHandler.REQUEST_CODE_IMMEDIATE Activity.RESULT_CANCELED");
                handleUpdateNotApplied();
            }
            else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED)
            {
                Log.d(TAG, "InAppUpdateHandler.REQUEST_CODE_IMMEDIATE ActivityResult.RESULT_IN_APP_UPDATE_FAILED");
                handleUpdateNotApplied();
            }
            else
            {
                Log.d(TAG, "InAppUpdateHandler.REQUEST_CODE_IMMEDIATE else");
            }
        }
        if (requestCode == 1810)
        {
            // For 1810, logged as the flexible flow, cancellation calls onFlexibleUpdateCanceled
            // on the stored handler, and failure goes to handleUpdateNotApplied.
            if (resultCode == Activity.RESULT_OK)
            {
                Log.d(TAG, "InAppUpdateHandler.REQUEST_CODE_FLEXIBLE Activity.RESULT_OK");
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                inAppUpdateHandler.onFlexibleUpdateCanceled();
                Log.d(TAG, "InAppUpdateHandler.REQUEST_CODE_FLEXIBLE Activity.RESULT_CANCELED");
            }
            else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED)
            {
                handleUpdateNotApplied();
                Log.d(TAG, "InAppUpdateHandler.REQUEST_CODE_FLEXIBLE ActivityResult.RESULT_IN_APP_UPDATE_FAILED");
            }
            else
            {
                Log.d(TAG, "InAppUpdateHandler.REQUEST_CODE_FLEXIBLE else");
            }
        }

        // Every result, whatever its request code, is also passed on to AppUpdateManager.
        AppUpdateManager.getInstance().onActivityResult(requestCode, resultCode);
    }

    @Override
    protected void onAppConfigUpdated()
    {
        // The partner program entry in the drawer follows the allow-promo-partner-codes flag from
        // the freshly updated app config.
        boolean hasPartnerProgram = application.getAppConfig().getAllowPromoPartnerCodes();
        navigationView.setPartnerProgramEnabled(hasPartnerProgram);
    }

    public void showLoading()
    {
        // The default loading state has an empty title and shows the spinner.
        String title = "";
        showLoadingMessage(title, true);
    }

    protected void showLoadingMessage(String title, boolean showSpinner)
    {
        // Both showing paths go through here: the NameSelection event passes a spinner, and
        // retryExtraPhotos shows its message without one.
        loadingView.show(title, showSpinner);
    }

    public void hideLoading()
    {
        loadingView.hide();
    }

    public void checkReferral()
    {
        // Completion and errors are ignored; the referral overlay appears only when the response
        // reports success and also asks for the referral dialog.
        networkClient.getReferralInfo().b(new k<ReferralResponse>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onNext(ReferralResponse referralResponse)
            {
                if (referralResponse.isSuccess() && referralResponse.isShowReferralDialog())
                {
                    showReferralView(referralResponse.getReferralOptions());
                }
            }
        });
    }

    public void showReferralView(List<ReferralOption> referrals)
    {
        // A fresh login view carries the referral options, and its three callbacks all detach it
        // and clear loginView, so a login, a dismissal and a link click all end the same way.
        loginView = createLoginView();
        loginView.setReferralOptions(referrals);
        loginView.setCallback(new BaseLoginView.LoginCallback()
        {
            @Override
            public void onLoggedIn(User user)
            {
                drawerLayout.removeView(loginView);
                loginView = null;
            }

            @Override
            public void onDismissed()
            {
                drawerLayout.removeView(loginView);
                loginView = null;
            }

            @Override
            public void onLinkClicked(String title, String url)
            {
                drawerLayout.removeView(loginView);
                loginView = null;
            }
        });
        drawerLayout.addView(loginView);
        AnimationUtils2.animateIn(loginView, 200, 0, 0, null);
    }

    /**
     * Opens the market details page for this package in a new task; if no app can handle the
     * intent, the failure is only logged.
     */
    protected void openStore()
    {
        //  launch the PlayStore and jump to market URL for rating
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            //  no compatible market app is installed
            Logger.d(this.getClass().getSimpleName(), "openStore--->no market app found!");
        }
    }

    protected void showPostCheckout(String checkoutId)
    {
        // Any loading view is hidden first, so the overlay does not appear under a spinner.
        hideLoading();

        postCheckoutView = new PostCheckoutView(this, checkoutId, new PostCheckoutView.PostCheckoutListener()
        {
            @Override
            public void onDismissed()
            {
                drawerLayout.removeView(postCheckoutView);
                postCheckoutView = null;

                //  reset the checkout state
                resetCheckout();
            }

            @Override
            public void onBackToHome()
            {
                // When the activity is not active, the fragment manager call is put off by setting
                // the pending flag that onResume consumes.
                if (isActive())
                {
                    getSupportFragmentManager().a(null, 1);
                }
                else
                {
                    appSession.setPendingPopToRoot(true);
                }
            }

            @Override
            public void onViewOrder(String orderCode)
            {
                showOrderDetail(orderCode);
            }
        });
        // The overlay goes in at child index 1 of the drawer layout, while login and referral
        // overlays are appended at the end.
        drawerLayout.addView(postCheckoutView, 1);
    }

    protected void showLoginView(boolean openReferral)
    {
        loginView = createLoginView();
        loginView.setCallback(new BaseLoginView.LoginCallback()
        {
            @Override
            public void onLoggedIn(User user)
            {
                eventBus.post(new EventWrappers.DismissEvent());
                if (appSession.isLoginWithinFlow())
                {
                    eventBus.post(new ScreenModels.UserWrapper(user));
                    DataHolder.getInstance().post(new LoggedInContinueEvent());
                }
                dialogHelper.refresh();
                appSession.setLoginWithinFlow(false);
                // The user is stored before properties are logged and identifyUser runs, so both
                // calls see the new user.
                application.setUser(user);
                settings.logUserProperties("User Properties Log In");
                if (user != null)
                {
                    settings.identifyUser();
                }
                onUserChanged();
                updateNavigationUser();
                updateCartBadge(user.getCart().getItemsCount());
                drawerLayout.removeView(loginView);
                loginView = null;
                // Only a successful login with openReferral set goes on to checkReferral, which
                // may then open a referral overlay.
                if (openReferral)
                {
                    checkReferral();
                }
            }

            @Override
            public void onDismissed()
            {
                appSession.setLoginWithinFlow(false);
                drawerLayout.removeView(loginView);
                loginView = null;
                navigationView.resetSelection();
            }

            @Override
            public void onLinkClicked(String title, String url)
            {
                // The link page is added to the fragment stack, and then onDismissed removes the
                // overlay and clears the flow flag just as a normal dismissal does.
                FragmentUtils.addFragment(getSupportFragmentManager(), WebViewFragment.newInstance(title, url));
                hideKeyboard();
                onDismissed();
            }
        });
        drawerLayout.addView(loginView);
        AnimationUtils2.animateIn(loginView, 200, 0, 0, null);
    }

    private void hideKeyboard()
    {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View view = this.getCurrentFocus();

        // With no focused view, a new View is used instead, so hideSoftInputFromWindow always gets
        // a view to take a token from.
        if (view == null)
        {
            view = new View(getBaseContext());
        }

        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showGoToProductDialog()
    {
        // The isFinishing check keeps the dialog from opening on an activity that is closing;
        // setCancelable(false) means only the dialog's buttons close it.
        if (!isFinishing())
        {
            DialogUtils.showInputDialog(this, "", "",
                    "Go To Product or Group ID", "OK", "Cancel", new DialogUtils.StringCallback()
                    {
                        @Override
                        public void onTextEntered(String text)
                        {
                            openProductOrGroup(text);
                        }
                    }).setCancelable(false);
        }
    }


    protected void showCodeDialog(String productId)
    {
        if (!isFinishing())
        {
            // The dialog is prefilled with productId; the entered text is looked up as a code, a
            // failed request shows the generic error dialog and a response goes to
            // onPromoCodeLoaded.
            DialogUtils.showInputDialog(this, productId,
                    ResourceUtils.getString(AppResources.StringIds.code_dialog_title),
                    ResourceUtils.getString(AppResources.StringIds.code_dialog_message),
                    ResourceUtils.getString(android.R.string.ok),
                    ResourceUtils.getString(android.R.string.cancel), new DialogUtils.StringCallback()
                    {
                        @Override
                        public void onTextEntered(String text)
                        {
                            networkClient.lookupCode(text).b(new k<PromoDialogResponse>()
                            {
                                @Override
                                public void onCompleted()
                                {

                                }

                                @Override
                                public void onError(Throwable e)
                                {
                                    //  show error message in case request failed
                                    DialogUtils.showMessage(BaseNavigationActivity.this,
                                            ResourceUtils.getString(AppResources.StringIds.error_title),
                                            ResourceUtils.getString(AppResources.StringIds.error_message));
                                }

                                @Override
                                public void onNext(PromoDialogResponse promoDialogResponse)
                                {
                                    onPromoCodeLoaded(promoDialogResponse);
                                }
                            });
                        }
                    });
        }
    }

    private void setupNavigation()
    {
        // Navigation view callbacks pass selections to the drawer layout's selectEntry or
        // selectItem, which call back into the drawer callback below and from there into
        // onNavigationItemSelected.
        navigationView.setCallbacks(new SincerelyNavigationView.NavigationCallbacks()
        {
            @Override
            public void onHeaderClicked()
            {
                onNavigationHeaderClicked();
            }

            @Override
            public void onMenuEntrySelected(MenuEntry entry)
            {
                //  hide the menu
                drawerLayout.i(navigationView);

                // Handle navigation view item clicks here
                if (navItems != null)
                {
                    drawerLayout.selectEntry(entry);
                }
            }

            @Override
            public void onMenuButtonClicked()
            {
                drawerLayout.toggleMenu();
            }

            @Override
            public void onMenuItemSelected(MenuItem menuItem)
            {
                //  hide the menu
                drawerLayout.i(navigationView);

                // Handle navigation view item clicks here
                if (navItems != null)
                {
                    drawerLayout.selectItem(menuItem);
                }
            }

            @Override
            public void onCodeEntryClicked()
            {
                showCodeDialog("");
            }
        });

        //  get menu items
        List<MenuEntry> menuItems = navItems = createMenuEntries();

        //  define menu items
        navigationView.setMenuEntries(menuItems);

        //  set initial selected menu item
        if (selectedMenuItem == null)
        {
            // The selection is reset only when no menu item has been selected yet.
            navigationView.resetSelection();
        }
        //  handle menu item clicks
        drawerLayout.setCallback(new SincerelyDrawerLayout.DrawerCallback()
        {
            @Override
            public void onEntrySelected(MenuEntry entry)
            {
                BaseNavigationActivity.this.onNavigationItemSelected(entry);
            }

            @Override
            public void onDrawerShown()
            {
                // Each time the drawer opens, the view is tracked and UiUtils.adjustDrawer adjusts
                // the drawer layout.
                settings.trackEvent("Viewed: Drawer", "Viewed_Drawer", null, null);
                UiUtils.adjustDrawer(BaseNavigationActivity.this, drawerLayout);
            }

            @Override
            public void onItemSelected(MenuItem item)
            {
                // The menu item id is used as a position in navItems, so it must be a valid index
                // into the list built by createMenuEntries.
                BaseNavigationActivity.this.onNavigationItemSelected(navItems.get(item.getItemId()));
            }
        });
        //  set user data
        updateNavigationUser();
    }
    private void onPromoCodeLoaded(PromoDialogResponse promoDialogResponse)
    {
        // The promo dialog's action stores the promo code in the current checkout helper through
        // setName and then follows the deep link from the same response.
        DialogUtils.showPromoDialog(this, promoDialogResponse,
                new ActionCallback()
                {
                    @Override
                    public void execute()
                    {
                        checkoutHelper.setName(promoDialogResponse.getPromoCode());
                        LinkUtils.openDeepLink(BaseNavigationActivity.this,
                                promoDialogResponse.getDeepLink());
                    }
                });
    }

    protected void updateNavigationUser()
    {
        // The header is rebuilt from the application's current login state and profile, and is
        // called after every user change.
        boolean isUserAuthed = application.isLoggedIn();

        Profile userData = application.getProfile();

        navigationView.setUser(isUserAuthed, userData);
    }

    protected BaseFragment getTopFragment()
    {
        // Callers treat a null result as meaning that no fragment is on screen, as
        // showInitialFragment does.
        return (BaseFragment) getSupportFragmentManager().y();
    }

    protected void onExtraPhotosLoaded()
    {
        // Photos are posted once per wait: the flag is cleared right after the CardPhotoState
        // event, so a later call does nothing until checkPhotosLoadedEvent sets it again.
        if (appSession.isWaitingForPhotos())
        {
            eventBus.post(new CardModule.CardPhotoState(checkoutHelper.getExtraPhotos(), checkoutHelper.getMainPhotos(), checkoutHelper.getPhotoId()));
            appSession.setWaitingForPhotos(false);
        }
    }

    protected void retryExtraPhotos()
    {
        // Once the retry limit is reached, the helper is reset, a user who is still waiting sees
        // the loading view hidden and the photo upload error, and the waiting flag is cleared;
        // otherwise a spinner-less message is shown while waiting and another retry starts.
        if (checkoutHelper.isRetryLimitReached())
        {
            checkoutHelper.reset();

            if (appSession.isWaitingForPhotos())
            {
                hideLoading();
                DialogUtils.showPhotoUploadError(this);
            }

            appSession.setWaitingForPhotos(false);
        }
        else
        {
            if (appSession.isWaitingForPhotos())
            {
                showLoadingMessage(ResourceUtils.getString(AppResources.StringIds.loading_photos), false);
            }

            checkoutHelper.retry();
        }
    }

    @Override
    public void toggleDrawer(boolean shouldAppear)
    {
        // Uses Gravity.LEFT, while the FlagHolder bus handler uses GravityCompat.START for the
        // same pair of calls.
        if (shouldAppear)
        {
            drawerLayout.e(Gravity.LEFT);
        }
        else
        {
            drawerLayout.f(Gravity.LEFT);
        }
    }

    @Override
    public void onFragmentChanged(BaseFragment fragment)
    {
        super.onFragmentChanged(fragment);
        // Reaching a root fragment resets the drawer selection, so no deeper entry stays
        // highlighted.
        if (isRootFragment(fragment))
        {
            navigationView.resetSelection();
        }
    }

    protected void resetCheckout()
    {
        //  start a fresh checkout helper and flag the checkout as restarted
        checkoutHelper = createCheckoutHelper();
        appSession.setCheckoutRestarted(true);
    }

    protected void onNavigationItemSelected(final MenuEntry item)
    {

        final int id = item.getId();
        /* Navigate */

        BaseFragment nextFragment = null;
        // Ids that return early are handled outside the fragment stack by subclass hooks, the
        // store or a partner app; every other id ends in navigateTo with the fragment chosen here.
        switch (id)
        {
            case 361:
                nextFragment = createOrderHistoryFragment();
                break;
            case 368:
                nextFragment = createAccountFragment();
                break;
            case 540:
                nextFragment = createAboutFragment();
                break;
            case 546:
                nextFragment = createSettingsFragment();
                break;
            case 765:
                settings.trackEvent("Action: Write a Review", "Action_Write_a_Review", null, null);
                openStore();
                return;
            case 940:
                nextFragment = OurAppsFragment.newInstance();
                break;
            case 947:
                nextFragment = createBulkCreditsFragment();
                break;
            case 1016:
                showHelp();
                return;
            // 816 and unknown ids leave nextFragment null, so navigateTo takes its null branch.
            case 816:
                break;
            case 817:
                nextFragment = ContactsFragment.newInstance(appSession.getSelectedContacts());
                break;
            case 1001:
                showHome();
                return;
            // 1002 both builds the main fragment for navigation and opens the login overlay over
            // it.
            case 1002:
                nextFragment = createMainFragment();
                showLoginView(false);
                break;
            case 1003:
                showRewards();
                return;
            case 1004:
                showReorder();
                return;
            case 1005:
                showInviteFriends();
                return;
            case 1006:
                nextFragment = createCreditsFragment(-1);
                break;
            case 1007:
                showContactUs();
                return;
            case 1008:
                nextFragment = createAboutFragment();
                break;
            case 1011:
            case 1012:
            case 1013:
            case 1014:
                openPartnerApp(id);
                return;
            default:
                break;
        }

        //  handle menu item
        navigateTo(nextFragment);
    }

    private void openPartnerApp(int menuItemId)
    {
        // Each of ids 1011 to 1014 maps to one fixed address; any other id returns without
        // starting an activity.
        String appUrl;
        switch (menuItemId)
        {
            case 1011:
                appUrl = "https://apps-one.example/open";
                break;
            case 1012:
                appUrl = "https://apps-two.example/open";
                break;
            case 1013:
                appUrl = "https://apps-three.example/open";
                break;
            case 1014:
                appUrl = "https://apps-four.example/open";
                break;
            default:
                return;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        // NO_ANIMATION suppresses the transition animation when the browser activity starts.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(browserIntent);
    }

    /**
     * Shows the given fragment, or pops the back stack when there is none.
     *
     * @param fragment the fragment to show
     */
    protected void navigateTo(BaseFragment fragment)
    {
        if (fragment != null)
        {
            // The choice depends on currentFragment: when a root fragment is on screen it is
            // replaced, otherwise the new fragment goes through showFragment.
            if (isRootFragment(currentFragment))
            {
                replaceFragment(fragment);
            }
            else
            {
                showFragment(fragment);
            }
        }
        else
        {
            //  just remove the back stack
            navigationView.resetSelection();
            getSupportFragmentManager().d();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
    {
    }

    /* Callbacks */

    @Override
    public void onBackPressed()
    {
        // Back is handled in a fixed order: an open drawer first, then the loading view, then
        // return-address and web view screens, then an expanded half-screen photo picker, and only
        // after that the default handling.
        if (drawerLayout.g(Gravity.LEFT))
        {
            //  close the drawer if it is open
            drawerLayout.f(Gravity.LEFT);
        }
        else if (loadingView.isShown())
        {
            // A loading view that is not cancelable swallows back presses entirely.
            if (loadingView.isCancelable())
            {
                hideLoading();
            }
        }
        else if (getTopFragment() instanceof ReturnAddressFragment || getTopFragment() instanceof WebViewFragment)
        {
            getSupportFragmentManager().d();
        }
        else if (getTopFragment() instanceof GiftsSelectPhotoHalfScreenFragment && ((GiftsSelectPhotoHalfScreenFragment) getTopFragment()).isExpanded())
        {
            ((GiftsSelectPhotoHalfScreenFragment) getTopFragment()).collapse();
        }
        else
        {
            int backStackEntries = getSupportFragmentManager().f();
            // Default back handling runs only when the count from the fragment manager is above 1,
            // so back never removes the last entry.
            if (backStackEntries > 1)
            {
                super.onBackPressed();
            }
            //  visible main fragment, we don't want to remove it
        }
    }

    /* Order History */

    private void showOrderDetail(String orderId)
    {
        // Called from the post-checkout overlay's onViewOrder; loading is hidden on error or on
        // the first value, and the first order in the response is opened.
        showLoading();
        networkClient.getOrder(orderId).b(new k<OrderListResponse>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                hideLoading();
                DialogUtils.showMessage(BaseNavigationActivity.this,
                        ResourceUtils.getString(AppResources.StringIds.error_title),
                        ResourceUtils.getString(AppResources.StringIds.error_message));
            }

            @Override
            public void onNext(OrderListResponse pastOrderListResponse)
            {
                hideLoading();
                PastOrder pastOrder = (PastOrder) pastOrderListResponse.getOrders().get(0);
                showFragment(createOrderDetailFragment(pastOrder));
            }
        });
    }

    private void openTestPhotoPicker()
    {
        // Started from the toolbar's search action in onOptionsItemSelected.
        startActivity(new Intent(BaseNavigationActivity.this, TestSelectPhotoPicker.class));
    }
}
