/*
 * Static setters that assign an ImageLoader or an Otto Bus to a BaseContactAdapter's protected
 * fields, which this class can reach because it is in the same package.
 */
package com.pelvobex.cardslib.screens.contacts.adapters;

import com.pelvobex.cardslib.dagger.ImageLoader;

public final class ContactAdapterInjector
{
    public static void inject(BaseContactAdapter contactAdapter, ImageLoader imageLoader)
    {
        contactAdapter.imageManager = imageLoader;
    }

    public static void inject(BaseContactAdapter contactAdapter, com.squareup.otto.Bus eventBus)
    {
        contactAdapter.picasso = eventBus;
    }
}
