/*
 * Response that adds a single Group, returned by getGroup, to the DefaultResponse fields.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.addressbook.Group;

public class GroupCreateResponse extends DefaultResponse {

    Group group;

    public Group getGroup() {
        return group;
    }
}
