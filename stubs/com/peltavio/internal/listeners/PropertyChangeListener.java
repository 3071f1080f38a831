package com.peltavio.internal.listeners;

/**
 * Stand-in for the peltavio onboarding SDK's listener of user property changes (not in the tree).
 */
public interface PropertyChangeListener {
    void onPropertyChanged(String propertyName);
}
