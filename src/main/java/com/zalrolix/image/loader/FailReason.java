package com.zalrolix.image.loader;

/**
 * Information for
 * {@link ImageLoadingListener#onLoadingFailed(String, android.view.View, FailReason)}
 */
public class FailReason {
}
