/*
 * Wraps a ColorPaletteView in a clickable frame and passes each palette pick to a
 * ShapeChangeListener as the string looked up for the picked color resource. setDefColor moves the
 * palette's first touch circle to the dot for a given color, or to the first dot when none
 * matches, and tints that circle's inner color.
 */
package com.zalrolix.screens.mydeals.upsell.menu.shapemenu;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.views.ColorPaletteView;

public class MDShapeColorMenuSubView extends FrameLayout {

    private ColorPaletteView colorPalette;

    private MDShapeMenuTabView.ShapeChangeListener shapeChangeListener;

    public MDShapeColorMenuSubView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Being clickable lets this frame consume taps that land outside the palette's own
        // targets, so they do not reach the views beneath it.
        setClickable(true);
        colorPalette = new ColorPaletteView(context, Color.WHITE);
        colorPalette.setOnColorPaletteClickListener(new ColorPaletteView.ColorClickListener() {
            @Override
            public void onColorChanged(int ringPos, int colorResourceId) {
                // A pick made before a listener is set is dropped; ringPos is not used.
                if (shapeChangeListener != null) {
                    shapeChangeListener.onColorSelected(LegacyUtils.getStringFromResource(colorResourceId));
                }
            }
        });
        addView(colorPalette);
    }

    public void setOnShapeChangeListener(MDShapeMenuTabView.ShapeChangeListener shapeChangeListener) {
        this.shapeChangeListener = shapeChangeListener;
    }

    /**
     * Only forwards to setDefColor, so both methods move the same touch circle.
     */
    public void setSelectedColor(int color) {
        setDefColor(color);
    }

    public void setDefColor(int color) {

        // Substitute a fixed color for this special value
        if (color == 0xDE000000) {
            color = 0xFF1F1337;
        }

        // Does nothing until the palette has at least one touch circle; only the circle at index 0
        // is ever tinted or moved.
        if (colorPalette != null && colorPalette.getTouchCircleViews().size() > 0) {
            // The inner circle takes the color even when no dot matches it, so the circle can rest
            // on the first dot while showing a different color.
            colorPalette.getTouchCircleViews().get(0).setInnerCircleColor(color);

            // Find the proper coordinate in the dot list
            ColorPaletteView.DotCoordinate coor = colorPalette.findCoordinateForColor(color);
            if (coor != null) {
                colorPalette.getTouchCircleViews().get(0).animateTo(coor.getX(), coor.getY());
            } else {
                // No matching dot: fall back to the first one
                coor = colorPalette.getFirstColorDotCoordinate();
                if (coor != null) {
                    colorPalette.getTouchCircleViews().get(0).animateTo(coor.getX(), coor.getY());
                }

            }
        }
    }
}
