/*
 * Shows one gift card's details, lets the user pick an amount or subscription term and a recipient
 * phone number, and hands the choice to the target fragment. Arguments from newInstance are read
 * in onCreate, and onViewCreated then fetches details for the card's id. On success it either
 * builds a radio group of amounts (non-subscription cards) or fills the subscription labels; on
 * failure the screen switches to an error mode. Radio, text-watcher and result callbacks all write
 * shared fields (amountToRedeem, giftCardId, customAmountValidated, selectedIndexStored), and the
 * Done action reads them to validate, optionally confirm for die-cut cards, and deliver a
 * GiftCardInfo before popping the back stack.
 */
package com.pelvobex.cardslib.screens.giftcard;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.model.giftcard.GiftCard;
import com.pelvobex.cardslib.model.giftcard.GiftCardResponse;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.checkout.GiftCardSubscriptionOptionDialogFragment;
import com.pelvobex.cardslib.util.AppExecutors;
import com.pelvobex.cardslib.util.format.LegacyPhoneMaskFormatter;
import com.pelvobex.cardslib.util.format.PhoneMaskFormatter;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.IntentHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.gc.GiftCardInfo;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.parceler.Parcels;

public class GiftCardDetailsFragment extends BaseFragment {
    private static final String ARGS_GIFT_CARD = "args_giftcard";
    private static final String ARG_GIFT_CARD_DIECUT = "args_diecut";
    private static final int PERMISSIONS_REQUEST_FOR_CONTACTS = 7777;
    private static final int PICK_CONTACT_REQUEST = 777;

    /**
     * Card passed in through the arguments; its id drives the details request, and its brand name,
     * brand image and id go into the result.
     */
    private GiftCard.GiftCardData giftCardData;
    /**
     * When true, submitSelection asks for confirmation and the result carries true under the
     * drop-diecuts extra.
     */
    private boolean isDiecut;
    /**
     * Last successful details response; the subscription helpers and setupAmountOptions iterate
     * its data list.
     */
    private GiftCardResponse response;

    private TextView subscriptionNameText;
    private TextView priceLabels;
    private TextView selectedPrice;
    private TextView termsAndConds;
    private TextView giftCardTerms;
    private ImageView giftCardImage;

    private RadioGroup amountOptions;
    private TextView contactPicker;
    private EditText phoneNumberInput;
    private TextView amountHint;
    private EditText customAmountInput;
    private TextView finalPriceText;
    private TextView tvDisclaimer;
    private LinearLayout customAmountContainer;
    private LinearLayout singleSubscription;

    /**
     * Option currently shown as selected. The change listener uses it to clear the previous
     * option's background before highlighting the new one.
     */
    private RadioButton selectedAmountButton;
    /**
     * Starts true so fixed amounts pass submission; it turns false whenever the custom input is
     * shown, and only the amount watcher sets it back to true for an in-range value.
     */
    private boolean customAmountValidated = true;
    /**
     * Bounds of the range option, parsed from its min and max amounts; with several range entries
     * the last one processed wins.
     */
    private int minCustomAmount;
    private int maxCustomAmount;
    /**
     * Amount sent with the result. It may carry a leading "$" (from the initial fixed option or
     * the custom input), which finishWithResult strips.
     */
    private String amountToRedeem = "";
    private String giftCardId = "";
    /**
     * Normalized phone number taken from the input at submission.
     */
    private String redeemCode = "";

    /**
     * Parallel label lists for subscription entries. Position i in both refers to the i-th entry
     * that has subscription details, the same order subscriptionEntryAt counts in.
     */
    private ArrayList<CharSequence> priceLabelsList;
    private ArrayList<CharSequence> durationLabelsList;
    /**
     * Index into the two label lists; it is reset to 0 on each successful load and replaced by the
     * options dialog's result.
     */
    private int selectedIndexStored;
    /**
     * Set when there are no subscription labels to show. Done then pops the back stack instead of
     * submitting.
     */
    private boolean error=false;

    /**
     * The card is wrapped with Parceler because the Bundle holds Parcelables; readArguments
     * unwraps it under the same key.
     */
    public static GiftCardDetailsFragment newInstance(GiftCard.GiftCardData giftCardData, boolean isDiecut) {
        final GiftCardDetailsFragment fragment = new GiftCardDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_GIFT_CARD, Parcels.wrap(giftCardData));
        bundle.putBoolean(ARG_GIFT_CARD_DIECUT, isDiecut);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused input visible above the keyboard without resizing the layout.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Arguments must be read here, before onViewCreated, because the details request uses
        // giftCardData.id.
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress dialog stays up until applyResponse or onFailure hides it.
        showProgressDialog();
        setupTermsLink();

        // Gift card details
        mApiClient.getGiftCardDetails(giftCardData.id)
                .subscribe(new ErrorIgnoringSubscriber<GiftCardResponse>() {
                    @Override
                    public void onFailure(Throwable e) {
                        // On failure the progress dialog is hidden and the screen switches to
                        // its error mode.
                        hideProgressDialog();
                        AppExecutors.runOnMainThread(() -> {
                            // Empty lists force updateSubscriptionDisplay into its error branch,
                            // whatever kind of card this is.
                            priceLabelsList = new ArrayList<>();
                            durationLabelsList = new ArrayList<>();
                            updateSubscriptionDisplay();
                        });
                    }

                    @Override
                    public void onSuccess(GiftCardResponse giftCardResponse) {
                        response = giftCardResponse;
                        // The response is stored first because applyResponse and every helper it
                        // calls read the response field rather than a parameter.
                        AppExecutors.runOnMainThread(this::applyResponse);
                    }

                    private void applyResponse() {
                        // A fresh load always starts from the first subscription label.
                        selectedIndexStored = 0;
                        // Non-subscription cards get the amount radio group; subscription cards
                        // hide that container and show a duration label and price instead.
                        if (!giftCardData.isSubscription()) {
                            singleSubscription.setVisibility(View.VISIBLE);
                            setSubscriptionName(giftCardData.brandName);
                            setupAmountOptions();
                        } else {
                            singleSubscription.setVisibility(View.GONE);
                            buildSubscriptionLabels();
                            updateSubscriptionDisplay();
                        }
                        hideProgressDialog();
                    }
                });
    }

    private void setupTermsLink() {
        // The link is only set up when the notice string is non-empty; otherwise termsAndConds
        // keeps its layout text.
        String terms = ResourceHelper.getString(AppResources.Strings.gift_card_terms_notice);
        if (!TextUtils.isEmpty(terms)) {
            SpannableString spannableString = new SpannableString(terms);
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    IntentHelper.openUrl(getActivity(), "https://redeem.example/#terms");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the span's link color but drops the underline the default drawing
                    // adds.
                    ds.setUnderlineText(false);
                }
            };
            // The clickable range is a fixed character span, 136 to 145 inclusive, so the notice
            // string must be at least 146 characters long or setSpan throws
            // IndexOutOfBoundsException.
            spannableString.setSpan(clickSpan, 136, 146, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsAndConds.setText(spannableString);
            // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan.
            termsAndConds.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Rebuilds both label lists from response.data, skipping entries without subscription details,
     * so the lists always have equal length.
     */
    private void buildSubscriptionLabels() {
        priceLabelsList = new ArrayList<>();
        durationLabelsList = new ArrayList<>();

        for (GiftCardResponse.GiftCardResponseData data : response.data) {
            if (data.hasSubscriptionDetails()) {
                durationLabelsList.add(data.getSubscriptionDurationDisplayString());
                // A price label reads "$" plus the minimum amount, with the subscription details
                // text in front when there is one, e.g. details "Monthly" and minimum 10 give
                // "Monthly $10".
                String amount = "$" + data.getMinAmount();
                if(!TextUtils.isEmpty(data.getSubscriptionDetails())){
                    amount = data.getSubscriptionDetails() + " " + amount;
                }
                priceLabelsList.add(amount);
            }
        }
    }

    /**
     * Renders the entry at selectedIndexStored, or the error state when either list is empty; it
     * also copies that entry's minimum amount and id into the fields the result is built from.
     */
    private void updateSubscriptionDisplay() {
        if (priceLabelsList.isEmpty() || durationLabelsList.isEmpty()) {
            error = true;
            priceLabels.setVisibility(View.GONE);
            // The text is set even though the view is hidden; the visible error message is in
            // selectedPrice.
            priceLabels.setText("Gift Card Error");
            selectedPrice.setVisibility(View.VISIBLE);
            selectedPrice.setText("Gift Card Error");
            phoneNumberInput.setVisibility(View.GONE);
            contactPicker.setVisibility(View.GONE);
            termsAndConds.setVisibility(View.GONE);
            giftCardTerms.setVisibility(View.GONE);
            finalPriceText.setVisibility(View.GONE);
            tvDisclaimer.setVisibility(View.GONE);
        } else {
            priceLabels.setVisibility(View.VISIBLE);
            priceLabels.setText(durationLabelsList.get(selectedIndexStored));
            selectedPrice.setVisibility(View.VISIBLE);
            selectedPrice.setText(priceLabelsList.get(selectedIndexStored));
            // The index maps back to a response entry by counting only the entries with
            // subscription details, matching how the lists were built.
            GiftCardResponse.GiftCardResponseData data = subscriptionEntryAt(selectedIndexStored);
            amountToRedeem = data.getMinAmount();
            giftCardId = data.id;
            loadBrandImage(data.getBrandImageURL());
            setSubscriptionName(data.getSubscriptionName());
            setBrandTerms(data.getBrandTermsAndConds());
        }
    }

    /**
     * Returns the index-th entry that has subscription details, or null if there are fewer. The
     * post-decrement runs only for qualifying entries: for data [A without details, B, C] and
     * index 1, A is skipped untouched, B compares 1 and leaves 0, and C compares 0 and is
     * returned.
     */
    private GiftCardResponse.GiftCardResponseData subscriptionEntryAt(int index) {
        for (GiftCardResponse.GiftCardResponseData data : response.data) {
            if (data.hasSubscriptionDetails() && index-- == 0) {
                return data;
            }
        }
        return null;
    }

    private void setSubscriptionName(String name) {
        subscriptionNameText.setText(name);
    }

    private void loadBrandImage(String imageURL) {
        // An empty URL leaves the current image in place.
        if (!TextUtils.isEmpty(imageURL)) {
            Glide.with(getContext())
                    .load(imageURL)
                    .placeholder(AppResources.Drawable2.gift_card_placeholder)
                    .into(giftCardImage);
        }
    }

    private void setBrandTerms(String terms) {
        // Empty terms leave the previous terms text on screen, so switching to an entry without
        // terms keeps the last shown ones.
        if (!TextUtils.isEmpty(terms)) {
            giftCardTerms.setText(terms);
        }
    }

    /**
     * Builds one radio button per response entry with a minimum amount. Entries whose min equals
     * max become fixed "$N" options; the others become an "other" range option backed by the
     * custom input.
     */
    private void setupAmountOptions() {
        minCustomAmount = 0;
        maxCustomAmount = 0;
        RadioButton specificAmountRB = null;
        RadioButton rangeAmountRB = null;
        // Sorting uses the entries' natural order and then reverses it. Because fixed options are
        // each inserted at index 0, the group ends up in the natural order again: reversed [C, B,
        // A] inserted at the front gives A, B, C, with range options appended after them.
        Collections.sort(response.data);
        Collections.reverse(response.data);
        for (GiftCardResponse.GiftCardResponseData data : response.data) {
            if (!TextUtils.isEmpty(data.getMinAmount())) {
                String displayValue = "$" + data.getMinAmount();
                boolean defaultAmount = true;
                // Different min and max mark a range entry; Integer.parseInt throws
                // NumberFormatException if either amount is not a plain integer.
                if (!data.getMinAmount().equals(data.getMaxAmount())) {
                    minCustomAmount = Integer.parseInt(data.getMinAmount());
                    maxCustomAmount = Integer.parseInt(data.getMaxAmount());
                    defaultAmount = false;
                    displayValue = "other";
                }
                RadioButton radioButton = (RadioButton) getLayoutInflater()
                        .inflate(AppResources.Layout2.item_gift_card_amount, null);
                radioButton.setText(displayValue);
                // The entry is kept as the tag so that selection handlers can read its id,
                // amounts, image and terms.
                radioButton.setTag(data);

                // push RadioButton with Amount first
                if (!defaultAmount) {
                    amountOptions.addView(radioButton);
                } else {
                    amountOptions.addView(radioButton, 0);
                }

                if (defaultAmount) {
                    // The last fixed entry processed is the first one displayed, so it becomes the
                    // default selection and its "$"-prefixed label the initial amount.
                    specificAmountRB = radioButton;
                    amountToRedeem = displayValue;
                    giftCardId = data.id;
                } else {
                    rangeAmountRB = radioButton;
                }
            }
        }
        // A fixed amount is preferred as the default; the range option is chosen only when there
        // is no fixed one, and with neither, nothing is selected.
        selectedAmountButton = (specificAmountRB != null) ? specificAmountRB : rangeAmountRB;
        // With only a range, its input opens at once, as a tap on that option would open it.
        if (specificAmountRB == null && rangeAmountRB != null) {
            showCustomAmountInput();
        }
        if (selectedAmountButton != null) {
            GiftCardResponse.GiftCardResponseData data = (GiftCardResponse.GiftCardResponseData) selectedAmountButton.getTag();
            giftCardId = data.id;
            loadBrandImage(data.getBrandImageURL());
            setBrandTerms(data.getBrandTermsAndConds());
        }

        // Checking is deferred until the group has laid out its children. The change listener is
        // attached only afterwards, so the initial check does not run it.
        amountOptions.post(new Runnable() {
            @Override
            public void run() {
                if (selectedAmountButton != null) {
                    selectedAmountButton.setChecked(true);
                    setOptionSelected(selectedAmountButton, true);
                }

                amountOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        // Clears the highlight of the previously selected option unless the same
                        // one was re-checked.
                        if (selectedAmountButton != null && selectedAmountButton.getId() != checkedId) {
                            setOptionSelected(selectedAmountButton, false);
                        }

                        // Moving focus to the group and closing the keyboard takes focus away from
                        // the custom amount field.
                        amountOptions.requestFocus();
                        hideKeyboard();

                        RadioButton newSelectedRadioButton = radioGroup.findViewById(checkedId);
                        if (newSelectedRadioButton != null) {
                            selectedAmountButton = newSelectedRadioButton;
                            setOptionSelected(selectedAmountButton, true);
                            GiftCardResponse.GiftCardResponseData data = (GiftCardResponse.GiftCardResponseData) newSelectedRadioButton.getTag();
                            loadBrandImage(data.getBrandImageURL());
                            setBrandTerms(data.getBrandTermsAndConds());
                            String amount = data.getMinAmount();
                            giftCardId = data.id;
                            // The range case clears amountToRedeem so that only the text typed
                            // into the custom field can supply it at submission.
                            if (!TextUtils.isEmpty(amount) && !data.getMinAmount().equals(data.getMaxAmount())) {
                                amountToRedeem = "";
                                showCustomAmountInput();
                            } else {
                                // Fixed amounts are stored without "$" here, unlike the initial
                                // default; finishWithResult accepts both forms.
                                amountToRedeem = amount;
                                hideCustomAmountInput();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Marks the amount invalid until the watcher accepts a value, shows the allowed range in the
     * hint, and fades the container in.
     */
    private void showCustomAmountInput() {
        customAmountValidated = false;
        amountHint.setText(String.format(ResourceHelper.getString(AppResources.Strings.gift_card_amount_range), minCustomAmount, maxCustomAmount));
        customAmountContainer.setVisibility(View.VISIBLE);
        // The container starts transparent so that the fade to full opacity is visible.
        customAmountContainer.setAlpha(0f);
        customAmountContainer.animate().translationY(11f)
                .setDuration(200)
                .alpha(1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The amount watcher and keyboard are attached only when the fade
                        // finishes, using the current bounds.
                        watchCustomAmount(minCustomAmount, maxCustomAmount);
                        DeviceUtils.showKeyboard(getContext(), customAmountInput);
                    }
                });
    }

    private void hideCustomAmountInput() {
        // Validity is restored immediately, before the fade, so a fixed amount can be submitted
        // while the container is still animating out.
        customAmountValidated = true;
        customAmountContainer.animate().translationY(0f)
                .alpha(0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The view goes GONE only at the end of the fade, so for 200 ms it still
                        // counts as visible.
                        customAmountContainer.setVisibility(View.GONE);
                        hideKeyboard();
                    }
                });
    }

    /**
     * Swaps the option's background drawable; a null button is ignored.
     */
    private void setOptionSelected(RadioButton radioButton, boolean selected) {
        if (radioButton != null) {
            if (selected) {
                radioButton.setBackgroundResource(AppResources.Drawable2.amount_option_selected);
            } else {
                radioButton.setBackgroundResource(AppResources.Drawable2.amount_option_unselected);
            }
        }
    }

    @Override
    protected String getScreenTrackingTag() {
        return "Screen: Gift card details";
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    /**
     * Expects arguments created by newInstance; getArguments() is dereferenced directly.
     */
    protected void readArguments() {
        giftCardData = Parcels.unwrap(getArguments().getParcelable(ARGS_GIFT_CARD));
        isDiecut = getArguments().getBoolean(ARG_GIFT_CARD_DIECUT);
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(AppResources.Layout2.fragment_gift_card_details, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    private void bindViews(View rootView) {
        subscriptionNameText = rootView.findViewById(AppResources.Id.gift_card_name);
        termsAndConds = rootView.findViewById(AppResources.Id.gift_card_terms_link);
        giftCardTerms = rootView.findViewById(AppResources.Id.gift_card_brand_terms);
        selectedPrice = rootView.findViewById(AppResources.Id.gift_card_price);
        priceLabels = rootView.findViewById(AppResources.Id.gift_card_duration);
        // Tapping the duration label opens the subscription options.
        priceLabels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubscriptionOptions();
            }
        });
        giftCardImage = rootView.findViewById(AppResources.Id.gift_card_image);

        amountOptions = rootView.findViewById(AppResources.Id.gift_card_amounts);
        customAmountContainer = rootView.findViewById(AppResources.Id.custom_amount_container);
        singleSubscription = rootView.findViewById(AppResources.Id.gift_card_amounts_container);
        amountHint = rootView.findViewById(AppResources.Id.custom_amount_hint);
        contactPicker = rootView.findViewById(AppResources.Id.contact_picker);
        contactPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contacts are only read after READ_CONTACTS is granted; otherwise the request
                // result arrives in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_FOR_CONTACTS);
                } else {
                    pickContact();
                }
            }
        });
        phoneNumberInput = rootView.findViewById(AppResources.Id.phone_number_input);
        customAmountInput = rootView.findViewById(AppResources.Id.custom_amount_input);
        finalPriceText = rootView.findViewById(AppResources.Id.final_price_text);
        tvDisclaimer = rootView.findViewById(AppResources.Id.disclaimer_text);
        setupPhoneFormatting();
    }

    private void showSubscriptionOptions() {
        // Passes both label lists and the current index so that the dialog can show every term
        // with the current one selected.
        GiftCardSubscriptionOptionDialogFragment.newInstance(this, durationLabelsList, priceLabelsList, selectedIndexStored).show(getFragmentManager(), null);
    }

    /**
     * Validates the custom amount on every edit against the inclusive range [min, max], recoloring
     * the hint and input tint and setting customAmountValidated.
     */
    private void watchCustomAmount(final int min, final int max) {
        customAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The current field text is read rather than the editable; setText below triggers
                // this watcher again.
                String amountValue = customAmountInput.getText().toString().trim();
                if (!amountValue.isEmpty()) {
                    // Input without a leading "$" has any other "$" removed and gets one prefixed,
                    // e.g. "25" becomes "$25"; that setText triggers the watcher again, and the
                    // second pass takes the validating branch.
                    if (!amountValue.startsWith("$")) {
                        amountValue = amountValue.replaceAll("\\$", "");
                        customAmountInput.setText("$" + amountValue);
                        // Puts the cursor back at the end, since setText moves it to the start.
                        customAmountInput.setSelection(customAmountInput.getText().length());
                    } else {
                        // A lone "$" is not a valid amount.
                        if (amountValue.length() > 1) {
                            amountValue = amountValue.substring(1);
                            int value;
                            try {
                                // A leading zero is mapped to -1 so that it fails any range whose
                                // minimum is 0 or more, e.g. "$05" is rejected while "$50" with
                                // range 10–100 is accepted. Non-digits or values beyond int range
                                // throw and are reported as invalid.
                                value = Integer.parseInt((amountValue.startsWith("0")) ? "-1" : amountValue);
                            } catch (NumberFormatException e) {
                                showInvalidAmount();
                                return;
                            }
                            if (value >= min && value <= max) {
                                showValidAmount();
                            } else {
                                showInvalidAmount();
                            }
                        } else {
                            // A lone "$" or an empty field only clears the flag and leaves the
                            // colors unchanged.
                            customAmountValidated = false;
                        }
                    }
                } else {
                    customAmountValidated = false;
                }
            }

            private void showInvalidAmount() {
                customAmountValidated = false;
                int color = ResourceHelper.getColor(AppResources.Colors.amount_error);
                amountHint.setTextColor(color);
                customAmountInput.setBackgroundTintList(ColorStateList.valueOf(color));
            }

            private void showValidAmount() {
                customAmountValidated = true;
                amountHint.setTextColor(ResourceHelper.getColor(AppResources.Colors.amount_hint));
                customAmountInput.setBackgroundTintList(ColorStateList.valueOf(ResourceHelper.getColor(AppResources.Colors.amount_input_tint)));
            }
        });
    }

    private void pickContact() {
        // The picked contact's URI comes back to onActivityResult under PICK_CONTACT_REQUEST.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT_REQUEST);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_REQUEST_FOR_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                // After a denial, a false rationale result is taken as a blocked permission and a
                // true one as a plain denial, and each gets its own message.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                    ToastUtils.show(
                            getContext(),
                            ResourceHelper.getString(AppResources.Strings.contacts_permission_blocked)
                    );
                } else {
                    ToastUtils.show(getContext(), ResourceHelper.getString(AppResources.Strings.contacts_permission_denied));
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any exception while reading the picked contact, including a
        // missing result intent, ends in the invalid phone toast.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_CONTACT_REQUEST) {
            try {
                // The picked contact URI is queried for its _ID and HAS_PHONE_NUMBER columns, then
                // the phone table is queried by CONTACT_ID.
                Uri result = data.getData();
                boolean contactFound = false;
                ContentResolver contentResolver = getActivity().getContentResolver();
                String id;
                String hasPhone;

                Cursor cursor = contentResolver.query(result, null, null, null, null);
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    id = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    hasPhone = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    if (Integer.parseInt(hasPhone) > 0) {
                        Cursor cur = getActivity().getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + " = ?", new String[]{id}, null);
                        // The first non-empty number is used; if there is none, contactFound stays
                        // false and the no-phone message is shown.
                        while (cur.moveToNext()) {
                            String number = cur.getString(cur
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if (!TextUtils.isEmpty(number)) {
                                contactFound = true;
                                // fillPhoneNumber shows its own invalid-number toast if
                                // normalization yields nothing, and contactFound is still set, so
                                // no second toast follows.
                                fillPhoneNumber(number);
                                break;
                            }
                        }
                        cur.close();
                    }
                }
                cursor.close();
                if (!contactFound) {
                    showNoPhoneFound();
                }

            } catch (Exception e) {
                ToastUtils.show(
                        getContext(),
                        ResourceHelper.getString(AppResources.Strings.invalid_phone_number)
                );
            }
        } else if (resultCode == 377 && requestCode == 771) {
            selectedIndexStored = data.getIntExtra("extra_selected_index", selectedIndexStored);
            updateSubscriptionDisplay();
        }
    }

    private void showNoPhoneFound() {
        // Posting to the main thread keeps the toast on the UI thread whichever thread this is
        // called from.
        AppExecutors.runOnMainThread(this::showContactError);
    }

    private void showContactError() {
        ToastUtils.show(getContext(), ResourceHelper.getString(AppResources.Strings.contact_has_no_phone));
    }

    /**
     * Normalizes a contact's number to the US form before putting it in the input, which then runs
     * the formatting watcher.
     */
    private void fillPhoneNumber(String number) {
        number = LegacyPhoneMaskFormatter.normalizeUsPhone(number);
        if (!TextUtils.isEmpty(number)) {
            phoneNumberInput.setText(number);
        } else {
            ToastUtils.show(getContext(), ResourceHelper.getString(AppResources.Strings.invalid_phone_number));
        }
    }

    private void setupPhoneFormatting() {
        PhoneMaskFormatter phoneMaskFormatter = new PhoneMaskFormatter();

        // The input's length is capped at the formatter's maximum for "us" so that a formatted
        // number cannot grow past it.
        int maxLength = phoneMaskFormatter.maxLengthFor("us");
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        phoneNumberInput.setFilters(FilterArray);

        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable editable) {
                //protecting from null pointers exceptions that we should never get.
                try {
                    // Clearing the field also clears any compound drawables and skips formatting.
                    if (TextUtils.isEmpty(editable.toString())) {
                        phoneNumberInput.setCompoundDrawables(null, null, null, null);
                        return;
                    }
                    String formatted = phoneMaskFormatter.formatPhone(editable.toString(), "us");

                    // Replace the input with its formatted form without re-triggering this watcher.
                    if (!formatted.equals(editable.toString())) {
                        phoneNumberInput.removeTextChangedListener(this);
                        editable.clear();
                        editable.append(formatted);
                        phoneNumberInput.addTextChangedListener(this);
                    } else {
                        // The notice shows only on a pass where the text is already in formatted
                        // form and contains exactly 10 digits.
                        if (formatted.replaceAll("\\D", "").length() == 10) {
                            Dialogs.showMessage(
                                    getContext(),
                                    "",
                                    ResourceHelper.getString(AppResources.Strings.gift_card_phone_notice)
                            );
                        }
                    }

                    phoneNumberInput.setCompoundDrawables(null, null, null, null);
                } catch (Exception ignored) {}
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(AppResources.Menus.gift_card_details, menu);

        MenuItem saveItem = menu.findItem(AppResources.Id.action_done);
        ImageUtils.tintMenuIcon(saveItem);
        // Done shows its word (menu_action_done); a tap on it is the item's own selection.
        saveItem.getActionView().setOnClickListener(v -> onOptionsItemSelected(saveItem));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AppResources.Id.action_done) {
            // In error mode Done just leaves the screen, without validating or submitting
            // anything.
            if(!error) PendingGiftCardSubmission();
            else{
                getFragmentManager().popBackStack();
            }
        } else if (item.getItemId() == android.R.id.home) {
            // The home item only closes the keyboard here; the rest of its handling is left to the
            // superclass.
            hideKeyboard();
        }

        return super.onOptionsItemSelected(item);
    }

    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Checks run in a fixed order: amount validity first, then the phone number, which must be
     * non-empty and must normalize to something. Only then are the redeem code and custom amount
     * stored and the selection submitted.
     */
    private void PendingGiftCardSubmission() {
        if (!customAmountValidated) {
            ToastUtils.show(
                    getContext(),
                    ResourceHelper.getString(AppResources.Strings.invalid_gift_card_amount)
            );
            return;
        }

        String contact = getTrimmedText(phoneNumberInput);
        String normalized = LegacyPhoneMaskFormatter.normalizeUsPhone(contact);

        if (TextUtils.isEmpty(contact) || TextUtils.isEmpty(normalized)) {
            ToastUtils.show(
                    getContext(),
                    ResourceHelper.getString(AppResources.Strings.invalid_phone_number)
            );
            return;
        }

        redeemCode = normalized;

        // The typed amount replaces amountToRedeem only while the custom container is visible and
        // non-empty; for example "$30" is stored as typed, and its "$" is stripped later.
        if (customAmountContainer.getVisibility() == View.VISIBLE) {
            String receivedCustomAmount = getTrimmedText(customAmountInput);
            if (!TextUtils.isEmpty(receivedCustomAmount)) {
                amountToRedeem = receivedCustomAmount;
            }
        }

        submitSelection();
    }

    protected void submitSelection() {
        hideKeyboard();

        // Non-die-cut cards finish at once with dropDiecuts false; die-cut cards finish with true,
        // and only after the user chooses Continue in the confirmation.
        if (!isDiecut) {
            finishWithResult(false);
        } else {
            Dialogs.showConfirmDialog(
                    getActivity(),
                    ResourceHelper.getString(AppResources.Strings.gift_card_diecut_title),
                    ResourceHelper.getString(AppResources.Strings.gift_card_diecut_message),
                    ResourceHelper.getString(AppResources.Strings.dialog_continue),
                    ResourceHelper.getString(AppResources.Strings.dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishWithResult(true);
                        }
                    });
        }
    }

    /**
     * Delivers the result by calling the target fragment's onActivityResult directly with request
     * code 1777 and RESULT_OK, then pops this screen, so a target fragment must have been set by
     * the caller.
     */
    private void finishWithResult(boolean dropDiecuts) {
        Intent backIntent = new Intent();
        // Strips a single leading "$", so "$25" and "25" are both sent as "25".
        if (amountToRedeem.startsWith("$")) {
            amountToRedeem = amountToRedeem.substring(1);
        }
        backIntent.putExtra("activity_result_gift_card_drop_diecuts", dropDiecuts);

        GiftCardInfo info = new GiftCardInfo(giftCardId, amountToRedeem, redeemCode, giftCardData.brandName, giftCardData.brandImage);
        if (giftCardData != null) {
            // The code on the info is set to the card's id from the arguments, while giftCardId
            // holds the selected response entry's id.
            info.setCode(giftCardData.id);
        }
        backIntent.putExtra("ACTIVITY_RESULT_GIFT_CARD_CHECKOUT_ITEM", info);
        getTargetFragment().onActivityResult(1777, Activity.RESULT_OK, backIntent);
        getFragmentManager().popBackStack();
    }

    /**
     * Closes the keyboard from both inputs, since either one may hold focus.
     */
    private void hideKeyboard() {
        DeviceUtils.hideKeyboard(getContext(), phoneNumberInput);
        DeviceUtils.hideKeyboard(getContext(), customAmountInput);
    }
}
