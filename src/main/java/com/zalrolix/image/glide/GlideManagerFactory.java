package com.zalrolix.image.glide;

public class GlideManagerFactory {

    /**
     * Public way to get a GlideManager, whose constructor is protected.
     */
    public static GlideManager create(androidx.fragment.app.b_2 fragment) {
        return new GlideManager(fragment);
    }
}
