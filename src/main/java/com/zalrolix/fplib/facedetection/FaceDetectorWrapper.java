package com.zalrolix.fplib.facedetection;

import com.google.android.gms.vision.face.FaceDetector;

/**
 * Holds a Play Services face detector.
 */
public class FaceDetectorWrapper {

    private final FaceDetector detector;

    public FaceDetectorWrapper(FaceDetector detector) {
        this.detector = detector;
    }
}
