/*
 * An authentication response marked for Parcel transport that declares no fields beyond those of
 * UserResponse.
 */
package com.pelvobex.lib.network.model.response;

import org.parceler.Parcel;

@Parcel
public class FacebookAuthResponse extends UserResponse {
}
