/*
 * Builds and holds the dependency graph for the ink app and fills the fields of objects that were
 * created elsewhere, such as activities, fragments, views, adapters and handlers. A Builder
 * collects an InkModule plus optional DataModule and NetworkModule; build() hands them to the
 * private constructor, which wires every provider and members injector exactly once in initialize.
 * Shared dependencies (event bus, Gson, session, the REST stack, the image loader, marketing
 * tools, the ApiClient) are wrapped in DoubleCheck, so each is made on first request and reused by
 * every injector of the same component. Callers must run builder(), set an InkModule, call
 * build(), and then call inject as often as needed.
 */
package com.pelvobex.android.ink;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pelvobex.android.ink.adapter.InkCardCategoriesAdapter;
import com.pelvobex.android.ink.adapter.InkCardCategoriesAdapter_MembersInjector;
import com.pelvobex.android.ink.adapter.InkCardShelfAdapter;
import com.pelvobex.android.ink.adapter.InkCardShelfAdapter_MembersInjector;
import com.pelvobex.android.ink.adapter.InkSavedCardsAdapter;
import com.pelvobex.android.ink.adapter.InkSavedCardsAdapter_MembersInjector;
import com.pelvobex.android.ink.handlers.InkProductHandler;
import com.pelvobex.android.ink.handlers.InkProductHandler_MembersInjector;
import com.pelvobex.android.ink.ui.fragments.PremiumPopUpDialog;
import com.pelvobex.android.ink.ui.fragments.PremiumPopUpDialog_MembersInjector;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyModule;
import com.pelvobex.lib.adapter.AddressBookRecyclerViewAdapter;
import com.pelvobex.lib.adapter.AddressBookRecyclerViewAdapter_MembersInjector;
import com.pelvobex.lib.adapter.CardOrderHistoryAdapter;
import com.pelvobex.lib.adapter.CardOrderHistoryAdapter_MembersInjector;
import com.pelvobex.lib.adapter.CategoryAdapter;
import com.pelvobex.lib.adapter.CategoryAdapter_MembersInjector;
import com.pelvobex.lib.adapter.ContactsEventListAdapter;
import com.pelvobex.lib.adapter.ContactsEventListAdapter_MembersInjector;
import com.pelvobex.lib.adapter.CreditsAdapter;
import com.pelvobex.lib.adapter.CreditsAdapter_MembersInjector;
import com.pelvobex.lib.adapter.FilterHorizontalListViewAdapter;
import com.pelvobex.lib.adapter.FilterHorizontalListViewAdapter_MembersInjector;
import com.pelvobex.lib.adapter.GiftOrderHistoryAdapter;
import com.pelvobex.lib.adapter.GiftOrderHistoryAdapter_MembersInjector;
import com.pelvobex.lib.adapter.GiftProductListRecyclerViewAdapter;
import com.pelvobex.lib.adapter.GiftProductListRecyclerViewAdapter_MembersInjector;
import com.pelvobex.lib.adapter.GroupSpinnerAdapter;
import com.pelvobex.lib.adapter.GroupSpinnerAdapter_MembersInjector;
import com.pelvobex.lib.adapter.HorizontalGalleryAdapter;
import com.pelvobex.lib.adapter.HorizontalGalleryAdapter_MembersInjector;
import com.pelvobex.lib.adapter.NewHorizontalGalleryAdapter;
import com.pelvobex.lib.adapter.NewHorizontalGalleryAdapter_MembersInjector;
import com.pelvobex.lib.adapter.OrderHistoryShipmentAdapter;
import com.pelvobex.lib.adapter.OrderHistoryShipmentAdapter_MembersInjector;
import com.pelvobex.lib.adapter.OurAppsAdapter;
import com.pelvobex.lib.adapter.OurAppsAdapter_MembersInjector;
import com.pelvobex.lib.adapter.PushPermissionAdapter;
import com.pelvobex.lib.adapter.PushPermissionAdapter_MembersInjector;
import com.pelvobex.lib.data.DataModule;
import com.pelvobex.lib.data.DataModule_ProvideAppsFlyerLibFactory;
import com.pelvobex.lib.data.DataModule_ProvideBusFactory;
import com.pelvobex.lib.data.DataModule_ProvideConverterFactory;
import com.pelvobex.lib.data.DataModule_ProvideGlideFactory;
import com.pelvobex.lib.data.DataModule_ProvideGsonFactory;
import com.pelvobex.lib.data.DataModule_ProvideMarketingHandlerFactory;
import com.pelvobex.lib.data.DataModule_ProvideMixpanelAPIFactory;
import com.pelvobex.lib.data.DataModule_ProvideSessionFactory;
import com.pelvobex.lib.handlers.CardDeepLinkHandler;
import com.pelvobex.lib.handlers.CardDeepLinkHandler_MembersInjector;
import com.pelvobex.lib.handlers.CardOrderHistoryDeepLinkHandler;
import com.pelvobex.lib.handlers.CardOrderHistoryDeepLinkHandler_MembersInjector;
import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.model.mixpanel.Params;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.ApiClient_MembersInjector;
import com.pelvobex.lib.network.ApiService;
import com.pelvobex.lib.network.GoogleApiService;
import com.pelvobex.lib.network.NetworkModule;
import com.pelvobex.lib.network.NetworkModule_ProvideApiClientFactory;
import com.pelvobex.lib.network.NetworkModule_ProvideApiServiceFactory;
import com.pelvobex.lib.network.NetworkModule_ProvideGoogleApiServiceFactory;
import com.pelvobex.lib.network.NetworkModule_ProvideRestAdapterBuilderFactory;
import com.pelvobex.lib.network.model.CardApiModule;
import com.pelvobex.lib.network.model.CardApiModule_MembersInjector;
import com.pelvobex.lib.ui.activities.NewBaseActivity;
import com.pelvobex.lib.ui.activities.NewBaseActivity_MembersInjector;
import com.pelvobex.lib.ui.activities.PrimerActivity;
import com.pelvobex.lib.ui.activities.PrimerActivity_MembersInjector;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.ui.fragments.BaseFragment_MembersInjector;
import com.pelvobex.lib.ui.fragments.HistorySupportOptionsDialogFragment;
import com.pelvobex.lib.ui.fragments.HistorySupportOptionsDialogFragment_MembersInjector;
import com.pelvobex.lib.ui.fragments.SocialMediaDialogFragment;
import com.pelvobex.lib.ui.fragments.SocialMediaDialogFragment_MembersInjector;
import com.pelvobex.lib.ui.layouts.InjectedFramelayout;
import com.pelvobex.lib.ui.layouts.InjectedFramelayout_MembersInjector;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout_MembersInjector;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.android.CacheUtil_MembersInjector;
import com.pelvobex.lib.util.gcm.GcmBroadcastReceiver;
import com.pelvobex.lib.util.gcm.GcmBroadcastReceiver_MembersInjector;
import com.pelvobex.lib.util.graphics.ImageUtils;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.pelvobex.lib.util.thirdparty.MarketingHandler_MembersInjector;
import com.pelvobex.lib.view.CircularFilterView;
import com.pelvobex.lib.view.CircularFilterView_MembersInjector;
import com.pelvobex.lib.view.InjectedEditText;
import com.pelvobex.lib.view.InjectedEditText_MembersInjector;
import com.pelvobex.lib.view.InjectedView;
import com.pelvobex.lib.view.InjectedView_MembersInjector;
import com.pelvobex.lib.view.PhotoPickerLayout;
import com.pelvobex.lib.view.PhotoPickerLayout_MembersInjector;
import com.pelvobex.lib.view.PostCheckoutView;
import com.pelvobex.lib.view.PostCheckoutView_MembersInjector;
import com.pelvobex.lib.view.ink.TouchableImageView;
import com.pelvobex.lib.view.ink.TouchableImageView_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.Converter;

/**
 * Implements InkComponent with one inject overload per injectable type. Every field below is
 * assigned once in initialize during construction and never reassigned, so an instance is fully
 * wired as soon as build() returns.
 */
public final class DaggerInkComponent implements InkComponent {
  /**
   * Memoized event bus, passed to many of the injectors below, so all of them share one Bus
   * instance per component.
   */
  private Provider<Bus> provideBusProvider;
  private MembersInjector<CacheUtil> cacheUtilMembersInjector;
  private Provider<Gson> provideGsonProvider;
  /**
   * Memoized session, built from the shared Gson and handed to the header interceptor, the
   * ApiClient injector, the Mixpanel params and several UI injectors.
   */
  private Provider<Session> provideSessionProvider;
  /**
   * Request headers come from InkModule, built from the session, so the app module decides what
   * every REST call carries.
   */
  private Provider<RequestInterceptor> provideHeadersProvider;
  private Provider<Converter> provideConverterProvider;
  /**
   * One memoized RestAdapter.Builder, built from the headers and the converter, that both
   * ApiService and GoogleApiService are made from.
   */
  private Provider<RestAdapter.Builder> provideRestAdapterBuilderProvider;
  private Provider<ApiService> provideApiServiceProvider;
  private Provider<GoogleApiService> provideGoogleApiServiceProvider;
  private MembersInjector<ApiClient> apiClientMembersInjector;
  /**
   * The only source of the Application here; the marketing handler, image loader, Mixpanel and
   * AppsFlyer providers all depend on it.
   */
  private Provider<Application> provideApplicationProvider;
  /**
   * Supplies ready MarketingHandler instances from DataModule. It is separate from
   * marketingHandlerMembersInjector, which fills the fields of a MarketingHandler passed to
   * inject.
   */
  private Provider<MarketingHandler> provideMarketingHandlerProvider;
  private MembersInjector<GcmBroadcastReceiver> gcmBroadcastReceiverMembersInjector;
  private Provider<Glider> provideGlideProvider;
  private MembersInjector<AddressBookRecyclerViewAdapter> addressBookRecyclerViewAdapterMembersInjector;
  private MembersInjector<CategoryAdapter> categoryAdapterMembersInjector;
  private MembersInjector<ContactsEventListAdapter> contactsEventListAdapterMembersInjector;
  private MembersInjector<CreditsAdapter> creditsAdapterMembersInjector;
  private MembersInjector<GiftProductListRecyclerViewAdapter> giftProductListRecyclerViewAdapterMembersInjector;
  private MembersInjector<GroupSpinnerAdapter> groupSpinnerAdapterMembersInjector;
  private MembersInjector<GiftOrderHistoryAdapter> giftOrderHistoryAdapterMembersInjector;
  private MembersInjector<OrderHistoryShipmentAdapter> orderHistoryShipmentAdapterMembersInjector;
  private MembersInjector<OurAppsAdapter> ourAppsAdapterMembersInjector;
  private MembersInjector<PushPermissionAdapter> pushPermissionAdapterMembersInjector;
  /**
   * ApiClient provider built from NetworkModule with no providers passed in; the fields of an
   * ApiClient passed to inject(ApiClient) are set by apiClientMembersInjector instead.
   */
  private Provider<ApiClient> provideApiClientProvider;
  private MembersInjector<InjectedRelativeLayout> injectedRelativeLayoutMembersInjector;
  private MembersInjector<InjectedView> injectedViewMembersInjector;
  private MembersInjector<InjectedEditText> injectedEditTextMembersInjector;
  private MembersInjector<InjectedFramelayout> injectedFramelayoutMembersInjector;
  private MembersInjector<CircularFilterView> circularFilterViewMembersInjector;
  private MembersInjector<TouchableImageView> touchableImageViewMembersInjector;
  private MembersInjector<HistorySupportOptionsDialogFragment> historySupportOptionsDialogFragmentMembersInjector;
  private MembersInjector<SocialMediaDialogFragment> socialMediaDialogFragmentMembersInjector;
  private MembersInjector<CardOrderHistoryAdapter> cardOrderHistoryAdapterMembersInjector;
  private MembersInjector<PhotoPickerLayout> photoPickerLayoutMembersInjector;
  private MembersInjector<CardApiModule> cardApiModuleMembersInjector;
  private MembersInjector<PrimerActivity> primerActivityMembersInjector;
  private MembersInjector<NewBaseActivity> newBaseActivityMembersInjector;
  private MembersInjector<BaseFragment> baseFragmentMembersInjector;
  private MembersInjector<CardOrderHistoryDeepLinkHandler> cardOrderHistoryDeepLinkHandlerMembersInjector;
  private MembersInjector<CardDeepLinkHandler> cardDeepLinkHandlerMembersInjector;
  private MembersInjector<NewHorizontalGalleryAdapter> newHorizontalGalleryAdapterMembersInjector;
  /**
   * Mixpanel parameters come from InkModule and are derived from the session; they feed
   * provideMixpanelAPIProvider.
   */
  private Provider<Params> provideMixPanelParamsProvider;
  private Provider<MixpanelAPI> provideMixpanelAPIProvider;
  private Provider<AppsFlyerLib> provideAppsFlyerLibProvider;
  private MembersInjector<MarketingHandler> marketingHandlerMembersInjector;
  private MembersInjector<PostCheckoutView> postCheckoutViewMembersInjector;
  private MembersInjector<HorizontalGalleryAdapter> horizontalGalleryAdapterMembersInjector;
  private MembersInjector<FilterHorizontalListViewAdapter> filterHorizontalListViewAdapterMembersInjector;
  private MembersInjector<PremiumPopUpDialog> premiumPopUpDialogMembersInjector;
  private MembersInjector<InkCardCategoriesAdapter> inkCardCategoriesAdapterMembersInjector;
  private MembersInjector<InkCardShelfAdapter> inkCardShelfAdapterMembersInjector;
  private MembersInjector<InkSavedCardsAdapter> inkSavedCardsAdapterMembersInjector;
  private MembersInjector<InkProductHandler> inkProductHandlerMembersInjector;

  /**
   * Private, so Builder.build() is the only way to get an instance. The assert runs only when Java
   * assertions are enabled; a null builder would otherwise fail inside initialize when it reads
   * builder.dataModule.
   */
  private DaggerInkComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a fresh Builder with all modules unset. inkModule must be set before build(), or
   * build() throws.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters here: each factory's create call receives the current values of the provider
   * fields, so a line moved above the assignment of a provider it uses would hand that factory a
   * null provider. For example, the Gson provider is assigned first because the session and
   * converter providers on the following lines take it.
   */
  private void initialize(final Builder builder) {  
    // DoubleCheck.provider memoizes: the first get() calls the DataModule factory, and every later
    // get() returns that same Bus.
    this.provideBusProvider = DoubleCheck.provider(DataModule_ProvideBusFactory.create(builder.dataModule));
    this.cacheUtilMembersInjector = CacheUtil_MembersInjector.create(provideBusProvider);
    this.provideGsonProvider = DoubleCheck.provider(DataModule_ProvideGsonFactory.create(builder.dataModule));
    // Session depends on Gson, so it has to come after the line above.
    this.provideSessionProvider = DoubleCheck.provider(DataModule_ProvideSessionFactory.create(builder.dataModule, provideGsonProvider));
    // Headers depend on the session just assigned; the RestAdapter.Builder below needs both these
    // headers and the converter.
    this.provideHeadersProvider = DoubleCheck.provider(InkModule_ProvideHeadersFactory.create(builder.inkModule, provideSessionProvider));
    this.provideConverterProvider = DoubleCheck.provider(DataModule_ProvideConverterFactory.create(builder.dataModule, provideGsonProvider));
    // Both services below are built from this memoized builder, so they share one
    // RestAdapter.Builder configured with the same headers and converter.
    this.provideRestAdapterBuilderProvider = DoubleCheck.provider(NetworkModule_ProvideRestAdapterBuilderFactory.create(builder.networkModule, provideHeadersProvider, provideConverterProvider));
    // ApiService and GoogleApiService take the same builder and headers providers but go through
    // different NetworkModule factories.
    this.provideApiServiceProvider = DoubleCheck.provider(NetworkModule_ProvideApiServiceFactory.create(builder.networkModule, provideRestAdapterBuilderProvider, provideHeadersProvider));
    this.provideGoogleApiServiceProvider = DoubleCheck.provider(NetworkModule_ProvideGoogleApiServiceFactory.create(builder.networkModule, provideRestAdapterBuilderProvider, provideHeadersProvider));
    // The ApiClient injector needs four providers, and all four are assigned above this line.
    this.apiClientMembersInjector = ApiClient_MembersInjector.create(provideApiServiceProvider, provideGoogleApiServiceProvider, provideGsonProvider, provideSessionProvider);
    // Application comes from InkModule, the one module build() will not default, so every
    // Application-based provider depends on the caller's module.
    this.provideApplicationProvider = DoubleCheck.provider(InkModule_ProvideApplicationFactory.create(builder.inkModule));
    // The marketing handler needs the Application, so this line must follow the one above; many
    // adapter and view injectors below take it.
    this.provideMarketingHandlerProvider = DoubleCheck.provider(DataModule_ProvideMarketingHandlerFactory.create(builder.dataModule, provideApplicationProvider));
    this.gcmBroadcastReceiverMembersInjector = GcmBroadcastReceiver_MembersInjector.create(provideBusProvider, provideMarketingHandlerProvider);
    // Image loading is reached through the Glider interface, made once from the Application and
    // shared by most UI injectors.
    this.provideGlideProvider = DoubleCheck.provider(DataModule_ProvideGlideFactory.create(builder.dataModule, provideApplicationProvider));
    // The adapter injectors from here to the ApiClient provider differ only in their provider
    // lists. All get the image loader and bus, and some also get the marketing handler.
    this.addressBookRecyclerViewAdapterMembersInjector = AddressBookRecyclerViewAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider, provideMarketingHandlerProvider);
    this.categoryAdapterMembersInjector = CategoryAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider);
    this.contactsEventListAdapterMembersInjector = ContactsEventListAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider, provideMarketingHandlerProvider);
    this.creditsAdapterMembersInjector = CreditsAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider);
    this.giftProductListRecyclerViewAdapterMembersInjector = GiftProductListRecyclerViewAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider, provideMarketingHandlerProvider);
    this.groupSpinnerAdapterMembersInjector = GroupSpinnerAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider);
    this.giftOrderHistoryAdapterMembersInjector = GiftOrderHistoryAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider, provideMarketingHandlerProvider);
    this.orderHistoryShipmentAdapterMembersInjector = OrderHistoryShipmentAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider);
    this.ourAppsAdapterMembersInjector = OurAppsAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider);
    this.pushPermissionAdapterMembersInjector = PushPermissionAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider);
    // The ApiClient provider is assigned here, before its first user on the next line; every
    // injector that takes provideApiClientProvider must stay below this.
    this.provideApiClientProvider = DoubleCheck.provider(NetworkModule_ProvideApiClientFactory.create(builder.networkModule));
    // The injectors for this layout, PhotoPickerLayout, PostCheckoutView, NewBaseActivity and
    // BaseFragment take five providers each: loader, bus, ApiClient, session and marketing
    // handler.
    this.injectedRelativeLayoutMembersInjector = InjectedRelativeLayout_MembersInjector.create(provideGlideProvider, provideBusProvider, provideApiClientProvider, provideSessionProvider, provideMarketingHandlerProvider);
    this.injectedViewMembersInjector = InjectedView_MembersInjector.create(provideGlideProvider, provideBusProvider);
    this.injectedEditTextMembersInjector = InjectedEditText_MembersInjector.create(provideGlideProvider, provideBusProvider);
    this.injectedFramelayoutMembersInjector = InjectedFramelayout_MembersInjector.create(provideGlideProvider, provideBusProvider, provideSessionProvider);
    this.circularFilterViewMembersInjector = CircularFilterView_MembersInjector.create(provideGlideProvider, provideBusProvider);
    this.touchableImageViewMembersInjector = TouchableImageView_MembersInjector.create(provideGlideProvider, provideBusProvider);
    this.historySupportOptionsDialogFragmentMembersInjector = HistorySupportOptionsDialogFragment_MembersInjector.create(provideBusProvider, provideSessionProvider, provideApiClientProvider);
    // The social media dialog gets only the image loader.
    this.socialMediaDialogFragmentMembersInjector = SocialMediaDialogFragment_MembersInjector.create(provideGlideProvider);
    this.cardOrderHistoryAdapterMembersInjector = CardOrderHistoryAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider, provideMarketingHandlerProvider);
    this.photoPickerLayoutMembersInjector = PhotoPickerLayout_MembersInjector.create(provideGlideProvider, provideBusProvider, provideApiClientProvider, provideSessionProvider, provideMarketingHandlerProvider);
    // CardApiModule and both deep-link handlers depend on the ApiClient; CardDeepLinkHandler also
    // gets the bus.
    this.cardApiModuleMembersInjector = CardApiModule_MembersInjector.create(provideApiClientProvider);
    this.primerActivityMembersInjector = PrimerActivity_MembersInjector.create(provideSessionProvider, provideApiClientProvider);
    this.newBaseActivityMembersInjector = NewBaseActivity_MembersInjector.create(provideGlideProvider, provideApiClientProvider, provideSessionProvider, provideBusProvider, provideMarketingHandlerProvider);
    this.baseFragmentMembersInjector = BaseFragment_MembersInjector.create(provideBusProvider, provideGlideProvider, provideApiClientProvider, provideSessionProvider, provideMarketingHandlerProvider);
    this.cardOrderHistoryDeepLinkHandlerMembersInjector = CardOrderHistoryDeepLinkHandler_MembersInjector.create(provideApiClientProvider);
    this.cardDeepLinkHandlerMembersInjector = CardDeepLinkHandler_MembersInjector.create(provideApiClientProvider, provideBusProvider);
    this.newHorizontalGalleryAdapterMembersInjector = NewHorizontalGalleryAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider, provideMarketingHandlerProvider);
    // Mixpanel params are derived from the session and must be assigned before the Mixpanel API
    // provider that takes them.
    this.provideMixPanelParamsProvider = DoubleCheck.provider(InkModule_ProvideMixPanelParamsFactory.create(builder.inkModule, provideSessionProvider));
    // The Mixpanel API is made once from the Application, the params and the session.
    this.provideMixpanelAPIProvider = DoubleCheck.provider(DataModule_ProvideMixpanelAPIFactory.create(builder.dataModule, provideApplicationProvider, provideMixPanelParamsProvider, provideSessionProvider));
    this.provideAppsFlyerLibProvider = DoubleCheck.provider(DataModule_ProvideAppsFlyerLibFactory.create(builder.dataModule, provideApplicationProvider));
    // Fills a MarketingHandler with Mixpanel, the session and AppsFlyer; the last and first of
    // those are assigned on the two lines above.
    this.marketingHandlerMembersInjector = MarketingHandler_MembersInjector.create(provideMixpanelAPIProvider, provideSessionProvider, provideAppsFlyerLibProvider);
    this.postCheckoutViewMembersInjector = PostCheckoutView_MembersInjector.create(provideGlideProvider, provideBusProvider, provideApiClientProvider, provideSessionProvider, provideMarketingHandlerProvider);
    this.horizontalGalleryAdapterMembersInjector = HorizontalGalleryAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider);
    this.filterHorizontalListViewAdapterMembersInjector = FilterHorizontalListViewAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider);
    // The premium dialog receives only the bus.
    this.premiumPopUpDialogMembersInjector = PremiumPopUpDialog_MembersInjector.create(provideBusProvider);
    this.inkCardCategoriesAdapterMembersInjector = InkCardCategoriesAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider, provideMarketingHandlerProvider);
    this.inkCardShelfAdapterMembersInjector = InkCardShelfAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider, provideMarketingHandlerProvider);
    this.inkSavedCardsAdapterMembersInjector = InkSavedCardsAdapter_MembersInjector.create(provideGlideProvider, provideBusProvider, provideMarketingHandlerProvider);
    // The product handler receives only the ApiClient.
    this.inkProductHandlerMembersInjector = InkProductHandler_MembersInjector.create(provideApiClientProvider);
  }

  /**
   * ImageUtils uses a no-op injector: the call leaves the argument unchanged, but callers can
   * still pass it to inject like any other type.
   */
  @Override
  public void inject(ImageUtils imageUtils) {  
    MembersInjectors.<ImageUtils>noOp().injectMembers(imageUtils);
  }

  /**
   * Session also goes through a no-op injector, so injecting a Session changes nothing on it.
   */
  @Override
  public void inject(Session service) {  
    MembersInjectors.<Session>noOp().injectMembers(service);
  }

  /**
   * This and each following overload forward to the matching injector from initialize. Through the
   * memoized providers, a shared dependency is made on the first injection that needs it.
   */
  @Override
  public void inject(CacheUtil cacheUtil) {  
    cacheUtilMembersInjector.injectMembers(cacheUtil);
  }

  /**
   * Sets the API service, Google API service, Gson and session on the given client, the four
   * providers wired for apiClientMembersInjector.
   */
  @Override
  public void inject(ApiClient apiClient) {  
    apiClientMembersInjector.injectMembers(apiClient);
  }

  /**
   * The receiver gets the bus and the marketing handler.
   */
  @Override
  public void inject(GcmBroadcastReceiver gcmBroadcastReceiver) {  
    gcmBroadcastReceiverMembersInjector.injectMembers(gcmBroadcastReceiver);
  }

  @Override
  public void inject(AddressBookRecyclerViewAdapter addressBookRecyclerViewAdapter) {  
    addressBookRecyclerViewAdapterMembersInjector.injectMembers(addressBookRecyclerViewAdapter);
  }

  @Override
  public void inject(CategoryAdapter categoryAdapter) {  
    categoryAdapterMembersInjector.injectMembers(categoryAdapter);
  }

  @Override
  public void inject(ContactsEventListAdapter contactsEventListAdapter) {  
    contactsEventListAdapterMembersInjector.injectMembers(contactsEventListAdapter);
  }

  @Override
  public void inject(CreditsAdapter creditsAdapter) {  
    creditsAdapterMembersInjector.injectMembers(creditsAdapter);
  }

  @Override
  public void inject(GiftProductListRecyclerViewAdapter giftProductListRecyclerViewAdapter) {  
    giftProductListRecyclerViewAdapterMembersInjector.injectMembers(giftProductListRecyclerViewAdapter);
  }

  @Override
  public void inject(GroupSpinnerAdapter groupSpinnerAdapter) {  
    groupSpinnerAdapterMembersInjector.injectMembers(groupSpinnerAdapter);
  }

  @Override
  public void inject(GiftOrderHistoryAdapter giftOrderHistoryAdapter) {  
    giftOrderHistoryAdapterMembersInjector.injectMembers(giftOrderHistoryAdapter);
  }

  @Override
  public void inject(OrderHistoryShipmentAdapter orderHistoryShipmentAdapter) {  
    orderHistoryShipmentAdapterMembersInjector.injectMembers(orderHistoryShipmentAdapter);
  }

  @Override
  public void inject(OurAppsAdapter ourAppsAdapter) {  
    ourAppsAdapterMembersInjector.injectMembers(ourAppsAdapter);
  }

  @Override
  public void inject(PushPermissionAdapter pushPermissionAdapter) {  
    pushPermissionAdapterMembersInjector.injectMembers(pushPermissionAdapter);
  }

  /**
   * Like PhotoPickerLayout and PostCheckoutView below, this layout receives all five of loader,
   * bus, ApiClient, session and marketing handler.
   */
  @Override
  public void inject(InjectedRelativeLayout injectedRelativeLayout) {  
    injectedRelativeLayoutMembersInjector.injectMembers(injectedRelativeLayout);
  }

  @Override
  public void inject(InjectedView view) {  
    injectedViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(InjectedEditText editText) {  
    injectedEditTextMembersInjector.injectMembers(editText);
  }

  /**
   * The frame layout gets the loader, bus and session, but no ApiClient.
   */
  @Override
  public void inject(InjectedFramelayout injectedFramelayout) {  
    injectedFramelayoutMembersInjector.injectMembers(injectedFramelayout);
  }

  @Override
  public void inject(CircularFilterView circularFilterView) {  
    circularFilterViewMembersInjector.injectMembers(circularFilterView);
  }

  @Override
  public void inject(TouchableImageView touchableImageView) {  
    touchableImageViewMembersInjector.injectMembers(touchableImageView);
  }

  /**
   * The support options dialog gets the bus, the session and the ApiClient.
   */
  @Override
  public void inject(HistorySupportOptionsDialogFragment historySupportOptionsDialogFragment) {  
    historySupportOptionsDialogFragmentMembersInjector.injectMembers(historySupportOptionsDialogFragment);
  }

  @Override
  public void inject(SocialMediaDialogFragment socialMediaDialogFragment) {  
    socialMediaDialogFragmentMembersInjector.injectMembers(socialMediaDialogFragment);
  }

  @Override
  public void inject(CardOrderHistoryAdapter cardOrderHistoryAdapter) {  
    cardOrderHistoryAdapterMembersInjector.injectMembers(cardOrderHistoryAdapter);
  }

  @Override
  public void inject(PhotoPickerLayout photoPickerLayout) {  
    photoPickerLayoutMembersInjector.injectMembers(photoPickerLayout);
  }

  @Override
  public void inject(CardApiModule cardApiModule) {  
    cardApiModuleMembersInjector.injectMembers(cardApiModule);
  }

  /**
   * PrimerActivity receives only the session and the ApiClient.
   */
  @Override
  public void inject(PrimerActivity primerActivity) {  
    primerActivityMembersInjector.injectMembers(primerActivity);
  }

  /**
   * NewBaseActivity gets the same five dependencies as the injected layouts, passed in a different
   * order to its injector.
   */
  @Override
  public void inject(NewBaseActivity newBaseActivity) {  
    newBaseActivityMembersInjector.injectMembers(newBaseActivity);
  }

  @Override
  public void inject(BaseFragment baseFragment) {  
    baseFragmentMembersInjector.injectMembers(baseFragment);
  }

  @Override
  public void inject(CardOrderHistoryDeepLinkHandler cardOrderHistoryDeepLinkHandler) {  
    cardOrderHistoryDeepLinkHandlerMembersInjector.injectMembers(cardOrderHistoryDeepLinkHandler);
  }

  @Override
  public void inject(CardDeepLinkHandler cardDeepLinkHandler) {  
    cardDeepLinkHandlerMembersInjector.injectMembers(cardDeepLinkHandler);
  }

  @Override
  public void inject(NewHorizontalGalleryAdapter newHorizontalGalleryAdapter) {  
    newHorizontalGalleryAdapterMembersInjector.injectMembers(newHorizontalGalleryAdapter);
  }

  /**
   * Distinct from provideMarketingHandlerProvider: this fills an existing handler with Mixpanel,
   * the session and AppsFlyer.
   */
  @Override
  public void inject(MarketingHandler marketingHandler) {  
    marketingHandlerMembersInjector.injectMembers(marketingHandler);
  }

  @Override
  public void inject(PostCheckoutView postCheckoutView) {  
    postCheckoutViewMembersInjector.injectMembers(postCheckoutView);
  }

  @Override
  public void inject(HorizontalGalleryAdapter horizontalGalleryAdapter) {  
    horizontalGalleryAdapterMembersInjector.injectMembers(horizontalGalleryAdapter);
  }

  @Override
  public void inject(FilterHorizontalListViewAdapter filterHorizontalListViewAdapter) {  
    filterHorizontalListViewAdapterMembersInjector.injectMembers(filterHorizontalListViewAdapter);
  }

  /**
   * Premium dialog injection supplies only the bus.
   */
  @Override
  public void inject(PremiumPopUpDialog premiumPopUpDialog) {  
    premiumPopUpDialogMembersInjector.injectMembers(premiumPopUpDialog);
  }

  /**
   * The three ink adapters below each get the loader, the bus and the marketing handler.
   */
  @Override
  public void inject(InkCardCategoriesAdapter inkCardCategoriesAdapter) {  
    inkCardCategoriesAdapterMembersInjector.injectMembers(inkCardCategoriesAdapter);
  }

  @Override
  public void inject(InkCardShelfAdapter cardShelfAdapter) {  
    inkCardShelfAdapterMembersInjector.injectMembers(cardShelfAdapter);
  }

  @Override
  public void inject(InkSavedCardsAdapter inkSavedCardsAdapter) {  
    inkSavedCardsAdapterMembersInjector.injectMembers(inkSavedCardsAdapter);
  }

  /**
   * The product handler is filled with the ApiClient only.
   */
  @Override
  public void inject(InkProductHandler inkProductHandler) {  
    inkProductHandlerMembersInjector.injectMembers(inkProductHandler);
  }

  /**
   * Collects the modules for the component. Each setter rejects null with
   * Preconditions.checkNotNull and returns this for chaining.
   */
  public static final class Builder {
    /**
     * Required: there is no default, and build() fails without it.
     */
    private InkModule inkModule;
    /**
     * Optional: left null unless set, then replaced by a new DataModule() in build().
     */
    private DataModule dataModule;
    /**
     * Optional as well: build() falls back to a new NetworkModule() when it was not set.
     */
    private NetworkModule networkModule;

    private Builder() {  
    }

    /**
     * Checks inkModule, fills missing modules with no-argument instances, then constructs the
     * component. Calling build() twice on one Builder gives two components that share module
     * instances but memoize their singletons separately.
     */
    public InkComponent build() {  
      if (inkModule == null) {
        // The message names the missing module through its canonical class name, for example the
        // InkModule class name followed by " must be set".
        throw new IllegalStateException(InkModule.class.getCanonicalName() + " must be set");
      }
      if (dataModule == null) {
         this.dataModule = new DataModule();
      }
      if (networkModule == null) {
         this.networkModule = new NetworkModule();
      }
      return new DaggerInkComponent(this);
    }

    /**
     * Stores the app module that supplies the headers, the Application and the Mixpanel params.
     */
    public Builder inkModule(InkModule inkModule) {  
      this.inkModule = Preconditions.checkNotNull(inkModule);
      return this;
    }

    /**
     * Deprecated: the argument is only null-checked and then dropped, so setting it has no effect
     * on the graph.
     */
    @Deprecated
    public Builder sincerelyModule(SincerelyModule sincerelyModule) {  
      Preconditions.checkNotNull(sincerelyModule);
      return this;
    }

    /**
     * Replaces the default DataModule, which supplies the bus, Gson, session, converter, image
     * loader and marketing providers.
     */
    public Builder dataModule(DataModule dataModule) {  
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    /**
     * Replaces the default NetworkModule, which supplies the REST adapter builder, both API
     * services and the ApiClient.
     */
    public Builder networkModule(NetworkModule networkModule) {  
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
