/*
 * Runs the Play Services vision FaceDetector on a bitmap and turns the faces into coordinates that
 * are fractions of the bitmap's width and height. The result has three parts: one box covering all
 * faces, clamped to 0..1; one box per face; and a focus point taken from landmarks. The minimum
 * face size is fixed when the detector is built, from the product settings. When no face is found,
 * the result has a null box, an empty list and a center of (-2, -2).
 */
package com.zalrolix.fplib.facedetection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ProductType;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleFaceDetector implements FaceLocator {
    private static final String LOG_TAG = "d";
    private FaceDetector detector;

    /**
     * The minimum face size is a fraction of the image width. The default is 0.04. When face size
     * is limited, POSTGRAM uses 0.14, GIFTS keeps 0.04 and every other kind uses 0.13.
     */
    public GoogleFaceDetector(Context context) {
        float minFaceSize = 0.04f;
        if (AppManager.getInstance().getSettings().isFaceSizeLimited()) {
            if (AppManager.getInstance().getSettings().getProductKind() == ProductType.ProductKind.POSTGRAM) {
                minFaceSize = 0.14f;
            } else if (AppManager.getInstance().getSettings().getProductKind() != ProductType.ProductKind.GIFTS) {
                minFaceSize = 0.13f;
            }
        }
        this.detector = new FaceDetector.Builder(context).setTrackingEnabled(false).setMode(1).setLandmarkType(1).setMinFaceSize(minFaceSize).build();
    }

    /**
     * If this returns false, FaceDetectionManager.init drops this detector and uses the Android
     * framework one instead.
     */
    public boolean isOperational() {
        return this.detector.isOperational();
    }

    @Override
    public WDFaceResult detectFace(Bitmap bitmap, Photo photo) {
        PointF center = new PointF(-2.0f, -2.0f);
        new FaceDetectorWrapper(this.detector);
        Frame frame = new Frame.Builder().setBitmap(bitmap).build();
        SparseArray<Face> facesData = null;
        if (this.detector != null) {
            facesData = this.detector.detect(frame);
        } else {
            Logger.warn("test", "facedetector is null");
        }
        List<WDFace> faces = new ArrayList();
        WDFace thumbFace = null;
        // With no faces found, thumbFace stays null and the faces list stays empty.
        if (facesData == null || facesData.size() <= 0) {
            Logger.warn(LOG_TAG, "getCenterPoint: failed id = " + photo.id + " name = " + photo.name + " bmp width = " + bitmap.getWidth() + " height = " + bitmap.getHeight() + "  photo width = " + photo.width + " height = " + photo.height);
            center.x = -2.0f;
            center.y = -2.0f;
        } else {
            RectF box = getBoundingBox(facesData);
            thumbFace = new WDFace();
            // Example: for a 400x300 bitmap and a box with left 40, top -15, width 100 and height
            // 90, this gives x 0.1, y -0.05, width 0.25 and height 0.3. The y clamp below then
            // changes height to 0.25 and y to 0.
            thumbFace.x = box.left / bitmap.getWidth();
            thumbFace.y = box.top / bitmap.getHeight();
            thumbFace.width = box.width() / bitmap.getWidth();
            thumbFace.height = box.height() / bitmap.getHeight();
            // Detected boxes can reach past the image edges, so each edge is clipped back into the
            // 0..1 range.
            if (thumbFace.x < 0.0d) {
                thumbFace.width += thumbFace.x;
                thumbFace.x = 0.0d;
            }
            if (thumbFace.x + thumbFace.width > 1.0d) {
                thumbFace.width = 1.0d - thumbFace.x;
            }
            if (thumbFace.y < 0.0d) {
                thumbFace.height += thumbFace.y;
                thumbFace.y = 0.0d;
            }
            if (thumbFace.y + thumbFace.height > 1.0d) {
                thumbFace.height = 1.0d - thumbFace.y;
            }
            PointF centerPoint = getCenterPoint(facesData);
            if (centerPoint != null) {
                center.x = centerPoint.x / bitmap.getWidth();
                center.y = centerPoint.y / bitmap.getHeight();
            } else {
                center.x = -2.0f;
                center.y = -2.0f;
                Logger.warn(LOG_TAG, "getCenterPoint: calCenter error " + facesData);
            }
            // The per-face boxes are not clamped the way thumbFace is, so they can fall outside
            // 0..1.
            for (int i = 0; i < facesData.size(); i++) {
                Face f = facesData.valueAt(i);
                if (!(f == null || f.getPosition() == null)) {
                    WDFace face = new WDFace();
                    face.x = f.getPosition().x / bitmap.getWidth();
                    face.y = f.getPosition().y / bitmap.getHeight();
                    face.width = f.getWidth() / bitmap.getWidth();
                    face.height = f.getHeight() / bitmap.getHeight();
                    faces.add(face);
                }
            }
            Logger.i(LOG_TAG, "getCenterPoint: success id = " + photo.id + " name = " + photo.name + " bmp width = " + bitmap.getWidth() + " height = " + bitmap.getHeight() + "  photo width = " + photo.width + " height = " + photo.height);
        }
        return new WDFaceResult(thumbFace, faces, center);
    }

    /**
     * Collects one point per face that has usable landmarks and returns null when no face produces
     * one. The point is in bitmap pixels; detectFace divides it by the bitmap size.
     */
    private PointF getCenterPoint(SparseArray<Face> data) {
        List<PointF> centers = new ArrayList();
        List<Float> xList = new ArrayList();
        List<Float> yList = new ArrayList();
        int i = 0;
        while (i < data.size()) {
            PointF thumbPoint = null;
            Face f = data.valueAt(i);
            if (f != null && f.getLandmarks() != null && f.getLandmarks().size() > 0) {
                PointF rightEyePoint = null;
                PointF leftEyePoint = null;
                // Use the midpoint of both eyes, otherwise fall back to landmark type 6.
                for (Landmark landmark : f.getLandmarks()) {
                    if (landmark != null && landmark.getType() == 4) {
                        leftEyePoint = landmark.getPosition();
                    }
                    if (landmark != null && landmark.getType() == 10) {
                        rightEyePoint = landmark.getPosition();
                    }
                }
                if (!(leftEyePoint == null || rightEyePoint == null)) {
                    thumbPoint = new PointF((leftEyePoint.x + rightEyePoint.x) / 2.0f, (leftEyePoint.y + rightEyePoint.y) / 2.0f);
                }
                if (thumbPoint == null) {
                    for (Landmark landmark2 : f.getLandmarks()) {
                        if (landmark2 != null && landmark2.getType() == 6) {
                            thumbPoint = landmark2.getPosition();
                        }
                    }
                }
                if (thumbPoint != null) {
                    centers.add(thumbPoint);
                    xList.add(Float.valueOf(thumbPoint.x));
                    yList.add(Float.valueOf(thumbPoint.y));
                }
            }
            i++;
        }
        if (xList.size() <= 0) {
            return null;
        }
        if (centers.size() == 1) {
            return centers.get(0);
        }
        // Several faces: center of the range spanned by their points.
        Collections.sort(xList);
        Collections.sort(yList);
        // Example: points (100, 50), (300, 80) and (200, 200) give x = (100 + 300) / 2 = 200 and y
        // = (50 + 200) / 2 = 125. This is the midpoint of the extremes, not the average.
        return new PointF((xList.get(0).floatValue() + xList.get(xList.size() - 1).floatValue()) / 2.0f, (yList.get(0).floatValue() + yList.get(yList.size() - 1).floatValue()) / 2.0f);
    }

    /**
     * Builds the union of all face rectangles in pixels. It needs at least one face, which
     * detectFace checks, and a non-null first entry; null faces after the first are skipped.
     */
    private RectF getBoundingBox(SparseArray<Face> data) {
        RectF rect = getFaceRect(data.valueAt(0));
        for (int i = 1; i < data.size(); i++) {
            Face face = data.valueAt(i);
            if (face != null) {
                float left = face.getPosition().x;
                float top = face.getPosition().y;
                float right = left + face.getWidth();
                float bottom = top + face.getHeight();
                if (left < rect.left) {
                    rect.left = left;
                }
                if (right > rect.right) {
                    rect.right = right;
                }
                if (top < rect.top) {
                    rect.top = top;
                }
                if (bottom > rect.bottom) {
                    rect.bottom = bottom;
                }
            }
        }
        return rect;
    }

    /**
     * Converts the face's top-left position and its width and height into a pixel rectangle.
     */
    private RectF getFaceRect(Face face) {
        float left = face.getPosition().x;
        float top = face.getPosition().y;
        return new RectF(left, top, left + face.getWidth(), top + face.getHeight());
    }
}
