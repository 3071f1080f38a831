package com.zalrolix.fplib.model;

/**
 * Bus event: A sign-in finished and the flow that asked for it continues.
 */
public class LoggedInContinueEvent {
}
