package com.zalrolix.fplib.model;

/**
 * Bus event: The half-screen picker is to show full screen.
 */
public class SelectPhotoFullScreenEvent {
}
