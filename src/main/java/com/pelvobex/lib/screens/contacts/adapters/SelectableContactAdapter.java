package com.pelvobex.lib.screens.contacts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.util.android.ResourceUtils;

import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

/**
 * The abstract implementation of the adapter that handles selection of contact rows. It
 * provides a {@link ContactViewHolder} abstract class that needs to be extended in order to add
 * type specific data fields. There is also an inflater that inflates the appropriate row layout for
 * the data.
 */
public abstract class SelectableContactAdapter extends RecyclerView.Adapter {

	private Context context;
	protected LayoutInflater inflater;
	private SelectionListener listener;
	/**
	 * Selection is keyed by contact id, so all rows that share an id show the same checked state.
	 * Replacing the contacts does not clear this set.
	 */
	private HashSet<String> selectedIds = new HashSet<>();

	@Inject protected ImageLoader imageLoader;

	public interface SelectionListener {
		/**
		 * Called when an item is selected from the list.
		 * @param id the contactId for the selected contact.
		 */
		void onItemSelected(String id);
		void onInfoClicked(String contactId);
	}

	/**
	 * Constructs a new adapter.
	 *
	 * @param context used to inject dependencies and create new views.
	 * @param listener to be notified when a contact is selected, or the info button is clicked.
	 */
	public SelectableContactAdapter(Context context, SelectionListener listener) {
		// Injection runs first, so imageLoader is set before any subclass constructor body or view
		// holder uses it.
		GiftsManager.getInstance().getComponent().inject(this);
		this.context = context;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Selects all the contacts in the underlying data set when <code>select</code> is true, or
	 * deselects all the contacts when false.
	 */
	public void selectAll(boolean select) {
		// Clearing first means selecting all leaves exactly the current ids, with none left over
		// from earlier contacts.
		selectedIds.clear();
		if (select) {
			for (int i = 0; i < getContacts().size(); i++) {
				selectedIds.add(getContacts().get(i).getId());
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Called by a concrete class when a row is selected. It toggles the selection for the given id
	 * in the adapters underlying data set. A contact that is not selectable can only be deselected.
	 */
	public void toggleSelection(String id) {
		// A contact that is not selectable can be removed from the selection but never added to
		// it.
		if (!isSelectable(id)) {
			if (selectedIds.contains(id)) {
				selectedIds.remove(id);
				notifyDataSetChanged();
			}
			return;
		}

		if (selectedIds.contains(id)) {
			selectedIds.remove(id);
		} else {
			selectedIds.add(id);
		}
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ContactViewHolder) holder, position);
	}

	/**
	 * Binds the contact at <code>position</code> to the provided <code>holder</code>. It will
	 * handle the generic row layout, and then bind the contact data.
	 */
	public void bindItem(ContactViewHolder holder, int position) {
		applyTopMargin(holder, position);
		bindContactData(holder, position);
	}

	/**
	 * Applies a top margin to the row container for the first row in the list. This offsets the
	 * first row so there is plenty of padding between the top of the view and the first contact.
	 */
	private void applyTopMargin(ContactViewHolder holder, int position) {
		// The cast requires the row container to be the item's root view inside the RecyclerView.
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.container.getLayoutParams();
		// The margin is reset to 0 for every other position, because recycled holders would
		// otherwise keep the first row's margin.
		int topMargin = 0;
		if (position == 0) {
			double margin = ResourceUtils.loadDefaultOffset();
			// The cast truncates: an offset of 8 gives 28, and 7 gives 24 rather than 24.5.
			topMargin = (int) (margin * 3.5);
		}
		layoutParams.setMargins(0, topMargin, 0, 0);
	}

	/**
	 * Binds the data at the provided position to the {@link ContactViewHolder}. It will also
	 * set the current contact as selected when appropriate.
	 */
	private void bindContactData(ContactViewHolder holder, int position) {
		Contact contact = getContacts().get(position);
		holder.bindContact(contact);

		// Both branches set the state, because a recycled holder still carries the previous row's
		// check.
		if (selectedIds.contains(contact.getId())) {
			holder.setChecked(true);
		} else {
			holder.setChecked(false);
		}
	}

	/**
	 * Gettor for the list of contacts that should be displayed. This must be provided by a
	 * subclass so that the adapter has access to the contacts from whatever data it is given in
	 * its <code>setContacts</code> method.
	 *
	 * @return the list of contacts.
	 */
	protected abstract List<? extends Contact> getContacts();

	public abstract void setContacts(List<Contact> contacts);

	/**
	 * By default every id can be selected. Subclasses narrow this.
	 */
	protected boolean isSelectable(String id) {
		return true;
	}

	/**
	 * The base ViewHolder class for the contact rows. A concrete subclass can extend this in order
	 * to implement any specific behavior as required.
	 */
	protected abstract class ContactViewHolder extends RecyclerView.ViewHolder {

		protected Contact contact;
		private TextView nameView;
		private ImageView infoIcon;
		private AppCompatCheckBox checkBox;
		private RelativeLayout container;

		/**
		 * Constructs a new ContactViewHolder.
		 *
		 * @param view the row view that this ViewHolder is mapped to.
		 */
		public ContactViewHolder(final View view) {
			super(view);
			container = (RelativeLayout) view.findViewById(AppResources.ViewIds.contact_row_container);
			checkBox = (AppCompatCheckBox) view.findViewById(AppResources.ViewIds.contact_check_box);
			nameView = (TextView) view.findViewById(AppResources.ViewIds.contact_name);
			infoIcon = (ImageView) view.findViewById(AppResources.ViewIds.contact_info_icon);

			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRowClick();
				}
			});

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The name's selected style follows the check box, so setChecked also restyles
					// the name.
					nameView.setSelected(isChecked);
				}
			});
			// The check box ignores direct taps. Selection changes only through the row click and
			// the listener.
			checkBox.setClickable(false);

			infoIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// contact is null until bindContact has run for this holder.
					listener.onInfoClicked(contact.getId());
				}
			});
		}

		/**
		 * Unchecks the row if it was checked, or applies the check box tint if it was not, and
		 * then notifies the listener that this contact was selected.
		 */
		protected void onRowClick() {
			// This change gives immediate feedback only. The next bind overwrites the shown state
			// through setChecked from selectedIds.
			String contactId = contact.getId();
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
			} else {
				checkBox.setSupportButtonTintList(ContextCompat.getColorStateList(context, AppResources.ColorIds.check_box_tint));
			}
			listener.onItemSelected(contactId);
		}

		/**
		 * Called to set/unset the checkedBox for this row, and then it makes the necessary style
		 * changes to show the selection.
		 */
		public void setChecked(boolean checked) {
			// The tint is set before the state, so the check draws with it.
			checkBox.setSupportButtonTintList(ContextCompat.getColorStateList(context, AppResources.ColorIds.check_box_tint));
			checkBox.setChecked(checked);
		}

		/**
		 * Binds the contact data from <code>contact</code> to the view. If the contact is the
		 * logged in user, a label is appended to the name.
		 */
		public void bindContact(Contact contact) {
			this.contact = contact;

			// Either flag adds the current user label.
			if (contact.isYou() || contact.isMe()) {
				String nameLabel = contact.getName() + " " + ResourceUtils.getString(AppResources.StringIds.current_user_label);
				nameView.setText(nameLabel);
			} else {
				nameView.setText(contact.getName());
			}
		}
	}
}
