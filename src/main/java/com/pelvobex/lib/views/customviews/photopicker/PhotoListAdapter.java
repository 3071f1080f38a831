/*
 * Shows gallery photos as a horizontal list of fixed-size square cells and keeps track of one
 * selected cell. bindHolder sizes each recycled cell, collapses it when its file has zero length,
 * otherwise loads the image through the inherited loader, and redraws the selection border. Clicks
 * go through setClickListener, which records the new position, moves the border from the
 * remembered image view to the tapped one and notifies the OnPhotoSelectedListener.
 * selectionLocked is set by the first accepted click and nothing in this class clears it, so one
 * selection is reported at most.
 */
package com.pelvobex.lib.views.customviews.photopicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.misc.adapter.RecyclerAdapter;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.libcommons.model.PhotoItem;

import java.io.File;
import java.util.List;

public class PhotoListAdapter extends RecyclerAdapter<PhotoItem> {

    public static interface OnPhotoSelectedListener {
        public void onPhotoSelected(PhotoItem photoPath);
    }

    /**
     * Resolved once, when the class is initialised, and shared by every adapter instance; used as
     * left and right padding in sizeLayout.
     */
    private static final int itemPadding = ResourceUtils.getDimensionOffset(
            AppResources.DimenRes.photoItemPadding);

    private Context context;
    private List<PhotoItem> photos;
    private OnPhotoSelectedListener selectionListener;
    /**
     * -1 means no selection, because adapter positions start at 0.
     */
    private int selectedPosition = -1;
    /**
     * The image view that currently draws the border; a click disables its border before taking
     * over the role.
     */
    private BorderableImageView selectedImage;
    private boolean selectionLocked = false;

    public PhotoListAdapter(Context context, List<PhotoItem> photos,
            OnPhotoSelectedListener selectionListener) {
        super(context, photos);
        this.context = context;
        this.photos = photos;
        this.selectionListener = selectionListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void setup() {
        GiftsManager.getInstance().getComponent().inject(this);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches holder views itself.
        View shortlistTankView = inflater.inflate(AppResources.LayoutIds.photoListItem, parent, false);
        return new PhotoViewHolder(shortlistTankView);
    }

    public void bindHolder(ViewHolder h, final int position) {
        PhotoViewHolder holder = (PhotoViewHolder) h;

        // Holders are recycled, so whenever the selected position is bound to a view,
        // selectedImage follows it and the next click removes the border from the view actually on
        // screen.
        if (position == selectedPosition)
            selectedImage = holder.image;

        // Reattached on every bind because the holder may now show a different position than when
        // it was created.
        setClickListener(holder, position);
        updateSelection(position, holder);
        // Size and padding are restored before the empty check because a recycled holder may have
        // been collapsed by clearItem for an earlier item.
        sizeLayout(holder.container);
        // Items whose file is empty are collapsed
        PhotoItem item = photos.get(position);
        // File.length also returns 0 for a path that does not exist, so missing files are
        // collapsed too.
        if (new File(item.getPath()).length() == 0) {
            clearItem(holder);
        } else {
            loader.load((Object) item.getPath())
                    .into(holder.image);
        }
    }

    private void updateSelection(int position, PhotoViewHolder holder) {
        if (selectedPosition == position) {
            holder.image.enableBorder();
        } else {
            holder.image.disableBorder();
        }
    }

    private void setClickListener(final PhotoViewHolder holder, final int position) {
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected position does nothing, and so does any tap after
                // the lock is set.
                if (!selectionLocked && selectedPosition != position) {

                    selectionLocked = true;
                    // Set selection
                    selectedPosition = position;
                    holder.image.enableBorder();
                    if (selectedImage != null)
                        selectedImage.disableBorder();
                    selectedImage = holder.image;
                    // Reports the item at the clicked position in the list passed to the
                    // constructor.
                    selectionListener.onPhotoSelected(photos.get(position));
                }
            }
        });
    }

    private final class PhotoViewHolder extends ViewHolder {

        BorderableImageView image;
        RelativeLayout container;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = (BorderableImageView) itemView.findViewById(AppResources.ViewIds.photoImage);
            container = (RelativeLayout) itemView.findViewById(AppResources.ViewIds.photoContainer);
        }
    }

    /**
     * Width and height both use photoItemSize, so every shown cell is square.
     */
    private void sizeLayout(RelativeLayout container) {
        container.setPadding(itemPadding, 0, itemPadding, 0);
        container.getLayoutParams().width = ResourceUtils.getDimensionOffset(
                AppResources.DimenRes.photoItemSize);
        container.getLayoutParams().height = ResourceUtils.getDimensionOffset(
                AppResources.DimenRes.photoItemSize);
    }

    /**
     * Zero padding and zero size make the cell take no space in the list; clearing the bitmap
     * stops a recycled view from showing a previous photo.
     */
    private void clearItem(PhotoViewHolder holder) {
        holder.container.setPadding(0, 0, 0, 0);
        holder.image.setImageBitmap(null);
        holder.container.getLayoutParams().width = 0;
        holder.container.getLayoutParams().height = 0;
    }

}
