package com.peltavio.callbacks;

/**
 * Stand-in for the callback that takes the app's answer to a peltavio onboarding screen's field
 * validation (not in the tree).
 */
public interface ValidationCallback {
    void submit(ValidationResult result);
}
