/*
 * Marker interface with no methods; ImageOptions.Builder.withProcessor takes it as a parameter.
 */
package com.zalrolix.image.loader;

public interface BitmapProcessor {
}
