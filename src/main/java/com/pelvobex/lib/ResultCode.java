/*
 * Result codes reporting whether Facebook authentication failed or succeeded.
 */
package com.pelvobex.lib;

public class ResultCode {
    public static final int FACEBOOK_AUTH_FAILED = 10001;

    public static final int FACEBOOK_AUTH_SUCCESS = 10002;
}
