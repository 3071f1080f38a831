/*
 * RecyclerView adapter that shows ImageParcel thumbnails with a single selection border.
 * onBindViewHolder wires the click handler and the border, then looks up a thumbnail uri
 * asynchronously and, if the holder is still at the same position, loads it with Glide through
 * loadIntoImageView. A position whose uri comes back empty is added to mBrokenPositions and
 * collapsed. From then on getItemViewType reports that position as BROKEN_ITEM_ID, which gets an
 * empty placeholder holder and is skipped when binding. Selection is kept as mSelectedPosition
 * plus a reference to the bordered image view, so a click moves the border directly instead of
 * rebinding.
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
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class NewHorizontalGalleryAdapter extends AbsRecyclerViewBaseAdapter<ImageParcel> {
    /**
     * View type values; BROKEN_ITEM_ID marks positions listed in mBrokenPositions.
     */
    public static final int DEFAULT_ITEM_ID = 0;
    public static final int BROKEN_ITEM_ID = -1;

    private PhotoGalleryListener mListener;
    private Context mContext;

    private List<ImageParcel> mImageParcels;
    /**
     * Image view whose border was drawn last, so a click or clearSelection can remove that border
     * without a rebind.
     */
    private BorderableImageView mImageViewPreviousSelected;
    private int mPadding = ResHelper.getDimenPixelSize(R.dimen.content_padding_quarter);
    /**
     * Positions found to have no thumbnail uri, searched linearly by getItemViewType and
     * onBindViewHolder.
     */
    private List<Integer> mBrokenPositions;
    private boolean mIsClickDisabled = false;
    /**
     * -1 means nothing is selected.
     */
    private int mSelectedPosition;

    public NewHorizontalGalleryAdapter(Context context, List<ImageParcel> backingList, PhotoGalleryListener listener) {
        super(context, backingList);

        mBrokenPositions = new ArrayList<>();
        mSelectedPosition = -1;
        mContext = context;
        mImageParcels = backingList;
        mListener = listener;
    }

    @Override public int getItemViewType(int position) {
        // For example, once position 3 gets an empty uri, getItemViewType(3) returns -1 and a
        // holder created for it is a BrokenViewHolder.
        return mBrokenPositions.contains(position) ? BROKEN_ITEM_ID : DEFAULT_ITEM_ID;
    }

    @Override protected void inject() {
        SincerelyApplication.getInstance().getSincerelyComponent().inject(this);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if (viewType == DEFAULT_ITEM_ID) {
            View photoView = LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_photo_gallery, parent, false);
            holder = new  PhotoPickerViewHolder(photoView);
        } else if (viewType == BROKEN_ITEM_ID) {
            // A bare View with no content stands in for a broken item.
            holder = new BrokenViewHolder(new View(mContext));
        }

        return holder;
    }

    @Override public void onBindViewHolder(BaseViewHolder baseViewHolder, final int position) {
        // Broken positions are not bound, because their holder has no image views to fill.
        if (!mBrokenPositions.contains(position)) {
            final PhotoPickerViewHolder photoPickerViewHolder = (PhotoPickerViewHolder) baseViewHolder;

            initViewHolderListener(photoPickerViewHolder, position);
            initBorder(position, photoPickerViewHolder);

            final ImageParcel imageParcel = mImageParcels.get(position);
            ImageUtils.getThumbnailUri(SincerelyApplication.getInstance(), imageParcel.getId()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // On error the uri is null, so loadIntoImageView marks this position broken
                    // and collapses it.
                    if (photoPickerViewHolder.getLayoutPosition() == position) {
                        loadIntoImageView(position, null, imageParcel, photoPickerViewHolder);
                    }
                }

                @Override
                public void onNext(String s) {
                    // A holder rebound to another position while the uri was looked up is left alone.
                    if (photoPickerViewHolder.getLayoutPosition() == position) {
                        loadIntoImageView(position, s, imageParcel, photoPickerViewHolder);
                    }
                }
            });
        }
    }

    public void clearSelection() {
        // Only the remembered view loses its border here; other holders are updated through
        // initBorder when they are bound again.
        mSelectedPosition = -1;
        if (mImageViewPreviousSelected != null) {
            mImageViewPreviousSelected.removeBorder();
        }
    }

    public void enableClick() {
        mIsClickDisabled = false;
    }

    private void initBorder(int position, PhotoPickerViewHolder photoPickerViewHolder) {
        if (mSelectedPosition == position) {
            photoPickerViewHolder.mImageView.drawBorder();
            // Remembered so the next selection can clear this border directly.
            mImageViewPreviousSelected = photoPickerViewHolder.mImageView;
        } else {
            photoPickerViewHolder.mImageView.removeBorder();
        }
    }

    private void initViewHolderListener(final PhotoPickerViewHolder photoPickerViewHolder, final int position) {
        photoPickerViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Ignores clicks on the selected item, and ignores any click after an accepted one
                // until enableClick runs.
                if (!mIsClickDisabled && mSelectedPosition != position) {
                    mIsClickDisabled = true;
                    mSelectedPosition = position;
                    // The border is moved here directly, from the previous view to this one,
                    // rather than by rebinding the items.
                    photoPickerViewHolder.mImageView.drawBorder();
                    if (mImageViewPreviousSelected != null) {
                        mImageViewPreviousSelected.removeBorder();
                    }
                    mImageViewPreviousSelected = photoPickerViewHolder.mImageView;
                    mListener.onPhotoClicked(mImageParcels.get(position));
                }
            }
        });
    }

    private void loadIntoImageView(final int position, final String s, final ImageParcel imageParcel, final PhotoPickerViewHolder photoPickerViewHolder) {
        // Restores padding and a fixed square size, undoing a collapse by hideView on a reused
        // holder.
        reInitLayoutParams(photoPickerViewHolder.mRelativeLayout);

        if (!TextUtils.isEmpty(s)) {
            // Before the parcel is done transforming, only source data is cached on disk and
            // memory is skipped, so the rotation is applied again on each load.
            if (!imageParcel.isDoneTransforming()) {
                setImage(s, imageParcel, photoPickerViewHolder, DiskCacheStrategy.DATA, true);
            } else {
                setImage(s, imageParcel, photoPickerViewHolder, DiskCacheStrategy.RESOURCE, false);
            }
        } else {
            // Recorded before hiding, so later view type lookups and binds treat this position as
            // broken.
            mBrokenPositions.add(position);
            hideView(photoPickerViewHolder);
        }
    }

    private void setImageFromNullThumbnail(final ImageParcel imageParcel, final PhotoPickerViewHolder photoPickerViewHolder) {
        // Decodes from the file path, falls back to the MediaStore mini thumbnail for the parcel
        // id, then rotates, center-crops and sizes the image as a square; with no bitmap the row
        // collapses, and errors are ignored.
        ImageUtils.getThumbnailBitmap(imageParcel.getPath()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Bitmap bitmap) {
                if (bitmap == null) {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), imageParcel.getId(), MediaStore.Images.Thumbnails.MINI_KIND, null);
                }

                if (bitmap != null) {
                    bitmap = ImageUtils.cropBitmapCenter(ImageUtils.rotateBitmap(bitmap, imageParcel.getOrientation()));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoPickerViewHolder.mImageView.getLayoutParams();
                    params.height = ResHelper.getDimenPixelSize(R.dimen.photopicker_image_height);
                    params.width = ResHelper.getDimenPixelSize(R.dimen.photopicker_image_height);
                    photoPickerViewHolder.mImageView.setImageBitmap(bitmap);
                } else {
                    hideView(photoPickerViewHolder);
                }
            }
        });
    }

    private void setImage(String thumbnail, final ImageParcel imageParcel, final PhotoPickerViewHolder photoPickerViewHolder, DiskCacheStrategy dcs, boolean skipMemoryCache) {
        mGlider.load(thumbnail)
                .transition(DrawableTransitionOptions.withCrossFade(50))
                .transform(new RotateBitmapTransformation(mContext, imageParcel.getOrientation(), (RelativeLayout.LayoutParams) photoPickerViewHolder.mImageView.getLayoutParams()))
                .listener(new ImageRotationListener(imageParcel))
                .diskCacheStrategy(dcs)
                .skipMemoryCache(skipMemoryCache)
                .into(photoPickerViewHolder.mImageView);
    }

    private void reInitLayoutParams(RelativeLayout relativeLayout) {
        relativeLayout.setPadding(mPadding, 0, mPadding, 0);
        // The width and height are changed on the existing layout params object rather than
        // replacing it.
        relativeLayout.getLayoutParams().width = ResHelper.getDimenPixelSize(R.dimen.photopicker_image_height);
        relativeLayout.getLayoutParams().height = ResHelper.getDimenPixelSize(R.dimen.photopicker_image_height);
    }

    private void hideView(final PhotoPickerViewHolder photoPickerViewHolder) {
        photoPickerViewHolder.mRelativeLayout.setPadding(0, 0, 0, 0);
        photoPickerViewHolder.mImageView.setImageBitmap(null);
        // Zero size and padding make the item take no space in the list.
        photoPickerViewHolder.mRelativeLayout.getLayoutParams().width = 0;
        photoPickerViewHolder.mRelativeLayout.getLayoutParams().height = 0;
    }

    public interface PhotoGalleryListener {
        void onPhotoClicked(ImageParcel imageParcel);
    }

    private final class PhotoPickerViewHolder extends BaseViewHolder {
        /**
         * Views of item_horizontal_photo_gallery, looked up once when the holder is created.
         */
        BorderableImageView mImageView;
        RelativeLayout mRelativeLayout;

        public PhotoPickerViewHolder(View itemView) {
            super(itemView);

            mImageView = (BorderableImageView) itemView.findViewById(R.id.ImageView_horizontal_listview_photo);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_horizontal_listview_item);
        }
    }

    /**
     * Holder for broken positions; it wraps an empty View and is never bound.
     */
    private final class BrokenViewHolder extends BaseViewHolder {
        public BrokenViewHolder(View itemView) {
            super(itemView);
        }
    }
}
