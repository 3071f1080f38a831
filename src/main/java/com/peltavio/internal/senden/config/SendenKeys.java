package com.peltavio.internal.senden.config;

/**
 * Keys of the event JSON that the event sender delivers.
 */
public class SendenKeys {
    public static final String TOKEN = "token";
    public static final String EVENT_NAME_KEY = "event_name";
    public static final String EVENT_TYPE_KEY = "event_type";
}
