package com.peltavio.internal.model.action;

import org.json.JSONObject;

/**
 * This class represents the previous action to go from current screen to the previous screen
 */
public class PreviousAction extends Action {
    public PreviousAction(JSONObject json) {
        super(json);
    }

    @Override
    public ActionType getType() {
        return ActionType.Previous;
    }

    /**
     * Takes no parameters, so there is nothing to parse.
     */
    @Override
    public void applyParams(JSONObject params) {

    }
}
