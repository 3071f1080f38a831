/*
 * Base of a tree of actions parsed from JSON: the constructor keeps the raw JSON, reads its params
 * object, recursively builds nested success and failure actions through ActionFactory, then hands
 * the params to the subclass's applyParams. ActionFactory picks the concrete subclass from the
 * func key, and parcelling writes only the raw JSON, so the receiving side rebuilds the whole tree
 * through the same factory.
 */
package com.peltavio.internal.model.action;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.peltavio.internal.utils.log.PrimerLog;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Action implements Parcelable {

    public static final String TAG = "Action";

    static final String PARAMS ="params";
    static final String SUCCESS_ACTION ="successAction";
    static final String FAILURE_ACTION ="failureAction";
    static final String FUNC = "func";
    static final String TYPES = "types";
    static final String OPTIONS = "options";
    static final String PRESENT_LOADING_OVERLAY = "presentLoadingOverlay";

    /**
     * Holds at most a success and a failure action, keyed by their JSON key names; stays empty
     * when the JSON has no params.
     */
    protected Map<String, Action> actions = new ArrayMap<>();
    String paramsJson;
    /**
     * Raw JSON of this action, the only state written to a Parcel.
     */
    String json;

    protected Action(@NonNull final JSONObject jsonObject) {
        this.json = jsonObject.toString();

        final JSONObject params = jsonObject.optJSONObject(PARAMS);
        if (params != null) {
            this.paramsJson = params.toString();

            // A missing success action is replaced by an EmptyAction, so getSuccessAction is
            // non-null whenever params existed; a missing failure action is left out and
            // getFailureAction returns null.
            final JSONObject successActionJsonObject = params.optJSONObject(SUCCESS_ACTION);
            if (successActionJsonObject != null) {
                final Action successAction = ActionFactory.create(successActionJsonObject);
                actions.put(SUCCESS_ACTION, successAction);
            }
            else {
                final Action emptyAction = new EmptyAction();
                actions.put(SUCCESS_ACTION, emptyAction);
            }
            final JSONObject failureActionJsonObject = params.optJSONObject(FAILURE_ACTION);
            if (failureActionJsonObject != null) {
                final Action failureAction = ActionFactory.create(failureActionJsonObject);
                actions.put(FAILURE_ACTION, failureAction);
            }

            // Called from the superclass constructor, so it runs before subclass field
            // initializers; a subclass field given an initializer would overwrite what applyParams
            // set. It is skipped entirely when there are no params, leaving subclass fields at
            // their defaults.
            applyParams(params);
        }
    }

    public Action getSuccessAction() {
        return actions.get(SUCCESS_ACTION);
    }

    public Action getFailureAction() {
        return actions.get(FAILURE_ACTION);
    }

    public String getParamsJson() {
        return paramsJson;
    }

    @Override
    public String toString() {
        final StringBuffer result = new StringBuffer();
        result.append("{ flowKey=")
                .append(" :: type = ")
                .append(getType().typeString)
                .append("} ");


        final Iterator<Map.Entry<String, Action>> iterator = actions.entrySet().iterator();

        while (iterator.hasNext()) {
            final Map.Entry<String, Action> next = iterator.next();
            result.append(" action " + next.getKey() + " = \n");
        }

        return result.toString();
    }

    /**
     * Compares params text and nested actions, which recurses through their equals; subclasses
     * with their own fields extend this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Action)) return false;

        Action action = (Action) o;

        return (paramsJson != null ? paramsJson.equals(action.paramsJson) : action.paramsJson == null)
                && actions.equals(action.actions);
    }

    @Override
    public int hashCode() {
        int result = paramsJson != null ? paramsJson.hashCode() : 0;
        result = 31 * result + actions.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the raw JSON is written; nested actions and parsed fields are rebuilt from it on
        // unparcelling.
        dest.writeString(this.json);
    }


    public abstract ActionType getType();

    /**
     * Subclass hook that reads its own fields from params; see the constructor for when it runs.
     */
    public abstract void applyParams(JSONObject params);


    /**
     * Factory methods for creating actions
     */
    public static class ActionFactory {

        /**
         * Reads the func string, maps it through ActionType.fromString and constructs the matching
         * subclass, each of which parses its own nested actions in turn; a type with no case here
         * yields an EmptyAction.
         */
        public static Action create(JSONObject actionJson) {
            final String actionName = actionJson.optString(FUNC);
            final ActionType type = ActionType.fromString(actionName);

            Action action = null;

            switch (type) {
                case StartFlow:
                    action = new StartFlowAction(actionJson);
                    break;
                case OpenSettings:
                    action = new OpenSettingsAction(actionJson);
                    break;
                case Permission:
                    action = new PermissionAction(actionJson);
                    break;
                case Close:
                    action = new CloseAction(actionJson);
                    break;
                case Alert:
                    action = new AlertAction(actionJson);
                    break;
                case JumpToScreen:
                    action = new JumpToScreenAction(actionJson);
                    break;
                case OpenURL:
                    action = new OpenURLAction(actionJson);
                    break;
                case Next:
                    action = new NextAction(actionJson);
                    break;
                case Previous:
                    action = new PreviousAction(actionJson);
                    break;
                case Submit:
                    action = new SubmitAction(actionJson);
                    break;
                case Purchase:
                    action = new PurchaseAction(actionJson);
                    break;
                case LoginWithFacebook:
                    action = new LoginWithFacebookAction(actionJson);
                    break;
                case SubmitFields:
                    action = new SubmitFieldsAction(actionJson);
                    break;
                default:
                    action = new EmptyAction();
            }

            return action;
        }
    }



    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel source) {
            // The parcel holds the JSON written by writeToParcel, and the factory rebuilds the
            // same concrete subclass from its func key.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(source.readString());
            }
            catch(JSONException e) {
                PrimerLog.e("Action", "Exception creating Action from parcel");
            }
            return ActionFactory.create(jsonObject);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
