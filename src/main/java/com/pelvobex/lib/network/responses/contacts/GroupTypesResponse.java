/*
 * Carries a list of GroupType values with the DefaultResponse fields; getGroups returns that
 * stored list itself, or null if never set.
 */
package com.pelvobex.lib.network.responses.contacts;

import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

public class GroupTypesResponse extends DefaultResponse {

	List<GroupType> groupTypes;

	public List<GroupType> getGroups() {
		return groupTypes;
	}

}
