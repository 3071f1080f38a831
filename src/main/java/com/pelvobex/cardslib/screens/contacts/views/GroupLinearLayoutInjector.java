/*
 * Hands an ImageLoader to a GroupLinearLayout by writing it straight into the view's imageLoader
 * field.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import com.pelvobex.cardslib.dagger.ImageLoader;

public final class GroupLinearLayoutInjector
{
    public static void injectImageLoader(GroupLinearLayout target, ImageLoader imageLoader)
    {
        target.imageLoader = imageLoader;
    }
}
