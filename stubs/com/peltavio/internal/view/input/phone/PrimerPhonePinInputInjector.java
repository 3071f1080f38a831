package com.peltavio.internal.view.input.phone;

import com.peltavio.internal.manager.PhoneManager;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Stand-in for the peltavio onboarding SDK's generated injector of PrimerPhonePinInput (not in the tree). The
 * PrimerPhonePinInput stand-in has no injected members, so it injects nothing.
 */
public final class PrimerPhonePinInputInjector {

  public static MembersInjector<PrimerPhonePinInput> create(Provider<PhoneManager> phoneManagerProvider) {
    return MembersInjectors.noOp();
  }
}
