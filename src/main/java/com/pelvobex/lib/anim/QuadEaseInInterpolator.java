/*
 * Eases in by squaring the input, so 0.5 maps to 0.25.
 */
package com.pelvobex.lib.anim;

import android.view.animation.Interpolator;

public class QuadEaseInInterpolator implements Interpolator
{
    @Override
    public float getInterpolation(float input)
    {
        return input*input;
    }
}
