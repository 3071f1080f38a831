/*
 * Builds the screen where a self-inking stamp is personalized. It shows the stamp template's image
 * and one text field per caption, lets the user pick a quantity, then checks and saves the field
 * text into the shared stamp cart before handing off to the cart or to an upload screen. Caption
 * data come from the cart item for internalKey if there is one, otherwise from copies of the
 * template's captions, and loadItems registers them with the cart. The field views are only
 * created after the scroll view's first layout, so editTextSection is empty until then. Submit and
 * the edit-all link read text back through editTextSection, keyed by caption id.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.CollectionUtils;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.pelvobex.lib.util.android.ViewUtil;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MenuHelper;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.upsell.UpsellEntryPoint;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardUploadActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsCaptionItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.StampTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.StampTemplateManager;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The card key must be set through setCardKey before onCreateView runs, because view creation uses
 * internalKey to find both the cart item and the template.
 */
public class MDSelfInkPersonalizeFragment extends MDSelfInkBaseFragment {

    private static final String TAG = "MDSelfInkPersonalizeFragment";

    /**
     * Shared by every field's TextWatcher and created in buildFieldViews. It colors the part of
     * the text within the character limit.
     */
    private ForegroundColorSpan blackSpan;
    /**
     * Colors the characters past the limit. It uses the over_limit_text color resource.
     */
    private ForegroundColorSpan hintSpan;

    protected ProgressDialog progressDialog;

    private LinearLayout optionsRow;
    private Button doneButton;

    private ScrollView scrollView;
    private LinearLayout fieldsContainer;
    private ImageView stampPreview;

    private ProgressBar loadingBar;
    private TextView statusText;
    private TextView editAllLink;

    private TextView countLabel;

    private String initialText = "";
    /**
     * Decides whether onCreateOptionsMenu adds the extra menu item.
     */
    private boolean clearOptionEnabled = false;

    /**
     * Cart entry for internalKey. It is looked up in onCreateView, then replaced by the result of
     * addOrUpdateCard in loadItems. It stays null if neither a cart item nor a template exists.
     */
    MDSelfInkStampCart.CardItem cardItem;
    /**
     * Captions whose content is written back on submit. This is either the cart item's own list,
     * so edits land on it directly, or a new list of copies taken from the template.
     */
    private List<MDFieldsCaptionItem> fields;

    /**
     * Maps each caption id to its EditText. A repeated id would overwrite the earlier view,
     * leaving only the last one reachable.
     */
    private SparseArray<EditText> editTextSection = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        rootView = inflater.inflate(MyDealsResources.layout.fragment_self_ink_personalize, container, false);

        countLabel = rootView.findViewById(MyDealsResources.id.count_text);

        androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Activity activityObj_ = getActivity();
        if (activityObj_ instanceof BaseScreenActivity) {
            ((BaseScreenActivity) activityObj_).setTitle(MyDealsResources.string.personalize_title);
        }

        // Must be looked up before loadItems, which branches on whether this cart item already
        // exists.
        cardItem = MDSelfInkStampCart.getInstance().findCardItem(internalKey);

        scrollView = rootView.findViewById(MyDealsResources.id.scroll_view);
        fieldsContainer = rootView.findViewById(MyDealsResources.id.fields_container);
        stampPreview = rootView.findViewById(MyDealsResources.id.stamp_preview);

        // loadItems must run before setupCountPicker, since the picker reads the quantity from the
        // cardItem that loadItems sets.
        loadItems();
        setupCountPicker();

        doneButton = rootView.findViewById(MyDealsResources.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        optionsRow = rootView.findViewById(MyDealsResources.id.options_layout);
        loadingBar = rootView.findViewById(MyDealsResources.id.progress_bar);
        statusText = rootView.findViewById(MyDealsResources.id.status_text);

        if (MDSelfInkStampActivity.getOrigin() == UpsellEntryPoint.LEFT_DRAWER) {
            optionsRow.setVisibility(View.GONE);
            doneButton.setText(CountryLocale.getStringById(MyDealsResources.string.personalize_done));
        } else {
            optionsRow.setVisibility(View.GONE);
            doneButton.setText(CountryLocale.getStringById(MyDealsResources.string.personalize_done));
        }

        editAllLink = rootView.findViewById(MyDealsResources.id.edit_all_text);
        editAllLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        editAllLink.getPaint().setAntiAlias(true);
        editAllLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the trimmed text of each field into its caption. This expects every
                // caption to have an EditText, so the first layout pass must already have built
                // the views.
                int size = fields.size();
                for (int i = 0; i < size; i++) {
                    MDFieldsCaptionItem item = fields.get(i);
                    Integer fieldId = item.getId();
                    EditText inputField = editTextSection.get(fieldId);
                    item.setContent(inputField.getText().toString().trim());
                }
                // Marks this card as selected, persists the updated item, then asks the hosting
                // activity to show its retry dialog.
                MDSelfInkStampCart.getInstance().selectCard(internalKey);
                MDSelfInkStampCart.getInstance().saveCardItem(cardItem);
                ((MDSelfInkStampActivity) getActivity()).showRetryDialog();
            }
        });

        // Created once per view creation and reused by showProgress and hideProgress.
        progressDialog = new ProgressDialog(getActivity());

        enableFields();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any progress dialog shown before leaving for the cart, so it is not left
        // attached when the screen pauses.
        hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();

        androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Shows the action bar again if it is hidden when this screen resumes.
        boolean isUpEnabled = actionBar.isShowing();
        if (!isUpEnabled) {
            actionBar.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (clearOptionEnabled) {
            MenuHelper.addMenuItem(menu, MyDealsResources.string.menu_option, -1);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the done action and the up button are handled here. Returning true for every item
        // consumes all selections, including ones not matched.
        if (item.getItemId() == MyDealsResources.id.action_done) {
            submit();
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return true;
    }

    private void loadItems() {
        StampTemplate cardData = findCardData(internalKey);
        if (cardData != null) {
            // The loader callback sets FIT_CENTER once the bitmap has been delivered to the
            // preview.
            BannerImageLoader.getInstance().displayLargeImage(cardData.getImageSrc(), stampPreview, (src, view, bitmap) -> applyFitCenter(src, view, bitmap));
        }

        // Clears earlier views so that a rebuild does not stack duplicate fields.
        fieldsContainer.removeAllViews();

        // With no cart item, builds a new list from copy() of each template caption, so the
        // template's own list is not the one handed to the cart.
        if (cardItem == null) {
            cardData = findCardData(internalKey);
            // With no template either, returns here. fields stays null, no views are built and
            // cardItem remains null.
            if (cardData == null)
                return;
            List<MDFieldsCaptionItem> getCaptionItem = cardData.getCaptionItems();
            fields = new ArrayList<>(cardData.getCaptionItems().size());
            for (int i = 0, length = getCaptionItem.size(); i < length; i++) {
                fields.add(getCaptionItem.get(i).copy());
            }
        } else {
            fields = cardItem.getCaptionItems();

        }

        // Registers the captions with the cart and keeps the returned item, so later quantity and
        // content changes go to the cart's entry.
        cardItem = MDSelfInkStampCart.getInstance().addOrUpdateCard(internalKey, fields);
        buildFieldViews(fields);
    }

    private static void applyFitCenter(String key, View view, Bitmap bitmap) {
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
    }


    private void buildFieldViews(List<MDFieldsCaptionItem> fields) {
        // A null or empty list builds nothing and leaves the spans unset.
        if (CollectionUtils.isEmpty(fields)) {
            return;
        }
        blackSpan = new ForegroundColorSpan(Color.BLACK);
        hintSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), MyDealsResources.color.over_limit_text));
        editTextSection.clear();

        // The fields are built in a one-shot layout listener because the scroll view's measured
        // height only exists after layout. Removing the listener first ensures the views are added
        // once.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Spread the fields over the available height when they all fit, capped at 25dp spacing
                int gap = LegacyUtils.dpToPixels(AppState.getApplication(), 12.0f);
                int itemHeight = LegacyUtils.dpToPx(45.0f);
                int size = fields.size();
                // Example at 1 px per dp: 4 fields need 4 × 57 = 228 px. Against a measured height
                // of 400, gap becomes min(400 / 4 − 45, 25) = min(55, 25) = 25. With 10 fields,
                // 570 px is not below 400, so gap stays at 12.
                if (size * (gap + itemHeight) < scrollView.getMeasuredHeight()) {
                    gap = Math.min(scrollView.getMeasuredHeight() / size - itemHeight, LegacyUtils.dpToPx(25.0f));
                }

                for (int i = 0; i < size; i++) {
                    MDFieldsCaptionItem item = fields.get(i);
                    if (item != null) {
                        EditText editText = new EditText(getContext());
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                        // The tag carries the character limit. isOverLimit reads it back, both on
                        // focus loss and in hasOverLimitField.
                        editText.setTag(item.getMaxCharCount());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LegacyUtils.dpToPx(45.0f));
                        // The first field gets no top margin, so spacing only appears between
                        // fields.
                        if (i > 0) {
                            lp.topMargin = gap;
                        }
                        // Only the last field gets the Done keyboard action. The others get Next.
                        configureField(editText, item, i == size - 1);
                        editText.setLayoutParams(lp);
                        fieldsContainer.addView(editText);
                        // Keyed by caption id so that submit and edit-all can match each caption
                        // to its view.
                        editTextSection.put(item.getId(), editText);
                    }
                }
            }
        });
    }

    private void configureField(EditText editText, MDFieldsCaptionItem item, boolean isLast) {
        // A caption with no content shows its caption text as a hint. Otherwise the saved content
        // is prefilled.
        if (TextUtils.isEmpty(item.getContent())) {
            editText.setHint(item.getCaption());
        } else {
            editText.setText(item.getContent());
        }

        final int maxCharCount = item.getMaxCharCount();
        editText.setGravity(Gravity.LEFT);
        // This is the only filter and it does not cap length, so typing past the limit is allowed.
        // The watcher below colors the excess and validation rejects it.
        editText.setFilters(new InputFilter[]{new CaptionLengthFilter()});
        editText.setBackgroundColor(ContextCompat.getColor(getContext(), MyDealsResources.color.field_background));
        editText.setTextColor(ContextCompat.getColor(getContext(), MyDealsResources.color.field_text));
        editText.setSingleLine(true);
        editText.setHorizontallyScrolling(true);
        editText.setOnFocusChangeListener((view, hasFocus) -> onFieldFocusChanged(editText, view, hasFocus));
        if (isLast) {
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        } else {
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        }

        // Text beyond the character limit is shown in a different color
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // Example with a limit of 10 and 13 characters: 0–10 get blackSpan and 10–13 get
                // hintSpan. Setting the same span object again moves it rather than adding
                // another. The length here is untrimmed, while isOverLimit trims, so trailing
                // spaces can be colored without failing validation.
                if (s.length() > maxCharCount) {
                    s.setSpan(blackSpan, 0, maxCharCount, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    s.setSpan(hintSpan, maxCharCount, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    s.setSpan(blackSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void onFieldFocusChanged(EditText editText, View view, boolean hasFocus) {
        // Checked only when the field loses focus, not on every keystroke.
        if (!hasFocus && isOverLimit(editText, (Integer) editText.getTag())) {
            showLimitError();
        }
    }

    /**
     * Trims before comparing, so leading and trailing spaces do not count toward the limit.
     */
    private boolean isOverLimit(EditText editTextb, int maxChar) {
        String content = editTextb.getText().toString().trim();
        if (content.length() > maxChar) {
            return true;
        }
        return false;
    }

    /**
     * Reports only the first empty field found, in SparseArray order, which is ascending caption
     * id rather than screen order. Its caption title is formatted into the message, and true is
     * returned right after the dialog is shown. An empty field whose id has no match in the cart's
     * captions is passed over.
     */
    private boolean hasEmptyField() {
        MDSelfInkStampCart.CardItem cardItem_ = MDSelfInkStampCart.getInstance().findCardItem(internalKey);
        List<MDFieldsCaptionItem> uiItems = cardItem_.getCaptionItems();

        int size = editTextSection.size();
        for (int i = 0; i < size; i++) {
            EditText fieldText = editTextSection.valueAt(i);
            int id = editTextSection.keyAt(i);
            if (TextUtils.isEmpty(fieldText.getText().toString().trim())) {
                int uiItemSize = uiItems.size();
                for (int uiItemIndex = 0; uiItemIndex < uiItemSize; uiItemIndex++) {
                    MDFieldsCaptionItem caption = uiItems.get(uiItemIndex);
                    if (caption.getId() == id) {
                        String fieldTitle = caption.getCaption();
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(MyDealsResources.string.empty_field_title).setMessage(String.format(CountryLocale.getStringById(MyDealsResources.string.empty_field_message), fieldTitle)).setPositiveButton(MyDealsResources.string.ok, (dialog, which) -> onEmptyFieldDismiss(dialog, which)).create();
                        alertDialog.show();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void onEmptyFieldDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Used both on focus loss and when a submit is blocked.
     */
    private void showLimitError() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(MyDealsResources.string.over_limit_title).setMessage(MyDealsResources.string.over_limit_message).setPositiveButton(MyDealsResources.string.ok, (dialog, which) -> onLimitDismiss(dialog, which)).create();
        alertDialog.show();
    }

    private static void onLimitDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Stops at the first field whose trimmed text exceeds its tagged limit.
     */
    private boolean hasOverLimitField() {
        int size = editTextSection.size();
        for (int i = 0; i < size; i++) {
            EditText fieldText = editTextSection.valueAt(i);
            if (isOverLimit(fieldText, (Integer) fieldText.getTag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the template for internalKey through StampTemplateManager.
     */
    public StampTemplate findCardData(String key) {
        StampTemplateManager.getInstance();
        return StampTemplateManager.getTemplate(internalKey);
    }


    private void setupCountPicker() {
        ViewGroup countPicker = rootView.findViewById(MyDealsResources.id.count_picker);
        // Resets the quantity to 1 on every view creation, replacing any quantity already stored
        // on the cart item.
        if (cardItem != null)
            cardItem.setQuantity(1);
        countLabel.setText(String.format(CountryLocale.getStringById(MyDealsResources.string.count_single), cardItem.getQuantity()));
        countPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SizeAndCountPickerDialog dialogCountPicker = new SizeAndCountPickerDialog();
                dialogCountPicker.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int selectedValue, String pickerType) {
                        if (cardItem != null)
                            cardItem.setQuantity(selectedValue);
                        // Uses the plural string for values above 1 and the singular one
                        // otherwise.
                        countLabel.setText(String.format(CountryLocale.getStringById(selectedValue > 1 ? MyDealsResources.string.count_plural : MyDealsResources.string.count_single), selectedValue));
                    }
                });
                Bundle bundle = new Bundle();
                // Passes the current quantity to the picker, falling back to 1 when there is no
                // item or the quantity is not positive.
                bundle.putInt("count", cardItem !=null && cardItem.getQuantity() > 0 ? cardItem.getQuantity() : 1);
                bundle.putString("type", "count");
                dialogCountPicker.setArguments(bundle);
                dialogCountPicker.setTitle(CountryLocale.getStringById(MyDealsResources.string.count_picker_title));
                dialogCountPicker.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });
    }

    /**
     * Must be called before the fragment's view is created. onCreateView and loadItems read
     * internalKey.
     */
    public void setCardKey(String key) {
        internalKey = key;
        initialText = "";
    }

    private void enableFields() {
        setActionEnabled(true);
    }


    private void setActionEnabled(boolean enabled) {
        editAllLink.setEnabled(true);
    }

    /**
     * Does nothing when cardItem is null. Any exception along the way is printed and swallowed,
     * leaving the user on this screen.
     */
    private void submit() {
        try {
            if (cardItem != null) {
                saveAndProceed(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validation runs in a fixed order: empty fields first, then over-limit fields. Each failure
     * shows a dialog and stops before anything is written back.
     */
    private void saveAndProceed(boolean isFromLeftDrawer) {
        if (hasEmptyField()) {
            return;
        }
        if (hasOverLimitField()) {
            showLimitError();
            return;
        }



        // Writes the trimmed text of each field into its caption, which is the cart's list when
        // fields came from the cart item.
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            MDFieldsCaptionItem item = fields.get(i);
            EditText inputField = editTextSection.get(item.getId());
            item.setContent(inputField.getText().toString().trim());
        }

        MDSelfInkStampCart.getInstance().selectCard(internalKey);
        // the order's picture: the stamp's design
        MDCart.getInstance().setPreviewBitmap(ViewUtil.getSnapshotOfView(stampPreview));
        if (cardItem !=null && cardItem.getQuantity() <= 0) {
            cardItem.setQuantity(Integer.parseInt(countLabel.getText().toString()));
        }


        // From the post-holiday-card entry point, if the last edited holiday-card template has no
        // completed upload, the upload activity opens with the selected item's title as
        // templateID. Otherwise, as for every other origin, a progress dialog is shown and the
        // activity moves to the cart.
        if (MDSelfInkStampActivity.getOrigin() == UpsellEntryPoint.POST_HOLIDAY_CARD) {
            if (!MDHolidayCardCart.getInstance().hasCompletedUpload(MDHolidayCardCart.getInstance().getLastEditTemplateId())) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MDHolidayCardUploadActivity.class);
                intent.putExtra("templateID", MDHolidayCardCart.getInstance().getSelectedItem().getTitle());
                startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(MyDealsResources.anim.activity_enter, MyDealsResources.anim.activity_exit);
            } else {
                showProgress("", LocaleUtils.getStringResource(MyDealsResources.string.progress_message));
                ((MDSelfInkStampActivity) getActivity()).showCart();
            }
        } else {
            showProgress("", LocaleUtils.getStringResource(MyDealsResources.string.progress_message));
            ((MDSelfInkStampActivity) getActivity()).showCart();
        }

    }


    /**
     * Formats the text, then encodes it only when the formatted result is non-empty.
     * CaptionLengthFilter compares this result against the raw input.
     */
    private String sanitizeText(String text) {
        String newText = LegacyUtils.getStringFormatted(text);
        if (!TextUtils.isEmpty(newText)) {
            newText = LegacyUtils.getStringEncoded(newText);
        }
        return newText;
    }

    // Drops right-to-left characters and right-to-left embedding/override marks
    private String stripBidiControls(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Example: for three characters where only the middle one is right-to-left, the result
        // holds the first and third.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (!(Character.getDirectionality(text.charAt(i)) == 1 || Character.getDirectionality(text.charAt(i)) == 2 || Character.getDirectionality(text.charAt(i)) == 16 || Character.getDirectionality(text.charAt(i)) == 17)) {
                sb.append(text.charAt(i));
            }
        }
        // Returns an empty string when every character was dropped.
        if (sb.length() > 0) {
            return sb.toString();
        }
        return "";
    }

    // Rejects input that sanitizing would change and strips right-to-left characters
    private class CaptionLengthFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the whole inserted chunk, so a paste with one character that
            // sanitizing alters loses all of it. Returning temp inserts the stripped text instead.
            // Returning null keeps the input as typed.
            String filteredStringId = source.subSequence(start, end).toString();
            String encodedStringForDlgId = sanitizeText(filteredStringId);
            if (!filteredStringId.equals(encodedStringForDlgId)) {
                return "";
            }

            String temp = stripBidiControls(encodedStringForDlgId);
            if (!encodedStringForDlgId.equals(temp)) {
                return temp;
            }
            return null;
        }
    }


    /**
     * The dialog is cancelable, so back dismisses it. Exceptions raised while showing it are
     * printed and ignored.
     */
    public void showProgress(String title, String msg) {
        try {
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(true);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers calls made before onCreateView has created the dialog.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
