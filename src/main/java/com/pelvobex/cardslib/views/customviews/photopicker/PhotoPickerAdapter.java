/*
 * Shows photo thumbnails, one per file path, and keeps a single selection. Binding sizes each
 * cell, draws a border on the selected position and loads the file into the image view. Cells
 * whose file is empty or missing are collapsed instead. A click selects the item, moves the border
 * from the previously remembered image view and reports the position and path to the listener.
 * After that, further clicks are blocked until unlockClick is called. The path list is shared with
 * the base adapter and can be filled lazily from the pictures folder by getPath.
 */
package com.pelvobex.cardslib.views.customviews.photopicker;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.adapter.BaseRecyclerAdapter;
import com.pelvobex.cardslib.util.android.ResourceHelper;

import java.io.File;
import java.util.List;

/**
 *    Displays the photos found at the given paths.
 */

public class PhotoPickerAdapter extends BaseRecyclerAdapter<String> {

  /**
   * Horizontal padding in pixels, read once when the class loads and applied to every cell that is
   * not collapsed.
   */
  private static final int thumbPadding = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.photo_item_padding);
  
  private Context context;
  /**
   * Set when a click is reported; while it is true every click is ignored, so the screen must call
   * unlockClick once it has handled onPhotoClick.
   */
  private boolean clickPending = false;
  /**
   * -1 means nothing is selected.
   */
  private int selectedPosition = -1;
  private List<String> paths;
  private OnPhotoClickListener listener;
  /**
   * Image view of the selected cell, kept so its border can be hidden when another cell is chosen
   * or the selection is cleared.
   */
  private BorderableImageView selectedImage;

  public PhotoPickerAdapter(Context context, List<String> paths, OnPhotoClickListener listener) {
    super(context, paths);
    this.context = context;
    this.paths = paths;
    this.listener = listener;
    setHasStableIds(true);
  }

  @Override
  public long getItemId(int position) {
    // Ids come from the path's hash, so equal paths share an id and an item keeps its id when the
    // list is reordered.
    return paths.get(position).hashCode();
  }

  @Override protected void inject() {
    SincerelyApp.getInstance().getComponent().inject(this);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateItem(parent, viewType);
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {
    bindItem(viewHolder, position);
  }

  public ViewHolder inflateItem(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(AppResources.Layout.photo_picker_item, parent, false);
    return new PhotoViewHolder(view);
  }

  public void bindItem(ViewHolder viewHolder, final int position) {
    PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
    // Captured again on every bind because the holder showing the selected position changes as
    // views are reused.
    if (position == selectedPosition) {
      selectedImage = holder.image;
    }
    setItemClickListener(holder, position);
    updateSelection(position, holder);

    // Size and padding are restored on every bind, since a reused holder may have been collapsed
    // by resetItemView for an earlier empty file.
    applyLayoutPadding(holder.container);

    String path = paths.get(position);
    File file = new File(path);
    // File.length is 0 both for an empty file and for one that does not exist; such cells are
    // shrunk to zero size instead of loaded.
    if (file.length() == 0) {
      resetItemView(holder);
    } else {
      mGlider.loadDrawable(path).into(holder.image);
    }
  }

  /**
   *    Called to clear the selection of the photo picker.
   */
  public void clearSelection() {
    selectedPosition = -1;
    // Only the remembered view loses its border; no change is notified, so other bound cells are
    // redrawn only when they are next bound.
    if (selectedImage != null) {
      selectedImage.hideBorder();
    }
  }

  public int indexOfPath(String path) {
    if (TextUtils.isEmpty(path)) {
      return -1;
    }
    for (int i = 0; i < paths.size(); i++) {
      if (path.equalsIgnoreCase(paths.get(i))) {
        // A match also selects that index without notifying; for example, with paths ["/p/A.jpg"],
        // indexOfPath("/p/a.jpg") returns 0 and sets selectedPosition to 0.
        selectedPosition = i;
        return i;
      }
    }
    return -1;
  }

  /**
   *    Used to manually set the selected position.
   *
   * @param position  The selected position
   */
  public void setSelectedPosition(int position) {
    selectedPosition = position;
    // Rebinds every item so updateSelection redraws the borders for the new position.
    notifyDataSetChanged();
  }

  public void unlockClick() {
    clickPending = false;
  }

  public String getPath(int position) {
    // An empty list is filled with every file in the named folder under the public Pictures
    // directory, and these paths become the adapter's items too. If the folder is missing,
    // listFiles returns null, the list stays empty and get throws IndexOutOfBoundsException.
    if (paths.size() == 0) {
      File baseDir = Environment.getExternalStoragePublicDirectory
          (Environment.DIRECTORY_PICTURES);
      File photoDir = new File(baseDir, ResourceHelper.getString(AppResources.Strings.photo_folder_name));
      File files[] = photoDir.listFiles();
      if (files != null) {
        for (File f : files) {
          paths.add(f.getAbsolutePath());
        }
      }
    }
    return paths.get(position);
  }

  private void updateSelection(int position, PhotoViewHolder holder) {
    if (selectedPosition == position) {
      holder.image.showBorder();
    } else {
      holder.image.hideBorder();
    }
  }

  private void setItemClickListener(final PhotoViewHolder holder, final int position) {
    holder.container.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Don't inform the listening screen if we are checking the same photo
        if(!clickPending && selectedPosition != position) {
          // Set before the listener call, so repeated taps that arrive before the screen reacts
          // are dropped.
          clickPending = true;
          selectedPosition = position;
          holder.image.showBorder();
          // The identity check keeps the border just shown when the remembered view is this same
          // view.
          if (selectedImage != null && selectedImage != holder.image) {
            selectedImage.hideBorder();
          }
          selectedImage = holder.image;
          listener.onPhotoClick(position, paths.get(position));
        }
      }
    });
  }

  private void applyLayoutPadding(RelativeLayout container) {
    container.setPadding(thumbPadding, 0, thumbPadding, 0);
    container.getLayoutParams().width = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.photo_item_size);
    container.getLayoutParams().height = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.photo_item_size);
  }

  private void resetItemView(PhotoViewHolder holder) {
    holder.container.setPadding(0, 0, 0, 0);
    holder.image.setImageBitmap(null);
    // Zero width and height hide the cell while it keeps its place in the list.
    holder.container.getLayoutParams().width = 0;
    holder.container.getLayoutParams().height = 0;
  }


  /**
   *    ViewHolder Pattern for UI Items.
   */
  private final class PhotoViewHolder extends ViewHolder {
    BorderableImageView image;
    RelativeLayout container;

    public PhotoViewHolder(View v) {
      super(v);
      image = (BorderableImageView)v.findViewById(AppResources.Id.photo_image);
      container = (RelativeLayout)v.findViewById(AppResources.Id.photo_container);
    }
  }

  /**
   *    This listener listens to clicks on the photo items.
   */
  public interface OnPhotoClickListener {

    /**
     *    Called when an item is clicked.
     *
     * @param position  The position of the image.
     * @param path  The path of the image clicked.
     */
    void onPhotoClick(int position, String path);
  }
}
