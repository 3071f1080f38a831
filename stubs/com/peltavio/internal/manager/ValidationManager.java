package com.peltavio.internal.manager;

/**
 * Stand-in for the peltavio onboarding SDK's field validation manager (not in the tree); it holds
 * no validation state.
 */
public class ValidationManager {

    public ValidationManager(PhoneManager phoneManager) {
    }

    public void reset() {
    }
}
