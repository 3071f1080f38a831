/*
 * Supplies album rows for a list. Each row's cover image is sized from the values given to
 * setupImageSize and loaded asynchronously through the shared ImageLoader, with a spinner shown
 * while it loads. Title and count text are written only when a load completes and the row's tagged
 * Album still has the path that was loaded, so a recycled row does not show text from an album it
 * no longer holds. Call setupImageSize before rows are drawn; until then width and height are 0
 * and images get a 0 by 0 layout.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrolix.fplib.ResourceIds.DrawableIds;
import com.zalrolix.fplib.ResourceIds.LayoutIds;
import com.zalrolix.fplib.ResourceIds.ViewIds;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;

public class AlbumAdapter extends ArrayAdapter<Album> {

  /**
   * Pixel size used both for the image view's layout and as the target size passed to the loader.
   */
  protected int width;
  protected int height;
  /**
   * Built once per adapter and shared by every row.
   */
  protected ImageOptions options;
  
  public AlbumAdapter(Context context, boolean mLocal) {
    super(context, LayoutIds.album_item, -1);

    // Original data goes to the disk cache only when the adapter is not for local albums (mLocal
    // false). Images are decoded as RGB_565 with their aspect ratio kept.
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

  // Leaves a 20 pixel margin around the album image
  public void setupImageSize(int w, int h) {
    width = w - 20;
	height = h - 20;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    Album tmp_album = getItem(position);

    // Inflates only when no recycled view is given. The size and tag below are reapplied on every
    // call because a recycled row may have belonged to another album.
    if (convertView == null) {
      convertView =
          ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
              .inflate(LayoutIds.album_item, parent, false);
    }
    ImageView image = (ImageView) convertView.findViewById(ViewIds.album_image);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
    image.setLayoutParams(params);
    // onLoadingComplete reads this tag back to tell whether the view still shows the album whose
    // image just finished loading.
    image.setTag(tmp_album);


    final ProgressBar spinner = (ProgressBar) convertView.findViewById(ViewIds.loading_bar);

    ImageLoadListener listener =
        new ImageLoadListener() {
          public void onLoadingStarted(String imageUri, View view) {
            spinner.setVisibility(View.VISIBLE);
            ((ImageView) view).setImageBitmap(null);
            // Treats the image's grandparent as the row and hides its title area until the image
            // is ready.
            View title_layout = (View) view.getParent().getParent();
            title_layout.findViewById(ViewIds.title_layout).setVisibility(View.INVISIBLE);
          }

          public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            spinner.setVisibility(View.GONE);
          }

          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            spinner.setVisibility(View.GONE);
            View albumRow = (View) view.getParent().getParent();
            View title_layout = albumRow.findViewById(ViewIds.title_layout);
            title_layout.setVisibility(View.VISIBLE);
            TextView tvTitle = (TextView) title_layout.findViewById(ViewIds.album_title);
            TextView tvCount = (TextView) albumRow.findViewById(ViewIds.album_count);
            Album tmp = (Album) view.getTag();
            // Text is written only if the finished URI equals the tagged album's path, so a row
            // rebound to another album ignores a late result.
            if (tmp != null && tmp.path != null && tmp.path.equals(imageUri)) {
              tvTitle.setText(tmp.name);
              tvCount.setText(String.valueOf(tmp.count));
            }
          }
        };


    loadImageByPath(options, tmp_album.path, image, listener);
    
    return convertView;
  }

  protected void loadImageByPath(
      ImageOptions options,
      String url,
      ImageView image,
      ImageLoadingListener listener) {
    // Drops any pending load on this view and clears its image before requesting the new URL at
    // the current width and height.
    ImageLoader.getInstance().cancelDisplayTask(image);
    image.clearAnimation();
    image.setImageDrawable(null);
    ImageSize imageSize = new ImageSize(width, height);
    ImageLoader.getInstance().displayImage(url, image, imageSize, options, listener);
  }


}
