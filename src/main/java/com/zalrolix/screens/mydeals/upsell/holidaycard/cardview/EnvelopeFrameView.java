/*
 * Shows one face of an envelope as stacked images: a base image, an overlay image, and text
 * bitmaps that a server renders for each card element. bind stores the template, size, face flag
 * and listener, then refresh picks a load path. With showBack set, the cover image goes into
 * backImage and fits the view to the template's aspect ratio. After that, the background image
 * loads into frontImage and each active element is rendered and placed by type. Otherwise only the
 * return-address image loads into backImage. The listener hears start, failure and completion from
 * these image loads.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.view.ToastMaker;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageAwareBase;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.image.loader.ScaleMode;
import com.zalrolix.mydeaslib.MyDealsResources.DrawableIds;
import com.zalrolix.mydeaslib.MyDealsResources.LayoutIds;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsStrings;
import com.zalrolix.mydeaslib.MyDealsResources.ViewIds;
import com.zalrolix.retrofit.FreePrintsClient;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.CardElement;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCard;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardTemplateManager;
import com.zalrolix.screens.upload.http.UploadHttpClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvelopeFrameView extends FrameLayout {
    private final static String TAG = "EnvelopeFrameView";
    private Context context;
    /**
     * Target pixel size. fitToTemplate shrinks one of the two to match the template's aspect
     * ratio, and later loads and element layouts use the shrunk values.
     */
    private int width;
    private int height;
    private ImageView frontImage;
    private ImageView backImage;
    private FrameLayout elementContainer;
    /**
     * One ImageView per element type, reused across renders so a later render of the same type
     * replaces the earlier bitmap.
     */
    private HashMap<CardElement.ElementType, ImageView> elementViews = new HashMap<CardElement.ElementType, ImageView>();
    private ProgressBar progressBar;
    private HolidayCard template;
    private EnvelopeFrameListener listener;
    /**
     * True selects the cover path, which also renders the elements. False selects the
     * return-address path.
     */
    private boolean showBack = false;
    /**
     * Set only by fitToTemplate. computeLayoutParams divides by these, so element layout needs a
     * fitted image first.
     */
    private float templateWidth;
    private float templateHeight;

    /**
     * Image options for showing image.
     */
    private final ImageOptions displayOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOriginalData(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.NONE_SAFE)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    private final ImageOptions thumbnailOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(false)
            .setCacheOriginalData(false)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.NONE_SAFE)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    /**
     * On the cover path, onLoadStarted can fire twice: once for the cover and once for the
     * overlay. Only the overlay load reports onLoadComplete.
     */
    public interface EnvelopeFrameListener {
        void onLoadStarted(EnvelopeFrameView frameView);
        void onLoadFailed(EnvelopeFrameView frameView);
        void onLoadComplete(EnvelopeFrameView frameView);
    }

    /**
     * Passes null attributes to the two-argument constructor, so every constructor ends in
     * initViews.
     */
    public EnvelopeFrameView(Context context) {
        this(context, null);
    }


    public EnvelopeFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public EnvelopeFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the layout directly into this frame. A child whose ID is missing from the layout
     * leaves its field null, which setLoading tolerates.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(LayoutIds.envelope_frame_view, this, true);
        backImage = (ImageView) findViewById(ViewIds.back_image);
        frontImage = (ImageView) findViewById(ViewIds.front_image);
        elementContainer = (FrameLayout) findViewById(ViewIds.element_container);
        progressBar = (ProgressBar) findViewById(ViewIds.progress_bar);
    }

    /**
     * All fields are assigned before refresh, because refresh and the asynchronous callbacks read
     * them. Calling bind again starts a new load with the new values.
     */
    public void bind(Context context, HolidayCard template, int width, int height, boolean showBack, EnvelopeFrameListener listener) {
        this.context = context;
        this.template = template;
        this.width = width;
        this.height = height;
        this.showBack = showBack;
        this.listener = listener;
        refresh();
    }

    /**
     * Sends the element's alignment, font, text, colour and size as request parameters. The colour
     * gets a leading '#'. pxWidth and pxHeight only appear in the log. The result arrives through
     * callback.
     */
    protected static void renderTextElement(int pxWidth, int pxHeight, CardElement element, FreePrintsClient.ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("align", element.align);
        params.put("font", element.fontFamily);
        params.put("kerning", element.typeName);
        params.put("leading", element.slotName);
        params.put("text", MDHolidayCardCart.formatText(element.text));
        params.put("color", "#" + element.textColor);
        params.put("size", String.valueOf(element.fontStyle));
        Logger.d("TextRender", "target width: " + pxWidth + " target height: " + pxHeight);
        FreePrintsClient.getInstance().postAsyncCopy(params, callback);

    }

    /**
     * Does nothing on an element's first render, because no view exists for its type yet. The
     * placeholder width is half the view height, capped at the drawable's intrinsic width. The
     * height keeps the drawable's aspect ratio. For example, a view 80 high and a drawable of
     * 100x50 give bounds 40x20.
     */
    private void applyPlaceholder(CardElement element) {
        if (elementViews.containsKey(element.getElementType())) {
            ImageView view = elementViews.get(element.getElementType());
            if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
                Drawable image = getResources().getDrawable(DrawableIds.text_placeholder);
                Rect bounds = new Rect();
                bounds.right = view.getHeight() / 2;
                bounds.right = (bounds.right > image.getIntrinsicWidth()) ? image.getIntrinsicWidth() : bounds.right;
                bounds.bottom = bounds.right * image.getIntrinsicHeight() / image.getIntrinsicWidth();
                image.setBounds(bounds);
                view.setImageDrawable(image);
            }
        }
    }

    /**
     * A new view is tagged with its type, added to elementContainer and remembered in
     * elementViews. An existing view is reused, and both get the freshly computed layout.
     */
    private void showElementBitmap(Bitmap bitmap, CardElement element) {

        FrameLayout.LayoutParams elementLayout = computeLayoutParams(element, bitmap);
        ImageView imageView;
        if (elementViews.containsKey(element.getElementType())) {
            imageView = elementViews.get(element.getElementType());
        } else {
            imageView = new ImageView(getContext());
            imageView.setTag(element.getElementType());
            elementContainer.addView(imageView, elementLayout);
            elementViews.put(element.getElementType(), imageView);
        }

        if (elementLayout == null) {
            addView(imageView, new ViewGroup.LayoutParams((int)element.xslot, (int)element.yslot));
        } else {
            updateLayout(imageView, elementLayout);
        }
        imageView.invalidate();
        imageView.setBackgroundResource(android.R.color.transparent);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * The placeholder is applied before the request so the slot shows something while the server
     * renders.
     */
    private void loadElement(final int pxWidth, final int pxHeight, final CardElement element) {
        applyPlaceholder(element);

        renderTextElement(pxWidth, pxHeight, element, new FreePrintsClient.ResponseCallback() {
            @Override
            public void onSuccessResult(JSONObject data) {
                try {
                    // getString throws JSONException when the key is missing; the catch below only
                    // prints it.
                    String png = data.getString("png");
                    if (!TextUtils.isEmpty(png)) {
                        Bitmap bitmap = LegacyUtils.decodeBitmapFromPath(png);
                        if (bitmap != null) {
                            Logger.d(TAG, "Real width: " + bitmap.getWidth() + " Real height: " + bitmap.getHeight());
                        }
                        // When decoding fails, nothing is shown and any placeholder stays in
                        // place.
                        if (bitmap == null) {
                            return;
                        }

                        // The rendered width is written both to this element and to the same-typed
                        // element of the manager's return-address template for this card id.
                        element.pixelWidth = bitmap.getWidth();

                        // Store the rendered width in the stored template as well.
                        HolidayCard realTemplate = HolidayCardTemplateManager.getInstance().getReturnAddressTemplate(template.getCardId());
                        if (realTemplate != null && realTemplate.findElement(element.getElementType()) != null) {
                            realTemplate.findElement(element.getElementType()).pixelWidth = bitmap.getWidth();
                        }

                        showElementBitmap(bitmap, element);
                    } else {
                        // An empty result clears the view only when the element's text is also
                        // empty.
                        if (elementViews.containsKey(element.getElementType()) && TextUtils.isEmpty(element.text)) {
                            elementViews.get(element.getElementType()).setImageBitmap(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResult(JSONObject error) {
                try {
                    // A missing message key shows the generic text-render error. An empty message
                    // shows no toast. Any other message is shown as sent.
                    String messaage = error.optString(UploadHttpClient.MESSAGE_KEY, null);
                    if (messaage == null) {
                        ToastMaker.makeText(getContext(), MyDealsStrings.text_render_error, Toast.LENGTH_LONG).show();
                    } else if (!TextUtils.isEmpty(messaage)) {
                        ToastMaker.makeText(getContext(), messaage, Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Loads the template's background web URL into frontImage at twice the view size, so 300x200
     * requests 600x400. The image is applied without fitting, using the size already fitted by the
     * cover load.
     */
    private void loadFrontImage() {
        String renderImageUrl = template.getBackgroundWebUrl();
        loadImage(renderImageUrl, new ImageSize(width * 2, height * 2), displayOptions, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                super.onLoadingComplete(s, view, loadedImage);
                applyImage(loadedImage, frontImage, false);
                setLoading(false);
                if (listener != null) {
                    listener.onLoadComplete(EnvelopeFrameView.this);
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                super.onLoadingFailed(s, view, failReason);
                if (listener != null) {
                    listener.onLoadFailed(EnvelopeFrameView.this);
                }
            }

            @Override
            public void onLoadingStarted(String s, View view) {
                super.onLoadingStarted(s, view);
                if (listener != null) {
                    listener.onLoadStarted(EnvelopeFrameView.this);
                }
            }
        });
    }

    /**
     * Views are removed from elementContainer but kept in elementViews, so later renders find them
     * by type.
     */
    private void addElements() {

        for (CardElement.ElementType element : elementViews.keySet()) {
            elementContainer.removeView(elementViews.get(element));
        }

        int pxWidth = width;
        int pxHeight = height;
        // One render request per active item, in list order. The responses are asynchronous and
        // can complete in any order.
        for (int i = 0; i < template.getActiveItems().size(); i++) {
            CardElement element = template.getActiveItems().get(i);
            loadElement(pxWidth, pxHeight, element);
        }
    }

    /// Align image with frame.
    private void applyImage(Bitmap image, ImageView imageView, boolean addElement) {

        // fitToTemplate runs first so the width and height applied below are already the fitted
        // size.
        if (addElement) {
            fitToTemplate(image);
        }
        final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // A view without layout parameters is added to this frame at the current size; otherwise
        // its existing parameters are resized.
        if (lp == null) {
            addView(imageView, new ViewGroup.LayoutParams(width, height));
        } else {
            lp.width = width;
            lp.height = height;
            imageView.setLayoutParams(lp);
        }

        if (addElement) {
            imageView.setBackgroundResource(android.R.color.background_light);
        } else {
            imageView.setBackgroundResource(android.R.color.transparent);
        }
        imageView.setImageBitmap(image);
    }

    /**
     * Loads the return-address URL into backImage and fits the view to the template. No elements
     * are rendered on this path.
     */
    private void loadBackImage() {
        String renderImageUrl = template.getRaUrl();
        loadImage(renderImageUrl, new ImageSize(width * 2, height * 2), displayOptions, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                super.onLoadingComplete(s, view, loadedImage);
                setLoading(false);
                applyImage(loadedImage, backImage, true);
                if (listener != null) {
                    listener.onLoadComplete(EnvelopeFrameView.this);
                }
            }

            @Override
            public void onLoadingStarted(String s, View view) {
                super.onLoadingStarted(s, view);
                setLoading(true);
                if (listener != null) {
                    listener.onLoadStarted(EnvelopeFrameView.this);
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                super.onLoadingFailed(s, view, failReason);
                setLoading(false);
                if (listener != null) {
                    listener.onLoadFailed(EnvelopeFrameView.this);
                }
            }
        });
    }

    /**
     * The order in the success callback matters. applyImage fits the view and sets the template
     * size first. The overlay load then takes its request size from the fitted width and height.
     * addElements then lays out elements using the template size.
     */
    private void loadCoverImage() {
        String renderImageUrl = template.getFrontWebUrl();
        loadImage(renderImageUrl, new ImageSize(width * 2, height * 2), displayOptions, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                super.onLoadingComplete(s, view, loadedImage);
                applyImage(loadedImage, backImage, true);
                loadFrontImage();
                addElements();
                setLoading(false);
            }

            @Override
            public void onLoadingStarted(String s, View view) {
                super.onLoadingStarted(s, view);
                setLoading(true);
                if (listener != null) {
                    listener.onLoadStarted(EnvelopeFrameView.this);
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                super.onLoadingFailed(s, view, failReason);
                setLoading(false);
                if (listener != null) {
                    listener.onLoadFailed(EnvelopeFrameView.this);
                }
            }
        });
    }

    /**
     * Gray background stays visible behind the images until they are applied.
     */
    private void refresh() {
        setBackgroundResource(android.R.color.darker_gray);
        if (showBack) {
            loadCoverImage();
        } else {
            loadBackImage();
        }
    }

    /**
     * If updateViewLayout throws, the view is detached from whatever parent holds it and added
     * directly to this frame with the given layout.
     */
    private void updateLayout(View view, ViewGroup.LayoutParams layout) {
        try {
            updateViewLayout(view, layout);
        } catch (Exception ex) {
            // Unfortunately we can't guarantee that this view was
            // previously added to this container.
            replaceView(view, layout);
        }
    }

    private void replaceView(View view, ViewGroup.LayoutParams layout) {
        try {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(view);
            }
            addView(view, layout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always returns true, so computeLayoutParams always takes its second branch.
     */
    private boolean isSpanningFull() {
        return true;
    }

    private FrameLayout.LayoutParams computeLayoutParams(CardElement element, Bitmap image) {
        // Scale from template units to view pixels, using the larger of the two axis ratios.
        float ratio = Math.max(width / templateWidth, height / templateHeight);
        boolean makeFullWidth = (element.wslot + image.getWidth() > width / 2.0f) || element.isCentered();
        if (makeFullWidth && !isSpanningFull()) {
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) (image.getHeight() * ratio));
            layout.leftMargin = 0;
            layout.topMargin = (int) (element.hslot * ratio);
            layout.gravity = Gravity.CENTER_HORIZONTAL;
            return layout;
        } else {
            // The bitmap is centred in a slot that starts at wslot and is xslot wide. The slot's
            // height is yslot and its top is hslot. For example, with ratio 0.5, wslot 100, xslot
            // 400, an image 200 wide and hslot 50, the layout is 100 wide with left 100 and top
            // 25.
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                    (int) (image.getWidth() * ratio),
                    (int) (element.yslot * ratio));
            layout.leftMargin = (int) ((element.wslot + (element.xslot / 2.0f) - (image.getWidth() / 2.0f)) * ratio);
            layout.topMargin = (int) (element.hslot * ratio);
            return layout;
        }
    }

    /**
     * Copies only the text into the template's matching element and re-renders it at the current
     * size. For ADDRESS2, an existing view is shown again when the template has that element and
     * hidden when it lacks one.
     */
    public void updateElement(CardElement data) {
        CardElement existingElement = template.findElement(data.getElementType());
        if (existingElement != null) {
            existingElement.text = data.text;
            if (data.getElementType() == CardElement.ElementType.ADDRESS2) {
                if (elementViews.get(CardElement.ElementType.ADDRESS2) != null) {
                    elementViews.get(CardElement.ElementType.ADDRESS2).setVisibility(VISIBLE);
                }
            }
            loadElement(width, height, existingElement);
        } else {
            if (data.getElementType() == CardElement.ElementType.ADDRESS2) {
                if (elementViews.get(CardElement.ElementType.ADDRESS2) != null) {
                    elementViews.get(CardElement.ElementType.ADDRESS2).setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Stores the new size and reloads everything. This also undoes any earlier shrinking by
     * fitToTemplate.
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        refresh();
    }

    /**
     * A null or empty URI returns before loading, so the listener gets no callbacks and the
     * progress bar keeps its state. The image is requested at imageSize with CROP scaling.
     */
    private void loadImage(String uri, ImageSize imageSize, ImageOptions options, ImageLoadingListener listener) {
        if (TextUtils.isEmpty(uri)) {
            Logger.warn(TAG, "doLoadImage--->uri==null!");
            return;
        }
        ImageAwareBase imageAware = new ImageAwareBase(imageSize, ScaleMode.CROP);
        ImageLoader.getInstance().displayImageAware(uri, imageAware, options, listener);

    }

    public void setLoading(boolean isLoading) {
        if (progressBar != null) {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            if (isLoading) {
                // Moves the bar above the image views so it is drawn on top of them.
                progressBar.bringToFront();
            }
        }
    }

    private void fitToTemplate(Bitmap image) {


        // A web width or height below 0.001 counts as unset; the bitmap's own dimension is used
        // when a bitmap is present.
        float w = template.getWebWidth();
        if (w < 0.001f && image != null) {
            w = image.getWidth();
            Logger.d(TAG, "internalRefresh--->web_w = null, width = " + w);
        }
        float h = template.getWebHeight();
        if (h < 0.001f && image != null) {
            h = image.getHeight();
            Logger.d(TAG, "internalRefresh--->web_h = null, height = " + h);
        }

        templateHeight = h;
        templateWidth = w;
        float scaleRatio = w / h;
        int width = this.width;
        int height = this.height;
        // Shrinks one side to match the template's aspect ratio. Take a 600x400 view. A 1000x500
        // template (ratio 2 > 1.5) gives a height of 300. A 500x1000 template gives a width of
        // 200.
        if ((scaleRatio) > ((float) width / (float) height)) {
            this.height = (int) (width * (h / w));
        } else {
            this.width = (int) (height * scaleRatio);
        }

        // The frame's own layout parameters take the fitted size so its parent lays it out at that
        // size.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(this.width, this.height);
        } else {
            lp.width = this.width;
            lp.height = this.height;
        }
        setLayoutParams(lp);
    }

    /**
     * Returns the template as bound. updateElement changes the text on its elements in place.
     */
    public HolidayCard getTemplate() {
        return template;
    }
}
