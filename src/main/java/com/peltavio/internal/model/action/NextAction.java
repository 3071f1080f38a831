/*
 * Next-type action with no fields of its own; the base class handles params and nested actions.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class NextAction extends Action {
    public NextAction(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public ActionType getType() {
        return ActionType.Next;
    }

    @Override
    public void applyParams(JSONObject params) {
    }
}
