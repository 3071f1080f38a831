package com.pelvobex.libcommons.views.animation;

import android.view.View;

/**
 * The 3D flip of com.pelvobex.libcommons.ui.animation under its other package.
 */
public class Flip3dAnimation extends com.pelvobex.libcommons.ui.animation.Flip3dAnimation {

    public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, int axis, View view) {
        super(fromDegrees, toDegrees, centerX, centerY, depthZ, axis, view);
    }
}
