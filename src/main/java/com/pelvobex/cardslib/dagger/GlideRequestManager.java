package com.pelvobex.cardslib.dagger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

/**
 * Our custom glide request manager, which creates our own custom
 * request builder class extensions.
 * @see GlideRequestBuilder
 */
public class GlideRequestManager extends com.bumptech.glide.RequestManager {

  /**
   * Base methods that call as(Class) on this manager reach asType by virtual dispatch. That is what
   * lets asBitmap, asGif and asDrawable cast their super results; a builder created any other way
   * would fail those casts.
   */
  @Override
  public <ResourceType> com.bumptech.glide.RequestBuilder<ResourceType> as(Class<ResourceType> arg0) {
    return asType(arg0);
  }

  public com.bumptech.glide.RequestBuilder a(Object arg0) {
    return loadAny(arg0);
  }

  public com.bumptech.glide.RequestBuilder a(String arg0) {
    return loadString(arg0);
  }

  public com.bumptech.glide.RequestBuilder h() {
    return asBitmap();
  }

  public com.bumptech.glide.RequestBuilder i() {
    return asGif();
  }

  public com.bumptech.glide.RequestBuilder j() {
    return asDrawable();
  }

  public GlideRequestManager(Glide _glide,
                             com.bumptech.glide.manager.Lifecycle _lifecycle,
                             com.bumptech.glide.manager.RequestManagerTreeNode _treeNode,
                             Context _context) {
    super(_glide, _lifecycle, _treeNode, _context);
  }

  public <ResourceType> GlideRequestBuilder<ResourceType> asType(
      Class<ResourceType> resourceClass) {
    // The inherited fields a and b fill the glide and context parameters of the builder
    // constructor, and this manager is passed as the request manager.
    return new GlideRequestBuilder<ResourceType>(
        glide, this, resourceClass, context);
  }

  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder<Bitmap>) super.asBitmap();
  }

  public GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
    return (GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
  }

  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.asDrawable();
  }

  public GlideRequestBuilder<Drawable> loadString(String model) {
    return (GlideRequestBuilder<Drawable>) super.load(model);
  }

  public GlideRequestBuilder<Drawable> loadAny(Object model) {
    return (GlideRequestBuilder<Drawable>) super.load(model);
  }

  @Override
  protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
    // Stored options are always kept as a RequestOptionsBuilder. An instance of it is passed on as
    // is. Anything else, null included, takes the else branch and is first wrapped in a new
    // RequestOptionsBuilder through applyOptions.
    if (options instanceof RequestOptionsBuilder) {
      super.setRequestOptions(options);
    } else {
      super.setRequestOptions(new RequestOptionsBuilder().applyOptions(options));
    }
  }

}
