/*
 * Declares the contract through which objects receive their dependencies, with one inject overload
 * per concrete type. AppBootstrap.getInjector returns GiftsManager's component as this type, so
 * callers write getInjector().inject(instance). Java picks the overload from the argument's
 * compile-time type, so an argument that matches neither a listed type nor a subtype of one fails
 * to compile at the call. AppBootstrap.registerInjections calls the ReservoirCache, ApiClient,
 * GiftsRepository and ImageUtils overloads on fresh instances during init.
 */
package com.pelvobex.lib.di;

import com.pelvobex.giftslib.api.GiftApi;
import com.pelvobex.giftslib.core.EventBusRegistrar;
import com.pelvobex.giftslib.helper.config_parsing.FreeGiftOptionsHelper;
import com.pelvobex.giftslib.order.shipping.ShippingOptionAdapter;
import com.pelvobex.giftslib.pager.GiftPagerAdapter;
import com.pelvobex.giftslib.pc.fragment.CustomizeProductFragment;
import com.pelvobex.giftslib.pc.fragment.PersonalizeProductFragment;
import com.pelvobex.giftslib.pc.fragment.PreviewFragment;
import com.pelvobex.lib.activities.BaseActivity;
import com.pelvobex.lib.misc.payment.BraintreePaymentHandler;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.GiftsRepository;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.screens.ContactUsFormFragment;
import com.pelvobex.lib.screens.ContactUsFragment;
import com.pelvobex.lib.screens.NotificationsFragment;
import com.pelvobex.lib.screens.OurAppsFragment;
import com.pelvobex.lib.screens.checkout.PostCheckoutView;
import com.pelvobex.lib.screens.contacts.adapters.GroupTypeSpinnerAdapter;
import com.pelvobex.lib.screens.contacts.adapters.SelectableContactAdapter;
import com.pelvobex.lib.screens.contacts.c.BaseContactSync;
import com.pelvobex.lib.screens.contacts.views.EventLinearLayout;
import com.pelvobex.lib.screens.contacts.views.GroupLinearLayout;
import com.pelvobex.lib.screens.contacts.views.PlacesAutoCompleteTextView;
import com.pelvobex.lib.screens.contacts.views.recyclerviews.BaseContactsRecyclerViewLayout;
import com.pelvobex.lib.screens.livechat.HelpBottomSheetDialogFragment;
import com.pelvobex.lib.screens.nux.ContentProviderLogin;
import com.pelvobex.lib.screens.nux.DeepLinkHandler;
import com.pelvobex.lib.screens.orderhistory.HistoryRecipientDialogFragment;
import com.pelvobex.lib.screens.orderhistory.HistorySupportOptionsDialogFragment;
import com.pelvobex.lib.screens.orderhistory.SocialMediaDialogFragment;
import com.pelvobex.lib.util.analytics.AppUpdateHelper;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.pelvobex.lib.util.android.ReservoirCache;
import com.pelvobex.lib.util.image.ImageUtils;
import com.pelvobex.lib.views.customviews.SincerelyNavigationView;
import com.pelvobex.lib.views.customviews.photopicker.PhotoListAdapter;
import com.pelvobex.lib.views.customviews.photopicker.filter.CircularFilterView;
import com.pelvobex.lib.views.customviews.photopicker.filter.FilterAdapter;
import com.pelvobex.lib.views.customviews.text.TextScaleConfigFragment;
import com.pelvobex.lib.views.injectedviews.InjectedConstraintLayout;
import com.pelvobex.lib.views.injectedviews.InjectedEditText;
import com.pelvobex.lib.views.injectedviews.InjectedFrameLayout;
import com.pelvobex.lib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.lib.views.injectedviews.InjectedView;

// TODO: Add each new instance that we want dependency injection on to this interface
public interface Injector {
    void inject(GiftPagerAdapter giftPagerAdapter);

    void inject(GiftApi giftApi);

    void inject(EventBusRegistrar eventBusRegistrar);

    void inject(FreeGiftOptionsHelper freeGiftOptionsHelper);

    void inject(ShippingOptionAdapter shippingOptionAdapter);

    void inject(CustomizeProductFragment customizeProductFragment);

    void inject(PersonalizeProductFragment personalizeProductFragment);

    void inject(PreviewFragment previewFragment);

    /**
     * A subclass instance passed as itself resolves to this overload, because Java widens it to
     * BaseActivity unless an overload for the subclass is added here. The parameter type also
     * decides which overload is chosen for the other base types listed below.
     */
    void inject(BaseActivity baseActivity);

    void inject(BraintreePaymentHandler braintreePaymentHandler);

    /**
     * registerInjections passes a new ApiClient here right after the ReservoirCache call, so this
     * overload runs during AppBootstrap.init.
     */
    void inject(ApiClient apiClient);

    /**
     * registerInjections calls this third, on a new GiftsRepository, once the ApiClient call has
     * returned.
     */
    void inject(GiftsRepository giftsRepository);

    /**
     * Fragment subclasses without their own overload land here by widening, the same way
     * activities reach the BaseActivity overload.
     */
    void inject(BaseFragment baseFragment);

    void inject(ContactUsFormFragment contactUsFormFragment);

    /**
     * The key is the nested adapter class itself, so an instance of it never matches an overload
     * for its outer fragment. The same holds for the other nested adapters that follow.
     */
    void inject(ContactUsFragment.ReasonAdapter reasonAdapter);

    void inject(NotificationsFragment.PermissionsAdapter permissionsAdapter);

    void inject(OurAppsFragment.AppsAdapter appsAdapter);

    void inject(PostCheckoutView postCheckoutView);

    void inject(SelectableContactAdapter selectableContactAdapter);

    void inject(GroupTypeSpinnerAdapter groupTypeSpinnerAdapter);

    /**
     * Contact sync subclasses reach this overload through their base type unless a more specific
     * one is declared here.
     */
    void inject(BaseContactSync baseContactSync);

    void inject(EventLinearLayout eventLinearLayout);

    void inject(GroupLinearLayout groupLinearLayout);

    void inject(PlacesAutoCompleteTextView placesAutoCompleteTextView);

    /**
     * Recycler view layouts that extend this base share this one overload.
     */
    void inject(BaseContactsRecyclerViewLayout baseContactsRecyclerViewLayout);

    void inject(HelpBottomSheetDialogFragment helpBottomSheetDialogFragment);

    void inject(ContentProviderLogin contentProviderLogin);

    void inject(DeepLinkHandler deepLinkHandler);

    void inject(HistoryRecipientDialogFragment historyRecipientDialogFragment);

    void inject(HistorySupportOptionsDialogFragment historySupportOptionsDialogFragment);

    void inject(SocialMediaDialogFragment socialMediaDialogFragment);

    /**
     * registerInjections calls this first, after ReservoirCache.initCache has already received the
     * application, so the cache is initialized before any instance is passed here.
     */
    void inject(ReservoirCache reservoirCache);

    /**
     * This is the last of the four instances that registerInjections passes in, after
     * GiftsRepository.
     */
    void inject(ImageUtils imageUtils);

    void inject(MarketingHandler marketingHandler);

    void inject(AppUpdateHelper appUpdateHelper);

    void inject(SincerelyNavigationView sincerelyNavigationView);

    void inject(PhotoListAdapter photoListAdapter);

    void inject(CircularFilterView circularFilterView);

    void inject(FilterAdapter filterAdapter);

    void inject(TextScaleConfigFragment textScaleConfigFragment);

    /**
     * These Injected* view types each need their own overload because they extend different
     * Android view classes and share no listed supertype.
     */
    void inject(InjectedConstraintLayout injectedConstraintLayout);

    void inject(InjectedEditText injectedEditText);

    void inject(InjectedFrameLayout injectedFrameLayout);

    void inject(InjectedRelativeLayout injectedRelativeLayout);

    void inject(InjectedView injectedView);
}
