/*
 * Holds one photo's edit state in an ImageMeta (offset, zoom, rotation, flips, frame width,
 * filter) and changes it through geometric operations. Rotations and zooms move the stored offset
 * point with a Matrix around a pivot, while translate adds deltas directly. Every edit method
 * reads and writes the shared imageMeta field, which starts as a fresh ImageMeta and is replaced
 * by reloadMeta. Several hooks (getCropRect, createDefaultMeta, getScaleMode, getAnchor,
 * createTransform, loadSavedMeta) return null here, so callers that depend on them need an
 * override. Static helpers compute aspect-fitted rectangles and build grayscale, sepia or
 * unfiltered drawable copies.
 */
package com.zalrolix.fplib.workflow.edit;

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
import com.zalrolix.fplib.mode.WDFace;

import java.util.List;

public class PhotoEditHelperBase {
    /**
     * In computeScale and computeFittedRect, Fit makes the source lie wholly inside the target and
     * Fill makes it cover the target, cropping the overflow.
     */
    public enum ScaleMode {
        Fit,
        Fill
    }
    /**
     * Used by computeFittedRect: VTop moves the result so its top matches the original's top, and
     * VCenter keeps it centred.
     */
    public enum VerticalAnchor {
        VTop,
        VCenter
    }
    protected SizeF sourceSize;
    protected SizeF frameSize;
    protected SizeF pageSize;
    protected String filePath;
    protected RectF cropRect;
    protected ScaleMode scaleMode;
    protected LayerInfo layerInfo;
    /**
     * Tolerance shared by isClose, normalizeAngle and hasFrame.
     */
    protected static float EPSILON = 0.01f;
    /**
     * A width/height ratio within [0.9, 1.1] counts as nearly square.
     */
    private static float RATIO_TOLERANCE = 0.1f;
    protected String label;
    protected List<WDFace> faces;
    /**
     * hasFace checks only this single face, not the faces list.
     */
    protected WDFace face;
    public SizeF getFrameSize() {
        return frameSize;
    }
    public void setFrameSize(SizeF frameSize) {
        this.frameSize = frameSize;
    }

    public static class LayerInfo {
        private int index = 0;
        private int total = 0;
        private String name = new String();
        /**
         * Assigns through the setters, so any override of them also runs during construction.
         */
        public LayerInfo(String name, int index, int total) {
            setName(name);
            setIndex(index);
            setTotal(total);
        }
        public int getIndex() {
            return index;
        }
        public void setIndex(int _index) {
            this.index = _index;
        }
        public int getTotal() {
            return total;
        }
        public void setTotal(int _total) {
            this.total = _total;
        }
        public void setName(String _name) {
            this.name = _name;
        }
    }
    public static int INVALID_INDEX = -1;
    /**
     * The editable state of one photo, Parcelable so it can travel in Android Bundles and Intents.
     * Only bounds, offsets, zoom, rotation, the flips, frameWidth, filterEffect and fitInit are
     * parcelled; reservedPrimary, reservedSecondary, pivotX and pivotY come back at their defaults
     * after a round trip.
     */
    public static class ImageMeta implements Parcelable {
        /**
         * Values meant for filterEffect; setFilterEffect stores any int without checking it
         * against these.
         */
        public static int FILTER_NONE = 0;
        public static int FILTER_SEPIA = 1;
        public static int FILTER_GRAYSCALE = 2;
        public static final Parcelable.Creator<ImageMeta> CREATOR = new Parcelable.Creator<ImageMeta>() {
            @Override
            public ImageMeta createFromParcel(Parcel parcel) {
                return new ImageMeta(parcel);
            }

            @Override
            public ImageMeta[] newArray(int size) {
                return new ImageMeta[size];
            }
        };
        public float reservedPrimary;
        public float reservedSecondary;
        public float offsetX = 0.0f;
        public float offsetY = 0.0f;
        public float zoom = 1.0f;
        /**
         * Radians; rotateLeft and rotateRight keep it in [0, 2π) through normalizeAngle.
         */
        public float rotation = 0.0f;
        public boolean flippedVertical = false;
        public boolean flippedHorizontal = false;
        /**
         * Any value above EPSILON means a frame is shown; setFrameEnabled writes 0.3 or 0.
         */
        public float frameWidth = 0.0f;
        public int filterEffect = FILTER_NONE;
        public boolean fitInit = false;
        public RectF bounds;
        /**
         * The offset as a fraction of the fitted bounds, so it carries over to another frame size.
         */
        public float pivotX = 0.0f;
        public float pivotY = 0.0f;

        public ImageMeta() {
        }

        @Override
        public String toString(){
            return "offsetX:"+offsetX + " offsetY:"+offsetY + " zoom:"+zoom + " rotate:"+rotation + " flippedH:"+flippedHorizontal + " flippedV:"+flippedVertical+" filterEffect:"+filterEffect+" frameW:"+frameWidth+
                    " fit_init:"+ fitInit ;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeParcelable(bounds, 0);
            parcel.writeFloat(offsetX);
            parcel.writeFloat(offsetY);
            parcel.writeFloat(zoom);
            parcel.writeFloat(rotation);
            parcel.writeByte(flippedHorizontal ? (byte) 1 : (byte) 0);
            parcel.writeByte(flippedVertical ? (byte) 1 : (byte) 0);
            parcel.writeFloat(frameWidth);
            parcel.writeInt(filterEffect);
            parcel.writeByte(fitInit ? (byte) 1 : (byte) 0);
        }

        private ImageMeta(Parcel parcel) {
            // Reads in the same order writeToParcel writes; booleans travel as one byte, where any
            // nonzero value is true.
            bounds = (RectF) parcel.readParcelable(RectF.class.getClassLoader());
            offsetX = parcel.readFloat();
            offsetY = parcel.readFloat();
            zoom = parcel.readFloat();
            rotation = parcel.readFloat();
            flippedHorizontal = parcel.readByte() != 0;
            flippedVertical = parcel.readByte() != 0;
            frameWidth = parcel.readFloat();
            filterEffect = parcel.readInt();
            fitInit = parcel.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
    protected ImageMeta imageMeta = new ImageMeta();
    /**
     * Starts at (-1, -1) until setCenter replaces it; callers receive this same object, not a
     * copy.
     */
    protected PointF center = new PointF(-1, -1);
    protected boolean enabled = false;
    /**
     * Linear blend: alpha 0 gives a, alpha 1 gives b; lerp(100, 60, 0.5) is 80.
     */
    private static float lerp(float a, float b, float alpha) {
        return a * (1 - alpha) + b * alpha;
    }
    /**
     * Ignores filePath and always returns 0.3, which setFrameEnabled uses as the frame width.
     */
    public static float getDefaultAlpha(String filePath) {
        return 0.3f;
    }


    public PhotoEditHelperBase() {
    }
    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
    }
    public SizeF getPageSize() {
        return pageSize;
    }
    public void setPageSize(SizeF pageSize) {
        this.pageSize = pageSize;
    }
    public LayerInfo getLayerInfo() {
        return layerInfo;
    }
    public void setLayerInfo(LayerInfo layerInfo) {
    }

    /**
     * Returns null here; getVisibleRect, getDisplayRect, rotateLeft and rotateRight all reach
     * this, and the rotations dereference the result, so they need an override that returns a
     * rectangle.
     */
    protected RectF getCropRect() {
        return null;
    }
    protected RectF getVisibleRect() {
        return getCropRect();
    }
    public void setLabel(String label) {
        this.label = label;
    }
    /**
     * Every edit method reads and writes imageMeta, so the value createDefaultMeta returns must
     * not be null.
     */
    public void reloadMeta() {
        imageMeta = createDefaultMeta();
    }
    public ImageMeta createDefaultMeta() {
        return null;
    }

    protected ScaleMode getScaleMode() {
        return null;
    }
    protected VerticalAnchor getAnchor() {
        return null;
    }
    public void setImageMeta(ImageMeta meta) {
    }
    public ImageMeta loadSavedMeta() {
        return null;
    }
    public void onFrameSizeChanged(SizeF newFrameSize) {
    }
    public void onEditChanged() {
    }
    protected boolean isClose(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
    /**
     * Brings an angle in radians into [0, 2π], then maps anything within EPSILON of 2π to 0. For
     * example, -π/2 (about -1.5708) becomes about 4.7124 after one pass of the first loop, and
     * exactly 2π returns 0.
     */
    public float normalizeAngle(float angle) {
        //2 * M_PI = 6.28318530717958647693, value is 6.2831853
        while (angle < 0) {
            angle += 2 * Math.PI;
        }
        while (angle > 2 * Math.PI) {
            angle -= 2 * Math.PI;
        }
        if (isClose(angle, (float)(2 * Math.PI))) {
            return 0;
        } else {
            return angle;
        }
    }
    /**
     * Ints are cast to float before dividing, so a zero height yields Infinity or NaN rather than
     * an exception, and both compare false. For example, 1000x1080 (ratio 0.926) is nearly square,
     * while 1000x1200 (0.833) is not.
     */
    public static boolean isNearlySquare(int width, int height) {
        float ratio = ((float) width) / ((float) height);
        return (ratio >= (1 - RATIO_TOLERANCE)) && (ratio <= (1 + RATIO_TOLERANCE));
    }
    public static boolean isNearlySquareRect(RectF rect) {
        float ratio = rect.width() / rect.height();
        return (ratio >= (1 - RATIO_TOLERANCE)) && (ratio <= (1 + RATIO_TOLERANCE));
    }

    public Matrix createTransform(ImageMeta meta) {
        return null;
    }
    /**
     * Returns a new rectangle with clipRect's aspect ratio, derived from originRect, which is
     * never modified. Fit shrinks one side to give the largest such rectangle inside originRect,
     * and Fill grows one side to give the smallest one that contains it. For example, with origin
     * (0,0,400,300) and a square clip, Fit gives (50,0,350,300) and Fill gives (0,-50,400,350).
     */
    public static RectF computeFittedRect(RectF originRect, RectF clipRect, ScaleMode scaleMode, VerticalAnchor anchor) {
        RectF r = new RectF(originRect);
        float hOrigin = originRect.width();
        float vOrigin = originRect.height();
        float hDest = clipRect.width();
        float vDest = clipRect.height();
        float originRatio = hOrigin / vOrigin;
        float destRatio = hDest / vDest;
        switch (scaleMode) {
            case Fit:
                // The origin is wider than the target, so the width is trimmed to height ×
                // destRatio; a positive inset narrows the rectangle symmetrically.
                if (originRatio > destRatio) {
                    float diff = (hOrigin - (vOrigin * destRatio)) / 2;
                    r.inset(diff, 0);
                } else {
                    float diff = (vOrigin - (hOrigin / destRatio)) / 2;
                    r.inset(0, diff);
                }
                break;
            case Fill:
                // The origin is narrower than the target, so diff is negative and inset widens the
                // rectangle instead of narrowing it. The else branch likewise grows the height by
                // a negative diff.
                if (originRatio < destRatio) {
                    float diff = (hOrigin - (vOrigin * destRatio)) / 2;
                    r.inset(diff, 0);
                } else {
                    float diff = (vOrigin - (hOrigin / destRatio)) / 2;
                    r.inset(0, diff);
                }
                break;
            default:
                Logger.d("calcProperRect", "Invalid option");
                break;
        }

        //a different vertical anchor
        switch (anchor) {
            case VCenter:
                // nothing to do
                break;
            case VTop:
                // Shifts the rectangle back so its top edge lines up with the original top. The
                // Fill example (0,-50,400,350) moves down by 50 to (0,0,400,400).
                r.offset(0, originRect.top - r.top);
                break;
            default:
                Logger.d("calcProperRect", "Invalid anchor");
                break;
        }
        return r;
    }

    public boolean hasFrame() {
        return imageMeta.frameWidth > EPSILON;
    }
    /**
     * Rotates the offset point by -90° about the visible rect's centre (counter-clockwise on
     * screen, where y points down) and subtracts π/2 from rotation. With pivot (100,100), an
     * offset of (200,100) becomes (100,0). The Matrix steps must run in this order: move the pivot
     * to the origin, rotate, then move it back.
     */
    public void rotateLeft() {
        RectF src = getVisibleRect();
        PointF pivot = new PointF(src.centerX(), src.centerY());
        Matrix m = new Matrix();
        m.postTranslate(-pivot.x, -pivot.y);
        m.postRotate(-90);
        m.postTranslate(pivot.x, pivot.y);
        float[] pts = new float[2];
        pts[0] = imageMeta.offsetX;
        pts[1] = imageMeta.offsetY;
        m.mapPoints(pts);
        imageMeta.offsetX = pts[0];
        imageMeta.offsetY = pts[1];
        imageMeta.rotation = normalizeAngle((float) (imageMeta.rotation - Math.PI / 2));
    }
    /**
     * Mirror of rotateLeft: with pivot (100,100), an offset of (200,100) becomes (100,200), and
     * rotation gains π/2.
     */
    public void rotateRight() {
        RectF src = getVisibleRect();
        PointF pivot = new PointF(src.centerX(), src.centerY());
        Matrix m = new Matrix();
        m.postTranslate(-pivot.x, -pivot.y);
        m.postRotate(90);
        m.postTranslate(pivot.x, pivot.y);
        float[] pts = new float[2];
        pts[0] = imageMeta.offsetX;
        pts[1] = imageMeta.offsetY;
        m.mapPoints(pts);
        imageMeta.offsetX = pts[0];
        imageMeta.offsetY = pts[1];
        imageMeta.rotation = normalizeAngle((float) (imageMeta.rotation + Math.PI / 2));
    }
    /**
     * Adds raw deltas with no clamping, so the image may be moved past the frame.
     */
    public void translate(float xOffset, float yOffset) {
        imageMeta.offsetX += xOffset;
        imageMeta.offsetY += yOffset;
    }
    /**
     * Scales the offset about p so the image point under p stays put, and multiplies zoom by the
     * same factor. With p=(50,50), offset (10,10) and factor 2, the offset becomes (-30,-30) and
     * zoom goes from 1 to 2.
     */
    public void scaleAt(PointF p, float factor) {
        Matrix m = new Matrix();
        m.postTranslate(-p.x, -p.y);
        m.postScale(factor, factor);
        m.postTranslate(p.x, p.y);
        float[] pts = new float[2];
        pts[0] = imageMeta.offsetX;
        pts[1] = imageMeta.offsetY;
        m.mapPoints(pts);
        imageMeta.offsetX = pts[0];
        imageMeta.offsetY = pts[1];
        imageMeta.zoom *= factor;
    }
    /**
     * Sets frameWidth to 0.3 or 0 and returns it; the rectangle getDisplayRect returns is not used
     * here.
     */
    public float setFrameEnabled(boolean enable) {
        if (enable) {
            imageMeta.frameWidth = getDefaultAlpha(filePath);
        } else {
            imageMeta.frameWidth = 0;
        }
        getDisplayRect();
        return imageMeta.frameWidth;
    }
    public float toggleFrame() {
        // Uses the same EPSILON threshold as hasFrame, so a tiny nonzero width counts as no frame
        // and toggles on.
        if (hasFrame()) {
            setFrameEnabled(false);
        } else {
            setFrameEnabled(true);
        }
        return imageMeta.frameWidth;
    }
    public ImageMeta getImageMeta() {
        return imageMeta;
    }
    public RectF getDisplayRect() {
        return getVisibleRect();
    }
    /**
     * Reads the scaleMode field, not getScaleMode(); any value other than Fill, including null,
     * takes the Fit branch. For origin 400x300 and target 100x100, Fit gives 0.25 (100x75, fits
     * inside) and Fill gives 1/3 (about 133x100, covers).
     */
    protected float computeScale(RectF originRect, RectF targetRect) {
        float hOrigin = originRect.width();
        float vOrigin = originRect.height();
        float hDest = targetRect.width();
        float vDest = targetRect.height();
        float originRatio = hOrigin / vOrigin;
        float destRatio = hDest / vDest;
        float factor = 1;
        if (scaleMode == ScaleMode.Fill) {
            if (originRatio < destRatio) {
                factor = hDest / hOrigin;
            } else {
                factor = vDest / vOrigin;
            }
        } else {
            if (originRatio > destRatio) {
                factor = hDest / hOrigin;
            } else {
                factor = vDest / vOrigin;
            }
        }
        return factor;
    }
    /**
     * Scales in place about the point (width/2, height/2), not about centerX/centerY; the two are
     * the same only when the rect sits at (0,0). For example, (0,0,100,50) at scale 2 becomes
     * (-50,-25,150,75).
     */
    protected void scaleRect(RectF r, float scale) {
        Matrix m = new Matrix();
        m.postTranslate(-r.width()/2, -r.height()/2);
        m.postScale(scale, scale);
        m.postTranslate(r.width()/2, r.height()/2);
        m.mapRect(r);
    }
    /**
     * Moves srcRect in place without resizing it, fixing at most one side per axis. A smaller src
     * is pulled back inside the target, so with target 0..100 a src at 80..120 moves to 60..100. A
     * src as large as or larger than the target is pushed to cover it with no gap, so a src at
     * 10..160 moves to 0..150.
     */
    protected void clampRectInside(RectF srcRect, RectF targetRect) {
        if (srcRect.width() < targetRect.width()) {
            //snap to border
            if (srcRect.right > targetRect.right) {
                srcRect.offset(targetRect.right-srcRect.right, 0);
            } else if (srcRect.left < targetRect.left){
                srcRect.offset(targetRect.left-srcRect.left, 0);
            }
        } else {
            if (srcRect.right < targetRect.right) {
                srcRect.offset(targetRect.right-srcRect.right, 0);
            } else if (srcRect.left > targetRect.left){
                srcRect.offset(targetRect.left-srcRect.left, 0);
            }
        }
        if (srcRect.height() < targetRect.height()) {
            if (srcRect.bottom > targetRect.bottom) {
                srcRect.offset(0, targetRect.bottom-srcRect.bottom);
            } else if (srcRect.top < targetRect.top){
                srcRect.offset(0,targetRect.top-srcRect.top);
            }
        } else {
            if (srcRect.bottom < targetRect.bottom) {
                srcRect.offset(0, targetRect.bottom-srcRect.bottom);
            } else if (srcRect.top > targetRect.top){
                srcRect.offset(0,targetRect.top-srcRect.top);
            }
        }
    }
    /**
     * Copies the bitmap at its own size and attaches a zero-saturation ColorMatrix filter; the
     * pixels themselves stay in colour, and the grey is applied only when the drawable is drawn.
     */
    public static BitmapDrawable toGrayscaleDrawable (Resources res, BitmapDrawable src) {
        Bitmap oldBitmap = src.getBitmap();
        Bitmap original = Bitmap.createScaledBitmap(oldBitmap, oldBitmap.getWidth(), oldBitmap.getHeight(), true);

        BitmapDrawable grayscaleDrawable = new BitmapDrawable(res, original);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        grayscaleDrawable.setColorFilter(f);

        return grayscaleDrawable;
    }
    /**
     * The bitmap in its own colours, without a colour filter.
     */
    public static BitmapDrawable toColorDrawable(Resources res, BitmapDrawable src) {
        return new BitmapDrawable(res, src.getBitmap());
    }
    public static BitmapDrawable toSepiaDrawable(Resources res, BitmapDrawable src) {
        // Unlike toGrayscaleDrawable, the sepia tone is baked into new pixels, and a same-size
        // scaled copy of that bitmap is wrapped.
        Bitmap sepiaBitmap = toSepiaBitmap(src);
        return new BitmapDrawable(res, Bitmap.createScaledBitmap(sepiaBitmap, sepiaBitmap.getWidth(), sepiaBitmap.getHeight(), true));
    }
    /**
     * Builds a new ARGB_8888 bitmap with each pixel's RGB replaced by fixed weighted sums of the
     * original channels. With alpha 1.0, lerp returns the sepia value unchanged. Color.rgb sets
     * full opacity, so any transparency in the source is lost. White becomes roughly (255, 226,
     * 176).
     */
    public static Bitmap toSepiaBitmap(BitmapDrawable src) {
        Bitmap bmpOriginal = src.getBitmap();
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        Bitmap bmpSepia = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width*height];
        int[] resultPixels = new int[width*height];
        // A stride equal to the width packs the rows back to back, so pixel (x, y) sits at index
        // y*width + x.
        bmpOriginal.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++)
        {
            int pixel = pixels[i];
            int R = Color.red(pixel);
            int G = Color.green(pixel);
            int B = Color.blue(pixel);

            int r = (int)(0.291*R + 0.569*G + 0.140*B);
            int g = (int)(0.258*R + 0.508*G + 0.124*B);
            int b = (int)(0.201*R + 0.395*G + 0.097*B);

            float alpha = 1.0f;
            r = (int) lerp(R, r, alpha);
            g = (int) lerp(G, g, alpha);
            b = (int) lerp(B, b, alpha);
            //prevent overflow
            if (r > 255)
                r = 255;
            if (g > 255)
                g = 255;
            if (b > 255)
                b = 255;

            resultPixels[i] = Color.rgb(r, g, b);
        }
        bmpSepia.setPixels(resultPixels, 0, width, 0, 0, width, height);
        return bmpSepia;
    }
    public static BitmapDrawable copyDrawableWithoutFilter (Resources res, BitmapDrawable src) {
        Bitmap oldBitmap = src.getBitmap();
        // Copies the bitmap at the same size and clears any colour filter, so a grayscale drawable
        // passed in comes back in colour.
        BitmapDrawable drawableCopy = new BitmapDrawable(res, Bitmap.createScaledBitmap(oldBitmap, oldBitmap.getWidth(), oldBitmap.getHeight(), true));
        drawableCopy.setColorFilter(null);
        return drawableCopy;
    }
    public void flipVertical() {
        // Toggles the flag, so two calls restore the original state.
        imageMeta.flippedVertical = ! imageMeta.flippedVertical;
    }
    public void flipHorizontal() {
        imageMeta.flippedHorizontal = ! imageMeta.flippedHorizontal;
    }
    public void setFilterEffect(int effect) {
        imageMeta.filterEffect = effect;

    }
    public int getFilterEffect() {
        return imageMeta.filterEffect;
    }
    public PointF getCenter() {
        return center;
    }

    public void setCenter(PointF center) {
        this.center = center;
    }


    public WDFace getFace() {
        return face;
    }

    public void setFace(WDFace face) {
        this.face = face;
    }

    public List<WDFace> getFaces() {
        return faces;
    }

    public void setFaces(List<WDFace> faces) {
        this.faces = faces;
    }

    public boolean hasFace() {
        return (face != null);
    }

    private List<RectF> cropHistory = null;
    private RectF cachedRect = null;

    /**
     * These helpers treat a null rect as an empty rect at the origin: every edge and size reads as
     * 0.
     */
    protected float getCropLeft(RectF rect) {
        if (rect == null) {
            return 0;
        }
        return rect.left;
    }

    protected float getCropTop(RectF rect) {
        if (rect == null) {
            return 0;
        }
        return rect.top;
    }

    protected float getCropRight(RectF rect) {
        if (rect == null) {
            return 0;
        }
        return rect.right;
    }

    protected float getCropBottom(RectF rect) {
        if (rect == null) {
            return 0;
        }
        return rect.bottom;
    }

    protected float getCropWidth(RectF rect) {
        if (rect == null) {
            return 0;
        }
        return rect.width();
    }

    protected float getCropHeight(RectF rect) {
        if (rect == null) {
            return 0;
        }
        return rect.height();
    }

    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
