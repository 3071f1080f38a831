/*
 * Lets the user edit the single caption of a pillow design in a one-line text field while a
 * preview of the front or back side, which cannot be touched, is shown above it. setItemId and
 * setSide must be called before the views are built or shown: setItemId loads the cached item and
 * edits a copy of it, and side picks which preview container is visible and which posted setup
 * runs. Every change to the text passes through CaptionInputFilter and then CaptionTextWatcher.
 * The watcher fits the text into the template's first text slot and stores a TextTag on the
 * EditText that records the part that fits and the part that overflows. The Done button and the
 * keyboard's Done action call validateCaption and then saveCaption, which both read that tag, and
 * confirmExit asks for confirmation before leaving whenever captionChanged is set.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.page;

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
import com.zalrolix.mydeaslib.MyDealsResources.ColorIds;
import com.zalrolix.mydeaslib.MyDealsResources.DrawableIds;
import com.zalrolix.mydeaslib.MyDealsResources.LayoutIds;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsIds;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.MDBaseEditTextFragment;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemStore;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.PillowTextFitter;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.PillowTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.TextSlot;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemCache;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowView;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowViewFactory;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.views.SpecialEditText;

import java.util.ArrayList;

import org.json.JSONException;

public class PillowTextEditFragment extends MDBaseEditTextFragment{

    private static final String TAG = "PillowTextEditFragment";
    private View rootView;
    private ScrollView scrollView;

    /**
     * Hold the front and back previews; only the container that matches side is made visible, the
     * other is INVISIBLE so it keeps its layout size.
     */
    private FrameLayout frontContainer;
    private FrameLayout backContainer;


    /**
     * Assigned inside runnables posted from onCreateView, so they are null until those runnables
     * run, and also when no template is stored for itemId.
     */
    private PillowView frontView;
    private PillowView backView;
    private LinearLayout captionContainer;
    private SpecialEditText editText;
    /**
     * Hidden while the keyboard is judged open by the layout listener and shown again when it
     * closes.
     */
    private View bottomBar;

    /**
     * Key of this pillow opened for editing
     */
    private String itemId;
    /**
     * Actual pillow item being edited is a copy. It's original resides in the pillow cache
     */
    private PillowItem cachedItem;
    /**
     * pillow item being edited
     */
    private PillowItem editingItem;
    /**
     * 0 selects the front preview and 1 the back; any other value leaves both containers as the
     * layout inflated them and runs no posted setup.
     */
    private int side;

    /**
     * if the caption input view scrolled, this stores the offset of the scroll
     */
    private int scrollOffset = 0;


    /**
     * Kept so the previous listener can be removed before a new one is added, and again in
     * releaseResources.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * One fitter is shared by every call to fitText, which overwrites all of its inputs each time.
     */
    private PillowTextFitter textFitter = new PillowTextFitter();

    /**
     * Only row 0 is used: [0][0] is the black span over the fitting part and [0][1] the
     * overflow-colour span over the rest; the same span objects are reapplied on each change.
     */
    private ForegroundColorSpan[][] colorSpans = new ForegroundColorSpan[4][2];

    /**
     * Pixel size of the last preview built by createPreviewView; fitText uses it as the fallback
     * slot base and to scale the font size.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * At most one watcher is attached at a time; it is removed when the fragment is hidden or
     * released, and setupEditText attaches a new one.
     */
    private CaptionTextWatcher captionWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When the fragment is shown again, it resizes the visible preview, refills the edit field and
     * refocuses it. When it is hidden, it detaches the caption watcher.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            if (!hidden) {
                // Showing the page starts with no pending change, so confirmExit goes straight
                // back to the design page until the text is edited.
                setCaptionChanged(false);
                // Built from a 1*1 print size and the selected offer's type, the same arguments
                // createPreviewView uses, so the recomputed frame matches the first one.
                PhotoLayout2 photoLayout = PhotoLayout2.create(null,
                        PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1f, 1f, 105),
                        UpsellManager.getInstance().getSelectedOffer().getType()
                );
                // Measured against the front container for both sides; buildLayoutParams also
                // applies the result to that container's frame.
                FrameLayout.LayoutParams params = buildLayoutParams(frontContainer, photoLayout);
                switch (side) {
                    case 0:
                        frontContainer.setVisibility(View.VISIBLE);
                        backContainer.setVisibility(View.INVISIBLE);
                        frontView.setSize(params.width, params.height, itemId);
                        break;
                    case 1:
                        backContainer.setVisibility(View.VISIBLE);
                        frontContainer.setVisibility(View.INVISIBLE);
                        backView.setSize(params.width, params.height, itemId);
                        break;
                }
                // Refills the field from the editing copy and attaches a new watcher, replacing
                // the one removed on the last hide.
                setupEditText();
                // Focus and the keyboard listener are posted so that they run after the current
                // visibility change has finished, not inside it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        focusEditText(editText);
                        registerLayoutListener();
                    }
                });
            } else {
                // Detaching means no fitting or span work runs on the field while the page is
                // hidden.
                if (captionWatcher != null) {
                    editText.removeTextChangedListener(captionWatcher);
                    captionWatcher = null;
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, so the page can be left partly set up.
            e.printStackTrace();
        }
    }


    /**
     * Inflates the layout, looks up the views and shows the container for the current side. Each
     * preview is built in a runnable posted to its container, because createPreviewView reads the
     * container's measured width and height.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_pillow_text_edit, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        frontContainer = (FrameLayout) rootView.findViewById(MyDealsIds.front_container);
        backContainer = (FrameLayout) rootView.findViewById(MyDealsIds.back_container);
        captionContainer = (LinearLayout) rootView.findViewById(MyDealsIds.caption_container);
        editText = (SpecialEditText) rootView.findViewById(MyDealsIds.caption_edit_text);
        bottomBar = rootView.findViewById(MyDealsIds.bottom_bar);
        scrollView = (ScrollView) rootView.findViewById(MyDealsIds.scroll_view);
        frontContainer.post(new Runnable() {
            @Override
            public void run() {
                frontView = createPreviewView(frontContainer, 0);
                // Only the runnable for the current side sets up and focuses the field, so that
                // setup runs once.
                if (side == 0) {
                    setupEditText();
                    focusEditText(editText);
                    registerLayoutListener();
                }
            }
        });
        backContainer.post(new Runnable() {
            @Override
            public void run() {
                backView = createPreviewView(backContainer, 1);
                if (side  == 1) {
                    setupEditText();
                    focusEditText(editText);
                    registerLayoutListener();
                }
            }
        });
        switch(side) {
            case 0:
                frontContainer.setVisibility(View.VISIBLE);
                backContainer.setVisibility(View.INVISIBLE);
                break;
            case 1:
                backContainer.setVisibility(View.VISIBLE);
                frontContainer.setVisibility(View.INVISIBLE);
                break;
        }


        AppCompatButton btn = rootView.findViewById(MyDealsIds.done_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateCaption returns true when real overflow was found and the overflow
                // dialog is showing, so saving and leaving happen only when it returns false.
                if (!validateCaption()) {
                    try {
                        // Marks the caption as edited and the page as changed, so saveCaption
                        // writes the text even if it was never typed over.
                        editingItem.getFirstCaption().setLocalEdited(true);
                        setCaptionChanged(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    saveCaption();
                    // The page is left only after the caption has been written to the cached item.
                    getActivity().onBackPressed();
                }
            }
        });

        return rootView;
    }

    /**
     * Makes the field focusable, requests focus, and then hands the view and activity to
     * LegacyUtils.setViewVisibleFlag.
     */
    private void focusEditText(EditText che){
        che.setFocusable(true);
        che.requestFocus();
        LegacyUtils.setViewVisibleFlag(getActivity(), che);
    }

    /**
     * After each global layout, it compares the root view's height with the visible display frame;
     * a gap larger than 100 dp is taken as the keyboard being open. For example, a root height of
     * 2000 px and a visible frame from 0 to 1200 gives 800 px, which is over 300 px at density 3,
     * so the scroll view moves the caption into view and the bottom bar is hidden.
     */
    private void registerLayoutListener() {
        // Removing the old listener first keeps at most one listener on the tree when this is
        // called again on show.
        if (layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                int keypadHeight = screenHeight - (r.bottom - r.top);
                if (keypadHeight > LegacyUtils.dpToPixels(getActivity(), 100.0F)) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The offset is the first slot's yslot fraction of the front
                                // container height; for example, 0.4 × 900 px gives 360. If the
                                // template or its slots are missing, the previous offset, which
                                // starts at 0, is kept.
                                ArrayList<TextSlot> slots = PreferenceManager.getInstance().getPillowTemplate(itemId).getTextSlots();
                                if (slots != null && slots.size() > 0) {
                                    TextSlot slot = slots.get(0);
                                    int frameHeight = frontContainer.getHeight();
                                    scrollOffset = (int) (slot.yslot * frameHeight);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            scrollView.smoothScrollTo(0, scrollOffset);
                        }
                    });
                    bottomBar.setVisibility(View.GONE);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Shows a progress bar, loads the placeholder image into the overlay and sizes the pillow
     * frame with buildLayoutParams. It then places a preview PillowView built from the stored
     * template, which cannot be edited or touched, and records its size for fitText. It returns
     * null, leaving the frame as it was, when no template is stored for itemId.
     */
    @SuppressWarnings("deprecation")
    private PillowView createPreviewView(final ViewGroup container, final int side) {
        ViewGroup previewContainer = (ViewGroup) container.findViewById(MyDealsIds.preview_container);
        final PhotoLayout2 photoLayout = PhotoLayout2.create(null,
                PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1f, 1f, 105),
                UpsellManager.getInstance().getSelectedOffer().getType()
        );
        FrameLayout placeholderFrame = (FrameLayout) container.findViewById(MyDealsIds.placeholder_frame);
        // The progress bar is expected to be the second child of the preview container.
        ProgressBar progressBar = (ProgressBar) previewContainer.getChildAt(1);
        final ImageView overlay = (ImageView) container.findViewById(MyDealsIds.overlay_image);
        final RelativeLayout frame = (RelativeLayout) container.findViewById(MyDealsIds.pillow_frame);

        placeholderFrame.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The overlay covers the whole container before the image arrives, and FIT_CENTER keeps
        // the image's aspect ratio inside it.
        overlay.getLayoutParams().width = container.getWidth();
        overlay.getLayoutParams().height = container.getHeight();
        overlay.setImageBitmap(null);
        overlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
        BannerImageLoader.getInstance().displayScaledImage(getPlaceholderUri(),
                new ImageSize(photoLayout.width, photoLayout.height),
                new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        // A null bitmap leaves the progress bar spinning and the placeholder frame
                        // hidden.
                        if (loadedImage != null) {
                            placeholderFrame.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            overlay.setImageBitmap(loadedImage);
                        }
                    }
                });

        FrameLayout.LayoutParams params = buildLayoutParams(container, photoLayout);
        PillowTemplate template = PreferenceManager.getInstance().getPillowTemplate(itemId);
        if (template != null) {
            // The preview is created at the frame's pixel size so it lines up with the overlay.
            PillowView view = PillowViewFactory.getInstance().createView(getActivity(), template, params.width, params.height,
                    new PillowView.ViewOptions(true, true, false, true), null);
            view.setEditable(false);
            view.setTouchEnabled(false);
            view.setEnabled(false);
            // Clearing the frame first means a rebuild replaces the earlier preview instead of
            // stacking a second one.
            frame.removeAllViews();
            frame.addView(view);
            // These sizes become the fallback base in fitText and the numerator of its font-size
            // adjustment.
            viewWidth = params.width;
            viewHeight = params.height;
            return view;
        } else {
            return null;
        }
    }

    /**
     * Scales the layout into the container by viewRatio from LegacyUtils.interpolateValue and
     * centres it with half the leftover space on each axis. It grows the layout bounds by
     * 0.08571429 of their size for full-frame templates, split evenly on both sides. For example,
     * with bounds of 1000 wide at left 0, a layout width of 1000, a ratio of 0.5 and a container
     * width of 600, addedX is 50, the padding is about 85.7, the width is 542 and leftMargin is
     * 28. It also applies the params to the container's frame.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private FrameLayout.LayoutParams buildLayoutParams(ViewGroup container, PhotoLayout2 photoLayout) {
        final RelativeLayout frame = (RelativeLayout) container.findViewById(MyDealsIds.pillow_frame);
        ProductSku sku = UpsellManager.getInstance().getSelectedOffer().getSkus().get(0);

        // full-frame templates get extra padding around the bounds
        float widthPadding = 0;
        float heightPadding = 0;
        PillowTemplate template = PreferenceManager.getInstance().getPillowTemplate(itemId);
        if (template != null) {
            if (template.isFullFrame()) {
                widthPadding = photoLayout.bounds.width() * 0.08571429F;
            }
            if (template.isFullFrame()) {
                heightPadding = photoLayout.bounds.height() * 0.08571429F;
            }
        }

        RectF realBound = new RectF(photoLayout.bounds);
        float viewRatio = LegacyUtils.interpolateValue(container.getWidth(), container.getHeight(), photoLayout.width, photoLayout.height);
        float addedX = (container.getWidth() - photoLayout.width * viewRatio) / 2f;
        float addedY = (container.getHeight() - photoLayout.height * viewRatio) / 2f;

        // The casts truncate, so sizes and margins can be up to one pixel short.
        FrameLayout.LayoutParams result = new FrameLayout.LayoutParams((int) ((realBound.width() + widthPadding) * viewRatio),
                (int) ((realBound.height() + heightPadding) * viewRatio));
        result.leftMargin = (int) ((realBound.left - widthPadding / 2f) * viewRatio + addedX);
        result.topMargin = (int) ((realBound.top - heightPadding / 2f) * viewRatio + addedY);
        result.gravity = Gravity.LEFT | Gravity.TOP;
        frame.setLayoutParams(result);
        return result;
    }

    private String getPlaceholderUri() {
        return "drawable://" + DrawableIds.photo_placeholder;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must run before the views are created or shown, because the previews, buildLayoutParams and
     * setupEditText all read itemId or editingItem. When the Dreamy menu is enabled, the item from
     * DreamyItemStore replaces the one from PillowItemCache. All edits go to the copy and reach
     * cachedItem only through saveCaption.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
        cachedItem = PillowItemCache.getInstance().getOrCreateItem(itemId);
        if (McMenuManager.isDreamyEnabled()) {
            cachedItem = DreamyItemStore.getInstance().getOrCreateItem(itemId);
        }
        editingItem = cachedItem.copy();
    }


    /**
     * Read when the views are created and each time the fragment is shown, so it must be set
     * before those calls.
     */
    public void setSide(int side) {
        this.side = side;
    }

    /**
     * Detaches the keyboard listener and the caption watcher; the null check on editText covers a
     * release before onCreateView ran.
     */
    @Override
    protected void releaseResources() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (captionWatcher != null && editText != null) {
            editText.removeTextChangedListener(captionWatcher);
            captionWatcher = null;
        }
    }

    /**
     * Does its work only in afterTextChanged. On each change it strips unedited guide text, marks
     * the caption changed, fits the text into the slot, stores the resulting TextTag on the
     * EditText and colours the fitting part black and any overflow in the overflow colour.
     */
    class CaptionTextWatcher implements TextWatcher {

        EditText editText;
        PillowCaption caption;
        TextSlot slot;

        String color;
        /**
         * One tag instance is reused for every change and set again as the EditText's tag each
         * time.
         */
        TextTag tag = new TextTag();

        public CaptionTextWatcher(EditText editText, PillowCaption caption, TextSlot slot) {
            this.editText = editText;
            this.caption = caption;
            this.slot = slot;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Non-empty text follows the caption's alignment; empty text sits at the start,
            // centred vertically.
            if (s != null && s.toString().length() > 0) {
                applyGravity(editText, caption);
            } else {
                // empty case
                editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }

            /**
             * Remove the guide text once the caption has other text and was not edited yet.
             */
            String guideTxt = slot.default_caption;
            // For example, with a default caption of "Your text", typing "Your textA" becomes "A"
            // with the cursor at 1. setText runs this watcher again with the cleaned text, so this
            // call returns and the rest of the work happens in that nested call.
            if (!caption.isLocalEdited() && s.toString().contains(guideTxt) && !s.toString().equals(guideTxt)) {
                editText.setText(s.toString().replace(guideTxt, ""));
                editText.setSelection(s.toString().replace(guideTxt, "").length());
                return;
            }

            color = caption.getColor();
            String string = s.toString();
            // Compared with the saved text in cachedItem, so any difference sets the flags; typing
            // back the saved text does not clear them.
            if (!s.toString().equals(cachedItem.getFirstCaption().getText())) {
                try {
                    caption.setLocalEdited(true);
                    setCaptionChanged(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(s.toString())) {
                tag.reset();
                String prefix = null;
                // result.text is the part of the string that fits. When it is null or empty, the
                // tag stays reset with an empty prefix and complete false, so the whole text gets
                // the overflow colour below.
                PillowTextFitter.FitResult result = fitText(slot, caption, string);
                if (result != null) {
                    prefix = result.text;
                }
                if (!TextUtils.isEmpty(prefix)) {
                    // The text doesn't fit if text length is not equal when compared with the original text and the current scale text
                    if (!string.equals(prefix)) {
                        // For example, "HELLO WORLD" with a fitting prefix of "HELLO WO" leaves a
                        // tail of "RLD".
                        String tail = string.substring(prefix.length(), string.length());
                        tag.complete =  tail.length() <= 0;
                        char next = tail.charAt(0);
                        char previous = prefix.charAt(prefix.length() - 1);
                        String combination = String.valueOf(new char[]{previous, next});
                        // When LegacyUtils.isValidString accepts the last fitting character paired
                        // with the first overflow character, that next character is moved into the
                        // prefix so the pair stays together.
                        if (LegacyUtils.isValidString(combination)) {
                            prefix += next;
                            tail = tail.substring(1);
                            tag.complete = tail.length() <= 0;
                        }
                        tag.prefix = prefix;
                        tag.remainder = tail;
                    } else { // the full string fits
                        tag.complete = true;
                        tag.prefix = string;
                    }
                }
                // validateCaption and saveCaption read this tag, so it must be set before either
                // runs.
                editText.setTag(tag);
            } else { // empty case
                tag.complete = true;
                tag.prefix = "";
                tag.remainder = ""; // nothing needs to be highlighted
                editText.setTag(tag);
            }

            /**
             * remove the full string spans
             */
            if (colorSpans[0][0] != null) {
                // Each of these two blocks removes every ForegroundColorSpan in the text, not only
                // the cached ones, once that cached span exists.
                ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    s.removeSpan(span);
                }
            }
            if (colorSpans[0][1] != null) {
                ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    s.removeSpan(span);
                }
            }

            // Force the caption text to be black
            if (colorSpans[0][0] == null) {
                // The black span is created once and replaced only if its colour is no longer
                // black.
                colorSpans[0][0] = new ForegroundColorSpan(Color.BLACK);
            } else if (colorSpans[0][0].getForegroundColor() != Color.BLACK) {
                ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    s.removeSpan(span);
                }
                colorSpans[0][0] = new ForegroundColorSpan(Color.BLACK);
            }
            // Covers the fitting prefix only; EXCLUSIVE_EXCLUSIVE keeps the span from growing with
            // text typed at its edges, and the spans are rebuilt on every change anyway.
            s.setSpan(colorSpans[0][0], 0, tag.prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            /**
             * If this text cannot fit, the remaining string gets its own span
             */
            if (!tag.complete) {
                // Runs from the end of the prefix to the end of the text, marking every character
                // that did not fit.
                if (colorSpans[0][1] == null) {
                    colorSpans[0][1] = new ForegroundColorSpan(getResources().getColor(ColorIds.caption_overflow));
                }
                s.setSpan(colorSpans[0][1], tag.prefix.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Result of the last fit: prefix is the text that fits, remainder is what overflows, and
     * complete is true when nothing overflows. reset gives empty strings and complete false.
     */
    public static class TextTag {
        String remainder;
        String prefix;
        boolean complete = false;

        public TextTag() {
            reset();
        }

        public void reset() {
            this.complete = false;
            remainder = "";
            prefix = "";
        }
    }





    /**
     * TEXT ENTRY SUPPORT
     */

    private void setupEditText() {
        // Clears the field and sets it up as a single line at 24 sp, with a Done action and no
        // extract UI. It then sets the container's alignment, attaches one watcher and the input
        // filter, applies the slot's font and loads the caption text. It returns early with no
        // watcher when the item has no first caption.
        editText.setText("");
        editText.setTextSize(24);
        editText.setSingleLine(true);
        editText.setHorizontallyScrolling(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        PillowCaption caption = editingItem.getFirstCaption();
        if (caption == null) {
            Logger.d(TAG, "pillowCaption == null");
            return;
        }
        /**
         * Sets the gravity of the caption container from the caption's alignment.
         */
        PillowCaption.Align pillowAlign = caption.getAlign();
        // A null alignment is treated as centre; the vertical axis is always centred.
        int align = Gravity.CENTER;
        switch (pillowAlign != null ? pillowAlign : PillowCaption.Align.CENTER) {
            case LEFT:
                align = Gravity.LEFT;
                break;
            case CENTER:
                align = Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                align = Gravity.RIGHT;
                break;
        }
        align = align | Gravity.CENTER_VERTICAL;
        captionContainer.setGravity(align);

        if (captionWatcher != null) {
            // Removing the previous watcher keeps a single watcher on the field, so fitting runs
            // once per change.
            editText.removeTextChangedListener(captionWatcher);
            captionWatcher = null;
        }
        captionWatcher = new CaptionTextWatcher(editText, caption, editingItem.getTemplate().getFirstTextSlot());
        editText.addTextChangedListener(captionWatcher);
        // Replaces any filters already on the field with this single one.
        editText.setFilters(new InputFilter[]{new CaptionInputFilter()});
        editText.setTypeface(FontCache.getInstance().getTypeface(editingItem.getTemplate().getFirstTextSlot().face_url));
        editText.setTextColor(Color.BLACK);

        // Set after the watcher is attached, so the loaded caption is fitted and the tag exists
        // before validateCaption can read it.
        editText.setText(caption.getText());
        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null KeyEvent returns false right away unless the action is Done.
                if (event == null && actionId != EditorInfo.IME_ACTION_DONE) {
                    // A null event with any action other than Done is ignored.
                    return false;
                }

                // Done, or an Enter key-down, follows the same validate, save and leave path as
                // the Done button.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!validateCaption()) {
                        try {
                            editingItem.getFirstCaption().setLocalEdited(true);
                            setCaptionChanged(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        saveCaption();
                        getActivity().onBackPressed();
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        placeCursor(caption);
    }

    /**
     * Sets the field's horizontal gravity from the caption's alignment, treating null as centre,
     * and always centres it vertically. The default branch is reached only by alignment values
     * other than the three listed.
     */
    private void applyGravity(EditText editText, PillowCaption caption) {
        PillowCaption.Align pillowAlign = caption.getAlign();
        int align = Gravity.BOTTOM;
        switch (pillowAlign != null ? pillowAlign : PillowCaption.Align.CENTER) {
            case LEFT:
                align = Gravity.LEFT;
                break;
            case CENTER:
                align = Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                align = Gravity.RIGHT;
                break;
            default:
                align = Gravity.CENTER;
        }
        align = align | Gravity.CENTER_VERTICAL;
        editText.setGravity(align);
    }

    /**
     * Selects all of the text while the caption is unedited and either its stored text or the
     * field matches the slot's default caption, so the first keystroke replaces the guide text.
     * Otherwise it puts the cursor at the end.
     */
    private void placeCursor(PillowCaption caption) {
        String guideTxt = editingItem.getTemplate().getFirstTextSlot().default_caption;
        if (!caption.isLocalEdited() && (caption.getText() != null && caption.getText().equals(guideTxt)
                || editText.getText() != null && guideTxt.equals(editText.getText() + ""))) {
            editText.selectAll();
        } else {
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Returns true only when LegacyUtils.getStringWithFlag returns a non-null string that differs
     * from the input; empty input returns false.
     */
    private boolean needsSanitize(String string) {
        boolean needsSanitize = false;
        if (TextUtils.isEmpty(string)) {
            return needsSanitize;
        }

        String processedString = LegacyUtils.getStringWithFlag(string, false);
        if (processedString != null && !processedString.equals(string)) {
            needsSanitize = true;
        }
        return needsSanitize;
    }

    /**
     * Drops every character whose directionality is right-to-left, Arabic right-to-left, or a
     * right-to-left embedding or override, and keeps the rest in order. For example, "aבc" becomes
     * "ac". Empty input and an all-dropped result both give "".
     */
    private String stripBidiChars(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        StringBuffer returnString = new StringBuffer();
        char nextChar = 0;
        for (int i = 0; i < string.length(); i++) {
            nextChar = string.charAt(i);
            if (Character.getDirectionality(nextChar) == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                    Character.getDirectionality(nextChar) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ||
                    Character.getDirectionality(nextChar) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING ||
                    Character.getDirectionality(nextChar) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
            } else {
                returnString.append(nextChar);
            }
        }

        if (returnString.length() > 0) {
            return returnString.toString();
        } else {
            return "";
        }
    }

    /**
     * Passes the text through LegacyUtils.getStringFormatted and then, if it is not empty, through
     * getStringEncoded. When the result still needs sanitizing and getFontFace does not report
     * Arial, it switches the caption's font face to Arial and marks the caption changed.
     */
    private String sanitizeText(String text) {
        text = LegacyUtils.getStringFormatted(text);
        if (!TextUtils.isEmpty(text)) {
            text = LegacyUtils.getStringEncoded(text);
        }
        if (!TextUtils.isEmpty(text) && needsSanitize(text) && getFontFace() != MugCaption.FontFace.Arial) {
            MugCaption.FontFace changeFont = MugCaption.FontFace.Arial;
            editText.setTypeface(FontCache.getInstance().getTypeface(editingItem.getTemplate().getFirstTextSlot().face_url));
            setFontFace(changeFont);
            PillowCaption caption = editingItem.getFirstCaption();
            try {
                caption.setFontFace(changeFont);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setCaptionChanged(true);
        }
        return text;
    }

    public MugCaption.FontFace getFontFace() {
        editingItem.getFirstCaption().getFontFace();
        return MugCaption.FontFace.Slabo;
    }
    /**
     * Writes to the editing copy only; any exception is printed and ignored.
     */
    public void setFontFace(MugCaption.FontFace fontFace) {
        try {
            editingItem.getFirstCaption().setFontFace(fontFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs on each inserted chunk of text. If sanitizeText changes the chunk, the whole insertion
     * is rejected by returning "". If the chunk holds right-to-left characters, it is inserted
     * without them. Returning null keeps the chunk as typed. sanitizeText can switch the caption
     * font as a side effect even when the chunk is accepted.
     */
    private class CaptionInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String string = source.subSequence(start, end).toString();
            String processedString = sanitizeText(string);
            if (!string.equals(processedString)) {
                return "";
            }
            String stringNoBIDI = stripBidiChars(processedString);
            if (!processedString.equals(stringNoBIDI)) {
                return stringNoBIDI;
            }
            // No filtering needed
            return null;
        }

    }


    /**
     * Set by edits, the Done paths and font switches, and cleared when the page is shown and after
     * a save; it decides whether saveCaption writes anything and whether confirmExit asks before
     * leaving.
     */
    private boolean captionChanged = false;

    public void setCaptionChanged(boolean captionChanged){
        this.captionChanged = captionChanged;
    }

    /**
     * Fits the text into the slot.
     */
    private PillowTextFitter.FitResult fitText(TextSlot slot, PillowCaption pillowCaption, String text) {
        // Null input returns null, and the watcher then treats the whole text as overflow.
        if (slot == null || pillowCaption == null || text == null) {
            Logger.d(TAG, "refreshCaptionFontSize--->slot==null || caption==null || editText==null!");
            return null;
        }
        if (textFitter == null) {
            textFitter = new PillowTextFitter();
        }

        // The stored base size is used when present, and the current view size otherwise. Only
        // width produces an adjustment: with a stored width of 1000, a view width of 500 and a
        // wslot of 0.8, the bounds are 800 wide and a fitted size of 40 becomes 20.
        int editedWidth = SecurePreferencesManager.getInstance().getInt("pillow_base_width", 0);
        float cwAdjustment = 1.0f;
        if (editedWidth == 0) {
            editedWidth = viewWidth;
        } else {
            cwAdjustment = (float) viewWidth / (float) editedWidth;
        }
        int editedHeight = SecurePreferencesManager.getInstance().getInt("pillow_base_height", 0);
        if (editedHeight == 0) {
            editedHeight = viewHeight;
        }

        float cw = editedWidth * slot.wslot;
        float ch = editedHeight * slot.hslot;
        // Every input is set on each call because the one fitter instance is shared; autoFit is
        // turned off.
        textFitter.slotKey = slot.pslotName;
        textFitter.text = text;
        textFitter.bounds = new RectF(0, 0, cw, ch);
        textFitter.style = slot;
        textFitter.caption = pillowCaption;
        textFitter.autoFit = false;

        PillowTextFitter.FitResult result = textFitter.fit();
        if (Float.compare(cwAdjustment, 1.0f) != 0) {
            result.fontSize *= cwAdjustment;
        }
        return result;
    }

    /**
     * Saves the fitted caption text into the cached item and refreshes the previews.
     */
    private void saveCaption() {
        // Writes only the trimmed prefix, so any overflow is dropped, then copies the editing item
        // into the cached item, refreshes both previews and clears the flag. It relies on the tag
        // the watcher set on the field.
        if (captionChanged ) {
            try {
                TextTag tag = (TextTag) editText.getTag();
                editingItem.getFirstCaption().setText(tag.prefix.trim());
                cachedItem.copyFrom(editingItem);
                frontView.refreshCaption();
                backView.refreshCaption();
                setCaptionChanged(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Validates the caption here
     * @return TRUE if the string contains remainder text not shown on the view
     */
    private boolean validateCaption() {
        // Overflow made only of spaces or no-break spaces is cut off by resetting the field to the
        // prefix, which runs the watcher again, and the method returns false. Any other overflow
        // shows the overflow dialog and returns true. No-break spaces are turned into spaces
        // before trim because trim does not remove U+00A0. For example, "HI   " with a prefix of
        // "HI" becomes "HI".
        boolean isEmpty = false;
        TextTag tag = (TextTag) editText.getTag();
        if (!TextUtils.isEmpty(tag.remainder) && TextUtils.isEmpty(tag.remainder.replace('\u00A0',' ').trim())) {
            isEmpty = true;
        }
        if (!tag.complete) { // the text does not fit
            if (isEmpty) {
                editText.setText(tag.prefix);
            } else {
                showEmptyCaptionDialog();
                return true;
            }
        }
        return false;
    }


    /**
     * Shows the overflow dialog with an OK button that dismisses it; the button colour is applied
     * in the show listener, once the dialog's buttons exist.
     */
    private void showEmptyCaptionDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(MyDealsResources.MyDealsStrings.caption_overflow_title)
                .setMessage(MyDealsResources.MyDealsStrings.caption_overflow_message)
                .setPositiveButton(MyDealsResources.MyDealsStrings.ok, (dialog1, which) -> { dismissDialog(dialog1, which); })
                .create();
        dialog.setOnShowListener(shownDialog -> stylePositiveButton(dialog, shownDialog));

        dialog.show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Colours the shown dialog's positive button with the dialog button colour.
     */
    private void stylePositiveButton(AlertDialog dialog, DialogInterface shownDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(ColorIds.dialog_button));
    }

    /**
     * This method checks if there are relevant changes needing confirmation before exiting the page
     */
    public void confirmExit(){
        // With pending changes, Save validates and saves before opening the design page for the
        // template. If the caption overflows, the overflow dialog appears and the page stays,
        // while this dialog is still cancelled. Discard resets the flag to the cached caption's
        // edited state without copying the edit back. With no pending changes, the design page
        // opens directly.
        if (captionChanged ) {
            AlertDialog confirmDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog.setTitle(getString(MyDealsResources.MyDealsStrings.unsaved_changes_title));
            confirmDialog.setMessage(getString(MyDealsResources.MyDealsStrings.unsaved_changes_message));
            confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(MyDealsResources.MyDealsStrings.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!validateCaption()) {
                        saveCaption();
                        ((MDUpsellTemplateActivity) getActivity()).showDesignPage(editingItem.getTemplate().getId());
                    }
                    dialog.cancel();
                }
            });
            confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(MyDealsResources.MyDealsStrings.discard), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setCaptionChanged(cachedItem.getFirstCaption().isLocalEdited());
                    dialog.cancel();
                    ((MDUpsellTemplateActivity) getActivity()).showDesignPage(editingItem.getTemplate().getId());
                }
            });

            confirmDialog.setOnShowListener(dialog -> styleDialogButtons(confirmDialog, dialog));

            confirmDialog.show();
        } else {
            ((MDUpsellTemplateActivity) getActivity()).showDesignPage(editingItem.getTemplate().getId());
        }
    }

    /**
     * Colours both shown buttons with the dialog button colour; this runs in the show listener
     * because the buttons exist only once the dialog is showing.
     */
    private void styleDialogButtons(AlertDialog dialog, DialogInterface shownDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(ColorIds.dialog_button));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(ColorIds.dialog_button));
    }
}
