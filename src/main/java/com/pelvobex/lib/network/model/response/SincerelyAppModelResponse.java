/*
 * Reply holding a list of app models handed to its constructor; getSincerelyAppModel returns that
 * same list reference, not a copy.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.SincerelyAppModel;

import java.util.List;

public class SincerelyAppModelResponse extends DefaultResponse {

    List<SincerelyAppModel> apps;

    public SincerelyAppModelResponse(List<SincerelyAppModel> listOfSincerelyApps) {
        apps = listOfSincerelyApps;
    }

    public List<SincerelyAppModel> getSincerelyAppModel() {
        return apps;
    }
}
