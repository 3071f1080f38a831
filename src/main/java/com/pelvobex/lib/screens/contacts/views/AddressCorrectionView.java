/*
 * Shows an address-check result as a list of selectable rows inside a height-limited scroll area,
 * with confirm and cancel buttons, and reports the outcome to an AddressCorrectionListener. A show
 * method sets the title and subtitle, sizes the scroll area from the suggestion count, then
 * rebuilds the rows. Each row is an AddressOptionView whose radio button reports its row index
 * back, so the other rows are unchecked and selectedAddress is updated. Confirm, cancel, an edit
 * icon tap and onTap all go through hideWithAction, which animates the view out and only then
 * calls the listener and sets the view GONE. Suggested rows show their changed words in bold
 * through highlightDifferences.
 */
package com.pelvobex.lib.screens.contacts.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.pelvobex.lib.LibResources.DimenRes;
import com.pelvobex.lib.LibResources.LayoutIds;
import com.pelvobex.lib.LibResources.StringIds;
import com.pelvobex.lib.LibResources.ViewIds;
import com.pelvobex.lib.model.addressdvpstatus.AddressDvpResponse;
import com.pelvobex.lib.network.responses.contacts.ContactResponse;
import com.pelvobex.lib.screens.contacts.models.Address;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.format.TextUtil;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.lib.views.overrideviews.DisableableScrollView;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link com.pelvobex.lib.screens.contacts.views.AddressCorrectionView} is responsible for
 * displaying an address validation response. It shows the original address and the suggested
 * corrections, together with 2 {@link TextView}s for "yes/no" options.
 */
public class AddressCorrectionView extends InjectedRelativeLayout {

    /**
     * Address handed to onAddressConfirmed. It is set to the first suggestion while rows are built
     * and replaced whenever a row's radio button becomes checked; it stays null until one of those
     * happens.
     */
    private Address selectedAddress;

    /**
     * Called without null checks, so it must be non-null before any button, edit icon or onTap is
     * used.
     */
    private AddressCorrectionListener listener;

    /**
     * Its height is set in code by updateScrollHeight, which turns its scrolling on only for more
     * than two suggestions.
     */
    private DisableableScrollView scrollView;

    private TextView titleView;

    private TextView subtitleView;

    private LinearLayout addressContainer;

    private TextView confirmButton;

    private TextView cancelButton;

    /**
     * Action taken when the confirm button (left-side) is clicked.
     */
    private static final int ACTION_CONFIRM = 0x356;

    /**
     * Action taken when the cancel button (right-side) is clicked.
     */
    private static final int ACTION_CANCEL = 0x51;

    /**
     * Used after an edit request; at the end of the hide animation it is handled like a cancel.
     */
    private static final int ACTION_EDIT = 231;

    /**
     * The listener interface utilized by parents to handle requests made by this view (i.e.
     * cancels, selection, edits).
     */
    public interface AddressCorrectionListener {

        /**
         * Invoked when the user has confirmed their selection on this view.
         *
         * @param newAddress The user's new selected.
         */
        void onAddressConfirmed(Address newAddress);

        /**
         * Called at the end of the hide animation for cancel and for onTap, and also after an
         * edit, following onEditRequested.
         */
        void onCancel();

        /**
         * Called right away when an edit icon is tapped, before the hide animation starts.
         */
        void onEditRequested(Address address);

    }

    /**
     * The layout is inflated and the views bound here, so a show method can be called straight
     * after construction.
     */
    public AddressCorrectionView(Context context, AddressCorrectionListener listener) {
        super(context);
        this.listener = listener;
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(getContext(), LayoutIds.view_address_correction, this);
        bindViews();
    }

    /**
     * The scroll height is set from the number of suggestions before the rows are rebuilt; with no
     * suggestions, the view asks the user to confirm the original address.
     */
    public void showSuggestions(Address originalAddress, ContactResponse contactResponse) {
        titleView.setText(contactResponse.getSuggestedAddressTitle());
        if (!TextUtils.isEmpty(contactResponse.getSuggestedAddressSubtitle())) {
            subtitleView.setText(contactResponse.getSuggestedAddressSubtitle());
        } else {
            subtitleView.setVisibility(GONE);
        }
        updateScrollHeight(contactResponse.getSuggestedAddresses().size());
        populateSuggestions(originalAddress, contactResponse);
    }

    /**
     * Uses a fixed title string and takes the subtitle from the response extras; the scroll area
     * is sized for a single row because only the original address row is shown here.
     */
    public void showDvpResponse(Address originalAddress, AddressDvpResponse dvpResponse) {
        titleView.setText(getResources().getString(StringIds.address_dvp_title));
        String dvpSubtitle = dvpResponse.getAddressDvp().getExtras().getSuggestedAddressesSubtitle();
        if (!TextUtils.isEmpty(dvpSubtitle)) {
            subtitleView.setText(dvpSubtitle);
        } else {
            subtitleView.setVisibility(GONE);
        }
        updateScrollHeight(0);
        populateDvpResponse(originalAddress, dvpResponse);
    }

    private void updateScrollHeight(int suggestedAddressCount) {
        int addressCount = suggestedAddressCount;

        // At most 3 items are shown; with more than that the list scrolls.
        int items = addressCount > 2 ? 3 : addressCount + 1;
        // Height of one row, read from the address_option_height dimension.
        int offsetPerItem = ResourceUtils.getDimensionOffset(DimenRes.address_option_height);
        scrollView.setScrollingEnabled(addressCount > 2);

        // 1 dp is used as the divider height.
        int dividerHeight = Math.round(UiUtils.dpToPx(getContext(), 1));

        // The height is rows times row height plus one divider per suggestion. With 2 suggestions
        // it is 3 rows plus 2 dividers, with no scrolling. With 5 it is still 3 rows but 5
        // dividers, with scrolling on. With 0 it is a single row and no divider.
        scrollView.getLayoutParams().height = items * offsetPerItem + addressCount * dividerHeight;
    }

    private void bindViews() {
        titleView = (TextView) findViewById(ViewIds.address_correction_title);
        subtitleView = (TextView) findViewById(ViewIds.address_correction_subtitle);
        scrollView = (DisableableScrollView) findViewById(ViewIds.address_correction_scroll);
        addressContainer = (LinearLayout) findViewById(ViewIds.address_correction_container);
        confirmButton = (TextView) findViewById(ViewIds.address_correction_confirm);
        cancelButton = (TextView) findViewById(ViewIds.address_correction_cancel);

        scrollView.setSmoothScrollingEnabled(true);

        // The buttons only start the hide animation; the listener hears the result once the
        // animation ends.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAction(ACTION_CONFIRM);
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAction(ACTION_CANCEL);
            }
        });
    }

    /**
     * Rows are rebuilt from scratch: the original address at index 0, then suggestion i at index i
     * + 1. That index matches the row's position in optionViews, so an index reported by a row can
     * be used to look the row up.
     */
    private void populateSuggestions(Address originalAddress, ContactResponse contactResponse) {
        addressContainer.removeAllViews();
        List<Address> addresses = contactResponse.getSuggestedAddresses();

        final List<AddressOptionView> optionViews = new ArrayList<>();
        // The rows are not in a RadioGroup, so this listener keeps one row checked by unchecking
        // all others; those setChecked(false) calls fire the radio listener with false, which the
        // rows ignore.
        final AddressOptionListener optionSelectionListener = new AddressOptionListener() {
            @Override
            public void onOptionSelected(int addressOptionIndex) {
                for (int i = 0; i < optionViews.size(); i++) {
                    AddressOptionView optionView = optionViews.get(i);

                    if (addressOptionIndex != i) {
                        optionView.setChecked(false);
                    }
                }

                selectedAddress = optionViews.get(addressOptionIndex).getAddress();
            }

            @Override
            public void onEditRequested(Address address) {
                // The edit request reaches the parent at once; ACTION_EDIT then ends with onCancel
                // after the animation.
                listener.onEditRequested(address);
                hideWithAction(ACTION_EDIT);
            }

        };

        // Add original address first (index 0)
        AddressOptionView originalOption = new AddressOptionView(getContext(), 0,
                originalAddress, originalAddress.getFormattedAddress(), optionSelectionListener);
        originalOption.setLabel(ResourceUtils.getString(StringIds.address_original_label));
        addressContainer.addView(originalOption);
        // The row must be in optionViews before it is checked below, because checking fires
        // onOptionSelected(0), which reads optionViews.get(0) and makes the original the
        // selectedAddress.
        optionViews.add(originalOption);

        //If the corrected address list is empty, ask the user to confirm the original address or
        // edit it.
        if (addresses.isEmpty()) {
            //Set the first options view as checked
            originalOption.setChecked(true);
            // With no suggestions the original is the only row, so the buttons become a plain yes
            // or no on it.
            confirmButton.setText("Yes");
            cancelButton.setText("No");
        }

        // Add corrected address now
        for (int i = 0; i < addresses.size(); i++) {
            Address addr = addresses.get(i);

            // Save the first suggestion as the selectedAddress
            if (i == 0) {
                // The row at index 1 checks its radio button before its listener is attached, so
                // no callback fires for it and the first suggestion must be stored here by hand.
                selectedAddress = addr;
            }

            // Suggested rows show their formatted address with the differing words in bold.
            AddressOptionView addressOption = new AddressOptionView(getContext(), i + 1,
                    addr, highlightDifferences(originalAddress, addr), optionSelectionListener);
            addressOption.setLabel(ResourceUtils.getString(StringIds.address_suggested_label));

            addressContainer.addView(addressOption);
            optionViews.add(addressOption);
        }


    }

    /**
     * Builds the same kind of row list, but the original row has no radio button or edit icon. The
     * suggestion list starts empty, so only that row is added. It is checked, which sets
     * selectedAddress to the original through the row callback, and the buttons are relabelled.
     */
    private void populateDvpResponse(Address originalAddress, AddressDvpResponse dvpResponse) {
        addressContainer.removeAllViews();
        List<Address> addresses = new ArrayList<>();

        final List<AddressOptionView> optionViews = new ArrayList<>();
        final AddressOptionListener optionSelectionListener = new AddressOptionListener() {
            @Override
            public void onOptionSelected(int addressOptionIndex) {
                for (int i = 0; i < optionViews.size(); i++) {
                    AddressOptionView optionView = optionViews.get(i);

                    if (addressOptionIndex != i) {
                        optionView.setChecked(false);
                    }
                }

                selectedAddress = optionViews.get(addressOptionIndex).getAddress();
            }

            @Override
            public void onEditRequested(Address address) {
                listener.onEditRequested(address);
                hideWithAction(ACTION_EDIT);

            }


        };

        // Add original address first (index 0)
        AddressOptionView originalOption = new AddressOptionView(getContext(), 0, originalAddress,
                originalAddress.getFormattedAddress(), optionSelectionListener);
        originalOption.setLabel(ResourceUtils.getString(StringIds.address_original_label));
        originalOption.hideRadioButton();
        originalOption.hideEditIcon();
        addressContainer.addView(originalOption);
        optionViews.add(originalOption);

        //If the corrected address list is empty, ask the user to confirm the original address or
        // edit it.
        if (addresses.isEmpty()) {
            //Set the first options view as checked
            originalOption.setChecked(true);
            confirmButton.setText("Fix Address");
            cancelButton.setText("Cancel");
        }

        // Add corrected address now
        for (int i = 0; i < addresses.size(); i++) {
            Address addr = addresses.get(i);

            // Save the first suggestion as the selectedAddress
            if (i == 0) {
                selectedAddress = addr;
            }

            AddressOptionView addressOption = new AddressOptionView(getContext(), i + 1,
                    addr, highlightDifferences(originalAddress, addr), optionSelectionListener);
            addressOption.setLabel(ResourceUtils.getString(StringIds.address_suggested_label));

            addressContainer.addView(addressOption);
            optionViews.add(addressOption);
        }


    }


    /**
     * The listener is called only in the animation end callback, and the view is set GONE after
     * that; ACTION_EDIT falls through to the cancel case, and any other action just hides the
     * view.
     */
    private void hideWithAction(final int action) {
        AnimationUtils2.animateOut(this, 200,
                0, new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onEnd() {
                        switch (action) {
                            case ACTION_CANCEL:
                            case ACTION_EDIT:
                                listener.onCancel();
                                break;

                            case ACTION_CONFIRM:
                                // Sends whatever selectedAddress holds, which is null if no row
                                // was ever checked and no suggestion was loaded.
                                listener.onAddressConfirmed(selectedAddress);
                                break;
                            default:
                                break;
                        }
                        setVisibility(GONE);
                    }
                });
    }

    /**
     * A tap handed in from outside counts as a cancel.
     */
    public void onTap() {
        hideWithAction(ACTION_CANCEL);
    }

    private interface AddressOptionListener {

        void onOptionSelected(int index);

        void onEditRequested(Address address);

    }

    /**
     * One selectable row with a label, the address text, a radio button and an edit icon. Tapping
     * anywhere on the row checks its radio, and a radio that becomes checked reports the row index
     * to selectionListener.
     */
    private class AddressOptionView extends RelativeLayout {

        private Address address;

        private CharSequence addressLabel;

        private TextView labelView;

        private TextView addressText;

        private AppCompatRadioButton radioButton;

        private AddressOptionListener selectionListener;

        private ImageView editIcon;

        /**
         * Position in the parent's optionViews list: 0 for the original address and i + 1 for
         * suggestion i.
         */
        private int index;


        /**
         * addressText is what the row displays, either a plain string or a styled builder from
         * highlightDifferences, while address is what selection and edit report.
         */
        public AddressOptionView(Context context, int index, Address address, CharSequence addressText,
                                 AddressOptionListener selectionListener) {
            super(context);
            this.selectionListener = selectionListener;
            addressLabel = addressText;
            this.index = index;
            this.address = address;
            initViews();
        }

        public void setChecked(boolean checked) {
            radioButton.setChecked(checked);
        }

        public void hideRadioButton() {
            radioButton.setVisibility(GONE);
        }

        public void hideEditIcon() {
            editIcon.setVisibility(GONE);

        }

        public void setLabel(String label) {
            labelView.setText(label);
        }

        public Address getAddress() {
            return address;
        }

        private void initViews() {
            inflate(getContext(), LayoutIds.view_address_option, this);
            radioButton = (AppCompatRadioButton) findViewById(ViewIds.address_option_radio);
            labelView = (TextView) findViewById(ViewIds.address_option_label);
            addressText = (TextView) findViewById(ViewIds.address_option_text);
            editIcon = (ImageView) findViewById(ViewIds.address_option_edit);
            addressText.setText(addressLabel);
            editIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectionListener.onEditRequested(address);
                }
            });

            // The first suggestion is the default checked option
            if (index == 1) {
                // The radio is checked before the listener below is attached, so this initial
                // check is not reported to selectionListener.
                radioButton.setChecked(true);
            }
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Only a change to checked is reported, so the setChecked(false) calls
                        // made while unchecking other rows do not loop back.
                        selectionListener.onOptionSelected(index);
                    }
                }
            });

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row clicks go through the radio button, so both paths share the
                    // checked-change callback; tapping a row that is already checked triggers no
                    // callback.
                    radioButton.setChecked(true);
                }
            });
        }

    }

    /**
     * Builds the corrected address text with the words that differ from the original in bold.
     */
    private SpannableStringBuilder highlightDifferences(Address a, Address correctedAddr) {

        // Spans go on a builder holding the corrected formatted address, while the plain string in
        // formattedAddress is used to find where each field sits inside it.
        SpannableStringBuilder formatted = new SpannableStringBuilder(correctedAddr.getFormattedAddress());
        String formattedAddress = correctedAddr.getFormattedAddress();

        // Each field is compared on its own; a field whose corrected text is not found inside the
        // formatted address gets no bold.
        applyBoldSpans(formatted, formattedAddress, a.getStreet1(), correctedAddr.getStreet1());
        applyBoldSpans(formatted, formattedAddress, a.getCity(), correctedAddr.getCity());
        applyBoldSpans(formatted, formattedAddress, a.getState(), correctedAddr.getState());
        applyBoldSpans(formatted, formattedAddress, a.getPostalcode(), correctedAddr.getPostalcode());
        applyBoldSpans(formatted, formattedAddress, a.getCountry(), correctedAddr.getCountry());

        return formatted;
    }

    /**
     * Example: the original and corrected street split into [12, Oak, Ave] and [12, Oak, St], and
     * the corrected street is 12 Oak St. The first two words match, and St is found at 7, so the
     * range [7, 9) is recorded. If the formatted address starts with that street, offset is 0 and
     * those characters turn bold.
     */
    private void applyBoldSpans(SpannableStringBuilder formatted, String formattedAddress, String original, String corrected) {

        String[] uReceivedArr = TextUtil.splitWhitespace(original);
        String[] smartySuggestionArr = TextUtil.splitWhitespace(corrected);

        List<int[]> indices = new ArrayList<>();
        int searchFrom = 0;

        // Words are paired by position over the longer of the two lists, so an inserted or dropped
        // word shifts every following pair and those pairs compare as different.
        for (int i = 0, requiredSize = uReceivedArr.length > smartySuggestionArr.length ? uReceivedArr.length : smartySuggestionArr.length; i < requiredSize; i++) {

            // A missing word on either side is replaced by a fixed literal, so the pair is still
            // compared.
            String uWord = i < uReceivedArr.length ? uReceivedArr[i] : "vjvjgtb";
            String sWord = i < smartySuggestionArr.length ? smartySuggestionArr[i] : "ddefgnyppoumb";
            // Each word is searched for after the previous word, so the span lands on this word.
            int wordIndex = corrected.indexOf(sWord, searchFrom);
            if (wordIndex >= 0) {
                // A word that is not found leaves searchFrom where it was, so the next word is
                // still searched from the last match.
                searchFrom = wordIndex + sWord.length();
            }
            // The comparison ignores case, so a change only in capitalization is not bolded.
            if (!uWord.equalsIgnoreCase(sWord)) {

                int end = wordIndex + sWord.length();

                // Words missing from the corrected text have nothing to highlight
                if (wordIndex >= 0) {
                    indices.add(new int[]{wordIndex, end});
                }
            }
        }
        // The positions so far are relative to the corrected field; this shifts them by where that
        // field first occurs in the whole formatted address.
        int offset = formattedAddress.indexOf(corrected);
        if (offset < 0) {
            return;
        }

        for (int i = 0; i < indices.size(); i++) {
            int[] coord = indices.get(i);
            StyleSpan bs = new StyleSpan(Typeface.BOLD);
            int start = coord[0] + offset;
            int end = coord[1] + offset;
            if (start >= 0) {
                formatted.setSpan(bs, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

}
