/*
 * Shows one photo slot of a layered layout: a touch-editable image, an info layer for an empty
 * slot, a low-resolution warning icon and a loading overlay added when first needed. setup must
 * run first; it builds and adds the children, then applyBackground calls updatePhoto, which either
 * shows the empty state or loads the image through PhotoLoadListener. When loading completes, the
 * bitmap gets an edit helper restored from the matching cart item, the listeners are notified, and
 * isResolutionLow decides whether the warning shows. The touch view's change listener repeats that
 * helper reload and warning check after each edit.
 */
package com.zalrolix.views.pcuview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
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
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.MDDealPhotoLayout;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;

import java.util.Locale;

public class PCUPhotoView extends FrameLayout {

    private static final String TAG = "PCUPhotoView";
    protected ImageTouchView touchView;
    protected LinearLayout infoLayout;
    protected FrameLayout loadingView;
    protected PCUView.LayerSpec photoInfo;
    protected PCUView.LayerSpec templateInfo;
    protected PCUView.ViewFlags viewInfo;
    protected PCUPhotoView.OnPhotoLoadListener loadListener;
    protected Context context;
    protected LinearLayout warningView;
    protected PCUPhotoView.OnPhotoChangedListener photoChangedListener;
    protected final ImageOptions displayOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();
    /**
     * These are the options updatePhoto loads the slot's image with.
     */
    protected final ImageOptions thumbOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();
    /**
     * Same settings as the two option sets above, except the original data is not cached.
     */
    protected final ImageOptions previewOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(false)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();
    /**
     * When false, dispatchTouchEvent rejects every touch, so neither this view nor its children
     * receive any.
     */
    protected boolean touchEnabled = true;
    protected boolean editable = true;

    public PCUPhotoView(Context context) {
        super(context);
    }

    public PCUPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PCUPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinearLayout getWarningView() {
        return this.warningView;
    }

    public void setPhotoChangedListener(PCUPhotoView.OnPhotoChangedListener listener) {
        this.photoChangedListener = listener;
    }

    /**
     * Must run before updatePhoto, showLoading or setWarningVisible, which all read the fields set
     * here. It ends by loading the photo, so for a slot with an empty name the listener's
     * onLoadComplete fires before setup returns.
     */
    public void setup(Context context, final PCUView.LayerSpec photo, PCUView.LayerSpec templateInfo, PCUView.ViewFlags viewInfo, OnPhotoLoadListener listener) {
        this.context = context;
        this.photoInfo = photo;
        this.templateInfo = templateInfo;
        this.viewInfo = viewInfo;
        this.loadListener = listener;

        // r is the part of the photo rectangle that lies inside the template. Example: template
        // 1000x800, photo at left -50, top 20, size 300x200 gives r = (0,20,250,220), which is
        // 250x200.
        Rect t = new Rect(0, 0, this.templateInfo.width, this.templateInfo.height);
        Rect r = new Rect(this.photoInfo.leftMargin, this.photoInfo.topMargin, this.photoInfo.leftMargin + this.photoInfo.width, this.photoInfo.topMargin + this.photoInfo.height);
        r.intersect(t);

        // set layout size
        ViewGroup.LayoutParams thisViewLayoutParams = new FrameLayout.LayoutParams(this.photoInfo.width, this.photoInfo.height);
        this.setLayoutParams(thisViewLayoutParams);

        // create imagetouch
        this.touchView = new ImageTouchView(this.context);
        ViewGroup.LayoutParams photoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.touchView.setDstMarginsEnabled(true);

        // With no bounds of its own, the touch view's source rectangle is the whole template.
        if (!this.photoInfo.bounds.isEmpty()) {
            this.touchView.setSrcRect(this.photoInfo.bounds);
        } else {
            RectF p = new RectF(0, 0, this.templateInfo.width, this.templateInfo.height);
            this.touchView.setSrcRect(p);
        }
        this.touchView.setDstMargins(this.photoInfo.corners);
        this.registerImageChangeListener();

        // create info
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(this.context);
        this.infoLayout = (LinearLayout) inflater.inflate(MyDealsResources.LayoutIds.pcu_photo_info, null);
        ViewGroup.LayoutParams infoViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The info layer covers only the visible part: a negative margin becomes an inset. In the
        // example above, leftMargin -50 gives an inset of 50 and a width of 250.
        if (!r.isEmpty()) {
            ((FrameLayout.LayoutParams) infoViewLayoutParams).topMargin = this.photoInfo.topMargin < 0 ? -this.photoInfo.topMargin : 0;
            ((FrameLayout.LayoutParams) infoViewLayoutParams).leftMargin = this.photoInfo.leftMargin < 0 ? -this.photoInfo.leftMargin : 0;
            ((FrameLayout.LayoutParams) infoViewLayoutParams).width = r.width();
            ((FrameLayout.LayoutParams) infoViewLayoutParams).height = r.height();
        }
        ImageView photoIndicator = (ImageView) infoLayout.findViewById(MyDealsResources.ViewIds.photo_indicator);
        LinearLayout.LayoutParams indicatorViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        photoIndicator.setLayoutParams(indicatorViewLayoutParams);
        // A positive selectedIndex is used directly as the indicator's size in pixels; otherwise
        // the size is a third of the shorter visible side, e.g. 250x200 gives 66.
        if (this.photoInfo.selectedIndex > 0) {
            indicatorViewLayoutParams.width = this.photoInfo.selectedIndex;
            indicatorViewLayoutParams.height = this.photoInfo.selectedIndex;
        } else {
            indicatorViewLayoutParams.width = indicatorViewLayoutParams.height = (int) (Math.min(r.width(), r.height()) / 3.0f);
            indicatorViewLayoutParams.bottomMargin = (int) (LegacyUtils.dpToPixels(this.getContext(), 8.0f) / 3.0f);
        }
        TextView photoLabel = (TextView) infoLayout.findViewById(MyDealsResources.ViewIds.photo_label);
        if (!TextUtils.isEmpty(this.photoInfo.filter)) {
            photoLabel.setText(this.photoInfo.filter);
        }
        // Integer.MIN_VALUE marks "no color"; any other cropX value is applied as the label's text
        // color.
        if (this.photoInfo.cropX != Integer.MIN_VALUE) {
            photoLabel.setTextColor(this.photoInfo.cropX);
        }

        // create warning view
        this.warningView = (LinearLayout) inflater.inflate(MyDealsResources.LayoutIds.pcu_photo_warning, null);
        this.warningView.setVisibility(View.GONE);
        ViewGroup.LayoutParams warningViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!r.isEmpty()) {
            ((FrameLayout.LayoutParams) warningViewLayoutParams).topMargin = this.photoInfo.topMargin < 0 ? -this.photoInfo.topMargin : 0;
            ((FrameLayout.LayoutParams) warningViewLayoutParams).leftMargin = this.photoInfo.leftMargin < 0 ? -this.photoInfo.leftMargin : 0;
            ((FrameLayout.LayoutParams) warningViewLayoutParams).width = r.width();
            ((FrameLayout.LayoutParams) warningViewLayoutParams).height = r.height();
        }
        warningView.findViewById(MyDealsResources.ViewIds.warning_icon).setOnClickListener((View v) -> {
            showWarningDialog(v);
        });
        ImageView warningView = (ImageView) this.warningView.findViewById(MyDealsResources.ViewIds.warning_icon);
        LinearLayout.LayoutParams warningIconSize = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        warningView.setLayoutParams(warningIconSize);
        // A positive cropIndex sets the icon's pixel size; otherwise it uses the same one-third
        // rule as the indicator.
        if (this.photoInfo.cropIndex > 0) {
            warningIconSize.width = this.photoInfo.cropIndex;
            warningIconSize.height = this.photoInfo.cropIndex;
        } else {
            warningIconSize.width = warningIconSize.height = (int) (Math.min(r.width(), r.height()) / 3.0f);
        }

        // The add order sets the stacking: photo at the bottom, then the info layer, then the
        // warning on top.
        this.addView(photoLayoutParams != null ? this.touchView : this.touchView, photoLayoutParams);
        this.addView(infoViewLayoutParams != null ? this.infoLayout : this.infoLayout, infoViewLayoutParams);
        this.addView(warningViewLayoutParams != null ? this.warningView : this.warningView, warningViewLayoutParams);

        this.applyBackground();
    }

    /**
     * The button color is set after show, because the dialog's buttons are not available before
     * the dialog is created and shown.
     */
    private void showWarningDialog(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(MyDealsResources.MyDealsStrings.warning_title);
        builder.setMessage(MyDealsResources.MyDealsStrings.warning_message)
                .setPositiveButton(MyDealsResources.MyDealsStrings.warning_positive, (dialog, which) -> {
                    dismissDialog(dialog, which);
                });
        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor((MyDealsResources.ColorIds.dialog_button_text)));

    }

    /**
     * Any exception from dismiss is printed and dropped, so a failed dismiss never reaches the
     * caller.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {

        try {
            dialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageTouchView getImageTouchView() {
        return this.touchView;
    }


    /**
     * The default background is replaced by cropMode as a color unless cropMode is
     * Integer.MIN_VALUE; a successful load later overrides both.
     */
    private void applyBackground() {
        this.setBackgroundResource(MyDealsResources.ColorIds.photo_background);
        if (this.photoInfo.cropMode != Integer.MIN_VALUE) {
            this.setBackgroundColor(this.photoInfo.cropMode);
        }

        this.updatePhoto(photoInfo, true, loadListener);
    }


    /**
     * updateViewLayout throws when the view is not a child of this layout. The fallback detaches
     * it from any other parent and adds it here; if that also fails, the view is left where it
     * was.
     */
    protected void replaceView(View view, ViewGroup.LayoutParams params) {
        try {
            this.updateViewLayout(view, params);
        } catch (Exception e) {
            try {
                ViewParent currentParent = view.getParent();
                if (currentParent != null) {
                    ((ViewGroup) currentParent).removeView(view);
                }
                this.addView(view, params);
            } catch (Exception e2) {
                // Eat ex.
            }
        }
    }


    /**
     * Sizes a child to the photo and offsets it by the photo's margins within the parent.
     */
    protected FrameLayout.LayoutParams getPhotoLayoutParams() {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(this.photoInfo.width, this.photoInfo.height);
        p.leftMargin = this.photoInfo.leftMargin;
        p.topMargin = this.photoInfo.topMargin;
        return p;
    }

    /**
     * Builds a fresh edit helper whose frame and canvas both match the slot size, with its image
     * name formatted as "WxH", e.g. "300x200". Edits are restored only when both a cart item for
     * photoInfo.path and photoInfo.imageMeta exist; otherwise the helper starts from face
     * detection. fitToBounds runs in both cases.
     */
    protected void setPhotoBitmap(Bitmap bitmap) {
        this.touchView.setImageBitmap(bitmap);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.photoInfo.width, this.photoInfo.height);
        MDPhotoEditHelper mask = new MDDealPhotoLayout();
        mask.setFrameSize(new SizeF(params.width, params.height));
        mask.setPadding(new RectF(0, 0, 0, 0));
        mask.setCanvasSize(new SizeF(params.width, params.height));
        mask.setImageName(String.format(Locale.getDefault(), "%dx%d", params.width, params.height));
        mask.setImageSize(new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()));
        MDCart.MDCartItem item = MDCart.getInstance().findItemById(this.photoInfo.path);
        mask.loadFromCartItem(item);
        if (item != null && this.photoInfo.imageMeta != null
        ) {
            // it's an edited photo
            mask.applyRelativeMeta(this.photoInfo.imageMeta);
            mask.fitToBounds();
        } else {
            mask.resetImageMeta();
            mask.resetToFaceDetection();
            mask.fitToBounds();
        }
        this.touchView.setInitialMaskHelper_AlwaysApplyFilter(mask);
    }


    /**
     * Unlike setPhotoBitmap, this reuses the touch view's current helper and bitmap and skips face
     * detection and fitToBounds. It does nothing until an image has been set.
     */
    protected void resetMaskHelper() {
        MDPhotoEditHelper photoEditHelper = this.touchView.getMaskHelper();
        if (photoEditHelper == null) {
            Logger.d(TAG, "resetImageTouchViewEditHelper--->photoEditHelper==null!");
            return;
        }
        MDCart.MDCartItem item = MDCart.getInstance().findItemById(photoInfo.path);
        photoEditHelper.loadFromCartItem(item);
        if (item != null && this.photoInfo.imageMeta != null
        ) {
            photoEditHelper.applyRelativeMeta(this.photoInfo.imageMeta);
        }
        this.touchView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The warning can appear only when viewInfo.allowMove is true; the null check covers calls
     * made before setup.
     */
    public void setWarningVisible(boolean visible) {
        if (this.warningView == null)
            return;
        if (this.viewInfo.allowMove)
            this.warningView.setVisibility(visible ? View.VISIBLE : View.GONE);
        else
            this.warningView.setVisibility(View.GONE);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private void setPhotoInfo(PCUView.LayerSpec photo) {
        this.photoInfo = photo;
    }


    /**
     * For an empty name, the info layer shows only when allowRotate and the photo's visible flag
     * are both true, and the listener gets onLoadComplete at once, with no onLoadStarted; listener
     * must not be null on that path. Otherwise, updateMask chooses between a full reload and a
     * helper refresh.
     */
    public void updatePhoto(PCUView.LayerSpec photo, boolean updateMask, PCUPhotoView.OnPhotoLoadListener listener) {
        this.setPhotoInfo(photo);
        this.touchView.setScaleType(ImageView.ScaleType.MATRIX);
        if (TextUtils.isEmpty(this.photoInfo.name)) {
            // show empty text
            this.infoLayout.setVisibility(this.viewInfo.allowRotate && this.photoInfo.visible ? View.VISIBLE : View.GONE);
            this.touchView.setImageDrawable(null);
            listener.onLoadComplete(this);
        } else {
            this.infoLayout.setVisibility(View.GONE);
            this.touchView.setVisibility(View.VISIBLE);

            // load image data
            if (updateMask) {
                String url = photo.name;
                // A positive paddingX or paddingY replaces the target width or height; e.g.
                // paddingX 0 with width 300 requests width 300.
                ImageSize imageSize = new ImageSize(photo.paddingX > 0 ? photo.paddingX : photo.width, photo.paddingY > 0 ? photo.paddingY : photo.height);
                this.loadImage(url, imageSize, this.thumbOptions, new PhotoLoadListener(listener));
            } else {
                // keep the current image, only refresh its edit helper
                resetMaskHelper();
            }
        }
    }

    /**
     * With an empty url it returns without any callback, so no loading overlay appears and the
     * listener is never told.
     */
    protected void loadImage(String url, ImageSize size, ImageOptions options, ImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            Logger.d(TAG, "doLoadImage--->uri==null!");
            return;
        }
        ImageAwareBase imageAware = new ImageAwareBase(size, ScaleMode.CROP);
        ImageLoader.getInstance().displayImageAware(url, imageAware, options, listener);
    }

    /**
     * The overlay is sized to the photo and centered. The first call inflates and adds it; later
     * calls reapply the layout through replaceView. It is raised above the other children only
     * when shown.
     */
    public void showLoading(boolean show) {

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(this.photoInfo.width, this.photoInfo.height);
        p.gravity = Gravity.CENTER;
        if (this.loadingView == null) {
            this.loadingView = (FrameLayout) LayoutInflater.from(this.context).inflate(MyDealsResources.LayoutIds.pcu_photo_loading, null);
            this.addView(this.loadingView, p);
        } else {
            this.replaceView(this.loadingView, p);
        }

        if (this.loadingView != null) {
            this.loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                this.loadingView.bringToFront();
            }
        }
    }

    /**
     * The key is "WxH", optionally preceded by text up to its first underscore; e.g. "a_300x200"
     * parses to 300 and 200. A null item, a missing "x" or a bad number falls into the catch and
     * returns false.
     */
    protected boolean isResolutionLow(String key, MDCart.MDCartItem item, MDPhotoEditHelper.MDImageMeta meta) {
        try {
            if (item.getUploadState().kCartPhotoSource == Source.Dropbox) {
                return false;   // ignore Dropbox photos
            }
            if (item.getUploadState().kCartPhotoSource == Source.Local
                    && !TextUtils.isEmpty(item.getUri())) {
                String uri = item.getUri().toLowerCase();
                if (uri.endsWith("heic") || uri.endsWith("heif"))
                    return false;   // ignore
            }
            if (key.isEmpty()) {
                return false;
            }

            // An explicit meta takes priority over the edit meta the cart item stores for this
            // key.
            MDPhotoEditHelper.MDImageMeta imageMeta = meta != null ? meta : item.getEditMeta(key);
            float zoom = 1.0f;
            boolean rotate = false;
            if (imageMeta != null) {
                // A rotation within 0.01 of zero counts as unrotated.
                rotate = Math.abs(imageMeta.rotation - 0) < 0.01f ? false : true;
                zoom = imageMeta.zoom;
            }
            int imageWidth = item.getImageWidth();
            int imageHeight = item.getImageHeight();
            if (imageWidth == 0 || imageHeight == 0 || imageWidth < 1 || imageHeight < 1) {
                return false;
            }

            // Worked example: key "300x200", maxSize 2 and zoom 1.5 give minimums 900x600. An
            // unrotated 1200x800 image is low, because its short side of 800 is below 900.
            int minSize = Math.min(imageWidth, imageHeight);
            int maxSize = Math.max(imageWidth, imageHeight);

            int baseOffset = key.contains("_") ? key.indexOf("_") + 1 : 0;
            String sizeString = key.substring(baseOffset);
            int index = sizeString.indexOf("x");
            double portraitWidth = Double.parseDouble(sizeString.substring(0, index));
            double portraitHeight = Double.parseDouble(sizeString.substring(index + 1, sizeString.length()));

            // low resolution verification
            double scale = this.photoInfo.maxSize;
            int minimumWidth = (int) (portraitWidth * scale * zoom);
            int minimumHeight = (int) (portraitHeight * scale * zoom);
            // A square image at a zoom within 0.01 of 1 checks only its side against the width
            // minimum. Otherwise, a rotated image checks its short side against the height
            // minimum. An unrotated one is low if either side falls short.
            if (imageWidth == imageHeight && Math.abs(zoom - 1.0) < 0.01) {
                return minSize < minimumWidth;
            } else {
                return rotate ? minSize < minimumHeight : minSize < minimumWidth || maxSize < minimumHeight;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Called from setup once touchView exists, so every edit in the touch view runs
     * isImageContentChanged.
     */
    public void registerImageChangeListener() {
        this.touchView.setImageChangeListener((View view) -> {
            isImageContentChanged(view);
        });
    }

    /**
     * Reloads the helper from the cart item and notifies photoChangedListener only when that item
     * exists. It then rechecks the resolution with the helper's current relative meta, so the
     * check reflects the live zoom and rotation.
     */
    private void isImageContentChanged(View v) {
        MDPhotoEditHelper mask = this.touchView.getMaskHelper();
        if (mask != null) {
            MDPhotoEditHelper.MDImageMeta origin = this.photoInfo.imageMeta;
            MDCart.MDCartItem item = MDCart.getInstance().findItemById(this.photoInfo.path);
            mask.loadFromCartItem(item);
            if (item != null) {
                if (this.photoChangedListener != null) {
                    // update from mask
                    this.photoChangedListener.imageChanged(this, mask);
                }
            }
            try {
                // The key joins origin.x and origin.y with "x"; a NumberFormatException here hides
                // the warning.
                this.setWarningVisible(this.isResolutionLow(this.photoInfo.origin.x + "x" + this.photoInfo.origin.y, item, mask.computeRelativeMeta()));
            } catch (NumberFormatException e) {
                this.setWarningVisible(false);
                e.printStackTrace();
            }
        }
    }


    /**
     * For an empty slot only onLoadComplete is called; for a loaded image, onLoadStarted comes
     * first, followed by onLoadFailed or onLoadComplete.
     */
    public interface OnPhotoLoadListener {
        void onLoadStarted(PCUPhotoView view);

        void onLoadFailed(PCUPhotoView view);

        void onLoadComplete(PCUPhotoView view);
    }

    public interface OnPhotoChangedListener {
        void imageChanged(PCUPhotoView view, MDPhotoEditHelper helper);
    }


    /**
     * Connects image loader callbacks to the loading overlay and to the slot's
     * OnPhotoLoadListener, which may be null.
     */
    private class PhotoLoadListener extends ImageLoadListener {
        private PCUPhotoView.OnPhotoLoadListener listener;

        PhotoLoadListener(PCUPhotoView.OnPhotoLoadListener l) {
            this.listener = l;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
            PCUPhotoView.this.showLoading(true);
            if (this.listener != null) {
                this.listener.onLoadStarted(PCUPhotoView.this);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            PCUPhotoView.this.showLoading(false);
            if (this.listener != null) {
                this.listener.onLoadFailed(PCUPhotoView.this);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap image) {
            super.onLoadingComplete(imageUri, view, image);

            // A locked photo gets a transparent background and any other gets white, replacing
            // what applyBackground set.
            if (PCUPhotoView.this.photoInfo.locked) {

                PCUPhotoView.this.setBackgroundResource(android.R.color.transparent);

            } else {

                PCUPhotoView.this.setBackgroundResource(android.R.color.white);

            }
            // An image file uses NORMAL_MODE; any other uri switches the touch view to FRAME_MODE.
            PCUPhotoView.this.touchView.setCustomPhotoViewMode(LegacyUtils.isImageFile(imageUri) ? CustomPhotoView.ViewMode.NORMAL_MODE : CustomPhotoView.ViewMode.FRAME_MODE);

            // The helper must exist before the listeners run, because imageChanged reads it
            // through getMaskHelper.
            PCUPhotoView.this.setPhotoBitmap(image);
            PCUPhotoView.this.showLoading(false);
            if (this.listener != null) {
                this.listener.onLoadComplete(PCUPhotoView.this);
            }

            if (PCUPhotoView.this.photoChangedListener != null) {
                PCUPhotoView.this.photoChangedListener.imageChanged(PCUPhotoView.this, PCUPhotoView.this.touchView.getMaskHelper());
            }
            // This check uses the stored photoInfo.imageMeta, while later edits use the helper's
            // computed meta; any failure hides the warning.
            try {
                MDPhotoEditHelper.MDImageMeta meta = PCUPhotoView.this.photoInfo.imageMeta;
                String key = PCUPhotoView.this.photoInfo.origin.x + "x" + PCUPhotoView.this.photoInfo.origin.y;
                MDCart.MDCartItem item = MDCart.getInstance().findItemById(PCUPhotoView.this.photoInfo.path);
                boolean isLow = PCUPhotoView.this.isResolutionLow(key, item, meta);
                PCUPhotoView.this.setWarningVisible(isLow);
            } catch (Exception e) {
                PCUPhotoView.this.setWarningVisible(false);
                e.printStackTrace();
            }
        }
    }
}
