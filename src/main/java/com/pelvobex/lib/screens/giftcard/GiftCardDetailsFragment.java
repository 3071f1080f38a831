/*
 * Shows the purchase options for one gift card, collects an amount and a recipient phone number,
 * and hands the choice back to the fragment that opened it. The card comes in through the
 * arguments, and the details are fetched in onViewCreated. Then the layout splits in two:
 * subscription cards get a list of options picked through a dialog, and other cards get a radio
 * group of fixed amounts plus an optional custom-amount field. The fields price, giftCardId,
 * amountValid and phone are shared state, written by selection, validation and contact picking.
 * submit reads them through updateMenuIcon and returnResult.
 */
package com.pelvobex.lib.screens.giftcard;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvobex.android.ww.model.giftcard.GiftCardResponse;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.screens.checkout.GiftCardSubscriptionOptionDialogFragment;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.LinkUtils;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.util.image.ImageUtils;
import com.pelvobex.lib.util.format2.PhoneFormatter;
import com.pelvobex.lib.util.phone.PhoneNumbers;
import com.pelvobex.libcommons.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.parceler.Parcels;

import rx.f_2;

/**
 * Must be created through newInstance, because initViews reads the card and the die-cut flag from
 * the arguments bundle during onCreate.
 */
public class GiftCardDetailsFragment extends BaseFragment {
    /**
     * Request codes for the subscription dialog result, the contacts permission prompt and the
     * contact picker; onActivityResult and onRequestPermissionsResult dispatch on them.
     */
    private static final int REQUEST_CODE_SUBSCRIPTION = 771;
    private static final int REQUEST_CONTACTS_PERMISSION = 7777;
    private static final int REQUEST_PICK_CONTACT = 777;
    private static final String ARGS_GIFT_CARD = "args_giftcard";
    private static final String ARGS_IS_DIE_CUT = "args_diecut";
    private EditText customAmountEdit;
    private LinearLayout customAmountLayout;
    private LinearLayout subscriptionLayout;
    private TextView brandNameText;
    private TextView brandTermsText;
    private TextView optionText;
    private TextView priceText;
    private TextView customAmountRangeText;
    private TextView redeemTermsLink;
    private ImageView brandImage;
    private RadioGroup amountRadioGroup;
    private RadioButton selectedRadio;
    /**
     * Starts true, so a fixed amount can be submitted without ever running the range watcher;
     * showCustomAmount sets it false until a typed amount passes the range check.
     */
    private boolean amountValid = true;
    private boolean dieCut;
    private GiftCard.GiftCardData giftCard;
    private GiftCardResponse giftCardResponse;
    /**
     * Range of the custom amount, taken from the last range entry seen by setupAmountOptions; both
     * stay 0 when the response has no range entry.
     */
    private int minAmount;
    private int maxAmount;
    /**
     * Parallel lists built by buildSubscriptionOptions: the same position in each describes the
     * same subscription entry.
     */
    private ArrayList<CharSequence> priceLabels;
    private ArrayList<CharSequence> optionLabels;
    /**
     * Position among subscription entries only, not among all response entries;
     * subscriptionOptionAt turns it back into an entry.
     */
    private int selectedIndex;
    /**
     * Either "$" plus digits from a fixed radio or custom field, or a bare amount from a
     * subscription entry; returnResult strips a leading "$" either way.
     */
    private String price = "";
    private String giftCardId = "";
    private String phone = "";
    private TextView contactsButton;
    private EditText phoneEdit;

    /**
     * The card is wrapped with Parceler so any model class can travel in the Bundle; the same key
     * is unwrapped in initViews.
     */
    public static GiftCardDetailsFragment newInstance(GiftCard.GiftCardData giftCard, boolean isDieCut) {
        GiftCardDetailsFragment fragment = new GiftCardDetailsFragment();

        final Bundle args = new Bundle();
        args.putParcelable(ARGS_GIFT_CARD, Parcels.wrap(giftCard));
        args.putBoolean(ARGS_IS_DIE_CUT, isDieCut);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-pan moves the window so the focused phone or amount field stays visible when the
        // soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The empty-screen event is posted before the request, and postPlainEvent follows on error
        // and after the UI is filled on success.
        postEmptyScreenEvent();

        setupTermsLink();
        // The callback's onNext casts each item to GiftCardResponse; onCompleted does nothing.
        GiftCardApi.getGiftCard(giftCard.id)
                .a(new f_2() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        postPlainEvent();
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResponse((GiftCardResponse) response);
                    }

                    public void handleResponse(GiftCardResponse giftCardResponse) {
                        GiftCardDetailsFragment.this.giftCardResponse = giftCardResponse;
                        // UI work is posted to the main looper, so view updates run on the main
                        // thread whatever thread delivers the response.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Reset to the first option each time a response arrives, so a
                                // fresh response never keeps an index from an older option list.
                                selectedIndex = 0;
                                if (!giftCard.isSubscription()) {
                                    subscriptionLayout.setVisibility(View.VISIBLE);
                                    setBrandName(giftCard.brandName);
                                    setupAmountOptions();
                                } else {
                                    subscriptionLayout.setVisibility(View.GONE);
                                    buildSubscriptionOptions();
                                    showSelectedOption();
                                }
                                postPlainEvent();
                            }
                        });
                    }
                });
    }

    /**
     * When the terms string resource is empty, the terms view keeps its layout text and gets no
     * clickable span.
     */
    private void setupTermsLink() {
        String str = ResourceUtils.getString(AppResources.StringIds.redeemTerms);
        if (!TextUtils.isEmpty(str)) {
            SpannableString spannableString = new SpannableString(str);
            ClickableSpan termsClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LinkUtils.openUrl(getActivity(), "https://giftcards.example/#terms");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            // Fixed character range of the terms link inside the text
            spannableString.setSpan(termsClick, 136, 146, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            redeemTermsLink.setText(spannableString);
            // LinkMovementMethod is required for the ClickableSpan to receive taps; without it the
            // text renders but onClick never fires.
            redeemTermsLink.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Only entries with subscription details become options, so the lists can be shorter than the
     * response. For example, details "per month" with min amount "25" give the price label "per
     * month $25", and empty details give just "$25".
     */
    private void buildSubscriptionOptions() {
        priceLabels = new ArrayList<>();
        optionLabels = new ArrayList<>();
        for (GiftCardResponse.GiftCardResponseData data : giftCardResponse.data) {
            if (data.hasSubscriptionDetails()) {
                optionLabels.add(data.getSubscriptionDurationDisplayString());
                String priceStr = "$" + data.getMinAmount();
                if (!TextUtils.isEmpty(data.getSubscriptionDetails())) {
                    priceStr = data.getSubscriptionDetails() + " " + priceStr;
                }
                priceLabels.add(priceStr);
            }
        }
    }

    /**
     * selectedIndex must be a valid index into both label lists; it picks the entry with
     * subscription details at that place. The price is stored as the raw min amount, without a "$".
     * With no such entry nothing is shown.
     */
    private void showSelectedOption() {
        if (optionLabels.isEmpty()) {
            return;
        }
        optionText.setVisibility(View.VISIBLE);
        optionText.setText(optionLabels.get(selectedIndex));
        priceText.setVisibility(View.VISIBLE);
        priceText.setText(priceLabels.get(selectedIndex));

        GiftCardResponse.GiftCardResponseData selectedOption = subscriptionOptionAt(selectedIndex);
        price = selectedOption.getMinAmount();
        giftCardId = selectedOption.id;
        loadBrandImage(selectedOption.getBrandImageURL());
        setBrandName(selectedOption.getSubscriptionName());
        setBrandTerms(selectedOption.getBrandTermsAndConds());
    }

    /**
     * Walks the entries in the same order and with the same filter as buildSubscriptionOptions, so
     * index i matches label i. With entries [A without details, B with, C with] and index 1, B
     * decrements the index to 0 and C is returned. An index past the last option returns null.
     */
    private GiftCardResponse.GiftCardResponseData subscriptionOptionAt(int index) {
        for (GiftCardResponse.GiftCardResponseData data : giftCardResponse.data) {
            // Post-decrement: the index is compared first and then lowered, and only when the
            // entry has subscription details.
            if (data.hasSubscriptionDetails() && index-- == 0) {
                return data;
            }
        }
        return null;
    }

    private void setBrandName(String name) {
        brandNameText.setText(name);
    }

    private void loadBrandImage(String imageURL) {
        // An empty URL leaves whatever image is already shown instead of clearing it.
        if (!TextUtils.isEmpty(imageURL)) {
            ((com.bumptech.glide.i) Glide.with(getContext())
                    .load(imageURL)
                    .a(AppResources.DrawableRes.brandImageDefault))
                    .a(brandImage);
        }
    }

    private void setBrandTerms(String terms) {
        // Empty terms keep the previous text, so switching to an option without terms still shows
        // the last non-empty terms.
        if (!TextUtils.isEmpty(terms)) {
            brandTermsText.setText(terms);
        }
    }

    /**
     * Builds one radio per response entry that has a min amount. An equal min and max gives a
     * fixed "$X" radio; a different min and max gives an "other" radio that opens the custom
     * field.
     */
    private void setupAmountOptions() {
        minAmount = 0;
        maxAmount = 0;
        // Sorting by the entries' natural order and then reversing makes the loop run from the
        // last entry to the first. Inserting each fixed radio at index 0 restores natural order in
        // the group. For example, sorted [10, 25, 50] is visited as 50, 25, 10 and laid out as 10,
        // 25, 50.
        Collections.sort(giftCardResponse.data);
        Collections.reverse(giftCardResponse.data);

        RadioButton lastResDataRadio = null;
        RadioButton customAmountRadio = null;

        for (GiftCardResponse.GiftCardResponseData gcData : giftCardResponse.data) {
            if (!TextUtils.isEmpty(gcData.getMinAmount())) {
                String rightMostValueToShow = "$" + gcData.getMinAmount();
                boolean addAtTheEnd = false;
                // Range radios are appended after every fixed radio. When several range entries
                // exist, each gets a radio, but minAmount and maxAmount keep only the last one
                // parsed.
                if (!gcData.getMinAmount().equals(gcData.getMaxAmount())) {
                    rightMostValueToShow = "other";
                    addAtTheEnd = true;
                    minAmount = Integer.parseInt(gcData.getMinAmount());
                    maxAmount = Integer.parseInt(gcData.getMaxAmount());
                }

                RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(AppResources.LayoutIds.amountRadioButton, null);
                radioButton.setText(rightMostValueToShow);
                radioButton.setTag(gcData);
                if (!addAtTheEnd) {
                    amountRadioGroup.addView(radioButton, 0);
                } else {
                    amountRadioGroup.addView(radioButton);
                }

                if (!addAtTheEnd) {
                    // Overwritten on each fixed entry, so after the loop price, giftCardId and the
                    // default radio belong to the fixed entry visited last, which is the first in
                    // natural order.
                    price = rightMostValueToShow;
                    giftCardId = gcData.id;
                    lastResDataRadio = radioButton;
                } else {
                    customAmountRadio = radioButton;
                }
            }
        }

        // With no fixed amounts the range radio becomes the default, and the custom field opens at
        // once. price then stays at its previous value until submit copies the typed amount.
        if (lastResDataRadio == null) {
            lastResDataRadio = customAmountRadio;
            if (customAmountRadio != null) {
                showCustomAmount();
            }
        }
        selectedRadio = lastResDataRadio;

        // Image and terms for the default are set here because the posted checked-change listener
        // is attached too late to react to the initial check.
        if (selectedRadio != null) {
            GiftCardResponse.GiftCardResponseData gcData = (GiftCardResponse.GiftCardResponseData) selectedRadio.getTag();
            giftCardId = gcData.id;
            loadBrandImage(gcData.getBrandImageURL());
            setBrandTerms(gcData.getBrandTermsAndConds());
        }

        // Checking the default button and attaching the listener are both posted, and the listener
        // is set only after the check. The initial selection therefore never runs the listener, so
        // it does not hide the keyboard; only a range-only card opens the custom field, above.
        amountRadioGroup.post(new Runnable() {
            @Override
            public void run() {
                if (selectedRadio != null) {
                    selectedRadio.setChecked(true);
                    highlightRadio(selectedRadio, true);
                }
                amountRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
                        // Unhighlights the old selection only when a different radio was checked;
                        // re-checking the same one leaves the highlight.
                        if (selectedRadio != null && selectedRadio.getId() != radioId) {
                            highlightRadio(selectedRadio, false);
                        }

                        // Moving focus to the group before hiding the keyboard takes focus away
                        // from the phone and amount fields.
                        amountRadioGroup.requestFocus();
                        hideKeyboard();
                        RadioButton radioBtn = radioGroup.findViewById(radioId);
                        if (radioBtn != null) {
                            selectedRadio = radioBtn;
                            highlightRadio(selectedRadio, true);
                            GiftCardResponse.GiftCardResponseData gcData = (GiftCardResponse.GiftCardResponseData) radioBtn.getTag();
                            loadBrandImage(gcData.getBrandImageURL());
                            setBrandTerms(gcData.getBrandTermsAndConds());

                            String amount = gcData.getMinAmount();
                            giftCardId = gcData.id;
                            // A fixed amount sets price directly and closes the custom field. A
                            // range entry clears price, so only a typed amount can fill it at
                            // submit.
                            if (TextUtils.isEmpty(amount) || gcData.getMinAmount().equals(gcData.getMaxAmount())) {
                                price = amount;
                                hideCustomAmount();
                            } else {
                                price = "";
                                showCustomAmount();
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Marks the amount invalid until the watcher accepts typed input, then fades the field in
     * while sliding it down 11 pixels.
     */
    private void showCustomAmount() {
        amountValid = false;
        customAmountRangeText.setText(String.format(ResourceUtils.getString(AppResources.StringIds.customAmountRange), minAmount, maxAmount));
        customAmountLayout.setVisibility(View.VISIBLE);
        customAmountLayout.setAlpha(0f);
        customAmountLayout.animate().translationY(11).setDuration(200).alpha(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The range watcher is added and the keyboard shown only after the fade-in
                        // ends, using the min and max current at that moment.
                        addAmountRangeWatcher(minAmount, maxAmount);
                        UiUtils.showKeyboard(getContext(), customAmountEdit);
                    }
                });
    }

    private void hideCustomAmount() {
        // Marked valid immediately because a fixed amount is now selected; the field is set to
        // GONE only after the fade-out finishes.
        amountValid = true;
        customAmountLayout.animate().translationY(0).alpha(0).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        customAmountLayout.setVisibility(View.GONE);
                        hideKeyboard();
                    }
                });
    }

    /**
     * A null radio is ignored, which covers a group with no radios.
     */
    private void highlightRadio(RadioButton radioButton, boolean highlight) {
        if (radioButton != null) {
            if (highlight) {
                radioButton.setBackgroundResource(AppResources.DrawableRes.amountOptionSelected);
            } else {
                radioButton.setBackgroundResource(AppResources.DrawableRes.amountOptionUnselected);
            }
        }
    }

    /**
     * Runs from onCreate, before any view exists, so later callbacks can read giftCard and dieCut.
     */
    protected void initViews() {
        giftCard = Parcels.unwrap(getArguments().getParcelable(ARGS_GIFT_CARD));
        dieCut = getArguments().getBoolean(ARGS_IS_DIE_CUT);
    }

    @Override
    protected String getTitle2() {
        return "";
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // bindViews runs before the view is returned, so every view field is set by the time
        // onViewCreated and the response handler use them.
        View view = inflater.inflate(AppResources.LayoutIds.giftCardDetails, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View contentView) {
        brandNameText = contentView.findViewById(AppResources.ViewIds.brandName);
        redeemTermsLink = contentView.findViewById(AppResources.ViewIds.redeemTerms);
        brandTermsText = contentView.findViewById(AppResources.ViewIds.brandTerms);

        priceText = contentView.findViewById(AppResources.ViewIds.price);
        optionText = contentView.findViewById(AppResources.ViewIds.subscriptionOption);
        // The option text opens the subscription picker; it only becomes visible once
        // showSelectedOption has options to show.
        optionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubscriptionDialog();
            }
        });

        brandImage = contentView.findViewById(AppResources.ViewIds.brandImage);
        amountRadioGroup = contentView.findViewById(AppResources.ViewIds.amountRadioGroup);
        customAmountLayout = contentView.findViewById(AppResources.ViewIds.customAmountLayout);
        subscriptionLayout = contentView.findViewById(AppResources.ViewIds.amountOptionsLayout);

        customAmountRangeText = contentView.findViewById(AppResources.ViewIds.customAmountRange);

        contactsButton = contentView.findViewById(AppResources.ViewIds.pickContact);
        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When READ_CONTACTS is not granted, the tap only requests it, and
                // onRequestPermissionsResult opens the picker on a grant.
                if (androidx.core.content.b_2.b(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[] {android.Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
                } else {
                    pickContact();
                }
            }
        });

        phoneEdit = contentView.findViewById(AppResources.ViewIds.phone);
        customAmountEdit = contentView.findViewById(AppResources.ViewIds.customAmount);
        setupPhoneFormatting();
    }

    /**
     * Passes this fragment with both label lists and the current index. onActivityResult reads the
     * chosen index back under REQUEST_CODE_SUBSCRIPTION with result code 377.
     */
    private void showSubscriptionDialog() {
        GiftCardSubscriptionOptionDialogFragment fragment = GiftCardSubscriptionOptionDialogFragment.newInstance(GiftCardDetailsFragment.this, optionLabels, priceLabels, selectedIndex);
        fragment.show(getParentFragmentManager(), null);
    }

    /**
     * Keeps the field in the form "$<digits>" and validates against the inclusive range. For
     * example, with range 10 to 500, "$25" is valid, "$5" is invalid, and "$05" is invalid because
     * any leading zero is forced to -1. An empty field or a lone "$" is invalid.
     */
    private void addAmountRangeWatcher(final int minAmount, final int maxAmount) {
        customAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = customAmountEdit.getText().toString().trim();
                if (!amount.isEmpty()) {
                    // Text without a leading "$" has every "$" stripped and one prepended, and the
                    // cursor moves to the end. Typing "25" thus becomes "$25". The setText call
                    // fires this watcher again, and that second pass validates the text.
                    if (!amount.startsWith("$")) {
                        amount = amount.replaceAll("\\$", "");
                        customAmountEdit.setText("$" + amount);
                        customAmountEdit.setSelection(customAmountEdit.getText().length());
                    } else if (amount.length() > 1) {
                        amount = amount.substring(1);
                        if (amount.startsWith("0")) {
                            amount = "-1";
                        }
                        int amountValue;
                        try {
                            // Digits too long for an int, or any non-digit after the "$", fail
                            // parsing and are marked invalid.
                            amountValue = Integer.parseInt(amount);
                        } catch (NumberFormatException e) {
                            showInvalidAmount();
                            return;
                        }
                        if (amountValue >= minAmount && amountValue <= maxAmount) {
                            showValidAmount();
                        } else {
                            showInvalidAmount();
                        }
                    } else {
                        // A lone "$" marks the amount invalid without recoloring, so the colors
                        // from the last check remain.
                        amountValid = false;
                    }
                } else {
                    amountValid = false;
                }
            }

            private void showInvalidAmount() {
                amountValid = false;
                int redColor = ResourceUtils.getColor(AppResources.Color2.amountInvalid);
                customAmountRangeText.setTextColor(redColor);
                customAmountEdit.setBackgroundTintList(ColorStateList.valueOf(redColor));
            }

            private void showValidAmount() {
                amountValid = true;
                customAmountRangeText.setTextColor(ResourceUtils.getColor(AppResources.Color2.amountRangeText));
                customAmountEdit.setBackgroundTintList(ColorStateList.valueOf(ResourceUtils.getColor(AppResources.Color2.amountTint)));
            }
        });
    }

    /**
     * The picked contact's URI comes back in onActivityResult under REQUEST_PICK_CONTACT.
     */
    private void pickContact() {
        Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactIntent, REQUEST_PICK_CONTACT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS_PERMISSION) {
            // An empty grantResults array counts as a denial and falls through to the toast
            // branches.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                    // Denied with "never ask again"
                    ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.contactsPermissionBlocked));
                } else {
                    // Denied once
                    ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.contactsPermissionDenied));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the contact's id and phone flag, then queries phone rows for that id and fills in
        // the first non-empty number. A contact without a phone, or with only empty numbers, sets
        // no number and shows the contact error. Any exception while reading shows the
        // invalid-number toast instead.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_CONTACT) {
            try {
                Uri contactData = data.getData();
                Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                boolean isValidResult = false;
                if (c.getCount() > 0) {
                    if (c.moveToNext()) {
                        String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is stored as a string count, so it is parsed before
                        // comparing with zero.
                        if (Integer.parseInt(hasPhone) > 0) {
                            Cursor phones = getActivity().getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[] {contactId}, null);

                            while (phones.moveToNext()) {
                                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                if (!TextUtils.isEmpty(phoneNumber)) {
                                    isValidResult = true;
                                    fillPhoneNumber(phoneNumber);
                                    break;
                                }
                            }
                            phones.close();
                        }
                    }
                }
                c.close();
                if (!isValidResult) {
                    showContactError();
                }
            } catch (Exception e) {
                ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.invalidPhoneNumber));
            }
        } else if (resultCode == 377 && requestCode == REQUEST_CODE_SUBSCRIPTION) {
            // A missing extra keeps the current index, and the displayed option is then refreshed
            // from it.
            selectedIndex = data.getIntExtra("extra_selected_index", selectedIndex);
            showSelectedOption();
        }
    }

    private void showContactError() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.contactWithoutPhone));
            }
        });
    }

    /**
     * Setting the text fires the formatting watcher, so a picked number is reformatted just like
     * typed input.
     */
    private void fillPhoneNumber(String phoneNumber) {
        phoneNumber = PhoneNumbers.normalize(phoneNumber);
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
        } else {
            ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.invalidPhoneNumber));
        }
    }

    private void setupPhoneFormatting() {
        final PhoneFormatter phoneFormatter = new PhoneFormatter();
        // The input filter caps length at the formatter's maximum for the "us" format, so pasted
        // or picked text longer than that is cut.
        int maxLength = phoneFormatter.getMaxLength("us");
        InputFilter[] inputFilterArray = new InputFilter[1];
        inputFilterArray[0] = new InputFilter.LengthFilter(maxLength);
        phoneEdit.setFilters(inputFilterArray);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (TextUtils.isEmpty(s.toString())) {
                        phoneEdit.setCompoundDrawables(null, null, null, null);
                        return;
                    }
                    // When formatting changes the text, the watcher removes itself before
                    // rewriting the Editable so the rewrite does not call it again. It then adds
                    // itself back.
                    String formatedStr = phoneFormatter.format(s.toString(), "us");

                    if (!formatedStr.equals(s.toString())) {
                        phoneEdit.removeTextChangedListener(this);
                        s.clear();
                        s.append(formatedStr);
                        phoneEdit.addTextChangedListener(this);
                    } else {
                        // Only text that is already formatted is counted. Stripping non-digits
                        // from "(555) 123-4567" gives 10 digits, and that shows the completion
                        // message.
                        String dialNumber = s.toString().replaceAll("\\D", "");
                        if (dialNumber.length() == 10) {
                            DialogUtils.showMessage(getContext(), "",
                                    ResourceUtils.getString(AppResources.StringIds.phoneNumberComplete));
                        }
                    }
                    phoneEdit.setCompoundDrawables(null, null, null, null);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(AppResources.MenuIds.giftCardMenu, menu);
        ImageUtils.styleMenuItem(menu.findItem(AppResources.ViewIds.done));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The done item starts submit, and home only hides the keyboard. Both still go to the
        // superclass, which decides the return value.
        if (item.getItemId() == AppResources.ViewIds.done) {
            submit();
        } else if (item.getItemId() == android.R.id.home) {
            hideKeyboard();
        }

        return super.onOptionsItemSelected(item);
    }

    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Checks run in this order: amount validity, then phone. A failure toasts and stops before any
     * result is sent. The phone is stored only in normalized form.
     */
    private void submit() {
        if (!amountValid) {
            ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.invalidAmount));
        } else {
            String phoneNumber = getTrimmedText(phoneEdit);
            String validPhoneNumber = PhoneNumbers.normalize(phoneNumber);
            if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(validPhoneNumber)) {
                phone = validPhoneNumber;
            } else {
                ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.invalidPhoneNumber));
                return;
            }

            // A visible custom field overrides price with its typed text, such as "$25". Empty
            // text leaves price as set by the last selection.
            if (customAmountLayout.getVisibility() == View.VISIBLE) {
                String amount = getTrimmedText(customAmountEdit);
                if (!TextUtils.isEmpty(amount)) {
                    price = amount;
                }
            }

            updateMenuIcon();
        }
    }

    /**
     * Hides the keyboard, then sends the result. With die-cut set, the result is sent only if the
     * confirmation's positive button is tapped, and then with the drop flag true.
     */
    protected void updateMenuIcon() {
        hideKeyboard();

        if (!dieCut) {
            returnResult(false);
        } else {
            DialogUtils.showConfirmation(getActivity(),
                    ResourceUtils.getString(AppResources.StringIds.dropDieCutsTitle),
                    ResourceUtils.getString(AppResources.StringIds.dropDieCutsMessage),
                    ResourceUtils.getString(AppResources.StringIds.dropDieCutsConfirm),
                    ResourceUtils.getString(AppResources.StringIds.dropDieCutsCancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            returnResult(true);
                        }
                    });
        }
    }

    private void returnResult(boolean removeDieCut) {
        Intent resultIntent = new Intent();
        // Strips one leading "$", so "$25" is sent as "25" and a subscription amount such as "25"
        // is sent unchanged.
        if (price.startsWith("$")) {
            price = price.substring(1);
        }
        resultIntent.putExtra("activity_result_gift_card_price", price);
        resultIntent.putExtra("activity_result_gift_card_id", giftCardId);
        resultIntent.putExtra("activity_result_gift_card_phone", phone);
        resultIntent.putExtra("activity_result_gift_card_drop_diecuts", removeDieCut);
        // The result goes straight to the target fragment's onActivityResult with request code
        // 1777, so a target fragment must be set before this runs.
        getTargetFragment().onActivityResult(1777, Activity.RESULT_OK, resultIntent);
        getParentFragmentManager().d();
    }

    /**
     * Both editable fields are covered because either one may hold focus when the keyboard is
     * open.
     */
    private void hideKeyboard() {
        UiUtils.hideKeyboard(getContext(), phoneEdit);
        UiUtils.hideKeyboard(getContext(), customAmountEdit);
    }
}
