package com.pelvobex.cardslib.util.android;

/**
 * ResourceHelper under the name the Kotlin screens use.
 */
public class ResHelper extends ResourceHelper {
}
