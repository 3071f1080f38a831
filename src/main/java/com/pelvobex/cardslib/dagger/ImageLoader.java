package com.pelvobex.cardslib.dagger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

/**
 * Image loader that creates and loads images through Glide for a given context.
 * @see RequestOptionsBuilder
 * @see GlideRequestManager
 */
public class ImageLoader {

  private final Context context;

  /**
   * Only the context is stored. Every method calls c_2 again, and no manager is cached here.
   */
  public ImageLoader(Context context) {
    this.context = context;
  }

  /**
   * Loads a drawable using the passed model, for example a URL or image path.
   * @param model The model to load.
   * @param <T> The model type
   */
  public <T>com.bumptech.glide.RequestBuilder<Drawable> loadDrawable(T model) {
    // The model has static type T, which erases to Object, so this always calls the load(Object)
    // overload, even for a String argument. loadBitmap resolves the same way.
    return Glide.with(context).load(model);
  }

  /**
   * Gets Glide's bitmap pool.
   */
  public com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool getBitmapPool() {
    return Glide.get(context).getBitmapPool();
  }

  /**
   * Pre-loads a given URL.
   * @param url The URL to pre-load.
   */
  public void preloadUrl(String url) {
    Glide.with(context).load(url).preload();
  }

  /**
   * Gets the request manager.
   */
  public com.bumptech.glide.RequestManager getRequestManager() {
    return Glide.with(context);
  }

  /**
   * Loads a Bitmap using the passed model, for example a URL or image path.
   * @param model The model to load.
   * @param <T> The model type
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public <T>com.bumptech.glide.RequestBuilder<Bitmap> loadBitmap(T model) {
    return Glide.with(context).asBitmap().load(model);
  }

}
