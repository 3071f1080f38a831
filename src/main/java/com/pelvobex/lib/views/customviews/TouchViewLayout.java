/*
 * Layout for one tappable image cell: a zoomable image view, a frame view and a centered
 * placeholder image, all sized from the params passed to setLayoutParams. Images loaded through
 * setImageResource are pre-scaled to cover the layout size. They are kept as an unfiltered
 * original, so gradient filters can be swapped by re-rendering from it. A tap fades the
 * placeholder once, while no image is shown, and reports the current path and filter name to an
 * ImageSelectListener. The image's matrix values are exposed as a shared array that clamping keeps
 * current.
 */
package com.pelvobex.lib.views.customviews;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.util.image.ImageUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.views.filters.GradientFilterBase;

public class TouchViewLayout
        extends RelativeLayout {
    
    public interface ImageSelectListener {
        void onImageSelected(String path, String filterName);
    }
    
    private ZoomImageView imageView;
    private View frameView;
    private ImageView centerView;
    private String path;
    private ImageSelectListener listener;
    /**
     * Set once the placeholder has been faded, so later taps never animate it again.
     */
    private boolean centerHidden;
    /**
     * Only setImageFilter updates this, so it stays null until a filter is applied on API 23 or
     * later, and it is passed as-is to the listener.
     */
    private String filterName;
    
    public void hideCenterViewOnce() {
        // Fades only while the image view has no drawable; once an image is shown, taps leave both
        // the placeholder and the flag untouched.
        if (!hasImage() && !centerHidden) {
            fadeOutCenterView();
            centerHidden = true;
        }
    }
    
    
    public void setImageAdjustingEnabled(final boolean adjusting) {
        imageView.setAdjusting(adjusting);
    }
    
    public void fadeOutCenterView() {
        AnimationUtils2
                .fadeOut(centerView, 200, 0,
                        new AnimationUtils2.AnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                // GONE rather than merely transparent, so the faded placeholder
                                // stops taking taps and layout space.
                                centerView.setVisibility(View.GONE);
                            }
                        });
    }
    
    private boolean hasImage() {
        return imageView.getDrawable() != null;
    }
    
    public void setImageFilter(GradientFilterBase filter) {
        // Below API 23 the call does nothing, so neither the image nor the reported filter name
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            filterName = filter.getName();
            imageView.applyFilter(filter);
        }
    }
    
    /**
     * Returns the image view's own array, not a copy, so callers see later clamping updates, and a
     * write by a caller changes the array the view keeps.
     */
    public float[] getImagePostition() {
        return imageView.getMatrixValues();
    }
    
    /**
     * Image view whose bitmap is pre-scaled to cover its layout size and whose translation is kept
     * in bounds. When clicked it reads the outer layout's path, filter name and listener through
     * owner.
     */
    private class ZoomImageView
            extends AppCompatImageView {
        
        /**
         * Factor that makes the current bitmap cover the layout width and height; each resetMatrix
         * recomputes it.
         */
        private float maxZoomOutScale;
        private float baseScale = 1f;
        private boolean adjusting;
        private Bitmap originalBitmap;
        private Matrix imageMatrix = new Matrix();
        /**
         * Scratch array that clampTranslation fills from imageMatrix and getMatrixValues hands out
         * unchanged.
         */
        private float[] matrixValues = new float[9];
        TouchViewLayout owner = TouchViewLayout.this;
        
        public void applyFilter(GradientFilterBase filter) {
            // Always starts from the unfiltered original, so a new filter replaces the previous
            // one instead of stacking on it. A null filter, or one named Home, restores the
            // original.
            Bitmap newBitmap = originalBitmap;
            if (filter != null && !filter.getName().equalsIgnoreCase("Home") && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                newBitmap = ImageUtils.applyLut(getContext(), originalBitmap, filter.getColors());

            this.setImageBitmap(newBitmap);
            resetMatrix();
        }

        protected ZoomImageView() {
            super(null);
        }
        
        public void setAdjusting(boolean adjusting) {
            this.adjusting = adjusting;
        }
        
        public float[] getMatrixValues() {
            return matrixValues;
        }
        
        @Override
        public void setImageResource(int resId) {
            // Assumes the resource decodes to a BitmapDrawable; the cast throws for any other
            // drawable type.
            Bitmap resized = createInitialBitmap(
                    ((BitmapDrawable) ResourceUtils.getDrawable(resId))
                            .getBitmap()
            );
            // Kept as the base that applyFilter re-renders from.
            originalBitmap = resized;
            setImageBitmap(resized);
            resetMatrix();
        }
        
        private Bitmap createInitialBitmap(Bitmap original) {
            int origW = original.getWidth();
            int origH = original.getHeight();
            float layoutW = getLayoutParams().width;
            float layoutH = getLayoutParams().height;
            // The larger ratio makes both sides reach the layout size. A 1000x500 bitmap in a
            // 300x300 layout gives max(0.3, 0.6) = 0.6, so the bitmap becomes 600x300. This relies
            // on the layout params holding explicit pixel sizes, as updateImageLayout sets them.
            maxZoomOutScale = Math.max(layoutW / origW, layoutH / origH);
            Log.e(
                    "initialResizeBitmap",
                    "mMaxZoomOutScale: " + maxZoomOutScale +
                            " width: " + origW +
                            " height: " + origH +
                            " scaled width: " + (maxZoomOutScale * origW) +
                            " scaled height: " + (maxZoomOutScale * origH)
            );
            return Bitmap.createScaledBitmap(
                    original,
                    (int) (maxZoomOutScale * origW), (int) (maxZoomOutScale * origH),
                    true
            );
        }
        
        
        private void clampTranslation() {
            imageMatrix.getValues(matrixValues);
            
            float currentTranslateX = matrixValues[Matrix.MTRANS_X];
            float currentTranslateY = matrixValues[Matrix.MTRANS_Y];
            
            // Nothing in this class changes baseScale from 1, so the bounds are the drawable size
            // times maxZoomOutScale. getDrawable must be non-null here, which resetMatrix checks
            // first.
            float scaledImageWidth = getDrawable().getIntrinsicWidth() * maxZoomOutScale * baseScale;
            float scaledImageHeight = getDrawable().getIntrinsicHeight() * maxZoomOutScale * baseScale;
            
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            
            float deltaX = calculateOffset(currentTranslateX, viewWidth, scaledImageWidth);
            float deltaY = calculateOffset(currentTranslateY, viewHeight, scaledImageHeight);
            
            // The matrix moves only when it is out of range, so a position already in range is
            // left exactly as it was.
            if (deltaX != 0 || deltaY != 0) {
                imageMatrix.postTranslate(deltaX, deltaY);
            }
        }
        
        // Returns the shift needed to bring the translation back into the allowed range
        private float calculateOffset(float translate, float viewSize, float imageSize) {
            // An image smaller than the view must stay fully inside it, so the translation ranges
            // over [0, view - image]. A larger image must cover the view, so the range is [view -
            // image, 0]. For example, an image of 150 in a view of 100 gives [-50, 0], and a
            // translation of -70 returns 20, moving it to -50.
            float minX, maxX;
            if (imageSize <= viewSize) {
                maxX = viewSize - imageSize;
                minX = 0;
            } else {
                minX = viewSize - imageSize;
                maxX = 0;
            }
            
            if (translate < minX) {
                return -translate + minX;
            } else if (translate > maxX) {
                return -translate + maxX;
            }
            return 0;
        }
        
        private void resetMatrix() {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                // Get the dimensions of the bitmap
                int bitmapWidth = drawable.getIntrinsicWidth();
                int bitmapHeight = drawable.getIntrinsicHeight();
                // Scale the bitmap to cover the view's dimensions
                maxZoomOutScale = Math.max(
                        getLayoutParams().width / (float) bitmapWidth,
                        getLayoutParams().height / (float) bitmapHeight
                );
                // After setImageResource the bitmap is already at cover size, so the scale just
                // computed is 1 on the tighter side; for example, 600x300 in 300x300 gives
                // max(0.5, 1) = 1.
                clampTranslation();
                setImageMatrix(imageMatrix);
            }
        }
        
        @Override
        public boolean performClick() {
            // Runs before the listener, so the placeholder starts fading on the same tap that
            // reports the selection.
            owner.hideCenterViewOnce();
            if (owner.listener != null) {
                owner.listener.onImageSelected(owner.path, owner.filterName);
            }
            
            return super.performClick();
        }
    }
    
    public void setImagePosition(float[] matrixValues) {
    }
    
    protected TouchViewLayout() {
        super(null);
    }
    
    public String getPath() {
        return path;
    }
    
    public Bitmap getBitmap() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Images reach the view through setImageBitmap, which wraps them in a BitmapDrawable, so
        // the cast holds. The result is the displayed, possibly filtered, bitmap, not
        // originalBitmap.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        return bitmapDrawable.getBitmap();
    }
    
    public float[] getImagePosition() {
        return imageView.getMatrixValues();
    }
    
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // super runs first so the helpers below read the new params through getLayoutParams.
        super.setLayoutParams(params);
        updateImageLayout();
        updateFrameLayout();
        updateCenterView();
    }
    
    private void updateImageLayout() {
        // Requires RelativeLayout.LayoutParams; any other params type makes this cast throw.
        LayoutParams params = (LayoutParams) getLayoutParams();
        LayoutParams layoutParams = new LayoutParams(params.width, params.height);
        // A 1 dp margin, rounded to whole pixels, insets the image from every edge of the layout.
        int border = Math.round(UiUtils.dpToPx(getContext(), 1));
        layoutParams.setMargins(border, border, border, border);
        imageView.setLayoutParams(layoutParams);
    }
    
    private void updateCenterView() {
        int touchViewWidth = getLayoutParams().width;
        int touchViewHeight = getLayoutParams().height;
        int centerViewSize;
        // The placeholder is a centered square half the length of the shorter side; a 400x300
        // layout gives 150x150.
        if (touchViewHeight >= touchViewWidth) {
            centerViewSize = (touchViewWidth / 2);
        } else {
            centerViewSize = (touchViewHeight / 2);
        }
        LayoutParams layoutParams = new LayoutParams(centerViewSize, centerViewSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        centerView.setLayoutParams(layoutParams);
    }
    
    private void updateFrameLayout() {
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        // The frame matches the layout size exactly, with no margin, unlike the image.
        LayoutParams layoutParams = new LayoutParams(width, height);
        frameView.setLayoutParams(layoutParams);
    }
}
