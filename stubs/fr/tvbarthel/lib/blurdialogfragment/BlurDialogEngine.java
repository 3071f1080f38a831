/*
 * Stand-in for the BlurDialogFragment library's BlurDialogEngine, which Maven Central does not
 * serve. It renders no blur: it keeps the settings it is given and lets the shelf's enlarged
 * thumbnail dialog open and close without a blurred background.
 */
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Activity;

public class BlurDialogEngine {
    private final Activity activity;
    private int blurRadius;
    private float downScaleFactor;
    private boolean blurActionBar;
    private boolean useRenderScript;
    private boolean debug;

    public BlurDialogEngine(Activity activity) {
        this.activity = activity;
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
    }

    public void setDownScaleFactor(float factor) {
        downScaleFactor = factor;
    }

    public void setBlurActionBar(boolean blurActionBar) {
        this.blurActionBar = blurActionBar;
    }

    public void setUseRenderScript(boolean useRenderScript) {
        this.useRenderScript = useRenderScript;
    }

    public void debug(boolean enable) {
        debug = enable;
    }

    public void onResume(boolean retainedInstance) {
    }

    public void onDismiss() {
    }
}
