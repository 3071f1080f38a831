/*
 * Declares the injection entry points that classes across the library call to have their
 * dependencies supplied. There is one void inject overload per receiving type, covering
 * activities, fragments, dialogs, adapters, custom views, and network, cache and analytics
 * helpers. ComponentHolder.getComponent() returns the live implementation from
 * SincerelyApp.getComponent(). During ComponentHolder.init, three of these overloads are called on
 * freshly built CacheStore, SincerelyApiClient and ImageUtils instances. The methods differ only
 * by parameter type, so supporting a new receiving class means adding one overload here.
 */
package com.pelvobex.cardslib.dagger;

import com.pelvobex.cardslib.activities.BaseActivity;
import com.pelvobex.cardslib.application.SessionLauncher;
import com.pelvobex.cardslib.deeplink.DeepLinkHandler;
import com.pelvobex.cardslib.deeplink.OrderDeepLinkLoader;
import com.pelvobex.cardslib.misc.payment.PaymentManager;
import com.pelvobex.cardslib.network.CardEditorBase;
import com.pelvobex.cardslib.network.ProductLoader;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.CheckoutFlow;
import com.pelvobex.cardslib.screens.ContactUsFragment;
import com.pelvobex.cardslib.screens.NotificationsFragment;
import com.pelvobex.cardslib.screens.OurAppsFragment;
import com.pelvobex.cardslib.screens.categories.CategoryAdapter;
import com.pelvobex.cardslib.screens.categories.InkCardCategoriesFragment;
import com.pelvobex.cardslib.screens.categories.notificationcenter.InkNotificationViewInfoMenuDialogFragment;
import com.pelvobex.cardslib.screens.checkout.PostCheckoutView;
import com.pelvobex.cardslib.screens.checkout.PremiumInfoDialog;
import com.pelvobex.cardslib.screens.contacts.adapters.BaseContactAdapter;
import com.pelvobex.cardslib.screens.contacts.adapters.GroupTypeSpinnerAdapter;
import com.pelvobex.cardslib.screens.contacts.helpers.BaseSyncTask;
import com.pelvobex.cardslib.screens.contacts.views.EventLinearLayout;
import com.pelvobex.cardslib.screens.contacts.views.GroupLinearLayout;
import com.pelvobex.cardslib.screens.contacts.views.PlacesAutoCompleteTextView;
import com.pelvobex.cardslib.screens.contacts.views.PostalAutoCompleteTextView;
import com.pelvobex.cardslib.screens.contacts.views.recyclerviews.BaseContactsRecyclerViewLayout;
import com.pelvobex.cardslib.screens.gifts.GiftCartManager;
import com.pelvobex.cardslib.screens.gifts.adatpers.GiftSection;
import com.pelvobex.cardslib.screens.gifts.adatpers.LiveBannerAdapter;
import com.pelvobex.cardslib.screens.gifts.adatpers.ProductListAdapter;
import com.pelvobex.cardslib.screens.mycards.MyCardsAdapter;
import com.pelvobex.cardslib.screens.mycards.ProductAdapter;
import com.pelvobex.cardslib.screens.mycards.SavedCardsAdapter;
import com.pelvobex.cardslib.screens.nux.ContentProviderLoginHelper;
import com.pelvobex.cardslib.screens.orderhistory.HistoryRecipientDialogFragment;
import com.pelvobex.cardslib.screens.orderhistory.HistorySupportOptionsDialogFragment;
import com.pelvobex.cardslib.screens.orderhistory.SocialMediaDialogFragment;
import com.pelvobex.cardslib.screens.ukcustomize.UkBitmapExporter;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.CardViewController;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.PhotoLocationList;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkRemovePhotoView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkTouchView;
import com.pelvobex.cardslib.screens.ukcustomize.multisig.SignatureAdapter;
import com.pelvobex.cardslib.util.CardModelUpdater;
import com.pelvobex.cardslib.util.analytics.AnalyticsManager;
import com.pelvobex.cardslib.util.analytics2.AppUpdateHelper;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.b.ProductSearchDialog;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.views.customviews.SincerelyNavigationView;
import com.pelvobex.cardslib.views.customviews.photopicker.FilterPickerBottomFragment;
import com.pelvobex.cardslib.views.customviews.photopicker.PhotoPickerAdapter;
import com.pelvobex.cardslib.views.customviews.photopicker.filter.CircularFilterView;
import com.pelvobex.cardslib.views.customviews.photopicker.filter.FilterAdapter;
import com.pelvobex.cardslib.views.injectedviews.InjectedConstraintLayout;
import com.pelvobex.cardslib.views.injectedviews.InjectedEditText;
import com.pelvobex.cardslib.views.injectedviews.InjectedFrameLayout;
import com.pelvobex.cardslib.views.injectedviews.InjectedLinearLayout;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.cardslib.views.injectedviews.InjectedView;
import com.pelvobex.cardslib.face.FaceHelper;

/**
 * Overloads are chosen by the argument's compile-time type. A subclass with no overload of its own
 * therefore resolves to the most specific declared supertype: a fragment extending BaseFragment,
 * passed as itself, reaches inject(BaseFragment).
 */
public interface AppComponent {
    /**
     * DebugMenuActivity extends BaseActivity and has no overload of its own, so this overload is
     * the only one it can reach.
     */
    void inject(BaseActivity baseActivity);

    void inject(SessionLauncher sessionLauncher);

    void inject(FaceHelper faceHelper);

    void inject(DeepLinkHandler deepLinkHandler);

    void inject(OrderDeepLinkLoader orderDeepLinkLoader);

    void inject(PaymentManager paymentManager);

    /**
     * ComponentHolder.registerModules passes a newly constructed instance here and keeps no
     * reference to it. It does the same with the CacheStore and ImageUtils overloads.
     */
    void inject(SincerelyApiClient sincerelyApiClient);

    void inject(CardEditorBase cardEditorBase);

    void inject(ProductLoader productLoader);

    void inject(BaseFragment baseFragment);

    /**
     * Nested types such as this adapter are named through their enclosing class. Being separate
     * types, they need overloads of their own rather than sharing the enclosing fragment's.
     */
    void inject(ContactUsFragment.QuestionAdapter questionAdapter);

    void inject(NotificationsFragment.PushPermissionAdapter pushPermissionAdapter);

    void inject(OurAppsFragment.SincerelyAppsAdapter sincerelyAppsAdapter);

    void inject(CheckoutFlow checkoutFlow);

    void inject(InkCardCategoriesFragment inkCardCategoriesFragment);

    void inject(CategoryAdapter categoryAdapter);

    void inject(InkNotificationViewInfoMenuDialogFragment inkNotificationViewMenuDialogFragment);

    void inject(PostCheckoutView postCheckoutView);

    void inject(PremiumInfoDialog premiumInfoDialog);

    void inject(BaseContactAdapter baseContactAdapter);

    void inject(GroupTypeSpinnerAdapter groupTypeSpinnerAdapter);

    void inject(BaseSyncTask baseSyncTask);

    void inject(EventLinearLayout eventLinearLayout);

    void inject(GroupLinearLayout groupLinearLayout);

    void inject(PlacesAutoCompleteTextView placesAutoCompleteTextView);

    void inject(PostalAutoCompleteTextView postalAutoCompleteTextView);

    void inject(BaseContactsRecyclerViewLayout baseContactsRecyclerViewLayout);

    void inject(ProductListAdapter productListAdapter);

    void inject(GiftSection giftSection);

    void inject(LiveBannerAdapter liveBannerAdapter);

    void inject(GiftCartManager giftCartManager);

    void inject(SavedCardsAdapter savedCardsAdapter);

    void inject(ProductAdapter productAdapter);

    void inject(MyCardsAdapter myCardsAdapter);

    void inject(ContentProviderLoginHelper contentProviderLoginHelper);

    /**
     * This is fully qualified because com.pelvobex.cardslib.deeplink.DeepLinkHandler is already
     * imported under the simple name. The two are distinct types and so distinct overloads.
     */
    void inject(com.pelvobex.cardslib.screens.nux.DeepLinkHandler nuxDeepLinkHandler);

    void inject(HistoryRecipientDialogFragment historyRecipientDialogFragment);

    void inject(HistorySupportOptionsDialogFragment historySupportOptionsDialogFragment);

    void inject(SocialMediaDialogFragment socialMediaDialogFragment);

    void inject(UkRemovePhotoView ukRemovePhotoView);

    void inject(UkTouchView ukTouchView);

    void inject(CardViewController cardViewController);

    void inject(PhotoLocationList photoLocationList);

    void inject(UkBitmapExporter ukBitmapExporter);

    void inject(SignatureAdapter signatureAdapter);

    void inject(CardModelUpdater cardModelUpdater);

    void inject(CacheStore cacheStore);

    void inject(ProductSearchDialog productSearchDialog);

    void inject(ImageUtils imageUtils);

    void inject(AnalyticsManager analyticsManager);

    /**
     * The parameter name does not match the type. Only the type AppUpdateHelper takes part in
     * overload selection.
     */
    void inject(AppUpdateHelper analyticsLogger);

    void inject(AnalyticsTracker analyticsTracker);

    void inject(SincerelyNavigationView sincerelyNavigationView);

    void inject(FilterPickerBottomFragment filterPickerBottomFragment);

    void inject(PhotoPickerAdapter photoPickerAdapter);

    void inject(CircularFilterView circularFilterView);

    void inject(FilterAdapter filterAdapter);

    /**
     * There is one overload per Injected* base view. A view class that extends none of these bases
     * and none of the other listed types has no applicable overload, and a call with it does not
     * compile.
     */
    void inject(InjectedConstraintLayout injectedConstraintLayout);

    void inject(InjectedEditText injectedEditText);

    void inject(InjectedFrameLayout injectedFrameLayout);

    void inject(InjectedLinearLayout injectedLinearLayout);

    void inject(InjectedRelativeLayout injectedRelativeLayout);

    void inject(InjectedView injectedView);
}
