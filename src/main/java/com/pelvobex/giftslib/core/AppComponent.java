/*
 * Builds one shared set of app services (preferences, JSON, an Otto event bus, image loading,
 * analytics, two HTTP client stacks, places lookup and a payment request) from four modules, and
 * fills those services into screens, views, adapters and helpers that already exist. The nested
 * Builder takes the required app-level module, creates the other three with defaults, and calls
 * the private constructor. The constructor runs initialize, which assigns every provider field
 * before any inject method can run. Each provider is wrapped by DoubleCheck, so the first get()
 * creates its object and every later get() on that component returns the same instance. Each
 * public inject overload forwards to a private method that reads those providers and passes the
 * values to a static injector helper for that target; no target object is created here.
 */
package com.pelvobex.giftslib.core;

import android.app.Application;

import com.braintreepayments.api.dropin.DropInRequest;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;
import com.pelvobex.giftslib.api.GiftApi;
import com.pelvobex.giftslib.api.GiftApiInjector;
import com.pelvobex.giftslib.helper.config_parsing.FreeGiftOptionsHelper;
import com.pelvobex.giftslib.helper.config_parsing.OptionsHelperInjector;
import com.pelvobex.giftslib.order.shipping.ShippingOptionAdapter;
import com.pelvobex.giftslib.order.shipping.ShippingOptionAdapterBinder;
import com.pelvobex.giftslib.pager.GiftPagerAdapter;
import com.pelvobex.giftslib.pager.GiftPagerInjector;
import com.pelvobex.giftslib.pc.fragment.CustomizeProductFragment;
import com.pelvobex.giftslib.pc.fragment.CustomizeProductFragmentInjector;
import com.pelvobex.giftslib.pc.fragment.PersonalizeProductFragment;
import com.pelvobex.giftslib.pc.fragment.PersonalizeProductFragmentInjector;
import com.pelvobex.giftslib.pc.fragment.PreviewFragment;
import com.pelvobex.giftslib.pc.fragment.PreviewFragmentInjector;
import com.pelvobex.lib.activities.ActivityInjector;
import com.pelvobex.lib.activities.BaseActivity;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.di.ApiClientFactory;
import com.pelvobex.lib.di.ApiServiceFactory;
import com.pelvobex.lib.di.ApiServiceGiftsFactory;
import com.pelvobex.lib.di.AmplitudeFactory;
import com.pelvobex.lib.di.AutocompleteSessionTokenFactory;
import com.pelvobex.lib.di.BusFactory;
import com.pelvobex.lib.di.ConverterFactory;
import com.pelvobex.lib.di.DropInRequestFactory;
import com.pelvobex.lib.di.GsonFactory;
import com.pelvobex.lib.di.ImageCacheFactory;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.di.ImageLoaderFactory;
import com.pelvobex.lib.di.NetworkHelperFactory;
import com.pelvobex.lib.di.NetworkModule;
import com.pelvobex.lib.di.PlacesClientFactory;
import com.pelvobex.lib.di.RequestInterceptorFactory;
import com.pelvobex.lib.di.RestAdapterBuilderFactory;
import com.pelvobex.lib.di.RetrofitBuilderFactory;
import com.pelvobex.lib.di.RetrofitModule;
import com.pelvobex.lib.di.SessionFactory;
import com.pelvobex.lib.di.SmartyClientFactory;
import com.pelvobex.lib.misc.adapter.AdapterBinder;
import com.pelvobex.lib.misc.adapter.RecyclerBinder;
import com.pelvobex.lib.misc.payment.BraintreePaymentHandler;
import com.pelvobex.lib.misc.payment.PaymentHandlerInjector;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.ApiService;
import com.pelvobex.lib.network.ApiServiceGifts;
import com.pelvobex.lib.network.CardApiServiceInjector;
import com.pelvobex.lib.network.GiftsRepository;
import com.pelvobex.lib.network.GiftsRepositoryInjector;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.screens.ContactUsFormFragment;
import com.pelvobex.lib.screens.ContactUsFormInjector;
import com.pelvobex.lib.screens.ContactUsFragment;
import com.pelvobex.lib.screens.FragmentInjector;
import com.pelvobex.lib.screens.NotificationsFragment;
import com.pelvobex.lib.screens.OurAppsFragment;
import com.pelvobex.lib.screens.checkout.PostCheckoutView;
import com.pelvobex.lib.screens.checkout.PostCheckoutViewBusInjector;
import com.pelvobex.lib.screens.contacts.adapters.ContactAdapterInjector;
import com.pelvobex.lib.screens.contacts.adapters.GroupTypeSpinnerAdapter;
import com.pelvobex.lib.screens.contacts.adapters.SelectableContactAdapter;
import com.pelvobex.lib.screens.contacts.c.BaseContactSync;
import com.pelvobex.lib.screens.contacts.c.SyncServiceInjector;
import com.pelvobex.lib.screens.contacts.views.EventLinearLayout;
import com.pelvobex.lib.screens.contacts.views.EventLinearLayoutInjector;
import com.pelvobex.lib.screens.contacts.views.GroupLinearLayout;
import com.pelvobex.lib.screens.contacts.views.GroupLinearLayoutInjector;
import com.pelvobex.lib.screens.contacts.views.PlacesAutoCompleteTextView;
import com.pelvobex.lib.screens.contacts.views.PlacesAutoCompleteTextViewInjector;
import com.pelvobex.lib.screens.contacts.views.recyclerviews.BaseContactsRecyclerViewLayout;
import com.pelvobex.lib.screens.contacts.views.recyclerviews.ContactsLayoutInjector;
import com.pelvobex.lib.screens.livechat.HelpBottomSheetDialogFragment;
import com.pelvobex.lib.screens.livechat.HelpSheetBusInjector;
import com.pelvobex.lib.screens.nux.ContentProviderLogin;
import com.pelvobex.lib.screens.nux.ContentProviderLoginInjector;
import com.pelvobex.lib.screens.nux.DeepLinkHandler;
import com.pelvobex.lib.screens.nux.DeepLinkHandlerHelper;
import com.pelvobex.lib.screens.orderhistory.HistoryRecipientDialogFragment;
import com.pelvobex.lib.screens.orderhistory.HistorySupportOptionsDialogFragment;
import com.pelvobex.lib.screens.orderhistory.HistorySupportOptionsInjector;
import com.pelvobex.lib.screens.orderhistory.RecipientDialogInjector;
import com.pelvobex.lib.screens.orderhistory.SocialMediaDialogFragment;
import com.pelvobex.lib.screens.orderhistory.SocialMediaDialogFragmentInjector;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.pelvobex.lib.util.analytics.MarketingHandlerInjector;
import com.pelvobex.lib.util.analytics.AppUpdateHelper;
import com.pelvobex.lib.util.analytics.AppUpdateHelperInjector;
import com.pelvobex.lib.util.android.CacheClientHolder;
import com.pelvobex.lib.util.android.ReservoirCache;
import com.pelvobex.lib.util.image.ImageUtils;
import com.pelvobex.lib.views.customviews.NavigationViewInjector;
import com.pelvobex.lib.views.customviews.SincerelyNavigationView;
import com.pelvobex.lib.views.customviews.photopicker.PhotoListAdapter;
import com.pelvobex.lib.views.customviews.photopicker.filter.CircularFilterView;
import com.pelvobex.lib.views.customviews.photopicker.filter.CircularFilterViewInjector;
import com.pelvobex.lib.views.customviews.photopicker.filter.FilterAdapter;
import com.pelvobex.lib.views.customviews.photopicker.filter.FilterAdapterInjector;
import com.pelvobex.lib.views.customviews.text.TextScaleConfigFragment;
import com.pelvobex.lib.views.customviews.text.TextScaleConfigFragmentInjector;
import com.pelvobex.lib.views.injectedviews.ConstraintLayoutInjector;
import com.pelvobex.lib.views.injectedviews.EditTextInjector;
import com.pelvobex.lib.views.injectedviews.FrameLayoutInjector;
import com.pelvobex.lib.views.injectedviews.InjectedConstraintLayout;
import com.pelvobex.lib.views.injectedviews.InjectedEditText;
import com.pelvobex.lib.views.injectedviews.InjectedFrameLayout;
import com.pelvobex.lib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.lib.views.injectedviews.InjectedView;
import com.pelvobex.lib.views.injectedviews.RelativeLayoutInjector;
import com.pelvobex.lib.views.injectedviews.ViewInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.Converter;

import retrofit2.Retrofit;

/**
 * Class which sets up the dependency injection graph so that code can
 * inject dependencies needed.
 */
public final class AppComponent implements BaseListener {
  /**
   * Nineteen provider fields follow. All are written only in initialize and read afterwards by the
   * inject methods. Because each one memoizes, every target that asks for the same provider within
   * one component gets the very same object.
   */
  private Provider<AppPrefs> appPrefsProvider;

  /**
   * Gson is used in two ways. Factories read it inside initialize (SessionFactory and
   * ConverterFactory), and it is also injected directly into ApiClient, GiftsRepository,
   * BaseActivity and CustomizeProductFragment, so all of them share one Gson instance.
   */
  private Provider<Gson> gsonProvider;

  /**
   * This is the only provider built from the required giftslib AppModule. Every other provider
   * comes from the lib AppModule, NetworkModule or RetrofitModule.
   */
  private Provider<Application> applicationProvider;

  /**
   * Read by more inject methods than almost any other provider, under different helper names:
   * injectUtils, injectAnalytics, injectSettings, setListener and setMarketingHandler.
   */
  private Provider<MarketingHandler> marketingHandlerProvider;

  /**
   * A single bus instance is handed to every target that takes one. Anything posted from one
   * injected object therefore goes to the same bus that the others register with.
   */
  private Provider<com.squareup.otto.Bus> busProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  /**
   * Read by only one inject method, injectMarketingHandler.
   */
  private Provider<com.amplitude.api.AmplitudeClient> analyticsProvider;

  /**
   * Built from NetworkModule alone, with no other provider as input.
   */
  private Provider<ApiClient> apiClientProvider;

  /**
   * Built from RetrofitModule alone. It is injected into activities, fragments, GiftApi and the
   * contact form.
   */
  private Provider<GiftsRepository> giftsRepositoryProvider;

  /**
   * Shared by two factories, RestAdapterBuilderFactory and ApiServiceFactory, so both receive the
   * same interceptor object.
   */
  private Provider<RequestInterceptor> requestInterceptorProvider;

  private Provider<Converter> converterProvider;

  /**
   * Used only as input to apiServiceProvider. No inject method reads it directly.
   */
  private Provider<RestAdapter.Builder> restAdapterBuilderProvider;

  /**
   * Injected only into ApiClient.
   */
  private Provider<ApiService> apiServiceProvider;

  /**
   * The retrofit2-based service. It is injected only into GiftsRepository.
   */
  private Provider<ApiServiceGifts> apiServiceGiftsProvider;

  /**
   * Used only as input to apiServiceGiftsProvider.
   */
  private Provider<Retrofit.Builder> retrofitBuilderProvider;

  /**
   * This provider and the next two are read only when a PlacesAutoCompleteTextView is injected.
   */
  private Provider<PlacesClient> placesClientProvider;

  /**
   * Memoized like the rest, so every PlacesAutoCompleteTextView injected by one component receives
   * the same session token object.
   */
  private Provider<AutocompleteSessionToken> sessionTokenProvider;

  private Provider<com.smartystreets.api.us_autocomplete_pro.Client> placesSessionHelperProvider;

  /**
   * Read only by injectBraintreePaymentHandler, so every payment handler shares one DropInRequest.
   */
  private Provider<DropInRequest> dropInRequestProvider;

  /**
   * Private, so Builder.build is the only way to get an instance. Since initialize runs here, no
   * inject call can see an unassigned provider.
   */
  private AppComponent(AppModule appModuleParam, com.pelvobex.lib.di.AppModule appModuleParam2, NetworkModule networkModuleParam, RetrofitModule retrofitModuleParam) {
    initialize(appModuleParam, appModuleParam2, networkModuleParam, retrofitModuleParam);
  }

  /**
   * Returns a new Builder each time. Two builders give two independent components, each with its
   * own cached instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory receives the other provider fields by value at the moment it is called. A
   * provider therefore has to be assigned above every line that passes it in; moving one lower
   * would hand a null into the factory that needs it. Nothing is constructed here: DoubleCheck
   * defers creation until the first get() from an inject method.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final com.pelvobex.lib.di.AppModule appModuleParam2, final NetworkModule networkModuleParam, final RetrofitModule retrofitModuleParam) {
    this.applicationProvider = DoubleCheck.provider(ApplicationProvider.create(appModuleParam));
    // Needs applicationProvider, which is assigned on the line above.
    this.analyticsProvider = DoubleCheck.provider(AmplitudeFactory.create(appModuleParam2, applicationProvider));
    this.busProvider = DoubleCheck.provider(BusFactory.create(appModuleParam2));
    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(appModuleParam2));
    // Needs gsonProvider, so the Gson assignment has to stay above this line.
    this.appPrefsProvider = DoubleCheck.provider(SessionFactory.create(appModuleParam2, gsonProvider));
    // Takes both applicationProvider and appPrefsProvider, so it must stay below both lines.
    this.requestInterceptorProvider = DoubleCheck.provider(RequestInterceptorFactory.create(appModuleParam2, applicationProvider, appPrefsProvider));
    // Needs gsonProvider as well.
    this.converterProvider = DoubleCheck.provider(ConverterFactory.create(appModuleParam2, gsonProvider));
    // Needs both requestInterceptorProvider and converterProvider, and both are assigned earlier.
    this.restAdapterBuilderProvider = DoubleCheck.provider(RestAdapterBuilderFactory.create(networkModuleParam, requestInterceptorProvider, converterProvider));
    // Receives the interceptor provider a second time alongside the builder. Both resolve to the
    // same memoized interceptor.
    this.apiServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(networkModuleParam, restAdapterBuilderProvider, requestInterceptorProvider));
    // Takes applicationProvider and appPrefsProvider, both assigned near the top.
    this.retrofitBuilderProvider = DoubleCheck.provider(RetrofitBuilderFactory.create(retrofitModuleParam, applicationProvider, appPrefsProvider));
    // Needs retrofitBuilderProvider from the line above.
    this.apiServiceGiftsProvider = DoubleCheck.provider(ApiServiceGiftsFactory.create(retrofitModuleParam, retrofitBuilderProvider));
    // From here to the end of the method, each factory takes only a module plus at most
    // applicationProvider. These lines can be reordered among themselves but must stay below the
    // applicationProvider assignment.
    this.marketingHandlerProvider = DoubleCheck.provider(ImageCacheFactory.create(appModuleParam2, applicationProvider));
    this.imageLoaderProvider = DoubleCheck.provider(ImageLoaderFactory.create(appModuleParam2, applicationProvider));
    // This wrapper is what apiClientProvider hands to views, fragments, activities and helpers.
    // Its only input is NetworkModule.
    this.apiClientProvider = DoubleCheck.provider(NetworkHelperFactory.create(networkModuleParam));
    this.giftsRepositoryProvider = DoubleCheck.provider(ApiClientFactory.create(retrofitModuleParam));
    // The next three place-lookup providers each depend only on NetworkModule and are independent
    // of one another.
    this.placesClientProvider = DoubleCheck.provider(PlacesClientFactory.create(networkModuleParam));
    this.sessionTokenProvider = DoubleCheck.provider(AutocompleteSessionTokenFactory.create(networkModuleParam));
    this.placesSessionHelperProvider = DoubleCheck.provider(SmartyClientFactory.create(networkModuleParam));
    this.dropInRequestProvider = DoubleCheck.provider(DropInRequestFactory.create(appModuleParam2));
  }

  /**
   * Each public overload only forwards to its private inject method and discards the returned
   * object. Java picks the overload from the argument's compile-time type. If a value's declared
   * type matches a more general overload, that overload runs, along with only its narrower set of
   * setters.
   */
  @Override
  public void inject(ReservoirCache reservoirCache) {
    injectReservoirCache(reservoirCache);
  }

  @Override
  public void inject(ApiClient client) {
    injectApiClient(client);
  }

  @Override
  public void inject(GiftsRepository giftsRepository) {
    injectGiftsRepository(giftsRepository);
  }

  @Override
  public void inject(GroupTypeSpinnerAdapter fragment) {
    injectGroupTypeSpinnerAdapter(fragment);
  }

  @Override
  public void inject(InjectedRelativeLayout relativeLayout) {
    injectInjectedRelativeLayout(relativeLayout);
  }

  @Override
  public void inject(InjectedConstraintLayout layout) {
    injectInjectedConstraintLayout(layout);
  }

  @Override
  public void inject(InjectedView injectedView) {
    injectInjectedView(injectedView);
  }

  @Override
  public void inject(InjectedEditText injectedEditText) {
    injectInjectedEditText(injectedEditText);
  }

  @Override
  public void inject(InjectedFrameLayout layout) {
    injectInjectedFrameLayout(layout);
  }

  @Override
  public void inject(CircularFilterView filterView) {
    injectCircularFilterView(filterView);
  }

  @Override
  public void inject(HistorySupportOptionsDialogFragment fragment) {
    injectHistorySupportOptionsDialogFragment(fragment);
  }

  @Override
  public void inject(SocialMediaDialogFragment fragment) {
    injectSocialMediaDialogFragment(fragment);
  }

  @Override
  public void inject(FilterAdapter filterAdapter) {
    injectFilterAdapter(filterAdapter);
  }

  /**
   * Activities get seven dependencies, the largest set in this component. They include both HTTP
   * clients (ApiClient and GiftsRepository) as well as Gson.
   */
  @Override
  public void inject(BaseActivity activity) {
    injectBaseActivity(activity);
  }

  /**
   * Fragments passed as BaseFragment receive only the six shared FragmentInjector values.
   */
  @Override
  public void inject(BaseFragment fragment) {
    injectBaseFragment(fragment);
  }

  @Override
  public void inject(PhotoListAdapter photoListAdapter) {
    injectPhotoListAdapter(photoListAdapter);
  }

  @Override
  public void inject(MarketingHandler marketingHandler) {
    injectMarketingHandler(marketingHandler);
  }

  @Override
  public void inject(PostCheckoutView checkoutView) {
    injectPostCheckoutView(checkoutView);
  }

  @Override
  public void inject(HistoryRecipientDialogFragment fragment) {
    injectHistoryRecipientDialogFragment(fragment);
  }

  @Override
  public void inject(SincerelyNavigationView layout) {
    injectSincerelyNavigationView(layout);
  }

  @Override
  public void inject(SelectableContactAdapter selectableContactAdapter) {
    injectSelectableContactAdapter(selectableContactAdapter);
  }

  @Override
  public void inject(PlacesAutoCompleteTextView placesAutoCompleteTextView) {
    injectPlacesAutoCompleteTextView(placesAutoCompleteTextView);
  }

  @Override
  public void inject(BaseContactSync contactSync) {
    injectBaseContactSync(contactSync);
  }

  @Override
  public void inject(EventLinearLayout eventLinearLayout) {
    injectEventLinearLayout(eventLinearLayout);
  }

  @Override
  public void inject(GroupLinearLayout groupLinearLayout) {
    injectGroupLinearLayout(groupLinearLayout);
  }

  @Override
  public void inject(BaseContactsRecyclerViewLayout layout) {
    injectBaseContactsRecyclerViewLayout(layout);
  }

  @Override
  public void inject(OurAppsFragment.AppsAdapter appsAdapter) {
    injectAppsAdapter(appsAdapter);
  }

  @Override
  public void inject(ContactUsFragment.ReasonAdapter reasonAdapter) {
    injectReasonAdapter(reasonAdapter);
  }

  @Override
  public void inject(ContactUsFormFragment fragment) {
    injectContactUsFormFragment(fragment);
  }

  @Override
  public void inject(NotificationsFragment.PermissionsAdapter permissionsAdapter) {
    injectPermissionsAdapter(permissionsAdapter);
  }

  @Override
  public void inject(BraintreePaymentHandler braintreePaymentHandler) {
    injectBraintreePaymentHandler(braintreePaymentHandler);
  }

  @Override
  public void inject(DeepLinkHandler deepLinkHandler) {
    injectDeepLinkHandler(deepLinkHandler);
  }

  @Override
  public void inject(ContentProviderLogin contentProviderLogin) {
    injectContentProviderLogin(contentProviderLogin);
  }

  @Override
  public void inject(HelpBottomSheetDialogFragment helpBottomSheetDialogFragment) {
    injectHelpBottomSheetDialogFragment(helpBottomSheetDialogFragment);
  }

  @Override
  public void inject(TextScaleConfigFragment textScaleConfigFragment) {
    injectTextScaleConfigFragment(textScaleConfigFragment);
  }

  /**
   * The parameter name differs from the type but is used as it stands. Only the ApiClient is set,
   * through injectSettingsHelper.
   */
  @Override
  public void inject(AppUpdateHelper compactSettingsHelper) {
    injectSettingsHelper(compactSettingsHelper);
  }

  @Override
  public void inject(CustomizeProductFragment fragment) {
    injectCustomizeProductFragment(fragment);
  }

  @Override
  public void inject(FreeGiftOptionsHelper freeGiftOptionsHelper) {
    injectFreeGiftOptionsHelper(freeGiftOptionsHelper);
  }

  @Override
  public void inject(PersonalizeProductFragment fragment) {
    injectPersonalizeProductFragment(fragment);
  }

  @Override
  public void inject(PreviewFragment previewFragment) {
    injectPreviewFragment(previewFragment);
  }

  @Override
  public void inject(GiftPagerAdapter giftPagerAdapter) {
    injectGiftPagerAdapter(giftPagerAdapter);
  }

  @Override
  public void inject(ShippingOptionAdapter shippingOptionAdapter) {
    injectShippingOptionAdapter(shippingOptionAdapter);
  }

  @Override
  public void inject(GiftApi giftApi) {
    injectGiftApi(giftApi);
  }

  @Override
  public void inject(EventBusRegistrar eventBusRegistrar) {
    injectEventBusRegistrar(eventBusRegistrar);
  }

  /**
   * Unlike every other overload, this one reads no provider. Calling it never causes any
   * dependency to be created.
   */
  @Override
  public void inject(ImageUtils imageUtils) {
    // No injections needed
  }

  /**
   * Hands the shared bus to CacheClientHolder.setClient. If nothing has called busProvider.get()
   * yet, this call creates the bus.
   */
  private ReservoirCache injectReservoirCache(ReservoirCache reservoirCache) {
    CacheClientHolder.setClient(reservoirCache, busProvider.get());
    return reservoirCache;
  }

  /**
   * The service, Gson and preferences all come from memoized providers. Every ApiClient passed in
   * therefore gets the same three objects.
   */
  private ApiClient injectApiClient(ApiClient apiClient) {
    CardApiServiceInjector.injectApiService(apiClient, apiServiceProvider.get());
    CardApiServiceInjector.injectGson(apiClient, gsonProvider.get());
    CardApiServiceInjector.injectAppPrefs(apiClient, appPrefsProvider.get());
    return apiClient;
  }

  /**
   * Receives the retrofit2-side service from apiServiceGiftsProvider, not the RestAdapter-based
   * ApiService that ApiClient gets.
   */
  private GiftsRepository injectGiftsRepository(GiftsRepository giftsRepository) {
    GiftsRepositoryInjector.injectApi(giftsRepository, apiServiceGiftsProvider.get());
    GiftsRepositoryInjector.injectGson(giftsRepository, gsonProvider.get());
    GiftsRepositoryInjector.injectSession(giftsRepository, appPrefsProvider.get());
    // marketingHandlerProvider holds a MarketingHandler built by ImageCacheFactory.
    GiftsRepositoryInjector.injectAnalytics(giftsRepository, marketingHandlerProvider.get());
    return giftsRepository;
  }

  /**
   * The same AdapterBinder loader-and-bus pair is also used for FilterAdapter, AppsAdapter,
   * ReasonAdapter and PermissionsAdapter.
   */
  private GroupTypeSpinnerAdapter injectGroupTypeSpinnerAdapter(GroupTypeSpinnerAdapter groupTypeSpinnerAdapter) {
    AdapterBinder.setLoader(groupTypeSpinnerAdapter, imageLoaderProvider.get());
    AdapterBinder.setBus(groupTypeSpinnerAdapter, busProvider.get());
    return groupTypeSpinnerAdapter;
  }

  /**
   * Sets five values: image loader, bus, ApiClient, AppPrefs and the marketing handler. The
   * constraint and frame layouts, and PostCheckoutView, receive the same five.
   */
  private InjectedRelativeLayout injectInjectedRelativeLayout(InjectedRelativeLayout injectedRelativeLayout) {
    RelativeLayoutInjector.injectComponent(injectedRelativeLayout, imageLoaderProvider.get());
    RelativeLayoutInjector.injectEventBus(injectedRelativeLayout, busProvider.get());
    RelativeLayoutInjector.injectNetwork(injectedRelativeLayout, apiClientProvider.get());
    RelativeLayoutInjector.injectAppComponent(injectedRelativeLayout, appPrefsProvider.get());
    RelativeLayoutInjector.injectUtils(injectedRelativeLayout, marketingHandlerProvider.get());
    return injectedRelativeLayout;
  }

  private InjectedConstraintLayout injectInjectedConstraintLayout(InjectedConstraintLayout injectedConstraintLayout) {
    ConstraintLayoutInjector.injectComponent(injectedConstraintLayout, imageLoaderProvider.get());
    ConstraintLayoutInjector.injectEventBus(injectedConstraintLayout, busProvider.get());
    ConstraintLayoutInjector.injectNetwork(injectedConstraintLayout, apiClientProvider.get());
    ConstraintLayoutInjector.injectAppComponent(injectedConstraintLayout, appPrefsProvider.get());
    ConstraintLayoutInjector.injectUtils(injectedConstraintLayout, marketingHandlerProvider.get());
    return injectedConstraintLayout;
  }

  /**
   * Plain views and edit texts receive only the image loader and the bus.
   */
  private InjectedView injectInjectedView(InjectedView injectedView) {
    ViewInjector.injectComponent(injectedView, imageLoaderProvider.get());
    ViewInjector.injectEventBus(injectedView, busProvider.get());
    return injectedView;
  }

  private InjectedEditText injectInjectedEditText(InjectedEditText injectedEditText) {
    EditTextInjector.injectComponent(injectedEditText, imageLoaderProvider.get());
    EditTextInjector.injectEventBus(injectedEditText, busProvider.get());
    return injectedEditText;
  }

  private InjectedFrameLayout injectInjectedFrameLayout(InjectedFrameLayout injectedFrameLayout) {
    FrameLayoutInjector.injectComponent(injectedFrameLayout, imageLoaderProvider.get());
    FrameLayoutInjector.injectEventBus(injectedFrameLayout, busProvider.get());
    FrameLayoutInjector.injectAppComponent(injectedFrameLayout, appPrefsProvider.get());
    FrameLayoutInjector.injectNetwork(injectedFrameLayout, apiClientProvider.get());
    FrameLayoutInjector.injectUtils(injectedFrameLayout, marketingHandlerProvider.get());
    return injectedFrameLayout;
  }

  /**
   * The image loader is what gets passed as the request manager here.
   */
  private CircularFilterView injectCircularFilterView(CircularFilterView circularFilterView) {
    CircularFilterViewInjector.injectRequestManager(circularFilterView, imageLoaderProvider.get());
    CircularFilterViewInjector.injectEventBus(circularFilterView, busProvider.get());
    return circularFilterView;
  }

  private HistorySupportOptionsDialogFragment injectHistorySupportOptionsDialogFragment(HistorySupportOptionsDialogFragment historySupportOptionsDialogFragment) {
    HistorySupportOptionsInjector.injectBus(historySupportOptionsDialogFragment, busProvider.get());
    HistorySupportOptionsInjector.injectAppPrefs(historySupportOptionsDialogFragment, appPrefsProvider.get());
    HistorySupportOptionsInjector.injectNetworkClient(historySupportOptionsDialogFragment, apiClientProvider.get());
    HistorySupportOptionsInjector.injectAnalytics(historySupportOptionsDialogFragment, marketingHandlerProvider.get());
    return historySupportOptionsDialogFragment;
  }

  /**
   * The only inject method that hands out the Application object directly.
   */
  private SocialMediaDialogFragment injectSocialMediaDialogFragment(SocialMediaDialogFragment socialMediaDialogFragment) {
    SocialMediaDialogFragmentInjector.injectImageLoader(socialMediaDialogFragment, imageLoaderProvider.get());
    SocialMediaDialogFragmentInjector.injectAnalytics(socialMediaDialogFragment, marketingHandlerProvider.get());
    SocialMediaDialogFragmentInjector.injectApplication(socialMediaDialogFragment, applicationProvider.get());
    return socialMediaDialogFragment;
  }

  /**
   * The image loader is set twice, once through AdapterBinder and once through
   * FilterAdapterInjector. Both calls pass the same memoized instance.
   */
  private FilterAdapter injectFilterAdapter(FilterAdapter filterAdapter) {
    AdapterBinder.setLoader(filterAdapter, imageLoaderProvider.get());
    AdapterBinder.setBus(filterAdapter, busProvider.get());
    FilterAdapterInjector.injectRequestManager(filterAdapter, imageLoaderProvider.get());
    return filterAdapter;
  }

  /**
   * AppPrefs is what gets passed to injectApplication, and the marketing handler to
   * injectSettings.
   */
  private BaseActivity injectBaseActivity(BaseActivity baseActivity) {
    ActivityInjector.injectComponent(baseActivity, imageLoaderProvider.get());
    ActivityInjector.injectNetworkClient(baseActivity, apiClientProvider.get());
    ActivityInjector.injectNetworkService(baseActivity, giftsRepositoryProvider.get());
    ActivityInjector.injectApplication(baseActivity, appPrefsProvider.get());
    ActivityInjector.injectEventBus(baseActivity, busProvider.get());
    ActivityInjector.injectSettings(baseActivity, marketingHandlerProvider.get());
    ActivityInjector.injectGson(baseActivity, gsonProvider.get());
    return baseActivity;
  }

  /**
   * These six FragmentInjector calls are repeated word for word in the contact form, customize,
   * personalize and preview methods. Any change to this base set has to be copied to those four
   * methods to keep the fragments consistent.
   */
  private BaseFragment injectBaseFragment(BaseFragment baseFragment) {
    FragmentInjector.setEventBus(baseFragment, busProvider.get());
    FragmentInjector.setImageLoader(baseFragment, imageLoaderProvider.get());
    FragmentInjector.setApiService(baseFragment, apiClientProvider.get());
    FragmentInjector.setGiftsRepository(baseFragment, giftsRepositoryProvider.get());
    FragmentInjector.setAppPrefs(baseFragment, appPrefsProvider.get());
    FragmentInjector.setMarketingHandler(baseFragment, marketingHandlerProvider.get());
    return baseFragment;
  }

  /**
   * Uses RecyclerBinder, not AdapterBinder, and also passes the marketing handler as the listener.
   */
  private PhotoListAdapter injectPhotoListAdapter(PhotoListAdapter photoListAdapter) {
    RecyclerBinder.setLoader(photoListAdapter, imageLoaderProvider.get());
    RecyclerBinder.setBus(photoListAdapter, busProvider.get());
    RecyclerBinder.setListener(photoListAdapter, marketingHandlerProvider.get());
    return photoListAdapter;
  }

  /**
   * The only target that receives the analytics client from analyticsProvider. It also gets
   * AppPrefs and the bus.
   */
  private MarketingHandler injectMarketingHandler(MarketingHandler marketingHandler) {
    MarketingHandlerInjector.setAmplitude(marketingHandler, analyticsProvider.get());
    MarketingHandlerInjector.setSession(marketingHandler, appPrefsProvider.get());
    MarketingHandlerInjector.setBus(marketingHandler, busProvider.get());
    return marketingHandler;
  }

  /**
   * First applies the same five RelativeLayoutInjector values as injectInjectedRelativeLayout. It
   * then sets the bus again through PostCheckoutViewBusInjector, passing the identical instance.
   */
  private PostCheckoutView injectPostCheckoutView(PostCheckoutView postCheckoutView) {
    com.pelvobex.lib.views.injectedviews.RelativeLayoutInjector.injectComponent(postCheckoutView, imageLoaderProvider.get());
    com.pelvobex.lib.views.injectedviews.RelativeLayoutInjector.injectEventBus(postCheckoutView, busProvider.get());
    com.pelvobex.lib.views.injectedviews.RelativeLayoutInjector.injectNetwork(postCheckoutView, apiClientProvider.get());
    com.pelvobex.lib.views.injectedviews.RelativeLayoutInjector.injectAppComponent(postCheckoutView, appPrefsProvider.get());
    com.pelvobex.lib.views.injectedviews.RelativeLayoutInjector.injectUtils(postCheckoutView, marketingHandlerProvider.get());
    PostCheckoutViewBusInjector.injectBus(postCheckoutView, busProvider.get());
    return postCheckoutView;
  }

  /**
   * Receives only the marketing handler.
   */
  private HistoryRecipientDialogFragment injectHistoryRecipientDialogFragment(HistoryRecipientDialogFragment historyRecipientDialogFragment) {
    RecipientDialogInjector.injectAnalytics(historyRecipientDialogFragment, marketingHandlerProvider.get());
    return historyRecipientDialogFragment;
  }

  /**
   * AppPrefs and the marketing handler are passed under the helper's navigation-specific setter
   * names.
   */
  private SincerelyNavigationView injectSincerelyNavigationView(SincerelyNavigationView sincerelyNavigationView) {
    NavigationViewInjector.setNavigationApp(sincerelyNavigationView, appPrefsProvider.get());
    NavigationViewInjector.setNavigationAnalytics(sincerelyNavigationView, marketingHandlerProvider.get());
    return sincerelyNavigationView;
  }

  /**
   * Receives only the image loader.
   */
  private SelectableContactAdapter injectSelectableContactAdapter(SelectableContactAdapter selectableContactAdapter) {
    ContactAdapterInjector.injectDependency(selectableContactAdapter, imageLoaderProvider.get());
    return selectableContactAdapter;
  }

  /**
   * The only consumer of the three place-lookup providers, plus ApiClient. The token and both
   * clients stay the same across every view injected by this component.
   */
  private PlacesAutoCompleteTextView injectPlacesAutoCompleteTextView(PlacesAutoCompleteTextView placesAutoCompleteTextView) {
    PlacesAutoCompleteTextViewInjector.injectNetworkService(placesAutoCompleteTextView, apiClientProvider.get());
    PlacesAutoCompleteTextViewInjector.injectPlacesClient(placesAutoCompleteTextView, placesClientProvider.get());
    PlacesAutoCompleteTextViewInjector.injectSessionToken(placesAutoCompleteTextView, sessionTokenProvider.get());
    PlacesAutoCompleteTextViewInjector.injectSmartyClient(placesAutoCompleteTextView, placesSessionHelperProvider.get());
    return placesAutoCompleteTextView;
  }

  /**
   * Receives only ApiClient.
   */
  private BaseContactSync injectBaseContactSync(BaseContactSync baseContactSync) {
    SyncServiceInjector.injectService(baseContactSync, apiClientProvider.get());
    return baseContactSync;
  }

  /**
   * Receives only the image loader, via a single inject call.
   */
  private EventLinearLayout injectEventLinearLayout(EventLinearLayout eventLinearLayout) {
    EventLinearLayoutInjector.inject(eventLinearLayout, imageLoaderProvider.get());
    return eventLinearLayout;
  }

  private GroupLinearLayout injectGroupLinearLayout(GroupLinearLayout groupLinearLayout) {
    GroupLinearLayoutInjector.inject(groupLinearLayout, imageLoaderProvider.get());
    return groupLinearLayout;
  }

  /**
   * AppPrefs goes in as application state, alongside the bus.
   */
  private BaseContactsRecyclerViewLayout injectBaseContactsRecyclerViewLayout(BaseContactsRecyclerViewLayout baseContactsRecyclerViewLayout) {
    ContactsLayoutInjector.setApplicationState(baseContactsRecyclerViewLayout, appPrefsProvider.get());
    ContactsLayoutInjector.setEventBus(baseContactsRecyclerViewLayout, busProvider.get());
    return baseContactsRecyclerViewLayout;
  }

  /**
   * The same loader-and-bus AdapterBinder pair used for the other list adapters.
   */
  private OurAppsFragment.AppsAdapter injectAppsAdapter(OurAppsFragment.AppsAdapter appsAdapter) {
    AdapterBinder.setLoader(appsAdapter, imageLoaderProvider.get());
    AdapterBinder.setBus(appsAdapter, busProvider.get());
    return appsAdapter;
  }

  private ContactUsFragment.ReasonAdapter injectReasonAdapter(ContactUsFragment.ReasonAdapter reasonAdapter) {
    AdapterBinder.setLoader(reasonAdapter, imageLoaderProvider.get());
    AdapterBinder.setBus(reasonAdapter, busProvider.get());
    return reasonAdapter;
  }

  /**
   * After the six base fragment values, the repository is set a second time as the contact
   * service. Both calls pass the same memoized GiftsRepository.
   */
  private ContactUsFormFragment injectContactUsFormFragment(ContactUsFormFragment contactUsFormFragment) {
    FragmentInjector.setEventBus(contactUsFormFragment, busProvider.get());
    FragmentInjector.setImageLoader(contactUsFormFragment, imageLoaderProvider.get());
    FragmentInjector.setApiService(contactUsFormFragment, apiClientProvider.get());
    FragmentInjector.setGiftsRepository(contactUsFormFragment, giftsRepositoryProvider.get());
    FragmentInjector.setAppPrefs(contactUsFormFragment, appPrefsProvider.get());
    FragmentInjector.setMarketingHandler(contactUsFormFragment, marketingHandlerProvider.get());
    ContactUsFormInjector.setContactService(contactUsFormFragment, giftsRepositoryProvider.get());
    return contactUsFormFragment;
  }

  /**
   * Same AdapterBinder pair as the other adapters.
   */
  private NotificationsFragment.PermissionsAdapter injectPermissionsAdapter(NotificationsFragment.PermissionsAdapter permissionsAdapter) {
    AdapterBinder.setLoader(permissionsAdapter, imageLoaderProvider.get());
    AdapterBinder.setBus(permissionsAdapter, busProvider.get());
    return permissionsAdapter;
  }

  /**
   * Gets the bus, ApiClient, AppPrefs and the DropInRequest that all payment handlers share.
   */
  private BraintreePaymentHandler injectBraintreePaymentHandler(BraintreePaymentHandler braintreePaymentHandler) {
    PaymentHandlerInjector.setBus(braintreePaymentHandler, busProvider.get());
    PaymentHandlerInjector.setNetworkApi(braintreePaymentHandler, apiClientProvider.get());
    PaymentHandlerInjector.setAppConfig(braintreePaymentHandler, appPrefsProvider.get());
    PaymentHandlerInjector.setDropInRequest(braintreePaymentHandler, dropInRequestProvider.get());
    return braintreePaymentHandler;
  }

  /**
   * Receives only ApiClient and AppPrefs.
   */
  private DeepLinkHandler injectDeepLinkHandler(DeepLinkHandler deepLinkHandler) {
    DeepLinkHandlerHelper.setNetwork(deepLinkHandler, apiClientProvider.get());
    DeepLinkHandlerHelper.setAppPrefs(deepLinkHandler, appPrefsProvider.get());
    return deepLinkHandler;
  }

  /**
   * Four values: ApiClient, AppPrefs, the bus and the marketing handler.
   */
  private ContentProviderLogin injectContentProviderLogin(ContentProviderLogin contentProviderLogin) {
    ContentProviderLoginInjector.injectApiClient(contentProviderLogin, apiClientProvider.get());
    ContentProviderLoginInjector.injectAppState(contentProviderLogin, appPrefsProvider.get());
    ContentProviderLoginInjector.injectEventBus(contentProviderLogin, busProvider.get());
    ContentProviderLoginInjector.injectAnalytics(contentProviderLogin, marketingHandlerProvider.get());
    return contentProviderLogin;
  }

  /**
   * Receives only the bus.
   */
  private HelpBottomSheetDialogFragment injectHelpBottomSheetDialogFragment(HelpBottomSheetDialogFragment helpBottomSheetDialogFragment) {
    HelpSheetBusInjector.injectBus(helpBottomSheetDialogFragment, busProvider.get());
    return helpBottomSheetDialogFragment;
  }

  /**
   * AppPrefs is passed under the helper name injectAppComponent.
   */
  private TextScaleConfigFragment injectTextScaleConfigFragment(TextScaleConfigFragment textScaleConfigFragment) {
    TextScaleConfigFragmentInjector.injectAppComponent(textScaleConfigFragment, appPrefsProvider.get());
    return textScaleConfigFragment;
  }

  private AppUpdateHelper injectSettingsHelper(AppUpdateHelper compactSettingsHelper) {
    AppUpdateHelperInjector.setApiClient(compactSettingsHelper, apiClientProvider.get());
    return compactSettingsHelper;
  }

  /**
   * After the six base fragment values, three more follow. The repository and image loader are
   * passed again, same instances, and Gson is added, which no other fragment here receives.
   */
  private CustomizeProductFragment injectCustomizeProductFragment(CustomizeProductFragment customizeProductFragment) {
    FragmentInjector.setEventBus(customizeProductFragment, busProvider.get());
    FragmentInjector.setImageLoader(customizeProductFragment, imageLoaderProvider.get());
    FragmentInjector.setApiService(customizeProductFragment, apiClientProvider.get());
    FragmentInjector.setGiftsRepository(customizeProductFragment, giftsRepositoryProvider.get());
    FragmentInjector.setAppPrefs(customizeProductFragment, appPrefsProvider.get());
    FragmentInjector.setMarketingHandler(customizeProductFragment, marketingHandlerProvider.get());
    CustomizeProductFragmentInjector.injectApi(customizeProductFragment, giftsRepositoryProvider.get());
    CustomizeProductFragmentInjector.injectImageLoader(customizeProductFragment, imageLoaderProvider.get());
    CustomizeProductFragmentInjector.injectGson(customizeProductFragment, gsonProvider.get());
    return customizeProductFragment;
  }

  /**
   * Receives only the image loader and the bus.
   */
  private FreeGiftOptionsHelper injectFreeGiftOptionsHelper(FreeGiftOptionsHelper freeGiftOptionsHelper) {
    OptionsHelperInjector.setImageLoader(freeGiftOptionsHelper, imageLoaderProvider.get());
    OptionsHelperInjector.setEventBus(freeGiftOptionsHelper, busProvider.get());
    return freeGiftOptionsHelper;
  }

  /**
   * Base six values, then the repository and image loader again through the personalize helper.
   * Unlike the customize fragment, it gets no Gson.
   */
  private PersonalizeProductFragment injectPersonalizeProductFragment(PersonalizeProductFragment personalizeProductFragment) {
    FragmentInjector.setEventBus(personalizeProductFragment, busProvider.get());
    FragmentInjector.setImageLoader(personalizeProductFragment, imageLoaderProvider.get());
    FragmentInjector.setApiService(personalizeProductFragment, apiClientProvider.get());
    FragmentInjector.setGiftsRepository(personalizeProductFragment, giftsRepositoryProvider.get());
    FragmentInjector.setAppPrefs(personalizeProductFragment, appPrefsProvider.get());
    FragmentInjector.setMarketingHandler(personalizeProductFragment, marketingHandlerProvider.get());
    PersonalizeProductFragmentInjector.injectApi(personalizeProductFragment, giftsRepositoryProvider.get());
    PersonalizeProductFragmentInjector.injectImageLoader(personalizeProductFragment, imageLoaderProvider.get());
    return personalizeProductFragment;
  }

  /**
   * Same shape as the personalize method: the base six, then the repository and image loader
   * through PreviewFragmentInjector.
   */
  private PreviewFragment injectPreviewFragment(PreviewFragment previewFragment) {
    FragmentInjector.setEventBus(previewFragment, busProvider.get());
    FragmentInjector.setImageLoader(previewFragment, imageLoaderProvider.get());
    FragmentInjector.setApiService(previewFragment, apiClientProvider.get());
    FragmentInjector.setGiftsRepository(previewFragment, giftsRepositoryProvider.get());
    FragmentInjector.setAppPrefs(previewFragment, appPrefsProvider.get());
    FragmentInjector.setMarketingHandler(previewFragment, marketingHandlerProvider.get());
    PreviewFragmentInjector.injectApi(previewFragment, giftsRepositoryProvider.get());
    PreviewFragmentInjector.injectImageLoader(previewFragment, imageLoaderProvider.get());
    return previewFragment;
  }

  /**
   * GiftPagerInjector.inject is called twice under the same name, first with the image loader and
   * then with the bus.
   */
  private GiftPagerAdapter injectGiftPagerAdapter(GiftPagerAdapter giftPagerAdapter) {
    GiftPagerInjector.inject(giftPagerAdapter, imageLoaderProvider.get());
    GiftPagerInjector.inject(giftPagerAdapter, busProvider.get());
    return giftPagerAdapter;
  }

  /**
   * The image loader is passed to setModel, then the bus to setBus.
   */
  private ShippingOptionAdapter injectShippingOptionAdapter(ShippingOptionAdapter shippingOptionAdapter) {
    ShippingOptionAdapterBinder.setModel(shippingOptionAdapter, imageLoaderProvider.get());
    ShippingOptionAdapterBinder.setBus(shippingOptionAdapter, busProvider.get());
    return shippingOptionAdapter;
  }

  /**
   * Receives only the GiftsRepository.
   */
  private GiftApi injectGiftApi(GiftApi giftApi) {
    GiftApiInjector.inject(giftApi, giftsRepositoryProvider.get());
    return giftApi;
  }

  /**
   * EventBusInjector and EventBusRegistrar are used without an import, so they resolve from this
   * class's own package.
   */
  private EventBusRegistrar injectEventBusRegistrar(EventBusRegistrar eventBusRegistrar) {
    EventBusInjector.injectBus(eventBusRegistrar, busProvider.get());
    return eventBusRegistrar;
  }

  /**
   * Only the giftslib AppModule has a setter. The other three module fields are still null when
   * build runs, so they are always default-constructed there.
   */
  public static final class Builder {
    private AppModule appModule;

    private com.pelvobex.lib.di.AppModule appModule2;

    private NetworkModule networkModule;

    private RetrofitModule retrofitModule;

    private Builder() {
    }

    /**
     * A null argument is rejected at once by checkNotNull. Calling this again replaces the stored
     * module, and it returns the builder for chaining.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Fails with an exception if appModule was never set. The return type is BaseListener, so
     * callers see only the inject methods.
     */
    public BaseListener build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Built here on the first build() call and kept in the field. A second build() on the same
      // builder reuses it.
      if (appModule2 == null) {
        this.appModule2 = new com.pelvobex.lib.di.AppModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (retrofitModule == null) {
        this.retrofitModule = new RetrofitModule();
      }
      // Each call creates a separate component with its own provider caches. Objects injected from
      // two components do not share a bus, image loader or HTTP clients.
      return new AppComponent(appModule, appModule2, networkModule, retrofitModule);
    }
  }
}
