/*
 * Sets how the online sources' grid cells load pictures: cached in memory and on disk, with
 * placeholder and error drawables. Each cell takes the smallest picture the photo offers.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalrolix.fplib.ResourceIds.DrawableIds;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageOptions;

/**
 * Photo grid adapter for the online sources: a cell shows the photo's thumbnail when the source
 * gives one, else its smaller or full picture.
 */
public class OnlinePhotoAdapter extends BasePhotoAdapter {

  public OnlinePhotoAdapter(SelectPhotoMainFragment activity) {
    super(activity);
  }

  /**
   * Keeping the original download on disk lets a later full-size view reuse it. RGB_565 uses two
   * bytes a pixel instead of four and drops alpha, which grid thumbnails do not need.
   */
  @Override
  protected ImageOptions createDiaplayImageOptions() {
    return new ImageOptions.Builder()
        .setCacheInMemory(true)
        .setCacheOnDisk(true)
        .setCacheOriginalData(true)
        .setPlaceholderResId(DrawableIds.image_placeholder)
        .setErrorResId(DrawableIds.image_error)
        .setSampleMode(DiskCacheStrategy.EXACTLY)
        .setBitmapConfig(Bitmap.Config.RGB_565)
        .withProcessor(new DefaultBitmapProcessor())
        .build();
  }

  @Override
  protected String getDisplayImage(Photo photo) {
    // The order is thumbnail, then low-res, then full path. An empty string counts as missing, so
    // a photo with thumbPath "" and lowResPath null loads path.
    if (!TextUtils.isEmpty(photo.thumbPath)) {
      return photo.thumbPath;
    }
    return !TextUtils.isEmpty(photo.lowResPath) ? photo.lowResPath : photo.path;
  }
}
