package com.zalrolix.fplib.model;

/**
 * Bus event: The picker is to show full screen.
 */
public class FullScreenEvent {
}
