/*
 * Shows one recipient of a past order in a full-width dialog: name, formatted address, colored
 * status text and description, a timeline of shipment events, and buttons to close, go back,
 * change the address and cancel. The Print arrives through the fragment arguments, is unwrapped in
 * onCreateDialog, and then drives bindViews from setupDialog. The change-address and cancel
 * buttons take their titles and enabled state from actions in the first user menu. Enabled ones
 * dismiss the dialog and hand a result to the target fragment; disabled ones show the action's
 * error message instead. Callers must set a target fragment before any result button is tapped.
 */
package com.pelvobex.lib.screens.orderhistory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.R;
import com.pelvobex.lib.screens.orderhistory.models.Action;
import com.pelvobex.lib.screens.orderhistory.models.Print;
import com.pelvobex.lib.screens.orderhistory.models.ShipmentEvent;
import com.pelvobex.lib.screens.orderhistory.models.UserMenu;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.util.format.DateUtil;

import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

public class HistoryRecipientDialogFragment extends DialogFragment {

    /**
     * Set in onCreateDialog and read by every binding and click handler afterwards.
     */
    private Print print;
    private TextView nameView;
    private TextView addressView;
    private TextView changeAddressView;
    private TextView closeView;
    private TextView statusView;
    private TextView statusDescriptionView;
    private ImageView backButton;
    private TextView cancelView;
    private LinearLayout eventsContainer;
    private LinearLayout headerLayout;
    private LinearLayout actionsContainer;
    @Inject MarketingHandler tracker;

    /**
     * Wraps the Print with Parceler under the key that onCreateDialog reads back.
     */
    public static HistoryRecipientDialogFragment newInstance(Print print) {
        Bundle args = new Bundle();
        args.putParcelable("print", Parcels.wrap(print));
        HistoryRecipientDialogFragment fragment = new HistoryRecipientDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Injection and unwrapping happen here because setupDialog, which binds the views from
        // print, runs after onCreateDialog.
        GiftsManager.getInstance().getComponent().inject(this);
        print = Parcels.unwrap(getArguments().getParcelable("print"));
        // The title bar must be dropped before setupDialog sets the content view, because Android
        // requires requestFeature to come first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View content = View.inflate(getContext(), R.layout.dialog_history_recipient, null);
        // Zero padding removes any padding the inflated root declares.
        content.setPadding(0, 0, 0, 0);
        dialog.setContentView(content);
        bindViews(content);
    }

    private void bindViews(View content) {
        nameView = (TextView) content.findViewById(R.id.recipient_name);
        addressView = (TextView) content.findViewById(R.id.recipient_address);
        changeAddressView = (TextView) content.findViewById(R.id.change_address_button);
        closeView = (TextView) content.findViewById(R.id.close_button);
        statusView = (TextView) content.findViewById(R.id.status_text);
        statusDescriptionView = (TextView) content.findViewById(R.id.status_description);
        cancelView = (TextView) content.findViewById(R.id.cancel_button);
        backButton = (ImageView) content.findViewById(R.id.back_button);
        eventsContainer = (LinearLayout) content.findViewById(R.id.events_container);
        actionsContainer = (LinearLayout) content.findViewById(R.id.actions_container);
        headerLayout = (LinearLayout) content.findViewById(R.id.header_layout);
        // Forces the header to the screen width reported by UiUtils.
        headerLayout.getLayoutParams().width = (int) UiUtils.getScreenWidth(getContext());
        addShipmentEvents();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so only
        // non-empty values reach it. An empty value keeps the layout's color.
        if (!TextUtils.isEmpty(print.getStatusTextColor())) {
            statusView.setTextColor(Color.parseColor(print.getStatusTextColor()));
        }
        nameView.setText(print.getContact().getName());
        addressView.setText(print.getContact().getFormattedAddress());
        // Shows an empty title when the first user menu has no change_address action.
        changeAddressView.setText(findActionTitle("change_address"));
        String title = "";
        // A cancel_order title wins over cancel_recipient; if neither action exists, the button
        // text stays empty.
        if (!TextUtils.isEmpty(findActionTitle("cancel_order"))) {
            title = findActionTitle("cancel_order");
        } else {
            title = findActionTitle("cancel_recipient");
        }
        cancelView.setText(title);
        closeView.setText(ResourceUtils.getString(R.string.close));
        statusView.setText(print.getStatusText());
        statusDescriptionView.setText(print.getStatusDescription());
        statusDescriptionView.setTextColor(ResourceUtils.getColor(R.color.status_description));
        // If no action matches, this code sets no click listener on the change-address or cancel
        // button.
        setupActions();
        // Close only dismisses; it sends no result to the target fragment.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Results go to the target fragment with request code 831; the result code names the chosen action.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // Back dismisses, then reports result code 739 with an empty Intent.
                dismiss();
                getTargetFragment().onActivityResult(831, 739, data);
            }
        });
    }

    /**
     * Walks the actions of the first user menu only, matching names case-insensitively. If both
     * cancel_order and cancel_recipient appear, the later one in the list sets the cancel
     * listener, because each call replaces the previous one. An empty menu list leaves both
     * buttons without listeners.
     */
    private void setupActions() {
        List<UserMenu> userMenus = print.getUserMenu();
        if (!userMenus.isEmpty()) {
            UserMenu userMenu = userMenus.get(0);
            List<Action> actions = userMenu.getActions();
            for (int i = 0; i < actions.size(); i++) {
                Action action = actions.get(i);
                String actionName = action.getName();
                if ("change_address".equalsIgnoreCase(actionName)) {
                    setupChangeAddressAction(action);
                } else if ("cancel_recipient".equalsIgnoreCase(actionName) || "cancel_order".equalsIgnoreCase(actionName)) {
                    setupCancelAction(action);
                }
            }
        }
    }

    /**
     * Returns the title of the first action in the first user menu whose name matches, ignoring
     * case. Returns an empty string when there is no menu or no match.
     */
    private String findActionTitle(String actionName) {
        List<UserMenu> userMenus = print.getUserMenu();
        if (!userMenus.isEmpty()) {
            UserMenu userMenu = userMenus.get(0);
            List<Action> actions = userMenu.getActions();
            for (int i = 0; i < actions.size(); i++) {
                Action action = actions.get(i);
                if (actionName.equalsIgnoreCase(action.getName())) {
                    return action.getTitle();
                }
            }
        }
        return "";
    }

    /**
     * Enabled: result code 848 carries the recipient's name and print id. Disabled: greyed text
     * and a dialog with the action's error title and message.
     */
    private void setupCancelAction(final Action action) {
        if (action.isEnabled()) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent data = new Intent();
                    String recipient = print.getContact().getName();
                    data.putExtra("print_name", recipient);
                    data.putExtra("print_id", print.getPrintId());
                    dismiss();
                    getTargetFragment().onActivityResult(831, 848, data);
                }
            });
        } else {
            cancelView.setTextColor(ResourceUtils.getColor(R.color.text_disabled));
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.showMessage(getActivity(), action.getErrorTitle(), action.getErrorMessage());
                }
            });
        }
    }

    /**
     * Enabled: the action-enabled color and result code 742 carrying the print id. Disabled:
     * greyed text and the action's error dialog.
     */
    private void setupChangeAddressAction(final Action action) {
        if (action.isEnabled()) {
            changeAddressView.setTextColor(ResourceUtils.getColor(R.color.action_enabled));
            changeAddressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent data = new Intent();
                    data.putExtra("print_id", print.getPrintId());
                    dismiss();
                    getTargetFragment().onActivityResult(831, 742, data);
                }
            });
        } else {
            changeAddressView.setTextColor(ResourceUtils.getColor(R.color.text_disabled));
            changeAddressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.showMessage(getActivity(), action.getErrorTitle(), action.getErrorMessage());
                }
            });
        }
    }

    /**
     * Adds one row per event in list order. The first row is marked most recent and the last hides
     * its divider, so a single event gets both. Example with three events: row 0 is marked, row 2
     * has no divider, and row 1 is unchanged.
     */
    private void addShipmentEvents() {
        List<ShipmentEvent> events = print.getShipmentEvents();
        for (int i = 0; i < events.size(); i++) {
            ShipmentEvent event = events.get(i);
            ShipmentEventRow eventRow = new ShipmentEventRow(getContext(), event);
            if (i == 0) {
                eventRow.markMostRecent();
            }
            if (i == events.size() - 1) {
                eventRow.hideDivider();
            }
            eventsContainer.addView(eventRow);
        }
    }

    /**
     * One timeline entry, inflated from row_shipment_event into itself, showing the event name,
     * its date formatted by DateUtil and a CircleProgressView marker.
     */
    private class ShipmentEventRow extends RelativeLayout {
        private TextView nameView;
        private ShipmentEvent event;
        private TextView dateView;
        private CircleProgressView progressView;
        private View divider;

        public ShipmentEventRow(Context context, ShipmentEvent event) {
            super(context);
            this.event = event;
            bindViews();
        }

        /**
         * Switches the marker to the most-recent style, so the line starts at the circle rather
         * than at the top.
         */
        public void markMostRecent() {
            progressView.setMostRecentEvent(true);
        }

        public void hideDivider() {
            // Uses GONE rather than INVISIBLE so the last row takes no space for its divider.
            divider.setVisibility(GONE);
        }

        private void bindViews() {
            // Inflating with this as root attaches the layout's views, which the findViewById
            // calls below rely on.
            inflate(getContext(), R.layout.row_shipment_event, this);
            nameView = (TextView) findViewById(R.id.event_name);
            dateView = (TextView) findViewById(R.id.event_date);
            progressView = (CircleProgressView) findViewById(R.id.progress_view);
            divider = findViewById(R.id.divider);
            nameView.setText(event.getName());
            dateView.setText(DateUtil.formatLongDateTime(event.getDate()));
        }
    }
}
