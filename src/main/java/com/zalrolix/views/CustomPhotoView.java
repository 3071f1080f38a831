/*
 * Shows a photo in one of three modes and can overlay face rectangles taken from
 * MDPhotoEditHelper. setPhotoAndLayout is the usual entry point: setPhoto stores the helper,
 * installs the bitmap, applies the helper's matrix, which rebuilds the face rectangles, and swaps
 * in a filtered drawable. It then sets the mode, source rectangle and corner margins.
 * onSizeChanged turns the view size and those margins into destination corners. In frame and easel
 * modes onDraw warps the canvas from the source corners to those destination corners. Normal mode
 * can instead outline the view with a border scaled to the chosen print size.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;

import java.util.ArrayList;
import java.util.List;

public class CustomPhotoView extends AppCompatImageView {


    /**
     * FRAME_MODE and EASEL_MODE draw through the polygon warp and get a transparent background.
     * NORMAL_MODE draws the plain image, plus the optional border highlight.
     */
    public enum ViewMode {
        FRAME_MODE,
        EASEL_MODE,
        NORMAL_MODE
    }
    private ViewMode mode;
    private Paint facePaint;
    /**
     * This paint is static, so every instance shares it. initPaints creates it only once, and
     * onDraw sets its colour and style before each use.
     */
    private static Paint bitmapPaint;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float zoomX = 1.0f;
    public float zoomY = 1.0f;
    public boolean showHighlight = false;

    public SizeChangedListener sizeChangedListener = null;

    /**
     * Set by setImageBitmap. Filter drawables installed later by setPhoto don't update it.
     */
    public BitmapDrawable bitmapDrawable = null;

    /**
     * Both are view-space rectangles. getFaceRect rebuilds them on each setImageMatrix call, and
     * onDraw draws them only while the ShowFaceRectOption preference is on.
     */
    private List<RectF> faceRects = null;
    private WDFace face = null;
    private RectF mainFaceRect = null;
    public interface SizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
    }
    private MDPhotoEditHelper photoEditHelper;

    public CustomPhotoView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
        initPaints();
	}

	public CustomPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initPaints();
	}

	public CustomPhotoView(Context context) {
		super(context);
        initPaints();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmapDrawable = (BitmapDrawable) getDrawable();

    }


    private void initPaints() {
        if (bitmapPaint == null) {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        }
        if (facePaint == null) {
        facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setColor(Color.YELLOW);
        // The face outline is 1 dp wide.
        facePaint.setStrokeWidth(LegacyUtils.dpToPixels(getContext(), 1.0f));
        mode = ViewMode.NORMAL_MODE;
    }

    public void setCustomPhotoViewMode(ViewMode mode) {
        this.mode = mode;
        // Only the frame and easel modes clear the background; normal mode leaves it as it was.
        switch (this.mode) {
            case FRAME_MODE:
            case EASEL_MODE:
                setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
        }
    }

    @Override
    public void setImageMatrix(Matrix m) {
        // Face rectangles are mapped with the helper's own buildMatrix of the current image meta,
        // not with m. They match the image only when m came from that same helper.
        getFaceRect();
        super.setImageMatrix(m);
    }


/**
 * Converts face data from the helper into view-space rectangles. Face coordinates are fractions of
 * the image size. For example, a face at x 0.25 with width 0.1 on an 800-px-wide image spans 200
 * to 280 before the matrix maps it. Without a helper or an image size nothing changes; otherwise
 * both outputs are cleared first.
 */
private void getFaceRect() {
    if(photoEditHelper != null && photoEditHelper.getImageSize() != null) {
        Matrix matrix2 = photoEditHelper.buildMatrix(photoEditHelper.getImageMeta());
        faceRects = null;
        mainFaceRect = null;
        // With a detected face, every face gets an outline and the main face gets its own
        // rectangle. Otherwise a filled marker over the top-left tenth of the image may be added,
        // and its colour depends on the face-centre values.
        if (photoEditHelper.getFaceCenter() != null && photoEditHelper.hasFace() ) {
            facePaint.setStyle(Paint.Style.STROKE);
            if (photoEditHelper.getFaces() != null && photoEditHelper.getFaces().size() > 0) {
                faceRects = new ArrayList<>();
                for (WDFace face : photoEditHelper.getFaces()) {
                    int width = (int) photoEditHelper.getImageSize().getWidth();
                    int heights = (int) photoEditHelper.getImageSize().getHeight();
                    RectF faceRect = new RectF((float) face.x * width, (float) face.y * heights,
                            (float) ((face.x * width) + (face.width * width)), (float) ((face.y * heights) + (face.height * heights)));
                    matrix2.mapRect(faceRect);
                    faceRects.add(faceRect);
                }
                facePaint.setColor(Color.YELLOW);
            }
            if (photoEditHelper.getFace() != null) {
                face = photoEditHelper.getFace();
                int width = (int) photoEditHelper.getImageSize().getWidth();
                int heights = (int) photoEditHelper.getImageSize().getHeight();
                // The main face rectangle is grown by 1 dp plus one pixel on each side and then
                // clamped to the image, so its outline sits just outside the face but inside the
                // image.
                mainFaceRect = new RectF(Math.max((float) face.x * width - LegacyUtils.dpToPixels(getContext(), 1.0f) - 1, 0),
                        Math.max((float) face.y * heights - LegacyUtils.dpToPixels(getContext(), 1.0f) - 1, 0),
                        Math.min((float) ((face.x * width) + (face.width * width) + LegacyUtils.dpToPixels(getContext(), 1.0f) + 1), width),
                        Math.min((float) ((face.y * heights) + (face.height * heights) + LegacyUtils.dpToPixels(getContext(), 1.0f) + 1), heights));
                matrix2.mapRect(mainFaceRect);

            }

        }
            else {
                faceRects = new ArrayList<RectF>();
                PointF centerXY =  photoEditHelper.getFaceCenter();

                int width = (int) photoEditHelper.getImageSize().getWidth();
                int heights = (int) photoEditHelper.getImageSize().getHeight();
                // There are three outcomes. Any coordinate of -1 gives a yellow marker. Otherwise,
                // any coordinate of -2 gives a red marker. Any other centre adds nothing, which
                // leaves faceRects empty.
                if (centerXY.x != -1 && centerXY.y != -1) {
                    if (centerXY.x == -2 || centerXY.y == -2) {
                        facePaint.setColor(Color.RED);
                        facePaint.setStyle(Paint.Style.FILL);
                        RectF centerRect = new RectF(0, 0, width*0.1f, heights*0.1f);
                        matrix2.mapRect(centerRect);
                        faceRects.add(centerRect);

                    }
                }
                else {
                    facePaint.setColor(Color.YELLOW);
                    facePaint.setStyle(Paint.Style.FILL);
                    RectF centerRect = new RectF(0, 0, width*0.1f, heights*0.1f);
                    matrix2.mapRect(centerRect);
                    faceRects.add(centerRect);

                }

            }
    }

}

    private RectF srcRect;
    private float[] dstMargins;
    private PrintSizeCatalog.PrintSize sizeDescription;

    public void setSizeDescription(PrintSizeCatalog.PrintSize sizeDescription) { this.sizeDescription = sizeDescription; }
    public PrintSizeCatalog.PrintSize getSizeDescription() { return sizeDescription; }

    /**
     * The corners run top-left, top-right, bottom-right, bottom-left, the same order as
     * viewCorners in onSizeChanged, so setPolyToPoly pairs them point for point.
     */
    public void setSrcRect(RectF srcRect) {
        this.srcRect = srcRect;
        srcCorners = new float[] { srcRect.left, this.srcRect.top, this.srcRect.right, this.srcRect.top, this.srcRect.right, this.srcRect.bottom, this.srcRect.left, this.srcRect.bottom };
    }

    /**
     * Expects eight values, one offset for each corner coordinate. It takes effect only at the
     * next onSizeChanged, which is the only place the margins are added to the corners.
     */
    public void setDstMargins(float[] dstMargins) {
        this.dstMargins = dstMargins;
    }

    private float[] srcCorners = new float[] {};
    private float[] viewCorners = new float[] {};
    private float[] dstCorners = new float[] {};
    private Matrix polyMatrix = new Matrix();
    private int viewWidth = -1;
    private int viewHeight = -1;

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            switch (mode) {
                case NORMAL_MODE:
                    super.onDraw(canvas);

                    // computeScale gives pixels per print unit, or -1 before layout or without a
                    // print size; -1 skips the highlight.
                    float scale = computeScale(sizeDescription);

                    if (scale > 0f && showHighlight) {
                        bitmapPaint.setColor(MDPhotoEditHelper.BORDER_COLOR);
                        bitmapPaint.setStyle(Paint.Style.STROKE);

                        // Border width is the value parseAspect reads from the product name,
                        // multiplied by pixels per print unit, plus 0.3 px.
                        float strokeWidth = (float) ((MDPhotoEditHelper.parseAspect(sizeDescription.productName) * scale) + 0.3);
                        if (strokeWidth > 0) {
                            bitmapPaint.setStrokeWidth(strokeWidth);
                            // A stroke straddles its path, so insetting by half the stroke width
                            // keeps the whole border inside the view.
                            float inset = strokeWidth / 2f;
                            RectF insetRect = new RectF(inset, inset, viewWidth - inset, viewHeight - inset);
                            canvas.drawRect(insetRect, bitmapPaint);
                        }
                    }

                    break;
                case EASEL_MODE:
                case FRAME_MODE:
                    // Warps the canvas so the source rectangle's corners land on the view corners
                    // shifted by dstMargins. super.onDraw then applies the image matrix inside
                    // that warped space. setSrcRect and a size change must both have run before
                    // this.
                    if (viewWidth != -1 && viewHeight != -1 && getDrawable() != null) {
                        polyMatrix.reset();
                        polyMatrix.setPolyToPoly(srcCorners, 0, dstCorners, 0, 4);
                        if(canvas.getMatrix() == null){
                            canvas.setMatrix(polyMatrix);
                        } else {
                            canvas.concat(polyMatrix);
                        }
                        super.onDraw(canvas);
                    }
                    break;
                default:
                    super.onDraw(canvas);
            }
        }
        catch (Exception e) {
            // Drawing errors are printed and swallowed, so the face overlay below still runs.
            e.printStackTrace();
        }

        //faces
        if(SecurePreferencesManager.getInstance().getBoolean("ShowFaceRectOption", false)) {
            if (faceRects != null && faceRects.size() > 0) {
            // FILL style marks the marker from getFaceRect's else branch, which keeps its red or
            // yellow. Outlines are reset to yellow because the main-face draw below leaves the
            // shared face paint red.
            if (facePaint.getStyle() != Paint.Style.FILL) {
                facePaint.setColor(Color.YELLOW);
            }

                for (RectF faceRect : faceRects) {
                    canvas.drawRect(faceRect, facePaint);
                }
            }
            if (mainFaceRect != null && mainFaceRect.width() > 0 && mainFaceRect.height() > 0) {
            facePaint.setColor(Color.RED);
            canvas.drawRect(mainFaceRect, facePaint);
            }
        }
    }

    /**
     * Compares only the longer side of each. For example, a 600x400 view and a 6x4 print give 600
     * / 6 = 100 pixels per print unit.
     */
    public float computeScale(PrintSizeCatalog.PrintSize sizeDescription) {
        if (sizeDescription != null  && viewWidth > 0 && viewHeight > 0) {

            float sizeMax = Math.max(sizeDescription.width, sizeDescription.height);
            float viewMax = Math.max(viewWidth, viewHeight);

            if (viewMax > 0) {
                return viewMax / sizeMax;
            }
        }
        return -1f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Without margins, dstCorners keeps the zeros of the newly created array.
        viewCorners = new float[] { 0, 0, w, 0, w, h, 0, h };
        dstCorners = new float[viewCorners.length];
        for (int i=0; i<viewCorners.length; i++) {
            if (dstMargins != null) {
                dstCorners[i] = viewCorners[i] + dstMargins[i];

            }
        }
        try {
			// The listener is called only for a positive size, and any exception it throws is
			// printed rather than passed on.
			if(viewWidth > 0 && viewHeight > 0 && sizeChangedListener != null)
	            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		} catch(Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Order matters here. The helper is stored before setImageMatrix so that getFaceRect can read
     * it, and the filter drawables are built from the drawable that setImageBitmap just installed.
     * Only grayscale and sepia replace that drawable.
     */
    public void setPhoto(MDPhotoEditHelper photoEditHelper, Bitmap bitmap) {
        this.photoEditHelper = photoEditHelper;
        MDPhotoEditHelper.MDImageMeta meta = photoEditHelper.getImageMeta();

        setImageBitmap(bitmap);

        setImageMatrix(photoEditHelper.buildMatrix(meta));

        if (meta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE) {
            setImageDrawable(MDPhotoEditHelper.toGrayscaleDrawable(getResources(), (BitmapDrawable) getDrawable()));
        } else if(meta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_SEPIA) {
            setImageDrawable(MDPhotoEditHelper.scaledCopyDrawable(getResources(), (BitmapDrawable) getDrawable()));
        }
    }

    public void setPhotoAndLayout(MDPhotoEditHelper photoEditHelper, Bitmap bitmap,
                                  RectF srcRect, float[] dstMargins, ViewMode mode)
    {
        // MATRIX makes ImageView draw with the matrix that setPhoto applies, instead of fitting
        // the image itself.
        this.setScaleType(ScaleType.MATRIX);
        this.setPhoto(photoEditHelper, bitmap);
        this.setCustomPhotoViewMode(mode);
        this.setSrcRect(srcRect);
        this.setDstMargins(dstMargins);
    }

    public void setRotatedPhoto(MDPhotoEditHelper photoEditHelper, Bitmap bitmap,
                                RectF srcRect, float angle, float[] dstMargins, ViewMode mode)
    {
        this.setPhotoAndLayout(photoEditHelper, bitmap, srcRect, dstMargins, mode);
        // Rotation pivots on the centre of srcRect, measured from the view's top-left corner, not
        // on the view's own centre.
        this.setPivotX(srcRect.width()/2f);
        this.setPivotY(srcRect.height()/2f);
        this.setRotation(angle);
    }
}
