package com.peltavio.internal.senden.events;

/**
 * Stand-in for an event type of the peltavio onboarding SDK (not in the tree).
 */
public class FieldsSubmittedEvent extends SendenEvent {
}
