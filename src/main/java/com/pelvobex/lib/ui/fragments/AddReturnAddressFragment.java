/*
 * Reuses AddContactFragment's contact form to edit or add a return address, in one of three modes
 * chosen by the factory that creates it. The mode travels in the arguments and is read in
 * onCreate. It then decides which form rows are removed or added, how the save menu item looks,
 * and what save and delete do. A save from order history changes that one order and then offers an
 * options view for applying the address to other orders. The other modes create or update the
 * user's return address, store it in the session, report to the target fragment through
 * onActivityResult and pop the back stack, so callers must set a target fragment.
 */
package com.pelvobex.lib.ui.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.lib.R;
import com.pelvobex.lib.interfaces.SingleActionCallback;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.addressbook.Country;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.UpdateOrderReturnAddressResponse;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.view.orderhistory.OrderHistoryReturnAddressOptionsView;

import java.util.List;

import org.parceler.Parcels;

import rx.Subscriber;

public class AddReturnAddressFragment extends AddContactFragment {

  private static final String EXTRA_DEFAULT_INCLUDE_TOGGLE = "default_include_toggle";
  private static final String EXTRA_ORDER_ID = "order_id";
  /**
   * The three mode values are only compared for equality; any distinct ints would do.
   */
  private static final int MODE_FROM_ORDER_SUMMARY = 399;
  private static final int MODE_FROM_ORDER_HISTORY = 280;
  private static final int MODE_FROM_USER_SETTINGS = 494;
  /**
   * The request and result codes are what the target fragment receives in onActivityResult.
   */
  public static final int RETURN_ADDRESS_FRAGMENT_REQUEST_CODE = 727;
  public static final int RETURN_ADDRESS_FRAGMENT_UPDATE_RESULT_CODE = 60;
  public static final int REMOVE_ORDER_RETURN_ADDRESS_RESULT_CODE = 449;
  public static final String INCLUDE_RETURN_ADDRESS_KEY = "include_return_address";
  public static final String RETURN_ADDRESS_KEY = "return_address";
  public static final String RETURN_ADDRESS_BUNDLE_KEY = "return_address_bundle_key";

  private OrderHistoryReturnAddressOptionsView mReturnAddressOptionsView;
  private SwitchCompat mSwitchShouldIncludeReturn;
  private boolean mDefaultIncludeToggle;
  private String mOrderId;
  private int mUiMode;
  private static final String RETURN_ADDRESS_FORM_MODE_KEY = "return_address_mode";

  /**
   * Order summary mode carries the include-toggle default but no order id; countries and contact
   * are wrapped with Parceler under literal keys.
   */
  public static AddReturnAddressFragment newInstanceFromOrderSummary(List<Country> countries, Contact contact,
                                                                     boolean defaultIncludeToggle) {
    AddReturnAddressFragment addReturnAddressFragment = new AddReturnAddressFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(RETURN_ADDRESS_FORM_MODE_KEY, MODE_FROM_ORDER_SUMMARY);
    bundle.putBoolean(EXTRA_DEFAULT_INCLUDE_TOGGLE, defaultIncludeToggle);
    bundle.putParcelable("countries", Parcels.wrap(countries));
    bundle.putParcelable("contact", Parcels.wrap(contact));
    addReturnAddressFragment.setArguments(bundle);
    return addReturnAddressFragment;
  }

  /**
   * Only this mode carries an order id, which the order delete and order save calls both use.
   */
  public static AddReturnAddressFragment newInstanceFromOrderHistory(List<Country> countries, Contact contact,
                                                                     String orderId) {
    AddReturnAddressFragment addReturnAddressFragment = new AddReturnAddressFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(RETURN_ADDRESS_FORM_MODE_KEY, MODE_FROM_ORDER_HISTORY);
    bundle.putString(EXTRA_ORDER_ID, orderId);
    bundle.putParcelable("countries", Parcels.wrap(countries));
    bundle.putParcelable("contact", Parcels.wrap(contact));
    addReturnAddressFragment.setArguments(bundle);
    return addReturnAddressFragment;
  }

  /**
   * Carries neither a toggle default nor an order id, so those fields keep false and null.
   */
  public static AddReturnAddressFragment newInstanceFromUserSettings(List<Country> countries, Contact contact) {
    AddReturnAddressFragment addReturnAddressFragment = new AddReturnAddressFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(RETURN_ADDRESS_FORM_MODE_KEY, MODE_FROM_USER_SETTINGS);
    bundle.putParcelable("countries", Parcels.wrap(countries));
    bundle.putParcelable("contact", Parcels.wrap(contact));
    addReturnAddressFragment.setArguments(bundle);
    return addReturnAddressFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    // Without arguments mUiMode stays 0 and matches no mode: save then takes the user return
    // address path and delete takes the order path with a null id.
    if (bundle != null) {
      mDefaultIncludeToggle = bundle.getBoolean(EXTRA_DEFAULT_INCLUDE_TOGGLE);
      mUiMode = bundle.getInt(RETURN_ADDRESS_FORM_MODE_KEY);
      mOrderId = bundle.getString(EXTRA_ORDER_ID);
    }
    // Refreshes the session user early so the return address id check in saveContact sees current
    // data; errors are ignored, so an older session user may remain.
    getUserInfo();
  }

  @Override public String getToolbarTitle() {
    return ResHelper.getStringByResId(R.string.add_return_address_toolbar_title);
  }

  @Override protected String getNameHintText() {
    return ResHelper.getStringByResId(R.string.add_return_address_name_hint);
  }

  @Override protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
    // The superclass builds the full contact form first; the revisions below strip and extend it.
    View v = super.getFragmentContentView(inflater, container);
    initReturnAddressViewRevisions(v);
    return v;
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Only order summary mode replaces the save icon with a text title.
    if (mUiMode == MODE_FROM_ORDER_SUMMARY) {
      mMenuItemSave.setIcon(null);
      mMenuItemSave.setTitle(ResHelper.getStringByResId(R.string.update_return_address_fragment_check_text));
    }
  }

  private void initReturnAddressViewRevisions(View v) {
    mLinearLayoutRoot.removeView(mLinearLayoutReminderGroup);                   //all toggle stuff being removed
    mLinearLayoutRoot.removeView(mBirthdayRowView);                             //birthday field
    mLinearLayoutRoot.removeView(v.findViewById(R.id.View_bottom_divider));     //bottom divider view
    mLinearLayoutRoot.removeView(mRelativeLayoutImportContacts);                //remove import contacts
    if (mUiMode == MODE_FROM_ORDER_SUMMARY) {
      mRelativeLayoutRoot.removeView(mFrameLayoutDelete);                       //remove delete row on this ui mode
      // Inflating with a root attaches the row to mLinearLayoutRoot, which is why the switch can
      // then be found through v.
      LayoutInflater.from(getContext()).inflate(R.layout.layout_include_return_address_row, mLinearLayoutRoot);
      mSwitchShouldIncludeReturn = (SwitchCompat) v.findViewById(R.id.Switch_include_return_address);
      // A brand-new address forces the include toggle on, whatever default was passed in.
      if(mContactToEdit == null) {
        mDefaultIncludeToggle = true;
      }
      mSwitchShouldIncludeReturn.setChecked(mDefaultIncludeToggle);
      mToolbar.setNavigationIcon(R.drawable.ic_action_cancel);
      mToolbar.getNavigationIcon().setColorFilter(ResHelper.getColor(R.color.primaryTintColor), PorterDuff.Mode.SRC_ATOP);
    }
    if (mUiMode == MODE_FROM_ORDER_HISTORY) {
      mTextViewDeleteContact.setText(ResHelper.getStringByResId(R.string.order_history_remove_return_address_text));
    }
    if (mUiMode == MODE_FROM_USER_SETTINGS) {
      mTextViewDeleteContact.setText(ResHelper.getStringByResId(R.string.edit_return_address_fragment_delete_return_address));
    }
    // When editing, the name field and the form are prefilled from the existing contact.
    if (mContactToEdit != null) {
      mContactNameAutoCompleteTextView.setText(mContactToEdit.getName());
      mAddContactFormView.fillInAllFields(mContactToEdit);
    }

    mContactNameAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // Do nothing
      }

      @Override
      public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // The event is posted only on the first edit; mHasNameChanged keeps later keystrokes from
        // posting it again.
        if (!mHasNameChanged) {
          mBus.post(new DeviceUtil.HomePressOverrideEvent(-1));
          mHasNameChanged = true;
        }
      }

      @Override
      public void afterTextChanged(final Editable s) {
        // Do nothing
      }
    });
  }

  @Override protected void deleteContactClicked() {
    // Settings mode keeps the superclass delete flow; the other modes confirm in a dialog and
    // remove the order's return address.
    if (mUiMode == MODE_FROM_USER_SETTINGS) {
      super.deleteContactClicked();
      return;
    }
    mContactNameAutoCompleteTextView.clearFocus();
    final DeleteReturnAddressFromOrderDialogFragment deleteReturnAddressFromOrderDialogFragment
            = new DeleteReturnAddressFromOrderDialogFragment();
    deleteReturnAddressFromOrderDialogFragment.setListener(new SingleActionCallback() {
      @Override public void onAction() {
        deleteReturnAddressFromOrderDialogFragment.dismiss();
        // Errors are ignored. On success the target gets code 12347 with
        // REMOVE_ORDER_RETURN_ADDRESS_RESULT_CODE and the fragment pops itself.
        mApiClient.deleteOrderReturnAddress(mOrderId).subscribe(new Subscriber<DefaultResponse>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onNext(DefaultResponse defaultResponse) {
            getTargetFragment().onActivityResult(12347, REMOVE_ORDER_RETURN_ADDRESS_RESULT_CODE, null);
            getFragmentManager().popBackStack();
          }
        });
      }
    });
    deleteReturnAddressFromOrderDialogFragment.show(getFragmentManager(), null);
  }

  @Override protected void finishDeleting() {
    mMarketingHandler.trackAddressChange("delete");

    // The deleted contact is wrapped under "event_picker_result_key" and sent with the literal
    // codes 12347 and 1986, which the target must recognise; this method does not pop the back
    // stack.
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putParcelable("contact", Parcels.wrap(mContactToEdit));
    intent.putExtra("event_picker_result_key", bundle);

    getTargetFragment().onActivityResult(12347, 1986, intent);
  }

  @Override
  protected void saveContact(MenuItem item, Contact constructedContact) {
    // In order history mode only that order is updated, and the fragment stays open to show the
    // options view instead of closing.
    if (mUiMode == MODE_FROM_ORDER_HISTORY) {
      mApiClient.updateOrderReturnAddress(mOrderId, constructedContact, false)
              .subscribe(new Subscriber<UpdateOrderReturnAddressResponse>() {
                @Override public void onCompleted() {
                }

                @Override public void onError(Throwable e) {
                  // TODO Handle Error
                }

                @Override public void onNext(UpdateOrderReturnAddressResponse updateOrderReturnAddressResponse) {
                  DeviceUtil.hideVirtualKeyboard(getContext(), getView());
                  showReturnAddressOptionsView(updateOrderReturnAddressResponse);
                }
              });
    } else {
      // Updates by the edited contact's id only when the user already has a return address id and
      // a contact is being edited. Otherwise it creates one, so with no stored id an edited
      // contact still goes through create.
      if (!TextUtils.isEmpty(mSession.getUser().getReturnAddressId()) && mContactToEdit != null) {
        mApiClient.updateAddress(constructedContact, mContactToEdit.getId())
                .subscribe(new Subscriber<Contact>() {
                  @Override
                  public void onCompleted() {
                  }

                  @Override
                  public void onError(Throwable e) {
                    //TODO Handle Error
                  }

                  @Override
                  public void onNext(Contact contact) {
                    finishedUpdatingReturnAddress(contact);
                  }
                });
      } else {
        mApiClient.createReturnAddress(constructedContact)
                .subscribe(new Subscriber<Contact>() {
                  @Override
                  public void onCompleted() {

                  }

                  @Override
                  public void onError(Throwable e) {
                    // TODO HANDLE ERROR
                  }

                  @Override
                  public void onNext(Contact contact) {
                    finishedUpdatingReturnAddress(contact);
                  }
                });
      }
    }
  }

  @Override
  protected boolean hasProfileBeenAltered() {
    return false;
  }

  /**
   * Left empty so this form does not load the superclass's events and groups.
   */
  @Override protected void getEventsAndGroups() {

  }

  private void getUserInfo() {
    mApiClient.getUser().subscribe(new Subscriber<User>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onNext(User user) {
        mSession.setUser(user);
      }
    });
  }

  private void showReturnAddressOptionsView(UpdateOrderReturnAddressResponse
                                                    updateOrderReturnAddressResponse) {
    // The view is built and attached once, with the first response; later saves only call show,
    // and their response objects are not passed to the existing view.
    if (mReturnAddressOptionsView == null) {
      mReturnAddressOptionsView = new OrderHistoryReturnAddressOptionsView(getContext(), updateOrderReturnAddressResponse, new
              OrderHistoryReturnAddressOptionsView.OrderHistoryReturnAddressOptionsViewCallback() {
                @Override public void onContinueClicked(String addressId, boolean futureOrders, boolean unsentOrders) {
                  onOrderReturnAddresssSettingsSelected(addressId, futureOrders, unsentOrders);
                }

                @Override
                public void onAnimateOutComplete() {
                  // Only after the view has animated out is the update reported and the fragment
                  // closed.
                  getTargetFragment().onActivityResult(RETURN_ADDRESS_FRAGMENT_REQUEST_CODE, RETURN_ADDRESS_FRAGMENT_UPDATE_RESULT_CODE, null);
                  getFragmentManager().popBackStack();

                }
              });
      addViewToFragmentRootView(mReturnAddressOptionsView);
    }
    mReturnAddressOptionsView.show();
  }

  private void onOrderReturnAddresssSettingsSelected(String addressId, boolean updateFutureOrders, boolean
          updateUnsentOrders) {
    // Success and failure are handled the same way: the options view is hidden and the dialog
    // dismissed.
    showProgressDialog();
    mApiClient.updateOtherOrdersReturnAddress(addressId, updateFutureOrders, updateUnsentOrders).subscribe(new Subscriber<DefaultResponse>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        mReturnAddressOptionsView.hide();
        hideProgressDialog();
      }

      @Override
      public void onNext(DefaultResponse defaultResponse) {
        mReturnAddressOptionsView.hide();
        hideProgressDialog();
      }
    });
  }

  private void finishedUpdatingReturnAddress(Contact contact) {
    Intent intent = new Intent();
    User user = mSession.getUser();
    // The session user is updated locally with the saved contact and its id, so the next check in
    // saveContact takes the update path.
    user.setMailingAddress(contact);
    user.setReturnAddressId(contact.getId());
    mSession.setUser(user);

    // The switch exists only in order summary mode, so in other modes the intent carries no
    // include flag.
    if(mSwitchShouldIncludeReturn != null) {
      intent.putExtra(INCLUDE_RETURN_ADDRESS_KEY, mSwitchShouldIncludeReturn.isChecked());
    }

    getTargetFragment().onActivityResult(RETURN_ADDRESS_FRAGMENT_REQUEST_CODE, RETURN_ADDRESS_FRAGMENT_UPDATE_RESULT_CODE, intent);
    // The keyboard is hidden before popping so it does not stay open over the previous screen.
    DeviceUtil.hideVirtualKeyboard(getContext(), mRelativeLayoutRoot);
    getFragmentManager().popBackStack();
  }
}
