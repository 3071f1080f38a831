/*
 * Overlay that asks whether a changed return address should also apply to other orders, with up to
 * two switches built from the options in the order-list extras response. It starts hidden; onTap
 * fades it in, and hide fades it out, sets it GONE and calls the listener's onHidden. The update
 * button reads the switches and passes the address id and both choices to the listener's onSubmit.
 */
package com.pelvobex.lib.screens.orderhistory;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelvobex.lib.R;
import com.pelvobex.lib.network.responses.order.OrderListExtrasResponse;
import com.pelvobex.lib.screens.orderhistory.models.OrderReturnAddressOption;
import com.pelvobex.lib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.List;

public class OrderHistoryReturnAddressOptionsView extends InjectedRelativeLayout {

    private TextView titleView;
    private TextView updateButton;
    private LinearLayout optionsContainer;
    private ReturnAddressListener listener;
    private ReturnAddressOptionRow futureOrdersOption;
    private ReturnAddressOptionRow unsentOrdersOption;

    private OrderListExtrasResponse returnAddress;

    /**
     * Builds the views immediately, so returnAddress and listener must be set before setupViews
     * runs.
     */
    public OrderHistoryReturnAddressOptionsView(Context context, OrderListExtrasResponse returnAddress, ReturnAddressListener listener) {
        super(context);
        this.returnAddress = returnAddress;
        this.listener = listener;
        setupViews();
    }

    public void onTap() {
        // Made visible before the fade so the animation can be seen.
        setVisibility(VISIBLE);
        AnimationUtils2.fadeIn(this, 200, 0, null);
    }

    public void hide() {
        // The listener is notified only after the fade-out ends and the view is GONE.
        AnimationUtils2.fadeOut(this, 400, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                setVisibility(GONE);
                listener.onHidden();
            }
        });
    }

    private void setupViews() {
        setVisibility(GONE);
        // Being clickable makes the overlay consume taps so they do not reach views underneath.
        setClickable(true);
        inflate(getContext(), R.layout.view_return_address_options, this);
        optionsContainer = (LinearLayout) findViewById(R.id.return_address_options);
        titleView = (TextView) findViewById(R.id.return_address_title);
        updateButton = (TextView) findViewById(R.id.update_button);
        titleView.setText(returnAddress.getUpdateOthers().getTitle());
        updateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A switch whose option was not in the response counts as unchecked.
                boolean updateFutureOrders = false;
                if (futureOrdersOption != null) {
                    updateFutureOrders = futureOrdersOption.isChecked();
                }
                boolean updateNewOrders = false;
                if (unsentOrdersOption != null) {
                    updateNewOrders = unsentOrdersOption.isChecked();
                }
                // Submitting does not hide the overlay; hiding is left to hide().
                listener.onSubmit(returnAddress.getAddressId(), updateFutureOrders, updateNewOrders);
            }
        });
        populateOptions();
    }

    private void populateOptions() {
        // Only the ids future_orders and unsent_orders, compared ignoring case, produce rows;
        // other ids are skipped. If an id repeats, both rows are added, but the field, and so the
        // submitted value, follow the later one.
        List<OrderReturnAddressOption> options = returnAddress.getUpdateOthers().getOptions();
        for (int i = 0; i < options.size(); i++) {
            OrderReturnAddressOption option = options.get(i);
            if (option.getId().equalsIgnoreCase("future_orders")) {
                futureOrdersOption = new ReturnAddressOptionRow(getContext(), option);
                optionsContainer.addView(futureOrdersOption);
                futureOrdersOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    }
                });
            } else if (option.getId().equalsIgnoreCase("unsent_orders")) {
                unsentOrdersOption = new ReturnAddressOptionRow(getContext(), option);
                unsentOrdersOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    }
                });
                optionsContainer.addView(unsentOrdersOption);
            }
        }
    }

    /**
     * One labelled switch; its checked state is read directly when the update button is tapped.
     */
    private class ReturnAddressOptionRow extends FrameLayout {
        private OrderReturnAddressOption option;
        private TextView titleView;
        private SwitchCompat toggle;

        public ReturnAddressOptionRow(Context context, OrderReturnAddressOption option) {
            super(context);
            this.option = option;
            bindViews();
        }

        private void bindViews() {
            inflate(getContext(), R.layout.row_return_address_option, this);
            titleView = (TextView) findViewById(R.id.option_title);
            toggle = (SwitchCompat) findViewById(R.id.option_switch);
            titleView.setText(option.getTitle());
        }

        public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            toggle.setOnCheckedChangeListener(listener);
        }

        public boolean isChecked() {
            return toggle.isChecked();
        }
    }

    /**
     * Implemented by the host. onSubmit receives the address id and the states of the
     * future_orders and unsent_orders switches; onHidden fires after the overlay is fully hidden.
     */
    public interface ReturnAddressListener {
        public void onSubmit(String addressId, boolean updateFutureOrders, boolean updateNewOrders);
        public void onHidden();
    }
}
