package com.peltavio.internal.event.types;

import com.peltavio.internal.senden.events.SendenEvent;

/**
 * Stand-in for an event type of the peltavio onboarding SDK (not in the tree).
 */
public class FlowEvent extends SendenEvent {
}
