/*
 * Adds event and group rows to the base add-contact screen. onCreate takes the event and group
 * types from CacheStore, plus an optional preselected group from the arguments. When either type
 * list is empty, bindViews fetches and caches both; it then builds the event layout, group layout,
 * add-button row and the two picker overlays, in that order. Row taps and the add buttons open a
 * picker and record the state in mBackPressFunction, so that onBackPressed can close it. On save,
 * fillFormFromContact tracks whether a birthday was entered and syncs the chosen groups and events
 * through the presenter, whose callback attaches the contact.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.screens.contacts.helpers.BaseSyncTask;
import com.pelvobex.cardslib.screens.contacts.models.BaseEvent;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.cardslib.screens.contacts.views.EventLinearLayout;
import com.pelvobex.cardslib.screens.contacts.views.EventPickerView;
import com.pelvobex.cardslib.screens.contacts.views.GroupLinearLayout;
import com.pelvobex.cardslib.screens.contacts.views.GroupPickerView;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.text.DateUtil;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.util.collection.CollectionUtils2;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import rx.Observable;
import rx.Observer;

public class EventGroupAddContactFragment extends BaseAddContactFragment implements BaseSyncTask.SyncCompletionListener {
  /**
   * Group and event types that back the layouts and pickers. They are filled from the cache in
   * onCreate, or from the API in bindViews when either list is empty.
   */
  protected List<GroupType> groupTypes;
  protected EventLinearLayout eventLayout;
  protected GroupLinearLayout groupLayout;
  protected EventPickerView eventPicker;
  protected GroupPickerView groupPicker;
  protected List<EventType> eventTypes;
  /**
   * Group taken from the "key_group" argument; it is pre-added to the group layout unless its id
   * is "-1".
   */
  private GroupType preselectedGroupType;
  private TextView addEventButton;
  private TextView addGroupButton;
  private RelativeLayout addButtonRow;

  public static EventGroupAddContactFragment newInstance(GroupType group) {
    EventGroupAddContactFragment fragment = new EventGroupAddContactFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("key_group", Parcels.wrap(group));
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Types are read after super.onCreate; an empty or missing list makes bindViews fetch them.
    this.groupTypes = CacheStore.getCachedGroupTypes();
    this.eventTypes = CacheStore.getCachedEventTypes();

    Bundle bundle = this.getArguments();
    if (bundle != null) {
      this.preselectedGroupType = Parcels.unwrap(bundle.getParcelable("key_group"));
    }
  }

  @Override
  protected void bindViews(View view) {
    super.bindViews(view);

    // Both lists are fetched again even when only one of them is empty.
    if (CollectionUtils2.isEmpty(this.eventTypes) || CollectionUtils2.isEmpty(this.groupTypes)) {
      // Event and group types are not cached yet: load both before building the form
      this.showProgressDialog();
      // zip pairs one emission from each request. The combiner stores and caches both lists and
      // returns null, since only those side effects are used. observeOn moves the callbacks to the
      // main thread. onNext only hides the progress dialog, and the views are built in
      // onCompleted.
      Observable.zip(
          this.mApiClient.getEventTypes(),
          this.mApiClient.getGroupTypes(),
          (events, groups) -> {
            this.eventTypes = events;
            this.groupTypes = groups;
            CacheStore.cacheGroupTypes(groups);
            CacheStore.cacheEventTypes(events);
            return null;
          })
          .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
        @Override
        public void onCompleted() {
          EventGroupAddContactFragment.this.addEventAndGroupLayouts();
          EventGroupAddContactFragment.this.createAddButtonRow();
          EventGroupAddContactFragment.this.createEventPicker();
          EventGroupAddContactFragment.this.createGroupPicker();
        }

        @Override
        public void onError(Throwable throwable) {
          EventGroupAddContactFragment.this.hideProgressDialog();
        }

        @Override
        public void onNext(Object o) {
          EventGroupAddContactFragment.this.hideProgressDialog();
        }
      });
    } else {
      // Same build order as the fetched path: the layouts come first so the button row lands below
      // them, then the pickers, which go into contentLayout.
      this.addEventAndGroupLayouts();
      this.createAddButtonRow();
      this.createEventPicker();
      this.createGroupPicker();
    }
  }

  /**
   * Subclasses override this to supply a different sync task. Here a plain BaseSyncTask is used,
   * with this fragment as its completion listener.
   */
  protected BaseSyncTask newPresenter(Contact contact) {
    return new BaseSyncTask(contact, this);
  }

  @Override
  protected void fillFormFromContact(Contact contact) {
    // Finds the id of the first event type named "Birthday", ignoring case.
    String birthdayTypeId = "";
    for (EventType type : this.eventTypes) {
      if ("Birthday".equalsIgnoreCase(type.getName())) {
        birthdayTypeId = type.getId();
        break;
      }
    }
    List<BaseEvent> events = this.eventLayout.getEventsToAdd();
    boolean hasBirthday = false;
    // An event counts as a birthday when its type id equals that id, ignoring case. Events with a
    // null type id are skipped.
    for (BaseEvent event : events) {
      if (event.getEventTypeId() != null && birthdayTypeId.equalsIgnoreCase(event.getEventTypeId())) {
        hasBirthday = true;
      }
    }

    // If the JSON cannot be built, the exception is recorded and the event is tracked with null
    // properties.
    JSONObject info = new JSONObject();
    try {
      info.put("Has Birthday Info", hasBirthday ? "Y" : "N");
    } catch (JSONException e) {
      FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Error creating JSON structure for handleNewContactResult"));
      info = null;
    }

    this.mMarketingHandler.trackAmplitudeEventWithProperties("Action: Recipient Saved", info);

    // The sync sends the group types and events still to be added, and the task reports back
    // through onSyncComplete.
    this.newPresenter(contact).sync(this.groupLayout.getGroupTypesToAdd(), this.eventLayout.getEventsToAdd());
  }

  /**
   * Every picker outcome re-expands the toolbar and resets mBackPressFunction to 0, undoing
   * showEventPicker. An edit replaces the row at the position the picker was opened for.
   */
  private void createEventPicker() {
    this.eventPicker = new EventPickerView(this.getContext(),
        this.eventTypes,
        new EventPickerView.Listener() {
          @Override
          public void onCancel() {
            EventGroupAddContactFragment.this.setToolbarExpanded(true);
            EventGroupAddContactFragment.this.mBackPressFunction = 0;
          }

          @Override
          public void onAdd(BaseEvent event) {
            EventGroupAddContactFragment.this.setToolbarExpanded(true);
            EventGroupAddContactFragment.this.eventLayout.addEvent(event);
            EventGroupAddContactFragment.this.mBackPressFunction = 0;
          }

          @Override
          public void onEdit(BaseEvent event, int position) {
            EventGroupAddContactFragment.this.setToolbarExpanded(true);
            EventGroupAddContactFragment.this.eventLayout.replaceEvent(event, position);
            EventGroupAddContactFragment.this.mBackPressFunction = 0;
          }
        });
    this.contentLayout.addView(this.eventPicker);
  }

  /**
   * Mirrors the event picker: adding appends a group type, and replacing swaps the type at the
   * given position.
   */
  private void createGroupPicker() {
    this.groupPicker = new GroupPickerView(this.getContext(),
        this.groupTypes,
        new GroupPickerView.Listener() {
          @Override
          public void onCancel() {
            EventGroupAddContactFragment.this.setToolbarExpanded(true);
            EventGroupAddContactFragment.this.mBackPressFunction = 0;
          }

          @Override
          public void onAdd(GroupType group) {
            EventGroupAddContactFragment.this.setToolbarExpanded(true);
            EventGroupAddContactFragment.this.groupLayout.addGroupType(group);
            EventGroupAddContactFragment.this.mBackPressFunction = 0;
          }

          @Override
          public void onReplace(GroupType group, int position) {
            EventGroupAddContactFragment.this.setToolbarExpanded(true);
            EventGroupAddContactFragment.this.groupLayout.replaceGroupType(group, position);
            EventGroupAddContactFragment.this.mBackPressFunction = 0;
          }
        });
    this.contentLayout.addView(this.groupPicker);
  }

  /**
   * The picker is already in contentLayout. It is made visible at alpha 0 and then faded in, so it
   * appears starting from fully transparent.
   */
  private void showEventPicker() {
    // 292: the event picker is showing
    this.mBackPressFunction = 292;
    this.setToolbarExpanded(false);

    this.eventPicker.setVisibility(View.VISIBLE);
    this.eventPicker.setAlpha(0);
    AnimationUtils2.fadeIn(this.eventPicker, 200, 0, null);
  }

  private void showGroupPicker() {
    // 389: the group picker is showing
    this.mBackPressFunction = 389;
    this.setToolbarExpanded(false);

    this.groupPicker.setVisibility(View.VISIBLE);
    this.groupPicker.setAlpha(0);
    AnimationUtils2.fadeIn(this.groupPicker, 200, 0, null);
  }

  /**
   * Inserting at getChildCount() - 1 places each new view just before containerLayout's last
   * child, which keeps that child at the bottom. After this method and createAddButtonRow, the
   * order ends with the event layout, the group layout, the button row, and then that last child.
   */
  private void addEventAndGroupLayouts() {
    this.eventLayout = new EventLinearLayout(this.getContext(), this.eventTypes, new EventLinearLayout.EventsListener() {
      @Override
      public void onEventEdited(BaseEvent event, int position) {
        // Focus is cleared before the picker opens, so the keyboard does not stay over it.
        DeviceUtils.hideKeyboardAndClearFocus(EventGroupAddContactFragment.this.getContext(), EventGroupAddContactFragment.this.getActivity().getCurrentFocus());
        EventGroupAddContactFragment.this.showEventPicker();
        EventGroupAddContactFragment.this.eventPicker.showEvent(event, position);
      }

      @Override
      public void onEmptyItemClicked(int position) {
        DeviceUtils.hideKeyboardAndClearFocus(EventGroupAddContactFragment.this.getContext(), EventGroupAddContactFragment.this.getActivity().getCurrentFocus());
        EventGroupAddContactFragment.this.showEventPicker();
        EventGroupAddContactFragment.this.eventPicker.setEventFromBirthdayRow(position);
      }

      // Freeing the name lets that event type be chosen again in the picker.
      @Override
      public void onEventRemoved(String name) {
        EventGroupAddContactFragment.this.eventPicker.removeUsedName(name);
      }
    });
    this.containerLayout.addView(this.eventLayout, this.containerLayout.getChildCount() - 1);

    this.groupLayout = new GroupLinearLayout(this.getContext(), this.groupTypes, new GroupLinearLayout.Listener() {
      @Override
      public void onReplace(GroupType groupType, int position) {
        DeviceUtils.hideKeyboardAndClearFocus(EventGroupAddContactFragment.this.getContext(), EventGroupAddContactFragment.this.getActivity().getCurrentFocus());
        EventGroupAddContactFragment.this.showGroupPicker();
        EventGroupAddContactFragment.this.groupPicker.show(groupType, position);
      }

      @Override
      public void onRemove(GroupType groupType) {
        // A removed group type goes back into the picker's choices, the reverse of removeGroupType
        // in EditContactFragment.
        EventGroupAddContactFragment.this.groupPicker.addGroupType(groupType);
      }
    });

    // A preselected group whose id is "-1" is not added.
    if (this.preselectedGroupType != null && !TextUtils.equals(this.preselectedGroupType.getId(), "-1")) {
      this.groupLayout.addGroupType(this.preselectedGroupType);
    }

    this.containerLayout.addView(this.groupLayout, this.containerLayout.getChildCount() - 1);
  }

  private void createAddButtonRow() {
    this.addButtonRow = (RelativeLayout)
        LayoutInflater.from(EventGroupAddContactFragment.this.getContext()).inflate(AppResources.Layout.addButtonRowLayout, null);

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.addButtonRowHeight));
    this.addButtonRow.setLayoutParams(layoutParams);
    this.containerLayout.addView(this.addButtonRow, this.containerLayout.getChildCount() - 1);

    this.addEventButton = this.addButtonRow.findViewById(AppResources.Id.addEventButton);
    this.addGroupButton = this.addButtonRow.findViewById(AppResources.Id.addGroupButton);

    this.addEventButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DeviceUtils.hideKeyboardAndClearFocus(EventGroupAddContactFragment.this.getContext(), EventGroupAddContactFragment.this.getActivity().getCurrentFocus());
        EventGroupAddContactFragment.this.showEventPicker();
      }
    });

    this.addGroupButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // When the group layout is full, a toast is shown instead of opening the picker.
        if (EventGroupAddContactFragment.this.groupLayout.isFull()) {
          ToastUtils.show(EventGroupAddContactFragment.this.getContext(),
              ResourceHelper.getString(AppResources.Strings.groupFullMessage));
        } else {
          DeviceUtils.hideKeyboardAndClearFocus(EventGroupAddContactFragment.this.getContext(), EventGroupAddContactFragment.this.getActivity().getCurrentFocus());
          EventGroupAddContactFragment.this.showGroupPicker();
        }
      }
    });
  }

  /**
   * Called by the sync task when it finishes; it passes the synced contact to the parent's
   * attachContact.
   */
  @Override
  public void onSyncComplete(Contact contact) {
    this.attachContact(contact);
  }

  /**
   * Closes whichever picker mBackPressFunction marks (292 for events, 389 for groups) and consumes
   * the press. Any other value goes to the parent.
   */
  @Override
  public boolean onBackPressed() {
    switch (this.mBackPressFunction) {
      case 292:
        this.eventPicker.hide();
        this.setToolbarExpanded(true);
        this.mBackPressFunction = 0;
        return true;
      case 389:
        this.groupPicker.hide();
        this.setToolbarExpanded(true);
        this.mBackPressFunction = 0;
        return true;
      default:
        return super.onBackPressed();
    }
  }

  /**
   * Parses a month-and-day note and fills the empty event rows with it. If the parse fails, month
   * and day are both 0, so the note becomes "Birthday:\n 0" and fillEmptyItems gets month 1 and
   * day 0. The month passed on is always month + 1.
   */
  @Override
  protected void onNoteReceived(String note) {
    int month;
    int day = 0;
    String monthName = "";
    try {
      Date noteDate = DateUtil.monthDayNoYearFormat.parse(note);
      month = DateUtil.getMonthIndex(noteDate);
      // A failure past this point keeps the parsed month
      try {
        day = DateUtil.getDayOfMonth(noteDate);
        monthName = DateUtil.getMonthName(month);
      } catch (Exception e) {
        monthName = "";
      }
    } catch (Exception e) {
      month = 0;
      monthName = "";
    }

    note = "Birthday:\n" + String.format("%s %s", monthName, day);
    eventLayout.fillEmptyItems(note, month + 1, day);
  }

  @Override
  protected String getViewTrackingTag() {
    return null;
  }
}
