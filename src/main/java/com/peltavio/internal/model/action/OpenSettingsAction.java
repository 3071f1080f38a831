/*
 * OpenSettings-type action with no params of its own; only base-class parsing of nested success
 * and failure actions applies.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class OpenSettingsAction extends Action {
    protected OpenSettingsAction(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public ActionType getType() {
        return ActionType.OpenSettings;
    }

    @Override
    public void applyParams(JSONObject params) {
        // No params
    }
}
