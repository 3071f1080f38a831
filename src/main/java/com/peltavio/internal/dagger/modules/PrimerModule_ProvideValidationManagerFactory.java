/*
 * Produces a ValidationManager by fetching a PhoneManager from its provider and passing it to
 * PrimerModule.provideValidationManager. PhoneManager is the type the phone manager factory
 * produces.
 */
package com.peltavio.internal.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.peltavio.internal.manager.PhoneManager;
import com.peltavio.internal.manager.ValidationManager;

import javax.inject.Provider;

public final class PrimerModule_ProvideValidationManagerFactory
    implements Factory<ValidationManager> {
  private final PrimerModule module;

  private final Provider<PhoneManager> phoneManagerProvider;

  public PrimerModule_ProvideValidationManagerFactory(
      PrimerModule module, Provider<PhoneManager> phoneManagerProvider) {
    // These asserts guard nothing when assertions are disabled; a null then surfaces inside get().
    assert module != null;
    this.module = module;
    assert phoneManagerProvider != null;
    this.phoneManagerProvider = phoneManagerProvider;
  }

  @Override
  public ValidationManager get() {
    // The PhoneManager is requested anew on each call, and a null ValidationManager from the
    // module is rejected with NullPointerException.
    return Preconditions.checkNotNull(
        module.provideValidationManager(phoneManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ValidationManager> create(
      PrimerModule module, Provider<PhoneManager> phoneManagerProvider) {
    return new PrimerModule_ProvideValidationManagerFactory(
        module, phoneManagerProvider);
  }
}
