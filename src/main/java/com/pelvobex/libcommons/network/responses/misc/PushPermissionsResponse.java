/*
 * Adds a list of PushPermission entries to the shared response fields, and the getter returns the
 * list as stored.
 */
package com.pelvobex.libcommons.network.responses.misc;

import com.pelvobex.libcommons.model.notifications.PushPermission;

import java.util.List;

public class PushPermissionsResponse extends DefaultResponse {

    List<PushPermission> permissions;

    public List<PushPermission> getPermissions() {
        return permissions;
    }
}
