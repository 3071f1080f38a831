/*
 * Builds the editable back side of an ink card: one multi-line message field drawn over a style
 * preview image, sized from the card template that the card type selects. The constructor stores
 * the type and then runs init. init picks the template and text appearance, lets the base class
 * compute the scaled on-screen dimensions, creates the message field, puts the background behind
 * it and attaches a text watcher. The watcher moves the message between the template's two font
 * sizes as lines are added or removed, and it rejects edits that overflow the smaller size.
 * setFunctionState and setStyle are called from outside to lock, unlock or focus the text and to
 * swap the preview image and text color.
 */
package com.pelvobex.android.ink.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvobex.android.ink.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.model.product.Ink.Font;
import com.pelvobex.lib.model.product.Ink.Style;
import com.pelvobex.lib.model.product.Ink.Template;
import com.pelvobex.lib.model.product.InkAppearances;
import com.pelvobex.lib.model.product.InkProductDimens;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.model.product.ProductOrientation;
import com.pelvobex.lib.model.product.TextAppearance;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.FontUtil;
import com.pelvobex.lib.util.lang.StringUtil;
import com.pelvobex.lib.util.sincerely.AppearanceUtil;
import com.pelvobex.lib.view.BackPressCallbackEditText;
import com.pelvobex.lib.widget.OnBackPressFromTextInputEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * View class that creates and manipulates the CardBack (Right side of the card) (Text and Templates)
 */
public class InkCardBackView extends InkCardSide {

    /**
     * Card type values passed to the constructor; PREMIUM and PACK select the premium template,
     * and any other value selects the classic one.
     */
    public static final int CARDBACK_TYPE_CLASSIC = 503;
    public static final int CARDBACK_TYPE_PREMIUM = 174;
    public static final int CARDBACK_TYPE_PACK = 636;
    /**
     * Type of back card to display
     */
    private int mCardType = CARDBACK_TYPE_CLASSIC;
    /**
     * Background preview image, created by initBackground and filled by setStyle; it stays null in
     * subclasses that replace initBackground.
     */
    protected ImageView mImageViewBackground;
    private Template mTemplate;
    /**
     * Replaced in initTemplate from the template name; the default only holds until that runs.
     */
    private TextAppearance mBackTextAppearance = InkAppearances.CLASSIC_BACK_MESSAGE;

    /**
     * The base constructor does not call init, so the type is stored first and init runs
     * afterwards, because initTemplate reads mCardType.
     */
    public InkCardBackView(Context context, InkProductDimens newInkProductDimens, ProductDetail productDetail, int cardType, boolean isCustomizeable) {
        super(context, productDetail, newInkProductDimens, isCustomizeable);
        mCardType = cardType;
        init();
    }

    /**
     * Call the super init (To setup any needed dimensions), setup the message, and initialize the template
     */
    @Override
    protected void init() {
        // Order matters: the template must set mBackTextAppearance before super.init, whose
        // dimension step for customizable sides calls getInitialTextWidth; the message needs the
        // scaled dimensions that super.init produces; the watcher needs the message field to
        // exist.
        initTemplate();
        super.init();
        initMessage();
        // The background is inserted at child index 0, so it sits under the message field added
        // just before.
        initBackground();
        initTextWatcher();
    }

    @Override
    protected void initTemplate() {
        if (mCardType == CARDBACK_TYPE_PACK || mCardType == CARDBACK_TYPE_PREMIUM) {
            mTemplate = mProductDetail.getPremiumTemplate();
        } else {
            mTemplate = mProductDetail.getClassicTemplate();
        }
        // The appearance is chosen by case-insensitive name: "ink_classic" gives the classic
        // appearance, "ink_premium_portrait" the portrait premium one, and every other name falls
        // to the landscape premium appearance.
        String templateName = mTemplate.getName();
        if (templateName.equalsIgnoreCase("ink_classic")) {
            mBackTextAppearance = InkAppearances.CLASSIC_BACK_MESSAGE;
        } else if (templateName.equalsIgnoreCase("ink_premium_portrait")) {
            mBackTextAppearance = InkAppearances.PREMIUM_BACK_MESSAGE_PORTRAIT;
        } else {
            mBackTextAppearance = InkAppearances.PREMIUM_BACK_MESSAGE_LANDSCAPE;
        }
    }

    /**
     * Check to see if the card orientation should be portrait or not
     */
    @Override
    protected boolean isPortrait() {
        // Only non-classic cards follow a portrait product, so a classic back of a portrait
        // product reports landscape here.
        return (getBackCardType() != CARDBACK_TYPE_CLASSIC && mProductDetail.getOrientation() == ProductOrientation.PORTRAIT);
    }

    @Override
    protected int getInitialTextWidth(int position) {
        // The position is ignored because the back has one message; this width, adjusted to the
        // original dimensions, sets the scale factor in the base class.
        return mBackTextAppearance.getAdjustedWidth(mOldProductDimens);
    }

    /**
     * Create and instantiate the initial Message edit text
     */
    @Override
    protected void initMessage() {
        // Both back and Done post the same event, so the host handles leaving text input the same
        // way.
        BackPressCallbackEditText etMessage = new BackPressCallbackEditText(getContext(), new BackPressCallbackEditText.BackPressedActionListener() {
            @Override
            public void onBackPressed() {
                mBus.post(new OnBackPressFromTextInputEvent());
            }

            @Override
            public void onDonePressed() {
                mBus.post(new OnBackPressFromTextInputEvent());
            }
        });
        // Added to the list before setMessageFont runs, since that method finds the field through
        // getSelectedEditText at the default position 0.
        mEditTextMessages.add(etMessage);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        etMessage.setLayoutParams(params);
        etMessage.setBackground(null);
        String message;
        // Message sources in priority order: category default text, product default message, app
        // settings default, then the bundled string resource; an empty string falls through to the
        // next source.
        if (!TextUtils.isEmpty(mProductDetail.getCategoryDefaultText())) {
            message = mProductDetail.getCategoryDefaultText();
        } else if (!TextUtils.isEmpty(mProductDetail.getDefaultMessage())) {
            message = mProductDetail.getDefaultMessage();
        } else {
            if (mSession.getAppSettings() != null) {
                message = mSession.getAppSettings().getDefaultCardMessage();
            } else {
                message = ResHelper.getStringByResId(R.string.default_ink_message);
            }
        }
        // Stored texts may contain a literal backslash followed by n; each such pair becomes a
        // real line break, so "Hi\nthere" shows on two lines.
        etMessage.setText(message.replace("\\n", "\n"));
        etMessage.setGravity(Gravity.CENTER_VERTICAL);
        etMessage.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etMessage.setClickable(true);

        etMessage.setSingleLine(false);
        etMessage.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
        etMessage.setPadding(0, 0, 0, 0);

        // Starts at font size index 0, the larger size, which the text watcher also assumes as its
        // initial state.
        setMessageFont(0);

        AppearanceUtil.setTextBackApperance(etMessage, mBackTextAppearance, mNewProductDimens, SincerelyApplication.getInstance().getAssets(), ResHelper.getStringArray(R.array.custom_fonts));

        addView(etMessage);

        // Position 0 is the only message slot on this side.
        initEditTextClickFocusListeners(0, etMessage);
    }

    /**
     * Creates the default card background image view
     */
    protected void initBackground() {
        mImageViewBackground = new ImageView(getContext());
        RelativeLayout.LayoutParams imageViewTemplateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mImageViewBackground.setLayoutParams(imageViewTemplateParams);
        addView(mImageViewBackground, 0);
    }

    /**
     * Sets the font size of the message
     *
     * @param messageFontIndex index of the font size in the template's message font
     */
    private void setMessageFont(int messageFontIndex) {
        final EditText editText = getSelectedEditText();

        AppearanceUtil.setTextBackFontSize(editText, mTemplate.getMessageBackFont().getFontSize(messageFontIndex), mNewProductDimens, mBackTextAppearance);
        // The typeface is fixed by name whatever font the template defines; only the size comes
        // from the template.
        editText.setTypeface(FontUtil.getTypefaceForFontName(SincerelyApplication.getInstance().getAssets(), "MuseoSlab-300"));
    }

    @Override
    protected void editTextClickActions() {
        // EMPTY
    }

    /**
     * Loads the back preview of the style and sets the message to the style's text color.
     *
     * @param styleBack Back Style
     */
    @Override
    public void setStyle(Style styleBack) {
        int defaultRes;
        // Same rule as isPortrait: a vertical placeholder only for non-classic portrait cards.
        if (mProductDetail.getOrientation() == ProductOrientation.PORTRAIT && mCardType != CARDBACK_TYPE_CLASSIC) {
            defaultRes = R.drawable.ink_shelf_placeholder_vert;
        } else {
            defaultRes = R.drawable.ink_shelf_placeholder_horz;
        }

        // Glide shows the placeholder until the preview arrives; the SOURCE strategy caches the
        // downloaded original rather than the resized result.
        mGlider.load(styleBack.getPreviewBackUrl()).placeholder(defaultRes).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mImageViewBackground);

        getSelectedEditText().setTextColor(styleBack.getMessageTextColor());
    }

    @Override
    protected void onIsAnimatingSet(boolean isAnimating) {
        // EMPTY
    }

    @Override
    protected void setFunctionState(int functionState) {
        // Values 42 and 638 lock every message field; 329 drops focus, hides the keyboard and
        // unlocks; 891 unlocks, shows the keyboard and focuses the selected field; any other value
        // is only stored.
        switch (functionState) {
            case 42:
                enableTextEditingForAllViews(false);
                break;
            case 329: {
                final EditText editText = getSelectedEditText();
                editText.clearFocus();
                DeviceUtil.hideVirtualKeyboard(getContext(), editText);
                enableTextEditingForAllViews(true);
                break;
            }
            case 638:
                enableTextEditingForAllViews(false);
                break;
            case 891:
                triggerTextClick();
                break;
            default:
                break;
        }
        // Stored for every value, including ones with no action, because the touch listener and
        // setIsAnimating read it.
        mFunctionState = functionState;
    }

    @Override
    public List<Bitmap> getMessageSnapshots() {
        List<Bitmap> resultList = new ArrayList<>();
        for (int i = 0; i < mEditTextMessages.size(); i++) {
            View v = mEditTextMessages.get(i);
            Bitmap resultBitmap = ViewUtil.getSnapshotOfView(v);
            // Each snapshot is rescaled from its on-screen size to the appearance's own width and
            // height, so callers get images at template size whatever the screen scale.
            resultBitmap = Bitmap.createScaledBitmap(resultBitmap, mBackTextAppearance.getWidth(), mBackTextAppearance.getHeight(), true);
            resultList.add(resultBitmap);
        }
        return resultList;
    }

    /**
     * Adds a text change listener to the editable textView
     */
    private void initTextWatcher() {
        final EditText selected = getSelectedEditText();
        // Keeps the message within the template's line limits using two font sizes: index 0 is
        // large and index 1 is small.
        TextWatcher tw = new TextWatcher() {

            // Read once when the watcher is built, so the limits and the large size come from the
            // template current at that moment.
            final Font font = mTemplate.getMessageBackFont();

            // text and beforeCursorPosition hold the content and the end of the changed range just
            // before an edit, so an overflowing edit can be undone.
            private String text;
            private int beforeCursorPosition = 0;

            // Tracks which of the two sizes is applied; setMessageTextSizeFromSnapiIncrements does
            // not update it.
            private int mCurrentFontSize = 0;
            private int previousLength, currentLength;

            final int LARGE_FONT_LINE_LIMIT = font.getLineLimit(0);

            // Calling the setter also reapplies size index 0 to the field; the returned pixel size
            // is kept for projecting line counts at the large size.
            final float largeTextSizeInPx = AppearanceUtil.setTextBackFontSize(selected, font.getFontSize(0), mNewProductDimens, mBackTextAppearance);

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                text = s.toString();
                previousLength = text.length();
                beforeCursorPosition = start + count;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // EMPTY
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detached while it edits the text itself, so setText below does not call this
                // watcher again; it is reattached at the end on every path.
                selected.removeTextChangedListener(this);
                String currentString = s.toString();
                currentLength = currentString.length();
                // Changes that keep the length, such as replacing one letter with another, are not
                // checked.
                if (currentLength != previousLength) {
                    float currentLineNumber = selected.getLineCount();
                    if (currentLineNumber > 0) {
                        if (currentLineNumber > font.getLineLimit(mCurrentFontSize)) {
                            // At the large size only growing text switches down; text that shrinks
                            // while still over the limit keeps the large size.
                            if (mCurrentFontSize == 0) {
                                if (currentLength > previousLength) {
                                    setMessageFont(1);
                                    mCurrentFontSize = 1;
                                }
                            } else {
                                // No smaller font left: reject the change
                                selected.setText(text);
                                // The cursor goes back to the end of the replaced range, measured
                                // in the restored text, and the shake signals the refusal.
                                selected.setSelection(beforeCursorPosition);
                                DeviceUtil.shakeTheMessage(getContext(), selected);
                            }
                        } else if (mCurrentFontSize == 1 && currentLineNumber <= font.getLineLimit(0)) {

                            // Only deletions can switch back up. Line counts taken at the small
                            // size understate the large size, so the text is reflowed at the large
                            // pixel size first; for example, with a large limit of 4, text that
                            // takes 4 small lines but would take 5 large ones stays small.
                            if (currentLength < previousLength) {
                                int estimatedNumberOfLines = getProjectedNumberOfLines(largeTextSizeInPx);
                                if (estimatedNumberOfLines <= LARGE_FONT_LINE_LIMIT) {
                                    setMessageFont(0);
                                    mCurrentFontSize = 0;
                                }
                            }
                        }
                    }
                }
                selected.addTextChangedListener(this);
            }
        };

        selected.addTextChangedListener(tw);
    }

    /**
     * Calculates the number of lines required to display the message in the edit
     * text
     *
     * @param textSizeInPixels size of text in pixels
     * @return number of lines
     */
    private int getProjectedNumberOfLines(float textSizeInPixels) {
        // Uses the field's current width and typeface with the given size, so the count predicts
        // the layout without changing the field.
        EditText editText = getSelectedEditText();
        String message = editText.getText().toString();
        float textViewWidthPx = editText.getWidth();
        Paint p = new Paint();
        p.setTextSize(textSizeInPixels);
        Typeface myCustomTypeface = editText.getTypeface();
        p.setTypeface(myCustomTypeface);

        List<String> stringsThatFit = StringUtil.splitWordsIntoStringsThatFit(message, textViewWidthPx, p);
        return stringsThatFit.size();
    }

    /**
     * Maps the size value to a template font index: 10 gives index 0, and 12 or any other value
     * gives index 1. Only the size changes; the typeface and the watcher's size index stay as they
     * are.
     */
    public void setMessageTextSizeFromSnapiIncrements(int size) {
        EditText editText = getSelectedEditText();
        int messageFontIndex;
        if (size == 10) {
            messageFontIndex = 0;
        } else if (size == 12) {
            messageFontIndex = 1;
        } else {
            messageFontIndex = 1;
        }

        AppearanceUtil.setTextBackFontSize(editText, mTemplate.getMessageBackFont().getFontSize(messageFontIndex), mNewProductDimens, mBackTextAppearance);
    }

    /**
     * Get the type of back card we are editing
     */
    public int getBackCardType() {
        return mCardType;
    }
}
