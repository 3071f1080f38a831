/*
 * Shows one order-history print in a dialog: the recipient's name and address, the status text and
 * description, a vertical list of shipment events, and the change-address and cancel actions.
 * newInstance stores the Print in the fragment arguments. onCreateDialog unwraps it into mPrint.
 * setupDialog then inflates the layout and calls initView, which reads mPrint, so onCreateDialog
 * must run first. Action titles and enabled flags come from the actions of the print's first
 * UserMenu. Enabled actions and the info icon dismiss the dialog and report to the target
 * fragment's onActivityResult, while disabled actions open an error dialog instead.
 */
package com.pelvobex.lib.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.orderhistory.Action;
import com.pelvobex.lib.model.orderhistory.Print;
import com.pelvobex.lib.model.orderhistory.ShipmentEvent;
import com.pelvobex.lib.model.orderhistory.UserMenu;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.view.CircleProgressView;

import java.util.List;

import org.parceler.Parcels;

public class HistoryRecipientDialogFragment extends DialogFragment {

    /**
     * Extra keys for the result intents: the cancel result carries both the contact name and the
     * print id, while the edit result carries only the print id.
     */
    public static final String EXTRA_PRINT_NAME = "print_name";
    public static final String EXTRA_PRINT_ID = "print_id";

    /**
     * Arguments key under which newInstance stores the Parceler-wrapped Print and onCreateDialog
     * reads it back.
     */
    private static final String PRINT_KEY = "print";

    /**
     * Request code passed to the target fragment with every result from this dialog; the result
     * code tells the receiver which control was tapped (742 edit, 739 info icon, 848 cancel).
     */
    public static final int REQUEST_CODE_RECIPIENT_DIALOG = 831;
    public static final int RESULT_CODE_EDIT_RECIPIENT = 742;
    public static final int RESULT_CODE_SHOW_MAIL_DIALOG = 739;
    public static final int RESULT_CODE_CANCEL_RECIPIENT = 848;
    public static final int RESULT_CODE_CUSTOMER_SUPPORT = 551;

    private ScrollView mScrollView;
    /**
     * Set once in onCreateDialog and then read by every init method and click handler below, none
     * of which checks it for null.
     */
    private Print mPrint;
    private TextView mTextViewRecipientName;
    private TextView mTextViewRecipientAddress;
    private TextView mTextViewEditAddress;
    private TextView mTextViewClose;
    private TextView mTextViewStatusText;
    private TextView mTextViewStatusDescription;
    private TextView mTextViewRefund;
    private LinearLayout mLinearLayoutShipmentEvents;
    private LinearLayout mLinearLayoutHeaderName;
    private LinearLayout mLinearLayoutRoot;
    private ImageView mImageViewInfoButton;

    /**
     * The Print is wrapped with Parcels so it can go into a Bundle, and arguments are kept across
     * fragment recreation, so mPrint can be restored each time the dialog is built.
     */
    public static HistoryRecipientDialogFragment newInstance(Print print) {
        HistoryRecipientDialogFragment historyRecipientDialogFragment = new HistoryRecipientDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(PRINT_KEY, Parcels.wrap(print));
        historyRecipientDialogFragment.setArguments(args);
        return historyRecipientDialogFragment;
    }

    public HistoryRecipientDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must happen before returning, because setupDialog runs after this method and initView
        // reads mPrint straight away.
        mPrint = Parcels.unwrap(getArguments().getParcelable(PRINT_KEY));
        // The window feature is requested here, before setupDialog sets the content view, because
        // Android rejects requestFeature once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        final View contentView = View.inflate(getContext(), R.layout.dialog_fragment_recipient, null);
        contentView.setPadding(0, 0, 0, 0);
        dialog.setContentView(contentView);
        initView(contentView);
    }

    private void initView(View v) {
        mTextViewRecipientName = (TextView) v.findViewById(R.id.TextView_pop_up_recipient_name);
        mTextViewRecipientAddress = (TextView) v.findViewById(R.id.TextView_pop_up_recipient_address);
        mTextViewEditAddress = (TextView) v.findViewById(R.id.TextView_pop_up_recipient_edit_address);
        mTextViewClose = (TextView) v.findViewById(R.id.TextView_pop_up_recipient_close);
        mTextViewStatusText = (TextView) v.findViewById(R.id.TextView_pop_up_recipient_card_status_text);
        mTextViewStatusDescription = (TextView) v.findViewById(R.id.TextView_pop_up_recipient_card_status_date);
        mTextViewRefund = (TextView) v.findViewById(R.id.TextView_pop_up_recipient_refund);
        mImageViewInfoButton = (ImageView) v.findViewById(R.id.ImageView_pop_up_recipient_status_info);
        mLinearLayoutShipmentEvents = (LinearLayout) v.findViewById(R.id.LinearLayout_shipment_events);
        mLinearLayoutHeaderName = (LinearLayout) v.findViewById(R.id.LinearLayout_pop_up_recipient_header_name);
        mLinearLayoutRoot = (LinearLayout) v.findViewById(R.id.LinearLayout_pop_up_recipient_root);

        // Forces the root to the full screen width, cast to int so any fraction is dropped, before
        // the view is laid out.
        mLinearLayoutRoot.getLayoutParams().width = (int) DeviceUtil.getScreenWidth(getContext());

        // Shipment rows are added before the static content; the method depends only on mPrint's
        // event list.
        initLinearLayout();
        //Static content Init
        if (!TextUtils.isEmpty(mPrint.getStatusTextColor())) {
            // Color.parseColor throws on a string it cannot read, so it runs only for a non-empty
            // value, for example "#FF0000".
            mTextViewStatusText.setTextColor(Color.parseColor(mPrint.getStatusTextColor()));
        }

        mTextViewRecipientName.setText(mPrint.getContact().getName());
        mTextViewRecipientAddress.setText(mPrint.getContact().getFormattedAddress());

        // getActionTitle returns an empty string when no change_address action exists, and the
        // label is then blank.
        mTextViewEditAddress.setText(getActionTitle("change_address"));

        String refundString;
        // Prefers the cancel_order title and falls back to cancel_recipient only when that title
        // is empty; if neither action exists, the refund label is blank.
        if( !TextUtils.isEmpty(getActionTitle("cancel_order")) ) {
            refundString = (getActionTitle("cancel_order"));
        } else {
            //Fall back to cancel_recipient
            refundString = (getActionTitle("cancel_recipient"));
        }

        mTextViewRefund.setText(refundString);
        mTextViewClose.setText(ResHelper.getStringByResId(R.string.order_history_dialog_close));

        //Info
        mTextViewStatusText.setText(mPrint.getStatusText());
        mTextViewStatusDescription.setText(mPrint.getStatusDescription());
        // The description always gets the subtitle color, unlike the status text, whose color
        // comes from the server.
        mTextViewStatusDescription.setTextColor(ResHelper.getColor(R.color.order_history_options_subtitle_color));

        //Enabled and disabled actions
        initEnabledActions();

        // Close only dismisses the dialog and sends no result to the target fragment.
        mTextViewClose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }
        );
        // Sends RESULT_CODE_SHOW_MAIL_DIALOG with an empty intent. The caller must have set a
        // target fragment, because the result goes straight to it instead of through the fragment
        // manager.
        mImageViewInfoButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        dismiss();
                        getTargetFragment().onActivityResult(
                                REQUEST_CODE_RECIPIENT_DIALOG,
                                RESULT_CODE_SHOW_MAIL_DIALOG,
                                intent);
                    }
                }
        );
    }

    /**
     * Only the first UserMenu is read, and names match case-insensitively. Each matching action
     * replaces the click listener set by an earlier one. Example: with actions [cancel_order
     * disabled, cancel_recipient enabled], the first call greys the refund text and the second
     * replaces its listener with the cancel handler, so the text stays grey but the tap cancels.
     * Views with no matching action keep no listener.
     */
    private void initEnabledActions() {

        if (!mPrint.getUserMenu().isEmpty()) {
            List<Action> actions = mPrint.getUserMenu().get(0).getActions();
            for (int i = 0; i < actions.size(); i++) {
                final Action mCardAction = actions.get(i);
                final String actionName = mCardAction.getName();
                if ("change_address".equalsIgnoreCase(actionName)) {
                    initChangeAddressFunctionality(mCardAction);
                } else if ("cancel_recipient".equalsIgnoreCase(actionName) ||
                        "cancel_order".equalsIgnoreCase(actionName)) {
                    //Refund functionality initialization
                    initRefundFunctionality(mCardAction);
                }
            }
        }
    }

    /**
     * Returns the title of the first action in the first UserMenu whose name matches
     * case-insensitively, so "CHANGE_ADDRESS" finds "change_address". It returns an empty string,
     * never null, when the menu list is empty or nothing matches.
     */
    private String getActionTitle(String cardAction) {
        if (!mPrint.getUserMenu().isEmpty()) {
            List<Action> actions = mPrint.getUserMenu().get(0).getActions();
            for (int i = 0; i < actions.size(); i++) {
                final Action mCardAction = actions.get(i);
                final String actionName = mCardAction.getName();
                if (cardAction.equalsIgnoreCase(actionName)) {
                    return mCardAction.getTitle();
                }
            }
        }
        return "";
    }

    /**
     * An enabled action reports a cancel to the target fragment. A disabled action greys the text
     * and shows the action's own error title and message on tap.
     */
    private void initRefundFunctionality(final Action mCardAction) {
        if (mCardAction.isEnabled()) {
            mTextViewRefund.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_PRINT_NAME, mPrint.getContact().getName());
                            // The print id lets the receiver identify which print to cancel, and
                            // the name is passed alongside it.
                            intent.putExtra(EXTRA_PRINT_ID, mPrint.getPrintId());
                            // The dialog is dismissed before the result is delivered, so the
                            // target fragment handles it with this dialog already closing.
                            dismiss();
                            getTargetFragment().onActivityResult(
                                    REQUEST_CODE_RECIPIENT_DIALOG,
                                    RESULT_CODE_CANCEL_RECIPIENT,
                                    intent);
                        }
                    }
            );

        } else {
            // Here the listener is not removed: taps still register and explain why the action is
            // unavailable.
            mTextViewRefund.setTextColor(ResHelper.getColor(R.color.order_history_options_disabled_color));
            mTextViewRefund.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogFactory.showDialog(getActivity(),
                                    mCardAction.getErrorTitle(), mCardAction.getErrorMessage());
                        }
                    }
            );

        }
    }

    private void initChangeAddressFunctionality(final Action mCardAction) {
        if (mCardAction.isEnabled()) {
            // Only the enabled change-address label is tinted with the primary color; the enabled
            // refund label keeps its layout color.
            mTextViewEditAddress.setTextColor(ResHelper.getColor(R.color.primaryTintColor));
            mTextViewEditAddress.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            // Only the print id goes to the edit result; the target fragment must
                            // find the contact itself.
                            intent.putExtra(EXTRA_PRINT_ID, mPrint.getPrintId());
                            dismiss();
                            getTargetFragment().onActivityResult(
                                    REQUEST_CODE_RECIPIENT_DIALOG,
                                    RESULT_CODE_EDIT_RECIPIENT,
                                    intent);
                        }
                    }
            );
        } else {
            mTextViewEditAddress.setTextColor(ResHelper.getColor(R.color.order_history_options_disabled_color));
            mTextViewEditAddress.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogFactory.showDialog(getActivity(),
                                    mCardAction.getErrorTitle(), mCardAction.getErrorMessage());
                        }
                    }
            );
        }
    }

    /**
     * Adds one row per event in list order. Index 0 is marked as the most recent event, and the
     * last row hides its divider. With one event, that row gets both changes; with an empty list,
     * nothing is added.
     */
    private void initLinearLayout() {
        List<ShipmentEvent> shipmentEvents = mPrint.getShipmentEvents();

        for (int i = 0; i < shipmentEvents.size(); i++) {

            final ShipmentEvent mShipEvent = shipmentEvents.get(i);
            ShippingEventView shipEventView = new ShippingEventView(getContext(), mShipEvent);
            if (i == 0) shipEventView.setNavLineHalfHeight();
            if (i == shipmentEvents.size() - 1) shipEventView.hideDivider();

            mLinearLayoutShipmentEvents.addView(shipEventView);
        }
    }

    /**
     * Inner class, so each row holds a reference to this fragment; it is built only from
     * initLinearLayout through the two-argument constructor.
     */
    private class ShippingEventView extends RelativeLayout {

        private CircleProgressView mCircleProgressView;
        private TextView mTextViewEvent;
        private TextView mTextViewDate;
        private ShipmentEvent mShipmentEvent;
        private View mViewDivider;

        public ShippingEventView(Context context) {
            super(context);
            init();
        }

        /**
         * The event is assigned before init because init writes its name and formatted date into
         * the inflated views.
         */
        public ShippingEventView(Context context, ShipmentEvent shipmentEvent) {
            super(context);
            this.mShipmentEvent = shipmentEvent;
            init();
        }

        public ShippingEventView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public ShippingEventView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        public void setNavLineHalfHeight() {
            // Tells the progress circle this row is the most recent event, which the method name
            // ties to a half-height navigation line.
            mCircleProgressView.setMostRecentEvent(true);
        }

        public void hideDivider() {
            mViewDivider.setVisibility(View.GONE);
        }

        private void init() {
            // Passing this as the root attaches the inflated row layout as a child of this
            // RelativeLayout, so the findViewById calls below search inside it.
            inflate(getContext(), R.layout.item_shipment_event_dialog, this);
            mTextViewEvent = (TextView) findViewById(R.id.TextView_shipment_event_dialog_status);
            mTextViewDate = (TextView) findViewById(R.id.TextView_shipment_event_dialog_description);
            mCircleProgressView = (CircleProgressView) findViewById(R.id.CircleProgressView_shipment_event_dialog);
            mViewDivider = findViewById(R.id.View_divider);

            mTextViewEvent.setText(mShipmentEvent.getName());
            // The raw event date is turned into display text by DateUtil's order-history
            // formatter.
            mTextViewDate.setText(DateUtil.formatOrderHistoryShipmentEventDate(mShipmentEvent.getDate()));
        }
    }

}
