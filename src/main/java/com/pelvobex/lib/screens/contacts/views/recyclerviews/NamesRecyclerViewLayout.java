/*
 * A contacts layout that counts as empty only when the contact list itself has no entries. It
 * supplies the names empty image and message.
 */
package com.pelvobex.lib.screens.contacts.views.recyclerviews;

import android.content.Context;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.screens.contacts.adapters.SelectableContactAdapter;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.util.android.ResourceUtils;

import java.util.List;

public class NamesRecyclerViewLayout extends BaseContactsRecyclerViewLayout {
    public NamesRecyclerViewLayout(Context context, SelectableContactAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected boolean isEmpty(List<Contact> contacts) {
        return contacts.isEmpty();
    }

    @Override
    protected int getEmptyListImageResource() {
        // Read during the base constructor, so it returns a constant resource id and relies on no
        // field of this class.
        return AppResources.DrawableRes.emptyNamesImage;
    }

    @Override
    protected String getEmptyListMessage() {
        return ResourceUtils.getString(AppResources.StringIds.noNamesMessage);
    }
}
