/*
 * Implements CoreComponent by turning the factories of CoreModule, PrimerModule and DatabaseModule
 * into providers and handing those providers to members injectors. Everything is wired once, in
 * the constructor, through initialize; after that the inject methods only delegate, and the
 * getters only call get(). Nearly every provider is wrapped in DoubleCheck.provider, so within one
 * component each managed type is built on first request and the same instance is returned
 * afterwards. Callers must go through Builder, set all three modules, then call build().
 */
package com.peltavio.internal.dagger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import com.peltavio.activity.DaggerHolder;
import com.peltavio.activity.LaunchDaggerHolder;
import com.peltavio.activity.LaunchDaggerHolderInjector;
import com.peltavio.activity.PrimerExperienceInjector;
import com.peltavio.internal.DaggerHolderInjector;
import com.peltavio.internal.LaunchTask;
import com.peltavio.internal.PrimerActivityLifecycleHandler;
import com.peltavio.internal.PrimerGlobalHelper;
import com.peltavio.internal.PrimerGlobalHelperInjector;
import com.peltavio.internal.dagger.modules.CoreModule;
import com.peltavio.internal.dagger.modules.CoreModule_ProvideApplicationFactory;
import com.peltavio.internal.dagger.modules.CoreModule_ProvideContextFactory;
import com.peltavio.internal.dagger.modules.CoreModule_ProvideLifecycleHandlerFactory;
import com.peltavio.internal.dagger.modules.CoreModule_ProvideOkHttpClientBuilderFactory;
import com.peltavio.internal.dagger.modules.DatabaseModule;
import com.peltavio.internal.dagger.modules.DatabaseModule_ProvidesDatabaseManagerFactory;
import com.peltavio.internal.dagger.modules.DatabaseModule_ProvidesNetworkDataManagerFactory;
import com.peltavio.internal.dagger.modules.PrimerModule;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvideAttributionManagerFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvideCoreTrackingParametersFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvideDeviceInfoFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvideDynamicVariableManagerFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvideEndpointClientFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvideEventManagerFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvideFlowManagerFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvidePhoneManagerFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvidePurchaseManagerFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvideSendenFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvideSessionManagerFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvideSharedPrefsFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvideUserManagerFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvideValidationManagerFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvidesFacebookManagerFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvidesPrimerAssetManagerFactory;
import com.peltavio.internal.dagger.modules.PrimerModule_ProvidesTokenFactory;
import com.peltavio.internal.database.DatabaseManager;
import com.peltavio.internal.database.RemoteDataManager;
import com.peltavio.internal.senden.EventSender;
import com.peltavio.internal.events.model.BaseEvent;
import com.peltavio.internal.events.model.BaseEventInjector;
import com.peltavio.internal.manager.AttributionManager;
import com.peltavio.internal.manager.DynamicVariableManager;
import com.peltavio.internal.manager.EventsManager;
import com.peltavio.internal.manager.ExperienceManager;
import com.peltavio.internal.manager.ExperienceManagerInjector;
import com.peltavio.internal.manager.FacebookManager;
import com.peltavio.internal.manager.FlowManager;
import com.peltavio.internal.manager.PhoneManager;
import com.peltavio.internal.manager.PrimerAssetManager;
import com.peltavio.internal.manager.PurchaseManager;
import com.peltavio.internal.manager.SessionManager;
import com.peltavio.internal.manager.UserManager;
import com.peltavio.internal.manager.ValidationManager;
import com.peltavio.internal.model.DeviceInfo;
import com.peltavio.internal.network.EndpointClient;
import com.peltavio.internal.screen.controller.ScreenController;
import com.peltavio.internal.screen.controller.ScreenControllerInjector;
import com.peltavio.internal.sync.SyncTask;
import com.peltavio.internal.sync.SyncTaskInjector;
import com.peltavio.internal.view.input.phone.PrimerPhonePinInput;
import com.peltavio.internal.view.input.phone.PrimerPhonePinInputInjector;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

import org.json.JSONObject;

public final class DaggerCoreComponent implements CoreComponent {
  /**
   * String produced by PrimerModule; the cached value is shared by the experience holder, launch
   * holder, global helper and sync holder injectors.
   */
  private Provider<String> providesTokenProvider;

  private Provider<Application> provideApplicationProvider;

  private Provider<PurchaseManager> providePurchaseManagerProvider;

  private Provider<Context> provideContextProvider;

  private Provider<DeviceInfo> provideDeviceInfoProvider;

  /**
   * Wrapped in DoubleCheck, so every consumer in this component receives one shared
   * OkHttpClient.Builder; only the endpoint client factory uses it here.
   */
  private Provider<OkHttpClient.Builder> provideOkHttpClientBuilderProvider;

  private Provider<EndpointClient> provideEndpointClientProvider;

  private Provider<PhoneManager> providePhoneManagerProvider;

  private Provider<ValidationManager> provideValidationManagerProvider;

  private Provider<DynamicVariableManager> provideDynamicVariableManagerProvider;

  private Provider<SharedPreferences> provideSharedPrefsProvider;

  private Provider<EventSender> provideSendenProvider;

  private Provider<PrimerActivityLifecycleHandler> provideLifecycleHandlerProvider;

  private Provider<EventsManager> provideEventManagerProvider;

  private Provider<UserManager> provideUserManagerProvider;

  private Provider<FacebookManager> providesFacebookManagerProvider;

  private Provider<SessionManager> provideSessionManagerProvider;

  private Provider<AttributionManager> provideAttributionManagerProvider;

  /**
   * Comes from DatabaseModule and feeds the network data manager below it, so databaseModule must
   * be set even though the other two modules supply everything else.
   */
  private Provider<DatabaseManager> providesDatabaseManagerProvider;

  private Provider<RemoteDataManager> providesNetworkDataManagerProvider;

  private MembersInjector<DaggerHolder> primerExperienceDaggerHolderMembersInjector;

  private MembersInjector<LaunchDaggerHolder> primerExperienceLaunchDaggerHolderMembersInjector;

  private Provider<PrimerAssetManager> providesPrimerAssetManagerProvider;

  private Provider<FlowManager> provideFlowManagerProvider;

  private MembersInjector<LaunchTask.Holder> launchTaskHolderMembersInjector;

  private MembersInjector<ExperienceManager> experienceManagerMembersInjector;

  /**
   * Held without DoubleCheck, so PrimerModule's tracking-parameters method runs again for every
   * BaseEvent injected instead of once per component, drawing on the shared attribution, device
   * info and user providers each time.
   */
  private Provider<JSONObject> provideCoreTrackingParametersProvider;

  private MembersInjector<BaseEvent> basePrimerEventMembersInjector;

  private MembersInjector<PrimerGlobalHelper> primerGlobalHelperMembersInjector;

  private MembersInjector<ScreenController> screenControllerMembersInjector;

  private MembersInjector<PrimerPhonePinInput> primerPhonePinInputMembersInjector;

  private MembersInjector<SyncTask.Holder> syncTaskHolderMembersInjector;

  /**
   * Private, so it is reached only from Builder.build(), which has already rejected missing
   * modules; the assert is checked only when assertions are enabled.
   */
  private DaggerCoreComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point for creating a component: set coreModule, primerModule and databaseModule on the
   * returned Builder, then call build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Statements must stay in dependency order, because each factory receives the current value of a
   * provider field at create time. If a line is moved above the assignment of a field it reads,
   * that factory is handed null. Example trace for DynamicVariableManager: device info needs
   * context, endpoint client needs device info and the OkHttp builder, phone needs endpoint
   * client, validation needs phone, and dynamic variables need purchase and validation, all
   * assigned above.
   */
  private void initialize(final Builder builder) {
    this.providesTokenProvider = DoubleCheck.provider(PrimerModule_ProvidesTokenFactory.create(builder.primerModule));

    this.provideApplicationProvider = DoubleCheck.provider(CoreModule_ProvideApplicationFactory.create(builder.coreModule));

    this.providePurchaseManagerProvider = DoubleCheck.provider(PrimerModule_ProvidePurchaseManagerFactory.create(builder.primerModule, this.provideApplicationProvider));

    this.provideContextProvider = DoubleCheck.provider(CoreModule_ProvideContextFactory.create(builder.coreModule));

    this.provideDeviceInfoProvider = DoubleCheck.provider(PrimerModule_ProvideDeviceInfoFactory.create(builder.primerModule, this.provideContextProvider));

    this.provideOkHttpClientBuilderProvider = DoubleCheck.provider(CoreModule_ProvideOkHttpClientBuilderFactory.create(builder.coreModule));

    this.provideEndpointClientProvider = DoubleCheck.provider(PrimerModule_ProvideEndpointClientFactory.create(builder.primerModule, this.provideDeviceInfoProvider, this.provideOkHttpClientBuilderProvider));

    this.providePhoneManagerProvider = DoubleCheck.provider(PrimerModule_ProvidePhoneManagerFactory.create(builder.primerModule, this.provideEndpointClientProvider));

    this.provideValidationManagerProvider = DoubleCheck.provider(PrimerModule_ProvideValidationManagerFactory.create(builder.primerModule, this.providePhoneManagerProvider));

    // Depends on the purchase manager and the validation manager, so both are assigned earlier in
    // this method.
    this.provideDynamicVariableManagerProvider = DoubleCheck.provider(PrimerModule_ProvideDynamicVariableManagerFactory.create(builder.primerModule, this.providePurchaseManagerProvider, this.provideValidationManagerProvider));

    this.provideSharedPrefsProvider = DoubleCheck.provider(PrimerModule_ProvideSharedPrefsFactory.create(builder.primerModule, this.provideContextProvider));

    this.provideSendenProvider = DoubleCheck.provider(PrimerModule_ProvideSendenFactory.create(builder.primerModule, this.provideContextProvider, this.provideEndpointClientProvider));

    this.provideLifecycleHandlerProvider = DoubleCheck.provider(CoreModule_ProvideLifecycleHandlerFactory.create(builder.coreModule));

    this.provideEventManagerProvider = DoubleCheck.provider(PrimerModule_ProvideEventManagerFactory.create(builder.primerModule, this.provideContextProvider, this.provideSendenProvider, this.provideLifecycleHandlerProvider));

    // UserManager draws on four providers that are all assigned above: dynamic variables, shared
    // prefs, endpoint client and events manager. A first get() therefore also builds those four if
    // they are not yet cached.
    this.provideUserManagerProvider = DoubleCheck.provider(PrimerModule_ProvideUserManagerFactory.create(builder.primerModule, this.provideDynamicVariableManagerProvider, this.provideSharedPrefsProvider, this.provideEndpointClientProvider, this.provideEventManagerProvider));

    this.providesFacebookManagerProvider = DoubleCheck.provider(PrimerModule_ProvidesFacebookManagerFactory.create(builder.primerModule, this.provideContextProvider));

    // Session and events managers both use the same cached lifecycle handler, because
    // provideLifecycleHandlerProvider is a single DoubleCheck instance.
    this.provideSessionManagerProvider = DoubleCheck.provider(PrimerModule_ProvideSessionManagerFactory.create(builder.primerModule, this.provideSharedPrefsProvider, this.provideLifecycleHandlerProvider));

    this.provideAttributionManagerProvider = DoubleCheck.provider(PrimerModule_ProvideAttributionManagerFactory.create(builder.primerModule, this.provideContextProvider, this.provideSharedPrefsProvider, this.provideDynamicVariableManagerProvider, this.provideEndpointClientProvider));

    this.providesDatabaseManagerProvider = DoubleCheck.provider(DatabaseModule_ProvidesDatabaseManagerFactory.create(builder.databaseModule));

    this.providesNetworkDataManagerProvider = DoubleCheck.provider(DatabaseModule_ProvidesNetworkDataManagerFactory.create(builder.databaseModule, this.providesDatabaseManagerProvider));

    // Injectors receive providers rather than instances, so none of these managers is built while
    // initialize runs; they are built when injectMembers calls get() during inject.
    this.primerExperienceDaggerHolderMembersInjector = PrimerExperienceInjector.create(this.providesTokenProvider, this.provideUserManagerProvider, this.providesFacebookManagerProvider, this.providePurchaseManagerProvider, this.provideEventManagerProvider, this.provideSessionManagerProvider, this.provideDynamicVariableManagerProvider, this.provideAttributionManagerProvider, this.providesNetworkDataManagerProvider, this.provideValidationManagerProvider);

    this.primerExperienceLaunchDaggerHolderMembersInjector = LaunchDaggerHolderInjector.create(this.provideUserManagerProvider, this.provideSessionManagerProvider);

    this.providesPrimerAssetManagerProvider = DoubleCheck.provider(PrimerModule_ProvidesPrimerAssetManagerFactory.create(builder.primerModule, this.provideContextProvider));

    // FlowManager ties together database-backed data, assets, users and attribution, so its first
    // get() can trigger construction of the database manager chain as well.
    this.provideFlowManagerProvider = DoubleCheck.provider(PrimerModule_ProvideFlowManagerFactory.create(builder.primerModule, this.providesNetworkDataManagerProvider, this.providesPrimerAssetManagerProvider, this.provideUserManagerProvider, this.provideAttributionManagerProvider));

    // LaunchTask.Holder is filled by DaggerHolderInjector, whose eleven providers include the flow
    // manager, so this line must follow the flow manager assignment above it.
    this.launchTaskHolderMembersInjector = DaggerHolderInjector.create(this.provideEndpointClientProvider, this.provideFlowManagerProvider, this.providesNetworkDataManagerProvider, this.provideAttributionManagerProvider, this.providePurchaseManagerProvider, this.provideUserManagerProvider, this.providesFacebookManagerProvider, this.provideEventManagerProvider, this.provideDeviceInfoProvider, this.provideSessionManagerProvider, this.providesTokenProvider);

    this.experienceManagerMembersInjector = ExperienceManagerInjector.create(this.providesFacebookManagerProvider, this.provideDynamicVariableManagerProvider, this.provideFlowManagerProvider, this.provideValidationManagerProvider, this.provideUserManagerProvider, this.providePurchaseManagerProvider, this.provideEventManagerProvider, this.provideSessionManagerProvider);

    // Unlike the others, this factory is not passed through DoubleCheck.provider. The field holds the factory
    // itself, so each request goes straight to it.
    this.provideCoreTrackingParametersProvider = PrimerModule_ProvideCoreTrackingParametersFactory.create(builder.primerModule, this.provideAttributionManagerProvider, this.provideDeviceInfoProvider, this.provideUserManagerProvider);

    // Mixes the uncached tracking-parameters provider with cached lifecycle and session providers.
    // Each event thus gets parameters computed at injection time, while sharing the one lifecycle
    // handler and session manager.
    this.basePrimerEventMembersInjector = BaseEventInjector.create(this.provideCoreTrackingParametersProvider, this.provideLifecycleHandlerProvider, this.provideSessionManagerProvider);

    this.primerGlobalHelperMembersInjector = PrimerGlobalHelperInjector.create(this.providesFacebookManagerProvider, this.provideUserManagerProvider, this.provideValidationManagerProvider, this.provideEventManagerProvider, this.provideAttributionManagerProvider, this.providesTokenProvider, this.provideDeviceInfoProvider, this.provideSessionManagerProvider, this.providesNetworkDataManagerProvider);

    this.screenControllerMembersInjector = ScreenControllerInjector.create(this.provideFlowManagerProvider, this.provideValidationManagerProvider, this.provideEventManagerProvider);

    this.primerPhonePinInputMembersInjector = PrimerPhonePinInputInjector.create(this.providePhoneManagerProvider);

    // Last assignment. Every field read by an inject method or getter is set by the time the
    // constructor returns, so none of them can see a null injector.
    this.syncTaskHolderMembersInjector = SyncTaskInjector.create(this.provideEndpointClientProvider, this.provideUserManagerProvider, this.providesTokenProvider, this.provideDeviceInfoProvider, this.provideAttributionManagerProvider);
  }

  @Override
  public void inject(DaggerHolder daggerHolder) {
    // Each inject method is a one-line delegation to the injector prepared in initialize. Which
    // fields get filled is decided by that injector class, not here.
    primerExperienceDaggerHolderMembersInjector.injectMembers(daggerHolder);
  }

  @Override
  public void inject(LaunchDaggerHolder launchDaggerHolder) {
    primerExperienceLaunchDaggerHolderMembersInjector.injectMembers(launchDaggerHolder);
  }

  @Override
  public void inject(LaunchTask.Holder launchTaskHolder) {
    launchTaskHolderMembersInjector.injectMembers(launchTaskHolder);
  }

  @Override
  public void inject(LaunchTask launchTask) {
    // LaunchTask is the only type here not served by a field set in initialize. It goes through
    // MembersInjectors.noOp() and uses none of this component's providers.
    MembersInjectors.<LaunchTask>noOp().injectMembers(launchTask);
  }

  @Override
  public void inject(ExperienceManager experienceManager) {
    experienceManagerMembersInjector.injectMembers(experienceManager);
  }

  @Override
  public void inject(BaseEvent event) {
    // Called once per event instance. Because the tracking provider is uncached, injecting two
    // events runs the module method twice, while the session manager handed to both is the same
    // object.
    basePrimerEventMembersInjector.injectMembers(event);
  }

  @Override
  public void inject(PrimerGlobalHelper primerGlobalHelper) {
    primerGlobalHelperMembersInjector.injectMembers(primerGlobalHelper);
  }

  @Override
  public void inject(ScreenController screenController) {
    screenControllerMembersInjector.injectMembers(screenController);
  }

  @Override
  public void inject(PrimerPhonePinInput phonePinInput) {
    // The pin input only needs the phone manager. Injecting it builds the endpoint client and
    // device info chain on first use if nothing else has yet.
    primerPhonePinInputMembersInjector.injectMembers(phonePinInput);
  }

  @Override
  public void inject(SyncTask.Holder syncTaskHolder) {
    syncTaskHolderMembersInjector.injectMembers(syncTaskHolder);
  }

  @Override
  public EventsManager getEventsManager() {
    // Returns the cached EventsManager, so this getter and every injected EventsManager field in
    // this component refer to the same object.
    return provideEventManagerProvider.get();
  }

  @Override
  public DynamicVariableManager getDynamicVariableManager() {
    // The first call builds purchase, phone, validation and their upstream providers if they are
    // not yet cached; later calls just return the stored instance.
    return provideDynamicVariableManagerProvider.get();
  }

  @Override
  public AttributionManager getAttributionManager() {
    return provideAttributionManagerProvider.get();
  }

  @Override
  public FlowManager getFlowManager() {
    // Can be the most expensive first call here, since FlowManager pulls in the network data
    // manager, asset manager, user manager and attribution manager with their own dependencies.
    return provideFlowManagerProvider.get();
  }

  /**
   * Collects the three modules the graph is built from. A setter called twice keeps the last
   * module given.
   */
  public static final class Builder {
    private CoreModule coreModule;

    private PrimerModule primerModule;

    private DatabaseModule databaseModule;

    private Builder() {}

    /**
     * Checks run in the order primer, core, database, and the first missing one is reported.
     * Example: with only coreModule set, the exception names PrimerModule. Each successful call
     * creates a new component with its own caches, so two builds yield two separate EventsManager
     * instances.
     */
    public CoreComponent build() {
      if (primerModule == null) {
        throw new IllegalStateException(PrimerModule.class.getCanonicalName() + " must be set");
      }
      if (coreModule == null) {
        throw new IllegalStateException(CoreModule.class.getCanonicalName() + " must be set");
      }
      if (databaseModule == null) {
        throw new IllegalStateException(DatabaseModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerCoreComponent(this);
    }

    public Builder coreModule(CoreModule coreModule) {
      // Preconditions.checkNotNull throws NullPointerException here, so a null module fails at the
      // setter instead of surfacing later in build().
      this.coreModule = Preconditions.checkNotNull(coreModule);
      return this;
    }

    public Builder primerModule(PrimerModule primerModule) {
      this.primerModule = Preconditions.checkNotNull(primerModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }
  }
}
