package com.peltavio.internal.dagger;

import dagger.Component;
import com.peltavio.activity.DaggerHolder;
import com.peltavio.activity.LaunchDaggerHolder;
import com.peltavio.internal.LaunchTask;
import com.peltavio.internal.PrimerGlobalHelper;
import com.peltavio.internal.dagger.modules.CoreModule;
import com.peltavio.internal.dagger.modules.PrimerModule;
import com.peltavio.internal.events.model.BaseEvent;
import com.peltavio.internal.manager.AttributionManager;
import com.peltavio.internal.manager.DynamicVariableManager;
import com.peltavio.internal.manager.EventsManager;
import com.peltavio.internal.manager.ExperienceManager;
import com.peltavio.internal.manager.FlowManager;
import com.peltavio.internal.screen.controller.ScreenController;
import com.peltavio.internal.sync.SyncTask;
import com.peltavio.internal.view.input.phone.PrimerPhonePinInput;

import javax.inject.Singleton;

/**
 * Component that specifies how the dependency graph should be produced. It declares the modules
 * that provide its dependencies and a list of methods that receive types with {@code Inject} fields
 * and request for their fields (often referred as members) to be populated, injected.
 */

@Singleton
@Component(
        modules = {
                CoreModule.class,
                PrimerModule.class,
        }
)
public interface CoreComponent {
    // Each inject method fills the injected fields of an instance created outside the graph. Until
    // it is passed here, that instance has none of its dependencies.
    void inject(DaggerHolder daggerHolder);
    void inject(LaunchDaggerHolder launchDaggerHolder);
    void inject(LaunchTask.Holder launchTaskHolder);
    // LaunchTask and its Holder are injected by separate methods, so injecting one leaves the
    // other's fields unset.
    void inject(LaunchTask launchTask);
    void inject(ExperienceManager experienceManager);
    void inject(BaseEvent event);
    void inject(PrimerGlobalHelper primerGlobalHelper);
    void inject(ScreenController screenController);
    void inject(PrimerPhonePinInput phonePinInput);
    void inject(SyncTask.Holder syncTaskHolder);


    // Getters
    EventsManager getEventsManager();
    // These getters hand graph members to code that cannot receive field injection itself.
    DynamicVariableManager getDynamicVariableManager();
    AttributionManager getAttributionManager();
    FlowManager getFlowManager();

}
