/*
 * No-op action built on an empty JSON object, so it has no params, nested actions or fields.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

/**
 * Do nothing
 */
public class EmptyAction extends Action {
    public EmptyAction() {
        super(new JSONObject());
    }

    @Override
    public ActionType getType() {
        return ActionType.Empty;
    }

    @Override
    public void applyParams(JSONObject params) {

    }
}
