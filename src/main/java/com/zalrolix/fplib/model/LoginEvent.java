package com.zalrolix.fplib.model;

/**
 * Bus event: A photo source asks the host to sign in.
 */
public class LoginEvent {
}
