/*
 * Extends the add-contact form with an events section, a groups section, a row of add buttons and
 * two overlay pickers. Group and event types are loaded from ReservoirCache in onCreate, and
 * setupViews then builds layouts, button row and pickers in that order. Rows and pickers stay in
 * step through listeners: taking a row out hands its type back to the picker, and choosing in a
 * picker adds or replaces a row. The state field records which picker is open, and handleBackPress
 * uses it to close that picker first. Saving runs the sync class from createPresenter with the
 * chosen groups and events, and onSynced finishes with the synced contact.
 */
package com.pelvobex.lib.screens.contacts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.screens.contacts.c.BaseContactSync;
import com.pelvobex.lib.screens.contacts.models.BaseEvent;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.screens.contacts.models.EventType;
import com.pelvobex.lib.screens.contacts.models.GroupType;
import com.pelvobex.lib.screens.contacts.views.EventLinearLayout;
import com.pelvobex.lib.screens.contacts.views.EventPickerView;
import com.pelvobex.lib.screens.contacts.views.GroupLinearLayout;
import com.pelvobex.lib.screens.contacts.views.GroupPickerView;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.ReservoirCache;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.util.animation.AnimationUtils2;

import java.util.List;

public class EventGroupAddContactFragment extends BaseAddContactFragment implements BaseContactSync.SyncCallback {

    /**
     * Read once from ReservoirCache in onCreate and shared with the layouts, the pickers and
     * subclass lookups such as EditContactFragment's. This means it must be loaded before
     * setupViews.
     */
    protected List<GroupType> groupTypes;
    protected List<EventType> eventTypes;
    protected EventPickerView eventPicker;
    protected GroupPickerView groupPicker;
    protected EventLinearLayout eventLayout;
    protected GroupLinearLayout groupLayout;

    private TextView addEventButton;
    private TextView addGroupButton;
    private RelativeLayout buttonRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Loaded after super.onCreate, so subclasses that read their arguments before calling
        // super still see these lists filled before setupViews.
        groupTypes = ReservoirCache.loadGroupTypes();
        eventTypes = ReservoirCache.loadEventTypes();
    }

    @Override
    protected void setupViews(View view) {

        // Each section is inserted before the last child of contentLayout, so the base views must
        // already exist when the super call returns.
        super.setupViews(view);
        setupEventAndGroupLayouts();
        setupButtonRow();
        setupEventPicker();
        setupGroupPicker();
    }

    /**
     * Subclasses override this to sync through a different class. saveContact always calls it
     * instead of creating the sync class directly.
     */
    protected BaseContactSync createPresenter(Contact contact) {
        return new BaseContactSync(contact, this);
    }

    @Override
    protected void saveContact(Contact contact) {

        String birthdayTypeId = "";

        for (EventType eventType : eventTypes) {
            if ("Birthday".equalsIgnoreCase(eventType.getName())) {
                birthdayTypeId = eventType.getId();
                break;
            }
        }

        List<BaseEvent> events = eventLayout.getEventsToAdd();
        for (BaseEvent event : events) {

            String eventType = event.getEventTypeId();
            if (eventType != null) {
                if (birthdayTypeId.equalsIgnoreCase(event.getEventTypeId())) {
                    // nothing is done for birthday events
                }
            }
        }

        // A new sync object is made for each save. It gets the groups and events added on this
        // screen and reports back through onSynced, which finishes the screen.
        BaseContactSync contactSyncer = createPresenter(contact);
        contactSyncer.sync(groupLayout.getGroupTypesToAdd(), eventLayout.getEventsToAdd());
    }

    private void setupEventPicker() {

        eventPicker = new EventPickerView(getContext(), eventTypes, new EventPickerView.EventPickerListener() {
            @Override
            public void onDismissed() {
                setInputEnabled(true);
                state = 0;
            }

            @Override
            public void onEventSaved(BaseEvent event) {
                setInputEnabled(true);
                eventLayout.addEvent(event);
                state = 0;
            }

            @Override
            public void onEventUpdated(BaseEvent event, int position) {
                setInputEnabled(true);
                eventLayout.updateEvent(event, position);
                state = 0;
            }
        });
        container.addView(eventPicker);
    }

    private void setupGroupPicker() {

        groupPicker = new GroupPickerView(getContext(), groupTypes, new GroupPickerView.GroupPickerListener() {
            @Override
            public void onCancelled() {
                setInputEnabled(true);
                state = 0;
            }

            @Override
            public void onTypeSelected(GroupType type) {
                setInputEnabled(true);
                groupLayout.addGroupType(type);
                state = 0;
            }

            @Override
            public void onTypeReplaced(GroupType type, int rowReplacing) {

                setInputEnabled(true);
                groupLayout.replaceGroupType(type, rowReplacing);
                state = 0;
            }
        });
        container.addView(groupPicker);
    }

    private void showEventPicker() {
        // The value 292 is the one handleBackPress matches to hide this picker. Input stays
        // disabled until a picker callback or a back press re-enables it.
        state = 292;
        setInputEnabled(false);
        eventPicker.setVisibility(View.VISIBLE);
        // The picker is made visible at alpha 0 before AnimationUtils2.animate runs on it, so it
        // doesn't flash at full opacity first.
        eventPicker.setAlpha(0);
        AnimationUtils2.animate(eventPicker, 200, 0, null);
    }

    private void showGroupPicker() {
        // The value 389 marks the group picker as open, which is matched in handleBackPress the
        // same way as 292.
        state = 389;
        setInputEnabled(false);
        groupPicker.setVisibility(View.VISIBLE);
        groupPicker.setAlpha(0);
        AnimationUtils2.animate(groupPicker, 200, 0, null);
    }

    private void setupEventAndGroupLayouts() {

        eventLayout = new EventLinearLayout(getContext(), eventTypes, new EventLinearLayout.EventRowListener() {
            @Override
            public void onEventClicked(BaseEvent event, int position) {
                // The keyboard is hidden using the activity's focused view before the overlay
                // opens, so it doesn't stay over the picker.
                UiUtils.hideKeyboardAndClearFocus(getContext(), getActivity().getCurrentFocus());
                showEventPicker();
                eventPicker.editEvent(event, position);
            }

            @Override
            public void onPlaceholderClicked(int position) {
                UiUtils.hideKeyboardAndClearFocus(getContext(), getActivity().getCurrentFocus());
                showEventPicker();
                // A placeholder row has no event yet, so the picker is started from that row's
                // position rather than from an existing event.
                eventPicker.setEventFromBirthdayRow(position);
            }

            @Override
            public void onEventRemoved(String eventTypeId) {
                // Counterpart of reserveName: the removed event's type becomes available in the
                // picker again.
                eventPicker.releaseName(eventTypeId);
            }
        });

        // Inserting at childCount - 1 puts the view just before the last child. For example, with
        // base children [A, B] the event layout gives [A, E, B], the group layout [A, E, G, B] and
        // the button row [A, E, G, R, B].
        contentLayout.addView(eventLayout, contentLayout.getChildCount() - 1);

        groupLayout = new GroupLinearLayout(getContext(), groupTypes, new GroupLinearLayout.GroupTypeListener() {
            @Override
            public void onGroupTypeReplaced(GroupType type, int position) {
                UiUtils.hideKeyboardAndClearFocus(getContext(), getActivity().getCurrentFocus());
                showGroupPicker();
                groupPicker.selectType(type, position);
            }

            @Override
            public void onGroupTypeRemoved(GroupType type) {
                // The removed type goes back into the picker so it can be chosen again. This
                // mirrors removeType in the edit flow.
                groupPicker.addType(type);
            }
        });


        contentLayout.addView(groupLayout, contentLayout.getChildCount() - 1);

    }

    private void setupButtonRow() {

        // Inflated with a null root, so the XML root has no parent layout params. The LinearLayout
        // params are set in code instead, with the height taken from a dimension resource.
        buttonRow = (RelativeLayout) LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.eventGroupButtonRow, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimensionOffset(AppResources.DimenRes.buttonRowHeight));
        buttonRow.setLayoutParams(lp);
        contentLayout.addView(buttonRow, contentLayout.getChildCount() - 1);

        addEventButton = buttonRow.findViewById(AppResources.ViewIds.addEventButton);
        addGroupButton = buttonRow.findViewById(AppResources.ViewIds.addGroupButton);

        addEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UiUtils.hideKeyboardAndClearFocus(getContext(), getActivity().getCurrentFocus());
                showEventPicker();
            }
        });

        addGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When groupLayout reports it is full, a toast is shown and the picker is not
                // opened, so state and input stay unchanged.
                if (groupLayout.isFull()) {
                    ToastUtils.showToast(getContext(), ResourceUtils.getString(AppResources.StringIds.groupsFullMessage));
                } else {
                    UiUtils.hideKeyboardAndClearFocus(getContext(), getActivity().getCurrentFocus());
                    showGroupPicker();
                }
            }
        });
    }

    @Override
    public void onSynced(Contact contact) {
        // Called by the sync object once syncing is done, and passes the synced contact on to the
        // base finish.
        finish(contact);
    }

    @Override
    public boolean handleBackPress() {

        boolean handledBackPress = true;
        switch (state) {

            // Each picker branch reports the back press as handled after hiding its picker. Any
            // other state goes to the base handler, whose return value is passed on.
            case 292: {
                eventPicker.hide();
                setInputEnabled(true);
                state = 0;
                break;
            }

            case 389: {
                groupPicker.hide();
                setInputEnabled(true);
                state = 0;
                break;
            }

            default: {
                handledBackPress = super.handleBackPress();
                break;
            }
        }
        return handledBackPress;
    }
}
