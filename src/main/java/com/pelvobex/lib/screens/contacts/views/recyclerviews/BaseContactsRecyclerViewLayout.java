/*
 * A RelativeLayout that shows contacts through a SelectableContactAdapter and switches between the
 * list and an empty state made of a message, an image and an add button. The constructor inflates
 * the layout, finds the views, attaches the adapter and posts a NameSelection event on eventBus.
 * Each later setContacts call gives the adapter its data, and the subclass's isEmpty decides
 * between list and empty state. The first setContacts also posts IdleState and fades the empty
 * message in. applicationState and eventBus must be assigned before the constructor posts on
 * eventBus.
 */
package com.pelvobex.lib.screens.contacts.views.recyclerviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.misc.holder.ScreenModels.IdleState;
import com.pelvobex.lib.misc.holder.ScreenModels.NameSelection;
import com.pelvobex.lib.misc.holder.ScreenModels.PendingState;
import com.pelvobex.lib.screens.contacts.adapters.SelectableContactAdapter;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.squareup.otto.Bus;

import java.util.List;

public abstract class BaseContactsRecyclerViewLayout extends RelativeLayout {
    private RecyclerView contactsList;
    private TextView emptyMessageView;
    private TextView addButton;
    private ImageView loadingImage;
    private ImageView emptyImage;

    /**
     * Starts true and is cleared only by updateContent, so exactly one setContacts call takes the
     * first-load path.
     */
    private boolean firstLoad = true;
    private SelectableContactAdapter adapter;

    /**
     * Read only by updateEmptyState to choose between the logged-in and logged-out empty text; it
     * is package-private so ContactsLayoutInjector can assign it.
     */
    AppPrefs applicationState;

    /**
     * Used by the add button's click handler, by fetchContacts during construction, and by
     * updateContent; it is package-private for ContactsLayoutInjector.
     */
    Bus eventBus;

    public BaseContactsRecyclerViewLayout(Context context, SelectableContactAdapter adapter) {
        super(context);

        this.adapter = adapter;
        setupViews();
    }

    public void setContacts(List<Contact> contacts) {
        GiftsManager.getInstance().getComponent().inject(this);

        adapter.setContacts(contacts);
        // The adapter is attached again after its data is replaced, although setupViews already
        // attached it once.
        this.contactsList.setAdapter(adapter);

        // Only the first call takes the updateContent path, which also passes an IdleState to
        // eventBus.post. Every later call makes the list visible and only refreshes the empty-state
        // text and add button.
        if (firstLoad) {
            updateContent(contacts);
        } else {
            showList();
            updateEmptyState(isEmpty(contacts));
        }
    }

    /**
     * Passes each contact's id to adapter.toggleSelection in list order; an empty list does
     * nothing and a null list throws NullPointerException.
     */
    public void removeContacts(List<Contact> contacts) {
        for (int i = 0; i < contacts.size(); i++) {
            String contactId = contacts.get(i).getId();
            adapter.toggleSelection(contactId);
        }
    }

    public void removeContact(String contactId) {
        adapter.toggleSelection(contactId);
    }

    /**
     * The flag goes straight to adapter.selectAll.
     */
    public void setRefreshing(boolean refreshing) {
        adapter.selectAll(refreshing);
    }

    /**
     * Injection runs first because the click listener and fetchContacts both use eventBus.
     * Inflation must come before every findViewById, since the ids exist only once the layout is
     * inflated into this view.
     */
    private void setupViews() {
        GiftsManager.getInstance().getComponent().inject(this);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inflate(getContext(), AppResources.LayoutIds.contactsRecyclerView, this);

        contactsList = (RecyclerView) findViewById(AppResources.ViewIds.contactsList);
        emptyMessageView = (TextView) findViewById(AppResources.ViewIds.emptyMessage);
        addButton = (TextView) findViewById(AppResources.ViewIds.addButton);
        loadingImage = (ImageView) findViewById(AppResources.ViewIds.loadingImage);
        // Nothing in this class makes the loading image visible again.
        loadingImage.setVisibility(View.GONE);

        emptyImage = (ImageView) findViewById(AppResources.ViewIds.emptyImage);
        // This abstract method is called from the base constructor, before subclass constructor
        // bodies run, so implementations must not depend on subclass instance fields.
        emptyImage.setImageResource(getEmptyListImageResource());

        contactsList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        contactsList.setAdapter(adapter);

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is shown only in the logged-out empty state, so this event can come
                // only from there.
                eventBus.post(new PendingState());
            }
        });

        // Runs last, so the event is posted only after every view has been found and the adapter
        // attached.
        fetchContacts();
    }

    private void fetchContacts() {
        eventBus.post(new NameSelection("", true));
    }

    /**
     * Posts IdleState before touching the views, then picks the empty or list branch from the
     * subclass's isEmpty test.
     */
    private void updateContent(List<Contact> contacts) {
        eventBus.post(new IdleState());

        if (isEmpty(contacts)) {
            updateEmptyState(true);
            showEmptyMessage();

        } else {
            updateEmptyState(false);
            showList();
        }

        // Cleared after the views are updated, so later setContacts calls skip this method.
        firstLoad = false;
    }

    private void showEmptyMessage() {
        emptyMessageView.setVisibility(VISIBLE);
        AnimationUtils2.fadeIn(emptyMessageView, 400, 0, null);
    }

    private void showList() {
        contactsList.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);

        AnimationUtils2.animateIn(contactsList, 400, 0, 0.0F, null);
    }

    /**
     * Has three outcomes. When the list is not empty, it hides the image, the message and the
     * button. When it is empty and the user is logged in, it shows the image with the subclass
     * message. When it is empty and logged out, it hides the image, sets the logged-out text and
     * fades the add button in.
     */
    private void updateEmptyState(boolean showEmpty) {
        if (showEmpty) {
            if (applicationState.isLoggedIn()) {
                emptyImage.setVisibility(View.VISIBLE);
                emptyMessageView.setText(getEmptyListMessage());
                addButton.setVisibility(View.GONE);
            } else {
                emptyImage.setVisibility(View.GONE);
                emptyMessageView.setText(AppResources.StringIds.loggedOutMessage);
                addButton.setVisibility(View.VISIBLE);
                AnimationUtils2.fadeIn(addButton, 400, 0, null);
            }

            emptyMessageView.setVisibility(View.VISIBLE);

        } else {
            emptyImage.setVisibility(View.GONE);
            emptyMessageView.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * Drives every empty-versus-list decision in setContacts and updateContent.
     */
    protected abstract boolean isEmpty(List<Contact> contacts);

    protected abstract int getEmptyListImageResource();

    protected abstract String getEmptyListMessage();
}
