/*
 * Runs Android's built-in FaceDetector over a bitmap and reports faces as rectangles normalised to
 * the bitmap size. Up to ten faces are searched. Those with confidence above 0.3 become WDFace
 * boxes, each a square twice the eye distance wide, centred on the eye midpoint. The union of the
 * kept boxes, clipped to the unit square, becomes the main face, and the first kept midpoint,
 * normalised, becomes the centre point. When no face passes, the main face is null and the centre
 * stays at (-2, -2).
 */
package com.zalrolix.fplib.facedetection;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AndroidFaceDetector implements FaceLocator {
    private static final String TAG = "a";

    @Override
    public WDFaceResult detectFace(Bitmap bitmap, Photo photo) {
        // (-2, -2) marks that no centre was found, since it lies outside the 0 to 1 range of a
        // normalised point inside the bitmap.
        PointF centPoint = new PointF(-2, -2);
        // Android's FaceDetector only accepts RGB_565 bitmaps; it is sized to this bitmap and
        // finds at most 10 faces, matching the array length below.
        FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 10);
        FaceDetector.Face[] faces = new FaceDetector.Face[10];
        faceDetector.findFaces(bitmap, faces);
        List<PointF> pointFs = new ArrayList<>();
        WDFace mainFace = null;
        List<WDFace> wdFaces = new ArrayList<>();
        List<FaceDetector.Face> keptFaces = new ArrayList<>();
        // Unfilled slots stay null and are skipped along with low-confidence hits, so pointFs and
        // keptFaces stay index-aligned.
        for (int i = 0; i < faces.length; ++i) {
            FaceDetector.Face face = faces[i];
            if (face == null || face.confidence() <= 0.3)  continue;
            PointF pointF = new PointF();
            face.getMidPoint(pointF);
            pointFs.add(pointF);
            keptFaces.add(face);

            WDFace wdFace = new WDFace();
            // Example: midpoint (200, 150) and eye distance 40 on a 400×300 bitmap give x =
            // 160/400 = 0.4, y = 110/300 ≈ 0.367, width = 80/400 = 0.2, height = 80/300 ≈ 0.267.
            // These per-face boxes are not clipped, so they can fall below 0 or past 1.
            wdFace.x = (pointF.x - face.eyesDistance()) / bitmap.getWidth();
            wdFace.y = (pointF.y - face.eyesDistance()) / bitmap.getHeight();
            wdFace.width = face.eyesDistance() * 2 / bitmap.getWidth();
            wdFace.height = face.eyesDistance() * 2 / bitmap.getHeight();
            wdFaces.add(wdFace);
        }
        if (pointFs.size() > 0) {
            final RectF faceRect = unionFaceRect(keptFaces.toArray(new FaceDetector.Face[0]));
            PointF point = averageCenter(pointFs);
            WDFace wdFace = new WDFace();
            wdFace.x = faceRect.left / bitmap.getWidth();
            wdFace.y = faceRect.top / bitmap.getHeight();
            wdFace.width = faceRect.width() / bitmap.getWidth();
            wdFace.height = faceRect.height() / bitmap.getHeight();

            // Clipping keeps the far edge when the near edge is cut: x = -0.1 with width 0.3
            // becomes x = 0, width 0.2; a box running past 1 is trimmed to end at 1.
            if (wdFace.x < 0) {
                wdFace.width += wdFace.x;
                wdFace.x = 0;
            }
            if (wdFace.x + wdFace.width > 1) {
                wdFace.width = 1 - wdFace.x;
            }
            if (wdFace.y < 0) {
                wdFace.height += wdFace.y;
                wdFace.y = 0;
            }
            if (wdFace.y + wdFace.height > 1) {
                wdFace.height = 1 - wdFace.y;
            }
            // averageCenter only decides success here; the reported centre is the first kept
            // midpoint, not the averaged point.
            if(point != null) {
                centPoint.x = (float) (pointFs.get(0).x) / bitmap.getWidth();
                centPoint.y = (float) (pointFs.get(0).y) / bitmap.getHeight();
            } else {
                centPoint.x = -2;
                centPoint.y = -2;
                Logger.e(TAG, "getCenterPoint: calCenter error "+pointFs);
            }
            Logger.i(TAG, "getCenterPoint: success id = " + photo.id + " name = " + photo.name + " bmp width = " + bitmap.getWidth() + " height = " + bitmap.getHeight() + "  photo width = " + photo.width + " height = " + photo.height);
            mainFace = wdFace;
        } else {
            Logger.e(TAG, "getCenterPoint: failed id = " + photo.id + " name = " + photo.name + " bmp width = " + bitmap.getWidth() + " height = " + bitmap.getHeight() + "  photo width = " + photo.width + " height = " + photo.height);
            centPoint.x = -2;
            centPoint.y = -2;
        }

        return new WDFaceResult(mainFace, wdFaces, centPoint);
    }


    /**
     * 计算所有人脸检测区域的并集
     *
     * @param detectedFaces detected faces in the source bitmap
     * @return faces union area
     */
    private RectF unionFaceRect(FaceDetector.Face[] detectedFaces) {
        // Needs a non-empty array, which detectFace guarantees by calling this only when at least
        // one face was kept. Each further face widens the rectangle edge by edge, using the same
        // square as faceRect.
        FaceDetector.Face face = detectedFaces[0];
        RectF faceRect = faceRect(face);
        for (int i = 1; i < detectedFaces.length; ++i) {
            FaceDetector.Face element = detectedFaces[i];
            PointF pointF = new PointF();
            element.getMidPoint(pointF);
            float left = pointF.x - element.eyesDistance();
            float top = pointF.y - element.eyesDistance();
            float right = left + element.eyesDistance() * 2;
            float bottom = top + element.eyesDistance() * 2;
            if (left < faceRect.left) {
                faceRect.left = left;
            }
            if (right > faceRect.right) {
                faceRect.right = right;
            }
            if (top < faceRect.top) {
                faceRect.top = top;
            }
            if (bottom > faceRect.bottom) {
                faceRect.bottom = bottom;
            }
        }

        return faceRect;
    }

    /**
     * 获取当前人脸的检测区域
     *
     * @param face face
     * @return RectF
     */
    private RectF faceRect(FaceDetector.Face face) {
        // The square spans one eye distance on each side of the midpoint, horizontally and
        // vertically alike.
        PointF pointF = new PointF();
        face.getMidPoint(pointF);
        float left = (pointF.x - face.eyesDistance());
        float top = (pointF.y - face.eyesDistance());
        float right = left + face.eyesDistance() * 2;
        float bottom = top + face.eyesDistance() * 2;

        return new RectF(left, top, right, bottom);
    }

    /**
     * Ignores midpoints with a coordinate of zero or less, and returns the centre of the span of
     * the remaining x and y values rather than their mean: x values 100, 120 and 300 give x = 200.
     */
    private PointF averageCenter(List<PointF> pointFs) {

        List<Float> xs = new ArrayList<>();
        List<Float> ys = new ArrayList<>();
        for (PointF pointF : pointFs) {
            if (pointF.x <= 0 || pointF.y <= 0) continue;
            xs.add(pointF.x);
            ys.add(pointF.y);
        }
        // Null when no midpoint has both coordinates positive.
        if (xs.size() <= 0) return null;
        if (xs.size() == 1) return pointFs.get(0);
        Collections.sort(xs);
        Collections.sort(ys);
        float x = (xs.get(0) + xs.get(xs.size() - 1)) / 2;
        float y = (ys.get(0) + ys.get(ys.size() - 1)) / 2;
        return new PointF(x, y);
    }

}
