/*
 * Name-list variant of the contacts layout: the list counts as empty only when it holds no
 * contacts, and then the names empty image and message are shown.
 */
package com.pelvobex.cardslib.screens.contacts.views.recyclerviews;

import android.content.Context;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.screens.contacts.adapters.BaseContactAdapter;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.android.ResourceHelper;

import java.util.List;

public class NamesRecyclerViewLayout extends BaseContactsRecyclerViewLayout {

    public NamesRecyclerViewLayout(Context context, BaseContactAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected boolean hasNoContacts(List<Contact> contacts) {
        // Null entries still count as contacts here, unlike the events variant which would throw
        // on them.
        return contacts.isEmpty();
    }

    @Override
    protected int getEmptyListImageResource() {
        return AppResources.Drawable2.namesEmptyImage;
    }

    @Override
    protected String getEmptyListMessage() {
        return ResourceHelper.getString(AppResources.Strings.namesEmptyMessage);
    }
}
