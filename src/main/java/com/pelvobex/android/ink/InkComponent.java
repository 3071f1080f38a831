/*
 * Declares the singleton-scoped Dagger component whose object graph is built from InkModule and
 * the modules it includes. It extends SincerelyComponent and adds members-injection methods for
 * adapters, a product handler and a pop-up dialog. Each inject call fills that object's @Inject
 * fields from this graph, so it must run before the object uses them.
 */
package com.pelvobex.android.ink;

import com.pelvobex.android.ink.adapter.InkCardCategoriesAdapter;
import com.pelvobex.android.ink.adapter.InkCardShelfAdapter;
import com.pelvobex.android.ink.adapter.InkSavedCardsAdapter;
import com.pelvobex.android.ink.handlers.InkProductHandler;
import com.pelvobex.android.ink.ui.fragments.PremiumPopUpDialog;
import com.pelvobex.lib.SincerelyComponent;
import com.pelvobex.lib.adapter.FilterHorizontalListViewAdapter;
import com.pelvobex.lib.adapter.HorizontalGalleryAdapter;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = InkModule.class)
public interface InkComponent extends SincerelyComponent{

    void inject(InkCardCategoriesAdapter inkCardCategoriesAdapter);

    void inject(InkCardShelfAdapter inkCardShelfAdapter);

    void inject(InkSavedCardsAdapter inkSavedCardsAdapter);

    void inject(InkProductHandler inkProductHandler);

    void inject(PremiumPopUpDialog premiumPopUpDialog);

    /**
     * Redeclared from the parent so the generated component implements this injection against this
     * component's graph.
     */
    @Override
    void inject(FilterHorizontalListViewAdapter filterHorizontalListViewAdapter);

    @Override
    void inject(HorizontalGalleryAdapter horizontalGalleryAdapter);
}
