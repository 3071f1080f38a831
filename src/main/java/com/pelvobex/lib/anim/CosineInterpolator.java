/*
 * Maps 0 to 1, 0.5 to -1 and 1 back to 1, one full cosine cycle.
 */
package com.pelvobex.lib.anim;

import android.view.animation.Interpolator;

public class CosineInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {

    return (float) Math.cos(2 * Math.PI * input);
    }
}
