/*
 * Fits a fixed-size card template into a container. The template is 1538×2138 pixels for portrait,
 * with the sizes swapped for landscape. It is scaled uniformly by the smaller of the container's
 * height and width ratios, then centred. Size, offset and scale factor are read through getters,
 * and initCardPhotoPosition passes this object to ImageAppearance to size and place a photo view
 * on the scaled card.
 */
package com.pelvobex.lib.model.product;

import android.view.View;
import android.widget.RelativeLayout;

/*
 * Calculates the size and position of a template within a container of the given size.
 */
public class InkProductDimens {

    public static final float ASPECT_RATIO = 1.390117f;

    /**
     * Both constants give the unscaled portrait template, and landscape uses them swapped; 2138 /
     * 1538 ≈ 1.390117, which is ASPECT_RATIO.
     */
    public static final int CARD_PORTRAIT_WIDTH = 1538; //CARD_PORTRAIT_HEIGHT / ASPECT_RATIO
    public static final int CARD_PORTRAIT_HEIGHT = 2138;

    private final int mWidth;
    private final int mHeight;

    private final int mXPos;
    private final int mYPos;

    private final float mScaleFactor;

    private final ProductOrientation mOrientation;

    private final ProductDetail mProductDetail;

    /**
     * Reads the view's measured sizes, so it must run after the view is measured; before that both
     * are 0, giving a scale factor of 0 and a zero-size card.
     */
    public InkProductDimens(View templateViewFrag, ProductDetail productDetail) {
        this(templateViewFrag.getMeasuredWidth(), templateViewFrag.getMeasuredHeight(), productDetail);
    }

    public InkProductDimens(int containerWidth, int containerHeight, ProductDetail productDetail) {

        // Any orientation other than PORTRAIT is treated as landscape.
        mOrientation = productDetail.getOrientation() == Orientation.PORTRAIT ? ProductOrientation.PORTRAIT : ProductOrientation.LANDSCAPE;

        int width;
        int height;

        if (mOrientation == ProductOrientation.PORTRAIT) {
            width = CARD_PORTRAIT_WIDTH;
            height = CARD_PORTRAIT_HEIGHT;
        }
        else {
            width = CARD_PORTRAIT_HEIGHT;
            height = CARD_PORTRAIT_WIDTH;
        }

        // Takes the smaller ratio so the whole card fits; a 1080×1920 portrait container gives
        // 1920/2138 ≈ 0.898 and 1080/1538 ≈ 0.702, so the factor is 0.702, the card becomes
        // 1080×1501, and integer halving of the spare space places it at x 0, y 209.
        if (1f * containerHeight / height < 1f * containerWidth / width) {
            mScaleFactor = 1f * containerHeight / height;
        }
        else {
            mScaleFactor = 1f * containerWidth / width;
        }

        mWidth = Math.round(width * mScaleFactor);
        mHeight = Math.round(height * mScaleFactor);

        mXPos = (containerWidth - mWidth) / 2;
        mYPos = (containerHeight - mHeight) / 2;

        mProductDetail = productDetail;
    }

    /**
     * This calculates the ideal initial card size by the given container width and retains the card
     * ratio.
     *
     * @return int[] size arrays, int[0] = ideal width, int[1] = ideal height
     */
    public static int[] getIdealProductSize(int containerWidth) {

        // Needs no instance: width is 90% of the container, truncated, and height is that width
        // times about 1 / ASPECT_RATIO, truncated, so 1000 gives 900 × 647, a shape wider than
        // tall whatever the orientation.
        int[] size = new int[2];

        // 90% of the container width
        size[0] = (int) (containerWidth * 0.9);
        // to retain the card ratio
        size[1] = (int) (size[0] * 0.7193638914873713);

        return size;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getXPos() {
        return mXPos;
    }

    public int getYPos() {
        return mYPos;
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    public int getLongDimension() {
        return mWidth > mHeight ? mWidth : mHeight;
    }

    public int getShortDimension() {
        return mWidth < mHeight ? mWidth : mHeight;
    }

    /**
     * Unscaled template size for the current orientation; multiply it by getScaleFactor to get the
     * on-screen size.
     */
    public int getTemplateHeight() {
        return mOrientation == ProductOrientation.PORTRAIT ? CARD_PORTRAIT_HEIGHT : CARD_PORTRAIT_WIDTH;
    }

    public int getTemplateWidth() {
        return mOrientation == ProductOrientation.PORTRAIT ? CARD_PORTRAIT_WIDTH : CARD_PORTRAIT_HEIGHT;
    }

    /**
     * Uses the product's single image appearance, sized and positioned against this object's
     * scale; the overload below picks one appearance from the list instead.
     */
    public void initCardPhotoPosition(View photoViewFrag) {

        ImageAppearance imageAppearance = mProductDetail.getImageAppearance();

        RelativeLayout.LayoutParams imageViewTemplateParams = new RelativeLayout.LayoutParams(
            imageAppearance.getAdjustedWidth(this),
            imageAppearance.getAdjustedHeight(this));

        photoViewFrag.setY(imageAppearance.getAdjustedPositionY(this));
        photoViewFrag.setX(imageAppearance.getAdjustedPositionX(this));

        photoViewFrag.setLayoutParams(imageViewTemplateParams);
    }

    /**
     * photoOrder indexes the product's image appearance list, so it must be between 0 and the list
     * size minus 1.
     */
    public void initCardPhotoPosition(int photoOrder, View photoViewFrag, boolean isRotated) {

        ImageAppearance imageAppearance = mProductDetail.getImageAppearances().get(photoOrder);

        RelativeLayout.LayoutParams imageViewTemplateParams = new RelativeLayout.LayoutParams(
            imageAppearance.getAdjustedWidth(this),
            imageAppearance.getAdjustedHeight(this));

        photoViewFrag.setY(imageAppearance.getAdjustedPositionY(this));
        photoViewFrag.setX(imageAppearance.getAdjustedPositionX(this));

        photoViewFrag.setLayoutParams(imageViewTemplateParams);
    }

    public ProductOrientation getOrientation() {
        return mOrientation;
    }
}
