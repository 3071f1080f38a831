/*
 * Places an arrow indicator beside the front or inner card, next to the text area that a
 * TextAppearance describes, using CardViewSizing scale and offsets. In landscape it chooses top or
 * bottom by comparing the scaled Y with half the secondary card size. In portrait it chooses left
 * or right by comparing the scaled X with half the primary card size. It then sets the inherited
 * side field, position and drawable, and lifts the view with elevation.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import android.content.Context;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.CardViewSizing;
import com.pelvobex.cardslib.util.display.DeviceUtils;

public class UkFrontOrInnerIndicator extends UkTextIndicator {

    public UkFrontOrInnerIndicator(Context context, int position, TextAppearance appearance){
        super(context, position, appearance);
    }

    @Override
    public void applyAppearance(TextAppearance appearance) {
        // The arrow overlaps the card edge by a quarter of its size; an indicator size of 80 gives
        // 20 px.
        float xOffset = indicatorSize * 0.25f;
        float x = 0;
        float y = 0;
        int drawable = 0;
        // position: 0 = left of, 1 = above, 2 = right of, 3 = below the card
        if (CardViewSizing.isLandscape()) {
            if (appearance.getPositionY() * CardViewSizing.getScale() < CardViewSizing.getSecondaryCardSize() / 2.0f){
                side = 1;
                drawable = AppResources.Drawable2.indicator_top;
                x = CardViewSizing.getLeftOffset();
                y = CardViewSizing.getTopOffset() - indicatorSize + xOffset + UkCardCustomizeViewLayout.statusBarHeight;
            } else {
                side = 3;
                drawable = AppResources.Drawable2.indicator_bottom;
                x = CardViewSizing.getLeftOffset();
                y = CardViewSizing.getTopOffset() + CardViewSizing.getSecondaryCardSize() - xOffset + UkCardCustomizeViewLayout.statusBarHeight;
            }
            // This centres the arrow on the text area's width. With a scale of 1.5, an X of 40, a
            // width of 200 and an indicator size of 60, it adds 60 + 150 - 30 = 180 to the left
            // offset.
            x += appearance.getPositionX() * CardViewSizing.getScale() + appearance.getWidth() * CardViewSizing.getScale() / 2.0f - indicatorSize / 2;
        } else {
            if (appearance.getPositionX() * CardViewSizing.getScale() < CardViewSizing.getPrimaryCardSize() / 2.0f){
                side = 0;
                drawable = AppResources.Drawable2.indicator_left;
                x = CardViewSizing.getLeftOffset() - indicatorSize + xOffset;
            } else {
                side = 2;
                drawable = AppResources.Drawable2.indicator_right;
                x = CardViewSizing.getLeftOffset() + CardViewSizing.getPrimaryCardSize() - xOffset;
            }
            // The arrow is centred vertically on the text area and moved down by statusBarHeight
            // to match the card area's top within the screen layout.
            y = CardViewSizing.getTopOffset() + appearance.getPositionY() * CardViewSizing.getScale() + appearance.getHeight() * CardViewSizing.getScale() / 2.0f - indicatorSize / 2 + UkCardCustomizeViewLayout.statusBarHeight;
        }

        setX(x);
        setY(y);

        imageView.setImageResource(drawable);
        // A 4 dp elevation, converted to pixels, is applied on every call, so the arrow draws
        // above siblings with lower elevation.
        setElevation(DeviceUtils.dipToPx(getContext(), 4));
    }
}
