/*
 * Response that carries a GroupType list, which getGroups returns directly.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.addressbook.GroupType;

import java.util.List;

public class GroupTypeListResponse extends DefaultResponse {

    List<GroupType> groupTypes;

    public List<GroupType> getGroups() {
        return groupTypes;
    }

}
