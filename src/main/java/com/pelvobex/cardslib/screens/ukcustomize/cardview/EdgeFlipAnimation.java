/*
 * Turns a view about the Y axis around its left or right edge; pivotY is fixed at 400, set after
 * prepareState has run.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.view.View;

public class EdgeFlipAnimation extends CardFlipAnimation {

    public EdgeFlipAnimation(View view, int gravity) {
        super(view, gravity);
        pivotY = 400f;
    }

    @Override
    protected void prepareState(int gravity) {

        // Gravities 3 and 0 pivot on the left edge, turning in from 90 or out to 90; 2 and 1 pivot
        // on the right edge, turning out to -90 or in from -90; other values leave both angles at
        // 0.
        switch (gravity) {
            case 3:
                pivotX = view.getX();
                startAngle = 90;
                endAngle = 0;
                break;
            case 0:
                pivotX = view.getX();
                startAngle = 0;
                endAngle = 90;
                break;
            case 2:
                pivotX = view.getX() + view.getMeasuredWidth();
                startAngle = 0;
                endAngle = -90;
                break;
            case 1:
                pivotX = view.getX() + view.getMeasuredWidth();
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
