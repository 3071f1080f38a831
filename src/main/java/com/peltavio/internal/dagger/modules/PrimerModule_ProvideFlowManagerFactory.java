/*
 * Builds a FlowManager from four collaborators, a RemoteDataManager, a PrimerAssetManager, a
 * UserManager and an AttributionManager, each fetched from its own Provider and handed to
 * PrimerModule.provideFlowManager. Construction only records the providers, so any cost or failure
 * in building the collaborators is deferred until get(). create() gives the same object as calling
 * the constructor directly.
 */
package com.peltavio.internal.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.peltavio.internal.database.RemoteDataManager;
import com.peltavio.internal.manager.AttributionManager;
import com.peltavio.internal.manager.FlowManager;
import com.peltavio.internal.manager.PrimerAssetManager;
import com.peltavio.internal.manager.UserManager;

import javax.inject.Provider;

public final class PrimerModule_ProvideFlowManagerFactory
    implements Factory<FlowManager> {
  private final PrimerModule module;

  private final Provider<RemoteDataManager> remoteDataManagerProvider;

  private final Provider<PrimerAssetManager> primerAssetManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<AttributionManager> attributionManagerProvider;

  public PrimerModule_ProvideFlowManagerFactory(
      PrimerModule module,
      Provider<RemoteDataManager> remoteDataManagerProvider,
      Provider<PrimerAssetManager> primerAssetManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<AttributionManager> attributionManagerProvider) {
    // Null checks here depend on assertions being enabled; with them off, a null provider goes
    // unnoticed until get() dereferences it.
    assert module != null;
    this.module = module;
    assert remoteDataManagerProvider != null;
    this.remoteDataManagerProvider = remoteDataManagerProvider;
    assert primerAssetManagerProvider != null;
    this.primerAssetManagerProvider = primerAssetManagerProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert attributionManagerProvider != null;
    this.attributionManagerProvider = attributionManagerProvider;
  }

  @Override
  public FlowManager get() {
    // The four providers are queried left to right on every call, so the RemoteDataManager is
    // obtained before the other three; nothing is cached here, and a null from the module raises
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideFlowManager(
            remoteDataManagerProvider.get(),
            primerAssetManagerProvider.get(),
            userManagerProvider.get(),
            attributionManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that wraps the constructor and exposes the result only through the Factory
   * interface.
   */
  public static Factory<FlowManager> create(
      PrimerModule module,
      Provider<RemoteDataManager> remoteDataManagerProvider,
      Provider<PrimerAssetManager> primerAssetManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<AttributionManager> attributionManagerProvider) {
    return new PrimerModule_ProvideFlowManagerFactory(
        module,
        remoteDataManagerProvider,
        primerAssetManagerProvider,
        userManagerProvider,
        attributionManagerProvider);
  }
}
