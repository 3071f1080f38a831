/*
 * Represents an action that starts another flow, named by the required flowName parameter.
 * applyParams rejects JSON without a non-empty name, and toString, equals and hashCode build on
 * that name together with the superclass state.
 */
package com.peltavio.internal.model.action;

import android.text.TextUtils;

import com.peltavio.internal.exception.PMRInvalidJSONException;

import org.json.JSONObject;

/**
 * Action to start a new flow
 */
public class StartFlowAction extends Action {
    static final String flowNameKey = "flowName";

    private String flowName;

    protected StartFlowAction(JSONObject actionJson) {
        super(actionJson);
    }

    @Override
    public ActionType getType() {
        return ActionType.StartFlow;
    }

    @Override
    public void applyParams(JSONObject params) {
        // optString yields an empty string when the key is missing, and TextUtils.isEmpty also
        // covers null, so both end in PMRInvalidJSONException.
        flowName = params.optString(flowNameKey);
        if(TextUtils.isEmpty(flowName)) {
            throw new PMRInvalidJSONException(
                    "Action type is " + getType().typeString + " but no flow is defined in the parameters");
        }
    }

    /**
     * @return the flow key that correspond to the flow to start
     */
    public String getFlowName() {
        return flowName;
    }

    @Override
    public String toString() {
        return super.toString() + " flowKey = " + flowName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StartFlowAction)) return false;
        if (!super.equals(o)) return false;

        StartFlowAction that = (StartFlowAction) o;

        // flowName is dereferenced without a null check, which relies on applyParams having stored
        // a non-empty name.
        return flowName.equals(that.flowName);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + flowName.hashCode();
        return result;
    }
}
