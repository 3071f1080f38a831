/*
 * Stand-in for the class of the old Android support library (android.support.v4) that the
 * TwoWayView widget (org.lucasr.twowayview 0.1.4, served by Maven Central) calls; that library is
 * not on Maven Central. Only the members the widget calls, each doing what the platform does on
 * API 35.
 */
package android.support.v4.view;

import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityDelegateCompat {

    private static final View.AccessibilityDelegate PLATFORM = new View.AccessibilityDelegate();

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        PLATFORM.onInitializeAccessibilityNodeInfo(host, (AccessibilityNodeInfo) info.getInfo());
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return PLATFORM.performAccessibilityAction(host, action, args);
    }

    /** The platform delegate that hands the view's calls to this one. */
    View.AccessibilityDelegate toPlatform() {
        final AccessibilityDelegateCompat compat = this;
        return new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                compat.onInitializeAccessibilityNodeInfo(host, new AccessibilityNodeInfoCompat(info));
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                return compat.performAccessibilityAction(host, action, args);
            }
        };
    }
}
