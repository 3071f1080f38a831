/*
 * Shows an image in a circle with a colour filter applied and a border that marks selection. The
 * filter must be given through setTransformation before setImage, because setImage reads it when
 * the load starts. Paths with one fixed prefix are loaded through the zalrolix loader and filtered
 * by a LUT after loading. All other paths go through the injected component, with the filter as a
 * transformation, at half the thumbnail size.
 */
package com.pelvobex.cardslib.views.customviews.photopicker.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageOptions;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.views.customviews.SimpleImageLoadingListener;
import com.pelvobex.libcommons.views.filters.GradientFilterBase;

import javax.inject.Inject;

import de.hdodenhof.circleimageview.CircleImageView;

public class CircularFilterView extends CircleImageView {

  /**
   * Half of filter_thumb_size in pixels; FilterAdapter preloads thumbnails at the same size.
   */
  public static final int SIZE_WIDTH = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.filter_thumb_size) / 2;
  public static final int SIZE_HEIGHT = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.filter_thumb_size) / 2;

  /**
   * Border width passed to CircleImageView; the border stays transparent until setSelected(true).
   */
  private final int borderWidth = 4;
  private GradientFilterBase transformation;

  @Inject com.squareup.otto.Bus picasso;
  @Inject ImageLoader component;

  protected final ImageOptions imageOptions = new ImageOptions.Builder()
      .setCacheInMemory(true)
      .setCacheOriginalData(true)
      .setCacheOnDisk(true)
      .setKeepAspectRatio(true)
      .setSampleMode(DiskCacheStrategy.EXACTLY_STRETCHED)
      .setBitmapConfig(Bitmap.Config.RGB_565)
      .withProcessor(new DefaultBitmapProcessor())
      .build();

  public CircularFilterView(Context context) {
    super(context);
    initView(context);
  }

  public CircularFilterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public CircularFilterView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  private void initView(Context context){
    // Injection runs in every constructor so that component is set before setImage can use it.
    ComponentHolder.getComponent().inject(this);
    setBorderWidth(borderWidth);
    setBorderOverlay(true);
    setBorderColor(ResourceHelper.getColor(android.R.color.transparent));
  }

  public void setImage(String path) {
    // path must not be null.
    if(path.startsWith("https://db.tt")) {
      com.zalrolix.image.loader.ImageLoader.getInstance().displayImage(path, this, imageOptions, new
          SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
              Bitmap afterBitmap;
              // The raw bitmap is kept when no filter is set, when the filter's name is "Home" in
              // any letter case, or below API 23.
              if(transformation != null && !transformation.getName().equalsIgnoreCase("Home")
                  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                afterBitmap = ImageUtils.applyLutFilter(getContext(), loadedImage, transformation.getColors());
              }else{
                afterBitmap = loadedImage;
              }
              setImageBitmap(afterBitmap);
            }
          });
    } else {
      // Glide applies the filter as a transformation and keeps both the source and the result in
      // its disk cache.
      component.loadDrawable(path).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).transform(transformation).override(SIZE_WIDTH, SIZE_HEIGHT).into(this);
    }
  }

  @Override
  public void setSelected(boolean selected) {
    // Only the border colour changes; invalidate forces a redraw with the new colour.
    if(selected){
      setBorderColor(ResourceHelper.getColor(AppResources.Colors.filter_selected_border));
      invalidate();
    }else{
      setBorderColor(ResourceHelper.getColor(android.R.color.transparent));
      invalidate();
    }
  }

  public void setTransformation(GradientFilterBase transformation) {
    this.transformation = transformation;
  }
}
