/*
 * Bottom sheet that lists the support actions of one past order, one row per action in the user
 * menu passed in the arguments alongside the order. Each row's configure() maps the action name to
 * an icon and a handler, and every handler dismisses the sheet first. Address changes are posted
 * as events on the Otto bus. Date, message, cancel and hide choices go to the target fragment
 * through onActivityResult. Contact support opens a contact screen or falls back to sending
 * feedback, and the fragment stays registered on the bus only between onStart and onStop.
 */
package com.pelvobex.lib.screens.orderhistory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.R;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.screens.ContactUsFragment;
import com.pelvobex.lib.screens.orderhistory.models.Action;
import com.pelvobex.lib.screens.orderhistory.models.PastOrder;
import com.pelvobex.lib.screens.orderhistory.models.Print;
import com.pelvobex.lib.screens.orderhistory.models.UserMenu;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.pelvobex.lib.util.android.FragmentUtils;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

public class HistorySupportOptionsDialogFragment extends BottomSheetDialogFragment {

    @Inject protected MarketingHandler tracker;
    @Inject protected Bus eventBus;
    @Inject protected ApiClient apiClient;
    @Inject protected AppPrefs appPrefs;
    private LinearLayout optionsContainer;
    /**
     * Both come from the arguments under order and user_menu, and are unwrapped in onCreateDialog
     * before setupDialog builds the rows from userMenu.
     */
    private PastOrder order;
    private UserMenu userMenu;

    @Override
    public void onStart() {
        super.onStart();
        // Registered for the sheet's visible lifetime; onStop unregisters it to match.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Injection must happen here because onStart registers with the injected bus and the rows
        // need the unwrapped userMenu.
        GiftsManager.getInstance().getComponent().inject(this);
        Bundle args = getArguments();
        order = Parcels.unwrap(args.getParcelable("order"));
        userMenu = Parcels.unwrap(args.getParcelable("user_menu"));
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View content = View.inflate(getContext(), R.layout.dialog_history_support_options, null);
        dialog.setContentView(content);
        bindViews(content);
    }

    private void bindViews(View content) {
        optionsContainer = (LinearLayout) content.findViewById(R.id.options_container);
        addOptionRows();
    }

    /**
     * Adds rows in the menu's order. The row constructor calls configure(), so each row's click
     * target is fixed when the row is created.
     */
    private void addOptionRows() {
        List<Action> actions = userMenu.getActions();
        for (int i = 0; i < actions.size(); i++) {
            Action action = actions.get(i);
            SupportOptionRow row = new SupportOptionRow(getContext(), action);
            optionsContainer.addView(row);
        }
    }

    private void changeAddress() {
        dismiss();
        // Expects at least one print; only the first print's id, as a string, and its contact are
        // posted.
        Print print = order.getPrints().get(0);
        eventBus.post(new ScreenModels.ContactSelection(String.valueOf(print.getPrintId()), print.getContact()));
    }

    private void changeReturnAddress() {
        dismiss();
        // Posts the order id as a string together with the order's return address.
        eventBus.post(new ScreenModels.ContactWithName(String.valueOf(order.getOrderId()), order.getReturnAddress()));
    }

    // Results go to the target fragment with request code 831; the result code names the chosen action.
    private void changeDeliveryDate() {
        dismiss();
        Intent data = new Intent();
        // Looks up the change_date action again to read its delivery-date data. The dates and
        // details are wrapped with Parceler, the default index is passed as is, and the result
        // code is 88.
        Action action = findAction("change_date");
        data.putExtra("delivery_dates", Parcels.wrap(action.getData().getDeliveryDates()));
        data.putExtra("delivery_details", Parcels.wrap(action.getData().getDeliveryDateDetails()));
        data.putExtra("default_index", action.getData().getDefaultDeliveryDateIndex());
        getTargetFragment().onActivityResult(831, 88, data);
    }

    /**
     * Returns the first action in this menu whose name matches, ignoring case, or null when none
     * does.
     */
    private Action findAction(String name) {
        List<Action> actions = userMenu.getActions();
        for (int i = 0; i < actions.size(); i++) {
            Action action = actions.get(i);
            if (name.equalsIgnoreCase(action.getName())) {
                return action;
            }
        }
        return null;
    }

    /**
     * Change message, cancel and hide differ only in result code: 507, 426 and 398, each with an
     * empty Intent.
     */
    private void changeMessage() {
        dismiss();
        Intent data = new Intent();
        getTargetFragment().onActivityResult(831, 507, data);
    }

    private void cancelOrder() {
        dismiss();
        Intent data = new Intent();
        getTargetFragment().onActivityResult(831, 426, data);
    }

    private void contactSupport() {
        dismiss();
        // Without a fragment manager, it falls back to AppPrefs feedback tagged with the order id.
        if (getFragmentManager() != null) {
            FragmentUtils.showFragment(getFragmentManager(), ContactUsFragment.newInstance());
        } else {
            appPrefs.sendFeedback(getActivity(), String.valueOf(order.getOrderId()), null);
        }
    }

    private void hideOrder() {
        dismiss();
        Intent data = new Intent();
        getTargetFragment().onActivityResult(831, 398, data);
    }

    /**
     * Row whose icon and listener depend on the action name, compared ignoring case; both address
     * actions share one icon.
     */
    private class SupportOptionRow extends CardOptionActionRow {

        public SupportOptionRow(Context context, Action action) {
            super(context, action);
        }

        @Override
        protected void configure() {
            // An unrecognized name gets no icon and a null listener, so tapping does nothing. If
            // the action is disabled, the base class then sets its error-dialog listener.
            View.OnClickListener listener = null;
            String actionName = action.getName();
            if ("cancel_order".equalsIgnoreCase(actionName)) {
                iconDrawable = ResourceUtils.getDrawable(R.drawable.ic_cancel_order);
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelOrder();
                    }
                };
            } else if ("change_message".equalsIgnoreCase(actionName)) {
                iconDrawable = ResourceUtils.getDrawable(R.drawable.ic_change_message);
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeMessage();
                    }
                };
            } else if ("change_date".equalsIgnoreCase(actionName)) {
                iconDrawable = ResourceUtils.getDrawable(R.drawable.ic_change_date);
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeDeliveryDate();
                    }
                };
            } else if ("change_return_address".equalsIgnoreCase(actionName)) {
                iconDrawable = ResourceUtils.getDrawable(R.drawable.ic_change_address);
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeReturnAddress();
                    }
                };
            } else if ("change_address".equalsIgnoreCase(actionName)) {
                iconDrawable = ResourceUtils.getDrawable(R.drawable.ic_change_address);
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeAddress();
                    }
                };
            } else if ("contact_support".equalsIgnoreCase(actionName)) {
                iconDrawable = ResourceUtils.getDrawable(R.drawable.ic_contact_support);
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contactSupport();
                    }
                };
            } else if ("hide_order".equalsIgnoreCase(actionName)) {
                iconDrawable = ResourceUtils.getDrawable(R.drawable.ic_hide_order);
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideOrder();
                    }
                };
            }
            setOnClickListener(listener);
        }
    }
}
