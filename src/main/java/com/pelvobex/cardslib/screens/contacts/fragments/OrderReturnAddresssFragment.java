/*
 * Sets the return address of one order rather than of a saved contact, reusing the parent screen's
 * forms. onCreate reaches the currentAddress override, which reads the order id that newInstance
 * stored. Saving sends the form's address to updateOrderReturnAddress. A successful response is
 * shown in an options view, and confirming there calls applyReturnAddressOptions and then
 * returnContact, which reports to the target fragment and pops the back stack. The contact link
 * instead clears the order's return address and returns.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.responses.order.OrderStatusResponse;
import com.pelvobex.cardslib.screens.contacts.models.Address;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.orderhistory.OrderHistoryReturnAddressOptionsView;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcels;

public class OrderReturnAddresssFragment extends ReturnAddressFragment {

  private String orderId;
  private OrderHistoryReturnAddressOptionsView optionsView;

  /**
   * The keys "contact" and "order_id" must match the reads in currentAddress, since the Bundle is
   * the only way the values reach the fragment.
   */
  public static OrderReturnAddresssFragment newInstance(Contact contact, String orderId) {
    OrderReturnAddresssFragment fragment = new OrderReturnAddresssFragment();
    Bundle args = new Bundle();
    args.putParcelable("contact", Parcels.wrap(contact));
    args.putString("order_id", orderId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected String isManualTab() {
    // Label of the contact link that the parent's createContactView builds; this screen uses the
    // order action text.
    return ResourceHelper.getString(AppResources.Strings.orderReturnAddressAction);
  }

  @Override
  protected void currentAddress() {
    super.currentAddress();
    // Runs after super, so the parent's contact is unwrapped first and orderId is set during
    // onCreate.
    orderId = getArguments().getString("order_id");
  }

  @Override
  protected void saveAddress(Address address, boolean saveReturnAddressAuto, boolean makeDefault) {
    // The given address is only validated; the address actually sent is rebuilt from the visible
    // form in openImport.
    if (!validateAddress(address)) {
      return;
    }
    showProgressDialog();
    openImport();
  }

  private void openImport() {
    // For the tabbed brand, tab 0 means the postcode form and any other tab means the manual form;
    // every other brand has one standard form. The name field then overwrites the address's name.
    Address address = null;
    if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
      if (tabLayout.getSelectedTabPosition() == 0) {
        address = postcodeForm.getAddress();
      } else {
        address = manualForm.getAddress();
      }
    } else {
      address = standardForm.getAddress();
    }
    address.setName(nameView.getText().toString());
    mApiClient.updateOrderReturnAddress(orderId, address, false).subscribe(new ErrorIgnoringSubscriber<OrderStatusResponse>() {
      @Override
      public void onSuccess(OrderStatusResponse response) {
        hideProgressDialog();
        // The dialog is hidden before the check, so it closes on both outcomes; a refused update
        // shows the response's message and leaves the form editable.
        if (response.isSuccess()) {
          DeviceUtils.hideKeyboardAndClearFocus(getContext(), getView());
          hideProgressDialog();
          showReturnAddressOptions(response);
        } else {
          ToastUtils.show(getActivity(), response.getMessage());
        }
      }

      @Override
      public void onFailure(Throwable e) {
        hideProgressDialog();
        ToastUtils.show(getActivity(), e.getMessage());
      }
    });
  }

  @Override
  protected void saveContact(Contact contact) {
    // Here the contact link clears the order's return address instead of the contact's. The screen
    // closes only after a successful clear; a failure shows its message and stays open.
    mApiClient.clearOrderReturnAddress(orderId).subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {
      private void returnWithoutContact() {
        returnContact(null);
      }

      @Override
      public void onSuccess(DefaultResponse result) {
        mHandler.post(() -> returnWithoutContact());
      }

      @Override
      public void onFailure(Throwable e) {
        ToastUtils.show(getActivity(), e.getMessage());
      }
    });
  }

  private void showReturnAddressOptions(OrderStatusResponse response) {
    // Built and added to the root view for each successful response, replacing any earlier one so
    // it always holds the latest response.
    if (optionsView != null) {
      removeViewFromFragmentRootView(optionsView);
    }
    optionsView =
        new OrderHistoryReturnAddressOptionsView(getContext(), response,
            new OrderHistoryReturnAddressOptionsView.ReturnAddressConfirmListener() {
          @Override
          public void onConfirm(String addressId, boolean updateDefault, boolean updateUnshipped) {
            // The chosen address id and both update flags pass unchanged to requestLabel.
            requestLabel(addressId, updateDefault, updateUnshipped);
          }

          @Override
          public void onHidden() {

          }
        });
    addViewToFragmentRootView(optionsView);
    optionsView.onTap();
  }

  private void requestLabel(String addressId, boolean updateDefault, boolean updateUnshipped) {
    showProgressDialog();
    mApiClient.applyReturnAddressOptions(addressId, updateDefault, updateUnshipped)
        .subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {
          @Override
          public void onSuccess(DefaultResponse response) {
            // On success both the dialog and the options view close, and returnContact(null)
            // leaves through this class's override.
            hideProgressDialog();
            optionsView.hide();
            returnContact(null);
          }

          @Override
          public void onFailure(Throwable e) {
            hideProgressDialog();
            ToastUtils.show(getActivity(), e.getMessage());
          }
        });
  }

  @Override
  protected void returnContact(Contact contact) {
    Intent intent = new Intent();
    // Calls the target fragment's onActivityResult directly with fixed codes and an empty Intent,
    // then pops the back stack. The contact argument is unused, and a target fragment must have
    // been set.
    getTargetFragment().onActivityResult(727, 60, intent);

    DeviceUtils.hideKeyboardAndClearFocus(getContext(), this.contentLayout);
    getFragmentManager().popBackStack();
  }

  @Override
  protected String getViewTrackingTag() {
    return null;
  }

  @Override
  protected String getToolbarTitle() {
    return ResourceHelper.getString(AppResources.Strings.orderReturnAddressTitle);
  }
}
