/*
 * Response holding a list of SincerelyAppModel entries, which it receives only through its
 * constructor.
 */
package com.pelvobex.lib.network.responses.misc;

import com.pelvobex.lib.model.SincerelyAppModel;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

public class SincerelyAppsResponse extends DefaultResponse {

    List<SincerelyAppModel> apps;

    /**
     * The list is stored by reference, so changes the caller later makes to it show through the
     * getter.
     */
    public SincerelyAppsResponse(List<SincerelyAppModel> apps) {
        this.apps = apps;
    }

    public List<SincerelyAppModel> getSincerelyAppModel() {
        return apps;
    }
}
