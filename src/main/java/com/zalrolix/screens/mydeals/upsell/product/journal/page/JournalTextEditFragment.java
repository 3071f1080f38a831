/*
 * Edits the caption of one journal page over a page preview. loadItem copies the stored item into
 * a working copy, and setPageIndex picks the left (0) or right (1) page; the posted page renders
 * and bindCaption read both, so both must be set before those renders run. Each keystroke passes
 * CaptionInputFilter, then CaptionTextWatcher fits the text into the template's first text slot
 * and keeps the fitting and overflowing parts in a CaptionTag set as the EditText's tag. On Done,
 * overflow opens a dialog; otherwise saveIfDirty copies the fitting part into the stored item and
 * refreshes both previews.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.FontCache;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.MDBaseEditTextFragment;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionData;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.product.journal.CaptionSizer;
import com.zalrolix.screens.mydeals.upsell.product.journal.layout.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalStore;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalViewFactory;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.views.SpecialEditText;

import java.util.ArrayList;

import org.json.JSONException;

public class JournalTextEditFragment extends MDBaseEditTextFragment {
    private View rootView;

    private FrameLayout leftPage;
    private FrameLayout rightPage;
    private LinearLayout captionContainer;
    private SpecialEditText editText;
    private ScrollView scrollView;
    private View hintView;

    /**
     * Pixel offset the scroll view moves to when the keyboard opens: the first text slot's yslot
     * fraction times the left page height. It keeps its previous value if the template lookup
     * fails.
     */
    private int scrollOffset = 0;
    /**
     * Kept so the same listener can be removed before a new one is added and in releaseResources;
     * without that, listeners would pile up on the tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private static final String TAG = JournalTextEditFragment.class.getSimpleName();

    /**
     * One sizer is reused for every fit; computeCaptionFit overwrites all of its inputs on each
     * call.
     */
    private CaptionSizer layoutHelper = new CaptionSizer();

    private int pageIndex;
    private String itemKey;

    /**
     * Working copy that every edit in this fragment goes to; saveIfDirty is the only place that
     * copies it back into journalItem.
     */
    private JournalItem item;
    /**
     * The item held by JournalStore. The watcher compares typed text against its caption to decide
     * whether the caption was edited.
     */
    private JournalItem journalItem;

    /**
     * At most one watcher is attached at a time: it is removed before a new one is added, when the
     * fragment is hidden, and on release.
     */
    private CaptionTextWatcher textWatcher;

    /**
     * Only row 0 is used: [0][0] caches the black span for committed text and [0][1] caches the
     * overflow-color span for the pending tail.
     */
    private ForegroundColorSpan[][] spanGrid = new ForegroundColorSpan[4][2];
    /**
     * Set once the caption differs from the stored one or the user confirms; saveIfDirty writes
     * nothing while it is false.
     */
    private boolean dirty = false;

    private JournalView leftView;
    private JournalView rightView;
    /**
     * Editor frame size in pixels, recorded by renderPage. computeCaptionFit uses it as the
     * fallback fit base and as the numerator of its scale ratio.
     */
    private int baseWidth = 0;
    private int baseHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            // Each time the fragment is shown again, the state is rebuilt from the working item,
            // starting from a clean dirty flag.
            if (!hidden) {
                setDirty(false);
                // Same fixed 1*1 size and offer type as in renderPage, so the frame computed here
                // matches the one the page views were built with.
                PhotoLayout2 layout = PhotoLayout2.create(null,
                        PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1.0f, 1.0f,
                                105), UpsellManager.getInstance().getSelectedOffer().getType());

                // The left page's geometry is used for either page; both pages use the same layout
                // and size arguments.
                FrameLayout.LayoutParams lp = layoutEditorFrame(leftPage, layout);

                switch (pageIndex) {
                    case 0:
                        leftPage.setVisibility(View.VISIBLE);
                        rightPage.setVisibility(View.INVISIBLE);
                        // Relies on renderPage having already created this view; any exception in
                        // the block is only printed.
                        this.leftView.resize(lp.width, lp.height, itemKey);
                        break;
                    case 1:
                        rightPage.setVisibility(View.VISIBLE);
                        leftPage.setVisibility(View.INVISIBLE);
                        this.rightView.resize(lp.width, lp.height, itemKey);
                        break;
                }

                bindCaption();

                // Posting defers focus and the keyboard listener until a later main-thread
                // message, after the visibility changes and caption binding above are applied.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        focusEditor(editText);
                        addLayoutListener();
                    }
                });
            } else {
                // Detaching the watcher while hidden keeps text changes made while hidden from
                // touching the tag or the dirty flag.
                if (this.textWatcher != null) {
                    this.editText.removeTextChangedListener(this.textWatcher);
                    this.textWatcher = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_journal_text_edit, container, false);
        this.rootView.setBackgroundColor(Color.WHITE);

        this.leftPage = (FrameLayout) this.rootView.findViewById(MyDealsResources.ViewIds.left_page);
        this.rightPage = (FrameLayout) this.rootView.findViewById(MyDealsResources.ViewIds.right_page);
        this.captionContainer = (LinearLayout) this.rootView.findViewById(MyDealsResources.ViewIds.caption_container);
        this.editText = (SpecialEditText) this.rootView.findViewById(MyDealsResources.ViewIds.caption_edit_text);
        this.hintView = this.rootView.findViewById(MyDealsResources.ViewIds.hint_view);
        this.scrollView = (ScrollView) this.rootView.findViewById(MyDealsResources.ViewIds.scroll_view);

        // Posted so renderPage reads the page frame's laid-out width and height rather than zero.
        // Each page renders its preview, but only the page matching pageIndex binds the caption
        // and takes focus.
        this.leftPage.post(new Runnable() {
            @Override
            public void run() {
                leftView = renderPage(leftPage, 0);

                if (pageIndex == 0) {
                    bindCaption();
                    focusEditor(editText);
                    addLayoutListener();
                }
            }
        });
        this.rightPage.post(new Runnable() {
            @Override
            public void run() {
                rightView = renderPage(rightPage, 1);

                if (pageIndex == 1) {
                    bindCaption();
                    focusEditor(editText);
                    addLayoutListener();
                }
            }
        });

        // INVISIBLE rather than GONE keeps the hidden page laid out, so its posted renderPage
        // still reads a real size. For an index other than 0 or 1, both pages keep the visibility
        // from the layout.
        switch (pageIndex) {
            case 0:
                leftPage.setVisibility(View.VISIBLE);
                rightPage.setVisibility(View.INVISIBLE);
                break;
            case 1:
                rightPage.setVisibility(View.VISIBLE);
                leftPage.setVisibility(View.INVISIBLE);
                break;
        }

        final AppCompatButton btnDone = (AppCompatButton) this.rootView.findViewById(MyDealsResources.ViewIds.done_button);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // handleEmptyCaption returns true only when it opened the overflow dialog; in that
                // case nothing is saved and the screen stays open.
                if(!handleEmptyCaption()){
                    try {
                        // Marking the caption as edited and dirty forces a save even if the text
                        // equals the stored one, so confirming a default caption still commits it.
                        item.getFirstCaption().setLocalEdited(true);
                        setDirty(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    saveIfDirty();
                    getActivity().onBackPressed();
                }
            }
        });

        return this.rootView;
    }

    private void focusEditor(EditText editText){
        editText.setFocusable(true);
        editText.requestFocus();
        LegacyUtils.setViewVisibleFlag(getActivity(), editText);
    }

    private void addLayoutListener() {
        // Removing the previous listener first keeps exactly one listener, because this method
        // runs on every show and on creation.
        if (this.layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        }
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // Keyboard height is taken as root view height minus the visible window frame. For
                // example, root 1920 px with a visible frame from 0 to 1100 gives 820 px; anything
                // over 100 dp counts as the keyboard being open.
                int keypadHeight = screenHeight - (r.bottom - r.top);
                boolean isKeyboardPop = keypadHeight > LegacyUtils.dpToPixels(getActivity(), 100.0f);

                if (isKeyboardPop) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ArrayList<CaptionData> captionInfos = ((LayoutTemplate)
                                        TemplateCache.getInstance().getTemplateObject(itemKey)).getTextSlots();
                                if (captionInfos != null && captionInfos.size() > 0) {
                                    CaptionData info = captionInfos.get(0);
                                    // Scrolls the caption slot into view: with yslot 0.6 and a
                                    // 1000 px left page, the offset is 600 px.
                                    scrollOffset = (int) (info.yslot * leftPage.getHeight());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            scrollView.smoothScrollTo(0, scrollOffset);
                        }
                    });
                    // The hint is shown only while the keyboard is closed.
                    hintView.setVisibility(View.GONE);
                } else {
                    hintView.setVisibility(View.VISIBLE);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private JournalView renderPage(final ViewGroup root, int i) {
        final ViewGroup containerFrame = (ViewGroup) root.findViewById(MyDealsResources.ViewIds.container_frame);

        PhotoLayout2 layout = PhotoLayout2.create(null,
                        PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1.0f, 1.0f,
                                105), UpsellManager.getInstance().getSelectedOffer().getType());

        final FrameLayout imageFrame = (FrameLayout) root.findViewById(MyDealsResources.ViewIds.image_frame);
        // The progress bar is taken by position as the container frame's second child, not by id.
        final ProgressBar progressView = (ProgressBar) containerFrame.getChildAt(1);
        final ImageView imageView = (ImageView) root.findViewById(MyDealsResources.ViewIds.image_view);
        final RelativeLayout editorContainer = (RelativeLayout) root.findViewById(MyDealsResources.ViewIds.editor_container);

        // The page image stays hidden behind the progress bar until the loader hands back a
        // bitmap; a null bitmap leaves the spinner showing.
        imageFrame.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
        imageView.getLayoutParams().width = root.getWidth();
        imageView.getLayoutParams().height = root.getHeight();
        imageView.setImageBitmap(null);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The page background is a drawable URI loaded at the layout's size and scaled to fit the
        // page frame.
        BannerImageLoader.getInstance().displayScaledImage(imageUri(i),
                new ImageSize(layout.width, layout.height),
                new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            imageFrame.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                            imageView.setImageBitmap(loadedImage);
                        }
                    }
                });

        FrameLayout.LayoutParams lp = layoutEditorFrame(root, layout);

        LayoutTemplate ot = (LayoutTemplate) TemplateCache.getInstance().getTemplateObject(itemKey);
        // Without a cached template no preview is made and null is returned; later calls on
        // leftView or rightView then rely on surrounding catches.
        if (ot != null) {
            JournalView journalView = JournalViewFactory.getInstance().createView(getActivity(),
                    ot, lp.width, lp.height, new JournalView.ViewState(true, true, false, true, 0), null);
            // The preview is display-only: editing, touch and enabled state are all off, so input
            // goes only to the EditText.
            journalView.setEditable(false);
            journalView.setTouchEnabled(false);
            journalView.setEnabled(false);
            editorContainer.removeAllViews();
            editorContainer.addView(journalView);

            // Records the editor frame size for computeCaptionFit; the page rendered last
            // determines the stored values.
            this.baseWidth = lp.width;
            this.baseHeight = lp.height;

            return journalView;
        } else {
            return null;
        }
    }

    private FrameLayout.LayoutParams layoutEditorFrame(ViewGroup root, PhotoLayout2 layout) {
        final RelativeLayout editorContainer = (RelativeLayout) root.findViewById(MyDealsResources.ViewIds.editor_container);

        MyDealsProductFactory.ProductSku sku = UpsellManager.getInstance().getSelectedOffer().getSkus().get(0);

        LayoutTemplate ot = (LayoutTemplate) TemplateCache.getInstance().getTemplateObject(itemKey);

        RectF imageBounds = new RectF(layout.bounds);

        // Scale factor mapping layout units to pixels of this page frame. The offsets below center
        // the scaled layout inside the frame.
        float iRatio = LegacyUtils.interpolateValue(root.getWidth(), root.getHeight(), layout.width, layout.height);

        float xOffset = (root.getWidth() - layout.width * iRatio) / 2;
        float yOffset = (root.getHeight() - layout.height * iRatio) / 2;

        // The editor frame is the layout's bounds rect scaled and shifted into the frame. For
        // example, a 1000x800 frame, a 500x500 layout and a ratio of 1.6 give xOffset 100 and
        // yOffset 0; bounds starting at left 50 with width 400 give leftMargin 180 and width 640.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) ((imageBounds.width() + 0) * iRatio),
                (int) ((imageBounds.height() + 0) * iRatio));

        lp.leftMargin = (int) (0 + (imageBounds.left - 0) * iRatio + xOffset);
        lp.topMargin = (int) (0 + (imageBounds.top - 0) * iRatio + yOffset);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        editorContainer.setLayoutParams(lp);
        return lp;
    }

    private String imageUri(int index) {
        int resId = index == 0 ? MyDealsResources.DrawableIds.journal_left_page : MyDealsResources.DrawableIds.journal_right_page;
        return "drawable://" + String.valueOf(resId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadItem(String key) {
        // getOrCreateItem means a new key yields a fresh stored item, and the working copy lets
        // edits be abandoned simply by not saving.
        itemKey = key;

        this.journalItem = JournalStore.getInstance().getOrCreateItem(key);
        this.item = this.journalItem.copy();
    }

    public void setPageIndex(int i) {
        // 0 selects the left page and 1 the right; onCreateView and onHiddenChanged only show and
        // bind a page for these two values.
        this.pageIndex = i;
    }

    @Override
    protected void releaseResources() {
        this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (this.textWatcher != null && this.editText != null) {
            this.editText.removeTextChangedListener(this.textWatcher);
            this.textWatcher = null;
        }
    }

    private void bindCaption() {
        // Clearing first, while any old watcher is still attached, resets the editor before the
        // new caption's watcher and filter are installed.
        editText.setText("");
        // The script face named here gets a 12 sp editor text size; every other face gets 24 sp.
        editText.setTextSize(("Malisia-Script".equalsIgnoreCase(this.item.getTemplate().getFirstTextSlot().face)) ? 12.0f : 24.0f);
        editText.setSingleLine(true);
        editText.setHorizontallyScrolling(true);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

        JournalCaption caption = this.item.getFirstCaption();
        // Without a caption the editor stays empty with no watcher or tag, so the Done paths would
        // find no tag to read.
        if (caption == null) {
            Logger.d(TAG, "journalCaption == null");
            return;
        }

        int gravity = Gravity.CENTER;

        JournalCaption.Alignment alignment = caption.getAlign();
        // A null alignment is treated as center. This gravity goes on the caption container;
        // applyGravity sets the matching gravity on the EditText itself.
        switch (alignment != null ? alignment : JournalCaption.Alignment.CENTER) {
            case LEFT:
                gravity = Gravity.LEFT;
                break;
            case CENTER:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                gravity = Gravity.RIGHT;
                break;
        }

        gravity |= Gravity.CENTER_VERTICAL;

        captionContainer.setGravity(gravity);

        if (this.textWatcher != null) {
            editText.removeTextChangedListener(this.textWatcher);
            this.textWatcher = null;
        }

        // The watcher is attached before the caption text is set, so setText runs it once and
        // fills the tag that handleEmptyCaption and saveIfDirty read.
        this.textWatcher = new CaptionTextWatcher(editText, caption, this.item.getTemplate().getFirstTextSlot());

        editText.addTextChangedListener(this.textWatcher);

        // setFilters replaces any earlier filters. Because it is set before setText, the stored
        // caption also passes through CaptionInputFilter.
        editText.setFilters(new InputFilter[]{new CaptionInputFilter()});

        editText.setTypeface(FontCache.getInstance().getTypeface(item.getTemplate().getFirstTextSlot().face_url));
        editText.setTextColor(Color.BLACK);
        editText.setText(caption.getText());
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME done action and a hardware Enter key-down the same way as
                // the Done button. Returning false leaves the event to the default handling as
                // well.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if(!handleEmptyCaption()){
                        try {
                            item.getFirstCaption().setLocalEdited(true);
                            setDirty(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        saveIfDirty();
                        getActivity().onBackPressed();
                    }
                }
                return false;
            }
        });

        selectCaptionText(caption);
    }

    private void applyGravity(EditText editText, JournalCaption caption) {
        int gravity = Gravity.CENTER;

        JournalCaption.Alignment alignment = caption.getAlign();
        switch (alignment != null ? alignment : JournalCaption.Alignment.CENTER) {
            case LEFT:
                gravity = Gravity.LEFT;
                break;
            case CENTER:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                gravity = Gravity.RIGHT;
                break;
        }

        gravity |= Gravity.CENTER_VERTICAL;

        editText.setGravity(gravity);
    }

    private void selectCaptionText(JournalCaption caption) {
        String defaultCaption = this.item.getTemplate().getFirstTextSlot().default_caption;

        // An untouched caption still showing the template default is fully selected so typing
        // replaces it; otherwise the cursor goes to the end of the text.
        if (!caption.isLocalEdited() && ((caption.getText() != null && caption.getText().equals(defaultCaption)) ||
                (editText.getText() != null && defaultCaption.equals(editText.getText() + "")))) {
            editText.selectAll();
        } else {
            editText.setSelection(editText.getText().length());
        }
    }

    private boolean hasUnsafeChars(String displayText) {
        // Empty or null text never counts as changed.
        if (TextUtils.isEmpty(displayText)) {
            return false;
        }

        // The text counts as flagged when the flagged LegacyUtils filter returns a different
        // non-null string.
        String filteredStr = LegacyUtils.getStringWithFlag(displayText, false);
        return (filteredStr != null && !filteredStr.equals(displayText));
    }

    private String stripBidiChars(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        // Drops characters whose directionality is right-to-left, Arabic, RTL embedding or RTL
        // override. For example, "ab" followed by a Hebrew letter and "c" becomes "abc"; null or
        // empty input gives "".
        StringBuffer filtered = new StringBuffer();

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            if (Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                    Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ||
                    Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING ||
                    Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                continue;
            }

            filtered.append(c);
        }

        if (filtered.length() <= 0) {
            return "";
        }

        return filtered.toString();
    }

    private String filterText(String decoded) {
        // The input is formatted first and, when non-empty, encoded. The caller compares the
        // result with the raw input.
        String result = LegacyUtils.getStringFormatted(decoded);

        if (!TextUtils.isEmpty(result)) {
            result = LegacyUtils.getStringEncoded(result);
        }

        // if the filtered text contains characters the flagged filter would change,
        // switch the caption font to Arial
        if (!TextUtils.isEmpty(result) && hasUnsafeChars(result)
                && getCaptionFont() != MugCaption.FontFace.Arial) {
            MugCaption.FontFace face = MugCaption.FontFace.Arial;
            // Side effects happen while filtering: the working caption's font is set to Arial both
            // through setCaptionFont and directly, and the caption is marked dirty.
            editText.setTypeface(FontCache.getInstance().getTypeface(item.getTemplate().getFirstTextSlot().face_url));
            setCaptionFont(face);

            JournalCaption caption = this.item.getFirstCaption();

            try {
                caption.setFont(face);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            setDirty(true);
        }

        return result;
    }


    /**
     * Filters every insertion, including setText. An insertion that filterText would change is
     * rejected whole, e.g. pasting a string in which any character would be reformatted inserts
     * nothing. Otherwise only right-to-left characters are stripped, and null keeps the source
     * unchanged, as the InputFilter contract defines.
     */
    private class CaptionInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            String sourceChars = source.subSequence(start, end).toString();
            String newChars = filterText(sourceChars);

            if (!sourceChars.equals(newChars)) {
                // if the filtered string differs, reject the original characters
                return "";
            } else {
                String newNonBidiChars = stripBidiChars(newChars);
                if (!newChars.equals(newNonBidiChars)) {
                    return newNonBidiChars;
                } else {
                    return null;
                }
            }
        }
    }

    public MugCaption.FontFace getCaptionFont() {
        JournalCaption caption = this.item.getFirstCaption();
        MugCaption.FontFace font = caption.getFont();
        return MugCaption.FontFace.Slabo;
    }

    /**
     * Applies to the working caption only; a failure is printed and the font stays as it was.
     */
    public void setCaptionFont(MugCaption.FontFace font) {
        try {
            this.item.getFirstCaption().setFont(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDirty(boolean b) {
        this.dirty = b;
    }

    private CaptionSizer.FitResult computeCaptionFit(CaptionData slot, JournalCaption caption, String displayText) {
        CaptionSizer.FitResult result;
        // Any null input logs and returns null, which leaves the watcher's tag in its reset state.
        if (slot != null && caption != null && displayText != null) {
            if (this.layoutHelper == null) {
                this.layoutHelper = new CaptionSizer();
            }

            // A stored base of 0 means none is saved, and the fragment's own editor size is used
            // instead.
            int baseWidth = SecurePreferencesManager.getInstance().getInt("journal_base_width", 0);
            int baseHeight = SecurePreferencesManager.getInstance().getInt("journal_base_height", 0);

            float sRatio = 1.0f;

            if (baseWidth == 0) {
                baseWidth = this.baseWidth;
            } else {
                // When a stored base width exists, the fit runs at that base and the font is
                // scaled to the current editor. For example, stored 1000 px and current 800 px
                // give sRatio 0.8; a slot with wslot 0.5 fits in 500 px, and a fitted size of 40
                // becomes 32.
                sRatio = this.baseWidth / (float) baseWidth;
            }
            if (baseHeight == 0) {
                baseHeight = this.baseHeight;
            }

            this.layoutHelper.slotKey = slot.pslotName;
            this.layoutHelper.text = displayText;
            // Slot width and height are fractions of the base size, giving the box the text must
            // fit in.
            this.layoutHelper.bounds = new RectF(0.0f, 0.0f, baseWidth * slot.wslot, baseHeight * slot.hslot);
            this.layoutHelper.style = slot;
            this.layoutHelper.caption = caption;
            this.layoutHelper.visible = false;

            // result.text is the part of the input that fits; the watcher treats it as a prefix of
            // the typed text.
            result = this.layoutHelper.fitText();

            if (Float.compare(sRatio, 1.0f) != 0) {
                result.fontSize *= sRatio;
            }
        } else {
            Logger.d(TAG, "refreshCaptionFontSize--->slot==null || caption==null || editText==null!");
            result = null;
        }

        return result;
    }

    private void saveIfDirty() {
        if (this.dirty) {
            try {
                // Only the fitting part kept in the editor's tag is saved, trimmed, so overflow
                // text never reaches the stored item. Both preview views must exist here.
                JournalTextEditFragment.CaptionTag tag = (JournalTextEditFragment.CaptionTag) editText.getTag();
                item.getFirstCaption().setText(tag.committedText.trim());
                // The working copy is copied into the stored item before both previews refresh
                // from it.
                this.journalItem.copyFrom(this.item);
                this.leftView.refreshCaption();
                this.rightView.refreshCaption();
                setDirty(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean handleEmptyCaption(){
        boolean isShowDiscardDialog = false;
        CaptionTag tag = (CaptionTag) editText.getTag();
        // True only when the overflow is non-empty but consists solely of spaces or non-breaking
        // spaces; each non-breaking space is turned into a space before trimming.
        boolean isPendingEmpty = !TextUtils.isEmpty(tag.pendingText) && TextUtils.isEmpty(tag.pendingText.replace("\u00A0"," ").trim());

        // When everything fits, the result is false and the caller saves. Real overflow opens the
        // dialog and returns true. Whitespace-only overflow is dropped: e.g. committed "Hello"
        // with pending "  " resets the editor to "Hello", and the caller then saves it.
        if(!tag.complete){
            if(!isPendingEmpty){
                isShowDiscardDialog = true;
                showDiscardDialog();
            }else{
                editText.setText(tag.committedText);
            }
        }
        return isShowDiscardDialog;
    }

    private void showDiscardDialog(){
        // The only button just dismisses, leaving the text and its overflow in the editor for the
        // user to shorten.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(MyDealsResources.MyDealsStrings.discard_dialog_title)
                .setMessage(MyDealsResources.MyDealsStrings.discard_dialog_message)
                .setPositiveButton(MyDealsResources.MyDealsStrings.discard_dialog_ok, (dialog1, which) -> dialog1.dismiss())
                .create();
        // Tinting is done in the show listener because AlertDialog creates its buttons only when
        // the dialog is shown.
        dialog.setOnShowListener(shownDialog -> tintPositiveButton(dialog, shownDialog));
        dialog.show();
    }

    private void tintPositiveButton(AlertDialog dialog, DialogInterface shownDialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_color));
    }

    /**
     * Rebuilds the caption's CaptionTag and overflow coloring after each change. The same tag
     * instance is reused and set as the editor's tag on every pass.
     */
    class CaptionTextWatcher implements TextWatcher {
        EditText editor;
        JournalCaption caption;
        CaptionData slot;
        String lastValue;
        CaptionTag tag = new CaptionTag();

        public CaptionTextWatcher(EditText editText, JournalCaption captionPage, CaptionData slot) {
            editor = editText;
            caption = captionPage;
            this.slot = slot;
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text aligns to the start; otherwise the caption's own alignment applies.
            if (editable == null || editable.toString().length() <= 0) {
                editor.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            } else {
                applyGravity(editor, caption);
            }

            String defaultCaption = slot.default_caption;
            // Typing next to an untouched default caption removes the default text, e.g. "Your
            // text" plus a typed "A" becomes "A". setText re-enters this method with the new text,
            // so this pass returns.
            if (!this.caption.isLocalEdited() && editable.toString().contains(defaultCaption) && !editable.toString().equals(defaultCaption)) {
                editor.setText(editable.toString().replace(defaultCaption, ""));
                editor.setSelection(editable.toString().replace(defaultCaption, "").length());
                return;
            }

            lastValue = caption.getText();
            String val = editable.toString();

            // Any difference from the stored caption's text marks the working caption as edited
            // and the fragment as dirty.
            if (!editable.toString().equals(journalItem.getFirstCaption().getText())) {
                try {
                    this.caption.setLocalEdited(true);
                    setDirty(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(editable.toString())) {
                // Starting from a reset tag means that if nothing fits, or the fit returns null,
                // the tag ends up incomplete with empty committed and pending text, and Done then
                // opens the overflow dialog.
                tag.reset();

                String decoded = null;
                CaptionSizer.FitResult result = computeCaptionFit(slot, this.caption, val);
                if (result != null) {
                    decoded = result.text;
                }

                if (!TextUtils.isEmpty(decoded)) {
                    if (val.equals(decoded)) {
                        tag.complete = true;
                        tag.committedText = val;
                    } else {
                        // Splits the typed text at the fitted length. For example, "Hello World"
                        // fitting as "Hello Wo" gives committed "Hello Wo" and pending "rld"; if
                        // the pair "or" passes the check below, the result is "Hello Wor" and
                        // "ld".
                        String suffix = val.substring(decoded.length(), val.length());
                        tag.complete = suffix.length() <= 0;

                        char next = suffix.charAt(0);

                        char prev = decoded.charAt(decoded.length() - 1);
                        String test = String.valueOf(new char[]{prev, next});
                        // When the last fitting char and the first overflow char pass
                        // LegacyUtils.isValidString as a pair, that overflow char is appended to
                        // the committed text.
                        if (LegacyUtils.isValidString(test)) {
                            decoded += next;
                            suffix = suffix.substring(1);
                            tag.complete = suffix.length() <= 0;
                        }

                        tag.committedText = decoded;
                        tag.pendingText = suffix;
                    }
                }

                editor.setTag(tag);
            } else {
                // Empty text fits trivially: complete, with nothing committed or pending.
                tag.complete = true;
                tag.committedText = "";
                tag.pendingText = "";
                editor.setTag(tag);
            }


            // Before new spans are applied, every ForegroundColorSpan in the text is removed once
            // either cached span exists, so no coloring from an earlier pass remains.
            if (spanGrid[0][0] != null) {
                ForegroundColorSpan[] spans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    editable.removeSpan(span);
                }
            }

            if (spanGrid[0][1] != null) {
                ForegroundColorSpan[] spans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    editable.removeSpan(span);
                }
            }

            // The black span is created on first use and reused afterwards.
            if (spanGrid[0][0] == null) {
                spanGrid[0][0] = new ForegroundColorSpan(Color.BLACK);
            } else {
                int tempColor = spanGrid[0][0].getForegroundColor();

                if (tempColor != Color.BLACK) {
                    ForegroundColorSpan[] spans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
                    for (ForegroundColorSpan span : spans) {
                        editable.removeSpan(span);
                    }
                    spanGrid[0][0] = new ForegroundColorSpan(Color.BLACK);

                }
            }

            // The committed range is colored black. With committed "Hello Wo" in "Hello World",
            // black covers 0 to 8 and the overflow color covers 8 to 11.
            editable.setSpan(spanGrid[0][0], 0, tag.committedText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (!tag.complete) {
                // The overflow-color span is created from the color resource on first use and then
                // reused.
                if (spanGrid[0][1] == null) {
                    spanGrid[0][1] = new ForegroundColorSpan(getResources().getColor(MyDealsResources.ColorIds.caption_overflow_color));
                }

                editable.setSpan(spanGrid[0][1], tag.committedText.length(),
                        editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Result of the last fit, kept as the EditText's tag. complete means the whole text fits;
     * committedText is the fitting prefix that saveIfDirty stores; pendingText is the overflow,
     * which the watcher colors and handleEmptyCaption checks.
     */
    public static class CaptionTag {
        boolean complete = false;
        String pendingText;
        String committedText;

        public CaptionTag() {
            this.reset();
        }

        /**
         * The reset state is incomplete with both texts empty, which the watcher keeps when no fit
         * result is available.
         */
        public void reset() {
            this.complete = false;
            this.pendingText = "";
            this.committedText = "";
        }
    }
}
