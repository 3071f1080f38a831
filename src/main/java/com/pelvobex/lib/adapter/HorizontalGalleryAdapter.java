/*
 * Shows ImageParcel thumbnails in a horizontal TwoWayView in which one item can be selected.
 * bindView wires the click handler and the selection border, records the parcel in the row's
 * ViewHolder, then looks up a thumbnail uri asynchronously. loadIntoImageView loads a found uri
 * with Glide, hides rows whose image is broken, and otherwise decodes a bitmap from the file path.
 * Rows are reused, so each callback that touches a row first compares the ViewHolder's
 * mBoundParcel with its own parcel. An accepted click disables further clicks until the owner
 * calls enableClick.
 */
package com.pelvobex.lib.adapter;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.interfaces.ImageRotationListener;
import com.pelvobex.lib.model.ImageParcel;
import com.pelvobex.lib.transformations.RotateBitmapTransformation;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.graphics.ImageUtils;
import com.pelvobex.lib.view.ink.BorderableImageView;
import com.pelvobex.lib.widget.SingleSelectAdapter;

import java.util.List;

import org.lucasr.twowayview.TwoWayView;

import rx.Subscriber;

public class HorizontalGalleryAdapter extends SingleSelectAdapter<ImageParcel> {
    /**
     * Cross-fade length, in milliseconds, for Glide loads.
     */
    private static final int FADE_DURATION = 25;
    /**
     * Side padding restored on each row before loading, since hideView sets it to zero.
     */
    private int mPadding = ResHelper.getDimenPixelSize(R.dimen.content_padding_quarter);

    private PhotoGalleryClickedListener mListener;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ImageParcel> mImageParcels;

    /**
     * Set by the first accepted click and cleared only by enableClick, so at most one selection is
     * reported until the caller re-enables clicks.
     */
    private boolean mIsClickDisabled = false;

    public HorizontalGalleryAdapter(Context context, List<ImageParcel> imageParcels, PhotoGalleryClickedListener photoGalleryClickedListener) {
        super(imageParcels);

        mContext = context;
        mImageParcels = imageParcels;
        mInflater = LayoutInflater.from(mContext);
        mListener = photoGalleryClickedListener;
    }

    @Override public int getCount() {
        return mImageParcels.size();
    }

    @Override public ImageParcel getItem(int position) {
        return mImageParcels.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    public void enableClick() {
        mIsClickDisabled = false;
    }

    @Override
    protected View newView(LayoutInflater inflater, ViewGroup parent, int position) {
        View v = mInflater.inflate(R.layout.item_horizontal_photo_gallery, parent, false);

        ViewHolder vh = initViews(v);

        v.setTag(vh);

        return v;
    }

    @Override
    protected void bindView(View view, final int position) {
        final ViewHolder vh = (ViewHolder) view.getTag();

        // Listener and border are reset on every bind because the view may have shown another
        // position before.
        initViewHolderListener(vh, position);

        initBorder(position, vh);

        final ImageParcel imageParcel = mImageParcels.get(position);
        // Recorded before subscribing so the callbacks below can tell whether this row has since
        // been rebound to another parcel.
        vh.mBoundParcel = imageParcel;

        // The uri arrives asynchronously. Completion is ignored, an error falls back to the path,
        // and only results for the parcel still bound to this view are applied.
        ImageUtils.getThumbnailUri(SincerelyApplication.getInstance(), imageParcel.getId()).subscribe(new Subscriber<String>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                if (vh.mBoundParcel == imageParcel) {
                    loadIntoImageView(null, imageParcel, vh);
                }
            }

            @Override public void onNext(String s) {
                if (vh.mBoundParcel == imageParcel) {
                    loadIntoImageView(s, imageParcel, vh);
                }
            }
        });
    }

    @Override protected void inject() {
        SincerelyApplication.getInstance().getSincerelyComponent().inject(this);
    }

    private void initBorder(int position, ViewHolder vh) {
        // Both branches are needed, because a reused view could still carry the border of the item
        // it showed earlier.
        if (isSelected(position)) {
            vh.mImageView.drawBorder();
        } else {
            vh.mImageView.removeBorder();
        }
    }

    private void setImage(String thumbnail, final ImageParcel imageParcel, final ViewHolder vh, DiskCacheStrategy dcs, boolean skipMemoryCache) {
        mGlider.load(thumbnail)
                .transition(DrawableTransitionOptions.withCrossFade(FADE_DURATION))
                .transform(new RotateBitmapTransformation(mContext, imageParcel.getOrientation(), (RelativeLayout.LayoutParams) vh.mImageView.getLayoutParams()))
                .listener(new ImageRotationListener(imageParcel))
                .diskCacheStrategy(dcs)
                .skipMemoryCache(skipMemoryCache)
                .into(vh.mImageView);
    }

    private void initViewHolderListener(final ViewHolder vh, final int position) {
        vh.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A click on the item that is already selected, or any click while clicks are
                // disabled, does nothing.
                if (!mIsClickDisabled && !isSelected(position)) {
                    mIsClickDisabled = true;
                    setSelectedPosition(position);
                    mListener.onClicked(mImageParcels.get(position));
                }
            }
        });
    }

    private ViewHolder initViews(View v) {
        ViewHolder vh = new ViewHolder();
        vh.mImageView = (BorderableImageView) v.findViewById(R.id.ImageView_horizontal_listview_photo);
        vh.mRelativeLayout = (RelativeLayout) v.findViewById(R.id.RelativeLayout_horizontal_listview_item);
        return vh;
    }

    private void reInitLayoutParams(RelativeLayout relativeLayout) {
        // Undoes hideView by restoring side padding and a wrap-content size for a row that may
        // have been collapsed earlier.
        relativeLayout.setPadding(mPadding, 0, mPadding, 0);
        relativeLayout.setLayoutParams(new TwoWayView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void hideView(final ViewHolder vh) {
        vh.mRelativeLayout.setPadding(0, 0, 0, 0);
        vh.mImageView.setImageBitmap(null);
        // A 0 by 0 size with no padding makes the row take no space in the list.
        vh.mRelativeLayout.setLayoutParams(new TwoWayView.LayoutParams(0, 0));
    }

    private void setImageFromNullThumbnail(final ImageParcel imageParcel, final ViewHolder vh) {
        // Errors are ignored here, so a failed decode leaves the row as it was.
        ImageUtils.getThumbnailBitmap(imageParcel.getPath()).subscribe(new Subscriber<Bitmap>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {

            }

            @Override public void onNext(Bitmap bitmap) {
                if (vh.mBoundParcel != imageParcel) {
                    return;
                }
                // When the path yields no bitmap, the MediaStore mini thumbnail for the parcel id
                // is tried next.
                if (bitmap == null) {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), imageParcel.getId(), MediaStore.Images.Thumbnails.MINI_KIND, null);
                }

                if (bitmap != null) {
                    // The bitmap is rotated by the parcel's orientation, center-cropped, and shown
                    // in a square whose side is photopicker_image_height.
                    bitmap = ImageUtils.cropBitmapCenter(ImageUtils.rotateBitmap(bitmap, imageParcel.getOrientation()));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.mImageView.getLayoutParams();
                    params.height = ResHelper.getDimenPixelSize(R.dimen.photopicker_image_height);
                    params.width = ResHelper.getDimenPixelSize(R.dimen.photopicker_image_height);
                    vh.mImageView.setImageBitmap(bitmap);
                } else {
                    hideView(vh);
                }
            }
        });
    }

    private void loadIntoImageView(String s, final ImageParcel imageParcel, final ViewHolder vh) {
        reInitLayoutParams(vh.mRelativeLayout);

        // A null or empty uri goes to the path checks: a broken image hides the row, and any other
        // image is decoded from its path.
        if (!TextUtils.isEmpty(s)) {
            // Until the parcel is done transforming, only source data is cached on disk and the
            // memory cache is skipped, so each load applies the rotation again; after that, the
            // transformed resource is cached and the memory cache is used.
            if (!imageParcel.isDoneTransforming()) {
                setImage(s, imageParcel, vh, DiskCacheStrategy.DATA, true);
            } else {
                setImage(s, imageParcel, vh, DiskCacheStrategy.RESOURCE, false);
            }
        } else if (ImageUtils.isImageBroken(imageParcel.getPath())) {
            hideView(vh);
        } else {
            setImageFromNullThumbnail(imageParcel, vh);
        }
    }

    private static class ViewHolder {
        BorderableImageView mImageView;
        RelativeLayout mRelativeLayout;
        /**
         * Parcel most recently bound to this row, compared by identity in the async callbacks.
         */
        ImageParcel mBoundParcel;
    }

    /**
     * Receives the parcel of each accepted click.
     */
    public interface PhotoGalleryClickedListener {
        void onClicked(ImageParcel imageParcel);
    }
}
