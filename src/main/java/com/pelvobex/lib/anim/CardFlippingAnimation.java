package com.pelvobex.lib.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view in 3D from one angle to another around its (centerX, centerY) point: around the
 * horizontal axis for {@link #AXIS_X} (a card flipped up or down), around the vertical axis
 * otherwise (flipped left or right), pushed back by depthZ. The given view is redrawn on every
 * step.
 */
public class CardFlippingAnimation extends Animation {

    public static final int AXIS_X = 0;
    public static final int AXIS_Y = 2;

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final int mAxis;
    private final View mView;
    private Camera mCamera;

    public CardFlippingAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                                 float depthZ, int axis, View view) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mAxis = axis;
        mView = view;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();

        mCamera.save();
        mCamera.translate(0.0f, 0.0f, mDepthZ);
        if (mAxis == AXIS_X) {
            mCamera.rotateX(degrees);
        } else {
            mCamera.rotateY(degrees);
        }
        mCamera.getMatrix(matrix);
        mCamera.restore();

        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);

        if (mView != null) {
            mView.invalidate();
        }
    }
}
