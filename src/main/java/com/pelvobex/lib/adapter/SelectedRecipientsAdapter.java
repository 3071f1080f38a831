package com.pelvobex.lib.adapter;

import android.content.Context;

import com.pelvobex.lib.model.addressbook.Contact;

/**
 * Address-book list of the recipients already selected. A tap only posts OnItemGetsClickedEvent on
 * the bus, and subscribers decide what happens.
 */
public class SelectedRecipientsAdapter extends AddressBookRecyclerViewAdapter {

  public SelectedRecipientsAdapter(Context context) {
    super(context);
  }

  /* ************ Callback Objects ************ */

  public static final class OnItemGetsClickedEvent {
    /**
     * The bound Contact itself is carried, not its position.
     */
    private final Contact mContact;

    public OnItemGetsClickedEvent(Contact mContact) {
      this.mContact = mContact;
    }

    public Contact getContact() {
      return mContact;
    }
  }

  /* ************ Callback Objects ************ */

  /**
   * Posts an {@link OnItemGetsClickedEvent} for the clicked contact.
   *
   * @param position position of item that got clicked.
   * @param viewHolder the viewHolder corresponding to the item position that got clicked.
   * @param contact the {@link com.pelvobex.lib.model.addressbook.Contact} object bound to item position.
   */
  @Override
  protected void handleOnItemClick(int position, AddressEntryViewHolder viewHolder, Contact contact) {
    // don't care about the viewHolder or the position
    mBus.post(new OnItemGetsClickedEvent(contact));
  }
}
