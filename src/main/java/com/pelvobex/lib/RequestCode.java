/*
 * Distinct request codes passed when starting activities for a result, so the result callback can
 * tell which request came back.
 */
package com.pelvobex.lib;

/**
 * Request Codes for Activity results
 */

public class RequestCode {
    public static final int ACTIVITY_AUTH_FACEBOOK = 1001;
    public static final int ACTIVITY_CUSTOMIZE_CARD = 1004;
    public static final int ACTIVITY_CONTACT_PICKER = 10005;
    public static final int ACTIVITY_ADDRESS_DETAIL = 10006;

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 10010;

    public static final int GALLERY = 10008;
    public static final int CAMERA = 10009;
}
