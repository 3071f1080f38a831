package com.pelvobex.lib.util.analytics;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Creates a 3D flip animation.
 */
public class Rotate3dAnimation extends Animation {


    /**
     * Never assigned in this class, so both stay 0 and applyTransformation always takes the
     * degreesX path.
     */
    private float fromDegreesY;
    private float toDegreesY;
    private float centerX;
    private float centerY;
    private float depthZ;
    private Camera camera;
    private boolean reverse;
    private float degreesX;

    /**
     * Creates a new 3D flip animation.
     *
     * @param degreesX Rotation around the x axis.
     * @param centerX Center x value.
     * @param centerY Center y value.
     * @param depthZ  Animation depth value.
     * @param reverse Use true to increase the depth over the animation; use false to decrease it.
     */
    public Rotate3dAnimation(float degreesX, float centerX, float centerY, float depthZ, boolean reverse) {
        this.degreesX = degreesX;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Created here, so initialize must run before applyTransformation.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDeg, toDegY;
        // With no Y range the angle stays degreesX for the whole run; only the depth animates.
        if(fromDegreesY == 0 || toDegreesY == 0){
            toDegY = this.degreesX == 0 ? 0 : this.degreesX;
            fromDeg = toDegY;
        }
        else{
            fromDeg = fromDegreesY;
            toDegY = fromDeg + (toDegreesY - fromDegreesY) * interpolatedTime;
        }

        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        // save and restore stop each frame's translate and rotate from piling up on the shared
        // camera.
        camera.save();

        // reverse moves depth from 0 to depthZ, otherwise from depthZ to 0; with depthZ 300 at
        // time 0.25 that is 75 or 225.
        if (reverse) {
            camera.translate(0, 0, depthZ * interpolatedTime);
        } else {
            camera.translate(0, 0, depthZ * (1.0f - interpolatedTime));
        }

        //Rotate around Y when a Y range is set, otherwise around X
        if (fromDegreesY != 0 && toDegreesY != 0) {
            camera.rotateY(toDegY);
        }
        else if(degreesX != 0){
            camera.rotateX(toDegY);
        }

        camera.getMatrix(matrix);

        camera.restore();

        // The pre and post translations make the rotation pivot on (centerX, centerY) rather than
        // the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

}
