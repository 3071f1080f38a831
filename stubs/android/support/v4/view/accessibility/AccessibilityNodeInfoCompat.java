/*
 * Stand-in for the class of the old Android support library (android.support.v4) that the
 * TwoWayView widget (org.lucasr.twowayview 0.1.4, served by Maven Central) calls; that library is
 * not on Maven Central. Only the members the widget calls, each doing what the platform does on
 * API 35.
 */
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeInfoCompat {

    private final AccessibilityNodeInfo info;

    public AccessibilityNodeInfoCompat(Object info) {
        this.info = (AccessibilityNodeInfo) info;
    }

    public Object getInfo() {
        return info;
    }

    public void addAction(int action) {
        info.addAction(action);
    }

    public void setClickable(boolean clickable) {
        info.setClickable(clickable);
    }

    public void setLongClickable(boolean longClickable) {
        info.setLongClickable(longClickable);
    }

    public void setSelected(boolean selected) {
        info.setSelected(selected);
    }
}
