/*
 * Supplies one shared Glide DownsampleStrategy, which ImageLoader uses for the NONE and NONE_SAFE
 * sample modes. Requested sizes within the caps go to FIT_CENTER's scale factor, and sample sizes
 * are always rounded for quality.
 */
package com.zalrolix.image.glide.option;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public class DownsampleStrategies {

    // 请求尺寸上限：超出时不缩放（比例 1），否则交给 DownsampleStrategy.FIT_CENTER 计算
    private static int maxWidth    =  2048;
    /**
     * maxWidth and maxHeight are static and not final, so changing either alters every later
     * request that uses strategy.
     */
    private static int maxHeight   =  2048;
    public static DownsampleStrategy strategy = new DownsampleStrategy() {

        // If either requested side is above 2048, this returns 1.0 and the image is not scaled.
        // For example, 3000×1000 gives 1.0, while 1000×800 goes on to DownsampleStrategy.FIT_CENTER.
        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            boolean shouldScale = false;

            if (requestedWidth > maxWidth) {
                requestedWidth = maxWidth;
                shouldScale = true;
            }
            if (requestedHeight > maxHeight) {
                requestedHeight = maxHeight;
                shouldScale = true;
            }

            return	shouldScale ? 1.0f : DownsampleStrategy.FIT_CENTER.getScaleFactor(
                    sourceWidth, sourceHeight, requestedWidth, requestedHeight);
        }

        // Returns QUALITY whatever the sizes, so when Glide rounds a sample size it keeps the
        // choice that gives the larger bitmap.
        @Override
        public DownsampleStrategy.SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return DownsampleStrategy.SampleSizeRounding.QUALITY;
        }
    };
}
