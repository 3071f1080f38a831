/*
 * Hosts a contacts RecyclerView that shows a spinning indicator until the first list arrives, then
 * fades in either the list or an empty state. setContacts drives the flow: the first call hands
 * off to revealContacts, while later calls refresh the list and empty state directly. Subclasses
 * decide what counts as empty and supply the empty image and message; an unregistered user instead
 * sees a notice and a retry button that posts an event on the bus. Selection state lives in the
 * adapter, and most public methods forward to it.
 */
package com.pelvobex.cardslib.screens.contacts.views.recyclerviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.screens.contacts.adapters.BaseContactAdapter;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.gifts.GiftCartManager;
import com.pelvobex.cardslib.util.GiftCardCache;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.squareup.otto.Bus;

import java.util.HashSet;
import java.util.List;

public abstract class BaseContactsRecyclerViewLayout extends RelativeLayout {

    private BaseContactAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private TextView retryButton;
    private ImageView loadingIndicator;
    private ImageView emptyImage;

    // True until the loading indicator has been faded out once
    private boolean firstLoad = true;

    /**
     * Only applied when setContacts next runs, so setSupportCustomMessage must come before
     * setContacts to take effect.
     */
    private boolean supportsCustomMessage = false;

    /**
     * Package-private so ContactsLayoutInjector can assign it; updateEmptyState reads it, so it
     * must be set before any empty check.
     */
    AppPreferences settings;
    Bus eventBus;

    public BaseContactsRecyclerViewLayout(Context context, BaseContactAdapter adapter) {
        super(context);
        this.adapter = adapter;

        initViews();
    }

    /**
     * Because firstLoad is cleared only when the fade callback fires, a second call within the 400
     * ms fade also goes through revealContacts.
     */
    public void setContacts(List<Contact> contacts) {
        // Injection is repeated here so settings is in place before updateEmptyState reads it.
        SincerelyApp.getInstance().getComponent().inject(this);
        adapter.setSelectionEnabled(supportsCustomMessage);
        adapter.setContacts(contacts);
        recyclerView.setAdapter(adapter);
        if (firstLoad) {
            revealContacts(contacts);
        } else {
            showRecyclerView();
            // The list is faded in even when empty; the empty text and image are layered by
            // updateEmptyState.
            updateEmptyState(hasNoContacts(contacts));
        }
    }

    public void markContactsSeen(final List<Contact> contacts) {
        // A null or empty list does nothing at all, including leaving the gift card cache and cart
        // untouched.
        if (contacts != null && !contacts.isEmpty()) {

            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i) != null && !TextUtils.isEmpty(contacts.get(i).getId())) {
                    String contactId = contacts.get(i).getId();
                    adapter.toggleSelection(contactId);
                }
            }

            //Clear the GiftCardCache under the following circumstances:
            //1) When we're marking multiple contacts
            //2) When there's only one contact and the cache has no gift card for it
            if (contacts.size() > 1) {
                // The size check counts null entries, so a list of one contact plus one null still
                // clears the cache here.
                GiftCardCache.INSTANCE.clear();
                GiftCartManager.getInstance().deleteItem();
            } else if (contacts.size() == 1 && contacts.get(0) != null && GiftCardCache.INSTANCE.isMissingGiftCard(contacts.get(0).getId())) {
                GiftCardCache.INSTANCE.clear();
                // Reached only for a single contact whose id the cache reports as missing; a
                // single contact with a cached gift card keeps both cache and cart.
                GiftCartManager.getInstance().deleteItem();
            }
        }
    }

    /**
     * The contact must be non-null, its id is not checked for emptiness, and the gift card cache
     * is left alone.
     */
    public void markContactSeen(Contact contact) {
        final String[] id = {contact.getId()};
        adapter.toggleSelection(id[0]);
    }

    public void setSelectedContacts(List<String> recipients) {
        adapter.setHighlightedIds(recipients);
        // A full refresh is needed because every row may change its highlight.
        adapter.notifyDataSetChanged();
    }

    public void toggleContact(String id) {
        adapter.toggleSelection(id);
    }

    public void setSelectionMode(boolean batchMode) {
        adapter.selectAll(batchMode);
    }

    /**
     * Returns the adapter's own set as handed back by getSelectedIds.
     */
    public HashSet<String> getContactCollection() {
        return adapter.getSelectedIds();
    }

    public void setSupportCustomMessage(boolean supportCustomMessage) {
        this.supportsCustomMessage = supportCustomMessage;
    }

    private void initViews() {
        SincerelyApp.getInstance().getComponent().inject(this);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Inflating with this as root attaches the layout, so the findViewById calls below search
        // this view.
        inflate(getContext(), AppResources.Layout2.contactsRecyclerViewLayout, this);

        recyclerView = (RecyclerView) findViewById(AppResources.Id.contactsRecyclerView);
        emptyText = (TextView) findViewById(AppResources.Id.emptyText);
        retryButton = (TextView) findViewById(AppResources.Id.retryButton);
        loadingIndicator = (ImageView) findViewById(AppResources.Id.loadingIndicator);
        emptyImage = (ImageView) findViewById(AppResources.Id.emptyImage);
        // Called from the base constructor, so an override runs before its subclass fields are
        // initialized and must not depend on them.
        emptyImage.setImageResource(getEmptyListImageResource());

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // eventBus is read at click time, so it only needs to be injected before the first
                // tap.
                eventBus.post(new Payloads.EmptyListActionEvent());
            }
        });

        startLoadingSpinner();
    }

    private void startLoadingSpinner() {
        // Pivots at 0.5 of its own width and height so the image spins in place, one full turn
        // every 500 ms, forever.
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        loadingIndicator.startAnimation(animation);
    }

    private void revealContacts(final List<Contact> contacts) {
        // The spinner fades over 400 ms with no delay; the choice between list and empty state
        // waits for the fade to end.
        AnimationUtils2.fadeOut(loadingIndicator, 400, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                loadingIndicator.setVisibility(View.GONE);
                if (hasNoContacts(contacts)) {
                    updateEmptyState(true);
                    showEmptyText();
                } else {
                    updateEmptyState(false);
                    showRecyclerView();
                }
                firstLoad = false;
            }
        });
    }

    private void showEmptyText() {
        emptyText.setVisibility(View.VISIBLE);
        AnimationUtils2.fadeIn(emptyText, 400, 0, null);
    }

    private void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
        AnimationUtils2.fadeIn(recyclerView, 400, 0, 0f, null);
    }

    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            if (settings.isUserRegistered()) {
                emptyImage.setVisibility(View.VISIBLE);
                emptyText.setText(getEmptyListMessage());
                retryButton.setVisibility(GONE);
            } else {
                emptyImage.setVisibility(GONE);
                emptyText.setText(AppResources.Strings.notRegisteredMessage);
                // The retry button is shown only for an unregistered user, e.g. an empty list
                // before registration shows the notice plus retry, after registration the subclass
                // image and message.
                retryButton.setVisibility(VISIBLE);
                AnimationUtils2.fadeIn(retryButton, 400, 0, null);
            }
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(GONE);
            emptyText.setVisibility(GONE);
            retryButton.setVisibility(GONE);
        }
    }

    /**
     * Receives the list passed to setContacts; both shown implementations would throw on a null
     * list.
     */
    protected abstract boolean hasNoContacts(List<Contact> contacts);

    protected abstract int getEmptyListImageResource();

    /**
     * Fetched each time a registered user sees the empty state.
     */
    protected abstract String getEmptyListMessage();

}
