/*
 * Overshoots past 1 before settling: 0 maps to 0 and 1 to 1, but 0.5 gives about 1.088.
 */
package com.pelvobex.lib.anim;

import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator {

    private float tension = 1.70158f;

    @Override
    public float getInterpolation(float p) {

        p = p / 1f - 1f;

        return p * p * ((tension + 1) * p + tension) + 1;

    }

}
