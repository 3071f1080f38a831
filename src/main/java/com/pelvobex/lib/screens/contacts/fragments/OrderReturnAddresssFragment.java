/*
 * Edits an order's return address, taking the contact and order id from the arguments. Saving
 * sends the name and address with the order id. The response's extras then build an options
 * overlay, and submitting it sends those options before returning to the target. Deleting removes
 * the order's return address and returns to the target on a later UI-thread pass. Every path
 * reports to the target with request code 727 and result code 60 and an empty intent, then pops
 * this fragment.
 */
package com.pelvobex.lib.screens.contacts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.network.responses.order.OrderListExtrasResponse;
import com.pelvobex.lib.screens.contacts.models.Address;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.screens.orderhistory.OrderHistoryReturnAddressOptionsView;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import org.parceler.Parcels;

import rx.Subscriber;

public class OrderReturnAddresssFragment extends ReturnAddressFragment {
    private OrderHistoryReturnAddressOptionsView optionsView;
    private String orderId;

    public static OrderReturnAddresssFragment newInstance(Contact contact, String orderId) {

        OrderReturnAddresssFragment fragment = new OrderReturnAddresssFragment();
        Bundle args = new Bundle();
        args.putParcelable("contact",  Parcels.wrap(contact));
        args.putString("order_id", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getViewText() {
        return ResourceUtils.getString(AppResources.StringIds.returnAddressLabel);
    }

    @Override
    protected void loadContact() {
        super.loadContact();
        Bundle args = getArguments();
        // Read right after the base contact loading. The arguments are used without a null check,
        // so the fragment must be created through newInstance.
        orderId = args.getString("order_id");
    }

    @Override
    protected void saveAddress(Address address, boolean cityAutoPopulated, boolean eventAdded) {
        showProgress();
        // The request is built from addressView and nameView in submitReturnAddress, not from the
        // address and flags passed in here.
        submitReturnAddress();
    }

    private void submitReturnAddress() {
        Address address = addressView.getAddress();
        // The name typed in nameView is copied onto the address, so the request carries the name
        // shown on screen.
        address.setName(nameView.getText().toString());

        service.updateOrderReturnAddress(orderId, address, false).subscribe(new Subscriber<OrderListExtrasResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                ToastUtils.show(getContext(), e.getMessage());
            }

            @Override
            public void onNext(OrderListExtrasResponse response) {
                onResponse(response);
            }

            private void onResponse(OrderListExtrasResponse response) {
                // On success the keyboard is hidden and progress cleared before the options
                // overlay opens, so the overlay isn't covered.
                UiUtils.hideKeyboardAndClearFocus(getContext(), getView());
                hideProgress();
                showOptions(response);
            }
        });
    }

    @Override
    protected void deleteContact(Contact contact) {
        service.deleteOrderReturnAddress(orderId).subscribe(new Subscriber<DefaultResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(getContext(), e.getMessage());
            }

            @Override
            public void onNext(DefaultResponse response) {
                onResponse(response);
            }

            private void onResponse(DefaultResponse response) {
                // Posting to rootView runs returnResult on the UI thread in a later message-queue
                // pass, not directly inside the subscriber callback.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        returnResult((Contact)null);
                    }
                });
            }
        });
    }

    private void showOptions(OrderListExtrasResponse orderListExtras) {

        // Created for each response, replacing any earlier one, so it holds the latest extras.
        if (optionsView != null && optionsView.getParent() instanceof ViewGroup) {
            ((ViewGroup) optionsView.getParent()).removeView(optionsView);
            optionsView = null;
        }
        // Always null here after the removal above, so a new options view is built from this
        // response and added through the base addView.
        if (optionsView == null) {
            optionsView = new OrderHistoryReturnAddressOptionsView(getContext(), orderListExtras, new OrderHistoryReturnAddressOptionsView.ReturnAddressListener() {
                @Override
                public void onSubmit(String mailType, boolean sharePrimary, boolean shareNew) {
                    applyOptions(mailType, sharePrimary, shareNew);
                }

                @Override
                public void onHidden() {

                }
            });
            addView(optionsView);
        }
        optionsView.show();
    }

    private void applyOptions(String mailType, boolean sharePrimary, boolean shareNew) {
        showProgress();
        service.applyOptions(mailType, sharePrimary, shareNew).subscribe(new Subscriber<DefaultResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                ToastUtils.show(getContext(), e.getMessage());
            }

            @Override
            public void onNext(DefaultResponse response) {
                onResponse(response);
            }

            private void onResponse(DefaultResponse response) {
                // On success the overlay is hidden before returning. On error it stays open with
                // the message shown, so the user can submit again.
                optionsView.hide();
                returnResult((Contact)null);
            }
        });

    }

    @Override
    protected void returnResult(Contact contact) {

        Intent intent = new Intent();
        // The contact argument is ignored. Every path, save and delete alike, sends the same codes
        // with an intent that has no extras.
        getTargetFragment().onActivityResult(727, 60, intent);
        UiUtils.hideKeyboardAndClearFocus(getContext(), container);
        getParentFragmentManager().popBackStack();
    }

    @Override
    protected String getTitle() {
        return ResourceUtils.getString(AppResources.StringIds.returnAddressTitle);
    }
}
