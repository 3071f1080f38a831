/*
 * Hands an ImageLoader to an EventLinearLayout by writing it straight into the view's imageLoader
 * field.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import com.pelvobex.cardslib.dagger.ImageLoader;

public final class EventLinearLayoutInjector
{
    public static void injectImageLoader(EventLinearLayout target, ImageLoader imageLoader)
    {
        target.imageLoader = imageLoader;
    }
}
