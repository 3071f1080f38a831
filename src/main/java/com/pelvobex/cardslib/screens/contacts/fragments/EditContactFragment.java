/*
 * Edits an existing contact. newInstance parcels the contact into the arguments, and onCreate
 * reads it back before the parent's creation steps run. bindViews then uses it to pick the address
 * form and tab, set the name, and prefill the event and group rows that the parent class builds. A
 * delete row opens a confirmation view; a confirmed, successful delete sets pendingFlag, so
 * returnContact reports a deletion instead of an update. While the confirmation shows,
 * mBackPressFunction holds 281, and onBackPressed closes the confirmation before deferring to the
 * parent.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.responses.contacts.ContactResponse;
import com.pelvobex.cardslib.screens.contacts.helpers.BaseSyncTask;
import com.pelvobex.cardslib.screens.contacts.helpers.ContactSyncTask;
import com.pelvobex.cardslib.screens.contacts.models.Address;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.contacts.models.Group;
import com.pelvobex.cardslib.screens.contacts.models.UserEvent;
import com.pelvobex.cardslib.screens.contacts.views.DeleteConfirmationView;
import com.pelvobex.cardslib.util.android.ContactLoader;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcels;

public class EditContactFragment extends EventGroupAddContactFragment {
  /**
   * The contact being edited, unwrapped from the "contact" argument. bindViews dereferences it, so
   * the arguments must carry that parcel.
   */
  private Contact contact;
  /**
   * Built on the first delete tap and reused after that; it stays attached to contentLayout.
   */
  private DeleteConfirmationView deleteConfirmationView;

  public static EditContactFragment newInstance(Contact contact) {
    EditContactFragment fragment = new EditContactFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("contact", Parcels.wrap(contact));
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The contact is read before super.onCreate so that it is already set when the parent's
    // creation steps run.
    this.loadContactArgument();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void bindViews(View view) {
    super.bindViews(view);
    // For one brand, a contact whose country equals "United Kingdom" (ignoring case) opens on the
    // postcode tab at index 0, and any other country opens on the manual tab at index 1. The form
    // is filled even when the tab lookup returns null.
    if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
      if (this.contact.getCountry().equalsIgnoreCase("United Kingdom")) {
        TabLayout.Tab postcodeTab = this.tabLayout.getTabAt(0);
        if (postcodeTab != null) {
          postcodeTab.select();
          this.showPostcodeTab();
        }
        this.postcodeForm.setAddress(this.contact);
      } else {
        TabLayout.Tab manualTab = this.tabLayout.getTabAt(1);
        if (manualTab != null) {
          manualTab.select();
          this.showManualTab();
        }
        this.manualForm.setAddress(this.contact);
      }
    } else {
      // For other brands, an international contact goes to the manual form and tab. Any other
      // contact fills the standard form, and no tab is selected.
      if (this.contact.isInternational()) {
        this.manualForm.setAddress(this.contact);
        TabLayout.Tab manualTab = this.tabLayout.getTabAt(1);
        if (manualTab != null) {
          manualTab.select();
          this.showManualTab();
        }
      } else {
        this.standardForm.setAddress(this.contact);
      }
    }

    // These steps use views created by the parent's bindViews, so they must come after
    // super.bindViews.
    this.nameView.setText(this.contact.getName());
    this.addDeleteRow(this.contact);
    this.bindEvents();
    this.bindGroups();

    this.mMarketingHandler.trackEvent("Viewed: Contact Entry - Edit Existing");
  }

  protected void loadContactArgument() {
    Bundle bundle = this.getArguments();
    if (bundle != null) {
      this.contact = Parcels.unwrap(bundle.getParcelable("contact"));
    }
  }

  /**
   * Copies the contact's saved events into the event layout. Empty placeholder rows are cleared
   * only when there is at least one event, so a contact with no events keeps them. Each event's
   * type name is marked as used in the picker; an event whose type id is not in eventTypes
   * registers an empty name.
   */
  private void bindEvents() {
    List<UserEvent> events = this.contact.getEvents();
    if (events != null) {
      if (!events.isEmpty()) {
        this.eventLayout.removeEmptyItems();
      }
      for (int i = 0; i < events.size(); ++i) {
        UserEvent event = events.get(i);
        this.eventLayout.addEvent(event);
        this.eventPicker.addUsedName(ContactLoader.findEventType(event.getEventTypeId(), this.eventTypes) != null ? ContactLoader.findEventType(event.getEventTypeId(), this.eventTypes).getName() : "");
      }
    }
  }

  /**
   * Adds each saved group to the group layout and removes its type from the picker, so a group the
   * contact already has cannot be picked again.
   */
  private void bindGroups() {
    List<Group> groups = this.contact.getGroups();
    if (groups != null) {
      for (int i = 0; i < groups.size(); ++i) {
        Group group = groups.get(i);
        this.groupLayout.addGroup(group);
        this.groupPicker.removeGroupType(ContactLoader.findGroupType(group.getGroupTypeId(), this.groupTypes));
      }
    }
  }

  /**
   * Appends a centred text row to the end of containerLayout, with margins of twice the standard
   * spacing on every side. Tapping the row opens the delete confirmation for the contact given
   * here.
   */
  private void addDeleteRow(final Contact contact) {
    TextView deleteRow = new TextView(this.getContext());
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    int spacing = ResourceHelper.computeStandardSpacing() * 2;
    layoutParams.setMargins(spacing, spacing, spacing, spacing);
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    deleteRow.setLayoutParams(layoutParams);
    deleteRow.setTextColor(ResourceHelper.getColor(AppResources.Colors.deleteTextColor));
    deleteRow.setText(ResourceHelper.getString(AppResources.Strings.deleteContact));

    deleteRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        EditContactFragment.this.showDeleteConfirmation(contact);
      }
    });

    this.containerLayout.addView(deleteRow);
  }

  /**
   * The view is created only once, so its listener keeps the contact from the first call, and
   * later calls just show the view again. Setting 281 and collapsing the toolbar lets
   * onBackPressed close the view. Confirm and cancel both reset the value to 0 and re-expand the
   * toolbar.
   */
  private void showDeleteConfirmation(final Contact contact) {
    if (this.deleteConfirmationView == null) {
      this.deleteConfirmationView = new DeleteConfirmationView(this.getContext(), contact.getName(), new DeleteConfirmationView.DeleteConfirmationListener() {
        @Override
        public void onConfirm() {
          EditContactFragment.this.mBackPressFunction = 0;
          EditContactFragment.this.setToolbarExpanded(true);
          EditContactFragment.this.deleteContact(contact);
        }

        @Override
        public void onCancel() {
          EditContactFragment.this.mBackPressFunction = 0;
          EditContactFragment.this.setToolbarExpanded(true);
        }
      });
      this.contentLayout.addView(this.deleteConfirmationView);
    }
    // 281: the delete confirmation is showing
    this.mBackPressFunction = 281;
    this.setToolbarExpanded(false);
    this.deleteConfirmationView.show();
  }

  /**
   * Deletes through the API while a progress dialog shows. On success, pendingFlag is set before
   * attachContact, so that returnContact takes the deletion path when it runs.
   */
  private void deleteContact(final Contact contact) {
    this.showProgressDialog();
    this.mApiClient.deleteContact(contact)
        .subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {
          @Override
          public void onFailure(Throwable throwable) {
            // A failed delete hides the progress dialog and shows the error message.
            EditContactFragment.this.hideProgressDialog();
            ToastUtils.show(EditContactFragment.this.getContext(), throwable.getMessage());
          }

          @Override
          public void onSuccess(DefaultResponse homeResponse) {
            EditContactFragment.this.pendingFlag = true;
            EditContactFragment.this.attachContact(contact);
          }
        });
  }

  /**
   * Sends the contact under "deleted_id" to the target fragment with request code 756 and result
   * code 989, then hides the keyboard and pops this fragment. A target fragment must be set.
   */
  private void returnDeletedContact() {
    final Intent returningIntent = new Intent();
    returningIntent.putExtra("deleted_id", Parcels.wrap(this.contact));
    this.getTargetFragment().onActivityResult(756, 989, returningIntent);

    DeviceUtils.hideKeyboardAndClearFocus(this.getContext(), this.contentLayout);
    this.getFragmentManager().popBackStack();
  }

  /**
   * Supplies a ContactSyncTask, so the parent's fillFormFromContact syncs groups and events
   * through it.
   */
  @Override
  protected BaseSyncTask newPresenter(Contact contact) {
    return new ContactSyncTask(contact, EditContactFragment.this);
  }

  /**
   * Returns without a request when validation fails. The address gets the fromMe flag only when it
   * is non-null, and it is sent against the edited contact's id. The response goes to the parent's
   * handleSaveResponse.
   */
  @Override
  protected void saveAddress(Address address, boolean isAddressValidated, boolean removeInvalid) {
    if (!this.validateAddress(address)) {
      return;
    }

    this.showProgressDialog();

    if (address != null) {
      address.setMe(this.fromMe);
    }

    this.mApiClient.updateContactAddress(address, this.contact.getId(), isAddressValidated)
        .subscribe(new ErrorIgnoringSubscriber<ContactResponse>() {
          @Override
          public void onFailure(Throwable throwable) {
            EditContactFragment.this.hideProgressDialog();
            ToastUtils.show(EditContactFragment.this.getContext(), throwable.getMessage());
          }

          @Override
          public void onSuccess(ContactResponse contactResponse) {
            EditContactFragment.this.handleSaveResponse(contactResponse);
          }
        });
  }

  /**
   * Branches on pendingFlag. After a delete, it returns the deleted contact; otherwise it signals
   * an update with result code 953 and an intent that carries no contact. Both paths hide the
   * keyboard and pop the back stack.
   */
  @Override
  protected void returnContact(Contact contact) {
    if (this.pendingFlag) {
      this.returnDeletedContact();
    } else {
      final Intent returningIntent = new Intent();
      this.getTargetFragment().onActivityResult(756, 953, returningIntent);

      DeviceUtils.hideKeyboardAndClearFocus(this.getContext(), this.contentLayout);
      this.getFragmentManager().popBackStack();
    }
  }

  /**
   * Only the delete confirmation (281) is handled here: it is hidden, the toolbar is re-expanded
   * and the press is consumed. Any other value goes to the parent, which handles the pickers.
   */
  @Override
  public boolean onBackPressed() {
    if (this.mBackPressFunction == 281) {
      this.deleteConfirmationView.hide();
      this.setToolbarExpanded(true);
      this.mBackPressFunction = 0;
      return true;
    } else {
      return super.onBackPressed();
    }
  }

  @Override
  protected String getToolbarTitle() {
    return ResourceHelper.getString(AppResources.Strings.editContactTitle);
  }

  @Override
  protected String getScreenTrackingTag() {
    return "Screen: Contact Entry - Edit";
  }

  @Override
  protected String getViewTrackingTag() {
    return null;
  }
}
