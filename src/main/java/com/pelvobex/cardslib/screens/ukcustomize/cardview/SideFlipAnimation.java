/*
 * Turns a view about the Y axis around its horizontal center: gravity 0 turns out from 0 to 90,
 * gravity 1 turns in from -90 to 0, and other values leave both angles at 0. pivotY is fixed at
 * 400.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.view.View;

public class SideFlipAnimation extends CardFlipAnimation {

    public SideFlipAnimation(View view, int gravity) {
        super(view, gravity);
        pivotY = 400f;
    }

    @Override
    protected void prepareState(int gravity) {

        switch (gravity) {
            case 0:
                pivotX = view.getX() + (view.getWidth() / 2);
                startAngle = 0;
                endAngle = 90;
                break;
            case 1:
                pivotX = view.getX() + (view.getWidth() / 2);
                startAngle = -90;
                endAngle = 0;
                break;
        }
    }

    @Override
    protected void applyRotation(float degrees) {
        camera.rotateY(degrees);
    }
}
