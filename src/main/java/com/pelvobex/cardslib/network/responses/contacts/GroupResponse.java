/*
 * Holds one Group next to DefaultResponse's fields, and getGroup returns it unchanged.
 */
package com.pelvobex.cardslib.network.responses.contacts;

import com.pelvobex.cardslib.screens.contacts.models.Group;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class GroupResponse extends DefaultResponse {

    Group group;

    public Group getGroup() {
        return group;
    }
}
