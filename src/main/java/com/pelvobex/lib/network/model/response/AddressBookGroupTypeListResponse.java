/*
 * Response holding a list of group types beside the DefaultResponse fields; the getter returns the
 * list itself, not a copy.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.addressbook.GroupType;

import java.util.List;

public class AddressBookGroupTypeListResponse extends DefaultResponse {
    List<GroupType> groupTypes;

    public List<GroupType> getGroupTypes() {
        return groupTypes;
    }
}
