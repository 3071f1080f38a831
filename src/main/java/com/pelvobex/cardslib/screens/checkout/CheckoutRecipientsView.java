/*
 * Shows the checkout recipients as one inflated row per contact, with name, address, label,
 * delivery estimate and an optional select toggle, under a header action. The header's label and
 * callback mode depend on self mode, an active upsell and whether the only contact is the user.
 * bindRecipients creates rows on the first call and afterwards rewrites the existing rows in
 * place, through parallel lists that hold one entry per row in order. Taps go to a
 * RecipientsListener set with setListener, and updateSelection restyles the select toggles from a
 * list of contact ids.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrolix.DealsFacade;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.text.DateUtil;
import com.pelvobex.libcommons.util.collection.CollectionUtils2;
import com.pelvobex.libcommons.screens.checkout.models.Recipient;

import java.util.ArrayList;
import java.util.List;

public class CheckoutRecipientsView extends AbsCheckoutInfoView {

    public interface RecipientsListener {
        void onContactClick(Contact contact);
        void onAddClick();
        void onContactsSelected(List<Contact> contacts);
        void onContactsSelectedWithMode(List<Contact> contacts, int mode);
    }

    private LinearLayout recipientsContainer;
    private TextView headerTitle;
    private TextView actionText;
    private ImageView postagramIcon;
    private ImageView addButton;
    private RecipientsListener listener;
    /**
     * The list last passed to bindRecipients, handed back unchanged in the header action
     * callbacks; null until the first bind.
     */
    private List<Contact> contacts;
    /**
     * These three lists run parallel to the rows in recipientsContainer: index i of each list
     * belongs to the i-th row. They grow only when rows are created.
     */
    private List<TextView> deliveryViews = new ArrayList<TextView>();
    private List<TextView> selectViews = new ArrayList<TextView>();
    private List<View> rowViews = new ArrayList<>();
    private boolean selfMode;
    /**
     * When true, createRecipientRow hides the select toggle. It must be set before the first
     * bindRecipients, because later binds only update the rows that already exist.
     */
    private boolean fromInk;
    private View divider;

    public CheckoutRecipientsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CheckoutRecipientsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Only this constructor sets selfMode; the XML constructors leave it false.
     */
    public CheckoutRecipientsView(Context context, boolean selfMode) {
        super(context);
        this.selfMode = selfMode;
        initViews();
    }

    @Override
    protected void initViews() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        inflate(getContext(), AppResources.Layout.checkoutRecipients, this);
        divider = findViewById(AppResources.Id.recipientsDivider);
        recipientsContainer = (LinearLayout) findViewById(AppResources.Id.recipientsContainer);
        headerTitle = (TextView) findViewById(AppResources.Id.recipientsHeaderTitle);
        actionText = (TextView) findViewById(AppResources.Id.recipientsActionText);
        postagramIcon = (ImageView) findViewById(AppResources.Id.recipientsIcon);
        addButton = (ImageView) findViewById(AppResources.Id.rowArrow);

        // This is only the initial label: bindRecipients resets it through shouldUseEditLabel,
        // which adds a single-contact test to the same self and upsell tests.
        if (selfMode || DealsFacade.getInstance().isUpsellActive()) {
            actionText.setText(ResourceHelper.getString(AppResources.Strings.recipientsEditLabel));
        } else {
            actionText.setText(ResourceHelper.getString(AppResources.Strings.recipientsAddLabel));
        }
        // The checks run in order, so self mode wins over upsell and upsell wins over a single
        // self contact; only when none holds is onContactsSelected called. Example: one contact
        // with isMe true, no self mode and no upsell gives mode 1.
        actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // mode: 0 self, 2 upsell, 1 single "me"/"you" contact
                if (selfMode) {
                    listener.onContactsSelectedWithMode(contacts, 0);
                    return;
                }
                if (DealsFacade.getInstance().isUpsellActive()) {
                    listener.onContactsSelectedWithMode(contacts, 2);
                    return;
                }
                if (isOnlySelfOrYou(contacts)) {
                    listener.onContactsSelectedWithMode(contacts, 1);
                    return;
                }

                if (listener != null) {
                    listener.onContactsSelected(contacts);
                }

            }
        });

        // The add button appears only when the brand is not the one tested here and no upsell is
        // active; otherwise it stays gone and gets no click handler.
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() != AppInfo.Brand.FCUK && !DealsFacade.getInstance().isUpsellActive()) {
            addButton.setVisibility(VISIBLE);
            addButton.setOnClickListener(view -> onAddClicked(view));
        } else {
            addButton.setVisibility(GONE);
        }

        // For this brand the header action and icon are hidden, whatever label was set.
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.POSTAGRAM) {
            actionText.setVisibility(View.GONE);
            postagramIcon.setVisibility(View.GONE);
        }
    }

    private void onAddClicked(View view) {
        listener.onAddClick();
    }

    public void setListener(RecipientsListener listener) {
        this.listener = listener;
    }

    /**
     * Plain binding: no selection ids (so no select toggles), select action hidden and the default
     * label.
     */
    public void setRecipients(List<Contact> contactsList, List<Recipient> recipients) {
        bindRecipients(contactsList, recipients, null, true, false);
    }

    /**
     * contactsList and recipients are read at the same index, so recipients needs at least as many
     * entries as contactsList. The update path also needs the first bind to have had at least as
     * many contacts, and it ignores selectedIds and hideSelectAction.
     */
    public void bindRecipients(List<Contact> contactsList, List<Recipient> recipients, ArrayList<String> selectedIds, boolean hideSelectAction, boolean showSelfLabel) {
        contacts = contactsList;

        List<String> dates = new ArrayList<>();
        // During an upsell, an estimate that contains the phrase loses as many leading characters
        // as the phrase is long; for example "Arrives in 3 days" becomes " 3 days", leading space
        // kept.
        if (DealsFacade.getInstance().isUpsellActive()) {
            for (int i = 0; i < recipients.size(); i++) {
                String date = recipients.get(i).getDeliveryEstimate();
                if (date.contains("Arrives in")) {
                    dates.add(date.substring("Arrives in".length()));
                } else {
                    dates.add(recipients.get(i).getDeliveryEstimate());
                }
            }
        } else {
            for (int i = 0; i < recipients.size(); i++) {
                dates.add(recipients.get(i).getDeliveryEstimate());
            }
        }
        if (recipientsContainer.getChildCount() == 0) {
            for (int i = 0; i < contactsList.size(); i++) {
                   View row = createRecipientRow(i, contactsList, dates, selectedIds, hideSelectAction, showSelfLabel);
                   recipientsContainer.addView(row);
              }
        } else {
            for (int i = 0; i < contactsList.size(); i++) {
                // The update path always abbreviates the month, even during an upsell, where newly
                // created rows show the text unabbreviated.
                deliveryViews.get(i).setText(DateUtil.abbreviateMonth(dates.get(i)));
                updateRow(i, contactsList.get(i), showSelfLabel);
            }
        }

        boolean isSelfOrYou = shouldUseEditLabel(contacts);
        int actionTitleStringRes = isSelfOrYou ? AppResources.Strings.recipientsEditLabel : AppResources.Strings.recipientsAddLabel;
        actionText.setText(ResourceHelper.getString(actionTitleStringRes));
    }

    private boolean shouldUseEditLabel(List<Contact> contacts) {
        //all should be edit label when upsell
        if (DealsFacade.getInstance().isUpsellActive()) {
            return true;
        }
        if (selfMode) {
            return true;
        }

        if (isOnlySelfOrYou(contacts)) {
            return true;
        }

        return false;
    }

    /**
     * True only for a non-null list of exactly one contact for whom isMe or isYou is true; an
     * empty or multi-contact list gives false.
     */
    private boolean isOnlySelfOrYou(List<Contact> contacts) {
        if (contacts != null && contacts.size() == 1) {
            Contact c = contacts.get(0);
            if (c.isMe() || c.isYou()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The row is inflated with a null parent, so its root layout attributes are not applied and
     * addView gives it default parameters. The select toggle appears only when selection ids are
     * given, there are at least two contacts and fromInk is false.
     */
    private View createRecipientRow(int position, List<Contact> contactsList, List<String> deliveryDates, ArrayList<String> selectedIds, boolean hideSelectAction, boolean showSelfLabel) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View row = inflater.inflate(AppResources.Layout.checkoutRecipientRow, null);

        TextView name = (TextView) row.findViewById(AppResources.Id.recipientName);
        TextView address = (TextView) row.findViewById(AppResources.Id.recipientAddress);
        TextView delivery = (TextView) row.findViewById(AppResources.Id.recipientDelivery);
        View divider = row.findViewById(AppResources.Id.recipientDivider);
        TextView contactLabel = (TextView) row.findViewById(AppResources.Id.recipientLabel);

        TextView selectView = (TextView) row.findViewById(AppResources.Id.recipientSelect);
        if (selectedIds != null && contactsList.size() > 1 && !fromInk) {
            selectView.setVisibility(View.VISIBLE);
            bindSelectClick(position, selectedIds, hideSelectAction, selectView, contactsList.get(position));
        } else {
            selectView.setVisibility(View.GONE);
        }

        name.setText(contactsList.get(position).getName());
        address.setText(contactsList.get(position).getFormattedAddress());

        // Upsell rows show the trimmed estimate without month abbreviation and always the default
        // label, whatever showSelfLabel says.
        if (DealsFacade.getInstance().isUpsellActive()) {
            contactLabel.setText(ResourceHelper.getString(AppResources.Strings.recipientDefaultLabel));
            delivery.setText(deliveryDates.get(position));
        } else {
            if (showSelfLabel) {
                contactLabel.setText(ResourceHelper.getString(AppResources.Strings.recipientSelfLabel));
            } else {
                contactLabel.setText(ResourceHelper.getString(AppResources.Strings.recipientDefaultLabel));
            }
            delivery.setText(DateUtil.abbreviateMonth(deliveryDates.get(position)));
        }

        // Recorded at the row's index so that the update path and updateSelection can reach these
        // views later.
        deliveryViews.add(delivery);
        selectViews.add(selectView);

        // Only the last row hides its divider; with a single contact, that row is also the first.
        if (position == contactsList.size() - 1) {
            divider.setVisibility(GONE);
        } else {
            divider.setVisibility(VISIBLE);
        }
        rowViews.add(row);
        return row;
    }

    /**
     * With hideSelectAction set, the toggle is hidden again and gets no tag, handler or state.
     * Otherwise the first row is always shown selected and gets no tag, while later rows store the
     * contact id as a tag, which updateSelection reads.
     */
    private void bindSelectClick(int position, ArrayList<String> selectedIds, boolean hideSelectAction, TextView selectView, Contact contact) {
        if (hideSelectAction) {
            selectView.setVisibility(View.GONE);
        } else {
            selectView.setOnClickListener(v -> onRecipientClicked(contact, v));
            if (position == 0) {
                setSelectState(selectView, true);
            } else {
                selectView.setTag(contact.getId());
                boolean isSelected = selectedIds.contains(contact.getId());
                setSelectState(selectView, isSelected);
            }
        }
    }

    private void onRecipientClicked(Contact contact, View targetView) {
        listener.onContactClick(contact);
    }


    /**
     * A null or empty list changes nothing, so this cannot clear every selection. Row 0 is always
     * marked selected; other rows are matched by their tag, which stays null where bindSelectClick
     * set none.
     */
    public void updateSelection(List<String> selectedIds) {
        if (CollectionUtils2.isEmpty(selectedIds)) {
            return;
        }
        for (int i = 0; i < selectViews.size(); i++) {
            TextView selectView = selectViews.get(i);
            String contactId = (String)selectView.getTag();
            if (i == 0) {
                setSelectState(selectView, true);
            } else {
                boolean isSelected = selectedIds.contains(contactId);
                setSelectState(selectView, isSelected);
            }
        }
    }


    /**
     * Refreshes only the name, address and label; the caller sets the delivery text, and the
     * select toggle and divider stay as they were built.
     */
    private void updateRow(int position, Contact contact, boolean showSelfLabel) {
        View row = rowViews.get(position);
        TextView name = (TextView) row.findViewById(AppResources.Id.recipientName);
        TextView address = (TextView) row.findViewById(AppResources.Id.recipientAddress);
        TextView contactLabel = (TextView) row.findViewById(AppResources.Id.recipientLabel);

        name.setText(contact.getName());
        address.setText(contact.getFormattedAddress());

        if (showSelfLabel) {
            contactLabel.setText(ResourceHelper.getString(AppResources.Strings.recipientSelfLabel));
        } else {
            contactLabel.setText(ResourceHelper.getString(AppResources.Strings.recipientDefaultLabel));
        }
    }

    /**
     * Text, text color and the left compound drawable all come from the one flag, so the three
     * always agree.
     */
    private void setSelectState(TextView selectTextView, boolean selected) {
        int resDrawable = selected? AppResources.Drawable.selectedIcon : AppResources.Drawable.unselectedIcon;
        Drawable drawable = ResourceHelper.getDrawable(resDrawable);
        int textRes = selected? AppResources.Strings.recipientSelected : AppResources.Strings.recipientUnselected;
        selectTextView.setText(ResourceHelper.getString(textRes));
        int textColorRes = selected? AppResources.Colors.selectedTextColor : AppResources.Colors.unselectedTextColor;
        selectTextView.setTextColor(ResourceHelper.getColor(textColorRes));
        selectTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setFromInk(boolean fromInk) {
        this.fromInk = fromInk;
    }

    /**
     * This is the section's header divider, not the per-row dividers set in createRecipientRow.
     */
    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
