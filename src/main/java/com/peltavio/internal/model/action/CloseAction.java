/*
 * Close-type action with no fields of its own; the base class parses its params and nested
 * actions.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class CloseAction extends Action {
    public CloseAction(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public ActionType getType() {
        return ActionType.Close;
    }

    @Override
    public void applyParams(JSONObject params) {
    }
}
