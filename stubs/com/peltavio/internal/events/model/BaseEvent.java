package com.peltavio.internal.events.model;

/**
 * Stand-in for the peltavio onboarding SDK's injected event base (not in the tree); no file of the
 * tree reads its members.
 */
public class BaseEvent {
}
