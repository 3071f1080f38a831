/*
 * Lets the user edit the caption text of a mask product while a McMaskView preview of the mask
 * sits in a square area above the text field. Each change to the field is filtered, fitted into
 * the preview's caption view and split into a fitted part and an overflow part. Overflow is
 * painted in a highlight colour and blocks Done. A CaptionTag stored as the EditText's tag carries
 * the fitted text and any font, colour or alignment picked in the caption menu, and saveTag writes
 * it into the mask caption only while the dirty flag is set. setMaskId must run before the view is
 * built or shown, because layout, preview refresh and text binding all read maskId and maskItem.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.FontCache;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.MDBaseEditTextFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.menu.MenuCaptionHost;
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuManager;
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuTabView;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.mask.TextFitter;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.ColorScheme;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskLayer;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskRegistry;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;

import java.util.ArrayList;

import org.json.JSONException;

public class MaskTextEditFragment extends MDBaseEditTextFragment {
    private McMaskView maskView;
    private EditText editText;
    private LinearLayout bottomPanel;
    private ScrollView scrollView;
    private View rootView;
    private Button doneButton;
    private WDCaptionMenuManager captionMenuManager;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Key passed to MaskRegistry.getMask to find the MaskLayer for the preview, the scroll offset
     * and the caption menu; set only through setMaskId.
     */
    private String maskId;
    /**
     * Vertical pixel offset of the first text slot inside captionContainer. It is computed lazily,
     * and 0 means not yet computed. Scrolling always targets 45% of it.
     */
    private int scrollOffset;
    /**
     * Set when there are unsaved caption changes from the menu, from a font fallback in
     * filterText, or from Done. saveTag writes nothing while it is false, and each re-show clears
     * it.
     */
    private boolean dirty;
    /**
     * Mask item taken from MaskItemManager when setMaskId ran. Captions, template and style are
     * read from this object, not fetched again.
     */
    private MaskItem maskItem;
    private CaptionTextWatcher textWatcher;
    /**
     * Written by the global layout listener. onMenuLayoutChanged uses it to choose between an
     * immediate and a delayed panel move, and to decide whether it must scroll itself.
     */
    private boolean keyboardVisible;
    /**
     * Last state reported by the caption menu; 0 means collapsed. While it is non-zero, further
     * non-zero states are ignored, so the panel margin is set once per opening.
     */
    private int panelState;
    private FrameLayout captionContainer;

    public MaskTextEditFragment() {
        this.scrollOffset = 0;
        this.dirty = false;
        this.keyboardVisible = false;
        this.panelState = 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Handles reuse of the fragment through show and hide. On show it resets dirty, refreshes the
     * preview and rebinds the field. The focus, listener and menu steps are posted so they run on
     * a later turn of the main looper, once the view is visible again. On hide, the watcher is
     * detached so later changes to the field no longer reach the old caption.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            if( !hidden ) {
                setDirty(false);
                this.refreshMaskView();
                this.bindCaptionText();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        focusAndShowKeyboard(editText);
                        registerLayoutListener();
                        setupCaptionMenu();
                        // Only visibility is restored here; the button keeps the click listener
                        // installed by setupDoneButton on first creation.
                        doneButton.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                if( textWatcher != null ) {
                    editText.removeTextChangedListener(textWatcher);
                    textWatcher = null;
                }
            }
        }catch (Exception e ) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All sizing work is posted on captionContainer so it runs after the container has been
        // laid out. layoutMaskView reads its width and height, which would still be zero at this
        // point.
        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_mask_text_edit, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        findViews();
        captionContainer.post(new Runnable() {
            @Override
            public void run() {
                // Order matters: layoutMaskView ends in refreshMaskView, which hands the mask data
                // to the view before bindCaptionText asks that view for its caption.
                layoutMaskView(captionContainer);
                bindCaptionText();
                focusAndShowKeyboard(editText);
                registerLayoutListener();
                setupCaptionMenu();
                setupDoneButton();
            }
        });
        return rootView;
    }

    private void findViews() {
        captionContainer = rootView.findViewById(MyDealsResources.Ids.caption_container );
        bottomPanel = rootView.findViewById(MyDealsResources.Ids.bottom_panel);
        editText = rootView.findViewById(MyDealsResources.Ids.caption_edit_text);
        scrollView = rootView.findViewById(MyDealsResources.Ids.scroll_view);
        maskView = new McMaskView(getActivity());
    }

    /**
     * Hides the caption menu without its animation flag set and tells the host activity, which
     * must be an MDUpsellTemplateActivity, to show the design page for the same mask id.
     */
    public void returnToTemplate() {
        this.captionMenuManager.hide(false);
        ( (MDUpsellTemplateActivity)getActivity() ).showDesignPage(maskId);
    }

    /**
     * When isTagUnfinished finds overflow, it shows a warning and nothing is saved or closed.
     * Otherwise dirty is forced on because typing alone never sets it, so saveTag always copies
     * the typed text on Done.
     */
    private void onDoneClicked() {
        if( !isTagUnfinished() ) {
            LegacyUtils.setViewHiddenFlag(getContext(), getView());
            maskItem.setModified(true);
            setDirty(true);
            saveTag();
            returnToTemplate();
        }
    }

    /**
     * Borrows the host activity's shared button and replaces its label and click listener, so Done
     * on this page runs onDoneClicked.
     */
    private void setupDoneButton() {
        doneButton = ((MDUpsellTemplateActivity) getActivity()).getButton();
        doneButton.setText(MyDealsResources.MyDealsStrings.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });

        ((MDUpsellTemplateActivity) getActivity()).getButton().setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
    }

    private void focusAndShowKeyboard(EditText editText) {
        // The field is made focusable before focus is requested, and the keyboard helper is called
        // only afterwards with the focused field.
        editText.setFocusable(true);
        editText.requestFocus();
        LegacyUtils.setViewVisibleFlag(getActivity(), editText);
    }

    /**
     * Any previous listener is removed first. This method runs on creation and on every re-show,
     * and listeners would otherwise pile up on the same view tree.
     */
    private void registerLayoutListener() {
        if( layoutListener != null ) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // The root height minus the visible frame height is the space covered by the
                // keyboard. For example, a 2000 px root with a 1200 px visible frame gives 800,
                // well above 100 dp at common densities.
                int heightDiff = screenHeight - (r.bottom - r.top);

                // the keyboard is shown when the visible frame shrinks noticeably
                if (heightDiff > LegacyUtils.dpToPx(100f)) {
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Example: with yslot 0.6 and a 1000 px container, scrollOffset
                                // becomes 600 and the view scrolls to 270 px.
                                if (scrollOffset <= 0) {
                                    computeScrollOffset();
                                }
                                scrollView.smoothScrollTo(0, (int)(0.45f * scrollOffset));
                            }
                        });
                    keyboardVisible = true;
                } else {
                    keyboardVisible = false;
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Treats the first text slot's yslot as a fraction of the container height. With no slots the
     * offset stays 0 and is tried again on the next scroll. A missing mask or any other exception
     * is printed and ignored.
     */
    private void computeScrollOffset() {
        try {
            MaskLayer maskLayer = MaskRegistry.getMask(maskId);
            ArrayList<TextSlot> textSlots = maskLayer.getTextSlots();
            if( textSlots != null && textSlots.size() > 0 ) {
                scrollOffset = (int)(textSlots.get(0).yslot * captionContainer.getHeight());
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    private void layoutMaskView(ViewGroup container) {
        // Square side is the smaller container dimension. The mask view is replaced and sized only
        // when the registry knows maskId; otherwise mask_layout keeps its old children and the
        // mask view is never attached.
        maskView.copyMode = true;
        RelativeLayout layoutMask = container.findViewById(MyDealsResources.Ids.mask_layout);
        FrameLayout.LayoutParams layoutParams = computeSquareParams(container.getWidth(), container.getHeight(), layoutMask);

        MaskLayer maskLayer = MaskRegistry.getMask(maskId);
        if( maskLayer != null ) {
            layoutMask.removeAllViews();
            maskView.viewWidth = layoutParams.width;
            maskView.viewHeight = layoutParams.height;
            layoutMask.addView(maskView);
            refreshMaskView();
        }
    }

    /**
     * Mutates and returns mask_layout's own layout params, so the caller's sizing takes effect on
     * the next layout pass. For example, 1080 x 1400 gives a centred 1080 x 1080 square.
     */
    private FrameLayout.LayoutParams computeSquareParams(int maxWidth, int maxHeight, ViewGroup container) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)container.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = Math.min(maxHeight, maxWidth);
        layoutParams.height = layoutParams.width;
        return layoutParams;
    }

    /**
     * Re-reads both the layer from the registry and the current item from MaskItemManager on each
     * call, so the preview follows whatever item the manager holds now.
     */
    private void refreshMaskView() {
        if( maskView != null ) {
            MaskLayer maskLayer = MaskRegistry.getMask(maskId);
            maskView.setMaskData(maskLayer.getMaskType(), MaskItemManager.getInstance().getCurrentMaskItem(), maskLayer);
        }
    }

    /**
     * The item is captured here, once; later changes to the manager's current item reach
     * refreshMaskView but not this field.
     */
    public void setMaskId(String itemId) {
        maskId = itemId;
        maskItem = MaskItemManager.getInstance().getCurrentMaskItem();
    }

    @Override
    protected void releaseResources() {
        // Hook from the base fragment. It drops the keyboard listener and the text watcher so
        // neither keeps calling into this fragment after release.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

        if( textWatcher != null && editText != null ) {
            editText.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
    }

    private void bindCaptionText() {
        // Filters are cleared before any setText. TextView runs filters on setText, so the stored
        // caption would otherwise pass through MaskInputFilter and could trigger its font
        // fallback. The filter is installed again only at the end.
        editText.setFilters(new InputFilter[0]);
        editText.setText("");
        editText.setTextSize(20f);
        MaskCaption caption = maskView.getMaskCaption();
        if( caption == null ) {
            // Without a caption the field stays empty at 20 sp, with no watcher, filter or tag.
            // isTagUnfinished then sees no tag and lets Done through.
            return;
        }

        setAlignment(editText, caption.getAlignment());
        if( textWatcher != null ) {
            editText.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }

        TextSlot textSlot = maskItem.getTemplate().getFirstTextSlot();

        // A multi-line slot gets a 100 dp wrapping field whose IME action is Next. A single-line
        // slot gets a Done action, which onEditorAction turns into a Done click.
        if( textSlot.isMultiLine() ) {
            editText.setSingleLine(false);
            editText.setHorizontallyScrolling(false);
            editText.getLayoutParams().height = LegacyUtils.dpToPx(100f);
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        } else {
            editText.setSingleLine();
            editText.setHorizontallyScrolling(true);
            editText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        }

        // Prefers the caption's named font with its edit size. When the registry does not know
        // that font, it uses the slot's face_url typeface and keeps the 20 sp size.
        FontSpec font = MaskRegistry.findFont(caption.getFont());
        if( font == null ) {
            String faceUrl = textSlot.face_url;
            editText.setTypeface(FontCache.getInstance().getTypeface(faceUrl));
        } else {
            applyFontSize(font);
            editText.setTypeface(font.getTypeface());
        }

        // A caption that was saved before counts as edited, so even an empty saved text is shown
        // as empty. A never-edited empty caption shows the slot's default text.
        if( caption.isLocalEdited() || !TextUtils.isEmpty(caption.getText()) ) {
            editText.setText(caption.getText());
        } else {
            editText.setText(textSlot.default_caption);
        }
        editText.setTextColor(Color.BLACK);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( event.getAction() == MotionEvent.ACTION_UP ) {
                    // a tap on the right-hand drawable clears the text
                    if (event.getRawX() >= (editText.getRight() - editText.getCompoundDrawables()[2].getBounds().width()*2)) {
                        editText.setText("");
                        return true;
                    } else {
                        if( captionMenuManager != null ) {
                            // Any other tap reports item 0 with a null view to the caption menu.
                            // Returning false lets the field still handle the tap normally.
                            captionMenuManager.onMenuItemSelected(null, 0);
                        }
                    }
                }
                return false;
            }
        });
        editText.setOnEditorActionListener(this::onEditorAction);

        // Selection is set before the watcher is attached, and the tag is stored on the field so
        // isTagUnfinished and saveTag can find it. The watcher's constructor copies the current
        // field text into tag.text.
        selectCaptionText(textSlot.default_caption, caption);

        textWatcher = new CaptionTextWatcher(editText, caption, textSlot);
        editText.addTextChangedListener(textWatcher);
        editText.setFilters(new InputFilter[]{new MaskInputFilter()});
        editText.setTag(textWatcher.tag);
    }

    /**
     * Returns false for every action, so the IME's default handling still runs after a Done click.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if( actionId == EditorInfo.IME_ACTION_DONE ) {
            onDoneClicked();
        }
        return false;
    }

    private void setAlignment(EditText editText, MDBaseCaption.Alignment alignment) {
        editText.setGravity(MDBaseCaption.Alignment.getGravity(alignment));
    }

    /**
     * When the field shows untouched default text, all of it is selected so the first keystroke
     * replaces it. Otherwise the cursor goes to the end.
     */
    private void selectCaptionText(String defText, MaskCaption caption) {
        // Default text
        if( !caption.isLocalEdited() && ((caption.getText() != null && caption.getText().equals(defText))
                || (editText.getText() != null && defText.equals(""+editText.getText()))) ) {
            editText.selectAll();
        } else {
            editText.setSelection(editText.getText().length());
        }


    }

    /**
     * Text counts as blocked when LegacyUtils.getStringWithFlag, run with the Poland locale flag,
     * returns something different from the input. Empty text and a null result are never blocked.
     */
    private boolean isBlockedText (String text) {
        if (TextUtils.isEmpty(text)) return false;

        String converted = LegacyUtils.getStringWithFlag(text, CountryLocale.isPoland());
        boolean isWeird = (converted != null) && (!converted.equals(text)); // does it differ?
        return isWeird;
    }

    //strip out right-to-left characters
    private String stripBidiChars(String text) {
        if( TextUtils.isEmpty(text) ) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for( int i=0; i<text.length(); i++ ) {
            char c = text.charAt(i);
            if( Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                    || Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                    || Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE ) {
                continue;
            }
            sb.append(c);
        }

        if( sb.length() <= 0 ) {
            return "";
        }

        return sb.toString();
    }

    /**
     * Three outcomes per insertion. Returning "" rejects the insertion when filterText would
     * change it. Returning the stripped string substitutes it when only bidi characters were
     * dropped. Returning null accepts the source unchanged.
     */
    private class MaskInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String newChar = source.subSequence(start, end).toString();
            newChar = filterText(newChar);
            if( !source.subSequence(start, end).toString().equals(newChar) ) {
                return "";
            }

            newChar = stripBidiChars(newChar);
            if( !newChar.equals(source.subSequence(start, end).toString()) ) {
                return newChar;
            }
            return null;
        }
    }

    /**
     * try to clean up input text to remove illegal characters
     */
    private String filterText(final String source) {
        String newChar = LegacyUtils.getStringFormatted(source);
        if( !TextUtils.isEmpty(newChar) ) {
            newChar = LegacyUtils.getStringEncoded(newChar);
        }
        // see if the text is alright & we don't need to change fonts
        final MaskCaption caption = maskItem.getFirstCaption();
        final String curFont = caption.getFont();
        if ( !TextUtils.isEmpty(newChar) && isBlockedText(newChar) && !curFont.equalsIgnoreCase(MugCaption.FontFace.Arial.getValue()) ) {
            // fall back to the template font and Arial

            editText.setTypeface(FontCache.getInstance().getTypeface(maskItem.getTemplate().getFirstTextSlot().face_url));
            try {
                caption.setFont(MugCaption.FontFace.Arial.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setDirty(true);
        }
        return newChar;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Font lookup order is the caption's own font name, then the slot's face name. The result can
     * be null when the registry has neither.
     */
    private FontSpec resolveFont(TextSlot textSlot, MaskCaption caption) {
        FontSpec font = MaskRegistry.findFont(caption.getFont());
        if( font != null ) {
            return font;
        }
        font = MaskRegistry.findFont(textSlot.face);
        return font;
    }

    /**
     * Writes only while dirty. Text is always copied and the caption marked edited, while
     * alignment, colour and font are copied only when the menu set them. Dirty is cleared even
     * when caption or tag is null, but stays set when a JSONException interrupts the write.
     */
    private void saveTag() {
        if( dirty ) {
            try {
                CaptionTag tag = (CaptionTag)editText.getTag();
                MaskCaption caption = maskView.getMaskCaption();
                if( caption != null && tag != null ) {
                    caption.setLocalEdited(true);
                    caption.setText(tag.text);
                    if( !TextUtils.isEmpty(tag.align) ) {
                        caption.setAlign(tag.align);
                    }
                    if( !TextUtils.isEmpty(tag.color) ) {
                        caption.setColor(tag.color);
                    }
                    if( tag.font != null ) {
                        caption.setFont(tag.font.getFont_name());
                        caption.setFaceUrl(tag.font.getFace_url_s());
                    }
                    maskItem.setCaption(caption);
                }
                setDirty(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the result of the last fit. enabled false means some text overflows; text is the part
     * that fits and remainder the overflow. reset clears only those three fields, so font, colour
     * and alignment picked in the menu survive the reset on each keystroke.
     */
    public static class CaptionTag {
        boolean enabled = true;
        String text;
        String remainder;
        FontSpec font;
        String color;
        String align;

        public CaptionTag() {
            reset();
        }

        public void reset() {
            enabled = true;
            remainder = "";
            text = "";
        }
    }

    /**
     * Refits the caption after every edit and keeps the tag and the field's colour spans in step.
     * hasChanged limits the default-text stripping to once per watcher instance.
     */
    class CaptionTextWatcher implements TextWatcher {
        EditText pendingText;
        MaskCaption caption;
        TextSlot layoutItem;
        CaptionTag tag = new CaptionTag();
        private ForegroundColorSpan normalSpan;
        private ForegroundColorSpan highlightSpan;

        public CaptionTextWatcher(EditText tv, MaskCaption caption, TextSlot layoutItem) {
            pendingText = tv;
            this.caption = caption;
            this.layoutItem = layoutItem;
            tag.text = pendingText.getText().toString();
        }

        String fontName;
        boolean hasChanged = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Runs when the user types around untouched default text. For example, with default
            // "Your text" and field "Your textA", the field becomes "A". The watcher is removed
            // during setText so this handler does not call itself, and s is re-read so spans land
            // on the field's live text.
            if( !caption.isLocalEdited() && !TextUtils.isEmpty(layoutItem.default_caption) && s.toString().contains(layoutItem.default_caption)
                    && !s.toString().equals(layoutItem.default_caption) && !hasChanged ) {
                text = s.toString().replace(layoutItem.default_caption, "");
                s = Editable.Factory.getInstance().newEditable(text);
                pendingText.removeTextChangedListener(this);
                pendingText.setText(text);
                pendingText.setSelection(text.length());
                s = pendingText.getText();

                pendingText.addTextChangedListener(this);
                hasChanged = true;
            }

            fontName = caption.getColor();

            TextFitter.FitResult fitResult = null;
            String chunk = null;
            if (TextUtils.isEmpty(s.toString())) {
                // reset
                tag.enabled = true;
                tag.text = "";
                tag.remainder = "";
            } else {
                tag.reset(); // this clears our tag...
                // A max_count of -1 means no character limit, and the fitter's text decides the
                // chunk. For example, with max_count 10, "Happy Birthday" gives chunk "Happy
                // Birt", remainder "hday" and enabled false.
                int maxCount = maskItem.getTemplate().getFirstTextSlot().max_count;
                if( maskView.getCaptionView() != null ) {
                    // we always send the entire text
                    FontSpec font = tag.font != null ? tag.font : resolveFont(layoutItem, caption);
                    fitResult = maskView.getCaptionView().layoutCaption(caption, text, font);
                }
                if( maxCount != -1 ) {
                    if( text.length() > maxCount ) {
                        chunk = text.substring(0, maxCount);
                    } else {
                        chunk = text;
                    }
                } else {
                    if( fitResult != null ) {
                        chunk =  fitResult.text;
                    }
                }
                if( !TextUtils.isEmpty(chunk) ) {
                    if( !text.equals(chunk) ) {
                        // only the chunk fits; the rest is the remainder
                        String remainder = text.substring(chunk.length());
                        tag.enabled = remainder.length() <= 0;
                        // The last fitted character and the first overflow character are tested as
                        // a pair with LegacyUtils.isValidString; when it returns true, the pair is
                        // kept whole in the chunk.
                        char nextChar = remainder.charAt(0);
                        char returnChar = chunk.charAt(chunk.length() - 1);
                        String testSegment = String.valueOf(new char[] { returnChar, nextChar });
                        boolean multi = LegacyUtils.isValidString(testSegment);
                        if( multi ) {
                            // keep the character pair together in the chunk
                            chunk += nextChar;
                            remainder = remainder.substring(1);
                            tag.enabled = remainder.length() <= 0;
                        }

                        tag.text = chunk;
                        tag.remainder = remainder;
                    } else {
                        // chunk is fine & no remainder,
                        // but a multi-line caption may still overflow
                        if (layoutItem.isMultiLine() && fitResult.overflow) {
                            tag.enabled = false;
                        } else {
                            tag.enabled = true;
                        }
                        tag.text = text;
                    }
                }
            }

                // Every ForegroundColorSpan on the text is removed before the spans are applied
                // again, so colours from a previous fit never linger on characters that moved
                // between parts.
                if( normalSpan != null ) {
                    ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                    for (ForegroundColorSpan span: spans) {
                        s.removeSpan(span);
                    }
                }
                if( highlightSpan != null ) {
                    ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                    for (ForegroundColorSpan span: spans) {
                        s.removeSpan(span);
                    }
                }
                if (normalSpan == null) {
                    normalSpan = new ForegroundColorSpan(Color.BLACK);
                } else {
                    if (normalSpan.getForegroundColor() != Color.BLACK) {
                        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                        for (ForegroundColorSpan span: spans) {
                            s.removeSpan(span);
                        }
                        normalSpan = new ForegroundColorSpan(Color.BLACK);
                    }
                }
                s.setSpan(
                        normalSpan,
                        0, tag.text.length(), // paint the fitted text
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                if (!tag.enabled) {
                    if (highlightSpan == null) {
                        highlightSpan = new ForegroundColorSpan(getResources().getColor(MyDealsResources.ColorIds.overflow_highlight));
                    }
                    s.setSpan(
                            highlightSpan,
                            tag.text.length(), s.length(), // paint the remainder
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    ((View)pendingText.getParent()).setBackgroundResource(MyDealsResources.ColorIds.overflow_highlight);
                } else {
                    ((View)pendingText.getParent()).setBackgroundResource(MyDealsResources.ColorIds.edit_background);
                }

                // Only the fitted text reaches the preview, so overflow is never drawn on the
                // mask.
                maskView.updateCaptionText(tag.text, fitResult);
        }
    }

    /**
     * Shows the warning dialog as a side effect when the tag reports overflow. A missing tag
     * counts as finished.
     */
    private boolean isTagUnfinished() {
        CaptionTag tag = (CaptionTag)editText.getTag();
        if( tag != null && !tag.enabled ) {
            showWarningDialog();
            return true;
        }
        return false;
    }

    private void showWarningDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).
                setTitle(MyDealsResources.MyDealsStrings.warning_title).
                setMessage(MyDealsResources.MyDealsStrings.warning_message).
                setPositiveButton(MyDealsResources.MyDealsStrings.ok,  MaskTextEditFragment::dismissDialog).
                create();
        // The button is tinted in the show listener because AlertDialog.getButton returns null
        // until the dialog has been created.
        dialog.setOnShowListener(dialogInterface -> tintDialogButtons(dialog, dialogInterface));
        dialog.show();
    }

    private static void dismissDialog(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

    private void tintDialogButtons(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button));
    }

    /**
     * Bridge from the caption menu to this fragment. Each setter updates the preview, the field
     * and the watcher's tag, then sets dirty so saveTag copies the choice on Done. Size is not
     * supported: its setter does nothing and its getter returns null.
     */
    private class CaptionMenuListener implements MenuCaptionHost {

        @Override
        public void showKeyboard() {
            if (getActivity() != null) {
                LegacyUtils.setViewVisibleFlag(getActivity(), getActivity().getCurrentFocus());
            }
        }

        @Override
        public void setCaptionFont(FontSpec font, FontSpec oldFont) {
            maskView.setCaptionFont(font);
            editText.setTypeface(font.getTypeface());
            applyFontSize(font);
            if( textWatcher != null ) {
                // The new font goes into the tag before the text is set again, so the refit
                // triggered by that setText measures with it.
                textWatcher.tag.font = font;
            }
            Editable text = editText.getText();
            if( !TextUtils.isEmpty(text) ) {
                // Setting the same text again runs the watcher and filter once more, so fitting
                // and overflow marking are redone for the new font.
                editText.setText(editText.getText());
                editText.setSelection(text.length());
            }
            setDirty(true);

        }

        @Override
        public void setCaptionSize(MDBaseCaption.CaptionSize captionSize) {

        }

        @Override
        public void setCaptionColor(String colorStr) {
            maskView.setCaptionColor(colorStr);
            if( textWatcher != null ) {
                textWatcher.tag.color = colorStr;
            }
            setDirty(true);
        }

        @Override
        public void setCaptionAlignment(MDBaseCaption.Alignment alignment) {
            maskView.setCaptionAlign(alignment);
            setAlignment(editText, alignment);
            if( textWatcher != null ) {
                textWatcher.tag.align = alignment.getValue();
            }
            setDirty(true);


        }

        @Override
        public void hideKeyboard() {
            LegacyUtils.setViewHiddenFlag(getContext(), getView());
        }

        @Override
        public String getCaptionColor() {

            // Colour lookup order is the first caption's colour, then the selected style's
            // foreground, then the template slot's colour resource.
            String captionColor = maskItem.getFirstCaption().getColor();
            if( !TextUtils.isEmpty(captionColor) ) {
                return captionColor;
            }
            ColorScheme scheme = maskItem.getSelectedStyle();
            if( scheme != null && !TextUtils.isEmpty(scheme.foreground) ) {
                return scheme.foreground;
            }
            return LegacyUtils.getStringFromResource(maskItem.getTemplate().getFirstTextSlot().color);
        }

        @Override
        public MDBaseCaption.Alignment getCaptionAlignment() {
            return maskItem.getFirstCaption().getAlignment();
        }

        @Override
        public MDBaseCaption.CaptionSize getCaptionSize() {
            return null;
        }

        @Override
        public FontSpec getCaptionFont() {
            return MaskRegistry.findFont(maskItem.getFirstCaption().getFont());
        }
    }

    /**
     * The menu manager is created once and reused, and an existing one is hidden before being
     * shown again. Colours come from the selected style's textColors when it has any, otherwise
     * from the registry; a null list becomes an empty array.
     */
    public void setupCaptionMenu() {
        if( captionMenuManager != null ) {
            captionMenuManager.hide(false);
        }
        if( captionMenuManager == null ) {
            int[] colors = MaskRegistry.getTextColors();
            ColorScheme colorScheme = MaskItemManager.getInstance().getCurrentMaskItem().getSelectedStyle();
            if( colorScheme != null && colorScheme.textColors != null && colorScheme.textColors.size() > 0 ) {
                colors = new int[colorScheme.textColors.size()];
                for( int i=0; i<colorScheme.textColors.size(); i++ ) {
                    colors[i] = LegacyUtils.getIntegerFromString(colorScheme.textColors.get(i));
                }
            }
            captionMenuManager = new WDCaptionMenuManager(
                    getActivity(),
                    colors == null ? new int[]{} : colors,
                    new CaptionMenuListener(),
                    true,
                    false,
                    false,
                    false);

        }
        captionMenuManager.setTabAnimDelayMillis( 50 );
        captionMenuManager.setFontList(MaskRegistry.getFonts());
        captionMenuManager.setLayoutChangedListener(new WDCaptionMenuManager.LayoutChangeListener() {
            @Override
            public void onLayoutChanged(int newState) {
                onMenuLayoutChanged(newState);
            }
        });
        captionMenuManager.show(getActivity(), false, null );
    }

    /**
     * State 0 (menu collapsed) puts the bottom panel 53 dp above the bottom. Any other state lifts
     * it above the menu's content and header plus 15 dp. That happens at once when the keyboard is
     * up, otherwise after 120 ms. With the keyboard hidden the layout listener does not scroll, so
     * this handler scrolls the caption into view itself.
     */
    private void onMenuLayoutChanged(int newState) {
        if( newState == 0 ) {
            bottomPanel.post(new Runnable() {
                @Override
                public void run() {
                    ((RelativeLayout.LayoutParams)bottomPanel.getLayoutParams()).bottomMargin = LegacyUtils.dpToPx(53f);
                    bottomPanel.requestLayout();
                }
            });
        } else {
            if( panelState > 0 ) {
                return;
            }
            int delay = 120;
            if( keyboardVisible ) {
                delay = 0;
            }
            bottomPanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bottomPanel.getLayoutParams();
                    params.bottomMargin = LegacyUtils.dpToPx(WDCaptionMenuTabView.portraitContentHeight + WDCaptionMenuTabView.portraitHeaderHeight + 15);
                    bottomPanel.setLayoutParams(params);
                    if( !keyboardVisible ) {
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (scrollOffset <= 0) {
                                    computeScrollOffset();
                                }
                                scrollView.smoothScrollTo(0, (int)(0.45f * scrollOffset));
                            }
                        });
                    }
                }
            }, delay);
        }
        panelState = newState;
    }

    /**
     * Uses the font's own edit size and falls back to 20 sp when it reports zero or less.
     */
    private void applyFontSize(FontSpec font) {
        int size = font.getEditFontSize();
        if( size <= 0 ) {
            size = 20;
        }
        editText.setTextSize(size);
    }
}
