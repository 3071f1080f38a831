/*
 * Shows contacts as selectable address rows in a RecyclerView, building on BaseContactAdapter's
 * selection and binding logic. setContacts replaces the list and redraws, and the base class reads
 * it back through getContacts, isSelectable and isInternational. Each AddressViewHolder adds the
 * formatted address and a label. The label's visibility follows the checkbox, and its text, colour
 * and icon depend on whether the row is the primary selection. Taps on the label are forwarded to
 * the listener's onInfo.
 */
package com.pelvobex.cardslib.screens.contacts.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrolix.fplib.tools.DeviceUtils;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.android.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class AddressContactAdapter extends BaseContactAdapter
{
    private List<Contact> contacts = new ArrayList<>();

    public AddressContactAdapter(Context context, ContactActionListener listener)
    {
        super(context, listener);
    }

    @Override
    public void setContacts(List<Contact> contacts)
    {
        // Stores the caller's list itself rather than a copy, and redraws every row.
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    protected boolean isSelectable(String id)
    {
        for(int i = 0; i < getContacts().size(); i++)
        {
            Contact contact = getContacts().get(i);
            if(TextUtils.equals(id, contact.getId()))
            {
                // A matching contact is selectable unless its first street line equals that
                // resource string. Ids not in the list fall back to the base class, which allows
                // selection.
                return !TextUtils.equals(contact.getStreet1(), ResourceHelper.getString(AppResources.Strings.gg));
            }
        }
        return super.isSelectable(id);
    }

    @Override
    public boolean isInternational(String id)
    {
        for(Contact contact : contacts)
        {
            if(TextUtils.equals(id, contact.getId()))
            {
                // The first contact with the id decides. Unknown ids fall back to the base class,
                // which answers false.
                return contact.isInternational();
            }
        }
        return super.isInternational(id);
    }

    @Override
    protected List<? extends Contact> getContacts()
    {
        return contacts;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createAddressViewHolder(parent, viewType);
    }

    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(AppResources.Layout2.aq, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return contacts.size();
    }

    protected class AddressViewHolder extends ContactViewHolder
    {
        private TextView addressView;

        public AddressViewHolder(View view)
        {
            super(view);
            addressView = (TextView) view.findViewById(AppResources.Id.eZ);

            label = (TextView) view.findViewById(AppResources.Id.fa);
            // The same label both shows selection state and opens info for this row's contact.
            label.setOnClickListener(this::onInfoClick);
        }

        private void onInfoClick(View view)
        {
            // When DeviceUtils.isFeatureEnabled() is true, the tap is ignored and onInfo is never
            // called.
            if(DeviceUtils.isFeatureEnabled())
            {
                return;
            }

            listener.onInfo(contact.getId());
        }

        @Override
        public void setChecked(boolean isChecked)
        {
            super.setChecked(isChecked);
            // CompoundButton fires its change listener only when the state actually changes. This
            // call therefore keeps the label right when a recycled row is set to the state it
            // already had.
            bindSelection(isChecked);
        }

        @Override
        protected void bindSelection(boolean isSelected)
        {
            // With selection disabled, the label's visibility is left as it was.
            if(!selectionEnabled)
            {
                return;
            }

            label.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void bindExtra(Contact contact, boolean isHighlight)
        {
            String id = contact.getId();

            // With zero or one selected id the label is hidden. With two or more, the primary row
            // or a highlighted row gets one text, colour and icon set, and every other selected
            // row gets the second set.
            if(selectedIds.size() <= 1)
            {
                label.setVisibility(View.GONE);

            }
            else if(TextUtils.equals(id, getPrimaryId()) || isHighlight)
            {
                Drawable checkIn = ResourceHelper.getDrawable(AppResources.Drawable2.y);
                label.setText(ResourceHelper.getString(AppResources.Strings.cq));
                label.setTextColor(ResourceHelper.getColor(AppResources.Colors.j));
                label.setCompoundDrawablesWithIntrinsicBounds(checkIn, null, null, null);

            }
            else
            {
                Drawable checkOut = ResourceHelper.getDrawable(AppResources.Drawable2.x);
                label.setText(ResourceHelper.getString(AppResources.Strings.cc));
                label.setTextColor(ResourceHelper.getColor(AppResources.Colors.y));

                label.setCompoundDrawablesWithIntrinsicBounds(checkOut, null, null, null);
            }
        }

        /*
         * Returns the id of the selected contact that comes first in the list.
         */
        private String getPrimaryId()
        {
            String primary = null;

            // Starts one past the last index and keeps the smallest index at which any selected id
            // appears, so the set's iteration order doesn't matter. For example, with contacts [a,
            // b, c] and selected ids {c, b}, primaryIndex ends at 1 and b's id is returned.
            int primaryIndex = contacts.size();
            for(String selectedId : selectedIds)
            {
                for(int j = 0; j < contacts.size(); j++)
                {
                    Contact selectedContact = contacts.get(j);
                    if(TextUtils.equals(selectedContact.getId(), selectedId))
                    {
                        if(primaryIndex > j)
                        {
                            primaryIndex = j;
                        }
                    }
                }
            }
            primary = contacts.get(primaryIndex).getId();

            return primary;
        }

        @Override
        public void bind(Contact contact)
        {
            super.bind(contact);
            // The name is bound in super.bind; this adds the formatted address line.
            addressView.setText(contact.getFormattedAddress());
        }
    }
}
