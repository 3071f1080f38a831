/*
 * Public entry point for a GlideManager bound to the given activity.
 */
package com.zalrolix.image.glide;

public class GlideManagerFactory {

    public static GlideManager create(androidx.fragment.app.FragmentActivity fragment) {
        return new GlideManager(fragment);
    }
}
