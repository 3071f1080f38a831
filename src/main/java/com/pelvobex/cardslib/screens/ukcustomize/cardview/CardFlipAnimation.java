/*
 * Base for view animations that turn a view a quarter turn in 3D. Subclasses set the pivot and the
 * start and end angles in prepareState, which this constructor calls before the subclass
 * constructor body runs. applyTransformation then builds each frame's matrix through
 * applyRotation.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public abstract class CardFlipAnimation extends Animation {

    protected View view;
    protected Camera camera = new Camera();
    protected float startAngle;
    protected float endAngle;
    protected float pivotY;
    protected float pivotX;
    private int transformCount;

    public CardFlipAnimation(View view, int gravity) {
        this.view = view;
        prepareState(gravity);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.setLocation(0, 0, 80f);
        // Linear blend: with start 0 and end 90, an interpolated time of 0.5 gives 45 degrees.
        float angle = startAngle + (interpolatedTime * (endAngle - startAngle));
        applyRotation(angle);
        camera.getMatrix(matrix);
        camera.restore();

        // Shifting the pivot to the origin and back turns the view about (pivotX, pivotY); calls
        // with a count of 0 or 1 skip this and turn about the view's origin.
        if (transformCount > 1) {
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        transformCount++;
    }

    protected abstract void prepareState(int gravity);

    protected abstract void applyRotation(float degrees);

}
