/*
 * Static setters that assign the package-private applicationState and eventBus fields of a
 * BaseContactsRecyclerViewLayout from outside the view.
 */
package com.pelvobex.lib.screens.contacts.views.recyclerviews;

import com.pelvobex.lib.application.AppPrefs;
import com.squareup.otto.Bus;

public final class ContactsLayoutInjector {
    public static void setApplicationState(BaseContactsRecyclerViewLayout view, AppPrefs appPrefs) {
        view.applicationState = appPrefs;
    }

    public static void setEventBus(BaseContactsRecyclerViewLayout view, Bus eventBus) {
        view.eventBus = eventBus;
    }
}
