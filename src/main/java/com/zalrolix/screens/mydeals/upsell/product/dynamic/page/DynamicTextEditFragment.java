/*
 * Edits one caption of a dynamic product item while showing a live preview of the product.
 * onCreateView inflates the layout and defers setup through two posts so the caption container has
 * a measured size. initializeEditor then builds the preview, binds the EditText to the preview's
 * caption, focuses it, watches for the keyboard, and shows the caption menu and the shared Done
 * button. Typed text passes through BidiInputFilter, then CaptionTextWatcher, which fits it to the
 * slot and records the result in a CaptionTag stored as the field's tag. Menu changes and Done
 * both read and write that tag, and saveCaption copies it into the caption only while the dirty
 * flag is set.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.FontCache;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.MDBaseEditTextFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.menu.MenuCaptionHost;
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuManager;
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuTabView;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewFactory;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPurchaseOption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageRegion;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.MaskLayer;
import com.zalrolix.screens.mydeals.upsell.product.mask.TextFitter;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class DynamicTextEditFragment extends MDBaseEditTextFragment {

    private View rootView;
    private PCUView pcuView;
    private FrameLayout captionContainer;
    private EditText editText;
    private ScrollView scrollView;
    private LinearLayout editorContainer;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private WDCaptionMenuManager captionMenuManager;

    private DynamicItem item;
    private String itemKey;
    /**
     * Vertical pixel offset of the first text slot inside the preview. It is computed lazily by
     * computeScrollOffset, and 0 means not yet computed, so the computation is retried on the next
     * use.
     */
    private int scrollOffset = 0;
    private CaptionTextWatcher textWatcher;
    /**
     * Gate for saveCaption: while false, Done or a save call writes nothing into the caption.
     */
    private boolean dirty = false;
    /**
     * Set by the global layout listener. onMenuLayoutChanged reads it to choose its delay and to
     * decide whether it must scroll the view itself.
     */
    private boolean keyboardVisible = false;

    /**
     * Last state reported by the caption menu. A non-zero value makes later non-zero reports
     * return early, so the margin and scroll adjustment happens once per opening.
     */
    private int menuState = 0;

    private Button doneButton;

    /**
     * Bridges the caption menu to this fragment. Each setter updates the preview, copies the value
     * into the current watcher's tag so saveCaption can persist it later, and marks the edit
     * dirty.
     */
    private class CaptionMenuListener implements MenuCaptionHost {
        @Override
        public void showKeyboard() {
            if (getActivity() != null) {
                LegacyUtils.setViewVisibleFlag(getActivity(), getActivity().getCurrentFocus());
            }
        }

        @Override
        public MDBaseCaption.CaptionSize getCaptionSize() {
            return null;
        }

        @Override
        public void setCaptionSize(MDBaseCaption.CaptionSize captionSize) {

        }

        @Override
        public void setCaptionFont(FontSpec fontSpec, FontSpec oldFont) {
            pcuView.setCaptionFont(fontSpec);
            editText.setTypeface(fontSpec.getTypeface());
            applyFontSize(fontSpec);
            if (textWatcher != null) {
                // The stored font is read again by afterTextChanged when it fits text, and by
                // saveCaption.
                textWatcher.tag.font = fontSpec;
            }
            // Setting the same text again fires the watcher, which refits the caption with the new
            // font. The caret is then put back at the end, using the length captured beforehand.
            // Empty text skips this step.
            int position = editText.getText().length();
            Editable etext = editText.getText();
            if (!TextUtils.isEmpty(etext)) {
                editText.setText(editText.getText());
                editText.setSelection(position);
            }
            setDirty(true);
        }

        @Override
        public void setCaptionColor(String color) {
            pcuView.setCaptionColor(color);
            if (textWatcher != null) {
                textWatcher.tag.color = color;
            }
            setDirty(true);
        }

        @Override
        public void setCaptionAlignment(MDBaseCaption.Alignment align) {
            pcuView.setCaptionAlign(align);
            applyAlignment(editText, align);
            if (textWatcher != null) {
                textWatcher.tag.alignment = align.getValue();
            }
            setDirty(true);
        }

        @Override
        public void hideKeyboard() {
            LegacyUtils.setViewHiddenFlag(getContext(), getView());
        }

        @Override
        public String getCaptionColor() {
            // The color comes from a fallback chain: the caption's own color, then the selected
            // background's default text color, then the color resource of the template's first
            // text slot. Whichever is chosen is also written into the tag.
            DynamicCaption caption = item.getDefaultCaption();
            String color = caption.getColor();
            if (TextUtils.isEmpty(color)) {
                LayoutTemplate template = DynamicProductManager.getInstance().
                        findProductTemplate(item.getTemplate(), item.getLayoutId());
                DynamicPurchaseOption option = template.findBackground(item.getBackgroundId());
                if (option != null && !TextUtils.isEmpty(option.defaultTextColor)) {
                    color = option.defaultTextColor;
                } else {
                    TextSlot textSlot = template.getFirstTextSlot();
                    color = LegacyUtils.getStringFromResource(textSlot.color);
                }
            }
            if (textWatcher != null) {
                textWatcher.tag.color = color;
            }
            return color;
        }

        @Override
        public MDBaseCaption.Alignment getCaptionAlignment() {
            DynamicCaption caption = item.getDefaultCaption();
            return caption.getAlignment();
        }

        @Override
        public FontSpec getCaptionFont() {
            DynamicCaption caption = item.getDefaultCaption();
            return DynamicProductManager.getInstance().findFont(caption.getFont());
        }
    }

    /**
     * Detaches the keyboard layout listener and the text watcher so neither fires after the
     * fragment has let go of its views.
     */
    @Override
    protected void releaseResources() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

        if (textWatcher != null && editText != null) {
            editText.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
    }

    /**
     * On showing, dirty is cleared and the whole editor is rebuilt, which creates a new watcher in
     * bindCaption. On hiding, the watcher is removed so text changes no longer feed the tag or the
     * preview. Any exception is only printed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            if (!hidden) {
                setDirty(false);
                scheduleLayout();
            } else {
                if (textWatcher != null) {
                    editText.removeTextChangedListener(textWatcher);
                    textWatcher = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.dynamicTextEdit, container, false);
        // The inflated root gets an opaque white background.
        rootView.setBackgroundColor(Color.WHITE);
        bindViews();
        scheduleLayout();

        return rootView;
    }

    private void bindViews() {
        captionContainer = (FrameLayout) rootView.findViewById(MyDealsResources.Ids.captionContainer);
        editorContainer = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.editorContainer);
        editText = (EditText) rootView.findViewById(MyDealsResources.Ids.captionEdit);
        scrollView = (ScrollView) rootView.findViewById(MyDealsResources.Ids.scrollView);
        // A temporary preview view. buildCaptionView replaces it once the container has a non-zero
        // size, so later calls on pcuView do not meet null before that.
        pcuView = new PCUView(getContext());
        pcuView.editMode = true;
    }

    /**
     * Hides the menu, then waits 200 ms before asking the host activity to show the design page
     * for this item key. The host must be an MDUpsellTemplateActivity, because
     * applyCaptionToActivity casts to it.
     */
    public void reloadCaptionMenu() {
        captionMenuManager.hide(false);
        final DynamicTextEditFragment fragment = this;
        Handler handler = new Handler();
        handler.postDelayed(() -> fragment.applyCaptionToActivity(), 200);
    }

    private void applyCaptionToActivity() {
        ((MDUpsellTemplateActivity) getActivity()).showDesignPage(this.itemKey);
    }

    /**
     * The steps run in a fixed order. An invalid tag stops everything and shows the error dialog.
     * The keyboard is hidden, and dirty is forced to true so saveCaption writes the text even if
     * no menu change happened. The design page is reloaded only after saving.
     */
    private void onDoneClicked() {
        if (!hasBlockingError()) {
            LegacyUtils.setViewHiddenFlag(getContext(), getView());
            setDirty(true);
            saveCaption();
            reloadCaptionMenu();
        }
    }

    private void setupDoneButton() {
        // The button belongs to the host activity and is shared. Each setup rewrites its label and
        // replaces its click listener so it acts on this fragment.
        doneButton = ((MDUpsellTemplateActivity) getActivity()).getButton();
        doneButton.setText(MyDealsResources.MyDealsStrings.captionDone);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });
        ((MDUpsellTemplateActivity) getActivity()).getButton().setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
    }

    private void focusEditor(EditText editor) {
        editor.setFocusable(true);
        editor.requestFocus();
        LegacyUtils.setViewVisibleFlag(getActivity(), editor);
    }

    /**
     * initializeEditor runs again every time the fragment is shown, so any earlier listener is
     * removed first. Otherwise listeners would stack and scroll repeatedly.
     */
    private void registerLayoutListener() {
        if (layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - (r.bottom - r.top);

                // For example, with a 2000 px root view and a visible frame spanning 0 to 1200,
                // keypadHeight is 800. That exceeds 100 dp on common densities, so the keyboard
                // counts as open.
                if (keypadHeight > LegacyUtils.dpToPx(100.0F)) {
                    // keyboard is opened
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollOffset <= 0) {
                                computeScrollOffset();
                            }
                            // The view scrolls to 45% of the slot offset. An offset of 600 px
                            // gives a scroll to 270 px.
                            scrollView.smoothScrollTo(0, (int)(scrollOffset * 0.45f));
                        }
                    });
                    keyboardVisible = true;
                } else {
                    // keyboard is closed
                    keyboardVisible = false;
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * The offset is the first text slot's yslot fraction times the container height. For example,
     * yslot 0.6 in a 1000 px container gives 600. With no slots, or on any exception, the offset
     * stays unchanged, and at 0 it will be recomputed later.
     */
    private void computeScrollOffset() {
        try {
            LayoutTemplate template = DynamicProductManager.getInstance().findProductTemplate(item.getTemplate(), item.getLayoutId());
            ArrayList<TextSlot> textSlots = template.getTextSlots();
            if (textSlots != null && textSlots.size() > 0) {
                TextSlot slot = textSlots.get(0);
                scrollOffset = (int)(slot.yslot * captionContainer.getHeight());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Two deferrals are used: a post to the current thread's looper, then a post on the container
     * itself. This lets initializeEditor read the container's width and height after it has been
     * laid out, rather than reading zero.
     */
    private void scheduleLayout() {
        final DynamicTextEditFragment fragment = this;
        Handler handler = new Handler();
        handler.post(() -> fragment.layoutCaptionView());
    }

    private void layoutCaptionView() {
        final DynamicTextEditFragment fragment = this;
        captionContainer.post(() -> fragment.initializeEditor());
    }

    /**
     * The order matters. buildCaptionView must replace pcuView before bindCaption reads its
     * caption. bindCaption creates the watcher and tag that the menu listener and the Done button
     * rely on.
     */
    private void initializeEditor() {
        int width = captionContainer.getWidth();
        int height = captionContainer.getHeight();

        buildCaptionView(width, height);
        bindCaption();
        focusEditor(editText);
        registerLayoutListener();
        setupCaptionMenu();
        setupDoneButton();

    }

    private void buildCaptionView(int width, int height) {

        // With no measured size, nothing is built and the temporary preview view stays in place.
        if (width <= 0 || height <= 0) {
            return;
        }

        // The container is pinned to its measured size before the preview is added, so the preview
        // and the scroll offset calculation use the same dimensions.
        captionContainer.getLayoutParams().width = width;
        captionContainer.getLayoutParams().height = height;
        captionContainer.removeAllViews();
        DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(this.itemKey);

        MaskLayer productGroup = DynamicProductManager.getInstance().getProductGroup(this.itemKey);
        LayoutTemplate template = DynamicProductManager.getInstance().findProductTemplate(item.getTemplate(),item.getLayoutId());
        // The preview is built only when both the product group and the template exist; otherwise
        // the container stays empty. The layout region comes from the template's named overlay
        // when it has one. Otherwise it is the region chosen for the product group's width and
        // height.
        if (productGroup != null && template != null) {
            int gw = productGroup.getWidth();
            int gh = productGroup.getHeight();
            ImageRegion region;
            if (!TextUtils.isEmpty(template.getOverlay())) {
                region = DynamicProductManager.getInstance().getLayout(template.getOverlay());
            } else {
                region = DynamicProductManager.getInstance().getLayoutForSize(gw, gh);
            }

            String url = region.url;
            PhotoLayout2 layout = new PhotoLayout2();
            layout.width = (int) region.width;
            layout.height = (int)region.height;
            layout.bounds = new RectF(region.left, region.top, region.right, region.bottom);
            layout.margins = region.margins;
            HashMap<String, PCUView.LayerSpec> params = DynamicViewFactory.getInstance().buildViewParams(this.itemKey, url, width, height, layout);

            ArrayList<String> slots = DynamicViewFactory.getInstance().getSlotNames(item.getTemplate(), item.getLayoutId());
            ArrayList<String> extras = DynamicViewFactory.getInstance().getExtraSlotNames(item.getTemplate(), item.getLayoutId());
            PCUView.ViewFlags vflags = new PCUView.ViewFlags(true, true, true, false, true);
            pcuView = DynamicViewFactory.getInstance().createView(getActivity(), this.itemKey, params, slots, extras, vflags, new PCUView.PCUViewListener() {
                @Override
                public void onViewReady(PCUView pcuView) {
                    // Once the preview is ready it accepts caption edits but ignores touches, so
                    // edits arrive only through the text field and the menu.
                    pcuView.setEditable(true);
                    pcuView.setEnabled(true);
                    pcuView.setTouchEnabled(false);
                }
                @Override
                public void onPhotoEdited(PCUView pcuView, String slot, MDPhotoEditHelper helper) { }
                @Override
                public void onPhotosLoaded(PCUView pcuView) { }
                @Override
                public void onViewCleared(PCUView pcuView) { }
                @Override
                public void onPhotoClicked(PCUView pcuView, String slot) { }
                @Override
                public void onCaptionClicked(PCUView pcuView, String slot) { }
            });
            // When the preview changes its caption color, the new color is passed to the menu as a
            // string so the menu's selection follows it.
            pcuView.setRefreshCaptionColorCallBack(new PCUView.CaptionColorCallback() {
                @Override
                public void onCaptionColorChanged(int intColor) {
                    captionMenuManager.onColorChanged(LegacyUtils.getStringFromResource(intColor));
                }
            });
            captionContainer.addView(pcuView);
        }
    }
    /**
     * Must be called before the view is laid out, because building and binding both read item and
     * itemKey. The item is fetched, or created when missing.
     */
    public void setItemKey(String key){
        this.itemKey = key;
        item = DynamicItemManager.getInstance().getOrCreateItem(key);
    }

    private void bindCaption() {
        // The input filter is cleared so the programmatic text set below bypasses BidiInputFilter.
        // The filter is installed again at the end of binding.
        editText.setFilters(new InputFilter[0]);
        editText.setText("");
        editText.setTextSize(20);
        DynamicCaption caption = pcuView.getDynamicCaption();
        if (caption == null) {
            return;
        }

        applyAlignment(editText, caption.getAlignment());

        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }

        LayoutTemplate template = DynamicProductManager.getInstance().findProductTemplate(item.getTemplate(), item.getLayoutId());
        TextSlot slot = template.getFirstTextSlot();
        // A multi-line slot gets a fixed 100 dp field that wraps and offers Next. A single-line
        // slot gets a wrapping-height field whose Done action is handled by onEditorAction like a
        // Done click.
        if (slot.isMultiLine()) {
            editText.setSingleLine(false);
            editText.setHorizontallyScrolling(false);
            editText.getLayoutParams().height = LegacyUtils.dpToPx(100.0F);
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        } else {
            editText.setSingleLine();
            editText.setHorizontallyScrolling(true);
            editText.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }

        FontSpec fontSpec = DynamicProductManager.getInstance().findFont(caption.getFont());
        // When the caption's font is unknown, the typeface comes from the slot's face URL and the
        // size stays at the 20 set above.
        if (fontSpec == null) {
            String fontFace = slot.face_url;
            editText.setTypeface(FontCache.getInstance().getTypeface(fontFace));
        } else {
            applyFontSize(fontSpec);
            editText.setTypeface(fontSpec.getTypeface());
        }

        // Text the user already edited is kept, even when it is empty. An unedited caption with no
        // text shows the slot's default caption instead.
        if (caption.isLocalEdited() || ! TextUtils.isEmpty(caption.getText())) {
            editText.setText(caption.getText());
        } else {
            editText.setText(slot.default_caption);
        }

        editText.setTextColor(Color.BLACK);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // An up-touch within twice the width of the right
                    // compound drawable from the right edge clears the text. This expects a
                    // right-hand drawable to be set on the field. Any other up-touch resets the
                    // caption menu to its first tab.
                    if (event.getRawX() >= editText.getRight() - editText.getCompoundDrawables()[2].getBounds()
                            .width() * 2) {
                        editText.setText("");
                        return true;
                    }
                    if (captionMenuManager != null) {
                        captionMenuManager.onMenuItemSelected(null, 0);
                    }
                }
                return false;
            }
        });
        editText.setOnEditorActionListener((view, keyCode, event) -> onEditorAction(view, keyCode, event));
        // The selection is set and the watcher attached only after the initial text is in place,
        // so loading the text is not treated as typing. The watcher copies this text into its tag
        // as the starting value.
        selectText(slot.default_caption, caption);
        textWatcher = new CaptionTextWatcher(editText, caption, slot);
        editText.addTextChangedListener(textWatcher);
        editText.setFilters(new InputFilter[]{new BidiInputFilter()});
        // saveCaption and hasBlockingError read the tag back from the field.
        editText.setTag(textWatcher.tag);
    }

    /**
     * Returns false in every case, so the system's own handling of the action still runs after the
     * Done handling.
     */
    private boolean onEditorAction(TextView view, int keyCode, KeyEvent event) {
        if (keyCode == EditorInfo.IME_ACTION_DONE) {
            onDoneClicked();
        }
        return false;
    }

    private void applyAlignment(EditText editText, MDBaseCaption.Alignment align) {
        int gravity = MDBaseCaption.Alignment.getGravity(align);
        editText.setGravity(gravity);
    }

    /**
     * Selects all of the text when the caption is unedited and either its text or the field's text
     * equals the slot default, so the first keystroke replaces the placeholder. Otherwise the
     * caret goes to the end.
     */
    private void selectText(String defaultText, DynamicCaption caption) {
        if (! caption.isLocalEdited() &&
                (caption.getText() != null && caption.getText().equals(defaultText) ||
                        editText.getText() != null && defaultText != null && defaultText.equals(editText.getText() + ""))) {
            editText.selectAll();
        } else {
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * True only when LegacyUtils.getStringWithFlag, called with the Poland locale check, returns a
     * non-null string that differs from the input.
     */
    private boolean needsBidiFilter(String text) {

        if (TextUtils.isEmpty(text)) {
            return false;
        }

        String newText = LegacyUtils.getStringWithFlag(text, CountryLocale.isPoland());
        if (newText != null && !newText.equals(text)) {
            return true;
        }

        return false;
    }

    /**
     * Drops every character whose directionality is one of the four right-to-left kinds and keeps
     * all others in order. For example, "ab" followed by an Arabic letter becomes "ab". Empty
     * input gives "".
     */
    private String stripBidiChars(String text) {

        if (TextUtils.isEmpty(text)) {
            return "";
        }

        StringBuilder b = new StringBuilder();

        for (int pos = 0; pos < text.length(); pos++) {

            char ch = text.charAt(pos);

            switch (Character.getDirectionality(ch)) {
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    // ignore chars
                    break;

                default:
                    b.append(ch);
                    break;
            }
        }

        if (b.length() <= 0) {
            return "";
        } else {
            return b.toString();
        }
    }

    /**
     * The text is formatted, then encoded when the result is non-empty. If the result still needs
     * the bidi filter and the caption font is not Arial, the caption font is switched to Arial on
     * the caption directly. The field takes the slot's typeface, and the edit is marked dirty.
     */
    private String filterInput(String text) {
        String newText = LegacyUtils.getStringFormatted(text);
        if (!TextUtils.isEmpty(newText)) {
            newText = LegacyUtils.getStringEncoded(newText);
        }


        // capture illegal characters and override fonts
        DynamicCaption caption = item.getDefaultCaption();
        String fontFace = caption.getFont();
        if (!TextUtils.isEmpty(newText) && needsBidiFilter(newText) && !fontFace.equalsIgnoreCase(
                MugCaption.FontFace.Arial.getValue())) {
            LayoutTemplate template = DynamicProductManager.getInstance().findProductTemplate(item.getTemplate(), item.getLayoutId());
            editText.setTypeface(FontCache.getInstance().getTypeface(template.getFirstTextSlot().face_url));
            try {
                caption.setFont(MugCaption.FontFace.Arial.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setDirty(true);
        }

        return newText;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Uses the caption's font when it can be found, else the font named by the slot's face.
     */
    private FontSpec resolveFont(TextSlot slot, DynamicCaption caption) {
        FontSpec face = DynamicProductManager.getInstance().findFont(caption.getFont());
        if (face != null) {
            return face;
        }
        return DynamicProductManager.getInstance().findFont(slot.face);
    }

    /**
     * Copies the tag into the preview's caption only while dirty. The caption is marked as locally
     * edited, so the next bind shows its text instead of the slot default. The color is not copied
     * from the tag; the preview syncs its own color instead. A JSONException skips clearing dirty,
     * so a later save tries again.
     */
    private void saveCaption() {
        if (! dirty) {
            return;
        }

        try {
            CaptionTag tag = (CaptionTag) editText.getTag();
            DynamicCaption caption = pcuView.getDynamicCaption();
            if (caption != null && tag != null) {
                caption.setLocalEdited(true);
                caption.setText(tag.text);
                if (!TextUtils.isEmpty(tag.alignment)) {
                    caption.setAlign(tag.alignment);
                }
                if (!TextUtils.isEmpty(tag.color)) {
                    pcuView.syncCaptionColor();
                }
                if (tag.font != null) {
                    caption.setFont(tag.font.getFont_name());
                    caption.setFaceUrl(tag.font.getFace_url_s());
                }
                caption.setEdit(true);
                item.setCaption(caption);
            }
            setDirty(false);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An invalid tag means the text overflows its slot. The error dialog is then shown and Done is
     * refused.
     */
    private boolean hasBlockingError() {
        CaptionTag tag = (CaptionTag) editText.getTag();
        if (tag != null && !tag.valid) {
            showErrorDialog();
            return true;
        }
        return false;
    }

    private void showErrorDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(MyDealsResources.MyDealsStrings.captionErrorTitle)
                .setMessage(MyDealsResources.MyDealsStrings.captionErrorMessage).setPositiveButton(MyDealsResources.MyDealsStrings.dialogPositive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
    /**
     * The menu manager is created once and reused on later showings. Its colors come from the
     * background's textColors, parsed to ints, when that list is non-empty; otherwise they come
     * from getPageSizes, or an empty array if that is null. Fonts and the layout listener are set
     * again on every call.
     */
    public void setupCaptionMenu() {

        if (captionMenuManager != null) {
            captionMenuManager.hide(false);
        }
        if (captionMenuManager == null) {
            int[] colors = DynamicProductManager.getInstance().getPageSizes();
            LayoutTemplate template = DynamicProductManager.getInstance().findProductTemplate(item.getTemplate(), item.getLayoutId());
            DynamicPurchaseOption option = template.findBackground(item.getBackgroundId());
            if (option != null && option.textColors != null && option.textColors.size() > 0) {
                colors = new int[option.textColors.size()];
                for (int i = 0; i < option.textColors.size(); i++) {
                    colors[i] = LegacyUtils.getIntegerFromString(option.textColors.get(i));
                }
            }
            captionMenuManager = new WDCaptionMenuManager(getActivity(), colors == null ? new int[0] : colors, new CaptionMenuListener(), true, false, false, false);
        }
        captionMenuManager.setTabAnimDelayMillis(50);
        captionMenuManager.setFontList(DynamicProductManager.getInstance().getFonts());
        captionMenuManager.setLayoutChangedListener(new WDCaptionMenuManager.LayoutChangeListener() {
            @Override
            public void onLayoutChanged(int state) {
                onMenuLayoutChanged(state);
            }
        });
        captionMenuManager.show(getActivity(), false, null);
    }

    private void onMenuLayoutChanged(int state) {
        // State 0 restores a 53 dp bottom margin under the editor.
        if (state == 0) {
            editorContainer.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editorContainer.getLayoutParams();
                    params.bottomMargin = LegacyUtils.dpToPx(53.0F);
                    editorContainer.setLayoutParams(params);
                }
            });
        } else {
            if (menuState > 0) {
                return;
            }
            // A non-zero state lifts the editor above the menu's content and header plus 15 dp.
            // The wait is 120 ms when the keyboard is hidden. In that case the method also scrolls
            // itself, because the keyboard listener will not.
            int delay = keyboardVisible ? 0 : 120;
            editorContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int bottomHeight = WDCaptionMenuTabView.portraitContentHeight + WDCaptionMenuTabView.portraitHeaderHeight + 15;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editorContainer.getLayoutParams();
                    params.bottomMargin = LegacyUtils.dpToPx(bottomHeight);
                    editorContainer.setLayoutParams(params);

                    if (!keyboardVisible) {
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (scrollOffset <= 0) {
                                    computeScrollOffset();
                                }
                                scrollView.smoothScrollTo(0, (int)(scrollOffset * 0.45f));
                            }
                        });
                    }
                }
            }, delay);
        }
        menuState = state;
    }
    /**
     * A non-positive edit size falls back to 20, the same default bindCaption sets.
     */
    private void applyFontSize(FontSpec fontSpec) {
        int fontSize = fontSpec.getEditFontSize();
        if (fontSize <= 0) {
            fontSize = 20;
        }
        editText.setTextSize(fontSize);
    }
    /**
     * Recomputes the tag after every edit: removes the default caption once, fits or cuts the text
     * to the slot, colors the overflow, and sends only the kept part to the preview.
     */
    class CaptionTextWatcher implements TextWatcher {
        CaptionTag tag;
        EditText editText;
        DynamicCaption caption;
        TextSlot template;
        String captionText;
        /**
         * Ensures the default caption is stripped from typed text at most once per watcher.
         */
        boolean inputTrimmed = false;
        private ForegroundColorSpan defaultSpan;
        private ForegroundColorSpan hiddenSpan;

        public CaptionTextWatcher(EditText editText, DynamicCaption caption, TextSlot template) {
            tag = new CaptionTag();
            this.editText = editText;
            this.caption = caption;
            this.template = template;
            tag.text = editText.getText().toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();

            // While the caption is unedited, typing next to the default text removes the default.
            // For example, default "Your text" plus a typed "A" leaves "A". The watcher is
            // detached during setText to avoid recursion, and editable is fetched again because
            // setText replaces it.
            if (! caption.isLocalEdited() && !TextUtils.isEmpty(template.default_caption)) {
                if (editable.toString().contains(template.default_caption) && !editable.toString()
                        .equals(template.default_caption) && ! inputTrimmed) {
                    text = editable.toString().replace(template.default_caption, "");
                    editText.removeTextChangedListener(this);
                    editText.setText(text);
                    editText.setSelection(text.length());
                    editable = editText.getText();
                    editText.addTextChangedListener(this);
                    inputTrimmed = true;
                }
            }

            captionText = caption.getColor();
            TextSlot slot = null;
            TextFitter.FitResult rc = null;
            if (!TextUtils.isEmpty(editable.toString())) {
                // Reset clears text, overflow and validity but keeps the font, color and alignment
                // set from the menu.
                tag.reset();
                LayoutTemplate template = DynamicProductManager.getInstance().findProductTemplate(item.getTemplate(), item.getLayoutId());
                slot = template.getFirstTextSlot();

                // determine string length and adjust text accordingly
                int max_count = slot.max_count;
                String newText = null;
                if (pcuView.getCaptionView() != null) {
                    rc = pcuView.getCaptionView().layoutCaption(caption, text, tag.font != null ? tag.font : resolveFont(this.template, caption));
                }

                // A max_count of -1 leaves the length to the preview's fit result; any other value
                // is a hard character cut. For example, with max_count 10 and 13 typed characters,
                // 10 are kept, 3 overflow and the tag becomes invalid.
                if (max_count != -1) {
                    if (text.length() > max_count) {
                        newText = text.substring(0, max_count);
                    } else {
                        newText = text;
                    }
                } else if (rc != null) {
                    newText = rc.text;
                }

                // When no kept text results, such as with no preview caption view and no count
                // limit, the tag stays as reset: empty and valid.
                if (!TextUtils.isEmpty(newText)) {
                    if (!text.equals(newText)) {
                        // The kept part goes to tag.text and the overflow to displayText. If
                        // LegacyUtils.isValidString accepts the last kept character paired with
                        // the first overflow character, that character moves back into the kept
                        // part.
                        String overflowText = text.substring(newText.length());
                        tag.valid = overflowText.length() > 0 ? false : true;
                        char nextChar = overflowText.charAt(0);
                        String twoChars = "" + newText.charAt(newText.length() - 1) + nextChar;
                        if (LegacyUtils.isValidString(twoChars)) {
                            newText += nextChar;
                            overflowText = overflowText.substring(1);
                        }
                        tag.text = newText;
                        tag.displayText = overflowText;
                    } else {
                        // Text that fits its length can still be invalid when a multi-line slot's
                        // fit result reports overflow.
                        if (this.template.isMultiLine() && rc != null && rc.overflow) {
                            tag.valid = false;
                        } else {
                            tag.valid = true;
                        }
                        tag.text = text;
                    }
                }
            } else {
                tag.valid = true;
                tag.text = "";
                tag.displayText = "";
            }

            // remove existing color span
            if (defaultSpan != null) {
                ForegroundColorSpan[] spans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    editable.removeSpan(span);
                }
            }
            if (hiddenSpan != null) {
                ForegroundColorSpan[] spans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    editable.removeSpan(span);
                }
            }

            if (defaultSpan == null) {
                defaultSpan = new ForegroundColorSpan(Color.BLACK);
            } else if (defaultSpan.getForegroundColor() != Color.BLACK) {
                ForegroundColorSpan[] spans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    editable.removeSpan(span);
                }
                defaultSpan = new ForegroundColorSpan(Color.BLACK);
            }
            // Black covers the kept part. When invalid, the rest is painted in the overflow color
            // and the field's parent takes the overflow background; otherwise the normal
            // background is restored.
            editable.setSpan(defaultSpan, 0, tag.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!tag.valid) {
                if (hiddenSpan == null) {
                    hiddenSpan = new ForegroundColorSpan(getResources().getColor(MyDealsResources.ColorIds.captionOverflow));
                }
                editable.setSpan(hiddenSpan, tag.text.length(), editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((View) editText.getParent()).setBackgroundResource(MyDealsResources.ColorIds.captionOverflow);
            } else {
                ((View) editText.getParent()).setBackgroundResource(MyDealsResources.ColorIds.captionBackground);
            }

            // The preview receives only the kept text, together with the fit result, even while
            // the overflow stays visible in the field.
            pcuView.setCaptionText(tag.text, rc);
        }
    }

    /**
     * Per-edit state shared by the watcher, the menu listener and saveCaption. A new tag starts
     * valid with empty text and overflow.
     */
    public static class CaptionTag {
        String text;
        String displayText;
        FontSpec font;
        String color;
        String alignment;
        boolean valid = true;

        public CaptionTag() {
            reset();
        }

        public void reset() {
            valid = true;
            displayText = "";
            text = "";
        }
    }

    /**
     * Each inserted chunk is passed to filterInput first. If that changes it, the insertion is
     * rejected by returning "". Otherwise right-to-left characters are stripped, and the stripped
     * text replaces the chunk if it differs. Returning null accepts the chunk unchanged.
     */
    private class BidiInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            String sourceText = source.subSequence(start, end).toString();
            String newText = filterInput(sourceText);
            if (! sourceText.equals(newText)) {
                return "";
            }

            newText = stripBidiChars(newText);
            if (! newText.equals(sourceText)) {
                return newText;
            }
            return null;
        }
    }
}
