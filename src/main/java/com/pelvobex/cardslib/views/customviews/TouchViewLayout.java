/*
 * RelativeLayout that stacks an inner image view, a frame, an overlay and a centred circle
 * indicator, all sized from its own layout params whenever setLayoutParams is called. The inner
 * FaceImageView keeps its own scale-and-translate matrix. Loading a resource pre-scales the bitmap
 * to cover the layout size, then fitImage clamps the translation so the image either sits inside
 * the view or fills it. Filters are reapplied from the kept source bitmap. Every image-matrix
 * update first maps face-detection rectangles into view coordinates, and onDraw draws them when a
 * preference flag is on. Clicks on the image report the current path and filter name to the
 * callback.
 */
package com.pelvobex.cardslib.views.customviews;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.views.filters.GradientFilterBase;

import java.util.ArrayList;
import java.util.List;

public class TouchViewLayout extends RelativeLayout {

    private FaceImageView imageView;
    private ImageView circleView;
    private View overlayView;
    private View frameView;

    private String filterName;
    private String path;
    private ImageChangeCallback callback;

    /**
     * Set by hideIndicatorOnce and reset by no method here, so the circle fade-out runs at most
     * once.
     */
    private boolean adjusting;

    public void setCallback(ImageChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * The circle is hidden only while the image view has no drawable yet. Once an image is set,
     * clicks no longer hide it.
     */
    public void hideIndicatorOnce() {
        if (!hasDrawable() && !adjusting) {
            hideBackground();
            adjusting = true;
        }
    }

    public void setImageAdjustingEnabled(boolean enabled) {
        imageView.setAdjustingEnabled(enabled);
    }

    public void hideBackground() {
        // After the fade, the circle is set GONE so it stops taking part in layout.
        AnimationUtils2.fadeOut(circleView, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                circleView.setVisibility(GONE);
            }
        });
    }

    private boolean hasDrawable() {
        return imageView.getDrawable() != null ? true : false;
    }

    public void setImageFilter(GradientFilterBase filter) {
        // Below API level M this does nothing: filterName is not recorded and the image is left
        // unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            this.filterName = filter.getName();
            imageView.applyFilter(filter);
        }
    }

    public interface ImageChangeCallback {
        void onImageChanged(String path, String filterName);
    }

    /**
     * Returns the same array as getImagePosition. Both hand out the inner view's live matrixValues
     * array, which is refreshed on each centerImage call.
     */
    public float[] getImagePostition() {
        return imageView.getMatrixValues();
    }

    /**
     * A null array is ignored, leaving the current matrix in place.
     */
    public void setImagePosition(float[] values) {
        if (values != null) {
            imageView.applyMatrixValues(values);
        }
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            return ((BitmapDrawable) drawable).getBitmap();
        }

    }

    public float[] getImagePosition() {
        return imageView.getMatrixValues();
    }

    public Matrix getSpecialMatrix() {
        return imageView.getDisplayMatrix();
    }

    /**
     * The children are resized after super, because each helper reads the newly stored params. The
     * helpers use the raw width and height, so they expect pixel sizes, not the MATCH_PARENT or
     * WRAP_CONTENT constants.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        layoutImageView();
        layoutFrameView();
        layoutCircleView();
        layoutOverlayView();
    }

    private void layoutImageView() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        LayoutParams imageParams = new LayoutParams(layoutParams.width, layoutParams.height);
        imageView.setLayoutParams(imageParams);
    }

    /**
     * The circle's side is half the smaller dimension. An 800x600 layout gives 600/2 = 300, and a
     * 600x800 layout gives 600/2 = 300 as well.
     */
    private void layoutCircleView() {
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        if (height >= width) {
            height = width / 2;
        } else {
            height = height / 2;
        }
        LayoutParams circleParams = new LayoutParams(height, height);
        circleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        circleView.setLayoutParams(circleParams);
    }

    private void layoutFrameView() {
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        LayoutParams frameParams = new LayoutParams(width, height);
        frameView.setLayoutParams(frameParams);
    }

    private void layoutOverlayView() {
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        LayoutParams overlayParams = new LayoutParams(width, height);
        overlayView.setLayoutParams(overlayParams);
    }

    public String getImageFilterName() {
        return this.filterName;
    }

    /**
     * Non-static inner class, so performClick can read the outer layout's callback, path and
     * filterName through owner.
     */
    private class FaceImageView extends AppCompatImageView {

        protected FaceImageView() {
            super(null);
        }

        /**
         * The "Home" filter, or any filter below API level M, restores sourceBitmap unchanged.
         * Otherwise the filter's colours are applied as a lookup table to sourceBitmap. Only
         * setImageResource sets sourceBitmap, so filters never stack on one another.
         */
        public void applyFilter(GradientFilterBase filter) {

            Bitmap bitmap;

            if (!filter.getName().equalsIgnoreCase("Home") && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                bitmap = ImageUtils.applyLutFilter(getContext(), sourceBitmap, filter.getColors());
            } else {
                bitmap = sourceBitmap;
            }

            setImageBitmap(bitmap);
            fitImage();
        }

        /**
         * The matrix the view actually displays. centerImage and applyMatrixValues modify it in
         * place, and getDisplayMatrix hands out this same instance.
         */
        private Matrix imageMatrix = new Matrix();
        private float[] matrixValues = new float[9];
        /**
         * scale is the uniform user scale taken from applyMatrixValues. fitScale is the cover
         * scale computed by scaleBitmap and recomputed by fitImage.
         */
        private float scale;
        private float fitScale;

        private WDFaceResult faceResult;
        private WDFace face;
        private RectF faceRect;
        private List<RectF> faceBoxes;
        private Paint boxPaint;

        private boolean adjustingEnabled;
        private Bitmap sourceBitmap;

        TouchViewLayout owner = TouchViewLayout.this;

        public void setAdjustingEnabled(boolean enabled) {
            adjustingEnabled = enabled;
        }

        public float[] getMatrixValues() {
            return matrixValues;
        }

        /**
         * Uses the larger of the two scale entries for both axes and ignores skew. Translation is
         * added after scaling. Without a drawable, only the scale field changes. Calling
         * super.setImageMatrix skips the override, so the face boxes are not recomputed here.
         */
        public void applyMatrixValues(float[] values) {
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            scale = Math.max(scaleX, scaleY);

            if (getDrawable() != null) {
                imageMatrix.setScale(scale, scale);
                float translateX = values[Matrix.MTRANS_X];
                float translateY = values[Matrix.MTRANS_Y];
                imageMatrix.postTranslate(translateX, translateY);
                super.setImageMatrix(imageMatrix);
            }
        }

        @Override
        public void setImageResource(int resId) {

            // Casts directly, so the resource must resolve to a BitmapDrawable.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) ResourceHelper.getDrawable(resId);
            Bitmap bitmap = bitmapDrawable.getBitmap();

            bitmap = scaleBitmap(bitmap);
            sourceBitmap = bitmap;
            setImageBitmap(bitmap);

            fitImage();
        }

        /**
         * Scales the bitmap to cover the layout size. For example, a 1000x500 bitmap in a 400x400
         * layout gives a width scale of 0.4 and a height scale of 0.8. The larger, 0.8, is used,
         * giving 800x400, with the sizes truncated by the int casts.
         */
        private Bitmap scaleBitmap(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float widthScale = getLayoutParams().width / (float) width;
            float heightScale = getLayoutParams().height / (float) height;
            fitScale = Math.max(widthScale, heightScale);
            width = (int) (fitScale * width);
            height = (int) (fitScale * height);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            return bitmap;
        }

        private void centerImage() {
            // The values are captured before any correction, so matrixValues holds the translation
            // as it was before clamping.
            imageMatrix.getValues(matrixValues);
            float translateX = matrixValues[Matrix.MTRANS_X];
            float translateY = matrixValues[Matrix.MTRANS_Y];

            float scaledImageWidth = (getDrawable().getIntrinsicWidth() * fitScale) * scale;
            float scaledImageHeight = (getDrawable().getIntrinsicHeight() * fitScale) * scale;

            float deltaX = computeOffset(translateX, getWidth(), scaledImageWidth);
            float deltaY = computeOffset(translateY, getHeight(), scaledImageHeight);

            // skip translating when no correction is needed
            if ((deltaX != 0.0f) || (deltaY != 0.0f)) {
                imageMatrix.postTranslate(deltaX, deltaY);
            }
        }

        /**
         * Returns the shift that moves offset into the allowed range. For an image larger than the
         * view, that range is [viewSize-imageSize, 0]: with view 400 and image 600, an offset of
         * 50 gives -50 and an offset of -300 gives +100. For a smaller image, the range is [0,
         * viewSize-imageSize]: with image 300 in view 400, an offset of 150 gives -50.
         */
        private float computeOffset(float offset, float viewSize, float imageSize) {
            float minOffset;
            float maxOffset;

            if (imageSize <= viewSize) {
                minOffset = 0.0f;
                maxOffset = viewSize - imageSize;
            } else {
                minOffset = viewSize - imageSize;
                maxOffset = 0.0f;
            }

            float delta;
            if (offset < minOffset) {
                delta = -offset + minOffset;
            } else if (offset > maxOffset) {
                delta = -offset + maxOffset;
            } else {
                delta = 0.0f;
            }

            return delta;
        }

        /**
         * Recomputes fitScale from the current drawable, replacing the value scaleBitmap set. An
         * 800x400 drawable in a 400x400 layout gives max(0.5, 1) = 1. The call to setImageMatrix
         * goes through the override, so the face boxes are refreshed.
         */
        private void fitImage() {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }

            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            float scaleX = (float) getLayoutParams().width / (float) drawableWidth;
            float scaleY = (float) getLayoutParams().height / (float) drawableHeight;
            fitScale = Math.max(scaleX, scaleY);

            centerImage();

            setImageMatrix(imageMatrix);
        }

        @Override
        public boolean performClick() {
            // The indicator is hidden before the callback runs. A null callback simply skips the
            // notification.
            owner.hideIndicatorOnce();
            if (owner.callback != null) {
                owner.callback.onImageChanged(owner.path, owner.filterName);
            }
            return super.performClick();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn unless the show_face_boxes preference is true. A fill-style paint
            // keeps the colour updateFaceBoxes gave it, while a stroke paint is recoloured. The
            // padded main-face rectangle is drawn last, in its own colour.
            boolean should = PrefsHelper.getBoolean("show_face_boxes", false);
            if (should && faceBoxes != null && faceBoxes.size() > 0) {
                if (boxPaint.getStyle() != Paint.Style.FILL) {
                    boxPaint.setColor(0xffffff00);
                }
                for (RectF r : faceBoxes) {
                    canvas.drawRect(r, boxPaint);
                }
            }

            if (should && faceRect != null && faceRect.width() > 0 && faceRect.height() > 0) {
                boxPaint.setColor(0xffff0000);
                canvas.drawRect(faceRect, boxPaint);
            }

        }

        @Override
        public void setImageMatrix(Matrix matrix) {
            // The boxes are recomputed from the imageMatrix field, not from the matrix argument,
            // and before super applies that argument.
            updateFaceBoxes();
            super.setImageMatrix(matrix);
        }

        /**
         * Face coordinates are fractions of the drawable's intrinsic size. For example, face.x of
         * 0.25 on an 800 px wide drawable gives a left edge of 200, which mapRect then moves into
         * view space. The fields are cleared first, so a result with no center point leaves
         * nothing to draw.
         */
        private void updateFaceBoxes() {
            if (imageMatrix == null || faceResult == null) {
                return;
            }

            if (getDrawable() == null) {
                return;
            }

            Matrix mat = imageMatrix;

            faceBoxes = null;
            faceRect = null;
            WDFace big_face = faceResult.getFace();
            List<WDFace> faces = faceResult.getFaces();

            final PointF center = faceResult.getCenterPoint();

            int width = getDrawable().getIntrinsicWidth();
            int height = getDrawable().getIntrinsicHeight();

            if (center != null && big_face != null) {
                boxPaint.setStyle(Paint.Style.STROKE);
                if (faces != null && faces.size() > 0) {

                    faceBoxes = new ArrayList<>();
                    for (WDFace face : faces) {
                        RectF r = new RectF((float) face.x * width, (float) face.y * height,
                                (float) (width * face.x + width * face.width),
                                (float) (height * face.y + height * face.height));
                        mat.mapRect(r);
                        faceBoxes.add(r);
                    }

                    boxPaint.setColor(0xffffff00);
                }

                // The main face rectangle is padded by 1 dp plus 1 px on each side and clamped to
                // the drawable's bounds before mapping.
                if (big_face != null) {
                    this.face = big_face;
                    faceRect = new RectF(
                            Math.max((float) face.x * width - DeviceUtils.dipToPx(SincerelyApp.getInstance().getApplicationContext(), 1) - 1, 0),
                            Math.max((float) face.y * height - DeviceUtils.dipToPx(SincerelyApp.getInstance().getApplicationContext(), 1) - 1, 0),
                            Math.min((float) (width * face.x + (width * (face.width)) + DeviceUtils.dipToPx(SincerelyApp.getInstance().getApplicationContext(), 1) + 1), width),
                            Math.min((float) (height * face.y + (height * (face.height)) + DeviceUtils.dipToPx(SincerelyApp.getInstance().getApplicationContext(), 1) + 1), height)
                    );
                    mat.mapRect(faceRect);
                }

            } else if (center != null) {
                faceBoxes = new ArrayList<>();
                if (center.x != -1 && center.y != -1) {
                    if (center.x == -2 || center.y == -2) {
                        boxPaint.setColor(0xffff0000);
                        boxPaint.setStyle(Paint.Style.FILL);
                        RectF r = new RectF(0, 0, width * 0.1f, height * 0.1f);
                        mat.mapRect(r);
                        faceBoxes.add(r);
                    }
                } else {
                    boxPaint.setColor(0xffffff00);
                    boxPaint.setStyle(Paint.Style.FILL);
                    RectF r = new RectF(0, 0, width * 0.1f, height * 0.1f);
                    mat.mapRect(r);
                    faceBoxes.add(r);
                }
            }
        }

        /**
         * Returns the live matrix, so a caller's changes alter what is displayed on the next
         * setImageMatrix.
         */
        public Matrix getDisplayMatrix() {
            return imageMatrix;
        }
    }

    protected TouchViewLayout() {
        super(null);
    }
}
