/*
 * Builds an overlay that asks whether a new return address should also apply to future and unsent
 * orders, using the option list in an OrderStatusResponse. The constructor inflates the layout,
 * sets the title and adds a switch row for each recognised option, but leaves the view hidden. A
 * caller shows it with onTap. Pressing confirm reads the switches and reports the address id and
 * both flags to the listener, and hide animates the view out before calling the listener's
 * onHidden. Each screen, confirm and switch action is also sent as an analytics event.
 */
package com.pelvobex.cardslib.screens.orderhistory;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.network.responses.order.OrderStatusResponse;
import com.pelvobex.cardslib.screens.orderhistory.models.OrderReturnAddressOption;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.List;

/**
 * The response and listener must be non-null when the view is constructed, because setUpView reads
 * from the response and the click handlers call the listener.
 */
public class OrderHistoryReturnAddressOptionsView extends InjectedRelativeLayout {

    private LinearLayout optionsContainer;
    private TextView titleView;
    private TextView confirmButton;

    /**
     * Stays null when the response has no option with id "future_orders", and confirm then reports
     * false for it.
     */
    private OptionToggleView futureOrdersToggle;
    /**
     * Stays null when no option has id "unsent_orders", and confirm then reports false for it.
     */
    private OptionToggleView unsentOrdersToggle;

    private OrderStatusResponse response;
    private ReturnAddressConfirmListener listener;

    public OrderHistoryReturnAddressOptionsView(
            Context context,
            OrderStatusResponse response,
            ReturnAddressConfirmListener listener) {

        super(context);
        this.response = response;
        this.listener = listener;
        setUpView();
    }

    /**
     * The view starts out GONE, so it is made visible first and then faded in over 200 ms with no
     * delay.
     */
    public void onTap() {
        setVisibility(VISIBLE);
        AnimationUtils2.animateIn(this, 200, 0, null);
    }

    /**
     * Visibility is set to GONE only after the 400 ms animation ends, and only then is the
     * listener told that the view is hidden.
     */
    public void hide() {

        AnimationUtils2.animateOut(this, 400, 0, new AnimationUtils2.AnimationEndListener() {

            @Override
            public void onHidden() {
                setVisibility(GONE);
                listener.onHidden();
            }
        });
    }

    private void setUpView() {

        // Keeps the overlay hidden until onTap is called. It is clickable so that taps on it are
        // not passed to the views underneath.
        setVisibility(GONE);
        setClickable(true);

        View.inflate(getContext(), AppResources.Layout2.view_return_address_options,
                     this);

        // This event is sent while the view is being built, so it is recorded even if onTap is
        // never called.
        dispatcher.trackEvent(
                "Viewed: Order Return Address Update Modal");


        optionsContainer = (LinearLayout) findViewById(AppResources.Id.options_container);
        titleView = (TextView) findViewById(AppResources.Id.title);
        confirmButton = (TextView) findViewById(AppResources.Id.confirm_button);

        // Needs getUpdateOthers() to be non-null, because both the title and the option list come
        // from it.
        titleView.setText(response.getUpdateOthers().getTitle());

        // The handler reads the toggle fields when the button is tapped, so it is fine that
        // addOptionToggles creates them later in setUpView.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean shouldUpdateFutureOrders =
                        futureOrdersToggle != null ? futureOrdersToggle.isChecked() :
                                false;
                boolean shouldUpdateUnsentOrders =
                        unsentOrdersToggle != null ? unsentOrdersToggle.isChecked() :
                                false;


                dispatcher.trackEvent(
                        "Action: Order Return Adress Update Modal - Selected Confirm");

                // Confirm only reports the choice. It does not hide the view, so the caller
                // decides whether to call hide.
                listener.onConfirm(response.getAddressId(),
                                   shouldUpdateFutureOrders,
                                   shouldUpdateUnsentOrders);
            }

        });

        addOptionToggles();
    }

    private void addOptionToggles() {

        List<OrderReturnAddressOption> options =
                response.getUpdateOthers().getOptions();

        // Rows appear in the same order as the options. Ids are matched ignoring case, so
        // "FUTURE_ORDERS" also counts, and any other id gets no row. A repeated id adds another
        // row, and the field then points to the last one.
        for (int i = 0; i < options.size(); i++) {

            OrderReturnAddressOption option = options.get(i);

            if (option.getId().equalsIgnoreCase("future_orders")) {
                futureOrdersToggle = new OptionToggleView(getContext(), option);
                optionsContainer.addView(futureOrdersToggle);

                // Each flip of the switch only logs an analytics event. Its on/off state is read
                // once, when confirm is pressed.
                futureOrdersToggle.setCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {

                                dispatcher.trackEvent(
                                        "Action: Order Return Adress Update Modal - Selected Future Orders Toggle");
                            }
                        });
                // Skips the unsent-orders check, because this option has already been handled.
                continue;
            }

            if (option.getId().equalsIgnoreCase("unsent_orders")) {

                unsentOrdersToggle = new OptionToggleView(getContext(), option);

                // The listener is attached before the row is added, which is the reverse of the
                // future-orders branch. The order does not matter, since neither step depends on
                // the other.
                unsentOrdersToggle.setCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {

                                dispatcher.trackEvent(
                                        "Action: Order Return Adress Update Modal  - Selected Unsent Orders Toggle");
                            }
                        });

                optionsContainer.addView(unsentOrdersToggle);
            }

        }

    }

    /**
     * Receives the address id from the response and the two switch states. onHidden is called only
     * after the hide animation has finished.
     */
    public interface ReturnAddressConfirmListener {

        void onConfirm(
                final String addressId,
                final boolean updateFutureOrders,
                final boolean updatePendingOrders);


        void onHidden();
    }

    /**
     * One row per option, showing the option's title next to a switch. The switch starts in
     * whatever state the inflated layout gives it.
     */
    private class OptionToggleView extends FrameLayout {

        private OrderReturnAddressOption option;

        private TextView titleView;
        private SwitchCompat toggle;

        public OptionToggleView(Context context, OrderReturnAddressOption option) {
            super(context);
            this.option = option;
            initView();
        }

        private void initView() {

            View.inflate(getContext(), AppResources.Layout2.view_return_address_option_toggle,
                         this);

            titleView = (TextView) findViewById(AppResources.Id.option_title);
            toggle = (SwitchCompat) findViewById(AppResources.Id.option_switch);
            titleView.setText(option.getTitle());
        }

        public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            toggle.setOnCheckedChangeListener(listener);
        }

        public boolean isChecked() {

            return toggle.isChecked();
        }

    }
}
