/*
 * Action naming a target screen, read from params, with equality that also compares that name.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class JumpToScreenAction extends Action {
    static final String SCREEN_NAME_KEY = "screenName";

    private String screenName;

    protected JumpToScreenAction(JSONObject params) {
        super(params);
    }

    @Override
    public ActionType getType() {
        return ActionType.JumpToScreen;
    }

    @Override
    public void applyParams(JSONObject params) {
        // The null fallback means a missing key leaves screenName null rather than an empty
        // string; without params this method never runs and it stays null too.
        screenName = params.optString(SCREEN_NAME_KEY, null);
    }

    public String getScreenName() {
        return screenName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JumpToScreenAction)) return false;
        if (!super.equals(o)) return false;

        JumpToScreenAction that = (JumpToScreenAction) o;

        return screenName != null ? screenName.equals(that.screenName) : that.screenName == null;
    }

    @Override
    public int hashCode() {
        // Combines the base hash with screenName, matching the fields equals compares.
        int result = super.hashCode();
        result = 31 * result + (screenName != null ? screenName.hashCode() : 0);
        return result;
    }
}
