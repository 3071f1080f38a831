/*
 * Binds a photo object to a recycled list item: it sizes the bordered image view, resets its
 * border and status icon, places the icon in a corner chosen by an app-wide flag, and starts an
 * asynchronous image load. Subclasses supply the image path and the default load options. When the
 * bitmap arrives, the listener checks that the view still shows the same photo, corrects the
 * photo's stored dimensions, asks the owning fragment for the selection state and updates both the
 * border and the status icon. Call setupImageSize before binding, because width and height set
 * both the layout size and the decode size.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.image.loader.PathScheme;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;

import java.lang.ref.WeakReference;

public abstract class BasePhotoViewHolder extends RecyclerView.ViewHolder implements IBinderCustomViewHolder {
    private static final String TAG = BasePhotoViewHolder.class.getSimpleName();
    /**
     * Target pixel size of the image view, set only through setupImageSize; it stays 0 until then,
     * and 0 then reaches both the layout params and the decode ImageSize.
     */
    protected int width;
    protected int height;
    ImageOptions options;
    /**
     * Held weakly so a pending image load does not keep the fragment alive; onLoadingComplete
     * stops early once it has been collected.
     */
    WeakReference<SelectPhotoMainFragment> parentActivity;
    WeakReference<ImageView> mBorderImageView;
    WeakReference<ImageView> mStatusImageView;

    public BasePhotoViewHolder(View itemView, SelectPhotoMainFragment activity) {
        super(itemView);
        parentActivity = new WeakReference<>(activity);
        mBorderImageView = new WeakReference<>((ImageView) itemView.findViewById(ResourceIds.ViewIds.border_image_view));
        // selection status icon
        mStatusImageView = new WeakReference<>((ImageView) itemView.findViewById(ResourceIds.ViewIds.status_image_view));
        // This runs inside the base constructor, before a subclass's own field initializers, so an
        // override must not depend on the subclass's instance fields.
        options = createDiaplayImageOptions();
    }

    /**
     * Maps each selection status to an icon and makes it visible; NO_CHANGES leaves the icon
     * exactly as it was, and any other value, null included, hides it.
     */
    public void setSelection(BorderImageView.BORDER_IMAGE_STATUS status){
        if (status == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED) {
            // selected icon
            mStatusImageView.get().setImageResource(ResourceIds.DrawableIds.icon_page_selected);
            mStatusImageView.get().setVisibility(View.VISIBLE);
        } else if(status == BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED){
            // selected on another page
            mStatusImageView.get().setImageResource(ResourceIds.DrawableIds.icon_other_page_selected);
            mStatusImageView.get().setVisibility(View.VISIBLE);
        } else if(status == BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED){
            // not selected
            mStatusImageView.get().setImageResource(ResourceIds.DrawableIds.icon_none_selected);
            mStatusImageView.get().setVisibility(View.VISIBLE);
        } else if(status == BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES) {
            // no change
        } else {
            // hide the status icon
            mStatusImageView.get().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void BinderCustomViewHolder(final Object data) {
        // A null item returns before anything is reset, so a recycled holder keeps showing its
        // previous photo and status.
        if (data == null) return;

        try {
            // setup size
            if ((mBorderImageView.get().getWidth() != width) || (mBorderImageView.get().getHeight() != height)) {
                Logger.d(TAG, "BinderCustomViewHolder setLayoutParams: width:" + width + " hieght" + height
                        + " previousWidth:" + mBorderImageView.get().getWidth() + " previousHeight:" + mBorderImageView.get().getHeight());
                mBorderImageView.get().setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            }
            // setup photo
            mBorderImageView.get().setTag(data);
            // setup border
            BorderImageView mImageView = (BorderImageView)mBorderImageView.get();
            mImageView.reset();
            mImageView.setBackgroundResource(ResourceIds.BackgroundIds.photo_background);
            mStatusImageView.get().setVisibility(View.INVISIBLE);

            // setup status
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mStatusImageView.get().getLayoutParams();
            // -1 equals RelativeLayout.TRUE and 0 clears a rule; each branch clears the opposite
            // corner's pair first so a recycled view never holds both, giving bottom-right when
            // active and top-left otherwise.
            if (AppManager.getInstance().isActive()) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            }
            mStatusImageView.get().setLayoutParams(layoutParams);

            // cancel any pending Dropbox thumbnail download
            if (getDisplayImage((Photo)data) != null && getDisplayImage((Photo)data).startsWith("dropboxthumbnail:")) {
                DropboxThumbnailCacher.sharedController().RemoveTask(getDisplayImage((Photo)data));
            }

            ImageLoadListener imageLoadingListener = new ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    ((ImageView) view).setImageBitmap(null);
                    mStatusImageView.get().setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Logger.d(TAG, imageUri + ":onLoadingFailed so shutdown DropboxThumbnailCacher");
                    ImageView imgView = (ImageView) view;
                    if (imgView != null) {
                        ((ImageView) view).setImageBitmap(null);
                    }
                    ImageLoader.getInstance().cancelDisplayTask(imgView);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view == null) return;
                    Photo photo = (Photo) view.getTag();
                    if (photo != null && imageUri != null && loadedImage != null) {
                        // Guards against stale results: if the holder was bound to photo A and
                        // rebound to B before A finished, the tag now holds B, A's URI does not
                        // match, and the bitmap is ignored.
                        if (!imageUri.equalsIgnoreCase(getDisplayImage(photo))) {
                            Logger.d("PhotoAdapter", "need not show!");
                            return;
                        }

                        // Check if the photo not square.
                        photo.isSquare = loadedImage.getWidth() == loadedImage.getHeight();
                        // A stored size of 0 or 1 counts as unknown and is taken from the bitmap.
                        // Otherwise the stored width/height is compared with the bitmap's
                        // height/width, so the decoded size does not matter: a stored 4000x3000
                        // (1.333) against a 300x400 bitmap (400/300 = 1.333) differs by less than
                        // 0.05, and the stored size is swapped to 3000x4000.
                        if (photo.width < 1.5 || photo.height < 1.5) {
                            photo.width = loadedImage.getWidth();
                            photo.height = loadedImage.getHeight();
                        } else {
                            float imgRatio = (float) photo.width / photo.height;
                            float loadedImgRatio = 1.0f / ((float) loadedImage.getWidth() / loadedImage.getHeight());
                            if (Math.abs(imgRatio - loadedImgRatio) < 0.05f) {
                                int tempWidth = photo.width;
                                photo.width = photo.height;
                                photo.height = tempWidth;

                            }
                        }
                        BorderImageView mImageView = (BorderImageView)view;

                        mImageView.setCanSelected(true);
                        // 这里我们要计算是否当前页面中已经被选中
                        SelectPhotoMainFragment fragment = parentActivity.get();
                        // If the fragment is gone, the image stays selectable but the status icon
                        // stays hidden from onLoadingStarted.
                        if (fragment == null) return;
                        BorderImageView.BORDER_IMAGE_STATUS selectedStatus = fragment.isSelectedPhoto(photo);
                        mImageView.setSelection(selectedStatus, false, width);
                        setSelection(selectedStatus);
                        // For Dropbox photos already selected on this page, the low-res version is
                        // loaded into the loader's cache in advance with the shared options; no
                        // listener is passed, so the result is not used here.
                        if ((photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) && BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED == selectedStatus) {
                            cacheLowResImage( options, photo.lowResPath, null);
                        }

                    }
                }

            };
            loadImageByPath(options, getDisplayImage((Photo)data), mBorderImageView.get(), imageLoadingListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupImageSize(int imageWidthPx, int imageHeightPx) {
        this.width = imageWidthPx;
        this.height = imageHeightPx;
    }

    protected abstract String getDisplayImage(Photo data);
    protected abstract ImageOptions createDiaplayImageOptions();

    protected void loadImageByPath(final ImageOptions defaultOption, String path, ImageView imageview, final ImageLoadingListener listener) {
        try {
            // A null path is reported to the listener as a failure with a null reason, and nothing
            // is displayed, not even the placeholder.
            if (path == null) {
                Logger.e(TAG, "loadImageByPath: path == null");
                if (listener != null) {
                    listener.onLoadingFailed(path, imageview, null);
                }
                return;
            }
            // Cancelling the view's earlier request and clearing its drawable stops a late result
            // from the previous binding from landing in this view.
            ImageLoader.getInstance().cancelDisplayTask(imageview);
            imageview.clearAnimation();
            imageview.setImageDrawable(null);
            ImageSize imageSize = new ImageSize(width, height);
            // For file-scheme paths, the default options are copied but the image is kept out of
            // the memory cache, cached on disk and decoded as RGB_565 (2 bytes per pixel instead
            // of 4), with loading and failure placeholders added. Other paths use the default
            // options unchanged.
            boolean fromTmpFolder = PathScheme.Scheme.ofUri(path) == PathScheme.Scheme.FILE;
            ImageOptions options = null;
            if (fromTmpFolder) {
                options = new ImageOptions.Builder()
                        .from(defaultOption)
                        .setPlaceholderResId(ResourceIds.DrawableIds.photo_loading)
                        .setErrorResId(ResourceIds.DrawableIds.photo_failed)
                        .setCacheInMemory(false)
                        .setCacheOnDisk(true)
                        .setBitmapConfig(Bitmap.Config.RGB_565)
                        .withProcessor(new DefaultBitmapProcessor())
                        .build();
            }
            ImageLoader.getInstance().displayImage(path, imageview, imageSize, fromTmpFolder ? options : defaultOption, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the image without binding it to any view; with the only call passing a null listener,
     * this simply fills the loader's caches.
     */
    protected void cacheLowResImage(final ImageOptions defaultOption, String path, final ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(path, defaultOption, listener);

    }

}
