/*
 * Adapts the albums and photos of one source into a single RecyclerView list with three cell
 * kinds. Albums fill positions 0 to albumCount-1 and the photo list follows. The photo list
 * includes date-tile entries marked by isDateTile, so every position method adds or subtracts the
 * album count. The caller fills the lists through AddAlbum and AddPhoto, sets the cell size
 * through setupImageSize, and then notifies the adapter itself. At bind time each photo cell asks
 * the fragment whether it is selected.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageOptions;

import java.util.ArrayList;

/**
 * The grid of one source tab: the albums first, then the photos of the open album with their
 * date tiles.
 */
public class PhotoAlbumRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ALBUM = 0;
    private static final int TYPE_DATE_TITLE = 1;
    private static final int TYPE_PHOTO = 2;

    private final SelectPhotoMainFragment parentFragment;
    private final Source source;
    private final ArrayList<Album> mAlbumList = new ArrayList<>();
    private final ArrayList<Photo> mPhotoList = new ArrayList<>();
    /**
     * Stays 0 until setupImageSize is called, and every holder is sized from these values at each
     * bind.
     */
    public int mImageWidth;
    public int mImageHeight;

    public PhotoAlbumRecycleViewAdapter(SelectPhotoMainFragment parentFragment, Source source) {
        this.parentFragment = parentFragment;
        this.source = source;
    }

    public void setupImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void AddAlbum(Album album) {
        mAlbumList.add(album);
    }

    public void AddPhoto(Photo photo) {
        mPhotoList.add(photo);
    }

    public void clear() {
        mAlbumList.clear();
        mPhotoList.clear();
    }

    public int getAlbumCount() {
        return mAlbumList.size();
    }

    public int getPhotoCount() {
        return mPhotoList.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller that edits it must notify the
     * adapter.
     */
    public ArrayList<Photo> getmPhotoList() {
        return mPhotoList;
    }

    /**
     * Null for a position outside the grid.
     */
    public Photo getItem(int position) {
        // With 3 albums and 10 entries, position 1 is album 1, position 5 is entry 2, and position
        // 13 is past the end and gives null.
        if (position < 0) {
            return null;
        }
        if (position < mAlbumList.size()) {
            return mAlbumList.get(position);
        }
        int index = position - mAlbumList.size();
        return index < mPhotoList.size() ? mPhotoList.get(index) : null;
    }

    /**
     * -1 when the photo is not in the grid.
     */
    public int getPositionFromPhoto(Photo photo) {
        // indexOf matches with equals. With 3 albums, entry 4 is at grid position 7.
        int index = mPhotoList.indexOf(photo);
        return index < 0 ? -1 : index + mAlbumList.size();
    }

    /**
     * Redraws the date tile of a date, so its select-all mark follows the photos' selection.
     */
    public void invalidateDateTitle(String dateTitle) {
        if (TextUtils.isEmpty(dateTitle)) {
            return;
        }
        // Several tiles may share a date title, and each one is notified. Position i in the photo
        // list is shown at i plus the album count.
        for (int i = 0; i < mPhotoList.size(); i++) {
            Photo photo = mPhotoList.get(i);
            if (photo.isDateTile && dateTitle.equals(photo.dateTitle)) {
                notifyItemChanged(i + mAlbumList.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mAlbumList.size() + mPhotoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mAlbumList.size()) {
            return TYPE_ALBUM;
        }
        // For any position below getItemCount the item is non-null, so the isDateTile read is
        // reached only with a real entry.
        return getItem(position).isDateTile ? TYPE_DATE_TITLE : TYPE_PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The album holder class depends on the source. The flag passed to AlbumViewHolder is true
        // only for Local.
        if (viewType == TYPE_ALBUM) {
            View view = inflater.inflate(ResourceIds.LayoutIds.album_item, parent, false);
            if (source == Source.Facebook) {
                return new FacebookAlbumViewHolder(view, false);
            } else if (source == Source.GoogleDrive) {
                return new DriveAlbumViewHolder(view, false);
            }
            return new AlbumViewHolder(view, source == Source.Local);
        } else if (viewType == TYPE_DATE_TITLE) {
            return new DateTitleViewHolder(inflater.inflate(R.layout.select_photo_date_title, parent, false), true, parentFragment);
        }
        return new PhotoViewHolder(inflater.inflate(R.layout.select_photo_grid_item, parent, false), parentFragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder is sized before it is bound, so the picture request sees the current cell size.
        Photo item = getItem(position);
        if (holder instanceof AlbumViewHolder) {
            ((AlbumViewHolder) holder).setupImageSize(mImageWidth, mImageHeight);
        } else if (holder instanceof DateTitleViewHolder) {
            ((DateTitleViewHolder) holder).setupImageSize(mImageWidth, mImageHeight);
        } else {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            photoHolder.setupImageSize(mImageWidth, mImageHeight);
            photoHolder.BinderCustomViewHolder(item);
            // Selection is read from the fragment on every bind, so notifyItemChanged is enough to
            // refresh a cell's mark.
            photoHolder.setSelection(parentFragment.isSelectedPhoto(item));
            return;
        }
        ((IBinderCustomViewHolder) holder).BinderCustomViewHolder(item);
    }

    /**
     * A photo cell; it shows the thumbnail when the source has one.
     */
    static class PhotoViewHolder extends BasePhotoViewHolder {

        PhotoViewHolder(View itemView, SelectPhotoMainFragment fragment) {
            super(itemView, fragment);
        }

        @Override
        protected String getDisplayImage(Photo data) {
            // This uses the same fallback order as OnlinePhotoAdapter, thumbnail then low-res then
            // full path, with an empty string counted as missing.
            if (!TextUtils.isEmpty(data.thumbPath)) {
                return data.thumbPath;
            }
            return !TextUtils.isEmpty(data.lowResPath) ? data.lowResPath : data.path;
        }

        @Override
        protected ImageOptions createDiaplayImageOptions() {
            // These options match OnlinePhotoAdapter's except that the original download is not
            // kept on disk.
            return new ImageOptions.Builder()
                    .setCacheInMemory(true)
                    .setCacheOnDisk(true)
                    .setPlaceholderResId(ResourceIds.DrawableIds.image_placeholder)
                    .setErrorResId(ResourceIds.DrawableIds.image_error)
                    .setSampleMode(DiskCacheStrategy.EXACTLY)
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .withProcessor(new DefaultBitmapProcessor())
                    .build();
        }
    }
}
