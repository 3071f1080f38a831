/*
 * Carries a list of GroupType objects with DefaultResponse's fields; the getter getGroups returns
 * that groupTypes list itself.
 */
package com.pelvobex.cardslib.network.responses.contacts;

import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

public class GroupTypesResponse extends DefaultResponse {

    List<GroupType> groupTypes;


    public List<GroupType> getGroups() {
        return groupTypes;
    }
}
