/*
 * Turns a view about the X axis around its top edge (gravity 3 in from -90, gravity 0 out to -90)
 * or its bottom edge (gravity 1 in from 90, gravity 2 out to 90); pivotX is never set and stays 0.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.view.View;

public class TopBottomFlipAnimation extends CardFlipAnimation {

    public TopBottomFlipAnimation(View view, int gravity) {
        super(view, gravity);
    }

    @Override
    protected void prepareState(int gravity) {

        switch (gravity) {
            case 3:
                pivotY = view.getY();
                startAngle = -90;
                endAngle = 0;
                break;
            case 0:
                pivotY = view.getY();
                startAngle = 0;
                endAngle = -90;
                break;
            case 1:
                // The bottom edge comes from the measured height, read once when the animation is
                // built.
                pivotY = view.getY() + view.getMeasuredHeight();
                startAngle = 90;
                endAngle = 0;
                break;
            case 2:
                pivotY = view.getY() + view.getMeasuredHeight();
                startAngle = 0;
                endAngle = 90;
                break;
        }
    }

    @Override
    protected void applyRotation(float degrees) {
        camera.rotateX(degrees);
    }
}
