/*
 * Contract for a navigation entry with title, icon resource, position and a public or logged-in
 * type.
 */
package com.pelvobex.lib.model;

public interface NavItem {
    String getTitle();
    Type getType();
    int getPosition();
    int getDrawableIconResId();
    void setDrawableIconResId(int resId);
    void setTitle(String title);

    enum Type {
        PUBLIC,
        LOGGED_IN
    }
}
