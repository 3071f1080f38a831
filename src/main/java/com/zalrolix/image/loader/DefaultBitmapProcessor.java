/*
 * Implements BitmapProcessor, which declares no methods, so it adds no behavior.
 */
package com.zalrolix.image.loader;

public class DefaultBitmapProcessor implements BitmapProcessor {
}
