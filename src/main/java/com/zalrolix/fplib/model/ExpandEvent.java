package com.zalrolix.fplib.model;

/**
 * Bus event: The half-screen picker is to open to full screen.
 */
public class ExpandEvent {
}
