/*
 * Narrows Glide's RequestBuilder so every option and load call returns GlideRequestBuilder and
 * chains keep this type. Each typed method calls a base method and casts its result. The overloads
 * named by letters forward to the typed methods, so both routes end in the same base call. Several
 * typed methods reach a base method of another name, for example decodeFormat calls signature and
 * transform calls format, so read the body before reusing one.
 */
package com.pelvobex.cardslib.dagger;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

/**
 * Our custom glide request builder, which simply provides a default type for chaining.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType>
    implements Cloneable {

  // Overrides of the library methods, forwarding to the typed methods below.
  public com.bumptech.glide.request.BaseRequestOptions a(float arg0) {
    return sizeMultiplier(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(int arg0) {
    // With a primitive int argument, a(5) binds here and sets placeholder resource 5. A boxed
    // Integer binds to a(Integer) and loads resource 5 instead.
    return placeholder(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(Priority arg0) {
    return priority(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.DecodeFormat arg0) {
    // A DecodeFormat goes through transform, whose body calls the base format method.
    return transform(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.engine.DiskCacheStrategy arg0) {
    return diskCacheStrategy(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.Key arg0) {
    // A Key goes through decodeFormat, which sets the request signature.
    return decodeFormat(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.Option arg0, Object arg1) {
    return setOption(arg0, arg1);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.Transformation arg0) {
    // A Transformation goes through transformFrames, which calls the base transform.
    return transformFrames(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy arg0) {
    return downsample(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(Class arg0) {
    // A Class goes through resourceClass, which calls the base decode.
    return resourceClass(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(boolean arg0) {
    // a(true) turns on onlyRetrieveFromCache, while b(true) goes to useAnimation and so to the
    // base useAnimationPool.
    return onlyRetrieveFromCache(arg0);
  }

  /**
   * With no argument, a() copies the builder via copyBuilder, the same as clone and d.
   */
  public com.bumptech.glide.RequestBuilder a() {
    return copyBuilder();
  }

  public com.bumptech.glide.RequestBuilder a(com.bumptech.glide.request.BaseRequestOptions arg0) {
    // The a and b overloads that take a BaseRequestOptions both merge the options through
    // applyRequestOptions.
    return applyRequestOptions(arg0);
  }

  public com.bumptech.glide.RequestBuilder a(com.bumptech.glide.request.RequestListener arg0) {
    return addListener(arg0);
  }

  public com.bumptech.glide.RequestBuilder a(com.bumptech.glide.RequestBuilder arg0) {
    // The a and b overloads that take a RequestBuilder both end in the base thumbnail.
    return thumbnail(arg0);
  }

  public com.bumptech.glide.RequestBuilder a(com.bumptech.glide.TransitionOptions arg0) {
    return transition(arg0);
  }

  public com.bumptech.glide.RequestBuilder a(Integer arg0) {
    return loadResource(arg0);
  }

  public com.bumptech.glide.RequestBuilder a(Object arg0) {
    // Any model that is neither an Integer nor a String at compile time binds here. A String held
    // in an Object variable still lands here, not in a(String).
    return loadAny(arg0);
  }

  public com.bumptech.glide.RequestBuilder a(String arg0) {
    return loadString(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions b(int arg0) {
    // The letter picks the slot: b(int) sets the error resource, c(int) the fallback and a(int)
    // the placeholder.
    return error(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions b(com.bumptech.glide.request.BaseRequestOptions arg0) {
    return applyRequestOptions(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions b(boolean arg0) {
    return useAnimation(arg0);
  }

  public com.bumptech.glide.RequestBuilder b(com.bumptech.glide.request.RequestListener arg0) {
    // Goes to the base listener, not to addListener as a(RequestListener) does.
    return addListenerOnce(arg0);
  }

  public com.bumptech.glide.RequestBuilder b(com.bumptech.glide.RequestBuilder arg0) {
    return thumbnailOnly(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions c(int arg0) {
    return fallback(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions c(int arg0, int arg1) {
    // c(200, 100) asks for an override of width 200 and height 100, while c(int) alone sets the
    // fallback.
    return override(arg0, arg1);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> clone() {
    // Returns copyBuilder's copy typed as this class.
    return copyBuilder();
  }

  public com.bumptech.glide.request.BaseRequestOptions d() {
    return copyBuilder();
  }

  public com.bumptech.glide.request.BaseRequestOptions g() {
    return centerCrop();
  }

  public com.bumptech.glide.request.BaseRequestOptions h() {
    return centerInside();
  }

  public com.bumptech.glide.request.BaseRequestOptions i() {
    return fitCenter();
  }

  public com.bumptech.glide.request.BaseRequestOptions j() {
    return circleCrop();
  }

  public com.bumptech.glide.request.BaseRequestOptions k() {
    return dontTransform();
  }

  public com.bumptech.glide.request.BaseRequestOptions l() {
    return derivedOptions();
  }

  GlideRequestBuilder(Glide glide, com.bumptech.glide.RequestManager requestManager,
                             Class<TranscodeType> transcodeClass, Context context) {
    // Package-private, so builders come from code in this package, such as
    // GlideRequestManager.asType, which passes the manager's glide and context.
    super(glide, requestManager, transcodeClass, context);
  }

  public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
    // Each cast holds only while the base method returns this object or a copy of the same runtime
    // class. A base result of another class would throw ClassCastException here.
    return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    return (GlideRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  public GlideRequestBuilder<TranscodeType> diskCacheStrategy(
      com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
  }

  public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
    return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
  }

  public GlideRequestBuilder<TranscodeType> placeholder(int placeholder) {
    return (GlideRequestBuilder<TranscodeType>) super.placeholder(placeholder);
  }

  public GlideRequestBuilder<TranscodeType> error(int errorId) {
    return (GlideRequestBuilder<TranscodeType>) super.error(errorId);
  }

  public GlideRequestBuilder<TranscodeType> fallback(int fallbackId) {
    return (GlideRequestBuilder<TranscodeType>) super.fallback(fallbackId);
  }

  public GlideRequestBuilder<TranscodeType> useAnimation(boolean useAnimation) {
    return (GlideRequestBuilder<TranscodeType>) super.useAnimationPool(useAnimation);
  }

  public GlideRequestBuilder<TranscodeType> override(int width, int height) {
    return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
  }

  public GlideRequestBuilder<TranscodeType> decodeFormat(com.bumptech.glide.load.Key decodeFormat) {
    // The key is used as the request signature; no decode format is set.
    return (GlideRequestBuilder<TranscodeType>) super.signature(decodeFormat);
  }

  public <Y> GlideRequestBuilder<TranscodeType> setOption(com.bumptech.glide.load.Option<Y> option,
                                                          Y value) {
    return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
  }

  public GlideRequestBuilder<TranscodeType> resourceClass(Class<?> clazz) {
    // Sets the resource class to decode through the base decode call.
    return (GlideRequestBuilder<TranscodeType>) super.decode(clazz);
  }

  public GlideRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.DecodeFormat transform) {
    // Sets the decode format through the base format call; it adds no transformation.
    return (GlideRequestBuilder<TranscodeType>) super.format(transform);
  }

  public GlideRequestBuilder<TranscodeType> centerCrop() {
    return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
  }

  public GlideRequestBuilder<TranscodeType> downsample(
      com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
    return (GlideRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
  }

  public GlideRequestBuilder<TranscodeType> centerInside() {
    return (GlideRequestBuilder<TranscodeType>) super.centerInside();
  }

  public GlideRequestBuilder<TranscodeType> fitCenter() {
    return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
  }

  public GlideRequestBuilder<TranscodeType> circleCrop() {
    return (GlideRequestBuilder<TranscodeType>) super.circleCrop();
  }

  public GlideRequestBuilder<TranscodeType> dontTransform() {
    return (GlideRequestBuilder<TranscodeType>) super.dontTransform();
  }

  @SuppressWarnings("unchecked")
  public GlideRequestBuilder<TranscodeType> transformFrames(
      com.bumptech.glide.load.Transformation<Bitmap> transform) {
    // Applies a Bitmap transformation through the base transform method.
    return (GlideRequestBuilder<TranscodeType>) super.transform(transform);
  }

  @SuppressWarnings("unchecked")
  public GlideRequestBuilder<TranscodeType> derivedOptions() {
    return (GlideRequestBuilder<TranscodeType>) super.autoClone();
  }

  public GlideRequestBuilder<TranscodeType> applyRequestOptions(
      com.bumptech.glide.request.BaseRequestOptions<?> arg) {
    // Merges arg's options into this builder through the base apply.
    return (GlideRequestBuilder<TranscodeType>) super.apply(arg);

  }

  @SuppressWarnings("unchecked")
  public GlideRequestBuilder<TranscodeType> transition(
      com.bumptech.glide.TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return
        (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
  }

  public GlideRequestBuilder<TranscodeType> addListener(
      com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
    return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
  }

  public GlideRequestBuilder<TranscodeType> addListenerOnce(
      com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
    return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
  }

  public GlideRequestBuilder<TranscodeType> thumbnail(
      com.bumptech.glide.RequestBuilder<TranscodeType> thumbnailRequest) {
    return (GlideRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
  }

  public GlideRequestBuilder<TranscodeType> thumbnailOnly(
      com.bumptech.glide.RequestBuilder<TranscodeType> thumbnailRequest) {
    // Makes the same base call as thumbnail above, so the two names behave alike.
    return (GlideRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
  }

  public GlideRequestBuilder<TranscodeType> loadAny(Object model) {
    // loadAny, loadString and loadResource all call the base load. Each picks the base overload by
    // its parameter's static type: Object, String or Integer.
    return (GlideRequestBuilder<TranscodeType>) super.load(model);
  }

  public GlideRequestBuilder<TranscodeType> loadString(String model) {
    return (GlideRequestBuilder<TranscodeType>) super.load(model);
  }

  public GlideRequestBuilder<TranscodeType> loadResource(Integer resourceId) {
    return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);

  }

  public GlideRequestBuilder<TranscodeType> copyBuilder() {
    // clone, a() and d() all route here. The copy keeps this class only if the base clone
    // preserves the runtime class.
    return (GlideRequestBuilder<TranscodeType>) super.clone();

  }

}
