/*
 * Animates a text container so that one text block is enlarged to about the screen width and
 * placed near a fixed height on screen, and animates it back again. Each zoom changes scale and
 * X/Y together over 200 ms. With the default center pivot, scaling shifts the left and top edges,
 * so the position terms correct for that shift. The shared isAnimating flag is set when a zoom
 * starts and cleared as soon as resetZoom is called.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.pelvobex.cardslib.screens.ukcustomize.UkTextViewList;
import com.pelvobex.cardslib.util.display.DeviceUtils;

public class CardTextAnimator {

  public static boolean isAnimating;

  public static void zoomTextToFit(View toZoom, UkTextViewList textViews) {
    isAnimating = true;
    int fullTextWidth = textViews.getTextWidth();
    // Scale that makes the full text width span the screen, e.g. a 1080 px screen and 540 px of
    // text give 2.0.
    float scale = DeviceUtils.getAppScreenWidth() / fullTextWidth;

    float offsetLeft = CardViewSizing.getLeftOffset() * scale;

    // Scaling about the center moves the left edge by (scale - 1) * width / 2, and this term adds
    // it back; e.g. width 500 at scale 2 adds 250. The scaled text X and the scaled card offset
    // are then subtracted so the text starts at screen x 0.
    float xPos = ((scale * toZoom.getLayoutParams().width - toZoom.getLayoutParams().width) / 2 -
        (scale * textViews.getTextX()) - offsetLeft);

    float yPosition = ((scale * toZoom.getLayoutParams().height - toZoom.getLayoutParams().height) / 2.0f);
    yPosition -= scale * textViews.getTextY();

    float offsetTop = CardViewSizing.getTopOffset() * scale;

    // Moves the text's vertical center to 40% of the visible screen height.
    yPosition = yPosition + DeviceUtils.getVisibleScreenHeight() * 0.4f - scale * textViews.getTextHeight() / 2.0f - offsetTop;

    AnimatorSet textChange = new AnimatorSet();
    textChange.playTogether(ObjectAnimator.ofFloat(toZoom, View.SCALE_X, scale),
        ObjectAnimator.ofFloat(toZoom, View.SCALE_Y, scale),
        ObjectAnimator.ofFloat(toZoom, View.X, xPos),
        ObjectAnimator.ofFloat(toZoom, View.Y, yPosition)
    );
    textChange.setDuration(200);
    textChange.start();
  }

  public static void zoomTextWithOffset(View toAnimate,
                                        UkTextViewList viewToZoom,
                                        boolean frontView,
                                        boolean zoomMessage) {
    isAnimating = true;

    viewToZoom.setIsBeingEdited(true);

    float offsetSides;

    // Uses a total side margin of 100 px only when zooming the message on the front and the
    // primary card size is larger than the secondary; every other case uses 300 px.
    if (frontView && zoomMessage &&
        CardViewSizing.getPrimaryCardSize() > CardViewSizing.getSecondaryCardSize()) {
      offsetSides = 100;
    } else { offsetSides = 300; }

    int fullTextWidth = viewToZoom.getTextWidth();

    // E.g. a 1080 px screen, 300 px margin and 390 px of text give (1080 - 300) / 390 = 2.0.
    float scale = (DeviceUtils.getAppScreenWidth() - offsetSides) / fullTextWidth;

    float offset;

    // Front text is positioned relative to the CardViewSizing offsets, back text relative to the
    // centered canvas offsets.
    if (frontView) {
      offset = CardViewSizing.getLeftOffset();
    } else { offset = CanvasMetrics.getHorizontalOffset(); }

    float offsetLeft = offset * scale;

    float xPos = ((scale * toAnimate.getLayoutParams().width - toAnimate.getLayoutParams().width) / 2 -
        (scale * viewToZoom.getTextX()) - offsetLeft);

    // Shifts right by half the margin so the zoomed text sits centered between equal side gaps.
    xPos += offsetSides / 2;

    float yPosition = ((scale * toAnimate.getLayoutParams().height - toAnimate.getLayoutParams().height) / 2.0f);
    yPosition -= scale * viewToZoom.getTextY();

    float offsetTop;

    if (frontView) {
      offsetTop = CardViewSizing.getTopOffset();
    } else { offsetTop = CanvasMetrics.getVerticalOffset(); }

    offsetTop = offsetTop * scale;

    // Here the text's vertical center goes to 19% of the visible height, higher than in
    // zoomTextToFit.
    yPosition =
        yPosition + DeviceUtils.getVisibleScreenHeight() * 0.19f - scale * viewToZoom.getTextHeight() / 2.0f - offsetTop;

    AnimatorSet textChange = new AnimatorSet();
    textChange.playTogether(ObjectAnimator.ofFloat(toAnimate, View.SCALE_X, scale),
        ObjectAnimator.ofFloat(toAnimate, View.SCALE_Y, scale),
        ObjectAnimator.ofFloat(toAnimate, View.X, xPos),
        ObjectAnimator.ofFloat(toAnimate, View.Y, yPosition)
    );
    textChange.setDuration(200);
    textChange.start();
  }

  public static void resetZoom(View toZoom) {
    // Cleared when the reset starts, not when its 200 ms animation ends.
    isAnimating = false;
    AnimatorSet textZoom = new AnimatorSet();
    // The container goes back to scale 1 at X and Y 0 in its parent, not to the position it had
    // before the zoom.
    textZoom.playTogether(ObjectAnimator.ofFloat(toZoom, View.SCALE_X, 1.0f),
        ObjectAnimator.ofFloat(toZoom, View.SCALE_Y, 1.0f),
        ObjectAnimator.ofFloat(toZoom, View.X, 0f),
        ObjectAnimator.ofFloat(toZoom, View.Y, 0f));
    textZoom.setDuration(200);
    textZoom.setInterpolator(new AccelerateDecelerateInterpolator());
    textZoom.start();
  }
}
