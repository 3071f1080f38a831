/*
 * Edits the delivery address of a previous print order. The print id and contact arrive through
 * the arguments, the form shows the contact's address, and a save calls updatePrintAddress for
 * that print. returnContact hands the contact and print id back to the target fragment and pops
 * this screen. The class extends the base add-contact screen directly, so it has no event or group
 * rows, and it hides both the import button and the login prompt.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.responses.contacts.ContactResponse;
import com.pelvobex.cardslib.screens.contacts.models.Address;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.android.ExceptionHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;

import org.parceler.Parcels;

public class EditPreviousOrderAddressFragment extends BaseAddContactFragment {
  private Contact contact;
  /**
   * Identifier of the print whose address is being edited. It is sent with the update request and
   * echoed back in the result intent.
   */
  private String printId;

  public static EditPreviousOrderAddressFragment newInstance(String printId, Contact contact) {
    EditPreviousOrderAddressFragment fragment = new EditPreviousOrderAddressFragment();
    Bundle bundle = new Bundle();
    bundle.putString("print_id", printId);
    bundle.putParcelable("contact", Parcels.wrap(contact));
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Arguments are read before super.onCreate so that both fields are set when the parent's
    // creation steps run.
    this.readArguments();
    super.onCreate(savedInstanceState);
  }

  private void readArguments() {
    Bundle bundle = this.getArguments();
    if (bundle != null) {
      this.printId = bundle.getString("print_id");
      this.contact = Parcels.unwrap(bundle.getParcelable("contact"));
    }
  }

  @Override
  protected void bindViews(View view) {
    super.bindViews(view);
    // For one brand, the matching tab is selected first and the other tab is then removed, so only
    // one tab is left. A "United Kingdom" contact keeps only the postcode tab; any other contact
    // keeps only the manual tab, which becomes index 0 after removeTabAt(0).
    if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
      if (this.contact.getCountry().equalsIgnoreCase("United Kingdom")) {
        TabLayout.Tab postcodeTab = this.tabLayout.getTabAt(0);
        if (postcodeTab != null) {
          postcodeTab.select();
          this.showPostcodeTab();
        }
        this.tabLayout.removeTabAt(1);
        this.postcodeForm.setAddress(this.contact);
      } else {
        TabLayout.Tab manualTab = this.tabLayout.getTabAt(1);
        if (manualTab != null) {
          manualTab.select();
          this.showManualTab();
        }
        this.tabLayout.removeTabAt(0);
        this.manualForm.setAddress(this.contact);
      }
    } else {
      this.standardForm.setAddress(this.contact);
    }

    this.nameView.setText(this.contact.getName());
    this.importButton.setVisibility(View.GONE);
  }

  /**
   * Overridden with an empty body, so no login prompt is added on this screen.
   */
  @Override
  protected void addLoginPrompt() {
  }

  @Override
  protected void saveAddress(Address address, boolean isAddressValidated, boolean removeInvalid) {
    if (!this.validateAddress(address)) {
      return;
    }

    this.showProgressDialog();

    // Failures show an error dialog built from the throwable, rather than a toast.
    this.mApiClient.updatePrintAddress(this.printId, address, isAddressValidated)
        .subscribe(new ErrorIgnoringSubscriber<ContactResponse>() {
          @Override
          public void onFailure(Throwable throwable) {
            EditPreviousOrderAddressFragment.this.hideProgressDialog();
            ExceptionHelper.showErrorDialog(EditPreviousOrderAddressFragment.this.getActivity(), throwable);
          }

          @Override
          public void onSuccess(ContactResponse contactResponse) {
            EditPreviousOrderAddressFragment.this.handleSaveResponse(contactResponse);
          }
        });
  }

  /**
   * Reports request code 623 and result code 275. The contact goes under "intent_contact_id" and
   * the print id under "intent_print_id". A target fragment must be set.
   */
  @Override
  protected void returnContact(Contact contact) {
    final Intent returningIntent = new Intent();
    returningIntent.putExtra("intent_contact_id", Parcels.wrap(contact));
    returningIntent.putExtra("intent_print_id", this.printId);
    this.getTargetFragment().onActivityResult(623, 275, returningIntent);

    DeviceUtils.hideKeyboardAndClearFocus(this.getContext(), this.contentLayout);
    this.getFragmentManager().popBackStack();
  }

  @Override
  protected String getToolbarTitle() {
    return ResourceHelper.getString(AppResources.Strings.editContactTitle);
  }

  @Override
  protected String getViewTrackingTag() {
    return null;
  }
}
