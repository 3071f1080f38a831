/*
 * Wires the Ink app's shared services together with Dagger and hands them to objects that Android
 * or the app creates itself, such as activities, fragments, views, adapters and helpers.
 * Construction runs through Builder.build, which needs an InkModule and adds a default AppModule
 * and ServiceModule. The private constructor then runs initialize once, and initialize chains
 * factory providers so that later services are built from earlier ones. Each public inject
 * overload forwards to a private helper, which pulls the needed objects from the memoized
 * providers and passes them to static setter classes that write them into the target. Every target
 * sharing one component therefore sees the same Bus, Gson, AppPreferences and client instances.
 */
package com.pelvobex.android.ink.di;

import android.app.Application;

import com.braintreepayments.api.dropin.DropInRequest;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;
import com.pelvobex.android.ink.deeplink.DeeplinkInjector;
import com.pelvobex.android.ink.deeplink.PastOrderDeeplinkHandler;
import com.pelvobex.android.ink.network.InkApiService;
import com.pelvobex.android.ink.network.InkBillingNetworkService;
import com.pelvobex.android.ink.network.InkNetworkInjector;
import com.pelvobex.android.ink.screens.category.InkCardShelfAdapter;
import com.pelvobex.android.ink.screens.checkout.CheckoutFragmentBinder;
import com.pelvobex.android.ink.screens.checkout.InkCheckoutFragment;
import com.pelvobex.android.ink.screens.checkout.PremiumInfoDialogBinder;
import com.pelvobex.cardslib.activities.BaseActivity;
import com.pelvobex.cardslib.activities.BaseActivityInjector;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.application.SessionLauncher;
import com.pelvobex.cardslib.application.SessionLauncherInjector;
import com.pelvobex.cardslib.dagger.ApiClientFactory;
import com.pelvobex.cardslib.dagger.ApiServiceFactory;
import com.pelvobex.cardslib.dagger.AppModule;
import com.pelvobex.cardslib.dagger.AmplitudeFactory;
import com.pelvobex.cardslib.dagger.BusFactory;
import com.pelvobex.cardslib.dagger.ConfigFactory;
import com.pelvobex.cardslib.dagger.ConverterFactory;
import com.pelvobex.cardslib.dagger.DropInRequestFactory;
import com.pelvobex.cardslib.dagger.GsonFactory;
import com.pelvobex.cardslib.dagger.GlideImageLoader;
import com.pelvobex.cardslib.dagger.ImageLoaderFactory;
import com.pelvobex.cardslib.dagger.NetworkClientFactory;
import com.pelvobex.cardslib.dagger.PlacesClientFactory;
import com.pelvobex.cardslib.dagger.RequestInterceptorFactory;
import com.pelvobex.cardslib.dagger.RestAdapterBuilderFactory;
import com.pelvobex.cardslib.dagger.ServiceModule;
import com.pelvobex.cardslib.dagger.SessionTokenFactory;
import com.pelvobex.cardslib.dagger.SmartyClientFactory;
import com.pelvobex.cardslib.deeplink.DeepLinkFieldSetters;
import com.pelvobex.cardslib.deeplink.DeepLinkHandler;
import com.pelvobex.cardslib.deeplink.LoaderFieldSetters;
import com.pelvobex.cardslib.deeplink.OrderDeepLinkLoader;
import com.pelvobex.cardslib.face.FaceHelper;
import com.pelvobex.cardslib.face.FaceHelperInjector;
import com.pelvobex.cardslib.misc.adapter.AdapterInjector;
import com.pelvobex.cardslib.misc.adapter.RecyclerAdapterInjector;
import com.pelvobex.cardslib.misc.payment.PaymentManager;
import com.pelvobex.cardslib.misc.payment.PaymentManagerInjector;
import com.pelvobex.cardslib.network.ApiInjector;
import com.pelvobex.cardslib.network.ApiService;
import com.pelvobex.cardslib.network.CardEditorBase;
import com.pelvobex.cardslib.network.CardEditorInjector;
import com.pelvobex.cardslib.network.ProductLoader;
import com.pelvobex.cardslib.network.ProductLoaderInjector;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.CheckoutFlow;
import com.pelvobex.cardslib.screens.CheckoutInjector;
import com.pelvobex.cardslib.screens.ContactUsFragment;
import com.pelvobex.cardslib.screens.FragmentInjector;
import com.pelvobex.cardslib.screens.NotificationsFragment;
import com.pelvobex.cardslib.screens.OurAppsFragment;
import com.pelvobex.cardslib.screens.categories.CategoryAdapter;
import com.pelvobex.cardslib.screens.categories.InkCardCategoriesFragment;
import com.pelvobex.cardslib.screens.categories.notificationcenter.InkNotificationViewInfoMenuDialogFragment;
import com.pelvobex.cardslib.screens.checkout.PostCheckoutView;
import com.pelvobex.cardslib.screens.checkout.PostCheckoutViewBusAccess;
import com.pelvobex.cardslib.screens.checkout.PremiumInfoDialog;
import com.pelvobex.cardslib.screens.checkout.PremiumInfoDialogInjector;
import com.pelvobex.cardslib.screens.contacts.adapters.BaseContactAdapter;
import com.pelvobex.cardslib.screens.contacts.adapters.ContactAdapterInjector;
import com.pelvobex.cardslib.screens.contacts.adapters.GroupTypeSpinnerAdapter;
import com.pelvobex.cardslib.screens.contacts.helpers.BaseSyncTask;
import com.pelvobex.cardslib.screens.contacts.helpers.NetworkInjector;
import com.pelvobex.cardslib.screens.contacts.views.EventLinearLayout;
import com.pelvobex.cardslib.screens.contacts.views.EventLinearLayoutInjector;
import com.pelvobex.cardslib.screens.contacts.views.GroupLinearLayout;
import com.pelvobex.cardslib.screens.contacts.views.GroupLinearLayoutInjector;
import com.pelvobex.cardslib.screens.contacts.views.PlacesAutoCompleteTextView;
import com.pelvobex.cardslib.screens.contacts.views.PlacesAutoCompleteTextViewInjector;
import com.pelvobex.cardslib.screens.contacts.views.PostalAutoCompleteTextView;
import com.pelvobex.cardslib.screens.contacts.views.PostalAutoCompleteTextViewInjector;
import com.pelvobex.cardslib.screens.contacts.views.recyclerviews.BaseContactsRecyclerViewLayout;
import com.pelvobex.cardslib.screens.contacts.views.recyclerviews.ContactsLayoutInjector;
import com.pelvobex.cardslib.screens.gifts.GiftCartManager;
import com.pelvobex.cardslib.screens.gifts.GiftCartManagerInjector;
import com.pelvobex.cardslib.screens.gifts.adatpers.GiftAdapterInjector;
import com.pelvobex.cardslib.screens.gifts.adatpers.GiftSection;
import com.pelvobex.cardslib.screens.gifts.adatpers.GsonInjector;
import com.pelvobex.cardslib.screens.gifts.adatpers.ItemAdapterInjector;
import com.pelvobex.cardslib.screens.gifts.adatpers.LiveBannerAdapter;
import com.pelvobex.cardslib.screens.mycards.MyCardsAdapter;
import com.pelvobex.cardslib.screens.mycards.MyCardsAdapterInjector;
import com.pelvobex.cardslib.screens.mycards.ProductAdapter;
import com.pelvobex.cardslib.screens.mycards.SavedCardsAdapter;
import com.pelvobex.cardslib.screens.nux.ContentProviderLoginHelper;
import com.pelvobex.cardslib.screens.nux.ContentProviderLoginInjector;
import com.pelvobex.cardslib.screens.nux.NuxFieldSetter;
import com.pelvobex.cardslib.screens.orderhistory.HistoryRecipientDialogFragment;
import com.pelvobex.cardslib.screens.orderhistory.HistoryRecipientDialogFragmentInjector;
import com.pelvobex.cardslib.screens.orderhistory.HistorySupportOptionsDialogFragment;
import com.pelvobex.cardslib.screens.orderhistory.HistorySupportOptionsDialogFragmentInjector;
import com.pelvobex.cardslib.screens.orderhistory.SocialMediaDialogFragment;
import com.pelvobex.cardslib.screens.orderhistory.SocialMediaDialogFragmentInjector;
import com.pelvobex.cardslib.screens.ukcustomize.UkBitmapExporter;
import com.pelvobex.cardslib.screens.ukcustomize.UkExporterInjector;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.CardViewController;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.CardViewControllerInjector;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.PhotoLocationList;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.PhotoLocationListInjector;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.RemovePhotoViewInjector;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.TouchViewInjector;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkRemovePhotoView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkTouchView;
import com.pelvobex.cardslib.screens.ukcustomize.multisig.SignatureAdapter;
import com.pelvobex.cardslib.screens.ukcustomize.multisig.SignatureAdapterInjector;
import com.pelvobex.cardslib.util.CardModelAccessor;
import com.pelvobex.cardslib.util.CardModelUpdater;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.pelvobex.cardslib.util.analytics2.ComponentFieldSetter;
import com.pelvobex.cardslib.util.analytics2.AppUpdateHelper;
import com.pelvobex.cardslib.util.analytics2.UpdateHelperFieldSetter;
import com.pelvobex.cardslib.util.android.CacheInjector;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.b.ProductSearchDialog;
import com.pelvobex.cardslib.util.b.ProductSearchInjector;
import com.pelvobex.cardslib.util.analytics.AnalyticsManager;
import com.pelvobex.cardslib.util.analytics.AnalyticsManagerInjector;
import com.pelvobex.cardslib.views.customviews.NavigationViewBinder;
import com.pelvobex.cardslib.views.customviews.SincerelyNavigationView;
import com.pelvobex.cardslib.views.customviews.photopicker.FilterPickerBottomFragment;
import com.pelvobex.cardslib.views.customviews.photopicker.FilterPickerInjector;
import com.pelvobex.cardslib.views.customviews.photopicker.PhotoPickerAdapter;
import com.pelvobex.cardslib.views.customviews.photopicker.filter.CircularFilterInjector;
import com.pelvobex.cardslib.views.customviews.photopicker.filter.CircularFilterView;
import com.pelvobex.cardslib.views.customviews.photopicker.filter.FilterAdapter;
import com.pelvobex.cardslib.views.customviews.photopicker.filter.FilterAdapterInjector;
import com.pelvobex.cardslib.views.injectedviews.ConstraintLayoutInjector;
import com.pelvobex.cardslib.views.injectedviews.EditTextInjector;
import com.pelvobex.cardslib.views.injectedviews.FrameLayoutInjector;
import com.pelvobex.cardslib.views.injectedviews.InjectedConstraintLayout;
import com.pelvobex.cardslib.views.injectedviews.InjectedEditText;
import com.pelvobex.cardslib.views.injectedviews.InjectedFrameLayout;
import com.pelvobex.cardslib.views.injectedviews.InjectedLinearLayout;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.cardslib.views.injectedviews.InjectedView;
import com.pelvobex.cardslib.views.injectedviews.LinearLayoutInjector;
import com.pelvobex.cardslib.views.injectedviews.RelativeLayoutInjector;
import com.pelvobex.cardslib.views.injectedviews.ViewInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.Converter;

/**
 * Each Provider field below is wrapped in DoubleCheck, so it builds its object on the first get()
 * and returns that same object afterwards. The scope is one component: two DaggerInkComponent
 * instances hold separate objects.
 */
public final class DaggerInkComponent implements InkComponent {
  /**
   * Comes from the InkModule passed to the builder; the Amplitude, config, image-loader and
   * request-interceptor factories are built on top of it.
   */
  private Provider<Application> applicationProvider;

  private Provider<com.amplitude.api.AmplitudeClient> amplitudeClientProvider;

  private Provider<com.squareup.otto.Bus> busProvider;

  private Provider<Gson> gsonProvider;

  /**
   * Holds the AppPreferences built by ApiClientFactory from the shared Gson. The inject helpers
   * pass it as session, settings, app config or user session, depending on the setter.
   */
  private Provider<AppPreferences> cardsAppProvider;

  /**
   * The interceptor is built from both the Application and the AppPreferences. It is shared by the
   * rest adapter builder and by both API service factories.
   */
  private Provider<RequestInterceptor> requestInterceptorProvider;

  private Provider<Converter> converterProvider;

  /**
   * A single RestAdapter.Builder instance is shared by ApiServiceFactory and by the Ink
   * ProvideApiServiceFactory, so both services start from the same interceptor and converter
   * setup.
   */
  private Provider<RestAdapter.Builder> restAdapterBuilderProvider;

  private Provider<ApiService> apiServiceProvider;

  /**
   * Despite its name, this provider yields a GlideImageLoader built by ConfigFactory. Most helpers
   * pass it to setters called setComponent, injectGlider or injectImageLoader.
   */
  private Provider<GlideImageLoader> sharedPreferencesProvider;

  /**
   * Yields the SincerelyApiClient from NetworkClientFactory, which receives only the
   * ServiceModule. Within this file, that client's API service, Gson and config are set only when
   * inject(SincerelyApiClient) is called with it.
   */
  private Provider<SincerelyApiClient> networkServiceProvider;

  /**
   * Despite its name, this provider yields an AnalyticsTracker built by ImageLoaderFactory. Most
   * helpers pass it as the tracker, analytics, dispatcher or marketing handler.
   */
  private Provider<AnalyticsTracker> dataManagerProvider;

  private Provider<PlacesClient> placesClientProvider;

  private Provider<AutocompleteSessionToken> sessionTokenProvider;

  /**
   * The SmartyStreets autocomplete client is passed to only one target,
   * PlacesAutoCompleteTextView.
   */
  private Provider<com.smartystreets.api.us_autocomplete_pro.Client> smartyStreetsClientProvider;

  /**
   * The Ink billing service comes from the InkModule, not from the shared ServiceModule. It is
   * handed to PastOrderDeeplinkHandler and InkCheckoutFragment.
   */
  private Provider<InkBillingNetworkService> inkNetworkServiceProvider;

  private Provider<DropInRequest> dropInRequestProvider;

  /**
   * Built from the same rest adapter builder and interceptor as apiServiceProvider. Only
   * InkBillingNetworkService receives it.
   */
  private Provider<InkApiService> inkApiServiceProvider;

  /**
   * Callers cannot reach this constructor directly; Builder.build is the only route, which
   * guarantees that all three modules are non-null before initialize runs.
   */
  private DaggerInkComponent(InkModule inkModuleParam,
      AppModule appModuleParam,
      ServiceModule serviceModuleParam) {
    initialize(inkModuleParam, appModuleParam, serviceModuleParam);
  }

  /**
   * Returns a fresh Builder each time; the builder keeps no state shared across calls.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The assignments must keep this order. Each factory receives the current value of the provider
   * fields it depends on, so creating a provider before its dependencies would hand the factory a
   * null field. For example, gsonProvider must exist before cardsAppProvider and
   * converterProvider, and requestInterceptorProvider must exist before the rest adapter builder
   * and both API services.
   */
  private void initialize(final InkModule inkModuleParam,
      final AppModule appModuleParam,
      final ServiceModule serviceModuleParam) {
    // Set first because the Amplitude, interceptor, config and image-loader factories all take
    // applicationProvider.
    this.applicationProvider = DoubleCheck.provider(ProvideApplicationFactory.create(inkModuleParam));

    // Creating the provider does not yet create the Amplitude client; DoubleCheck defers that to
    // the first get(), which in this file comes from injectAnalyticsTracker.
    this.amplitudeClientProvider = DoubleCheck.provider(AmplitudeFactory.create(appModuleParam, applicationProvider));

    this.busProvider = DoubleCheck.provider(BusFactory.create(appModuleParam));

    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(appModuleParam));

    // Must follow gsonProvider, because ApiClientFactory receives that provider to build
    // AppPreferences.
    this.cardsAppProvider =
        DoubleCheck.provider(ApiClientFactory.create(appModuleParam, gsonProvider));

    // Depends on both applicationProvider and cardsAppProvider, so it is placed after both.
    this.requestInterceptorProvider =
        DoubleCheck.provider(
            RequestInterceptorFactory.create(
                appModuleParam, applicationProvider, cardsAppProvider));

    this.converterProvider = DoubleCheck.provider(ConverterFactory.create(appModuleParam, gsonProvider));

    // Combines the interceptor and the Gson-backed converter into one shared RestAdapter.Builder
    // for the two API services that follow.
    this.restAdapterBuilderProvider =
        DoubleCheck.provider(
            RestAdapterBuilderFactory.create(
                serviceModuleParam, requestInterceptorProvider, converterProvider));

    // The interceptor is passed again here alongside the builder, so both the builder and
    // ApiServiceFactory receive the same interceptor instance.
    this.apiServiceProvider =
        DoubleCheck.provider(
            ApiServiceFactory.create(
                serviceModuleParam, restAdapterBuilderProvider, requestInterceptorProvider));

    // ConfigFactory yields the GlideImageLoader, built from the AppModule and the Application.
    this.sharedPreferencesProvider = DoubleCheck.provider(ConfigFactory.create(appModuleParam, applicationProvider));

    // Takes only the ServiceModule, so it has no ordering dependency on the other providers.
    this.networkServiceProvider = DoubleCheck.provider(NetworkClientFactory.create(serviceModuleParam));

    // ImageLoaderFactory yields the AnalyticsTracker here; the type, not the factory name, decides
    // what reaches the setters.
    this.dataManagerProvider = DoubleCheck.provider(ImageLoaderFactory.create(appModuleParam, applicationProvider));

    this.placesClientProvider = DoubleCheck.provider(PlacesClientFactory.create(serviceModuleParam));

    // One memoized AutocompleteSessionToken per component. Every PlacesAutoCompleteTextView
    // injected by this component receives that same token.
    this.sessionTokenProvider = DoubleCheck.provider(SessionTokenFactory.create(serviceModuleParam));

    this.smartyStreetsClientProvider = DoubleCheck.provider(SmartyClientFactory.create(serviceModuleParam));

    // Comes from the InkModule. This is separate from networkServiceProvider, so the shared
    // SincerelyApiClient and the Ink billing service are different objects.
    this.inkNetworkServiceProvider = DoubleCheck.provider(ProvideNetworkClientFactory.create(inkModuleParam));

    // The DropInRequest is memoized, so every InkCheckoutFragment injected by this component
    // shares one request object.
    this.dropInRequestProvider = DoubleCheck.provider(DropInRequestFactory.create(appModuleParam));

    // Placed last because it reuses restAdapterBuilderProvider and requestInterceptorProvider,
    // both assigned above.
    this.inkApiServiceProvider =
        DoubleCheck.provider(
            ProvideApiServiceFactory.create(
                inkModuleParam, restAdapterBuilderProvider, requestInterceptorProvider));
  }

  /**
   * Like the other overloads below, this forwards to a private helper and ignores the instance the
   * helper returns.
   */
  @Override
  public void inject(CacheStore cacheStoreParam) {
    injectCacheStore(cacheStoreParam);
  }

  /**
   * Fills the client with the shared ApiService, Gson and AppPreferences. This matters if the
   * object came from networkServiceProvider, whose factory sees only the ServiceModule.
   */
  @Override
  public void inject(SincerelyApiClient apiClient) {
    injectSincerelyApiClient(apiClient);
  }

  @Override
  public void inject(GroupTypeSpinnerAdapter groupTypeSpinnerAdapterParam) {
    injectGroupTypeSpinnerAdapter(groupTypeSpinnerAdapterParam);
  }

  @Override
  public void inject(InjectedRelativeLayout injectedRelativeLayoutParam) {
    injectInjectedRelativeLayout(injectedRelativeLayoutParam);
  }

  @Override
  public void inject(InjectedConstraintLayout injectedConstraintLayoutParam) {
    injectInjectedConstraintLayout(injectedConstraintLayoutParam);
  }

  @Override
  public void inject(InjectedView injectedViewParam) {
    injectInjectedView(injectedViewParam);
  }

  @Override
  public void inject(InjectedEditText injectedEditTextParam) {
    injectInjectedEditText(injectedEditTextParam);
  }

  @Override
  public void inject(InjectedFrameLayout injectedFrameLayoutParam) {
    injectInjectedFrameLayout(injectedFrameLayoutParam);
  }

  @Override
  public void inject(InjectedLinearLayout injectedLinearLayoutParam) {
    injectInjectedLinearLayout(injectedLinearLayoutParam);
  }

  @Override
  public void inject(CircularFilterView circularFilterViewParam) {
    injectCircularFilterView(circularFilterViewParam);
  }

  @Override
  public void inject(HistorySupportOptionsDialogFragment historySupportOptionsDialogFragmentParam) {
    injectHistorySupportOptionsDialogFragment(historySupportOptionsDialogFragmentParam);
  }

  /**
   * Only the image loader and tracker are injected for this dialog; the bus and API client are
   * not.
   */
  @Override
  public void inject(SocialMediaDialogFragment SocialMediaDialogFragmentParam) {
    injectSocialMediaDialogFragment(SocialMediaDialogFragmentParam);
  }

  /**
   * The editor gets the API client, AppPreferences, tracker and bus, which covers network, config,
   * analytics and events.
   */
  @Override
  public void inject(CardEditorBase CardEditorBaseParam) {
    injectCardEditorBase(CardEditorBaseParam);
  }

  /**
   * Java picks the overload from the argument's declared type at compile time. A subclass passed
   * through a BaseActivity reference therefore gets only the five base fields.
   */
  @Override
  public void inject(BaseActivity baseActivityParam) {
    injectBaseActivity(baseActivityParam);
  }

  /**
   * Overloads resolve by the argument's static type. An InkCheckoutFragment held as a BaseFragment
   * reaches this method and misses the billing service and DropInRequest that its own overload
   * adds.
   */
  @Override
  public void inject(BaseFragment baseFragmentParam) {
    injectBaseFragment(baseFragmentParam);
  }

  /**
   * Paired with PastOrderDeeplinkHandler, which reuses the same LoaderFieldSetters.setApi call and
   * adds the Ink billing service.
   */
  @Override
  public void inject(OrderDeepLinkLoader orderDeepLinkLoaderParam) {
    injectOrderDeepLinkLoader(orderDeepLinkLoaderParam);
  }

  /**
   * This overload takes the cardslib.deeplink DeepLinkHandler; the nux package has a class with
   * the same simple name, handled separately below.
   */
  @Override
  public void inject(DeepLinkHandler deepLinkHandlerParam) {
    injectDeepLinkHandler(deepLinkHandlerParam);
  }

  @Override
  public void inject(PhotoPickerAdapter photoPickerAdapterParam) {
    injectPhotoPickerAdapter(photoPickerAdapterParam);
  }

  /**
   * Gives the tracker its Amplitude client, which is the only place in this file where
   * amplitudeClientProvider is read.
   */
  @Override
  public void inject(AnalyticsTracker AnalyticsTrackerParam) {
    injectAnalyticsTracker(AnalyticsTrackerParam);
  }

  /**
   * The view receives the full RelativeLayout set plus a second bus setter; see its helper.
   */
  @Override
  public void inject(PostCheckoutView PostCheckoutViewParam) {
    injectPostCheckoutView(PostCheckoutViewParam);
  }

  @Override
  public void inject(HistoryRecipientDialogFragment HistoryRecipientDialogFragmentParam) {
    injectHistoryRecipientDialogFragment(HistoryRecipientDialogFragmentParam);
  }

  @Override
  public void inject(SincerelyNavigationView sincerelyNavigationViewParam) {
    injectSincerelyNavigationView(sincerelyNavigationViewParam);
  }

  @Override
  public void inject(BaseContactAdapter baseContactAdapterParam) {
    injectBaseContactAdapter(baseContactAdapterParam);
  }

  @Override
  public void inject(PostalAutoCompleteTextView postalAutoCompleteTextViewParam) {
    injectPostalAutoCompleteTextView(postalAutoCompleteTextViewParam);
  }

  @Override
  public void inject(PlacesAutoCompleteTextView placesAutoCompleteTextViewParam) {
    injectPlacesAutoCompleteTextView(placesAutoCompleteTextViewParam);
  }

  @Override
  public void inject(BaseSyncTask BaseSyncTaskParam) {
    injectBaseSyncTask(BaseSyncTaskParam);
  }

  @Override
  public void inject(EventLinearLayout eventLinearLayoutParam) {
    injectEventLinearLayout(eventLinearLayoutParam);
  }

  @Override
  public void inject(GroupLinearLayout groupLinearLayoutParam) {
    injectGroupLinearLayout(groupLinearLayoutParam);
  }

  @Override
  public void inject(BaseContactsRecyclerViewLayout baseContactsRecyclerViewLayoutParam) {
    injectBaseContactsRecyclerViewLayout(baseContactsRecyclerViewLayoutParam);
  }

  /**
   * This adapter, QuestionAdapter and PushPermissionAdapter are nested in fragment classes, and
   * all three get the same AdapterInjector pair: image loader and bus.
   */
  @Override
  public void inject(OurAppsFragment.SincerelyAppsAdapter SincerelyAppsAdapterParam) {
    injectSincerelyAppsAdapter(SincerelyAppsAdapterParam);
  }

  @Override
  public void inject(ContactUsFragment.QuestionAdapter QuestionAdapterParam) {
    injectQuestionAdapter(QuestionAdapterParam);
  }

  @Override
  public void inject(NotificationsFragment.PushPermissionAdapter PushPermissionAdapterParam) {
    injectPushPermissionAdapter(PushPermissionAdapterParam);
  }

  /**
   * The payment manager gets the bus, the shared API client and AppPreferences, but no billing
   * service or DropInRequest; those go only to InkCheckoutFragment.
   */
  @Override
  public void inject(PaymentManager paymentManagerParam) {
    injectPaymentManager(paymentManagerParam);
  }

  /**
   * The fully qualified nux DeepLinkHandler keeps this overload distinct from the
   * cardslib.deeplink one above; it receives the API client and AppPreferences rather than the
   * bus.
   */
  @Override
  public void inject(com.pelvobex.cardslib.screens.nux.DeepLinkHandler DeepLinkHandlerParam) {
    injectNuxDeepLinkHandler(DeepLinkHandlerParam);
  }

  @Override
  public void inject(MyCardsAdapter myCardsAdapterParam) {
    injectMyCardsAdapter(myCardsAdapterParam);
  }

  @Override
  public void inject(ProductAdapter productAdapterParam) {
    injectProductAdapter(productAdapterParam);
  }

  @Override
  public void inject(SessionLauncher sessionLauncherParam) {
    injectSessionLauncher(sessionLauncherParam);
  }

  @Override
  public void inject(ContentProviderLoginHelper contentProviderLoginHelperParam) {
    injectContentProviderLoginHelper(contentProviderLoginHelperParam);
  }

  /**
   * The helper is named injectFaceDetector but takes a FaceHelper and sets only its image loader.
   */
  @Override
  public void inject(FaceHelper faceDetectorParam) {
    injectFaceDetector(faceDetectorParam);
  }

  @Override
  public void inject(FilterPickerBottomFragment filterPickerFragmentParam) {
    injectFilterPickerFragment(filterPickerFragmentParam);
  }

  @Override
  public void inject(UkBitmapExporter ukBitmapExporterParam) {
    injectUkBitmapExporter(ukBitmapExporterParam);
  }

  @Override
  public void inject(CardViewController cardViewControllerParam) {
    injectCardViewController(cardViewControllerParam);
  }

  /**
   * The helper's name mentions a timeline seek bar, but it takes a PhotoLocationList and sets only
   * the bus.
   */
  @Override
  public void inject(PhotoLocationList timelineSeekBarParam) {
    injectPhotoLocationListTimelineSeekBar(timelineSeekBarParam);
  }

  @Override
  public void inject(UkRemovePhotoView removePhotoViewParam) {
    injectUkRemovePhotoView(removePhotoViewParam);
  }

  @Override
  public void inject(UkTouchView ukTouchViewParam) {
    injectUkTouchView(ukTouchViewParam);
  }

  @Override
  public void inject(PremiumInfoDialog premiumInfoDialogParam) {
    injectPremiumInfoDialog(premiumInfoDialogParam);
  }

  @Override
  public void inject(AnalyticsManager analyticsManagerParam) {
    injectAnalyticsManager(analyticsManagerParam);
  }

  @Override
  public void inject(CheckoutFlow CheckoutFlowParam) {
    injectCheckoutFlow(CheckoutFlowParam);
  }

  /**
   * The parameter is named imageUtilsParam, but the type is CardModelUpdater, which receives only
   * AppPreferences.
   */
  @Override
  public void inject(CardModelUpdater imageUtilsParam) {
    injectCardModelUpdater(imageUtilsParam);
  }

  @Override
  public void inject(ProductSearchDialog productSearchDialogParam) {
    injectProductSearchDialog(productSearchDialogParam);
  }

  @Override
  public void inject(SavedCardsAdapter savedCardsAdapterParam) {
    injectSavedCardsAdapter(savedCardsAdapterParam);
  }

  /**
   * The parameter and helper speak of view snapshots, but the type is AppUpdateHelper, which
   * receives only the API client.
   */
  @Override
  public void inject(AppUpdateHelper viewSnapshotsParam) {
    injectViewSnapshots(viewSnapshotsParam);
  }

  /**
   * The gifts ProductListAdapter is fully qualified to keep it apart from other product adapters
   * imported here.
   */
  @Override
  public void inject(com.pelvobex.cardslib.screens.gifts.adatpers.ProductListAdapter ProductListAdapterParam) {
    injectProductListAdapter(ProductListAdapterParam);
  }

  @Override
  public void inject(GiftSection GiftSectionParam) {
    injectGiftSection(GiftSectionParam);
  }

  @Override
  public void inject(SignatureAdapter SignatureAdapterParam) {
    injectSignatureAdapter(SignatureAdapterParam);
  }

  @Override
  public void inject(LiveBannerAdapter LiveBannerAdapterParam) {
    injectLiveBannerAdapter(LiveBannerAdapterParam);
  }

  @Override
  public void inject(GiftCartManager GiftCartManagerParam) {
    injectGiftCartManager(GiftCartManagerParam);
  }

  @Override
  public void inject(FilterAdapter FilterAdapterParam) {
    injectFilterAdapter(FilterAdapterParam);
  }

  /**
   * This is the Ink checkout PremiumInfoDialog, a separate type from the cardslib
   * PremiumInfoDialog above. It gets the bus and AppPreferences, while the cardslib one gets only
   * the bus.
   */
  @Override
  public void inject(com.pelvobex.android.ink.screens.checkout.PremiumInfoDialog premiumInfoDialogParam) {
    injectInkPremiumInfoDialog(premiumInfoDialogParam);
  }

  @Override
  public void inject(CategoryAdapter CategoryAdapterParam) {
    injectCategoryAdapter(CategoryAdapterParam);
  }

  @Override
  public void inject(InkCardShelfAdapter InkCardShelfAdapterParam) {
    injectInkCardShelfAdapter(InkCardShelfAdapterParam);
  }

  @Override
  public void inject(ProductLoader productLoaderParam) {
    injectProductLoader(productLoaderParam);
  }

  @Override
  public void inject(PastOrderDeeplinkHandler PastOrderDeeplinkHandlerParam) {
    injectPastOrderDeeplinkHandler(PastOrderDeeplinkHandlerParam);
  }

  /**
   * The Ink categories fragment gets the same five fragment fields as BaseFragment; it has no
   * Ink-specific additions.
   */
  @Override
  public void inject(InkCardCategoriesFragment InkCardCategoriesFragmentParam) {
    injectInkCardCategoriesFragment(InkCardCategoriesFragmentParam);
  }

  @Override
  public void inject(InkNotificationViewInfoMenuDialogFragment InkNotificationViewInfoMenuDialogFragmentParam) {
    // This component injects nothing for this particular type
  }

  /**
   * Calling this overload, and not the BaseFragment one, is what gives the checkout fragment its
   * billing service and DropInRequest.
   */
  @Override
  public void inject(InkCheckoutFragment InkCheckoutFragmentParam) {
    injectInkCheckoutFragment(InkCheckoutFragmentParam);
  }

  /**
   * Sets both the shared API fields and the Ink-specific ones; see its helper for the full list.
   */
  @Override
  public void inject(InkBillingNetworkService InkBillingNetworkServiceParam) {
    injectInkBillingNetworkService(InkBillingNetworkServiceParam);
  }

  @Override
  public void inject(ImageUtils imageUtilsParam) {
    // This component injects nothing for this particular type
  }

  /**
   * The cache store receives only the bus. The first call to busProvider.get() here, or anywhere
   * else, creates the one Bus all targets share.
   */
  private CacheStore injectCacheStore(CacheStore instance) {
    CacheInjector.inject(instance, busProvider.get());
    return instance;
  }

  /**
   * The three setters are independent, so their order does not matter. Each get() returns the
   * component-wide instance, and the ApiService in turn comes from the shared rest adapter
   * builder.
   */
  private SincerelyApiClient injectSincerelyApiClient(SincerelyApiClient instance) {
    ApiInjector.setApiService(instance, apiServiceProvider.get());
    ApiInjector.setGson(instance, gsonProvider.get());
    ApiInjector.setAppConfig(instance, cardsAppProvider.get());
    return instance;
  }

  /**
   * AdapterInjector is reused by several adapter types below; each gets the image loader and then
   * the bus.
   */
  private GroupTypeSpinnerAdapter injectGroupTypeSpinnerAdapter(GroupTypeSpinnerAdapter instance) {
    AdapterInjector.injectGlider(instance, sharedPreferencesProvider.get());
    AdapterInjector.injectBus(instance, busProvider.get());
    return instance;
  }

  /**
   * The five layout setters appear in the same order in the other injected layout helpers: image
   * loader, bus, API client, AppPreferences, tracker.
   */
  private InjectedRelativeLayout injectInjectedRelativeLayout(InjectedRelativeLayout instance) {
    RelativeLayoutInjector.setComponent(instance, sharedPreferencesProvider.get());
    RelativeLayoutInjector.setBus(instance, busProvider.get());
    RelativeLayoutInjector.setNetworkService(instance, networkServiceProvider.get());
    RelativeLayoutInjector.setApplication(instance, cardsAppProvider.get());
    RelativeLayoutInjector.setDispatcher(instance, dataManagerProvider.get());
    return instance;
  }

  private InjectedConstraintLayout injectInjectedConstraintLayout(
      InjectedConstraintLayout instance) {
    ConstraintLayoutInjector.setComponent(instance, sharedPreferencesProvider.get());
    ConstraintLayoutInjector.setBus(instance, busProvider.get());
    ConstraintLayoutInjector.setNetworkService(instance, networkServiceProvider.get());
    ConstraintLayoutInjector.setApplication(instance, cardsAppProvider.get());
    ConstraintLayoutInjector.setDispatcher(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * A plain InjectedView gets only the image loader and bus, while the layout variants also get
   * the API client, AppPreferences and tracker.
   */
  private InjectedView injectInjectedView(InjectedView instance) {
    ViewInjector.setComponent(instance, sharedPreferencesProvider.get());
    ViewInjector.setBus(instance, busProvider.get());
    return instance;
  }

  /**
   * Edit texts get a middle set: image loader, bus and AppPreferences, but no API client or
   * tracker.
   */
  private InjectedEditText injectInjectedEditText(InjectedEditText instance) {
    EditTextInjector.setComponent(instance, sharedPreferencesProvider.get());
    EditTextInjector.setBus(instance, busProvider.get());
    EditTextInjector.setApplication(instance, cardsAppProvider.get());
    return instance;
  }

  /**
   * Same five objects as the other layouts, but AppPreferences is set before the API client here;
   * since all are memoized the order has no effect on which instances arrive.
   */
  private InjectedFrameLayout injectInjectedFrameLayout(InjectedFrameLayout instance) {
    FrameLayoutInjector.setComponent(instance, sharedPreferencesProvider.get());
    FrameLayoutInjector.setBus(instance, busProvider.get());
    FrameLayoutInjector.setApplication(instance, cardsAppProvider.get());
    FrameLayoutInjector.setNetworkService(instance, networkServiceProvider.get());
    FrameLayoutInjector.setDispatcher(instance, dataManagerProvider.get());
    return instance;
  }

  private InjectedLinearLayout injectInjectedLinearLayout(InjectedLinearLayout instance) {
    LinearLayoutInjector.setComponent(instance, sharedPreferencesProvider.get());
    LinearLayoutInjector.setBus(instance, busProvider.get());
    LinearLayoutInjector.setNetworkService(instance, networkServiceProvider.get());
    LinearLayoutInjector.setApplication(instance, cardsAppProvider.get());
    LinearLayoutInjector.setDispatcher(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * injectPicasso receives the bus, not an image loader, because busProvider is what is read here;
   * the image loader arrives through injectComponent.
   */
  private CircularFilterView injectCircularFilterView(CircularFilterView instance) {
    CircularFilterInjector.injectComponent(instance, sharedPreferencesProvider.get());
    CircularFilterInjector.injectPicasso(instance, busProvider.get());
    return instance;
  }

  /**
   * This dialog gets the bus, AppPreferences, API client and tracker, more than the other
   * order-history dialogs, which get only the tracker or the image loader and tracker.
   */
  private HistorySupportOptionsDialogFragment injectHistorySupportOptionsDialogFragment(
      HistorySupportOptionsDialogFragment instance) {
    HistorySupportOptionsDialogFragmentInjector.injectBus(instance, busProvider.get());
    HistorySupportOptionsDialogFragmentInjector.injectSettings(instance, cardsAppProvider.get());
    HistorySupportOptionsDialogFragmentInjector.injectApi(instance, networkServiceProvider.get());
    HistorySupportOptionsDialogFragmentInjector.injectTracker(instance, dataManagerProvider.get());
    return instance;
  }

  private SocialMediaDialogFragment injectSocialMediaDialogFragment(
      SocialMediaDialogFragment instance) {
    SocialMediaDialogFragmentInjector.injectImageLoader(instance, sharedPreferencesProvider.get());
    SocialMediaDialogFragmentInjector.injectTracker(instance, dataManagerProvider.get());
    return instance;
  }

  private CardEditorBase injectCardEditorBase(CardEditorBase instance) {
    CardEditorInjector.setCardApi(instance, networkServiceProvider.get());
    CardEditorInjector.setAppConfig(instance, cardsAppProvider.get());
    CardEditorInjector.setAnalytics(instance, dataManagerProvider.get());
    CardEditorInjector.setBus(instance, busProvider.get());
    return instance;
  }

  /**
   * setComponent receives the GlideImageLoader and setSessionStore receives AppPreferences; the
   * setter names do not match the types the providers yield.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivityInjector.setComponent(instance, sharedPreferencesProvider.get());
    BaseActivityInjector.setApi(instance, networkServiceProvider.get());
    BaseActivityInjector.setSessionStore(instance, cardsAppProvider.get());
    BaseActivityInjector.setEventBus(instance, busProvider.get());
    BaseActivityInjector.setAnalytics(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * injectMarketingHandler receives the AnalyticsTracker. The same five calls are repeated in
   * injectInkCardCategoriesFragment and injectInkCheckoutFragment.
   */
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    FragmentInjector.injectBus(instance, busProvider.get());
    FragmentInjector.injectGlider(instance, sharedPreferencesProvider.get());
    FragmentInjector.injectApiClient(instance, networkServiceProvider.get());
    FragmentInjector.injectSession(instance, cardsAppProvider.get());
    FragmentInjector.injectMarketingHandler(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * Only the API client is set, so the loader has no bus or AppPreferences from this component.
   */
  private OrderDeepLinkLoader injectOrderDeepLinkLoader(OrderDeepLinkLoader instance) {
    LoaderFieldSetters.setApi(instance, networkServiceProvider.get());
    return instance;
  }

  private DeepLinkHandler injectDeepLinkHandler(DeepLinkHandler instance) {
    DeepLinkFieldSetters.setApi(instance, networkServiceProvider.get());
    DeepLinkFieldSetters.setEventBus(instance, busProvider.get());
    return instance;
  }

  /**
   * RecyclerAdapterInjector adds the tracker as marketing handler on top of image loader and bus.
   * CategoryAdapter and InkCardShelfAdapter use the same three calls.
   */
  private PhotoPickerAdapter injectPhotoPickerAdapter(PhotoPickerAdapter instance) {
    RecyclerAdapterInjector.injectGlider(instance, sharedPreferencesProvider.get());
    RecyclerAdapterInjector.injectBus(instance, busProvider.get());
    RecyclerAdapterInjector.injectMarketingHandler(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * This is the only path by which the tracker gets its Amplitude client and AppPreferences. The
   * tracker itself comes from dataManagerProvider, so injecting that instance here completes it.
   */
  private AnalyticsTracker injectAnalyticsTracker(AnalyticsTracker instance) {
    ComponentFieldSetter.setAmplitude(instance, amplitudeClientProvider.get());
    ComponentFieldSetter.setAppState(instance, cardsAppProvider.get());
    return instance;
  }

  /**
   * The first five calls match injectInjectedRelativeLayout. The extra
   * PostCheckoutViewBusAccess.setBus passes the same memoized Bus a second time through a separate
   * setter.
   */
  private PostCheckoutView injectPostCheckoutView(PostCheckoutView instance) {
    RelativeLayoutInjector.setComponent(instance, sharedPreferencesProvider.get());
    RelativeLayoutInjector.setBus(instance, busProvider.get());
    RelativeLayoutInjector.setNetworkService(instance, networkServiceProvider.get());
    RelativeLayoutInjector.setApplication(instance, cardsAppProvider.get());
    RelativeLayoutInjector.setDispatcher(instance, dataManagerProvider.get());
    PostCheckoutViewBusAccess.setBus(instance, busProvider.get());
    return instance;
  }

  private HistoryRecipientDialogFragment injectHistoryRecipientDialogFragment(
      HistoryRecipientDialogFragment instance) {
    HistoryRecipientDialogFragmentInjector.injectTracker(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * The navigation view gets AppPreferences as its listener argument and the tracker as its
   * delegate argument; the setter names do not match the types.
   */
  private SincerelyNavigationView injectSincerelyNavigationView(SincerelyNavigationView instance) {
    NavigationViewBinder.setNavigationListener(instance, cardsAppProvider.get());
    NavigationViewBinder.setNavigationDelegate(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * Both calls use ContactAdapterInjector.inject; Java picks each overload from the static
   * argument type, GlideImageLoader and then Bus.
   */
  private BaseContactAdapter injectBaseContactAdapter(BaseContactAdapter instance) {
    ContactAdapterInjector.inject(instance, sharedPreferencesProvider.get());
    ContactAdapterInjector.inject(instance, busProvider.get());
    return instance;
  }

  /**
   * The postal field gets the API client and Places client, but no session token or SmartyStreets
   * client, unlike the places field below.
   */
  private PostalAutoCompleteTextView injectPostalAutoCompleteTextView(
      PostalAutoCompleteTextView instance) {
    PostalAutoCompleteTextViewInjector.injectNetworkClient(instance, networkServiceProvider.get());
    PostalAutoCompleteTextViewInjector.injectPlacesClient(instance, placesClientProvider.get());
    return instance;
  }

  /**
   * All PlacesAutoCompleteTextView instances from this component share one
   * AutocompleteSessionToken, because sessionTokenProvider is memoized.
   */
  private PlacesAutoCompleteTextView injectPlacesAutoCompleteTextView(
      PlacesAutoCompleteTextView instance) {
    PlacesAutoCompleteTextViewInjector.injectNetworkClient(instance, networkServiceProvider.get());
    PlacesAutoCompleteTextViewInjector.injectPlacesClient(instance, placesClientProvider.get());
    PlacesAutoCompleteTextViewInjector.injectSessionToken(instance, sessionTokenProvider.get());
    PlacesAutoCompleteTextViewInjector.injectSmartyClient(instance, smartyStreetsClientProvider.get());
    return instance;
  }

  /**
   * The sync task receives only the API client, through NetworkInjector.
   */
  private BaseSyncTask injectBaseSyncTask(BaseSyncTask instance) {
    NetworkInjector.inject(instance, networkServiceProvider.get());
    return instance;
  }

  private EventLinearLayout injectEventLinearLayout(EventLinearLayout instance) {
    EventLinearLayoutInjector.injectImageLoader(instance, sharedPreferencesProvider.get());
    return instance;
  }

  private GroupLinearLayout injectGroupLinearLayout(GroupLinearLayout instance) {
    GroupLinearLayoutInjector.injectImageLoader(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The contacts layout gets AppPreferences and the bus, but no image loader or API client.
   */
  private BaseContactsRecyclerViewLayout injectBaseContactsRecyclerViewLayout(
      BaseContactsRecyclerViewLayout instance) {
    ContactsLayoutInjector.injectSettings(instance, cardsAppProvider.get());
    ContactsLayoutInjector.injectEventBus(instance, busProvider.get());
    return instance;
  }

  private OurAppsFragment.SincerelyAppsAdapter injectSincerelyAppsAdapter(OurAppsFragment.SincerelyAppsAdapter instance) {
    AdapterInjector.injectGlider(instance, sharedPreferencesProvider.get());
    AdapterInjector.injectBus(instance, busProvider.get());
    return instance;
  }

  private ContactUsFragment.QuestionAdapter injectQuestionAdapter(ContactUsFragment.QuestionAdapter instance) {
    AdapterInjector.injectGlider(instance, sharedPreferencesProvider.get());
    AdapterInjector.injectBus(instance, busProvider.get());
    return instance;
  }

  private NotificationsFragment.PushPermissionAdapter injectPushPermissionAdapter(NotificationsFragment.PushPermissionAdapter instance) {
    AdapterInjector.injectGlider(instance, sharedPreferencesProvider.get());
    AdapterInjector.injectBus(instance, busProvider.get());
    return instance;
  }

  /**
   * Sets the bus, the shared API client and AppPreferences, in that order.
   */
  private PaymentManager injectPaymentManager(PaymentManager instance) {
    PaymentManagerInjector.setEventBus(instance, busProvider.get());
    PaymentManagerInjector.setApi(instance, networkServiceProvider.get());
    PaymentManagerInjector.setAppConfig(instance, cardsAppProvider.get());
    return instance;
  }

  private com.pelvobex.cardslib.screens.nux.DeepLinkHandler injectNuxDeepLinkHandler(
      com.pelvobex.cardslib.screens.nux.DeepLinkHandler instance) {
    NuxFieldSetter.injectApi(instance, networkServiceProvider.get());
    NuxFieldSetter.injectAppPreferences(instance, cardsAppProvider.get());
    return instance;
  }

  /**
   * ProductAdapter and SavedCardsAdapter below use these same two MyCardsAdapterInjector calls.
   */
  private MyCardsAdapter injectMyCardsAdapter(MyCardsAdapter instance) {
    MyCardsAdapterInjector.injectBus(instance, busProvider.get());
    MyCardsAdapterInjector.injectImageLoader(instance, sharedPreferencesProvider.get());
    return instance;
  }

  private ProductAdapter injectProductAdapter(ProductAdapter instance) {
    MyCardsAdapterInjector.injectBus(instance, busProvider.get());
    MyCardsAdapterInjector.injectImageLoader(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The session launcher reads four providers: bus, API client, AppPreferences and image loader.
   * Its first use triggers their creation if nothing has created them yet.
   */
  private SessionLauncher injectSessionLauncher(SessionLauncher instance) {
    SessionLauncherInjector.injectBus(instance, busProvider.get());
    SessionLauncherInjector.injectApi(instance, networkServiceProvider.get());
    SessionLauncherInjector.injectPrefs(instance, cardsAppProvider.get());
    SessionLauncherInjector.injectImageLoader(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The login helper gets the API client as account service, AppPreferences as user session, plus
   * the bus and tracker.
   */
  private ContentProviderLoginHelper injectContentProviderLoginHelper(
      ContentProviderLoginHelper instance) {
    ContentProviderLoginInjector.injectAccountService(instance, networkServiceProvider.get());
    ContentProviderLoginInjector.injectUserSession(instance, cardsAppProvider.get());
    ContentProviderLoginInjector.injectBus(instance, busProvider.get());
    ContentProviderLoginInjector.injectAnalytics(instance, dataManagerProvider.get());
    return instance;
  }

  private FaceHelper injectFaceDetector(FaceHelper instance) {
    FaceHelperInjector.injectImageLoader(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The filter picker gets all five common objects: bus, image loader, API client, AppPreferences
   * and tracker.
   */
  private FilterPickerBottomFragment injectFilterPickerFragment(FilterPickerBottomFragment instance) {
    FilterPickerInjector.injectEventBus(instance, busProvider.get());
    FilterPickerInjector.injectComponent(instance, sharedPreferencesProvider.get());
    FilterPickerInjector.injectNetworkClient(instance, networkServiceProvider.get());
    FilterPickerInjector.injectApplication(instance, cardsAppProvider.get());
    FilterPickerInjector.injectTracker(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * The exporter gets the bus and the image loader, the latter through setComponent.
   */
  private UkBitmapExporter injectUkBitmapExporter(UkBitmapExporter instance) {
    UkExporterInjector.setBus(instance, busProvider.get());
    UkExporterInjector.setComponent(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The card view controller, photo location list, remove-photo view and Ink premium dialog each
   * get a bus from here; all receive the same Bus instance.
   */
  private CardViewController injectCardViewController(CardViewController instance) {
    CardViewControllerInjector.injectBus(instance, busProvider.get());
    return instance;
  }

  private PhotoLocationList injectPhotoLocationListTimelineSeekBar(
      PhotoLocationList instance) {
    PhotoLocationListInjector.injectBus(instance, busProvider.get());
    return instance;
  }

  private UkRemovePhotoView injectUkRemovePhotoView(UkRemovePhotoView instance) {
    RemovePhotoViewInjector.injectBus(instance, busProvider.get());
    return instance;
  }

  /**
   * injectDaggerComponent receives the GlideImageLoader, not this component.
   */
  private UkTouchView injectUkTouchView(UkTouchView instance) {
    TouchViewInjector.injectDaggerComponent(instance, sharedPreferencesProvider.get());
    TouchViewInjector.injectBus(instance, busProvider.get());
    return instance;
  }

  private PremiumInfoDialog injectPremiumInfoDialog(PremiumInfoDialog instance) {
    PremiumInfoDialogInjector.setBus(instance, busProvider.get());
    return instance;
  }

  /**
   * The analytics manager wraps the same AnalyticsTracker that every other tracker setter
   * receives.
   */
  private AnalyticsManager injectAnalyticsManager(AnalyticsManager instance) {
    AnalyticsManagerInjector.injectTracker(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * injectCartApi is given the shared SincerelyApiClient, not the Ink billing service.
   */
  private CheckoutFlow injectCheckoutFlow(CheckoutFlow instance) {
    CheckoutInjector.injectBus(instance, busProvider.get());
    CheckoutInjector.injectApp(instance, cardsAppProvider.get());
    CheckoutInjector.injectCartApi(instance, networkServiceProvider.get());
    return instance;
  }

  /**
   * CardModelAccessor sets the preferences on a CardModelUpdater; this is the updater's only
   * injected field.
   */
  private CardModelUpdater injectCardModelUpdater(CardModelUpdater instance) {
    CardModelAccessor.setPreferences(instance, cardsAppProvider.get());
    return instance;
  }

  /**
   * The search dialog gets the API client and bus.
   */
  private ProductSearchDialog injectProductSearchDialog(ProductSearchDialog instance) {
    ProductSearchInjector.setApi(instance, networkServiceProvider.get());
    ProductSearchInjector.setBus(instance, busProvider.get());
    return instance;
  }

  private SavedCardsAdapter injectSavedCardsAdapter(SavedCardsAdapter instance) {
    MyCardsAdapterInjector.injectBus(instance, busProvider.get());
    MyCardsAdapterInjector.injectImageLoader(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The update helper receives only the API client, through setApiService.
   */
  private AppUpdateHelper injectViewSnapshots(AppUpdateHelper instance) {
    UpdateHelperFieldSetter.setApiService(instance, networkServiceProvider.get());
    return instance;
  }

  /**
   * injectService receives the GlideImageLoader from sharedPreferencesProvider.
   */
  private com.pelvobex.cardslib.screens.gifts.adatpers.ProductListAdapter injectProductListAdapter(
      com.pelvobex.cardslib.screens.gifts.adatpers.ProductListAdapter instance) {
    GiftAdapterInjector.injectService(instance, sharedPreferencesProvider.get());
    GiftAdapterInjector.injectEventBus(instance, busProvider.get());
    return instance;
  }

  private GiftSection injectGiftSection(GiftSection instance) {
    ItemAdapterInjector.injectEventBus(instance, busProvider.get());
    return instance;
  }

  private SignatureAdapter injectSignatureAdapter(SignatureAdapter instance) {
    SignatureAdapterInjector.injectSelectedStore(instance, cardsAppProvider.get());
    return instance;
  }

  /**
   * The banner adapter gets the same Gson instance that builds AppPreferences and the converter.
   */
  private LiveBannerAdapter injectLiveBannerAdapter(LiveBannerAdapter instance) {
    GsonInjector.injectGson(instance, gsonProvider.get());
    return instance;
  }

  /**
   * The cart manager receives the shared API client as its gift service, plus the bus.
   */
  private GiftCartManager injectGiftCartManager(GiftCartManager instance) {
    GiftCartManagerInjector.injectGiftService(instance, networkServiceProvider.get());
    GiftCartManagerInjector.injectEventBus(instance, busProvider.get());
    return instance;
  }

  /**
   * The image loader reaches this adapter twice, through AdapterInjector.injectGlider and
   * FilterAdapterInjector.injectComponent; both receive the same memoized instance.
   */
  private FilterAdapter injectFilterAdapter(FilterAdapter instance) {
    AdapterInjector.injectGlider(instance, sharedPreferencesProvider.get());
    AdapterInjector.injectBus(instance, busProvider.get());
    FilterAdapterInjector.injectComponent(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * Unlike the cardslib PremiumInfoDialog, which gets only the bus, this Ink dialog also gets
   * AppPreferences through PremiumInfoDialogBinder.
   */
  private com.pelvobex.android.ink.screens.checkout.PremiumInfoDialog injectInkPremiumInfoDialog(
      com.pelvobex.android.ink.screens.checkout.PremiumInfoDialog instance) {
    PremiumInfoDialogBinder.setBus(instance, busProvider.get());
    PremiumInfoDialogBinder.setAppConfig(instance, cardsAppProvider.get());
    return instance;
  }

  private CategoryAdapter injectCategoryAdapter(CategoryAdapter instance) {
    RecyclerAdapterInjector.injectGlider(instance, sharedPreferencesProvider.get());
    RecyclerAdapterInjector.injectBus(instance, busProvider.get());
    RecyclerAdapterInjector.injectMarketingHandler(instance, dataManagerProvider.get());
    return instance;
  }

  private InkCardShelfAdapter injectInkCardShelfAdapter(InkCardShelfAdapter instance) {
    RecyclerAdapterInjector.injectGlider(instance, sharedPreferencesProvider.get());
    RecyclerAdapterInjector.injectBus(instance, busProvider.get());
    RecyclerAdapterInjector.injectMarketingHandler(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * The product loader gets the image loader through injectAppComponent, plus the API client and
   * AppPreferences.
   */
  private ProductLoader injectProductLoader(ProductLoader instance) {
    ProductLoaderInjector.injectAppComponent(instance, sharedPreferencesProvider.get());
    ProductLoaderInjector.injectApi(instance, networkServiceProvider.get());
    ProductLoaderInjector.injectSession(instance, cardsAppProvider.get());
    return instance;
  }

  /**
   * The loader-level API setter runs first, then DeeplinkInjector adds the Ink billing service.
   * The handler ends up with both the shared client and the InkBillingNetworkService.
   */
  private PastOrderDeeplinkHandler injectPastOrderDeeplinkHandler(PastOrderDeeplinkHandler instance) {
    LoaderFieldSetters.setApi(instance, networkServiceProvider.get());
    DeeplinkInjector.inject(instance, inkNetworkServiceProvider.get());
    return instance;
  }

  private InkCardCategoriesFragment injectInkCardCategoriesFragment(
      InkCardCategoriesFragment instance) {
    FragmentInjector.injectBus(instance, busProvider.get());
    FragmentInjector.injectGlider(instance, sharedPreferencesProvider.get());
    FragmentInjector.injectApiClient(instance, networkServiceProvider.get());
    FragmentInjector.injectSession(instance, cardsAppProvider.get());
    FragmentInjector.injectMarketingHandler(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * The first five calls give the base fragment fields. The last two add the Ink billing service
   * and the memoized DropInRequest, so every checkout fragment from this component shares one
   * request.
   */
  private InkCheckoutFragment injectInkCheckoutFragment(InkCheckoutFragment instance) {
    FragmentInjector.injectBus(instance, busProvider.get());
    FragmentInjector.injectGlider(instance, sharedPreferencesProvider.get());
    FragmentInjector.injectApiClient(instance, networkServiceProvider.get());
    FragmentInjector.injectSession(instance, cardsAppProvider.get());
    FragmentInjector.injectMarketingHandler(instance, dataManagerProvider.get());
    CheckoutFragmentBinder.setNetworkService(instance, inkNetworkServiceProvider.get());
    CheckoutFragmentBinder.setDropInRequest(instance, dropInRequestProvider.get());
    return instance;
  }

  /**
   * The first three calls match injectSincerelyApiClient. InkNetworkInjector then adds the Ink API
   * service and sets AppPreferences a second time with the same instance. The AnalyticsTracker
   * arrives through injectDealsApi.
   */
  private InkBillingNetworkService injectInkBillingNetworkService(
      InkBillingNetworkService instance) {
    ApiInjector.setApiService(instance, apiServiceProvider.get());
    ApiInjector.setGson(instance, gsonProvider.get());
    ApiInjector.setAppConfig(instance, cardsAppProvider.get());
    InkNetworkInjector.injectApiService(instance, inkApiServiceProvider.get());
    InkNetworkInjector.injectAppConfig(instance, cardsAppProvider.get());
    InkNetworkInjector.injectDealsApi(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * Collects the modules before construction. Only the InkModule can be set from outside; the
   * other two modules always receive default instances.
   */
  public static final class Builder {
    private InkModule inkModule;

    private AppModule appModule;

    private ServiceModule serviceModule;

    private Builder() {
    }

    /**
     * Preconditions.checkBuilderRequirement throws IllegalStateException when setInkModule was
     * never called. appModule and serviceModule have no setters, so these null checks always
     * create new defaults before the component is constructed.
     */
    public InkComponent build() {
      Preconditions.checkBuilderRequirement(inkModule, InkModule.class);
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      return new DaggerInkComponent(inkModule, appModule, serviceModule);
    }

    /**
     * checkNotNull throws NullPointerException on a null module, so a null InkModule fails here
     * and not later in build. Calling this again replaces the earlier module.
     */
    public Builder setInkModule(InkModule inkModule) {
      this.inkModule = Preconditions.checkNotNull(inkModule);
      return this;
    }
  }
}
