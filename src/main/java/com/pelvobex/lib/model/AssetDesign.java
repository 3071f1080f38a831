/*
 * Two device layout kinds, each carrying a fixed integer id.
 */
package com.pelvobex.lib.model;

public enum AssetDesign {

    PHONE(1),
    TABLET(2);

    private int id;

    AssetDesign(int identifier) {
        id = identifier;
    }

    public int getId() {
        return id;
    }
}
