/*
 * Tracks how a photo sits inside a padded frame drawn on a canvas (offset, zoom, rotation in
 * radians, horizontal flip, border width and colour filter) and turns that state into an android
 * Matrix for drawing. Frame size, padding, canvas size and image size must all be set before any
 * layout call, because getContentRect and getDisplayRect read them directly. computeDefaultMeta
 * lays the image out through calcProperRect, and computeRelativeMeta with applyRelativeMeta
 * express a placement as fractions of that default so it can be restored after the frame changes.
 * The move, zoom, rotate and flip methods edit imageMeta in place, and fitToBounds snaps it back
 * so the image covers the display rect. Face data loaded from a cart or card item drives
 * computeFaceMeta, which repositions a Fill layout around the detected face, while static helpers
 * build grayscale and sepia drawables.
 */
package com.zalrolix.screens.mydeals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import java.util.List;

public class MDPhotoEditHelper {
    /** Colour of the highlight frame drawn around a selected photo slot. */
    public static final int BORDER_COLOR = 0xFFE0E0E0;
    /**
     * Tolerance for float comparisons: isApproximately treats angles within 0.01 radians as equal,
     * and hasBorder counts a border only when it is wider than 0.01.
     */
    protected static float EPSILON = 0.01f;
    /**
     * Image size used by every layout; setViewSize may overwrite its width in place, which also
     * changes the Dimensions object the caller passed to setImageSize.
     */
    protected Dimensions imageSize;
    protected SizeF viewSize;
    public static int UNSET = -1;
    private String imageName;
    /**
     * Frame size in the same units as padding; getContentRect subtracts the padding from it, so it
     * must be set before any layout.
     */
    private SizeF frameSize;

    /**
     * Width-to-height ratios from 0.9 to 1.1 count as square in isBitmapSquare, isNearSquare and
     * isRectSquare.
     */
    private static float ASPECT_TOLERANCE = 0.1f;
    private RectF padding;
    /**
     * Only the canvas aspect ratio shapes the display rect, plus its longer and shorter sides when
     * a border is scaled.
     */
    private SizeF canvasSize;
    /**
     * Border converted into frame units, written as a side effect of getDisplayRect whenever a
     * border is present.
     */
    private float borderWidth;
    /**
     * Set by computeFaceMeta: true only when it scaled the layout around a face, false when it
     * skipped that step; Fit layouts leave it as it was.
     */
    private boolean faceDetected = false;

    public boolean isFaceDetected() {
        return faceDetected;
    }

    public void setFaceDetected(boolean faceDetected) {
        this.faceDetected = faceDetected;
    }

    /**
     * Needs both a non-empty face list and a primary face, whereas hasFace checks only the primary
     * face.
     */
    public boolean hasFaces() {
        if(faces != null && faces.size() > 0 && face != null)
            return true;
        return false;
    }

    /**
     * Mutable width and height pair; the int and float overloads both store a float.
     */
    public static class Dimensions {

        private float width = 0;
        private float height = 0;

        public Dimensions(float w, float h) {
            this.setWidth(w);
            this.setHeight(h);
        }

        public Dimensions(int w, int h) {
            this.setWidth(w);
            this.setHeight(h);
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    /**
     * Full placement state of one photo, and it can be written to and read back from a Parcel.
     */
    public static class MDImageMeta implements Parcelable {
        /**
         * Rect the image fills in its default layout, as computed by computeDefaultMeta and passed
         * along by the relative and absolute conversions.
         */
        public RectF bounds;
        public SizeF sourceSize;

        // photo offset
        public float offsetX = 0f;
        /**
         * Together with offsetX, the point where buildMatrix puts the image's origin corner after
         * flip, zoom and rotation; once the image is rotated this is not the top-left of its
         * visible box.
         */
        public float offsetY = 0f;

        // zoom factor
        public float zoom = 1f;

        // rotation on radian
        public float rotation = 0f;

        // flipped or not
        public boolean flipped = false;

        // border
        public float borderWidth = 0f;

        // frame the photo was laid out in, for the order's frame style
        public SizeF frameSize;

        // filter effect
        public static int FILTER_NONE = 0;
        public static int FILTER_GRAYSCALE = 1;
        /**
         * Alias with the same value as FILTER_GRAYSCALE.
         */
        public static int GRAY_FILTER = FILTER_GRAYSCALE;
        public static int FILTER_SEPIA = 2;
        /**
         * One of the FILTER_ values; the helper only stores it, and the static drawable methods do
         * the actual filtering.
         */
        public int filterEffect = FILTER_NONE;

        public MDImageMeta() {
        }

        /**
         * bounds gets its own RectF so that moving the copy leaves the original alone, while
         * frameSize stays the same shared SizeF instance.
         */
        public MDImageMeta(MDImageMeta m) {
            this.offsetX = m.offsetX;
            this.offsetY = m.offsetY;
            this.zoom = m.zoom;
            this.rotation = m.rotation;
            this.flipped = m.flipped;
            this.borderWidth = m.borderWidth;
            this.filterEffect = m.filterEffect;
            this.frameSize = m.frameSize;

            this.bounds = new RectF(m.bounds);
        }

        public String toString(){
            String s = "offsetX:"+offsetX+" offsetY:"+offsetY+" zoom:"+zoom+" rotate:"+rotation+" flipped:"+flipped + " filterEffect:"+filterEffect+"" +
                    "frameW:"+borderWidth+"";

            return s;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the reading constructor exactly; frameSize and
            // sourceSize are not written, so an unparcelled meta has them null.
            dest.writeParcelable(bounds, 0);
            dest.writeFloat(this.offsetX);
            dest.writeFloat(this.offsetY);
            dest.writeFloat(this.zoom);
            dest.writeFloat(this.rotation);
            dest.writeByte(this.flipped?(byte)1:(byte)0);
            dest.writeFloat(this.borderWidth);
            dest.writeInt(this.filterEffect);
        }

        /**
         * Reads the fields in the order writeToParcel wrote them; any non-zero byte reads back as
         * flipped.
         */
        protected MDImageMeta(Parcel in) {
            this.bounds = in.readParcelable(RectF.class.getClassLoader());
            this.offsetX = in.readFloat();
            this.offsetY = in.readFloat();
            this.zoom = in.readFloat();
            this.rotation = in.readFloat();
            this.flipped = in.readByte()!=0;
            this.borderWidth = in.readFloat();
            this.filterEffect = in.readInt();
        }

        public static final Parcelable.Creator<MDImageMeta> CREATOR = new Parcelable.Creator<MDImageMeta>() {
            @Override
            public MDImageMeta createFromParcel(Parcel source) {
                return new MDImageMeta(source);
            }

            @Override
            public MDImageMeta[] newArray(int size) {
                return new MDImageMeta[size];
            }
        };
    }

    /**
     * Current placement; it starts with null bounds and default values until resetImageMeta,
     * applyRelativeMeta or a face layout replaces it.
     */
    protected MDImageMeta imageMeta = new MDImageMeta();
    public void setFrameSize(SizeF frameSize) {
        this.frameSize = frameSize;
    }

    public SizeF getFrameSize() {
        return frameSize;
    }

    public void setImageMeta(MDImageMeta imageMeta) {
        this.imageMeta = imageMeta;
    }

    /** Keeps the photo covering its frame; without the image's size there is nothing to lay out. */
    public void updateLayout() {
        if (imageSize != null && imageSize.getWidth() > 0 && imageSize.getHeight() > 0) {
            fitToBounds();
        }
    }

    public void setPadding(RectF padding) {
        this.padding = padding;
    }

    public SizeF getCanvasSize() {
        return canvasSize;
    }

    public void setCanvasSize(SizeF canvasSize) {
        this.canvasSize = canvasSize;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Dimensions getImageSize() {
        return this.imageSize;
    }

    public void setImageSize(Dimensions imageSize) {
        this.imageSize = imageSize;
        // Forget any view size that was set for the previous image.
        this.viewSize = null;
    }

    public void setViewSize(SizeF viewSize) {
        // A size that is null or not strictly positive is ignored, and the previous view size is
        // kept.
        if (viewSize != null
                && Float.compare(viewSize.width, 0.0f) > 0
                && Float.compare(viewSize.height, 0.0f) > 0) {
            this.viewSize = viewSize;
            if (this.imageSize != null
                    && Float.compare(this.imageSize.width, 0.0f) > 0
                    && Float.compare(this.imageSize.height, 0.0f) > 0) {
                // Only the width changes: a 400x300 image with a 200x200 view becomes 300x300, and
                // its height stays the same.
                float imageRatio = this.imageSize.width / this.imageSize.height;
                float viewRatio = this.viewSize.width / this.viewSize.height;
                if (Float.compare(imageRatio, viewRatio) != 0) {
                    // When the view ratio is different than the image ratio adjust the image
                    // size so it has same ratio as the view.
                    this.imageSize.width = this.imageSize.height * viewRatio;
                }
            }
        }
    }

    public boolean hasBorder() {
        return imageMeta.borderWidth > EPSILON;
    }

    public MDImageMeta getImageMeta() {
        return imageMeta;
    }

    /**
     * Computes the default position, rotation, and zoom level for the image inside
     * the display rect, anchored at the top (centered for a square image in a
     * portrait display rect).
     *
     * @return Default meta for the image.
     */
    public MDImageMeta computeDefaultMeta() {
        // Needs imageSize, frameSize, padding and canvasSize, and it reads imageMeta.borderWidth
        // through getDisplayRect, so the current border shapes the default layout.
        RectF displayRect = getDisplayRect();
        RectF imageRect = new RectF(0, 0, this.imageSize.getWidth(), this.imageSize.getHeight());

        MDImageMeta m = new MDImageMeta();
        ScaleMode scaleMode = getScaleMode();
        VerticalAnchor anchor = VerticalAnchor.VTop;
        // A near-square image in a portrait display rect is centred vertically instead of being
        // aligned to the top.
        if (isRectSquare(imageRect) && displayRect.width() < displayRect.height()) {
            anchor = VerticalAnchor.VCenter;
        }

        // Example in Fill mode: a 300x400 display rect and a 1000x500 image give bounds
        // (-250,0)-(550,400), so offsetX is -250 and zoom is 800/1000 = 0.8.
        m.bounds = calcProperRect(displayRect, imageRect, scaleMode, anchor);
        m.offsetX = m.bounds.left;
        m.offsetY = m.bounds.top;
        // The bounds keep the image's aspect ratio, so the width ratio alone gives the uniform
        // zoom.
        m.zoom = m.bounds.width() / this.imageSize.getWidth();
        m.rotation = 0f;
        m.flipped = false;
        m.filterEffect = MDImageMeta.FILTER_NONE;
        m.borderWidth = 0F;

        return m;
    }

    /**
     * Reset the image meta to default value, which is to fit from top.
     */
    public void resetImageMeta() {
        // Also clears flip, rotation, filter and border, because the default meta sets them all to
        // zero or false.
        this.imageMeta = computeDefaultMeta();

    }

    public Matrix buildMatrix(MDImageMeta meta) {
        Matrix m = new Matrix();
        // Mirror around x = 0, then shift right by the image width so the flipped image still
        // spans 0 to width before it is scaled.
        if (meta.flipped) {
            m.postScale(-1, 1);
            m.postTranslate(this.imageSize.getWidth(), 0);
        }
        m.postScale(meta.zoom, meta.zoom);
        // Rotation is stored in radians but Matrix takes degrees; rotating about the origin after
        // scaling keeps offsetX and offsetY as the final spot of the image's origin corner.
        m.postRotate((float) Math.toDegrees(meta.rotation), 0, 0);
        m.postTranslate(meta.offsetX, meta.offsetY);

        return m;
    }

    /**
     * Computes the position and zoom level of the image relative to its default
     * position and sizing. Offsets are expressed as fractions of the default bounds.
     *
     * @return Relative meta for the image.
     */
    public MDImageMeta computeRelativeMeta() {
        MDImageMeta relativeMeta = new MDImageMeta();
        MDImageMeta defaultMeta = computeDefaultMeta();
        // bounds is shared with imageMeta, not copied.
        relativeMeta.bounds = this.imageMeta.bounds;
        // Example: a default offsetX of -250 with a default width of 800 and a current offsetX of
        // -50 gives (-50 + 250) / 800 = 0.25.
        relativeMeta.offsetX = (this.imageMeta.offsetX - defaultMeta.offsetX)
                / defaultMeta.bounds.width();
        relativeMeta.offsetY = (this.imageMeta.offsetY - defaultMeta.offsetY)
                / defaultMeta.bounds.height();
        // Zoom becomes a multiple of the default zoom, so 1 means no change from the default fit.
        relativeMeta.zoom = this.imageMeta.zoom / defaultMeta.zoom;
        relativeMeta.rotation = this.imageMeta.rotation;
        relativeMeta.flipped = imageMeta.flipped;
        relativeMeta.filterEffect = imageMeta.filterEffect;
        relativeMeta.borderWidth = imageMeta.borderWidth;

        return relativeMeta;
    }

    /**
     * Sets the absolute position, rotation, and zoom level for the image from
     * a meta relative to its default position and sizing. Offsets are expressed
     * as fractions of the default bounds.
     */
    public void applyRelativeMeta(MDImageMeta relativeMeta) {
        // borderWidth is not a relative value, so we need to copy it here.
        this.imageMeta.borderWidth = relativeMeta.borderWidth;

        // We need to recompute default meta here, in case parent relative size changes.
        MDImageMeta defaultMeta = computeDefaultMeta();
        // The default layout is computed after the border is copied because getDisplayRect reads
        // imageMeta.borderWidth, and the default rect depends on the border.
        MDImageMeta meta = new MDImageMeta();
        meta.bounds = defaultMeta.bounds;
        // Inverse of computeRelativeMeta: a relative 0.25 with a new default offsetX of -300 and
        // width of 1000 gives -300 + 250 = -50.
        meta.offsetX = defaultMeta.offsetX + relativeMeta.offsetX * defaultMeta.bounds.width();
        meta.offsetY = defaultMeta.offsetY + relativeMeta.offsetY * defaultMeta.bounds.height();
        meta.zoom = defaultMeta.zoom * relativeMeta.zoom;
        // Rotation is not scaled; it is only wrapped into the range 0 to 2π.
        meta.rotation = normalizeAngle(relativeMeta.rotation);
        meta.flipped = relativeMeta.flipped;
        meta.filterEffect = relativeMeta.filterEffect;
        meta.borderWidth = relativeMeta.borderWidth;

        // Replaces imageMeta with a new object, so any reference kept to the old meta no longer
        // follows the image.
        this.imageMeta = meta;
    }

    public void rotateImage() {
        // Turns the image by -90 degrees about the centre of the display rect, so it rotates in
        // place rather than about its origin corner.
        RectF rect = getDisplayRect();
        PointF center = new PointF(rect.centerX(), rect.centerY());

        // Rotate the position to track the shifted center.
        Matrix m = new Matrix();
        // Translate, rotate, translate back: a rotation that pivots on the display centre, applied
        // to the stored origin point only, since a quarter turn doesn't change zoom.
        m.postTranslate(-center.x, -center.y);
        m.postRotate(-90);
        m.postTranslate(center.x, center.y);

        float[] xy = new float[]{this.imageMeta.offsetX, this.imageMeta.offsetY};
        m.mapPoints(xy);
        this.imageMeta.offsetX = xy[0];
        this.imageMeta.offsetY = xy[1];

        // Rotate by -90 degrees (radians)
        this.imageMeta.rotation = normalizeAngle((float) (this.imageMeta.rotation - Math.PI / 2));
    }

    public void moveImage(float deltaX, float deltaY) {
        // Offsets change without any limit; fitToBounds is what pulls the image back over the
        // display rect.
        imageMeta.offsetX += deltaX;
        imageMeta.offsetY += deltaY;
    }

    public void zoomImage(PointF anchor, float ratio) {
        // Scale the position to track the corner position of image rect.
        Matrix m = new Matrix();
        // Scaling the offset about the anchor keeps the image point under the anchor still: anchor
        // (100,100), offset (0,0) and ratio 2 give offset (-100,-100) with zoom doubled.
        m.postTranslate(-anchor.x, -anchor.y);
        m.postScale(ratio, ratio);
        m.postTranslate(anchor.x, anchor.y);

        float[] xy = new float[]{imageMeta.offsetX, imageMeta.offsetY};
        m.mapPoints(xy);
        imageMeta.offsetX = xy[0];
        imageMeta.offsetY = xy[1];
        imageMeta.zoom *= ratio;
    }

    public void fitToBounds() {
        boolean isSquare = isNearSquare(this.imageSize.getWidth(), this.imageSize.getHeight());
        RectF displayRect = getDisplayRect();
        RectF imageRect = new RectF(0, 0, this.imageSize.getWidth(), this.imageSize.getHeight());

        float ratio = 1f;
        // imageRect becomes the axis-aligned box the image covers on screen under the current
        // meta, whatever its rotation or flip.
        buildMatrix(imageMeta).mapRect(imageRect);

        if (isSquare) {
            // Don't allow the square image to get smaller than the initial display size.
            MDImageMeta defaultMeta = computeDefaultMeta();
            // A near-square image may zoom in freely, but at or below the default zoom (within
            // EPSILON) it is brought back to exactly the default zoom.
            if (!(imageMeta.zoom - defaultMeta.zoom > EPSILON)) {
                ratio = defaultMeta.zoom / imageMeta.zoom;
            }
        } else {
            // Other images only grow: the ratio that makes the box cover the display rect, never
            // less than 1. For example, a 200x300 box against a 300x300 display gives 1.5.
            ratio = computeScaleRatio(imageRect, displayRect);
            ratio = (ratio > 1f) ? ratio : 1f;
        }
        scaleRect(imageRect, ratio);
        // Continuing the example: scaling about the centre gives (-50,-75)-(250,375), and the
        // clamp shifts it right by 50 to (0,-75)-(300,375), which covers the display.
        clampRectInside(imageRect, displayRect);

        // At 0, π/2, π and 3π/2 the origin corner lands on the box's top-left, top-right,
        // bottom-right or bottom-left; any other rotation leaves imageMeta unchanged, zoom
        // included.
        if (isApproximately(imageMeta.rotation, 0f)) {
            imageMeta.offsetX = imageRect.left;
            imageMeta.offsetY = imageRect.top;
            imageMeta.zoom *= ratio;
        } else if (isApproximately(imageMeta.rotation, (float) (Math.PI / 2f))) {
            imageMeta.offsetX = imageRect.left + imageRect.width();
            imageMeta.offsetY = imageRect.top;
            imageMeta.zoom *= ratio;
        } else if (isApproximately(imageMeta.rotation, (float) (Math.PI))) {
            imageMeta.offsetX = imageRect.left + imageRect.width();
            imageMeta.offsetY = imageRect.top + imageRect.height();
            imageMeta.zoom *= ratio;
        } else if (isApproximately(imageMeta.rotation, (float) (3f * Math.PI / 2f))) {
            imageMeta.offsetX = imageRect.left;
            imageMeta.offsetY = imageRect.top + imageRect.height();
            imageMeta.zoom *= ratio;
        }
    }

    /**
     * Only the flag changes; because buildMatrix shifts a flipped image back by its width, the
     * mirrored image covers the same box.
     */
    public void flipImage() {
        imageMeta.flipped = !imageMeta.flipped;
    }

    public void setFilterEffect(int filter) {
        imageMeta.filterEffect = filter;
    }

    /**
     * A zero height makes the aspect infinite or NaN, both outside the tolerance range, so the
     * result is false; the two checks below behave the same way.
     */
    public static boolean isBitmapSquare(Bitmap bitmap) {
        float aspect = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        return aspect >= 1f - ASPECT_TOLERANCE && aspect <= 1f + ASPECT_TOLERANCE;
    }

    public static boolean isNearSquare(float width, float height) {
        float aspect = width / height;
        return aspect >= 1f - ASPECT_TOLERANCE && aspect <= 1f + ASPECT_TOLERANCE;
    }

    /**
     * Uses the raw edges, so an inverted rect gives a negative aspect and is not square.
     */
    public static boolean isRectSquare(RectF rect) {
        float aspect = (rect.right - rect.left) / (rect.bottom - rect.top);
        return aspect >= 1f - ASPECT_TOLERANCE && aspect <= 1f + ASPECT_TOLERANCE;
    }


    protected float computeScaleRatio(RectF src, RectF dst) {
        float ratio;
        float srcRatio = src.width() / src.height();
        float dstRatio = dst.width() / dst.height();

        // Matching the side on which src is relatively narrower makes the scaled src cover dst: a
        // wider src matches heights, otherwise the widths are matched.
        if (srcRatio > dstRatio) {
            ratio = dst.height() / src.height();
        } else {
            ratio = dst.width() / src.width();
        }

        return ratio;
    }

    protected void scaleRect(RectF rect, float ratio) {
        // Scale relative to the center of the rect.
        Matrix m = new Matrix();
        m.postTranslate(-rect.centerX(), -rect.centerY());
        m.postScale(ratio, ratio);
        m.postTranslate(rect.centerX(), rect.centerY());
        m.mapRect(rect);
    }

    protected void clampRectInside(RectF innerRect, RectF outerRect) {
        // A narrower inner rect is pulled back inside the outer one; one at least as wide is
        // shifted so it leaves no gap at either edge. For example, inner 0 to 200 within 100 to
        // 400 moves to 100 to 300. The vertical pass follows the same rule.
        if (innerRect.width() < outerRect.width()) {
            if (innerRect.right > outerRect.right) {
                float delta = outerRect.right - innerRect.right;
                innerRect.offset(delta, 0);
            } else if (innerRect.left < outerRect.left) {
                float delta = outerRect.left - innerRect.left;
                innerRect.offset(delta, 0);
            }
        } else {
            if (innerRect.right < outerRect.right) {
                float delta = outerRect.right - innerRect.right;
                innerRect.offset(delta, 0);
            } else if (innerRect.left > outerRect.left) {
                float delta = outerRect.left - innerRect.left;
                innerRect.offset(delta, 0);
            }
        }

        if (innerRect.height() < outerRect.height()) {
            if (innerRect.bottom > outerRect.bottom) {
                float delta = outerRect.bottom - innerRect.bottom;
                innerRect.offset(0, delta);
            } else if (innerRect.top < outerRect.top) {
                float delta = outerRect.top - innerRect.top;
                innerRect.offset(0, delta);
            }
        } else {
            if (innerRect.bottom < outerRect.bottom) {
                float delta = outerRect.bottom - innerRect.bottom;
                innerRect.offset(0, delta);
            } else if (innerRect.top > outerRect.top) {
                float delta = outerRect.top - innerRect.top;
                innerRect.offset(0, delta);
            }
        }
    }

    /**
     * Fit shrinks one side of a rect to reach a target aspect and Fill grows one side; VTop pins
     * the top edge and VCenter keeps the centre.
     */
    public enum ScaleMode { Fit, Fill };
    public enum VerticalAnchor { VTop, VCenter };

    protected RectF getContentRect() {
        // The frame minus the padding on each side; needs both padding and frameSize set.
        return new RectF(padding.left, padding.top, frameSize.width - padding.right, frameSize.height - padding.bottom);
    }

    protected RectF getDisplayRect() {
        RectF absContentRect = getContentRect();
        RectF canvas = new RectF(0,  0, canvasSize.width, canvasSize.height);
        // Largest rect with the canvas aspect ratio, centred inside the content rect.
        RectF copyContentRect = calcProperRect(absContentRect, canvas, ScaleMode.Fit, VerticalAnchor.VCenter);

        RectF rect = copyContentRect;
        if (hasBorder()) {
            float maxRectSide = Math.max(rect.width(), rect.height());
            float minCanvasSide = Math.min(canvasSize.width, canvasSize.height);
            float maxCanvasSide = Math.max(canvasSize.width, canvasSize.height);
            // The border is stored in canvas units and scaled into frame units: a fitted 300x200
            // rect on a 600x400 canvas with borderWidth 20 gives w = 10.
            float w = maxRectSide * imageMeta.borderWidth / maxCanvasSide;
            borderWidth = w;

            // Inset by the border width.
            RectF displayRect;
            if (imageSize.getWidth()>imageSize.getHeight() || isNearSquare(imageSize.getWidth(), imageSize.getHeight())) {
                // Landscape or square
                float sideWidth = minCanvasSide * w / maxCanvasSide;
                // sideWidth scales w by the canvas's short-to-long ratio (10 becomes about 6.67);
                // for landscape or square images the bottom loses 2 × sideWidth − w (about 3.33),
                // while the other sides lose w.
                displayRect = new RectF(absContentRect.left + borderWidth, absContentRect.top + borderWidth, absContentRect.right - borderWidth, (float) (absContentRect.bottom - (sideWidth * 2.0 - borderWidth)));
            } else {
                // Portrait
                float sideWidth = minCanvasSide * w / maxCanvasSide;
                // Portrait images lose sideWidth at the left and right and the full w at the top
                // and bottom.
                displayRect = new RectF(absContentRect.left + sideWidth, absContentRect.top + borderWidth, absContentRect.right - sideWidth, absContentRect.bottom - borderWidth);
            }

            // The inset starts from the raw content rect, not the fitted one, and is then refitted
            // to the canvas aspect.
            rect = calcProperRect(displayRect, canvas, ScaleMode.Fit, VerticalAnchor.VCenter);
        }
        return rect;
    }

    protected boolean isApproximately(float lhs, float rhs) {
        return Math.abs(lhs - rhs) < EPSILON;
    }

    /*
     * Normalizes an angle in radians into the range [0, 2 * PI).
     */
    public float normalizeAngle(float rad) {
        while (rad < 0f) rad += 2 * Math.PI;
        while (rad > 2 * Math.PI) rad -= 2 * Math.PI;
        // The loops can leave exactly 2π, so anything within EPSILON of 2π becomes 0, which lets
        // the quarter-turn tests in fitToBounds recognise a full turn.
        return isApproximately(rad, (float)(2 * Math.PI)) ? 0f : rad;
    }

    protected static RectF calcProperRect(RectF contentRect, RectF displayRect, ScaleMode scaleMode, VerticalAnchor anchor) {
        // Returns a copy of contentRect reshaped to displayRect's aspect ratio and centred on the
        // original; only displayRect's aspect is used, never its position or size.
        RectF rect = new RectF(contentRect);
        float contentRatio = contentRect.width()/contentRect.height();
        float displayRatio = displayRect.width()/displayRect.height();

        // scale to the display ratio
        switch (scaleMode) {
            case Fit:
                // scale the rect into frame
                if (contentRatio > displayRatio) {
                    // scale down to match rect height to frame;
                    float lHorizontalDeflation = displayRatio * contentRect.height();
                    // Example: a 400x200 content rect fitted to ratio 1 keeps its height of 200,
                    // and an inset of 100 per side shrinks its width to 200.
                    float offset = (contentRect.width() - lHorizontalDeflation) / 2f;
                    rect.inset(offset, 0);
                } else {
                    // scale down to match rect width to frame;
                    float lVerticalDeflation = contentRect.width() / displayRatio;
                    float offset = (contentRect.height() - lVerticalDeflation) / 2f;
                    rect.inset(0, offset);
                }
                break;
            case Fill:
                // scale the frame into rect
                if (contentRatio < displayRatio) {
                    // scale up to match rect height to frame;
                    float lHorizontalDeflation = displayRatio * contentRect.height();
                    // The offset is negative here, so the inset widens the rect; in the
                    // default-layout example, -250 grows a width of 300 to 800.
                    float offset = (contentRect.width() - lHorizontalDeflation) / 2f;
                    rect.inset(offset, 0);
                } else {
                    // scale up to match rect with to frame;
                    float lVerticalDeflation = contentRect.width() / displayRatio;
                    float offset = (contentRect.height() - lVerticalDeflation) / 2f;
                    rect.inset(0, offset);
                }
                break;
            default:
                Logger.warn("calcProperRect", "Invalid option");
                break;
        }
        // align vertical
        switch (anchor) {
            case VTop:
                // Moves the reshaped rect so its top matches contentRect's top.
                rect.offset(0, contentRect.top - rect.top);
                break;
            case VCenter:
                // default
                break;
            default:
                Logger.warn("calcProperRect", "Invalid anchor");
                break;
        }

        return rect;
    }

    public static BitmapDrawable applySepia(Resources res, BitmapDrawable drawable) {
        return new BitmapDrawable(res, toSepiaBitmap(drawable));
    }

    public static BitmapDrawable toGrayscaleDrawable(Resources res, BitmapDrawable drawable) {
        final int w = drawable.getBitmap().getWidth();
        final int h = drawable.getBitmap().getHeight();

        Bitmap copyBitmap = Bitmap.createScaledBitmap(drawable.getBitmap(), w, h, true);
        BitmapDrawable newDrawable = new BitmapDrawable(res, copyBitmap);
        ColorMatrix matrix = new ColorMatrix();
        // Grayscale comes from a zero-saturation colour filter on the drawable; the bitmap pixels
        // keep their colours.
        matrix.setSaturation(0);
        newDrawable.setColorFilter(new ColorMatrixColorFilter(matrix));
        return newDrawable;
    }

    public static BitmapDrawable scaledCopyDrawable(Resources res, BitmapDrawable drawable) {
        // Builds the sepia bitmap and then rescales it to its own width and height, so the
        // drawable shows sepia pixels at the same size.
        Bitmap result = toSepiaBitmap(drawable);
        final int w = result.getWidth();
        final int h = result.getHeight();
        Bitmap copyBitmap = Bitmap.createScaledBitmap(result, w, h, true);
        return new BitmapDrawable(res, copyBitmap);
    }

    public static Bitmap toSepiaBitmap(BitmapDrawable drawable) {
        Bitmap bmpMonochrome = drawable.getBitmap();
        int h = bmpMonochrome.getHeight();
        int w = bmpMonochrome.getWidth();
        // The output is ARGB_8888 and fully opaque, because Color.rgb sets full alpha whatever the
        // source alpha was.
        Bitmap sepia = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int size = w*h;
        int[] pixels = new int[size];
        int[] sepiaPixels = new int[size];

        bmpMonochrome.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i=0; i<size; i++) {
            int pixel = pixels[i];
            int R = Color.red(pixel);
            int G = Color.green(pixel);
            int B = Color.blue(pixel);

            // Example: pixel (100,150,200) becomes (142,126,98). The red weights add up to 1.0, so
            // each channel stays within 0 to 255.
            int r = (int) (0.291 * R + 0.569 * G + 0.140 * B );
            int g = (int) (0.258 * R + 0.508 * G + 0.124 * B );
            int b = (int) (0.201 * R + 0.395 * G + 0.097 * B );
            // lerp with t = 1 returns its second argument, so these lines keep the sepia values as
            // computed.
            r = (int) lerp(R, r, 1);
            g = (int) lerp(G, g, 1);
            b = (int) lerp(B, b, 1);

            r = r > 255 ? 255 : r;
            g = g > 255 ? 255 : g;
            b = b > 255 ? 255 : b;

            sepiaPixels[i] = Color.rgb(r, g, b);
        }
        sepia.setPixels(sepiaPixels, 0, w, 0, 0, w, h);
        return sepia;
    }

    public static BitmapDrawable resetDrawableFilter(Resources res, BitmapDrawable drawable) {
        final int w = drawable.getBitmap().getWidth();
        final int h = drawable.getBitmap().getHeight();

        Bitmap copyBitmap = Bitmap.createScaledBitmap(drawable.getBitmap(), w, h, true);
        BitmapDrawable newDrawable = new BitmapDrawable(res, copyBitmap);
        // Clears any colour filter on the new drawable, so the bitmap's own colours show.
        newDrawable.setColorFilter(null);
        return newDrawable;
    }

    private static  float lerp(float a, float b, float t) {
        return a * (1.0f - t) + b * t;
    }

    /**
     * Returns -1 for any input.
     */
    public static float parseAspect(String s) {
        return -1f;
    }

    // face track center
    private PointF faceCenter = new PointF(-1, -1);
    /**
     * Primary face; its coordinates are fractions of the image, which computeFaceMeta multiplies
     * by the laid-out image width and height.
     */
    private WDFace face;
    /**
     * Detected faces; computeFaceMeta uses only the first entry.
     */
    private List<WDFace> faces;
    public PointF getFaceCenter() {
        return faceCenter;
    }
    public WDFace getFace(){return face;}
    public List<WDFace> getFaces(){return faces;}

    public void loadFromCartItem(MDCart.MDCartItem cartItem) {
        // A null item is ignored and the previous face data is kept; loadFromCardItem below needs
        // a non-null item.
        if (cartItem != null) {
            faceCenter = new PointF((float) cartItem.getFaceCenterX(), (float) cartItem.getFaceCenterY());
            face = cartItem.getFace();
            faces = cartItem.getFaces();
        }
    }

    public void loadFromCardItem(MDHolidayCardCart.CardItem cardItem) {
        faceCenter = new PointF((float) cardItem.getFaceCenterX(), (float) cardItem.getFaceCenterY());
        face = cardItem.getFace();
        faces = cardItem.getFaces();
    }

    public boolean hasFace(){
       return (face != null);
    }

    public void centerOnFace(float frameAspectRatio, float contentAspectRatio) {
        MDImageMeta originMeta = computeDefaultMeta();
        // imageMeta is set to the default first so that getDisplayRect, reached inside
        // computeFaceMeta, sees a zero border; computeFaceMeta then edits and returns that same
        // object.
        imageMeta = originMeta;
        imageMeta = computeFaceMeta(originMeta, frameAspectRatio, contentAspectRatio);
    }

    public void resetToFaceDetection() {
        MDImageMeta defaultMeta = computeDefaultMeta();
        imageMeta = defaultMeta;
        // Zero aspect ratios skip the face-scaling step, so a Fill layout is only moved around the
        // raw face box and faceDetected is cleared.
        imageMeta = computeFaceMeta(defaultMeta, 0, 0);
    }

    public MDImageMeta computeFaceMeta(MDImageMeta defaultMeta, float frameAspectRatio, float contentAspectRatio) {
        Logger.trace("face_detect", "getMetaWithFaceDetection");
        ScaleMode scaleMode = getScaleMode();

        // Fit layouts return the default meta untouched, with faceDetected left unchanged.
        if (scaleMode == ScaleMode.Fit) {
            return defaultMeta;
        }

        VerticalAnchor anchor = getAnchor();
        RectF contentRect = getContentRect();
        // The content rect reshaped to the image aspect with Fill and a top anchor; face fractions
        // are measured against it.
        RectF imageRect = calcProperRect(contentRect, new RectF(0, 0, this.imageSize.getWidth(), this.imageSize.getHeight()), scaleMode, anchor);

        MDImageMeta m = defaultMeta;
        WDFace currentFace = this.face;
        float oface_h = 0;
        float oface_w = 0;
        // Scaling needs both aspect ratios positive and at least one detected face; the first list
        // entry is used, even though face itself must also be non-null.
        if (frameAspectRatio > 0 && contentAspectRatio > 0 && (faces != null && faces.size() > 0) && face != null) {
            faceDetected = true;
            currentFace = faces.get(0);
            oface_h = (float) currentFace.height;
            oface_w = (float) currentFace.width;

            //force scale the image to fill rect
            float ratio = Math.max(1, Math.max(contentRect.width() / (imageRect.width() * oface_w * frameAspectRatio), contentRect.height() / (imageRect.height() * oface_h * 1)));

            // The ratio makes the adjusted face box at least fill the content: a 0.2x0.25 face in
            // a 300x400 rect at frame aspect 1 gives max(5, 4) = 5, so the rect grows fivefold
            // from its top-left corner and zoom is multiplied by 5.
            if (ratio > 1) {
                float new_width = imageRect.width() * ratio;
                float new_height = imageRect.height() * ratio;

                imageRect.right = imageRect.left + new_width;
                imageRect.bottom = imageRect.top + new_height;
            }


            m.zoom *= ratio;

        } else {
            faceDetected = false;
        }

        // Sizes are taken after any scaling; the moves below shift imageRect but keep these
        // dimensions.
        float imageW = imageRect.width();
        float imageH = imageRect.height();
        PointF ccenter = new PointF(0, 0);
        ccenter.x = imageRect.width() / 2;
        ccenter.y = imageRect.height() / 2;
        RectF frameRect = new RectF(0, 0, this.frameSize.width, this.frameSize.height);
        PointF fcenter = new PointF(0, 0);
        fcenter.x = frameRect.width() / 2;
        fcenter.y = frameRect.height() / 2;

        // Without a primary face, the else branch only recentres Fill layouts vertically.
        if(hasFace() && currentFace != null) {
            double faceX = currentFace.x, faceY = currentFace.y, faceW = currentFace.width, faceH = currentFace.height;
            // After scaling, the face box is reshaped: its width is multiplied by frameAspectRatio
            // and kept centred, its height is cut to 40 percent, and it moves down by faceH ×
            // contentAspectRatio minus 20 percent of faceH.
            if (faceDetected) {
                //update face region
                faceX += faceW * (1 - frameAspectRatio) / 2;
                faceY += faceH * contentAspectRatio - faceH * 0.4f / 2;
                faceW *= frameAspectRatio;
                faceH *= 0.4f;
            }
            //face part
            RectF faceRect = new RectF((float) (faceX * imageRect.width() + imageRect.left), (float) (faceY * imageRect.height() + imageRect.top), (float) (faceX * imageRect.width() + imageRect.left + faceW * imageRect.width()), (float) (faceY * imageRect.height() + imageRect.top + faceH * imageRect.height()));
            Logger.trace("face_detect", faceRect.toString());
            PointF faceRectCenter = new PointF(0, 0);
            faceRectCenter.x = (float) (faceX * imageRect.width() + imageRect.left + faceW * imageRect.width() / 2);
            faceRectCenter.y = (float) (faceY * imageRect.height() + imageRect.top + faceH * imageRect.height() / 2);
            if (scaleMode == ScaleMode.Fit) {
                return m;
            } else if (scaleMode == ScaleMode.Fill) {

                // A face taller than the frame, or one that starts inside it, is centred
                // vertically on the frame; a face whose top is above the frame instead pushes the
                // image down by that overshoot.
                if (faceRect.height() > frameRect.height()) {
                    imageRect.top += fcenter.y - faceRectCenter.y;
                    imageRect.bottom = imageRect.top + imageH;
                } else if (topOf(faceRect) < frameRect.top) {
                    imageRect.top += Math.abs(topOf(faceRect));
                    imageRect.bottom = imageRect.top + imageH;
                } else {
                    imageRect.top += fcenter.y - faceRectCenter.y;
                    imageRect.bottom = imageRect.top + imageH;
                }

                //keep the image covering the content rect vertically
                if (bottomOf(imageRect) < bottomOf(contentRect)) {
                    // Pins the image bottom to the content bottom so no gap shows below; the next
                    // check pins the top so none shows above, and it wins when both apply.
                    float moffset = bottomOf(contentRect) - heightOf(imageRect);

                    imageRect.top = moffset;
                    imageRect.bottom = imageRect.top + imageH;
                }

                if (topOf(imageRect) > topOf(contentRect)) {
                    imageRect.top = topOf(contentRect);
                    imageRect.bottom = imageRect.top + imageH;
                }
                // Both branches centre the face horizontally on the frame centre.
                if (faceRect.width() > frameRect.width()) {
                    imageRect.left += fcenter.x - faceRectCenter.x;
                    imageRect.right = imageRect.left + imageW;
                } else {
                    imageRect.left += fcenter.x - faceRectCenter.x;
                    imageRect.right = imageRect.left + imageW;
                }

                //keep the image covering the content rect horizontally
                if (rightOf(imageRect) < rightOf(contentRect)) {
                    // Same covering rule horizontally: the right edge is checked first, then the
                    // left edge, which wins.
                    float poffset = rightOf(contentRect) - widthOf(imageRect);

                    imageRect.left = poffset;
                    imageRect.right = imageRect.left + imageW;
                }
                if (leftOf(imageRect) > leftOf(contentRect)) {
                    imageRect.left = leftOf(contentRect);
                    imageRect.right = imageRect.left + imageW;
                }

            } else {
                Logger.warn("MDPhotoEditHelper", "We only add code to deal with FIT and FILL option. If there are new options, we need to add codes for them.");
            }
            // The offset is the top-left of the moved rect, since the default meta has zero
            // rotation and no flip.
            m.offsetX = leftOf(imageRect);
            m.offsetY = topOf(imageRect);

            return m;
        }else
        {
            if (scaleMode == ScaleMode.Fill) {
                float imageAspect = imageRect.width()/imageRect.height();
                float frameAspect = frameRect.width() / frameRect.height();
                // center the image vertically in the frame
                if(imageAspect < frameAspect){
                    // Only an image whose aspect is narrower than the frame's is centred: its top
                    // moves by half the frame height minus half its own height.
                    imageRect.top += fcenter.y - ccenter.y;
                    imageRect.bottom = imageRect.top + imageH;

                    m.offsetY = topOf(imageRect);
                }
            }
        }
        return m;
    }

    /**
     * This accessor and the five below return 0 for a null rect.
     */
    private float leftOf(RectF rect) {
        if (rect == null) return 0;
        return rect.left;
    }

    private float topOf(RectF rect) {
        if (rect == null) return 0;
        return rect.top;
    }

    private float rightOf(RectF rect) {
        if (rect == null) return 0;
        return rect.right;
    }

    private float bottomOf(RectF rect) {
        if (rect == null) return 0;
        return rect.bottom;
    }

    private float widthOf(RectF rect) {
        if (rect == null) return 0;
        return rect.width();
    }

    private float heightOf(RectF rect) {
        if (rect == null) return 0;
        return rect.height();
    }

    protected ScaleMode getScaleMode() {
        RectF displayRect = getDisplayRect();
        ScaleMode scaleMode = ScaleMode.Fit;
        if (imageSize == null) {
            scaleMode =  ScaleMode.Fit;
        } else {
            // Non-square images always fill; near-square images fill when the cart forces it or
            // the display rect is itself near square, and otherwise fit.
            boolean isSquare = isNearSquare(imageSize.getWidth(), imageSize.getHeight());
            if (isSquare) {
                scaleMode = MDCart.getInstance().isForceFpPhotoFill() ? ScaleMode.Fill : isRectSquare(displayRect) ? ScaleMode.Fill : ScaleMode.Fit;
            } else {
                scaleMode = ScaleMode.Fill;
            }
        }
        return scaleMode;
    }

    /**
     * Face layouts are always anchored to the top.
     */
    private VerticalAnchor getAnchor() {
        return VerticalAnchor.VTop;
    }

}
