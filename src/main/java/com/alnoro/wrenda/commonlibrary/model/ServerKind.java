/*
 * Lists the server environments and turns a stored name back into one of them.
 */
package com.alnoro.wrenda.commonlibrary.model;

public enum ServerKind {
    STAGE, PRE, LIVE, CUSTOM;

    public static final String HCCUSTOM = "HOLIDAYCARD CUSTOM";

    /**
     * Matching is exact and case-sensitive. Null, a lowercase name such as "live", or any unknown
     * name gives CUSTOM.
     */
    public static ServerKind getServerKind(String name) {
        if (STAGE.name().equals(name))
            return STAGE;
        if (PRE.name().equals(name))
            return PRE;
        if (LIVE.name().equals(name))
            return LIVE;
        if (CUSTOM.name().equals(name))
            return CUSTOM;
        else
            return CUSTOM;
    }
}
