/*
 * Holds one process-wide McShamRockParam and reports whether the shamrock feature is ready,
 * combining the param's ready flag with McMenuManager's enabled switch.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug;

import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;

public class McShamRockManager {
    private static McShamRockManager instance;
    private McShamRockParam param = null;

    private McShamRockManager() {

    }

    public static McShamRockManager getInstance() {
        // Double-checked lazy creation: the lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (McShamRockManager.class) {
                if (instance == null) {
                    instance = new McShamRockManager();
                }
            }

        }
        return instance;
    }

    public McShamRockParam getParam() {
        return param;
    }

    public boolean hasReadyParam() {
        // A null param counts as not ready.
        return null != param && param.isReadyState();
    }

    public boolean isFullyReady() {
        // Requires both the menu switch and a ready param.
        return McMenuManager.isShamrockEnabled() && hasReadyParam();
    }
}
