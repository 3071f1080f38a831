package com.peltavio.internal.manager;

import android.content.res.Resources;

/**
 * Stand-in for the peltavio onboarding SDK's asset manager (not in the tree); no file of the tree
 * calls its members.
 */
public class PrimerAssetManager {

    public PrimerAssetManager(Resources resources) {
    }
}
