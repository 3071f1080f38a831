/*
 * Base RecyclerView adapter for contact lists that owns the shared selection state: a set of
 * selected ids, a list of highlighted ids and a flag that enables the selection display.
 * Subclasses supply rows through getContacts and setContacts, and may override isSelectable and
 * isInternational. onBindViewHolder goes through bindItem, which sets the top margin and then
 * binds the name, the checkbox state and any extra content from selectedIds. Row taps are only
 * reported to ContactActionListener, while selectAll and toggleSelection change the set and redraw
 * every row.
 */
package com.pelvobex.cardslib.screens.contacts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.DealsFacade;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class BaseContactAdapter extends RecyclerView.Adapter
{
    protected LayoutInflater inflater;
    protected ContactActionListener listener;

    /**
     * Selection is keyed by contact id, so rows that share an id are selected or unselected
     * together.
     */
    protected HashSet<String> selectedIds = new HashSet<>();
    protected List<String> highlightedIds = new ArrayList<>();
    protected boolean selectionEnabled = false;

    protected com.squareup.otto.Bus picasso;
    protected ImageLoader imageManager;

    public BaseContactAdapter(Context context, ContactActionListener listener)
    {
        SincerelyApp.getInstance().getComponent().inject(this);
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ContactViewHolder viewHolder = (ContactViewHolder) holder;
        bindItem(viewHolder, position);
    }

    protected abstract List<? extends Contact> getContacts();
    public abstract void setContacts(List<Contact> contacts);

    public void selectAll(boolean isChecked)
    {
        // Clearing first means selectAll(false) leaves nothing selected. selectAll(true) ends with
        // exactly the ids currently in getContacts(), including any that isSelectable would
        // refuse.
        selectedIds.clear();
        if(isChecked)
        {
            for(int i = 0; i < getContacts().size(); i++)
            {
                selectedIds.add(getContacts().get(i).getId());
            }
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(String id)
    {
        // The early return skips the redraw when the set did not change.
        if(!isSelectable(id))
        {
            // a contact that can't be selected is only ever deselected
            if(selectedIds.contains(id))
            {
                selectedIds.remove(id);
                notifyDataSetChanged();
            }
            return;
        }

        if(selectedIds.contains(id))
        {
            selectedIds.remove(id);
        }
        else
        {
            selectedIds.add(id);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live set, so callers see later changes, and any change they make affects the
     * next bind.
     */
    public HashSet<String> getSelectedIds()
    {
        return selectedIds;
    }

    public void setHighlightedIds(List<String> highlightedIds)
    {
        // Copies into the adapter's own list instead of keeping the caller's. Nothing is redrawn,
        // so the change takes effect on the next bind.
        this.highlightedIds.clear();
        this.highlightedIds.addAll(highlightedIds);
    }

    public void setSelectionEnabled(boolean isEnabled)
    {
        // Nothing is redrawn here either; bound rows pick up the flag on their next bind.
        selectionEnabled = isEnabled;
    }

    protected boolean isSelectable(String id) { return true; }
    public boolean isInternational(String id) { return false; }

    public void bindItem(ContactViewHolder holder, int position)
    {
        applyTopMargin(holder, position);
        bindContact(holder, position);
    }

    private void applyTopMargin(ContactViewHolder holder, int position)
    {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.container.getLayoutParams();

        // Only the first row gets extra space above it: 3.5 times the standard spacing, truncated
        // to an int. For example, a spacing of 10 px gives 35 px.
        int topMargin = position == 0 ? (int) (ResourceHelper.computeStandardSpacing() * 3.5) : 0;
        lp.setMargins(0, topMargin, 0, 0);
    }

    private void bindContact(ContactViewHolder holder, int position)
    {
        Contact contact = getContacts().get(position);
        holder.bind(contact);

        // With an active upsell, international contacts are bound by name only, and their checkbox
        // state and extras are left untouched.
        if (DealsFacade.getInstance().isUpsellActive() && contact.isInternational())
        {
            return;
        }

        if (selectedIds.contains(contact.getId()))
        {
            holder.setChecked(true);
            // bindExtra runs after setChecked so it can override the label visibility that
            // setChecked set, for example hiding the label when only one id is selected.
            holder.bindExtra(contact, isHighlighted(contact.getId()));
        }
        else
        {
            holder.setChecked(false);
        }
    }

    private boolean isHighlighted(String id)
    {
        return highlightedIds.contains(id);
    }

    protected abstract class ContactViewHolder extends RecyclerView.ViewHolder
    {
        protected Contact contact;

        private RelativeLayout container;
        private AppCompatCheckBox checkBox;

        protected TextView label;
        private TextView nameView;
        private ImageView avatar;

        public ContactViewHolder(View view)
        {
            super(view);
            container = (RelativeLayout) view.findViewById(AppResources.Id.cz);
            checkBox = (AppCompatCheckBox) view.findViewById(AppResources.Id.q);
            nameView = (TextView) view.findViewById(AppResources.Id.fb);
            avatar = (ImageView) view.findViewById(AppResources.Id.au);

            ViewHelper.tintCheckBox(checkBox, ResourceHelper.getColor(AppResources.Colors.D), ResourceHelper.getColor(AppResources.Colors.D));

            container.setOnClickListener(this::onContainerClick);
            checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
            // The checkbox doesn't take taps itself. Row taps go to onSelect, and the box changes
            // only through setChecked.
            checkBox.setClickable(false);
            avatar.setOnClickListener(this::onAvatarClick);
        }

        private void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            // Runs on every real state change, including changes made by setChecked during
            // binding.
            nameView.setSelected(isChecked);
            bindSelection(isChecked);
        }

        private void onContainerClick(View view)
        {
            onSelectionClick();
        }

        protected void onSelectionClick()
        {
            String id = contact.getId();
            listener.onSelect(id);
        }

        private void onAvatarClick(View view)
        {
            // A tap on the avatar reports a deselect, separately from the row tap.
            listener.onDeselect(contact.getId());
        }

        public void setChecked(boolean isChecked)
        {
            checkBox.setChecked(isChecked);
        }

        public void bind(Contact contact)
        {
            this.contact = contact;

            // Contacts flagged by isYou or isMe get that resource string appended after a space.
            if(contact.isYou() || contact.isMe())
            {
                nameView.setText(contact.getName() + " " + ResourceHelper.getString(AppResources.Strings.bS));
            }
            else
            {
                nameView.setText(contact.getName());
            }
        }

        protected void bindExtra(Contact contact, boolean isHighlight) {}
        protected void bindSelection(boolean isSelected) {}
    }

    public interface ContactActionListener
    {
        void onSelect(String id);
        void onDeselect(String id);

        void onInfo(String id);
    }
}
