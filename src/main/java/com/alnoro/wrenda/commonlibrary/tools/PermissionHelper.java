package com.alnoro.wrenda.commonlibrary.tools;

/**
 * PermissionManager under the name the photo picker's first version uses.
 */
public class PermissionHelper extends PermissionManager {
    private static final PermissionHelper instance = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return instance;
    }
}
