/*
 * Keeps static card geometry. setCanvasDimensions stores the canvas size and derives the scale,
 * and the getters combine it with the screen size to give card sizes and offsets; before that
 * call, sizes and scale are 0 and isLandscape is false.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import com.pelvobex.cardslib.model.CanvasDimensions;
import com.pelvobex.cardslib.screens.ukcustomize.UkCardCustomizeViewLayout;
import com.pelvobex.cardslib.util.display.DeviceUtils;

public class CardViewSizing {

    private static int canvasWidth;
    private static int canvasHeight;
    private static float scale;
    public static boolean enabled;
    public static int layoutMargin;

    public static void setCanvasDimensions(CanvasDimensions canvasDimensions) {
        canvasWidth = canvasDimensions.getWidth();
        canvasHeight = canvasDimensions.getHeight();
        scale = getUsableWidth() / (float) getLargerCanvasSide();
    }

    private static int getLargerCanvasSide() {
        int largerSide;
        if (canvasHeight > canvasWidth) {
            largerSide = canvasHeight;
        } else {
            largerSide = canvasWidth;
        }
        return largerSide;
    }


    /**
     * Screen width minus 8% on each side: for 1080px the margin is (int) 86.4 = 86, giving 908.
     */
    public static int getUsableWidth() {
        int fullWidth = (int) DeviceUtils.getAppScreenWidth();
        int paddingMargin = (int) (fullWidth * 0.08f);
        return fullWidth - paddingMargin * 2;
    }

    /**
     * The card's short side on screen: a 1800x1200 canvas with a usable width of 908 gives scale
     * 908/1800 and (int)(1200 × 908/1800) = 605.
     */
    public static int getScaledCardSize() {
        return (int) ((isLandscape() ? canvasHeight : canvasWidth) * scale);
    }

    public static float getScale() {
        return scale;
    }

    public static boolean isLandscape() {
        return canvasHeight < canvasWidth;
    }

    public static int getPrimaryCardSize() {
        if (isLandscape()) {
            return getUsableWidth();
        }
        return getScaledCardSize();
    }

    public static int getSecondaryCardSize() {
        if (isLandscape()) {
            return getScaledCardSize();
        }
        return getUsableWidth();
    }

    public static float getLeftOffset() {
        return (DeviceUtils.getAppScreenWidth() - getPrimaryCardSize()) / 2f;
    }

    /**
     * Centers the card at 37% of the visible height, raised by half the status bar height.
     */
    public static float getTopOffset() {

        return (DeviceUtils.getVisibleScreenHeight() * .37f) - getSecondaryCardSize() / 2f - UkCardCustomizeViewLayout.statusBarHeight / 2;
    }

}
