package com.zalrolix.fplib.model;

/**
 * Bus event: The picker is to close.
 */
public class SelectPhotoDismissEvent {
}
