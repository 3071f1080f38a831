/*
 * Exposes one static ImageOptions value through a static getter.
 */
package com.zalrolix.common;

import com.zalrolix.image.loader.ImageOptions;

public class ImageLoaderHolder {
    private static ImageOptions defaultOptions;

    public static ImageOptions getDefaultOptions() {
        return ImageLoaderHolder.defaultOptions;
    }
}
