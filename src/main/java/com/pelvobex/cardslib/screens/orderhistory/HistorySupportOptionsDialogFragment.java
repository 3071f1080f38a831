/*
 * Shows a bottom sheet with one SupportOptionRow for each action in the given UserMenu. The order
 * and menu pass through the arguments via Parceler and are unwrapped in onCreateDialog before
 * setupDialog builds the rows. A tap on a recognized, enabled row logs an analytics event,
 * dismisses the sheet, and routes the request. Routes post an Otto event, call the target
 * fragment's onActivityResult with request code 831 and a per-action result code, or open the
 * contact screen. The sheet is registered on the bus only between onStart and onStop.
 */
package com.pelvobex.cardslib.screens.orderhistory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Payloads.LabelContact;
import com.pelvobex.cardslib.misc.payload.Payloads.LabelContactPair;
import com.pelvobex.cardslib.misc.payload.Payloads.LabelledCount;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.screens.ContactUsFragment;
import com.pelvobex.cardslib.screens.orderhistory.models.Action;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;
import com.pelvobex.cardslib.screens.orderhistory.models.Print;
import com.pelvobex.cardslib.screens.orderhistory.models.UserMenu;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.pelvobex.cardslib.util.android.FragmentNavigation;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.squareup.otto.Bus;

import java.util.List;

import org.parceler.Parcels;

public class HistorySupportOptionsDialogFragment extends BottomSheetDialogFragment {
    /**
     * The four dependency fields are filled by the inject call in onCreateDialog.
     */
    protected Bus eventBus;
    protected AppPreferences supportEmailer;
    protected SincerelyApiClient apiClient;
    protected AnalyticsTracker analytics;

    private LinearLayout optionsContainer;

    private PastOrder order;
    private UserMenu userMenu;

    public static HistorySupportOptionsDialogFragment newInstance(PastOrder order, UserMenu userMenu) {
        userMenu.getActions();
        HistorySupportOptionsDialogFragment fragment = new HistorySupportOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("order", Parcels.wrap(order));
        args.putParcelable("user_menu", Parcels.wrap(userMenu));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering here and unregistering in onStop keeps the two calls paired for each visible
        // period.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        eventBus.unregister(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Injection and unwrapping happen before super.onCreateDialog, so the order and userMenu
        // are set when setupDialog builds the rows.
        SincerelyApp.getInstance().getComponent().inject(this);
        Bundle args = getArguments();
        order = (PastOrder) Parcels.unwrap(args.getParcelable("order"));
        userMenu = (UserMenu) Parcels.unwrap(args.getParcelable("user_menu"));
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.dialog_history_support_options, null);

        dialog.setContentView(contentView);

        bindViews(contentView);
    }

    private void bindViews(View contentView) {
        optionsContainer = (LinearLayout) contentView.findViewById(R.id.options_container);
        addOptionRows();
    }

    private void addOptionRows() {
        // Rows follow the menu's order. An unrecognized action name gives a row with no icon and
        // no click handler, unless the action is disabled.
        List<Action> actions = userMenu.getActions();
        for (int i = 0; i < actions.size(); i++) {
            Action a = actions.get(i);
            SupportOptionRow row = new SupportOptionRow(getContext(), a);
            optionsContainer.addView(row);
        }
    }

    private void openAddressChange() {
        dismiss();

        // An order whose template title is MyDeals (any case) posts a LabelledCount with the order
        // id and skips the per-print path.
        if ("MyDeals".equalsIgnoreCase(order.getTemplateTitle())) {
            eventBus.post(new LabelledCount(6, order.getOrderId()));
            return;
        }

        // This path uses the first print only, so the order must contain at least one print.
        Print print = order.getPrints().get(0);
        eventBus.post(
                new LabelContactPair(String.valueOf(print.getPrintId()), print.getContact()));
    }

    private void openReturnAddress() {
        dismiss();

        // The order id is sent as a string, paired with the order's return address.
        eventBus.post(new LabelContact(String.valueOf(order.getOrderId()), order.getReturnAddress()));
    }

    private void openDateChange() {
        dismiss();

        Intent intent = new Intent();

        // This is reached only from a change_date row, which exists only for a change_date action
        // in userMenu, so the lookup finds it.
        Action action = findAction("change_date");

        // The three extras carry the action's delivery dates, their details and the default index,
        // with result code 88.
        intent.putExtra("delivery_dates", Parcels.wrap(action.getData().getDeliveryDates()));
        intent.putExtra("delivery_details", Parcels.wrap(action.getData().getDeliveryDateDetails()));
        intent.putExtra("default_index", action.getData().getDefaultDeliveryDateIndex());

        getTargetFragment().onActivityResult(
                831,
                88,
                intent);
    }

    /**
     * Returns the first action whose name matches case-insensitively, or null when none does.
     */
    private Action findAction(String actionName) {
        List<Action> actions = userMenu.getActions();
        for (int i = 0; i < actions.size(); i++) {
            Action a = actions.get(i);
            if (actionName.equalsIgnoreCase(a.getName())) {
                return a;
            }
        }
        return null;
    }

    private void openMessageChange() {
        dismiss();

        Intent intent = new Intent();

        // No extras are sent; result code 507 alone tells the target which option was chosen.
        getTargetFragment().onActivityResult(
                831,
                507,
                intent);
    }

    private void openCancelOrder() {
        dismiss();

        Intent intent = new Intent();

        // No extras are sent; result code 426 identifies the cancel option.
        getTargetFragment().onActivityResult(
                831,
                426,
                intent);
    }

    private void contactSupport() {
        dismiss();

        // With a fragment manager, this opens ContactUsFragment for the order. Otherwise the order
        // id is passed to sendFeedback.
        if (getFragmentManager() != null) {
            FragmentNavigation.replaceFragment(getFragmentManager(), ContactUsFragment.newInstanceForOrder(order.getOrderId()));
        }
        else {
            supportEmailer.sendFeedback(getActivity(), String.valueOf(order.getOrderId()), null);
        }
    }

    private void hideOrder() {
        dismiss();

        Intent intent = new Intent();

        // No extras are sent; result code 398 identifies the hide option.
        getTargetFragment().onActivityResult(
                831,
                398,
                intent);
    }

    /**
     * Maps each known action name, matched case-insensitively, to an icon and a handler in
     * configure(). Disabled actions still get an icon here, but the base class then swaps in its
     * error listener.
     */
    private class SupportOptionRow extends CardOptionActionRow {
        public SupportOptionRow(Context context, Action action) {
            super(context, action);
        }

        @Override
        protected void configure() {
            String actionName = action.getName();

            OnClickListener clickListener = null;

            if ("cancel_order".equalsIgnoreCase(actionName)) {
                iconDrawable = ResourceHelper.getDrawable(R.drawable.ic_cancel_order);
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCancelOrder();
                    }
                };
            }
            else if ("change_message".equalsIgnoreCase(actionName)) {
                iconDrawable = ResourceHelper.getDrawable(R.drawable.ic_change_message);
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMessageChange();
                    }
                };
            }
            else if ("change_date".equalsIgnoreCase(actionName)) {
                iconDrawable = ResourceHelper.getDrawable(R.drawable.ic_change_date);
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDateChange();
                    }
                };
            }
            else if ("change_return_address".equalsIgnoreCase(actionName)) {
                iconDrawable = ResourceHelper.getDrawable(R.drawable.ic_address);
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openReturnAddress();
                    }
                };
            }
            else if ("change_address".equalsIgnoreCase(actionName)) {
                // Both address actions share the same ic_address icon and differ only in their
                // handler.
                iconDrawable = ResourceHelper.getDrawable(R.drawable.ic_address);
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAddressChange();
                    }
                };
            }
            else if ("contact_support".equalsIgnoreCase(actionName)) {
                iconDrawable = ResourceHelper.getDrawable(R.drawable.ic_contact_support);
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactSupport();
                    }
                };
            }
            else if ("hide_order".equalsIgnoreCase(actionName)) {
                iconDrawable = ResourceHelper.getDrawable(R.drawable.ic_hide_order);
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOrder();
                    }
                };
            }

            // The chosen handler is wrapped so the analytics event fires before it. When no name
            // matched, the listener stays null and the row does nothing on tap.
            final OnClickListener chosen = clickListener;
            setOnClickListener(chosen == null ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged only when a choice is tapped.
                    analytics.trackEvent("Action: Order Details - Selected Order Option");
                    chosen.onClick(v);
                }
            });
        }
    }
}
