/*
 * Wraps a list of SincerelyAppModel items on top of the DefaultResponse fields; the constructor
 * keeps the given list reference and getSincerelyAppModel returns that same list.
 */
package com.pelvobex.cardslib.network.responses.misc;

import com.pelvobex.cardslib.model.SincerelyAppModel;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

public class AppsResponse extends DefaultResponse {

    List<SincerelyAppModel> apps;

    public AppsResponse(List<SincerelyAppModel> apps) {
        this.apps = apps;
    }

    public List<SincerelyAppModel> getSincerelyAppModel() {
        return apps;
    }
}
