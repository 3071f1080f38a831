package com.zalrolix.fplib.model;

/**
 * Bus event: The bottom picker view is to show full screen.
 */
public class BottomPickerFullScreenEvent {
}
