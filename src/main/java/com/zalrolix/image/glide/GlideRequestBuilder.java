/*
 * Wraps a Glide RequestBuilder so callers can chain calls and then start the load with into, which
 * hands the request to an ImageView.
 */
package com.zalrolix.image.glide;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

public class GlideRequestBuilder<T> {

    private RequestBuilder<T> request;

    public GlideRequestBuilder(RequestBuilder<T> request) {
        this.request = request;
    }

    public GlideRequestBuilder<T> placeholder(int resId) {
        request = request.load(resId);
        return this;
    }

    public void into(ImageView view) {
        // A null view starts no load, and the call returns without any callback.
        if (view != null) {
            request.into(view);
        }
    }
}
