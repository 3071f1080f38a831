/*
 * Lets the user edit a mug caption in a single-line EditText while a preview of one of two mug
 * faces is shown above it. Each of the two frames holds a frame overlay bitmap and a MugView
 * positioned over it, and page 1 draws both mirrored. Edits go into a copy of the cached MugItem
 * (editItem), and commitEdits copies that copy back into the cached originalItem and refreshes
 * both previews. CaptionTextWatcher fits the text into the slot on every change and stores the
 * fitting and overflowing parts in an EditTag on the EditText, and validateInput reads that tag
 * before any save. setItemKey and setPageIndex must run before the view is created or shown,
 * because almost every method reads itemKey, editItem or pageIndex.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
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
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.MDBaseEditTextFragment;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.mug.MugCaptionFitter;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugLayout;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTextSlot;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemCache;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugViewFactory;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.views.SpecialEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * The host activity must be an MDUpsellTemplateActivity, because the back and save paths cast
 * getActivity() to it to return to the design page.
 */
public class MugTextEditFragment extends MDBaseEditTextFragment {
    private static final String TAG = "MugTextEditFragment";

    private View rootView;
    private FrameLayout firstFrame;
    private FrameLayout secondFrame;
    private LinearLayout captionContainer;
    private SpecialEditText editText;
    private View footerView;
    private ScrollView scrollView;
    private CaptionTextWatcher textWatcher;
    /**
     * Key into both MugItemCache and the PreferenceManager mug templates, set through setItemKey;
     * every template lookup in this class uses it.
     */
    private String itemKey;
    /**
     * Slot name of the caption being edited in text-only templates, used to find both the caption
     * and its text slot; afterTextChanged also overwrites it with the watcher's slot name.
     */
    private String selectedCaptionId;
    /**
     * Kept so the same listener can be removed before a new one is added and again in
     * releaseResources.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private MugView firstView;
    private MugView secondView;
    /**
     * Working copy made in setItemKey; all typing goes here first.
     */
    private MugItem editItem;
    /**
     * Instance held by MugItemCache; commitEdits overwrites it from editItem, and handleBack
     * restores its texts from savedTexts.
     */
    private MugItem originalItem;

    /**
     * Last vertical scroll target; if the template lookup fails while the keyboard is open, the
     * previous value is reused.
     */
    private int scrollOffset = 0;
    /**
     * 0 selects the first frame, 1 the second, mirrored frame; any other value shows neither frame
     * through the switches below.
     */
    private int pageIndex;
    private MugCaptionFitter captionFitter = new MugCaptionFitter();
    /**
     * Only the [0][0] span (black, for the part that fits) and the [0][1] span (overflow colour)
     * are ever set; they are reused across keystrokes.
     */
    private ForegroundColorSpan[][] colorSpans = new ForegroundColorSpan[4][2];
    /**
     * Pixel size of the mug area built by the most recent createMugView call; fitCaption falls
     * back to it when no design size is stored.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    /**
     * Set by edits and cleared by commitEdits; handleBack uses it to decide whether to show the
     * unsaved-changes dialog.
     */
    private boolean changed = false;
    /**
     * Slot name to saved text for text-only templates; a null value means that caption had not
     * been locally edited when the snapshot was taken.
     */
    private HashMap<String, String> savedTexts = new HashMap<>();
    /**
     * Fetched lazily on the first overflow and then reused.
     */
    private Vibrator vibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown again, the page's frame is made visible, its template and overlay
        // reloaded, the editor rebuilt for the current caption and a fresh text snapshot taken; on
        // being hidden, the watcher is detached so the hidden EditText stops fitting and colouring
        // text.
        try {
            if (!hidden) {
                setChanged(false);

                switch (pageIndex) {
                    case 0:
                        firstFrame.setVisibility(View.VISIBLE);
                        secondFrame.setVisibility(View.INVISIBLE);
                        // firstView and secondView are assigned in runnables posted from
                        // onCreateView, so this path relies on those having already run.
                        firstView.loadTemplate(itemKey);
                        loadPageImage(firstFrame, 0);
                        break;
                    case 1:
                        secondFrame.setVisibility(View.VISIBLE);
                        firstFrame.setVisibility(View.INVISIBLE);
                        secondView.loadTemplate(itemKey);
                        loadPageImage(secondFrame, 1);
                        break;
                    default:
                        break;
                }
                setupEditText();
                focusEditText(editText);
                attachLayoutListener();
                // The snapshot is taken after setupEditText, so it reflects editItem as it stands
                // when the page is shown; handleBack later compares against it.
                saveOriginalTexts();
            } else {
                if (textWatcher != null) {
                    editText.removeTextChangedListener(textWatcher);
                    textWatcher = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_mug_text_edit, container, false);

        rootView.setBackgroundColor(Color.WHITE);

        firstFrame = rootView.findViewById(MyDealsResources.ViewIds.first_mug_frame);
        secondFrame = rootView.findViewById(MyDealsResources.ViewIds.second_mug_frame);

        captionContainer = rootView.findViewById(MyDealsResources.ViewIds.caption_container);
        editText = rootView.findViewById(MyDealsResources.ViewIds.caption_edit_text);
        footerView = rootView.findViewById(MyDealsResources.ViewIds.footer_view);
        scrollView = rootView.findViewById(MyDealsResources.ViewIds.scroll_view);

        // Touches on the scroll content call LegacyUtils.setViewHiddenFlag with the touched view;
        // returning false lets the touch reach the children as usual.
        scrollView.getChildAt(0).setOnTouchListener((view, motionEvent) -> {
            if (getActivity() != null) {
                LegacyUtils.setViewHiddenFlag(getActivity(), view);
            }
            return false;
        });

        // Posted so the frame has been measured: createMugView sizes the image and the mug from
        // frameView.getWidth() and getHeight(), which are 0 before layout.
        firstFrame.post(new Runnable() {
            @Override
            public void run() {
                firstView = createMugView(firstFrame, 0);
                // Only the page on display configures the editor, so the EditText is set up for
                // one caption and not overwritten by the other page's runnable.
                if (pageIndex == 0) {
                    setupEditText();
                    focusEditText(editText);
                    attachLayoutListener();
                }
            }
        });

        secondFrame.post(new Runnable() {
            @Override
            public void run() {
                secondView = createMugView(secondFrame, 1);
                if (pageIndex == 1) {
                    setupEditText();
                    focusEditText(editText);
                    attachLayoutListener();
                }
            }
        });

        // INVISIBLE rather than GONE keeps the hidden frame in layout, so it is still measured
        // when its posted runnable builds its MugView.
        switch (pageIndex) {
            case 0:
                firstFrame.setVisibility(View.VISIBLE);
                secondFrame.setVisibility(View.INVISIBLE);
                break;
            case 1:
                secondFrame.setVisibility(View.VISIBLE);
                firstFrame.setVisibility(View.INVISIBLE);
                break;
        }

        // Done saves and leaves only when the text fits; otherwise validateInput shows the
        // overflow dialog and the user stays here.
        final AppCompatButton editButton = rootView.findViewById(MyDealsResources.ViewIds.done_button);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateInput returns true when it blocked the save by showing the overflow
                // dialog, and false when editing may proceed.
                if (!validateInput()) {
                    MugLayout template = PreferenceManager.getInstance().getMugTemplate(itemKey);

                    if (template != null && template.isTextOnly()) {
                        try {
                            // The selected slot name is passed to findCaptionByText here, as in
                            // the other text-only lookups in this class.
                            editItem.findCaptionByText(getSelectedCaptionId()).setLocalEdited(true);
                            setChanged(true);
                            // The tag was stored on the EditText by CaptionTextWatcher; only its
                            // fixed part, the text that fits the slot, is written, trimmed.
                            EditTag tag = (EditTag) editText.getTag();

                            editItem.findCaptionByText(getSelectedCaptionId()).setText(tag.fixed.trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Every caption slot is collected so each entry of savedTexts takes its
                        // current text; a later handleBack then restores these values instead of
                        // the older snapshot.
                        ArrayList<String> slotIds = new ArrayList<>();
                        for (MugCaption caption : editItem.getCaptions()) {
                            slotIds.add(caption.getSlot());
                        }

                        String[] ids = new String[slotIds.size()];
                        ids = slotIds.toArray(ids);

                        updateSavedTexts(ids);
                    } else {
                        try {
                            // Templates that are not text-only edit just the first caption.
                            editItem.getFirstCaption().setLocalEdited(true);
                            setChanged(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // changed was set true just above, so commitEdits does write the text and copy
                    // editItem into originalItem before leaving.
                    commitEdits();
                    getActivity().onBackPressed();
                }
            }
        });

        saveOriginalTexts();
        return rootView;
    }

    /**
     * Builds one page: loads the frame overlay image, places the mug area over the overlay's
     * printable bounds scaled to the frame, and creates the MugView inside it.
     */
    private MugView createMugView(ViewGroup frameView, int pageIndex) {
        ViewGroup mugContainer = (ViewGroup) frameView.findViewById(MyDealsResources.ViewIds.mug_container);

        // A fixed "1*1" print size combined with the selected offer type gives the overlay's pixel
        // width and height and the bounds of the printable area.
        PhotoLayout2 framePhotoLayout2 = PhotoLayout2.create(
                null,
                PrintSizeCatalog.createSizeFromInts(
                        "1*1",
                        1,
                        1,
                        1,
                        1.0f,
                        1.0f,
                        105),
                UpsellManager.getInstance().getSelectedOffer().getType());

        final FrameLayout imageFrame = (FrameLayout) frameView.findViewById(MyDealsResources.ViewIds.image_frame);
        // The progress bar is taken as the second child of the mug container, not looked up by id.
        final ProgressBar progressBar = (ProgressBar) mugContainer.getChildAt(1);
        final ImageView imageView = (ImageView) frameView.findViewById(MyDealsResources.ViewIds.mug_image);
        final RelativeLayout mugFrame = (RelativeLayout) frameView.findViewById(MyDealsResources.ViewIds.mug_frame);

        imageFrame.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The image view fills the frame and FIT_CENTER scales the overlay into it, which matches
        // the centred scale and offsets computed below.
        imageView.getLayoutParams().width = frameView.getWidth();
        imageView.getLayoutParams().height = frameView.getHeight();
        imageView.setImageBitmap(null);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The overlay loads asynchronously; the frame is shown and the spinner hidden only when a
        // bitmap arrives, so a null bitmap leaves the spinner visible.
        BannerImageLoader.getInstance().displayScaledImage(
                getFrameUrl(),
                new ImageSize(framePhotoLayout2.width, framePhotoLayout2.height),
                new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            imageFrame.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);

                            try {
                                // Page 1 flips the frame bitmap horizontally to match the mirrored
                                // rect. A flip that runs out of memory is retried once after a gc
                                // request, and a second failure is not caught here.
                                if (pageIndex == 1) {
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(-1, 1);
                                    loadedImage = Bitmap.createBitmap(loadedImage, 0, 0,
                                            loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                System.gc();
                                if (pageIndex == 1) {
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(-1, 1);
                                    loadedImage = Bitmap.createBitmap(loadedImage, 0, 0,
                                            loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            imageView.setImageBitmap(loadedImage);
                        }
                    }
                });

        // Mirroring the bounds: with a layout width of 1000 and bounds from 100 to 400, page 1
        // gets left 1000 - 400 = 600 and right 600 + 300 = 900.
        RectF imageRect = new RectF(framePhotoLayout2.bounds);
        // The second page shows the mug mirrored horizontally.
        if (pageIndex == 1) {
            imageRect.left = framePhotoLayout2.width - framePhotoLayout2.bounds.right;
            imageRect.right = imageRect.left + framePhotoLayout2.bounds.width();
        }

        // The offsets centre the scaled layout in the frame: for an 800 by 600 frame, a 1000 by
        // 1000 layout and a scale of 0.6, x offset is (800 - 600) / 2 = 100 and y offset is 0.
        float scale = LegacyUtils.interpolateValue(frameView.getWidth(), frameView.getHeight(), framePhotoLayout2.width, framePhotoLayout2.height);
        float xScaleOffset = (frameView.getWidth() - framePhotoLayout2.width * scale) / 2;
        float yScaleOffset = (frameView.getHeight() - framePhotoLayout2.height * scale) / 2;

        // The mug area is the bounds scaled into frame pixels; continuing the example, a left
        // bound of 600 gives a left margin of 600 * 0.6 + 100 = 460.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (imageRect.width() * scale),
                (int) (imageRect.height() * scale));
        params.leftMargin = (int) (imageRect.left * scale + xScaleOffset);
        params.topMargin = (int) (imageRect.top * scale + yScaleOffset);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        mugFrame.setLayoutParams(params);

        MugLayout template = PreferenceManager.getInstance().getMugTemplate(itemKey);

        // No view is built when no template is stored for itemKey, and null is returned.
        if (template != null) {
            MugView view = MugViewFactory.getInstance().createMugView(
                    getActivity(),
                    template,
                    params.width,
                    params.height,
                    new MugView.ViewOptions(true, true, false, true),
                    new MugView.MugViewListener() {
                        @Override
                        public void onLoadingComplete(MugView view) {
                            // Only text-only templates get a caption click listener, since they
                            // hold several captions and a tap picks which one to edit.
                            if (editItem.getTemplate().isTextOnly()) {
                                view.setCaptionClickListener(this::onCaptionClicked);
                            }
                        }

                        @Override
                        public void onLoadingStarted(MugView view) {
                            // ignore
                        }

                        @Override
                        public void onLoadingFailed(MugView view) {
                            // ignore
                        }

                        // If the current text fits, it is committed and the editor switches to the
                        // tapped caption, whose view tag holds its slot name; if it overflows, the
                        // dialog shows and the selection stays.
                        private void onCaptionClicked(View view) {
                            if (!validateInput()) {
                                commitEdits();
                                setSelectedCaptionId(view.getTag().toString());
                                focusEditText(editText);

                                setupEditText();
                            }
                        }
                    });

            view.setEditable(false);
            view.setTouchEnabled(true);
            view.setEnabled(false);

            // Any mug view left from an earlier build of this frame is replaced.
            mugFrame.removeAllViews();
            mugFrame.addView(view);

            // Both pages write these, so they hold the size from whichever page was built last.
            previewWidth = params.width;
            previewHeight = params.height;

            return view;
        }

        return null;
    }

    /**
     * Reloads an already built page when the fragment is shown again: fetches the overlay again,
     * flipping it for page 1, and asks that page's MugView to reload; unlike createMugView it does
     * not resize or position any view.
     */
    private void loadPageImage(ViewGroup frameView, int pageIndex) {
        PhotoLayout2 framePhotoLayout2 = PhotoLayout2.create(
                null,
                PrintSizeCatalog.createSizeFromInts(
                        "1*1",
                        1,
                        1,
                        1,
                        1.0f,
                        1.0f,
                        105),
                UpsellManager.getInstance().getSelectedOffer().getType());

        final FrameLayout imageFrame = (FrameLayout) frameView.findViewById(MyDealsResources.ViewIds.image_frame);
        final ProgressBar progressBar = (ProgressBar) frameView.findViewById(MyDealsResources.ViewIds.progress_bar);
        final ImageView imageView = (ImageView) frameView.findViewById(MyDealsResources.ViewIds.mug_image);
        final RelativeLayout mugFrame = (RelativeLayout) frameView.findViewById(MyDealsResources.ViewIds.mug_frame);

        imageFrame.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        BannerImageLoader.getInstance().displayScaledImage(
                getFrameUrl(),
                new ImageSize(framePhotoLayout2.width, framePhotoLayout2.height),
                new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            imageFrame.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);

                            try {
                                if (pageIndex == 1) {
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(-1, 1);
                                    loadedImage = Bitmap.createBitmap(loadedImage, 0, 0,
                                            loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                System.gc();
                                if (pageIndex == 1) {
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(-1, 1);
                                    loadedImage = Bitmap.createBitmap(loadedImage, 0, 0,
                                            loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            imageView.setImageBitmap(loadedImage);
                        }
                    }
                });

        // firstView or secondView must already exist, which holds once the runnables posted in
        // onCreateView have run.
        switch (pageIndex) {
            case 0:
                firstView.reloadMug();
                break;
            case 1:
                secondView.reloadMug();
                break;
        }
    }

    /**
     * Starts from the frame URL of the offer's first SKU and, when the cached item maps through
     * its valid colour to a non-empty overlay URL, uses that overlay instead.
     */
    private String getFrameUrl() {
        ProductSku sku = UpsellManager.getInstance().getSelectedOffer().getSkus().get(0);
        String frameLUrl = sku.getFrameLUrl();

        MugItem item = MugItemCache.getInstance().getItem(itemKey);

        if (item != null) {
            String str = PreferenceManager.getInstance().getMugOverlays().get(item.getValidColor());

            if (!TextUtils.isEmpty(str)) {
                frameLUrl = PreferenceManager.getInstance().getMugOverlays().get(item.getValidColor());
            } else {
                frameLUrl = sku.getFrameLUrl();
            }
        }
        return frameLUrl;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must run before the view is created; copy() gives editItem its own captions, so typing does
     * not touch the cached item until commitEdits.
     */
    public void setItemKey(String key) {
        this.itemKey = key;
        originalItem = MugItemCache.getInstance().getItem(this.itemKey);
        editItem = originalItem.copy();
    }

    public void setSelectedCaptionId(String captionId) {
        this.selectedCaptionId = captionId;
    }

    public String getSelectedCaptionId() {
        return selectedCaptionId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Detaches the keyboard layout listener and the text watcher so neither fires after the
     * fragment is done.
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
     * Result of fitting the text: fixed is the part that fits the slot, pending the overflow, and
     * complete is true when nothing overflows; it travels as the EditText's tag from the watcher
     * to validateInput and the save paths.
     */
    public static class EditTag {
        boolean complete = false;
        String pending;
        String fixed;

        public EditTag() {
            reset();
        }

        public void reset() {
            complete = false;
            pending = "";
            fixed = "";
        }
    }

    /**
     * Makes the EditText focusable and focused, then calls LegacyUtils.setViewVisibleFlag for it
     * with the activity.
     */
    private void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.requestFocus();

        LegacyUtils.setViewVisibleFlag(getActivity(), editText);
    }

    /**
     * Rebuilds the editor for the current caption: resets the field, finds the caption and its
     * slot, then attaches a new watcher and filter before setting the caption text so that text is
     * filtered, fitted and tagged at once.
     */
    private void setupEditText() {
        editText.setText("");
        editText.setTextSize(24);
        editText.setSingleLine(true);
        editText.setHorizontallyScrolling(true);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

        final MugLayout template = PreferenceManager.getInstance().getMugTemplate(itemKey);

        if (template == null) {
            return;
        }

        MugTextSlot textSlot;

        // Text-only templates edit the selected caption; other templates always edit the first
        // slot and caption.
        if (template.isTextOnly()) {
            textSlot = editItem.getTemplate().findTextSlot(getSelectedCaptionId());
        } else {
            textSlot = editItem.getTemplate().getFirstTextSlot();
        }

        if (textSlot == null) {
            return;
        }

        MugCaption mugCaption;

        if (template.isTextOnly()) {
            mugCaption = editItem.findCaptionByText(getSelectedCaptionId());
        } else {
            mugCaption = editItem.getFirstCaption();
        }

        if (mugCaption == null) {
            Logger.d(TAG, "mugCaption == null");
            return;
        }

        // A null alignment is treated as centre; the chosen horizontal gravity is paired with
        // vertical centring.
        int gravity = Gravity.CENTER;

        MugCaption.TextAlign textAlign = mugCaption.getTextAlign();
        switch (textAlign != null ? textAlign : MugCaption.TextAlign.CENTER) {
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

        captionContainer.setGravity(gravity | Gravity.CENTER_VERTICAL);

        // The previous watcher is removed so only one watcher, bound to the current caption, acts
        // on the EditText.
        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }

        textWatcher = new CaptionTextWatcher(editText, mugCaption, textSlot);
        editText.addTextChangedListener(textWatcher);
        editText.setFilters(new InputFilter[]{new CaptionInputFilter()});

        Typeface typeface = FontCache.getInstance().getTypeface(textSlot.face_url);
        editText.setTypeface(typeface);
        editText.setTextColor(Color.BLACK);
        // Sentence capitalisation is on unless the slot disables the first uppercase letter.
        editText.setInputType(!textSlot.is_first_letter_uppercase_disabled ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES : InputType.TYPE_CLASS_TEXT);
        editText.setText(mugCaption.getText());

        // IME Done, or an Enter key press, saves only when the text fits; text-only templates
        // commit and refresh that slot's snapshot but stay here, others commit and leave.
        // Returning false keeps the default editor action handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                if ((i == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && !validateInput()) {
                    try {
                        if (template.isTextOnly()) {
                            editItem.findCaptionByText(getSelectedCaptionId()).setLocalEdited(true);
                            setChanged(true);
                            commitEdits();
                            updateSavedTexts(getSelectedCaptionId());
                        } else {
                            editItem.getFirstCaption().setLocalEdited(true);
                            setChanged(true);
                            commitEdits();
                            getActivity().onBackPressed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return false;
            }
        });

        // Runs after setText, so the selection applies to the caption text just loaded.
        selectText(mugCaption);
    }

    /**
     * Snapshot for text-only templates: each caption's slot maps to its text when locally edited,
     * or to null otherwise; the map is cleared first so slots from an earlier item do not linger.
     */
    private void saveOriginalTexts() {
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(itemKey);

        if (template != null && template.isTextOnly()) {
            if (editItem != null) {
                savedTexts.clear();

                for (MugCaption mugCaption : editItem.getCaptions()) {
                    if (mugCaption.isLocalEdited()) {
                        savedTexts.put(mugCaption.getSlot(), mugCaption.getText());
                    } else {
                        savedTexts.put(mugCaption.getSlot(), null);
                    }
                }
            }
        }
    }

    /**
     * Only slots already in the snapshot are updated; a slot name not in savedTexts is ignored.
     */
    private void updateSavedTexts(String... slotIds) {
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(itemKey);

        if (template != null && template.isTextOnly()) {
            for (String s : slotIds) {
                if (savedTexts != null && savedTexts.containsKey(s)) {
                    savedTexts.put(s, editItem.findCaptionByText(s).getText());
                }
            }
        }
    }

    /**
     * Applied to originalItem on back: null entries reset the caption to empty and unedited,
     * others restore the saved text; slots missing from the snapshot are left alone.
     */
    private void restoreTexts(MugItem mugItem) {
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(itemKey);

        if (template != null && template.isTextOnly()) {
            if (mugItem != null) {
                for (MugCaption mugCaption : mugItem.getCaptions()) {
                    if (savedTexts.containsKey(mugCaption.getSlot())) {
                        try {
                            if (savedTexts.get(mugCaption.getSlot()) == null) {
                                mugCaption.setLocalEdited(false);
                                mugCaption.setText("");
                            } else {
                                mugCaption.setText(savedTexts.get(mugCaption.getSlot()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Bound to one caption and its slot; on each change it strips a leftover default caption,
     * marks the caption edited, fits the text, stores the EditTag and colours the overflow.
     */
    class CaptionTextWatcher implements TextWatcher {
        EditText editText;
        MugCaption caption;
        MugTextSlot slot;
        String originalColor;
        EditTag tag = new EditTag();

        public CaptionTextWatcher(EditText editText, MugCaption caption, MugTextSlot slot) {
            this.editText = editText;
            this.caption = caption;
            this.slot = slot;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text aligns to the start; non-empty text follows the caption's alignment.
            if (s != null && s.toString().length() > 0) {
                applyGravity(editText, caption);
            } else {
                editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            }

            String defaultCaption = slot.default_caption;

            // For a caption not yet edited, typing around the default text removes it: with
            // default "Your text" and field "Your textA", the field becomes "A" with the cursor at
            // 1. That setText runs this method again, so returning skips work on the old text.
            if (!caption.isLocalEdited()) {
                if (s.toString().contains(defaultCaption) && !s.toString().equals(defaultCaption)) {
                    editText.setText(s.toString().replace(defaultCaption, ""));
                    editText.setSelection(s.toString().replace(defaultCaption, "").length());
                    return;
                }
            }

            originalColor = caption.getColor();

            String text = s.toString();

            // The original text to compare against is the first caption's, or the selected
            // caption's for text-only templates.
            String front = originalItem.getFirstCaption().getText();
            MugLayout template = PreferenceManager.getInstance().getMugTemplate(itemKey);

            if (template != null && template.isTextOnly()) {
                front = originalItem.findCaptionByText(getSelectedCaptionId()).getText();
            }

            // A change marks the caption edited only while this watcher's slot is the selected
            // one.
            if (!s.toString().equals(front)) {
                if (TextUtils.equals(caption.getSlot(), getSelectedCaptionId())) {
                    try {
                        caption.setLocalEdited(true);
                        setChanged(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!TextUtils.isEmpty(s.toString())) {

                // The tag is reset on every change, so each keystroke is fitted from scratch.
                tag.reset();
                setSelectedCaptionId(slot.pslotName);

                MugCaptionFitter.FitResult result = fitCaption(slot, caption, text);

                String fitText = null;
                if (result != null) {
                    fitText = result.text;
                }
                // If the fitter returns null or empty text, the tag stays reset with complete
                // false, so below the whole text gets the overflow colour and validateInput blocks
                // saving.
                if (!TextUtils.isEmpty(fitText)) {
                    // Example: text "HELLO WORLD" fitted as "HELLO W" gives pending "ORLD"; if
                    // LegacyUtils.isValidString accepts "WO", the O moves over, making fixed
                    // "HELLO WO" and pending "RLD".
                    if (!text.equals(fitText)) {
                        String pendingText = text.substring(fitText.length(), text.length());
                        tag.complete = (pendingText.length() <= 0);
                        char firstChar = pendingText.charAt(0);
                        char lastChar = fitText.charAt(fitText.length() - 1);
                        char[] testChars = new char[]{lastChar, firstChar};
                        String testString = String.valueOf(testChars);

                        if (LegacyUtils.isValidString(testString)) {
                            fitText = fitText + firstChar;
                            pendingText = pendingText.substring(1);
                            tag.complete = (pendingText.length() <= 0);
                        }
                        tag.fixed = fitText;
                        tag.pending = pendingText;
                    } else {
                        tag.complete = true;
                        tag.fixed = text;
                    }
                }
                editText.setTag(tag);
            } else {
                tag.complete = true;
                tag.fixed = "";
                tag.pending = "";
                editText.setTag(tag);
            }

            // All foreground spans are removed before new ones are set, so spans do not pile up
            // across keystrokes.
            if (colorSpans[0][0] == null) {
                // Not initialized; do nothing
            } else {
                ForegroundColorSpan[] colorSpan = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span : colorSpan) {
                    s.removeSpan(span);
                }
            }
            if (colorSpans[0][1] == null) {
                // Not initialized; do nothing
            } else {
                ForegroundColorSpan[] colorSpan = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span : colorSpan) {
                    s.removeSpan(span);
                }
            }

            // The black span is created once and only replaced if its colour differs.
            if (colorSpans[0][0] == null) {
                colorSpans[0][0] = new ForegroundColorSpan(Color.BLACK);
            } else if (colorSpans[0][0].getForegroundColor() != Color.BLACK) {
                ForegroundColorSpan[] colorSpan = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span : colorSpan) {
                    s.removeSpan(span);
                }
                colorSpans[0][0] = new ForegroundColorSpan(Color.BLACK);
            }

            // Black covers the fitting part, from 0 to the length of fixed.
            s.setSpan(colorSpans[0][0], 0, tag.fixed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // While text overflows, the rest is coloured with the overflow colour and the device
            // vibrates for 50 ms on each change.
            if (!tag.complete) {
                if (colorSpans[0][1] == null) {
                    colorSpans[0][1] = new ForegroundColorSpan(getResources().getColor(MyDealsResources.ColorIds.overflow_text));
                }

                s.setSpan(colorSpans[0][1], tag.fixed.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (vibrator == null) {
                    vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                }
                vibrator.vibrate(50);
            }
        }
    }

    /**
     * Rejects an inserted chunk entirely when sanitizeInput would change it, since returning ""
     * drops the insertion; otherwise right-to-left characters are stripped, and null keeps the
     * source unchanged as the InputFilter contract defines.
     */
    private class CaptionInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String input = source.subSequence(start, end).toString();

            // sanitizeInput can also switch the caption font to Arial as a side effect.
            String filtered = sanitizeInput(input);

            if (!input.equals(filtered)) {
                return "";
            }

            String stripped = stripBidiChars(filtered);

            if (!filtered.equals(stripped)) {
                return stripped;
            }

            return null;
        }
    }

    /**
     * Same alignment mapping as setupEditText, applied to the EditText itself rather than its
     * container.
     */
    private void applyGravity(EditText editText, MugCaption mugCaption) {
        int gravity = Gravity.CENTER;
        MugCaption.TextAlign textAlign = mugCaption.getTextAlign();
        switch (textAlign != null ? textAlign : MugCaption.TextAlign.CENTER) {
            case LEFT: {
                gravity = Gravity.LEFT;
                break;
            }
            case CENTER: {
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            }
            case RIGHT: {
                gravity = Gravity.RIGHT;
                break;
            }
        }
        editText.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    /**
     * Selects all of the text when the caption is unedited and shows its default caption, so the
     * first key typed replaces it; otherwise the cursor goes to the end.
     */
    private void selectText(MugCaption mugCaption) {
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(itemKey);

        if (template == null) {
            return;
        }

        MugTextSlot textSlot;

        if (template.isTextOnly()) {
            textSlot = editItem.getTemplate().findTextSlot(getSelectedCaptionId());
        } else {
            textSlot = editItem.getTemplate().getFirstTextSlot();
        }

        if (textSlot == null) {
            return;
        }

        String defaultCaption = textSlot.default_caption;

        if (!mugCaption.isLocalEdited() && ((mugCaption.getText() != null && mugCaption.getText().equals(defaultCaption))
                || (editText.getText() != null && defaultCaption.equals("" + editText.getText())))) {
            editText.selectAll();
        } else {
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * True when LegacyUtils.getStringWithFlag returns a non-null string that differs from the
     * input; empty or null text gives false.
     */
    private boolean containsUnsafeChars(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        String fix = LegacyUtils.getStringWithFlag(text, false);

        return fix != null && !fix.equals(text);
    }

    /**
     * Drops characters whose directionality is right-to-left, right-to-left Arabic, right-to-left
     * embedding or right-to-left override, and keeps all others; for example "ab" followed by a
     * Hebrew letter and "c" becomes "abc".
     */
    private String stripBidiChars(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        StringBuffer fix = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {

            char ch = text.charAt(i);

            if (Character.getDirectionality(ch) != Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    && Character.getDirectionality(ch) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                    && Character.getDirectionality(ch) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                    && Character.getDirectionality(ch) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                fix.append(ch);
            }
        }
        if (fix.length() <= 0) {
            return "";
        }

        return fix.toString();
    }

    /**
     * Formats and then encodes the input with LegacyUtils; if the result still contains characters
     * getStringWithFlag would change and the font is not Arial, the caption font is switched to
     * Arial and the item marked changed.
     */
    private String sanitizeInput(String pendingText) {
        pendingText = LegacyUtils.getStringFormatted(pendingText);
        if (!TextUtils.isEmpty(pendingText)) {
            pendingText = LegacyUtils.getStringEncoded(pendingText);
        }

        MugLayout template = PreferenceManager.getInstance().getMugTemplate(itemKey);

        if (template == null) {
            return pendingText;
        }

        MugTextSlot textSlot;

        if (template.isTextOnly()) {
            textSlot = editItem.getTemplate().findTextSlot(getSelectedCaptionId());
        } else {
            textSlot = editItem.getTemplate().getFirstTextSlot();
        }

        if (textSlot == null) {
            return pendingText;
        }

        // Empty input skips the font check.
        if (!TextUtils.isEmpty(pendingText) && containsUnsafeChars(pendingText)) {
            if (getCaptionFont() != MugCaption.FontFace.Arial) {
                MugCaption.FontFace font = MugCaption.FontFace.Arial;

                Typeface typeface = FontCache.getInstance().getTypeface(textSlot.face_url);
                editText.setTypeface(typeface);
                setCaptionFont(font);

                MugCaption mugCaption = template.isTextOnly() ? editItem.findCaptionByText(getSelectedCaptionId()) : editItem.getFirstCaption();
                try {
                    mugCaption.setFontFace(font);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setChanged(true);
            }
        }

        return pendingText;
    }

    /**
     * Returns Slabo when no template is stored for itemKey.
     */
    public MugCaption.FontFace getCaptionFont() {
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(itemKey);

        if (template != null) {
            if (template.isTextOnly()) {
                return editItem.findCaptionByText(getSelectedCaptionId()).getFontFace();
            }

            return editItem.getFirstCaption().getFontFace();
        }

        return MugCaption.FontFace.Slabo;
    }

    /**
     * Any exception, including a caption not found, is only printed.
     */
    public void setCaptionFont(MugCaption.FontFace font) {
        try {
            MugLayout template = PreferenceManager.getInstance().getMugTemplate(itemKey);

            if (template != null) {
                if (template.isTextOnly()) {
                    editItem.findCaptionByText(getSelectedCaptionId()).setFontFace(font);
                } else {
                    editItem.getFirstCaption().setFontFace(font);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For text-only templates, originalItem's texts are first put back to the snapshot, then
     * changed ends true if any caption differs from editItem; the loop sets false on each match
     * and stops at the first difference.
     */
    public void handleBack() {
        if (editItem.getTemplate().isTextOnly()) {
            restoreTexts(originalItem);

            for (MugCaption mugCaption : originalItem.getCaptions()) {
                if (!TextUtils.equals(mugCaption.getText(), editItem.findCaptionByText(mugCaption.getSlot()).getText())) {
                    setChanged(true);
                    break;
                } else {
                    setChanged(false);
                }
            }
        }

        if (changed) {
            final AlertDialog exitDialog = new AlertDialog.Builder(getActivity()).create();
            exitDialog.setTitle(getString(MyDealsResources.MyDealsStrings.unsaved_changes_title));
            exitDialog.setMessage(getString(MyDealsResources.MyDealsStrings.unsaved_changes_message));

            // Save commits and returns to the design page only when the text fits; the dialog is
            // cancelled either way, so overflowing text leaves the user here with the overflow
            // dialog.
            exitDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(MyDealsResources.MyDealsStrings.save),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (!validateInput()) {
                                commitEdits();
                                ((MDUpsellTemplateActivity) getActivity()).showDesignPage(editItem.getTemplate().getTemplateName());
                            }

                            dialog.cancel();
                        }
                    });

            // Discard sets changed from whether the original item still has an unfilled caption,
            // then returns to the design page.
            exitDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getString(MyDealsResources.MyDealsStrings.discard),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setChanged(originalItem.hasUnfilledCaption());

                            dialog.cancel();
                            ((MDUpsellTemplateActivity) getActivity()).showDesignPage(editItem.getTemplate().getTemplateName());
                        }
                    });

            // The buttons are styled once the dialog shows, since AlertDialog.getButton returns
            // null before then.
            exitDialog.setOnShowListener(
                    (DialogInterface dialog) -> {
                        styleThreeButtonDialog(exitDialog, dialog);
                    });

            exitDialog.show();
        } else {
            ((MDUpsellTemplateActivity) getActivity()).showDesignPage(editItem.getTemplate().getTemplateName());
        }
    }

    private void styleThreeButtonDialog(final AlertDialog dialog, DialogInterface dialogView) {
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button));

        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button));
    }

    /**
     * Sizes the slot from the stored design size, falling back to the preview size when either
     * value is 0, and scales the fitted font size by preview width over design width. Example:
     * design width 1000, preview 500 and wslot 0.8 give a bounds width of 800 and a scale of 0.5,
     * so a font size of 40 becomes 20.
     */
    private MugCaptionFitter.FitResult fitCaption(MugTextSlot slot, MugCaption caption, String inputText) {
        if (slot == null || caption == null || inputText == null) {
            Logger.d(TAG, "refreshCaptionFontSize--->slot==null || caption==null || editText==null!");
            return null;
        }

        if (captionFitter == null) {
            captionFitter = new MugCaptionFitter();
        }

        int designWidth = SecurePreferencesManager.getInstance().getInt("mug_base_width", 0);
        int designHeight = SecurePreferencesManager.getInstance().getInt("mug_base_height", 0);

        float widthScale = 1f;

        if (designWidth == 0) {
            designWidth = previewWidth;
        } else {
            widthScale = previewWidth / (float) designWidth;
        }

        int printWidth = designWidth;
        int printHeight = designHeight;

        if (designHeight == 0) {
            printHeight = previewHeight;
        }

        captionFitter.slotKey = slot.pslotName;
        captionFitter.textContent = inputText;
        captionFitter.bounds = new RectF(0, 0, printWidth * slot.wslot, printHeight * slot.hslot);
        captionFitter.captionStyle = slot;
        captionFitter.captionInfo = caption;
        // Auto fitting is turned off, so the fitter splits overflowing text instead of shrinking
        // it to fit.
        captionFitter.autoFit = false;

        MugCaptionFitter.FitResult pendingResult = captionFitter.fitText();

        if (Float.compare(widthScale, 1) != 0) {
            pendingResult.fontSize *= widthScale;
        }

        return pendingResult;
    }

    /**
     * Runs only when changed is set: writes the trimmed fixed text to the current caption, copies
     * editItem into originalItem, refreshes both previews and clears changed. A JSONException
     * leaves changed true.
     */
    private void commitEdits() {
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(itemKey);

        if (template == null) {
            return;
        }

        if (changed) {
            try {
                EditTag tag = (EditTag) editText.getTag();

                if (template.isTextOnly()) {
                    editItem.findCaptionByText(getSelectedCaptionId()).setText(tag.fixed.trim());
                } else {
                    editItem.getFirstCaption().setText(tag.fixed.trim());
                }

                originalItem.copyFrom(editItem);

                firstView.refreshCaption();
                secondView.refreshCaption();

                setChanged(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Returns true, after showing the overflow dialog, when text overflows with more than spaces.
     * Overflow made only of spaces or non-breaking spaces is trimmed by setting the field to
     * fixed, and false is returned; for fixed "HELLO" and pending "  " the field becomes "HELLO".
     */
    private boolean validateInput() {
        EditTag tag = (EditTag) editText.getTag();
        boolean onlySpaces = false;

        if (!TextUtils.isEmpty(tag.pending)) {
            String space = "\u00A0";
            String noTrailingSpace = tag.pending.replace(space, " ").trim();

            if (TextUtils.isEmpty(noTrailingSpace)) {
                onlySpaces = true;
            } else {
                onlySpaces = false;
            }
        }

        // A complete tag passes without any change to the field.
        if (!tag.complete) {
            if (onlySpaces) {
                editText.setText(tag.fixed);
            } else {
                showEmptyDialog();
                return true;
            }
        }

        return false;
    }

    private void showEmptyDialog() {
        final AlertDialog emptyDialog = new AlertDialog.Builder(getActivity())
                .setTitle(MyDealsResources.MyDealsStrings.text_overflow_title)
                .setMessage(MyDealsResources.MyDealsStrings.text_overflow_message)
                .setPositiveButton(MyDealsResources.MyDealsStrings.ok, (dialog, which) -> MugTextEditFragment.dismissDialog(dialog, which))
                .create();

        emptyDialog.setOnShowListener((DialogInterface dialog) -> {
            styleDialogButtons(emptyDialog, dialog);
        });

        emptyDialog.show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void styleDialogButtons(final AlertDialog dialog, DialogInterface dialogView) {
        Button selectButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        selectButton.setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button));
    }

    /**
     * Treats a root view more than 100 dp taller than the visible frame as an open keyboard:
     * scrolls to the first text slot and hides the footer; otherwise the footer is shown again.
     * Only one listener stays registered.
     */
    private void attachLayoutListener() {
        if (layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);

                int heightDiff = rootView.getRootView().getHeight() - (rect.bottom - rect.top);

                if (heightDiff > LegacyUtils.dpToPixels(getActivity(), 100)) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MugLayout tpl = PreferenceManager.getInstance().getMugTemplate(itemKey);
                                ArrayList<MugTextSlot> mugTextSlots = tpl.getTextSlots();
                                if (mugTextSlots != null && mugTextSlots.size() > 0) {
                                    MugTextSlot slot = mugTextSlots.get(0);
                                    // The offset is the slot's vertical fraction times the first
                                    // frame's height: yslot 0.3 in a 1000 pixel frame scrolls to
                                    // 300.
                                    scrollOffset = (int) (slot.yslot * firstFrame.getHeight());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            scrollView.smoothScrollTo(0, scrollOffset);
                        }
                    });

                    footerView.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }
            }
        };

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
