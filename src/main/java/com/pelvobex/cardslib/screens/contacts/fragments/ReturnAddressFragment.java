/*
 * Edits or creates the user's return address on the parent contact-form screen. onCreate calls
 * currentAddress to unwrap the contact from the arguments. When that contact has a name, bindViews
 * prefills the forms and adds a tappable contact link. bindListeners applies the same test when
 * saving, choosing between updating the contact and creating a new address. returnContact reports
 * to the target fragment and pops the back stack. The order subclass replaces currentAddress, the
 * link label, saveAddress, saveContact and returnContact.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.pelvobex.cardslib.screens.contacts.models.Address;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcels;

public class ReturnAddressFragment extends BaseAddContactFragment {

  protected Contact contact;
  protected TextView contactView;
  /**
   * Static, so it is shared by every instance. It is set when a named contact is prefilled on the
   * tabbed brand, and reused in the name field when a later screen has no named contact and the
   * user is registered.
   */
  public static String cachedName = "";

  public static ReturnAddressFragment newInstance(Contact contact) {
    ReturnAddressFragment fragment = new ReturnAddressFragment();
    Bundle args = new Bundle();
    args.putParcelable("contact", Parcels.wrap(contact));
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Kept in onCreate and overridable, so a subclass can read extra arguments at the same point.
    currentAddress();
  }

  protected void currentAddress() {
    contact = (Contact) Parcels.unwrap(getArguments().getParcelable("contact"));
  }

  @Override
  protected void bindViews(View parent) {
    super.bindViews(parent);
    if (bindListeners()) {
      // On the tabbed brand, a country of "United Kingdom" in any case selects tab 0 and the
      // postcode form; any other country selects tab 1 and the manual form. If the tab is null,
      // the form is still filled.
      if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
        if (contact.getCountry().equalsIgnoreCase("United Kingdom")) {
          TabLayout.Tab tabAt = tabLayout.getTabAt(0);
          if (tabAt != null) {
            tabAt.select();
            showPostcodeTab();
          }
          postcodeForm.setAddress(contact);
        } else {
          TabLayout.Tab tabAt = tabLayout.getTabAt(1);
          if (tabAt != null) {
            tabAt.select();
            showManualTab();
          }
          manualForm.setAddress(contact);
        }
        cachedName = contact.getName();
        nameView.setText(contact.getName());
        contactView = createContactView(contact);
        containerLayout.addView(contactView);
        nameView.setHint(AppResources.Strings.returnAddressNameHint);
      } else {
        standardForm.setAddress(contact);
        nameView.setText(contact.getName());
        contactView = createContactView(contact);
        containerLayout.addView(contactView);
        nameView.setHint(AppResources.Strings.returnAddressNameHint);
      }
    } else if (!TextUtils.isEmpty(cachedName)
        && AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK
        && mSession.isUserRegistered()) {
      nameView.setText(cachedName);
    }
    // The tab strip is hidden in every case, but the tab selected above still decides which form
    // the order subclass reads.
    importButton.setVisibility(View.GONE);
    tabLayout.setVisibility(View.GONE);
  }

  private TextView createContactView(Contact contact) {
    TextView resultView = new TextView(getContext());
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // Twice the standard spacing on all four sides; for example, a spacing of 8 gives 16.
    int margin = 2 * ResourceHelper.computeStandardSpacing();
    params.setMargins(margin, margin, margin, margin);
    params.gravity = Gravity.CENTER_HORIZONTAL;
    resultView.setLayoutParams(params);
    resultView.setTextColor(ResourceHelper.getColor(AppResources.Colors.accentColor));
    resultView.setText(isManualTab());
    resultView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping hands the prefilled contact to saveContact, which subclasses override.
        saveContact(contact);
      }
    });
    return resultView;
  }

  @Override
  protected void saveAddress(Address address, boolean saveReturnAddressAuto, boolean makeDefault) {
    if (!validateAddress(address)) {
      return;
    }
    // The return address is the user's own address.
    address.setMe(true);
    showProgressDialog();
    // A named contact is updated by its id; otherwise a new address is created. makeDefault is not
    // passed on.
    if (bindListeners()) {
      updateAddress(address, saveReturnAddressAuto);
    } else {
      createAddress(address, saveReturnAddressAuto);
    }
  }

  protected void saveContact(Contact contact) {
    // Deletes the contact. Only on success is pendingFlag set and attachContact(null) called; on
    // failure the dialog is closed.
    showProgressDialog();
    mApiClient.deleteContact(contact)
        .subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {
          @Override
          public void onFailure(Throwable e) {
            hideProgressDialog();
          }

          @Override
          public void onSuccess(DefaultResponse response) {
            pendingFlag = true;
            attachContact(null);
          }
        });
  }

  private void updateAddress(Address address, boolean auto) {
    mApiClient.updateContactAddress(address, contact.getId(), auto)
        .subscribe(new ErrorIgnoringSubscriber<ContactResponse>() {
          @Override
          public void onFailure(Throwable e) {
            hideProgressDialog();
            // Errors without message text close the dialog without a toast.
            if (!TextUtils.isEmpty(e.getMessage())) {
              ToastUtils.show(getContext(), e.getMessage());
            }
          }

          @Override
          public void onSuccess(ContactResponse response) {
            mMarketingHandler.trackEvent("Event: Account - Return Address Updated");
            handleSaveResponse(response);
          }
        });
  }

  private void createAddress(Address address, boolean auto) {
    mApiClient.createAddress(address, auto)
        .subscribe(new ErrorIgnoringSubscriber<ContactResponse>() {
          @Override
          public void onFailure(Throwable e) {
            hideProgressDialog();
            if (!TextUtils.isEmpty(e.getMessage())) {
              ToastUtils.show(getContext(), e.getMessage());
            }
          }

          @Override
          public void onSuccess(ContactResponse response) {
            mMarketingHandler.trackEvent("Event: Account - Return Address Added");
            handleSaveResponse(response);
          }
        });
  }

  protected String isManualTab() {
    return ResourceHelper.getString(AppResources.Strings.returnAddressAction);
  }

  @Override
  protected void returnContact(Contact contact) {
    Intent intent = new Intent();
    // Same hand-back as the order screen, but with different fixed codes.
    getTargetFragment().onActivityResult(756, 947, intent);

    DeviceUtils.hideKeyboardAndClearFocus(getContext(), this.contentLayout);
    getFragmentManager().popBackStack();
  }

  @Override
  protected void addLoginPrompt() {
  }

  protected boolean bindListeners() {
    // For example, a contact named "" counts as absent. The result gates prefilling in bindViews
    // and the update-or-create choice in saveAddress.
    return contact != null && !TextUtils.isEmpty(contact.getName());
  }

  @Override
  protected String getViewTrackingTag() {
    return null;
  }

  @Override
  protected String getScreenTrackingTag() {
    return "Screen: Contact Entry - Return Address";
  }

  @Override
  protected String getToolbarTitle() {
    return ResourceHelper.getString(AppResources.Strings.returnAddressTitle);
  }
}
