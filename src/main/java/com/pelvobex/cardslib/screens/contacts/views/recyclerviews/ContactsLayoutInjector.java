/*
 * Assigns the package-private settings and eventBus fields of a BaseContactsRecyclerViewLayout
 * from outside its class, giving dependency injection a way to fill them.
 */
package com.pelvobex.cardslib.screens.contacts.views.recyclerviews;

import com.pelvobex.cardslib.application.AppPreferences;
import com.squareup.otto.Bus;

public final class ContactsLayoutInjector {

    public static void injectSettings(BaseContactsRecyclerViewLayout contactsLayout, AppPreferences settings) {
        contactsLayout.settings = settings;
    }

    public static void injectEventBus(BaseContactsRecyclerViewLayout contactsLayout, Bus eventBus) {
        contactsLayout.eventBus = eventBus;
    }
}
