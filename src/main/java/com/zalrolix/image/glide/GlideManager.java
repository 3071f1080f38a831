/*
 * Holds a Glide RequestManager tied to one FragmentActivity through Glide.with, so its requests
 * follow that activity's lifecycle, and wraps its drawable requests in GlideRequestBuilder. The
 * constructor is protected, so GlideManagerFactory.create is the public way to get one.
 */
package com.zalrolix.image.glide;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideManager {

    //  持有共享的 RequestManager
    private RequestManager requestManager = null;

    protected GlideManager(androidx.fragment.app.FragmentActivity fragment) {
        requestManager = Glide.with(fragment);
    }

    public GlideRequestBuilder<android.graphics.drawable.Drawable> asDrawable() {

        if (requestManager != null) {
            return new GlideRequestBuilder<>(requestManager.asDrawable());
        }
        return null;
    }
}
