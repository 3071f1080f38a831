/*
 * Supplies DynamicVariableManager through PrimerModule.provideDynamicVariableManager. get()
 * obtains a PurchaseManager and a ValidationManager from its providers; the module builds the
 * manager with the ValidationManager and registers it as a listener on that PurchaseManager.
 * Nothing is cached here, so calling get() twice repeats that registration on whatever
 * PurchaseManager the provider returns.
 */
package com.peltavio.internal.dagger.modules;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;
import com.peltavio.internal.manager.DynamicVariableManager;
import com.peltavio.internal.manager.PurchaseManager;
import com.peltavio.internal.manager.ValidationManager;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PrimerModule_ProvideDynamicVariableManagerFactory implements Factory<DynamicVariableManager>{
  private final PrimerModule module;
  private final javax.inject.Provider<PurchaseManager> purchaseManagerProvider;
  private final javax.inject.Provider<ValidationManager> validationManagerProvider;

  public PrimerModule_ProvideDynamicVariableManagerFactory(PrimerModule module, javax.inject.Provider<PurchaseManager> purchaseManagerProvider, javax.inject.Provider<ValidationManager> validationManagerProvider) {  
    assert module != null;
    this.module = module;
    assert purchaseManagerProvider != null;
    this.purchaseManagerProvider = purchaseManagerProvider;
    assert validationManagerProvider != null;
    this.validationManagerProvider = validationManagerProvider;
  }

  @Override
  public DynamicVariableManager get() {  
    // The PurchaseManager is fetched before the ValidationManager, matching argument order, and a
    // null result is rejected by checkNotNull.
    return checkNotNull(module.provideDynamicVariableManager(purchaseManagerProvider.get(), validationManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DynamicVariableManager> create(PrimerModule module, javax.inject.Provider<PurchaseManager> purchaseManagerProvider, javax.inject.Provider<ValidationManager> validationManagerProvider) {  
    return new PrimerModule_ProvideDynamicVariableManagerFactory(module, purchaseManagerProvider, validationManagerProvider);
  }
}
