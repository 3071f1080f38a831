package com.pelvobex.lib.screens.contacts.models;

/**
 * An event of a contact as the server returns it when the event is created or updated: a
 * {@link UserEvent}.
 */
public class Event extends UserEvent {
}
