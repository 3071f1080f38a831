package com.pelvobex.libcommons.model.notifications;

import com.google.gson.annotations.SerializedName;

/**
 * One kind of push message the user can allow or refuse; permission is 1 when allowed, else 0.
 */
public class PushPermission {
    @SerializedName("identifier")
    String identifier;
    @SerializedName("title")
    String title;
    @SerializedName("description")
    String description;
    @SerializedName("permission")
    int permission;

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(boolean allowed) {
        this.permission = allowed ? 1 : 0;
    }
}
