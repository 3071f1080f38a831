/*
 * Holds a permission-request action parsed from JSON: the permission types, option strings, a flag
 * to skip when already granted, and up to three follow-up actions for the granted, denied and
 * restricted outcomes. applyParams fills the fields and puts each nested action into the inherited
 * actions map under its JSON key. The three outcome getters read them back by that same key.
 * equals and hashCode combine the superclass state with types, options and skipWhenGranted.
 */
package com.peltavio.internal.model.action;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionAction extends Action {
    static final String grantedActionKey = "grantedAction";
    static final String deniedActionKey = "deniedAction";
    static final String restrictedActionKey = "restrictedAction";
    static final String skipWhenGrantedKey = "skipWhenGranted";

    String[] types;
    String[] options;
    boolean skipWhenGranted;

    public PermissionAction(JSONObject actionJson) {
        super(actionJson);
    }

    @Override
    public ActionType getType() {
        return ActionType.Permission;
    }

    @Override
    public void applyParams(JSONObject params) {
        // A non-string element is turned into its text and a JSON null into an empty string; if
        // the key is absent or not an array, types is left as it was, null on a fresh instance.
        JSONArray typesArray = params.optJSONArray("types");
        if (typesArray != null) {
            types = new String[typesArray.length()];

            for (int i = 0; i < typesArray.length(); i++) {
                types[i] = typesArray.optString(i);
            }
        }

        JSONArray optionsArray = params.optJSONArray("options");
        if (optionsArray != null) {
            options = new String[optionsArray.length()];

            for (int i = 0; i < optionsArray.length(); i++) {
                options[i] = optionsArray.optString(i);
            }
        }

        // A missing key reads as false.
        skipWhenGranted = params.optBoolean(skipWhenGrantedKey);

        // Unlike PurchaseAction, an absent outcome stores nothing, so the matching getter finds no
        // entry for that key.
        JSONObject grantedActionJson = params.optJSONObject(grantedActionKey);
        if (grantedActionJson != null) {
            actions.put(grantedActionKey, Action.ActionFactory.create(grantedActionJson));
        }

        JSONObject deniedActionJson = params.optJSONObject(deniedActionKey);
        if (deniedActionJson != null) {
            actions.put(deniedActionKey, Action.ActionFactory.create(deniedActionJson));
        }

        JSONObject restrictedActionJson = params.optJSONObject(restrictedActionKey);
        if (restrictedActionJson != null) {
            actions.put(restrictedActionKey, Action.ActionFactory.create(restrictedActionJson));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PermissionAction)) return false;
        if (!super.equals(o)) return false;

        PermissionAction that = (PermissionAction) o;

        // The nested outcome actions are not compared here; Arrays.equals treats two null arrays
        // as equal, so two actions without types match on that field.
        return skipWhenGranted == that.skipWhenGranted
                && Arrays.equals(types, that.types)
                && Arrays.equals(options, that.options);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(types);
        result = 31 * result + Arrays.hashCode(options);
        result = 31 * result + (skipWhenGranted ? 1 : 0);
        return result;
    }

    public String[] getTypes() {
        return types;
    }

    public String[] getOptions() {
        return options;
    }

    public boolean isSkipWhenGranted() {
        return skipWhenGranted;
    }

    public Action getDeniedAction() {
        return actions.get(deniedActionKey);
    }

    public Action getRestrictedAction() {
        return actions.get(restrictedActionKey);
    }

    public Action getGrantedAction() {
        return actions.get(grantedActionKey);
    }
}
