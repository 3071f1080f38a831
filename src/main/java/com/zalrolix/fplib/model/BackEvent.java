package com.zalrolix.fplib.model;

/**
 * Bus event: The picker's back button was pressed.
 */
public class BackEvent {
}
