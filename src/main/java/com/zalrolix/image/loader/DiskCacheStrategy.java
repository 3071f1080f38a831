package com.zalrolix.image.loader;

/**
 * How ImageLoader samples a picture down to its target size (ImageOptions' sample mode).
 */
public enum DiskCacheStrategy {
    /** Not sampled down. */
    NONE,
    /** Not sampled down, but capped at a size the device can draw. */
    NONE_SAFE,
    /** Sampled down by a power of 2. */
    IN_SAMPLE_POWER_OF_2,
    /** Sampled down by a whole number. */
    IN_SAMPLE_INT,
    /** Scaled to fit the target size, keeping the aspect ratio. */
    EXACTLY,
    /** Scaled to the target size, up as well as down. */
    EXACTLY_STRETCHED
}
