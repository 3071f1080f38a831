package com.alnoro.wrenda.commonlibrary.data;

/**
 * The smallest BaseApplication, so the common library can be started alone in tests.
 */
public class FoundationsTestApp extends BaseApplication {
    @Override
    public void initializeServices() {
    }

    @Override
    public void initializeSdk() {
    }
}
