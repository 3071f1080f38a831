/*
 * Reply carrying the list of push permissions, which getPermissions returns as stored, null if the
 * field was never set.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.libcommons.model.notifications.PushPermission;

import java.util.List;

public class PushPermissionsListResponse extends DefaultResponse {

    List<PushPermission> permissions;

    public PushPermissionsListResponse() {
    }

    public List<PushPermission> getPermissions() {
        return permissions;
    }
}
