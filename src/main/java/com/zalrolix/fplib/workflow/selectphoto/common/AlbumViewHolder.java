/*
 * Binds one Album to a recycler row. The title and count are set at once, then the cover image is
 * loaded asynchronously at the size given by setupImageSize, with a spinner showing meanwhile. The
 * load callback rewrites the title and count only if the view's tagged Album still has the loaded
 * path. Unlike the list adapter, no margin is taken off the size and the title area is not hidden
 * while loading.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fplib.ResourceIds.DrawableIds;
import com.zalrolix.fplib.ResourceIds.ViewIds;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;

public class AlbumViewHolder extends RecyclerView.ViewHolder implements IBinderCustomViewHolder {

  int width;
  int height;
  ImageOptions options;
  /**
   * Only decides whether original data is cached on disk; it is read once, while the options are
   * built.
   */
  boolean mLocal = false;

  public AlbumViewHolder(View itemView, boolean local) {
    super(itemView);
    mLocal = local;
    options =
            new ImageOptions.Builder()
                    .setCacheInMemory(true)
                    .setPlaceholderResId(DrawableIds.image_placeholder)
                    .setErrorResId(DrawableIds.image_error)
                    .setCacheOnDisk(true)
                    .setCacheOriginalData(!mLocal)
                    .setKeepAspectRatio(true)
                    .setSampleMode(DiskCacheStrategy.EXACTLY)
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .withProcessor(new DefaultBitmapProcessor())
                    .build();
  }

  /**
   * Sizes are used as given. Call this before binding, or the image gets a 0 by 0 layout.
   */
  public void setupImageSize(int w, int h) {
    width = w;
    height = h;

  }

  @Override
  public void BinderCustomViewHolder(Object tmpObject) {

    // A null item leaves the row as it was, including any image from its previous binding.
    if (tmpObject == null) {
      return;
    }
    Album tmp_album = (Album) tmpObject;

    ImageView image = (ImageView) itemView.findViewById(ViewIds.album_image);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
    image.setLayoutParams(params);
    image.setTag(tmp_album);


    final ProgressBar spinner = (ProgressBar) itemView.findViewById(ViewIds.loading_bar);

    TextView tvTitle = (TextView) itemView.findViewById(ViewIds.album_title);
    TextView tvCount = (TextView) itemView.findViewById(ViewIds.album_count);

    if (tmp_album != null) {
      tvTitle.setText(tmp_album.name);
      // Picasa albums hide the count. Other sources show it, which also restores visibility on a
      // row recycled from a Picasa album.
      if (tmp_album.from == Source.Picasa){
        tvCount.setVisibility(View.GONE);
      }else{
        tvCount.setText(String.valueOf(tmp_album.count));
        tvCount.setVisibility(View.VISIBLE);
      }
    }


    ImageLoadListener listener =
        new ImageLoadListener() {
          public void onLoadingStarted(String imageUri, View view) {
            spinner.setVisibility(View.VISIBLE);
            ((ImageView) view).setImageBitmap(null);
          }

          public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            spinner.setVisibility(View.GONE);
          }

          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            spinner.setVisibility(View.GONE);
            // As in the list adapter, the image's grandparent is taken as the row.
            View albumRow = (View) view.getParent().getParent();
            View title_layout = albumRow.findViewById(ViewIds.title_layout);
            title_layout.setVisibility(View.VISIBLE);
            TextView tvTitle = (TextView) albumRow.findViewById(ViewIds.album_title);
            TextView tvCount = (TextView) albumRow.findViewById(ViewIds.album_count);
            Album tmp = (Album) view.getTag();
            // For a Picasa album the count text is still set here, but it stays hidden because its
            // visibility is not changed.
            if (tmp != null && tmp.path != null && tmp.path.equals(imageUri)) {
              tvTitle.setText(tmp.name);
              tvCount.setText(String.valueOf(tmp.count));
            }
          }
        };


    loadImageByPath(options, tmp_album.path, image, listener);
  }

  protected void loadImageByPath(
      ImageOptions options,
      String url,
      ImageView image,
      ImageLoadingListener listener) {
    // Same cancel, clear and load order as the list adapter; the loader receives the options built
    // in the constructor.
    ImageLoader.getInstance().cancelDisplayTask(image);
    image.clearAnimation();
    image.setImageDrawable(null);
    ImageSize imageSize = new ImageSize(width, height);
    ImageLoader.getInstance().displayImage(url, image, imageSize, options, listener);
  }


}
