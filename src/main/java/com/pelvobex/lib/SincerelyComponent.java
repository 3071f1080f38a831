/*
 * Declares members-injection methods, one for each receiving class. The implementation, obtained
 * from the application through SincerelyLib, fills the @Inject fields of the object passed in.
 * Most receivers here are classes that Android creates itself, such as activities, fragments,
 * views and a broadcast receiver, so they cannot take their dependencies through constructors.
 * SincerelyLib also calls it at start-up on new CacheUtil, ApiClient and ImageUtils objects.
 */
package com.pelvobex.lib;

import com.pelvobex.lib.adapter.AddressBookRecyclerViewAdapter;
import com.pelvobex.lib.adapter.CardOrderHistoryAdapter;
import com.pelvobex.lib.adapter.CategoryAdapter;
import com.pelvobex.lib.adapter.ContactsEventListAdapter;
import com.pelvobex.lib.adapter.CreditsAdapter;
import com.pelvobex.lib.adapter.FilterHorizontalListViewAdapter;
import com.pelvobex.lib.adapter.GiftOrderHistoryAdapter;
import com.pelvobex.lib.adapter.GiftProductListRecyclerViewAdapter;
import com.pelvobex.lib.adapter.GroupSpinnerAdapter;
import com.pelvobex.lib.adapter.HorizontalGalleryAdapter;
import com.pelvobex.lib.adapter.NewHorizontalGalleryAdapter;
import com.pelvobex.lib.adapter.OrderHistoryShipmentAdapter;
import com.pelvobex.lib.adapter.OurAppsAdapter;
import com.pelvobex.lib.adapter.PushPermissionAdapter;
import com.pelvobex.lib.handlers.CardDeepLinkHandler;
import com.pelvobex.lib.handlers.CardOrderHistoryDeepLinkHandler;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.CardApiModule;
import com.pelvobex.lib.ui.activities.NewBaseActivity;
import com.pelvobex.lib.ui.activities.PrimerActivity;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.ui.fragments.HistorySupportOptionsDialogFragment;
import com.pelvobex.lib.ui.fragments.SocialMediaDialogFragment;
import com.pelvobex.lib.ui.layouts.InjectedFramelayout;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.gcm.GcmBroadcastReceiver;
import com.pelvobex.lib.util.graphics.ImageUtils;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.pelvobex.lib.view.CircularFilterView;
import com.pelvobex.lib.view.InjectedEditText;
import com.pelvobex.lib.view.InjectedView;
import com.pelvobex.lib.view.PhotoPickerLayout;
import com.pelvobex.lib.view.PostCheckoutView;
import com.pelvobex.lib.view.ink.TouchableImageView;

public interface SincerelyComponent {
    /**
     * Session is also built through its constructor by Session_Factory; this method works on an
     * instance that already exists.
     */
    void inject(Session session);

    // Adapters
    void inject(AddressBookRecyclerViewAdapter addressBookRecyclerViewAdapter);
    /**
     * Overloads are chosen by the argument's static type, so a subclass passed as one of these
     * types gets only that type's fields injected, not its own.
     */
    void inject(CardOrderHistoryAdapter cardOrderHistoryAdapter);
    void inject(CategoryAdapter categoryAdapter);
    void inject(ContactsEventListAdapter contactsEventListAdapter);
    void inject(CreditsAdapter creditsAdapter);
    void inject(FilterHorizontalListViewAdapter filterHorizontalListViewAdapter);
    void inject(GiftOrderHistoryAdapter giftOrderHistoryAdapter);
    void inject(GiftProductListRecyclerViewAdapter giftProductListRecyclerViewAdapter);
    void inject(GroupSpinnerAdapter groupSpinnerAdapter);
    void inject(HorizontalGalleryAdapter horizontalGalleryAdapter);
    void inject(NewHorizontalGalleryAdapter newHorizontalGalleryAdapter);
    void inject(OrderHistoryShipmentAdapter orderHistoryShipmentAdapter);
    void inject(OurAppsAdapter ourAppsAdapter);
    void inject(PushPermissionAdapter pushPermissionAdapter);

    // Handlers
    void inject(CardDeepLinkHandler cardDeepLinkHandler);
    void inject(CardOrderHistoryDeepLinkHandler cardOrderHistoryDeepLinkHandler);

    // Network
    void inject(ApiClient apiClient);
    void inject(CardApiModule cardApiModule);

    // Activities
    void inject(NewBaseActivity newBaseActivity);
    /**
     * Activities are instantiated by the system with no arguments, so their dependencies arrive
     * through this method after creation.
     */
    void inject(PrimerActivity primerActivity);

    // Fragments
    void inject(BaseFragment baseFragment);
    /**
     * Fragments are likewise recreated by the framework through a no-argument constructor, so
     * injection happens on the instance.
     */
    void inject(HistorySupportOptionsDialogFragment historySupportOptionsDialogFragment);
    void inject(SocialMediaDialogFragment socialMediaDialogFragment);

    // ViewLayouts
    void inject(InjectedFramelayout injectedFramelayout);
    /**
     * Inflated layouts are created through their Context and AttributeSet constructors, which
     * leaves members injection as the way to supply them.
     */
    void inject(InjectedRelativeLayout injectedRelativeLayout);

    // Utils
    void inject(CacheUtil cacheUtil);
    /**
     * CacheUtil, ApiClient and ImageUtils are injected on fresh instances by
     * SincerelyLib.initialize; the broadcast receiver is instantiated by the system.
     */
    void inject(GcmBroadcastReceiver gcmBroadcastReceiver);
    void inject(ImageUtils imageUtils);
    void inject(MarketingHandler marketingHandler);

    // Views
    void inject(CircularFilterView circularFilterView);
    void inject(InjectedEditText injectedEditText);
    void inject(InjectedView injectedView);
    void inject(PhotoPickerLayout photoPickerLayout);
    void inject(PostCheckoutView postCheckoutView);
    /**
     * Custom views here, like the layouts above, get their dependencies only after construction.
     */
    void inject(TouchableImageView touchableImageView);
}
