/*
 * Represents an action that submits fields, carrying one flag for whether a loading overlay is
 * shown.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class SubmitFieldsAction extends Action {
    private boolean presentLoadingOverlay;

    public SubmitFieldsAction(JSONObject json) {
        super(json);
    }

    @Override
    public ActionType getType() {
        return ActionType.SubmitFields;
    }

    @Override
    public void applyParams(JSONObject params) {
        // Defaults to true when the key is absent.
        presentLoadingOverlay = params.optBoolean("presentLoadingOverlay", true);
    }

    public boolean isPresentLoadingOverlay() {
        return presentLoadingOverlay;
    }
}
