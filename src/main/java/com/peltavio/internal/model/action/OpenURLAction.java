/*
 * Action holding a URL and a closeSelf flag read from params; both take part in equals, hashCode
 * and toString on top of the base fields.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class OpenURLAction extends Action {
    static final String URL_KEY = "url";
    static final String CLOSE_SELF_KEY = "closeSelf";

    boolean shouldCloseSelf;
    private String url;

    protected OpenURLAction(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public ActionType getType() {
        return ActionType.OpenURL;
    }

    @Override
    public void applyParams(JSONObject params) {
        // optString without a fallback gives an empty string when url is missing, while closeSelf
        // defaults to true when absent; if params itself is absent this method does not run, url
        // stays null and the flag keeps its false default.
        url = params.optString(URL_KEY);
        shouldCloseSelf = params.optBoolean(CLOSE_SELF_KEY, true);
    }

    public boolean isCloseSelf() {
        return shouldCloseSelf;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer(super.toString());
        result.append(" :: url = ").append(url)
                .append(" shouldCloseSelf = ").append(shouldCloseSelf);
        return result.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OpenURLAction)) return false;
        if (!super.equals(o)) return false;

        OpenURLAction that = (OpenURLAction) o;

        // The flag is checked before the url, and the url comparison treats two nulls as equal.
        if (shouldCloseSelf != that.shouldCloseSelf) return false;
        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (shouldCloseSelf ? 1 : 0);
        return result;
    }
}
