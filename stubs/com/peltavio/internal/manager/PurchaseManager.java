package com.peltavio.internal.manager;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the peltavio onboarding SDK's purchase manager (not in the tree). No purchase is
 * made here, so its listeners are kept and never told of one.
 */
public class PurchaseManager {
    private final List<DynamicVariableManager> mListeners = new ArrayList<>();

    public PurchaseManager(Application app) {
    }

    public void addListener(DynamicVariableManager listener) {
        mListeners.add(listener);
    }
}
