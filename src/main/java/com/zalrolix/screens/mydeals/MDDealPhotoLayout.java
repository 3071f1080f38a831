/*
 * Sizes and positions a user photo inside a product's clipping frame, and picks the scale mode and
 * vertical anchor from the upsell product type set through setProductType. Each constructor scales
 * the canvas so that it covers the border size while keeping its aspect ratio. It then hands
 * frame, padding, canvas and product dimensions to the MDPhotoEditHelper base and calls
 * resetImageMeta. computeDefaultMeta, getAnchor, getScaleMode, fitToBounds and computeScaleRatio
 * override or supply the base class's placement steps. For T-shirts, fitToBounds uses its own
 * logic and writes back offset and zoom according to rotation.
 */
package com.zalrolix.screens.mydeals;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;

/**
 * helps to arrange photo into clipping view with proper transform values.
 */
public class MDDealPhotoLayout extends MDPhotoEditHelper {

    /**
     * Stays null until setProductType is called, so placement before then falls into the Fill and
     * VTop cases.
     */
    private UpsellProductType productType;

    public MDDealPhotoLayout() {
        super();
    }

    /**
     * The canvas orientation is first matched to the product. For example, a 3x2 product with an
     * 800x1200 photo becomes 1200x800. A near-square product always gets a portrait canvas (width
     * no greater than height).
     */
    public MDDealPhotoLayout(String path, float originalWidth, float originalHeight,
                             SizeF borderSize, RectF padding, Dimensions productDimensions) {
        // swap width and height for image has a better fit effect.
        if (productDimensions.getWidth() > productDimensions.getHeight() && originalWidth < originalHeight ||
                productDimensions.getWidth() < productDimensions.getHeight() && originalWidth > originalHeight) {
            float swap = originalHeight;
            originalHeight = originalWidth;
            originalWidth = swap;
        }
        if (isNearSquare(productDimensions.getWidth(), productDimensions.getHeight())) {
            if (originalWidth > originalHeight) {
                float swap = originalHeight;
                originalHeight = originalWidth;
                originalWidth = swap;
            }
        }

        // Cover scaling: with a 400x300 border and a 600x600 canvas, 1.33 > 1 takes the width
        // branch, giving 400x400. That frame keeps the canvas ratio and is never smaller than the
        // border on either side.
        float mx = 0f;
        float my = 0f;
        if (borderSize.width / borderSize.height >
                originalWidth / originalHeight) {
            mx = borderSize.width;
            my = originalHeight * mx / originalWidth;
        } else {
            my = borderSize.height;
            mx = originalWidth * my / originalHeight;
        }

        this.setFrameSize(new SizeF(mx, my));
        this.setPadding(padding);
        this.setCanvasSize(new SizeF(originalWidth,originalHeight));
        this.setImageName(path);
        this.setImageSize(productDimensions);
        this.resetImageMeta();
    }

    /**
     * Same cover scaling as the other constructor, but the canvas keeps its given orientation with
     * no swapping.
     */
    public MDDealPhotoLayout(String path, SizeF imageSize,
                             SizeF borderSize, RectF padding, Dimensions productDimensions) {
        float originalWidth = imageSize.width;
        float originalHeight = imageSize.height;
        float mx = 0f;
        float my = 0f;
        if (borderSize.width / borderSize.height >
                originalWidth / originalHeight) {
            mx = borderSize.width;
            my = originalHeight * mx / originalWidth;
        } else {
            my = borderSize.height;
            mx = originalWidth * my / originalHeight;
        }
        this.setFrameSize(new SizeF(mx, my));
        this.setPadding(padding);
        this.setCanvasSize(imageSize);
        this.setImageName(path);
        this.setImageSize(productDimensions);
        this.resetImageMeta();
    }

    @Override
    public MDImageMeta computeDefaultMeta() {
        // The default bounds come from calcProperRect in the current scale mode and anchor. Zoom
        // is the ratio of the bounds width to the image width, with rotation, flip, filter and
        // border reset.
        RectF displayRect = this.getDisplayRect();
        RectF frameRect = new RectF(0f, 0f, imageSize.getWidth(), imageSize.getHeight());

        MDImageMeta meta = new MDImageMeta();
        meta.bounds = MDPhotoEditHelper.calcProperRect(displayRect, frameRect, getScaleMode(), getAnchor());
        meta.offsetX = meta.bounds.left;
        meta.offsetY = meta.bounds.top;
        meta.zoom = meta.bounds.width() / imageSize.getWidth();
        meta.rotation = 0f;
        meta.flipped = false;
        meta.filterEffect = MDImageMeta.FILTER_NONE;
        meta.borderWidth = 0.0f;
        return meta;
    }

    /**
     * Returns VTop unless the product is a T-shirt under a US locale or a near-square photo
     * bundle, which are centred.
     */
    protected VerticalAnchor getAnchor() {
        // tshirt images (when CountryLocale.isUS()) and near square photo bundle images are centered, others go to the top.
        boolean needToTop = productType == UpsellProductType.TSHIRT && CountryLocale.isUS();
        boolean nearSquareBundle = productType == UpsellProductType.PHOTOBUNDLE && isNearSquare(imageSize.getWidth(), imageSize.getHeight());
        return !needToTop && !nearSquareBundle ? VerticalAnchor.VTop : VerticalAnchor.VCenter;
    }

    @Override
    protected ScaleMode getScaleMode() {
        // Fit shows the whole image for T-shirts and near-square photo bundles. Every other
        // product, including a null type, fills the frame.
        if (productType == UpsellProductType.TSHIRT) {
            return ScaleMode.Fit;
        } else if (productType == UpsellProductType.PHOTOBUNDLE && isNearSquare(imageSize.getWidth(), imageSize.getHeight())) {
            return ScaleMode.Fit;
        } else {
            return ScaleMode.Fill;
        }
    }

    @Override
    public void fitToBounds() {
        // Only T-shirts use the custom fitting below; all other products defer to the base class.
        if (this.productType != UpsellProductType.TSHIRT) {
            super.fitToBounds();
            return;
        }

        RectF displayRect = this.getDisplayRect();
        RectF frameRect = new RectF(0f, 0f, imageSize.getWidth(), imageSize.getHeight());

        // Maps the image's own bounds through the current meta transform, so frameRect is where
        // the image sits on screen now.
        Matrix frameMatrix = buildMatrix(imageMeta);
        frameMatrix.mapRect(frameRect);

        float ratio = 1.0f;
        // When the fitted image is smaller than the display by more than 1 pixel on both axes, it
        // is re-placed at the proper fitted rect. Otherwise it is only ever enlarged, then pulled
        // back inside the display.
        if (getScaleMode() == ScaleMode.Fit &&
                displayRect.width() > frameRect.width() + 1.f &&
                displayRect.height() > frameRect.height() + 1.f) {
            RectF properRect = calcProperRect(displayRect, frameRect, getScaleMode(),
                    CountryChecks.isUsa()? VerticalAnchor.VCenter : VerticalAnchor.VTop);
            ratio = computeScaleRatio(frameRect, properRect);
            frameRect = properRect;
        } else {
            ratio = computeScaleRatio(frameRect, displayRect);
            if (ratio > 1.0f) {
                // the frame is enlarged by the ratio.
            } else {
                // the frame is never shrunk.
                ratio = 1.0f;
            }
            scaleRect(frameRect, ratio);
            clampInside(frameRect, displayRect);
        }
        // Offsets point at the corner that the image origin lands on after rotation. That is
        // top-left at 0, top-right at a quarter turn (pi/2), bottom-right at a half turn and
        // bottom-left at three quarters. Any other angle leaves the meta untouched.
        if (isApproximately(imageMeta.rotation, 0)) {
            imageMeta.offsetX = frameRect.left;
            imageMeta.offsetY = frameRect.top;
            imageMeta.zoom = imageMeta.zoom * ratio;
        } else if (isApproximately(imageMeta.rotation, 1.5707964F)) {
            imageMeta.offsetX = frameRect.left + frameRect.width();
            imageMeta.offsetY = frameRect.top;
            imageMeta.zoom = imageMeta.zoom * ratio;
        } else if (isApproximately(imageMeta.rotation, 3.1415927F)) {
            imageMeta.offsetX = frameRect.left + frameRect.width();
            imageMeta.offsetY = frameRect.top + frameRect.height();
            imageMeta.zoom = imageMeta.zoom * ratio;
        } else if (isApproximately(imageMeta.rotation, 4.712389F)) {
            imageMeta.offsetX = frameRect.left;
            imageMeta.offsetY = frameRect.top + frameRect.height();
            imageMeta.zoom = imageMeta.zoom * ratio;
        }
    }

    @Override
    protected float computeScaleRatio(RectF frameRect, RectF displayRect) {
        // Fill covers the display and Fit fits inside it. A 100x200 frame against a 300x300
        // display gives 3 in Fill (300x600) and 1.5 in Fit (150x300).
        float frameRatio = frameRect.width() / frameRect.height();
        float displayRatio = displayRect.width() / displayRect.height();
        float ratio = 1.0f;
        if (getScaleMode() == ScaleMode.Fill) {
            if (frameRatio < displayRatio) {
                ratio = displayRect.width() / frameRect.width();
            } else {
                ratio = displayRect.height() / frameRect.height();
            }
        } else {
            if (frameRatio > displayRatio) {
                ratio = displayRect.width() / frameRect.width();
            } else {
                ratio = displayRect.height() / frameRect.height();
            }
        }
        return ratio;
    }

    /**
     * On each axis, a frame smaller than the display is centred. Otherwise a gap at one edge is
     * closed by shifting toward it. For example, on a 0..300 display, a 200-wide frame at left 40
     * moves to left 50.
     */
    protected void clampInside(RectF frame, RectF displayRect) {
        // fix position
        if (frame.width() < displayRect.width()) {
            float relativeLeft = (displayRect.width() - frame.width()) / 2;
            frame.offset( displayRect.left - frame.left + relativeLeft, 0);
        } else if (frame.right < displayRect.right) {
            frame.offset(displayRect.right - frame.right, 0);
        } else if (frame.left > displayRect.left) {
            frame.offset(displayRect.left - frame.left, 0);
        }
        if (frame.height() < displayRect.height()) {
            float relativeTop = (displayRect.height() - frame.height()) / 2;
            frame.offset(0, displayRect.top - frame.top + relativeTop);
        } else if (frame.bottom < displayRect.bottom) {
            frame.offset(0, displayRect.bottom - frame.bottom);
        } else if (frame.top > displayRect.top) {
            frame.offset(0, displayRect.top - frame.top);
        }
    }

    public void setProductType(UpsellProductType productType) {
        this.productType = productType;
    }
}
