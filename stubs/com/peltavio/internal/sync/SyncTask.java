package com.peltavio.internal.sync;

/**
 * Stand-in for the sync task of the peltavio onboarding SDK (not in the tree); no file of the tree
 * reads its members.
 */
public class SyncTask {

    public static class Holder {
    }
}
