/*
 * Places an arrow indicator beside the back card canvas, next to the text area that a
 * TextAppearance describes. Card coordinates are turned into screen pixels with CanvasMetrics
 * scale and offsets. The edge is then chosen by checking which half of the fitted canvas the area
 * starts in. The chosen edge sets the inherited side field, the indicator's X and Y, and the arrow
 * drawable.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import android.content.Context;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.CanvasMetrics;

public class UkClassicBackIndicator  extends  UkTextIndicator {

    public UkClassicBackIndicator(Context context, int position, TextAppearance appearance){
        super(context, position, appearance);
    }

    @Override
    public void applyAppearance(TextAppearance appearance) {
        // The arrow is moved a quarter of its size across the canvas edge, so it overlaps the card
        // slightly; an indicator size of 80 gives 20 px.
        float xOffset = indicatorSize * 0.25f;
        float x = 0;
        float y = 0;
        int drawable = 0;
        // position: 0 = left of, 1 = above, 2 = right of, 3 = below the card
        if (CanvasMetrics.isLandscape()) {
            // In landscape the arrow goes above or below the card. The scaled top of the text area
            // is compared with half the fitted height, so an area starting in the upper half gets
            // the top arrow.
            if (appearance.getPositionY() * CanvasMetrics.getCanvasScale() < CanvasMetrics.getFittedHeight() / 2.0f){
                side = 1;
                drawable = AppResources.Drawable2.indicator_top;
                x = CanvasMetrics.getHorizontalOffset();
                y = CanvasMetrics.getVerticalOffset() - indicatorSize + xOffset + UkCardCustomizeViewLayout.statusBarHeight;
            } else {
                side = 3;
                drawable = AppResources.Drawable2.indicator_bottom;
                x = CanvasMetrics.getHorizontalOffset();
                y = CanvasMetrics.getVerticalOffset() + CanvasMetrics.getFittedHeight() - xOffset + UkCardCustomizeViewLayout.statusBarHeight;
            }
            // This centres the arrow horizontally on the text area. With a scale of 2, an X of 50,
            // a width of 100 and an indicator size of 80, it adds 100 + 100 - 40 = 160 to the
            // horizontal offset.
            x += appearance.getPositionX() * CanvasMetrics.getCanvasScale() + appearance.getWidth() * CanvasMetrics.getCanvasScale() / 2.0f - indicatorSize / 2;
        } else {
            if (appearance.getPositionX() * CanvasMetrics.getCanvasScale() < CanvasMetrics.getFittedWidth() / 2.0f) {
                side = 0;
                drawable = AppResources.Drawable2.indicator_left;
                x = CanvasMetrics.getHorizontalOffset() - indicatorSize + xOffset;
            } else {
                side = 2;
                drawable = AppResources.Drawable2.indicator_right;
                x = CanvasMetrics.getHorizontalOffset() + CanvasMetrics.getFittedWidth() - xOffset;
            }
            // In portrait the arrow is centred vertically on the text area. statusBarHeight is
            // added because the card area starts below the top toolbar band.
            y = CanvasMetrics.getVerticalOffset() + appearance.getPositionY() * CanvasMetrics.getCanvasScale() + appearance.getHeight() * CanvasMetrics.getCanvasScale() / 2.0f - indicatorSize / 2 + UkCardCustomizeViewLayout.statusBarHeight;
        }

        setX(x);
        setY(y);

        imageView.setImageResource(drawable);
    }
}
