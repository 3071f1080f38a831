package com.peltavio.internal.manager;

/**
 * Stand-in for the peltavio onboarding SDK's manager of flow variables (not in the tree). Its
 * variables come with the flows the SDK's back end sends, and none is sent here (see LaunchTask):
 * no text holds a known variable, and a text is left as it is.
 */
public class DynamicVariableManager {

    public DynamicVariableManager(ValidationManager validationManager) {
    }

    public static boolean containsDynamicVariable(String text) {
        return false;
    }

    public String replaceDynamicVariables(String text) {
        return text;
    }
}
