/*
 * Single-method callback that runs an action, taking no arguments and returning nothing.
 */
package com.pelvobex.lib.misc.callback;

public interface ActionCallback {
    void execute();
}
