/*
 * Keeps one canvas size in static fields and derives the on-screen preview geometry from it.
 * setCanvasDimensions must run before the getters, because it also computes the scale they depend
 * on; until then the scale is 0. The canvas is scaled so its longer side fills the screen width
 * minus an 8% margin on each side. The offsets center the scaled canvas horizontally and put its
 * vertical center at 37% of the visible screen height.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import com.pelvobex.cardslib.model.CanvasDimensions;
import com.pelvobex.cardslib.screens.ukcustomize.UkCardCustomizeViewLayout;
import com.pelvobex.cardslib.util.display.DeviceUtils;

public class CanvasMetrics {
  private static int canvasHeight;
  private static int canvasWidth;

  private static float canvasScale;
  public static boolean isTransitioning;

  public static void setCanvasDimensions(CanvasDimensions dimensions) {
    canvasWidth = dimensions.getWidth();
    canvasHeight = dimensions.getHeight();
    // Fits the longer canvas side to the preview width: a 1000 px screen gives an 80 px margin and
    // an 840 px preview, so a 2000x1500 canvas gets scale 840 / 2000 = 0.42.
    canvasScale = (float) getPreviewWidth() / (float) getLargerDimension();
  }

  private static int getLargerDimension() { return canvasHeight > canvasWidth ? canvasHeight : canvasWidth; }

  public static int getPreviewWidth() {
    int previewWidth = (int) DeviceUtils.getAppScreenWidth();
    int margin = (int) (previewWidth * 0.08f);
    return previewWidth - (2 * margin);
  }

  public static int getScaledCanvasLength() {
    // Returns the shorter fitted side; the longer side already equals the preview width, so for
    // 2000x1500 this is 1500 * 0.42 = 630.
    return (int) (isLandscape() ? canvasHeight * canvasScale : canvasWidth * canvasScale);
  }

  public static float getCanvasScale() { return canvasScale; }

  public static boolean isLandscape() { return canvasHeight < canvasWidth; }

  public static int getFittedWidth() { return isLandscape() ? getPreviewWidth() : getScaledCanvasLength(); }

  public static int getFittedHeight() { return !isLandscape() ? getPreviewWidth() : getScaledCanvasLength(); }

  public static float getHorizontalOffset() { return (DeviceUtils.getAppScreenWidth() - getFittedWidth()) / 2.0f; }

  public static float getVerticalOffset() {
    // Places the canvas so its center sits at 37% of the visible height, raised by half the status
    // bar height.
    return DeviceUtils.getVisibleScreenHeight() * 0.37f - getFittedHeight() / 2.0f - UkCardCustomizeViewLayout.statusBarHeight / 2;
  }
}
