/*
 * Shows a dialog for one Print with its recipient, status, shipment timeline, and change-address
 * and cancel buttons. newInstance stores the print in the arguments through Parcels.wrap.
 * onCreateDialog injects dependencies and unwraps the print, and setupDialog inflates the layout
 * and hands it to bindViews. bindViews fills the texts, adds one row per shipment event, and wires
 * the buttons from the first UserMenu's actions. Each button result goes back through
 * getTargetFragment().onActivityResult with request code 831 and a result code per action, so the
 * caller must set a target fragment.
 */
package com.pelvobex.cardslib.screens.orderhistory;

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

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.screens.orderhistory.models.Action;
import com.pelvobex.cardslib.screens.orderhistory.models.Print;
import com.pelvobex.cardslib.screens.orderhistory.models.ShipmentEvent;
import com.pelvobex.cardslib.screens.orderhistory.models.UserMenu;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.text.DateUtil;
import com.pelvobex.libcommons.util.collection.CollectionUtils2;

import java.util.List;

import org.parceler.Parcels;

public class HistoryRecipientDialogFragment extends DialogFragment {
    private Print print;

    /**
     * This field is filled by the inject call in onCreateDialog and is used by the button
     * listeners to log events.
     */
    AnalyticsTracker analytics;

    private TextView changeAddressButton;
    private TextView closeButton;
    private TextView nameText;
    private TextView addressText;
    private TextView statusText;
    private TextView statusDescription;
    private TextView cancelButton;

    private LinearLayout addressRow;
    private LinearLayout contentRow;

    private LinearLayout eventsContainer;

    private ImageView submitIcon;

    public static HistoryRecipientDialogFragment newInstance(Print print) {
        HistoryRecipientDialogFragment fragment = new HistoryRecipientDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("print", Parcels.wrap(print));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The print must be unwrapped here, because setupDialog runs after the dialog is created
        // and reads it in bindViews.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        SincerelyApp.getInstance().getComponent().inject(this);

        this.print = (Print) Parcels.unwrap(getArguments().getParcelable("print"));

        // Android requires window features to be requested before content is set. setupDialog sets
        // the content view afterwards.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.dialog_history_recipient, null);
        contentView.setPadding(0, 0, 0, 0);

        dialog.setContentView(contentView);

        bindViews(contentView);
    }

    private void bindViews(final View contentView) {
        nameText = (TextView) contentView.findViewById(R.id.recipient_name);
        addressText = (TextView) contentView.findViewById(R.id.recipient_address);
        changeAddressButton = (TextView) contentView.findViewById(R.id.change_address_button);
        closeButton = (TextView) contentView.findViewById(R.id.close_button);
        statusText = (TextView) contentView.findViewById(R.id.status_text);
        statusDescription = (TextView) contentView.findViewById(R.id.status_description);
        cancelButton = (TextView) contentView.findViewById(R.id.cancel_button);

        submitIcon = (ImageView) contentView.findViewById(R.id.recipient_action_icon);

        eventsContainer = (LinearLayout) contentView.findViewById(R.id.shipment_events_container);

        contentRow = (LinearLayout) contentView.findViewById(R.id.content_row);
        addressRow = (LinearLayout) contentView.findViewById(R.id.address_row);
        // The address row's layout params are changed in place before layout, so the row takes the
        // full screen width.
        addressRow.getLayoutParams().width =
                (int) DeviceUtils.getScreenWidth(getContext());

        addShipmentEvents();

        // The color is applied only when non-empty. A non-empty value must be a string
        // Color.parseColor accepts, or parseColor throws.
        if (!TextUtils.isEmpty(print.getStatusTextColor())) {
            statusText.setTextColor(Color.parseColor(print.getStatusTextColor()));
        }

        nameText.setText(print.getContact().getName());
        addressText.setText(print.getContact().getFormattedAddress());

        // getActionTitle returns "" when the action is missing, so the button's text is then
        // empty.
        changeAddressButton.setText(getActionTitle("change_address"));
        String cancelButtonText = "";
        // The cancel_order title wins when present. Otherwise the cancel_recipient title is used,
        // which may also be "".
        if (!TextUtils.isEmpty(getActionTitle("cancel_order"))) {
            cancelButtonText = getActionTitle("cancel_order");
        }
        else {
            cancelButtonText = getActionTitle("cancel_recipient");
        }
        cancelButton.setText(cancelButtonText);
        closeButton.setText(ResourceHelper.getString(R.string.close));
        statusText.setText(print.getStatusText());
        statusDescription.setText(print.getStatusDescription());
        statusDescription.setTextColor(ResourceHelper.getColor(R.color.status_description));

        // Listeners are set only for actions found in the menu. A button with no matching action
        // gets no click handler.
        applyUserMenu();


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        submitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                dismiss();
                // The dialog is dismissed first, then the target fragment receives codes 831 and
                // 739 with an empty intent.
                getTargetFragment().onActivityResult(831, 739, intent);
            }
        });
    }

    /**
     * Only the first UserMenu is read, and names match case-insensitively. If both cancel actions
     * are present, bindCancelAction runs twice and the later one in the list sets the final
     * listener.
     */
    private void applyUserMenu() {
        if (print.getUserMenu() == null
                || print.getUserMenu().isEmpty()) {
            return;
        }

        List<Action> actions = print.getUserMenu().get(0).getActions();
        for (int i = 0; i < actions.size(); i++) {
            Action a = actions.get(i);
            String name = a.getName();
            if ("change_address".equalsIgnoreCase(name)) {
                bindChangeAddressAction(a);
            }
            else if ("cancel_recipient".equalsIgnoreCase(name) || "cancel_order".equalsIgnoreCase(name)) {
                bindCancelAction(a);
            }
        }
    }

    /**
     * Returns the title of the first action in the first menu whose name matches
     * case-insensitively. It returns "" when print is null, when CollectionUtils2 reports the menu
     * empty, or when nothing matches.
     */
    private String getActionTitle(String actionName) {
        if (print == null) {
            return "";
        }
        if (CollectionUtils2.isEmpty(print.getUserMenu())) {
            return "";
        }
        List<Action> actions = print.getUserMenu().get(0).getActions();
        for (int i = 0; i < actions.size(); i++) {
            Action a = actions.get(i);
            if (actionName.equalsIgnoreCase(a.getName())) {
                return a.getTitle();
            }
        }

        return "";
    }

    /**
     * When enabled, a tap sends the contact name and print id with result code 848. When disabled,
     * the text is greyed, the tap is logged, and the action's error message is shown instead.
     */
    private void bindCancelAction(final Action action) {
        if (action.isEnabled()) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("print_name", print.getContact().getName());
                    intent.putExtra("print_id", print.getPrintId());
                    dismiss();
                    getTargetFragment().onActivityResult(831, 848, intent);
                }
            });
        }
        else {
            cancelButton.setTextColor(ResourceHelper.getColor(R.color.action_disabled));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.trackEvent("Event: Order Details - Recipient Detail - Cancel & Refund Error");

                    Dialogs.showMessage(getActivity(), action.getErrorTitle(), action.getErrorMessage());
                }
            });
        }
    }

    private void bindChangeAddressAction(final Action action) {
        if (action.isEnabled()) {
            // Unlike the cancel button, the enabled change-address button gets an explicit
            // action_enabled color.
            changeAddressButton.setTextColor(ResourceHelper.getColor(R.color.action_enabled));

            changeAddressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.trackEvent("View: Order Details - Recipient Detail - Update Recipient Address");

                    Intent intent = new Intent();
                    intent.putExtra("print_id", print.getPrintId());
                    dismiss();
                    // Only the print id is passed, with result code 742, after the dialog is
                    // dismissed.
                    getTargetFragment().onActivityResult(831, 742, intent);
                }
            });
        }
        else {
            changeAddressButton.setTextColor(ResourceHelper.getColor(R.color.action_disabled));
            changeAddressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.trackEvent("Event: Order Details - Recipient Detail - Update Recipient Address Error");

                    Dialogs.showMessage(getActivity(), action.getErrorTitle(), action.getErrorMessage());
                }
            });
        }
    }

    /**
     * A null list adds no rows. Index 0 is marked as the most recent event, and the last row hides
     * its divider. With a single event, that row gets both treatments.
     */
    private void addShipmentEvents() {
        List<ShipmentEvent> events = print.getShipmentEvents();
        if (events == null) {
            return;
        }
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
     * This is an inner class, so each row is tied to this fragment instance. It inflates
     * row_shipment_event into itself.
     */
    private class ShipmentEventRow extends RelativeLayout {
        private ShipmentEvent event;
        private TextView eventTitle;
        private TextView eventDate;
        private CircleProgressView progress;
        private View divider;

        public ShipmentEventRow(Context context, ShipmentEvent event) {
            super(context);
            this.event = event;
            bind();
        }

        public void markMostRecent() {
            progress.setMostRecentEvent(true);
        }

        public void hideDivider() {
            divider.setVisibility(GONE);
        }

        private void bind() {
            // Passing this as the root attaches the inflated views directly to the row, so
            // findViewById below searches them.
            inflate(getContext(), R.layout.row_shipment_event, this);

            eventTitle = (TextView) findViewById(R.id.event_title);
            eventDate = (TextView) findViewById(R.id.event_date);
            progress = (CircleProgressView) findViewById(R.id.circle_progress);
            divider = findViewById(R.id.event_divider);

            eventTitle.setText(event.getName());
            // The event date is shown through DateUtil.formatLongDateTime. The title is the
            // event's name.
            eventDate.setText(DateUtil.formatLongDateTime(event.getDate()));
        }
    }
}
