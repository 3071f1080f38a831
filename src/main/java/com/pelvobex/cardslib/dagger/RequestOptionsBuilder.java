/*
 * Narrows Glide's RequestOptions so option calls return RequestOptionsBuilder and chains keep this
 * type. Typed methods call a base method and cast the result, and letter-named overloads forward
 * to them. GlideRequestManager wraps any plain RequestOptions it receives in a new instance via
 * applyOptions, so the options it hands to its base are of this type. The letter mapping differs
 * from GlideRequestBuilder: here a(boolean) sets skipMemoryCache and b(boolean) sets
 * onlyRetrieveFromCache.
 */
package com.pelvobex.cardslib.dagger;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;

/**
 * Request options extension whose option methods return this type for chaining.
 */
public final class RequestOptionsBuilder extends com.bumptech.glide.request.RequestOptions implements Cloneable {

  // Overrides of the library methods, forwarding to the typed methods below.
  public com.bumptech.glide.request.BaseRequestOptions a(float arg0) {
    return sizeMultiplier(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(int arg0) {
    // a(int) sets the placeholder, b(int) the error resource and c(int) the fallback.
    return placeholder(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(Priority arg0) {
    return priority(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.DecodeFormat arg0) {
    // A DecodeFormat goes through transform, whose body calls the base format.
    return transform(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.engine.DiskCacheStrategy arg0) {
    return diskCacheStrategy(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.Key arg0) {
    // A Key goes to decodeFormat, which sets the signature.
    return decodeFormat(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.Option arg0, Object arg1) {
    return setOption(arg0, arg1);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.Transformation arg0) {
    // A Transformation goes to transformFrames and so to the base transform.
    return transformFrames(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy arg0) {
    return downsample(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(Class arg0) {
    // A Class goes to resourceClass and so to the base decode.
    return resourceClass(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions a(boolean arg0) {
    // a(true) sets skipMemoryCache, while b(true) sets onlyRetrieveFromCache instead.
    return skipMemoryCache(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions b(int arg0) {
    return error(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions b(com.bumptech.glide.request.BaseRequestOptions arg0) {
    // This b overload merges the given options through applyOptions.
    return applyOptions(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions b(boolean arg0) {
    return onlyRetrieveFromCache(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions c(int arg0) {
    return fallback(arg0);
  }

  public com.bumptech.glide.request.BaseRequestOptions c(int arg0, int arg1) {
    // c(300, 150) requests an override of width 300 and height 150.
    return override(arg0, arg1);
  }

  @Override
  public RequestOptionsBuilder clone() {
    // clone and d both return copy, so a copy is typed as this class.
    return copy();
  }

  public com.bumptech.glide.request.BaseRequestOptions d() {
    return copy();
  }

  public com.bumptech.glide.request.BaseRequestOptions g() {
    // The letters g through n map, in order, to dontAnimate, dontTransform, centerCrop,
    // centerInside, fitCenter, circleCrop, lockOptions and derivedOptions. GlideRequestBuilder
    // maps its g to l differently.
    return dontAnimate();
  }

  public com.bumptech.glide.request.BaseRequestOptions h() {
    return dontTransform();
  }

  public com.bumptech.glide.request.BaseRequestOptions i() {
    return centerCrop();
  }

  public com.bumptech.glide.request.BaseRequestOptions j() {
    return centerInside();
  }

  public com.bumptech.glide.request.BaseRequestOptions k() {
    return fitCenter();
  }

  public com.bumptech.glide.request.BaseRequestOptions l() {
    return circleCrop();
  }

  public com.bumptech.glide.request.BaseRequestOptions m() {
    return lockOptions();
  }

  public com.bumptech.glide.request.BaseRequestOptions n() {
    return derivedOptions();
  }

  public RequestOptionsBuilder sizeMultiplier(float size) {
    // Every cast relies on the base method returning this object or a copy of the same runtime
    // class. Otherwise it throws ClassCastException.
    return (RequestOptionsBuilder) super.sizeMultiplier(size);
  }

  public RequestOptionsBuilder skipMemoryCache(boolean isSkipMemoryCache) {
    return (RequestOptionsBuilder) super.skipMemoryCache(isSkipMemoryCache);
  }

  public RequestOptionsBuilder diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
    return (RequestOptionsBuilder) super.diskCacheStrategy(diskCacheStrategy);
  }

  public RequestOptionsBuilder priority(Priority priority) {
    return (RequestOptionsBuilder) super.priority(priority);
  }

  public RequestOptionsBuilder placeholder(int resourceId) {
    return (RequestOptionsBuilder) super.placeholder(resourceId);
  }

  public RequestOptionsBuilder error(int resourceId) {
    return (RequestOptionsBuilder) super.error(resourceId);
  }

  public RequestOptionsBuilder fallback(int resourceId) {
    return (RequestOptionsBuilder) super.fallback(resourceId);
  }

  public RequestOptionsBuilder onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    return (RequestOptionsBuilder) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  public RequestOptionsBuilder override(int width, int height) {
    return (RequestOptionsBuilder) super.override(width, height);
  }

  public RequestOptionsBuilder decodeFormat(com.bumptech.glide.load.Key decodeFormat) {
    // The key becomes the options' signature; no decode format is set here.
    return (RequestOptionsBuilder) super.signature(decodeFormat);
  }

  public RequestOptionsBuilder copy() {
    // Copies the options through the base clone; clone() and d() both route here.
    return (RequestOptionsBuilder) super.clone();
  }

  public <Y> RequestOptionsBuilder setOption(com.bumptech.glide.load.Option<Y> option, Y value) {
    return (RequestOptionsBuilder) super.set(option, value);
  }

  public RequestOptionsBuilder resourceClass(Class<?> clazz) {
    // Sets the class to decode to through the base decode.
    return (RequestOptionsBuilder) super.decode(clazz);
  }

  public RequestOptionsBuilder transform(com.bumptech.glide.load.DecodeFormat value) {
    // Sets the decode format through the base format, not a transformation.
    return (RequestOptionsBuilder) super.format(value);
  }

  @SuppressWarnings("WeakerAccess")
  public RequestOptionsBuilder dontAnimate() {
    return (RequestOptionsBuilder) super.dontAnimate();
  }

  public RequestOptionsBuilder downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
    return (RequestOptionsBuilder) super.downsample(downsampleStrategy);
  }

  @SuppressWarnings("WeakerAccess")
  public RequestOptionsBuilder dontTransform() {
    return (RequestOptionsBuilder) super.dontTransform();
  }

  public RequestOptionsBuilder centerCrop() {
    return (RequestOptionsBuilder) super.centerCrop();
  }

  public RequestOptionsBuilder centerInside() {
    return (RequestOptionsBuilder) super.centerInside();
  }

  public RequestOptionsBuilder fitCenter() {
    return (RequestOptionsBuilder) super.fitCenter();
  }

  @SuppressWarnings("unchecked")
  public RequestOptionsBuilder transformFrames(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    // Applies a Bitmap transformation through the base transform.
    return (RequestOptionsBuilder) super.transform(transformation);
  }

  @SuppressWarnings("unchecked")
  public RequestOptionsBuilder circleCrop() {
    return (RequestOptionsBuilder) super.circleCrop();
  }

  public RequestOptionsBuilder applyOptions(@SuppressWarnings("rawtypes")
                                            com.bumptech.glide.request.BaseRequestOptions<?> arg) {
    // Merges arg's options into these. GlideRequestManager calls this on a fresh instance to
    // convert plain RequestOptions.
    return (RequestOptionsBuilder) super.apply(arg);

  }

  public RequestOptionsBuilder lockOptions() {
    // Locks these options through the base lock; m() routes here.
    return (RequestOptionsBuilder) super.lock();
  }

  @SuppressWarnings("unchecked")
  public RequestOptionsBuilder derivedOptions() {
    // Calls the base autoClone; n() routes here.
    return (RequestOptionsBuilder) super.autoClone();
  }

}
