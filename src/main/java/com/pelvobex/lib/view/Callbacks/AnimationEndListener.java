/*
 * Callback with a single no-argument method, invoked when an animation ends.
 */
package com.pelvobex.lib.view.Callbacks;

public interface AnimationEndListener {
    void onAnimationEnd();
}
