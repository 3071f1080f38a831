/*
 * Wraps one Group together with the DefaultResponse fields; getGroup returns the stored instance
 * as is.
 */
package com.pelvobex.lib.network.responses.contacts;

import com.pelvobex.lib.screens.contacts.models.Group;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class GroupResponse extends DefaultResponse {

	Group group;

	public Group getGroup() {
		return group;
	}
}
