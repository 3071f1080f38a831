/*
 * Hosts a two-page contact picker whose pages are titled A-Z and Jan-Dec and share one contact
 * list and one selection flow. setContacts gives the full list to both pages and to a
 * ContactSearcher. Each group or query change makes the searcher push its result back into both
 * pages through the callback set in init. A tap on either page toggles that contact in that page
 * and reports it through PagerCallback. It may then raise a dialog offering to drop a pending cart
 * item or cached gift cards. setCallback must run before any tap, because every listener calls
 * callback directly.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.screens.contacts.adapters.AddressContactAdapter;
import com.pelvobex.cardslib.screens.contacts.adapters.BaseContactAdapter;
import com.pelvobex.cardslib.screens.contacts.adapters.EventContactAdapter;
import com.pelvobex.cardslib.screens.contacts.helpers.ContactSearcher;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.cardslib.screens.contacts.views.recyclerviews.BaseContactsRecyclerViewLayout;
import com.pelvobex.cardslib.screens.contacts.views.recyclerviews.EventsRecyclerViewLayout;
import com.pelvobex.cardslib.screens.contacts.views.recyclerviews.NamesRecyclerViewLayout;
import com.pelvobex.cardslib.screens.gifts.GiftCartManager;
import com.pelvobex.cardslib.util.GiftCardCache;
import com.pelvobex.cardslib.util.android.Dialogs;

import java.util.HashSet;
import java.util.List;

public class ContactsViewPager extends ViewPager {

    /**
     * Built once in createSelectionViews and handed to ContactsPagerAdapter as pages 0 and 1; list
     * and seen-state updates go to both.
     */
    private BaseContactsRecyclerViewLayout namesLayout;
    private BaseContactsRecyclerViewLayout eventsLayout;
    private PagerCallback callback;
    /**
     * Adapters are kept so the dialogs can read the selected ids and the international flag for a
     * contact.
     */
    private AddressContactAdapter namesSelection;
    private EventContactAdapter eventsSelection;
    /**
     * Holds the unfiltered list from setContacts; each filter result reaches the pages only
     * through the callback given in init.
     */
    private ContactSearcher contactsFilter;
    /**
     * When false, onInterceptTouchEvent leaves every touch with the child lists, so swiping
     * between pages stops; it starts true.
     */
    private boolean canScroll = true;

    public ContactsViewPager(Context context) {

        super(context);
        init();
    }

    public ContactsViewPager(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public void setCallback(PagerCallback callback) {
        this.callback = callback;
    }

    /**
     * The searcher gets the same list so later filters start from it, while both pages show it
     * unfiltered at once.
     */
    public void setContacts(List<Contact> contacts) {
        contactsFilter.setContacts(contacts);
        namesLayout.setContacts(contacts);
        eventsLayout.setContacts(contacts);
    }

    /**
     * Only marks these contacts as seen in both pages; the lists themselves are not replaced.
     */
    public void updateContacts(List<Contact> contacts) {
        namesLayout.markContactsSeen(contacts);
        eventsLayout.markContactsSeen(contacts);
    }

    public void updateContact(Contact contact) {
        namesLayout.markContactSeen(contact);
        eventsLayout.markContactSeen(contact);
    }

    public void setViewNamesSupportCustomMessage(boolean supportCustomMessage) {
        namesLayout.setSupportCustomMessage(supportCustomMessage);
    }

    /**
     * Preselects ids in the names page only; the events page keeps its own selection.
     */
    public void setCustomMessageContactIds(List<String> contactIds) {
        namesLayout.setSelectedContacts(contactIds);
    }

    public void setSelectionEnabled(boolean enabled) {
        namesLayout.setSelectionMode(enabled);
        eventsLayout.setSelectionMode(enabled);
    }

    /**
     * Toggles the id in both pages to keep them in step, then runs only the names-page dialog
     * check; unlike a tap, nothing is reported to the callback.
     */
    public void selectName(String id) {
        namesLayout.toggleContact(id);
        eventsLayout.toggleContact(id);
        showNamesDialog(id);
    }

    /**
     * Each change reruns the searcher, which replaces both pages' lists through the init callback.
     */
    public void filterByGroup(GroupType groupType) {
        contactsFilter.setGroupType(groupType);
    }

    public void searchContacts(String query) {
        contactsFilter.setQuery(query);
    }

    private void init() {
        // Runs first so both layouts exist before the searcher callback or the adapter's
        // instantiateItem can reach them.
        createSelectionViews();

        this.contactsFilter = new ContactSearcher(new ContactSearcher.ContactListCallback() {
                                                      @Override
                                                      public void onContactsChanged(List<Contact> contacts) {
                                                          namesLayout.setContacts(contacts);
                                                          eventsLayout.setContacts(contacts);
                                                      }
                                                  }
        );
        setAdapter(new ContactsPagerAdapter());
    }

    /**
     * Each page gets its own listener: a select toggles the id in that page only, reports it, then
     * checks whether a gift dialog is needed, while a deselect only reports.
     */
    private void createSelectionViews() {
        final BaseContactAdapter.ContactActionListener namesListener = new BaseContactAdapter.ContactActionListener() {
            @Override
            public void onSelect(String id) {
                namesLayout.toggleContact(id);
                callback.onContactSelected(id);
                showNamesDialog(id);
            }

            @Override
            public void onDeselect(String id) {
                callback.onContactDeselected(id);
            }

            @Override
            public void onInfo(String id) {
                callback.onContactInfoClicked(id);
            }
        };
        final BaseContactAdapter.ContactActionListener eventsListener = new BaseContactAdapter.ContactActionListener() {
            @Override
            public void onSelect(String id) {
                eventsLayout.toggleContact(id);
                callback.onContactSelected(id);
                showEventsDialog(id);
            }

            @Override
            public void onDeselect(String id) {
                callback.onContactDeselected(id);
            }

            // Info taps on the events page are ignored.
            @Override
            public void onInfo(String id) {
            }
        };

        // Adapters come first because each layout constructor takes its adapter.
        namesSelection = new AddressContactAdapter(getContext(), namesListener);
        eventsSelection = new EventContactAdapter(getContext(), eventsListener);
        namesLayout = new NamesRecyclerViewLayout(getContext(), namesSelection);
        eventsLayout = new EventsRecyclerViewLayout(getContext(), eventsSelection);
    }

    // Asks whether to drop pending gifts or gift cards after a contact was selected
    private void showNamesDialog(String id) {
        HashSet<String> selected = namesSelection.getSelectedIds();
        boolean hasGiftCards = GiftCardCache.INSTANCE.hasGiftCards();
        boolean isInternational = namesSelection.isInternational(id);

        // A dialog appears in two cases: with a pending cart item, once more than one contact is
        // selected or the tapped one is international; otherwise, when exactly one is selected and
        // GiftCardCache reports that id as missing a gift card. Example: a pending item and
        // selection {a, b} gives size 2, so the first dialog shows even for a domestic contact.
        if (GiftCartManager.getInstance().hasPendingItem() && (selected.size() > 1 || isInternational)) {
            int messageId;
            DialogInterface.OnClickListener onPositive;
            // Cached gift cards are cleared locally, while a plain pending gift needs an
            // asynchronous cart deletion, so the confirm action depends on which one exists.
            if (hasGiftCards) {
                messageId = AppResources.Strings.removeGiftCardsMessage;
                onPositive = this::onNamesConfirm;
            } else {
                messageId = AppResources.Strings.removeGiftMessage;
                onPositive = this::onGiftsSubscribe;
            }
            // Cancel toggles the contact once more in the names page and reports it to the
            // callback as selected.
            new AlertDialog.Builder(getContext())
                .setMessage(messageId)
                .setPositiveButton(AppResources.Strings.dialogConfirm, onPositive)
                .setNegativeButton(AppResources.Strings.dialogCancel, (di, i) -> onNamesCancelWithName(id, di, i))
                .show();
        } else if (selected.size() == 1 && GiftCardCache.INSTANCE.isMissingGiftCard(id)) {
            // Here confirm clears the gift card cache, and cancel takes the same path as cancel in
            // the first dialog.
            new AlertDialog.Builder(getContext())
                .setMessage(AppResources.Strings.removeGiftCardsMessage)
                .setPositiveButton(AppResources.Strings.dialogConfirm, this::onNamesConfirmNoCustom)
                .setNegativeButton(AppResources.Strings.dialogCancel, (di, i) -> onNamesSelectWithName(id, di, i))
                .show();
        }
    }

    /**
     * Positive action when gift cards are cached: empties the cache, then tells the callback the
     * gifts are gone.
     */
    private void onNamesConfirm(DialogInterface dialogInterface, int i) {
        GiftCardCache.INSTANCE.clear();
        callback.onGiftsRemoved();
    }

    /**
     * The callback hears of removal only when deletion succeeds; a failure shows the throwable's
     * message through Dialogs instead.
     */
    private void onGiftsSubscribe(DialogInterface dialogInterface, int i) {
        GiftCartManager.getInstance().deleteItem(new GiftCartManager.DeleteCallback() {
            @Override
            public void onSuccess() {
                callback.onGiftsRemoved();
            }

            @Override
            public void onFailure(Throwable t) {
                Dialogs.showErrorMessage(getContext(), t.getMessage());
            }
        });
    }

    private void onNamesCancelWithName(String id, DialogInterface dialogInterface, int i) {
        namesLayout.toggleContact(id);
        callback.onContactSelected(id);
    }

    /**
     * Same effect as onNamesConfirm, wired to the single-recipient dialog.
     */
    private void onNamesConfirmNoCustom(DialogInterface dialogInterface, int i) {
        GiftCardCache.INSTANCE.clear();
        callback.onGiftsRemoved();
    }

    private void onNamesSelectWithName(String id, DialogInterface dialogInterface, int i) {
        namesLayout.toggleContact(id);
        callback.onContactSelected(id);
    }

    // Asks whether to drop pending gifts or gift cards after an event contact was selected
    private void showEventsDialog(String id) {
        // Unlike the names dialog, the selection count comes from the events layout's collection
        // rather than from its adapter.
        HashSet<String> selected = eventsLayout.getContactCollection();
        boolean hasGiftCards = GiftCardCache.INSTANCE.hasGiftCards();
        boolean isInternational = eventsSelection.isInternational(id);

        if (GiftCartManager.getInstance().hasPendingItem() && (selected.size() > 1 || isInternational)) {
            int messageId;
            DialogInterface.OnClickListener onPositive;
            if (hasGiftCards) {
                messageId = AppResources.Strings.removeGiftCardsMessage;
                onPositive = this::onEventsConfirm;
            } else {
                messageId = AppResources.Strings.removeGiftMessage;
                onPositive = this::onEventsSubscribe;
            }
            new AlertDialog.Builder(getContext())
                .setMessage(messageId)
                .setPositiveButton(AppResources.Strings.dialogConfirm, onPositive)
                .setNegativeButton(AppResources.Strings.dialogCancel, (di, i) -> onEventsCancelWithName(id, di, i))
                .show();
        } else if (selected.size() == 1 && GiftCardCache.INSTANCE.isMissingGiftCard(id)) {
            new AlertDialog.Builder(getContext())
                .setMessage(AppResources.Strings.removeGiftCardsMessage)
                .setPositiveButton(AppResources.Strings.dialogConfirm, this::onEventsConfirmNoCustom)
                .setNegativeButton(AppResources.Strings.dialogCancel, (di, i) -> onEventSelectWithName(id, di, i))
                .show();
        }
    }

    /**
     * Event-page counterparts of the names handlers above, with identical effects on the cache,
     * the cart and the callback.
     */
    private void onEventsConfirm(DialogInterface dialogInterface, int i) {
        GiftCardCache.INSTANCE.clear();
        callback.onGiftsRemoved();
    }

    private void onEventsSubscribe(DialogInterface dialogInterface, int i) {
        GiftCartManager.getInstance().deleteItem(new GiftCartManager.DeleteCallback() {
            @Override
            public void onSuccess() {
                callback.onGiftsRemoved();
            }

            @Override
            public void onFailure(Throwable t) {
                Dialogs.showErrorMessage(getContext(), t.getMessage());
            }
        });
    }

    /**
     * Toggles on the events page only, so the names page is left as it is.
     */
    private void onEventsCancelWithName(String id, DialogInterface dialogInterface, int i) {
        eventsLayout.toggleContact(id);
        callback.onContactSelected(id);
    }

    private void onEventsConfirmNoCustom(DialogInterface dialogInterface, int i) {
        GiftCardCache.INSTANCE.clear();
        callback.onGiftsRemoved();
    }

    private void onEventSelectWithName(String id, DialogInterface dialogInterface, int i) {
        eventsLayout.toggleContact(id);
        callback.onContactSelected(id);
    }

    /**
     * Returning false keeps the ViewPager from claiming drags, so swipes stay with the page
     * content while setCanScroll(false) is in effect.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) { // Prevent intercepting touch
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * onContactSelected can fire twice for one id: once on the tap and again when a dialog's
     * cancel path runs.
     */
    public interface PagerCallback {
        void onContactSelected(String contactId);

        void onContactDeselected(String contactId);

        void onContactInfoClicked(String contactId);

        void onGiftsRemoved();
    }

    /**
     * Fixed two-page adapter whose page keys are the prebuilt layouts themselves, so
     * isViewFromObject is plain equality.
     */
    private class ContactsPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            switch (position) {
                case 0:
                    container.addView(namesLayout);
                    return namesLayout;
                case 1:
                    container.addView(eventsLayout);
                    return eventsLayout;
                default:
                    // getCount returns 2, so ViewPager never requests a position that reaches this
                    // branch.
                    return super.instantiateItem(container, position);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles match page order: position 0 is the names page, position 1 the events page.
            switch (position) {
                case 0:
                    return "A-Z";
                case 1:
                    return "Jan-Dec";
                default:
                    return null;
            }
        }
    }


}
