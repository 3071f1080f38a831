package com.peltavio.internal.model.action;

/**
 * The kinds of action a screen can run, named by an action's func value.
 */
public enum ActionType {
    StartFlow, OpenSettings, Permission, Close, Alert, JumpToScreen, OpenURL, Next, Previous, Submit,
    Purchase, LoginWithFacebook, SubmitFields, Empty;

    /**
     * The func value that names this type.
     */
    public final String typeString = name();

    /**
     * @return the type whose name equals func, ignoring case, e.g. "openUrl" gives OpenURL; Empty
     * for any other value
     */
    public static ActionType fromString(String func) {
        for (ActionType type : values()) {
            if (type.typeString.equalsIgnoreCase(func)) {
                return type;
            }
        }
        return Empty;
    }
}
