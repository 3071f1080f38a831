/*
 * Shows a bottom sheet of support actions for a past order, with one row per Action in the given
 * UserMenu and each row wired to a handler by action name. The order and the menu come in through
 * newInstance arguments. onCreateDialog injects the bus, session and API client and unwraps both
 * objects before setupDialog inflates the layout and builds the rows. Most handlers dismiss the
 * sheet first and then either report to the target fragment's onActivityResult, or load the
 * country list and post an address event on the Otto bus. The support handler opens a support
 * email through Session. The fragment is registered on the bus only between onStart and onStop.
 */
package com.pelvobex.lib.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.model.addressbook.Country;
import com.pelvobex.lib.model.orderhistory.Action;
import com.pelvobex.lib.model.orderhistory.PastOrder;
import com.pelvobex.lib.model.orderhistory.Print;
import com.pelvobex.lib.model.orderhistory.UserMenu;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.CountriesResponse;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.view.orderhistory.CardOrderHistoryActionRow;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HistorySupportOptionsDialogFragment extends BottomSheetDialogFragment {

    /**
     * Request code sent with every result from this sheet; the receiver tells the actions apart by
     * result code (507 message, 88 date, 426 cancel).
     */
    public static final int REQUEST_CODE_ORDER_HISTORY_OPTIONS = 831;

    private static final String TAG = "HistoryOptionsDialogFra";
    public static final int UPDATE_CARD_RESULT_CODE_OK = 507;
    public static final int DELIVERY_DATE_RESULT_CODE_OK = 88;
    public static final int CANCEL_ORDER_RESULT_CODE_OK = 426;

    private static final String USER_MENU_KEY = "user_menu";
    private static final String ORDER_KEY = "order";

    /**
     * Extra keys used only by the change_date result: the Parceler-wrapped dates and details, and
     * the default index.
     */
    public static final String RESULT_EXTRA_DELIVERY_DATES = "delivery_dates";
    public static final String RESULT_EXTRA_DELIVERY_DETAILS = "delivery_details";
    public static final String RESULT_EXTRA_DELIVERY_DEFAULT_INDEX = "default_index";

    /**
     * These fields are null until the inject call in onCreateDialog.
     */
    @Inject protected Bus mBus;
    @Inject protected Session mSession;
    @Inject protected ApiClient mApiClient;

    private LinearLayout mLinearLayoutActions;
    private UserMenu mUserMenuSupport;
    private PastOrder mOrder;

    /**
     * Both objects are wrapped with Parcels for the arguments Bundle, so they can be restored in
     * onCreateDialog after recreation.
     */
    public static HistorySupportOptionsDialogFragment newInstance(PastOrder order, UserMenu userMenuSupport) {
        final List<Action> actions = userMenuSupport.getActions();

        final HistorySupportOptionsDialogFragment fragment = new HistorySupportOptionsDialogFragment();
        final Bundle bundle = new Bundle();

        bundle.putParcelable(ORDER_KEY, Parcels.wrap(order));
        bundle.putParcelable(USER_MENU_KEY, Parcels.wrap(userMenuSupport));
        fragment.setArguments(bundle);
        return fragment;
    }

    public HistorySupportOptionsDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so this fragment is on the bus only while started.
        // mBus is already injected here because onCreateDialog runs before onStart.
        mBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Injection comes first so mBus, mSession and mApiClient are set before any lifecycle
        // method or click handler uses them.
        SincerelyApplication.getInstance().getSincerelyComponent().inject(this);
        final Bundle arguments = getArguments();
        mOrder = Parcels.unwrap(arguments.getParcelable(ORDER_KEY));
        mUserMenuSupport = Parcels.unwrap(arguments.getParcelable(USER_MENU_KEY));
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        final View contentView = View.inflate(getContext(), R.layout.fragment_history_options, null);
        dialog.setContentView(contentView);
        initView(contentView);
    }

    private void initView(View v) {
        mLinearLayoutActions = (LinearLayout) v.findViewById(R.id.LinearLayout_order_history_detail_options);
        initAvailableOptions();

    }

    /**
     * Rows follow the menu's action order; an empty action list leaves the sheet with no rows.
     */
    private void initAvailableOptions() {

        final List<Action> actions = mUserMenuSupport.getActions();

        for (int i = 0; i < actions.size(); i++) {

            final Action mAction = actions.get(i);
            final MenuActionViewCard menuActionView = new MenuActionViewCard(getContext(), mAction);
            mLinearLayoutActions.addView(menuActionView);
        }
    }

    /**
     * Emits the country list once. With cached countries, it adds whatever the cache observable
     * delivers during subscribe and then emits. Otherwise it loads the list from the API and emits
     * from that callback.
     */
    private Observable<List<Country>> getCountries() {
        // Subscription work runs on the io scheduler, and the emitted list is delivered on the
        // Android main thread, where the bus posts happen.
        return Observable.create(new Observable.OnSubscribe<List<Country>>() {
                    @Override
                    public void call(final Subscriber<? super List<Country>> subscriber) {
                        final List<Country> listOfCountries = new ArrayList<>();

                        if (CacheUtil.hasContactCountries()) {
                            CacheUtil.getListOfContactCountries()
                                    .subscribe(new Action1<List<Country>>() {
                                        @Override
                                        public void call(List<Country> countries) {
                                            listOfCountries.addAll(countries);
                                        }
                                    });
                        } else {
                            mApiClient.getCountries()
                                    .subscribe(new Action1<CountriesResponse>() {
                                        @Override
                                        public void call(CountriesResponse countriesResponse) {
                                            listOfCountries.addAll(countriesResponse.getCountries());
                                            subscriber.onNext(listOfCountries);
                            }
                        }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // A load failure is only logged: the subscriber gets
                                            // neither a value nor an error, so no address event is
                                            // posted.
                                            Log.e(TAG, "Failed to load countries", throwable);
                                        }
                                    });
                            // Returning here skips the final onNext, so the network path emits
                            // only from its success callback.
                            return;
                    }
                subscriber.onNext(listOfCountries);
            }
        }) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Dismisses the sheet at once, then posts AddressUpdatedEvent with the first print's id as a
     * string, its contact and the country list. It reads print index 0 whatever the number of
     * prints.
     */
    private void updateAddress() {
        dismiss();
        getCountries()
                .subscribe(new Action1<List<Country>>() {
                    @Override
                    public void call(List<Country> countries) {
                        final Print print = mOrder.getPrints().get(0);
                        mBus.post(new SynergyBusClasses.AddressUpdatedEvent(
                                String.valueOf(print.getPrintId()),
                                print.getContact(),
                                countries));
                    }
                });

    }

    /**
     * Same flow as updateAddress, but posts the order id as a string and the order's return
     * address.
     */
    private void updateReturnAddress() {
        dismiss();
        getCountries()
                .subscribe(new Action1<List<Country>>() {
                    @Override
                    public void call(List<Country> countries) {
                        mBus.post(new SynergyBusClasses.UpdatePastOrderReturnAddressEvent(
                                String.valueOf(mOrder.getOrderId()),
                                mOrder.getReturnAddress(),
                                countries));
                    }
                });
    }

    /**
     * Packs the change_date action's data for the target fragment. For example, a default index of
     * 2 is sent as an int extra, and the lists are sent wrapped.
     */
    private void updateDeliveryDate() {
        dismiss();

        final Intent intent = new Intent();
        final Action support = getCorrectSupportAction("change_date");
        intent.putExtra(RESULT_EXTRA_DELIVERY_DATES, Parcels.wrap(support.getData().getDeliveryDates()));
        intent.putExtra(RESULT_EXTRA_DELIVERY_DETAILS, Parcels.wrap(support.getData().getDeliveryDateDetails()));
        intent.putExtra(RESULT_EXTRA_DELIVERY_DEFAULT_INDEX, support.getData().getDefaultDeliveryDateIndex());

        getTargetFragment().onActivityResult(REQUEST_CODE_ORDER_HISTORY_OPTIONS,
                DELIVERY_DATE_RESULT_CODE_OK, intent);
    }

    /**
     * Returns the first action whose name matches case-insensitively, or null when none does.
     */
    private Action getCorrectSupportAction(String action) {
        final List<Action> actions = mUserMenuSupport.getActions();
        for (int i = 0; i < actions.size(); i++) {
            final Action actionObj = actions.get(i);
            if (action.equalsIgnoreCase(actionObj.getName())) {
                return actionObj;
            }
        }
        return null;
    }

    private void updateMessage() {
        dismiss();
        final Intent intent = new Intent();
        getTargetFragment().onActivityResult(REQUEST_CODE_ORDER_HISTORY_OPTIONS,
                UPDATE_CARD_RESULT_CODE_OK, intent);
    }

    private void cancelOrder() {
        dismiss();
        final Intent intent = new Intent();
        getTargetFragment().onActivityResult(REQUEST_CODE_ORDER_HISTORY_OPTIONS,
                CANCEL_ORDER_RESULT_CODE_OK, intent);
    }

    /**
     * Unlike the other handlers, this leaves the sheet open. It passes the order id as a string
     * and null as the third argument.
     */
    private void contactSupport() {
        mSession.emailSupport(getActivity(), String.valueOf(mOrder.getOrderId()), null);
    }

    /**
     * Row subclass that fills in the action-specific parts, the icon in mDrawableIcon and the
     * click listener, for the base CardOrderHistoryActionRow.
     */
    private class MenuActionViewCard extends CardOrderHistoryActionRow {

        public MenuActionViewCard(Context context, Action action) {
            super(context, action);
        }

        @Override
        protected void initActionSpecifics() {
            // Matches on the action's name, case-insensitively. A name matching no branch sets no
            // icon here and installs a null listener, so tapping that row triggers no handler.
            final String actionTitle = mAction.getName();
            OnClickListener listener = null;

            if ("cancel_order".equalsIgnoreCase(actionTitle)) {
                mDrawableIcon = ResHelper.getDrawable(R.drawable.ic_delete_black_48dp);
                listener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cancelOrder();
                    }
                };
            } else if ("change_message".equalsIgnoreCase(actionTitle)) {
                mDrawableIcon = ResHelper.getDrawable(R.drawable.ic_mode_edit_black_48dp);
                listener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateMessage();
                    }
                };
            } else if ("change_date".equalsIgnoreCase(actionTitle)) {
                mDrawableIcon = ResHelper.getDrawable(R.drawable.ic_today_black_48dp);
                listener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateDeliveryDate();
                    }
                };
            } else if ("change_return_address".equalsIgnoreCase(actionTitle)) {
                mDrawableIcon = ResHelper.getDrawable(R.drawable.ic_edit_location_black_48dp);
                listener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateReturnAddress();
                    }
                };
            } else if ("change_address".equalsIgnoreCase(actionTitle)) {
                // change_address and change_return_address share one icon but call different
                // handlers: the first edits the first print's contact, the second edits the
                // order's return address.
                mDrawableIcon = ResHelper.getDrawable(R.drawable.ic_edit_location_black_48dp);
                listener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateAddress();
                    }
                };
            } else if ("contact_support".equalsIgnoreCase(actionTitle)) {
                mDrawableIcon = ResHelper.getDrawable(R.drawable.ic_contact_mail_black_48dp);
                listener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        contactSupport();
                    }
                };
            }
            setOnClickListener(listener);
        }
    }
}
