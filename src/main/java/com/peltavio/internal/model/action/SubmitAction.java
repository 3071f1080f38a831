/*
 * Represents the submit action type; it takes no parameters, so applyParams reads nothing from the
 * JSON.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class SubmitAction extends Action {
    public SubmitAction(JSONObject json) {
        super(json);
    }

    @Override
    public ActionType getType() {
        return ActionType.Submit;
    }

    @Override
    public void applyParams(JSONObject params) {

    }
}
