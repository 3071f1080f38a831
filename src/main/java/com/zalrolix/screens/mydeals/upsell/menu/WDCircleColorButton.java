/*
 * Round swatch button that draws itself from a colour and a selected flag. The constructor stores
 * the colour and forwards clicks to the inherited listener. setColor and setSelected both redraw
 * through applyBackground, which builds a background of five layered circles.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Build;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;

@SuppressWarnings({"WeakerAccess", "unused"}) public class WDCircleColorButton extends WDCircleButton {
    public WDCircleColorButton(Context context, int color) {
        super(context);
        setColor(color);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelected(WDCircleColorButton.this);
                }
            }
        });

    }
    public void setColor(int col) {
        color = col;
        applyBackground();
    }
    @Override
    public void setSelected(boolean sel) {
        selected = sel;
        applyBackground();
    }
    public void applyBackground() {
        this.setBackgroundResource(0);
        int outlineWidth = LegacyUtils.dpToPixels(AppState.getApplication(), 4);
        // Widths are rounded up to an even pixel count so half of each is an exact inset. For
        // example, a converted 11 px becomes 12, with an inset of 6.
        if (outlineWidth % 2 != 0) { outlineWidth++; }
        int outlineInset = (outlineWidth/2);

        int borderWidth = LegacyUtils.dpToPixels(AppState.getApplication(), 11);
        if (borderWidth % 2 != 0) { borderWidth++; }
        int borderInset = (borderWidth/2);

        // Transparent base layer. Its padding, like that of every layer, insets the layers after
        // it, because LayerDrawable nests padding by default.
        ShapeDrawable bg = new ShapeDrawable(new ArcShape(0, 360));
        bg.setPadding(borderInset, borderInset, borderInset, borderInset);
        bg.getPaint().setColor(Color.TRANSPARENT);
        bg.getPaint().setStyle(Paint.Style.FILL);

        ShapeDrawable bs = new ShapeDrawable(new ArcShape(0, 360));
        bs.setPadding(borderInset, borderInset, borderInset, borderInset);
        // The selection ring is a 2 dp white stroke, drawn transparent when unselected, so the
        // layout does not shift between states.
        if (selected) {
            bs.getPaint().setColor(Color.WHITE);
        } else  {
            bs.getPaint().setColor(Color.TRANSPARENT);
        }
        bs.getPaint().setStyle(Paint.Style.STROKE);
        bs.getPaint().setStrokeWidth(LegacyUtils.dpToPixels(AppState.getApplication(), 2));

        // Colour disc, drawn inside the insets of the two layers before it.
        ShapeDrawable pd = new ShapeDrawable(new ArcShape(0, 360));
        pd.getPaint().setColor(color);
        pd.getPaint().setStyle(Paint.Style.FILL);


        // White outline stroke, followed by a thin 1 px ring in a fixed colour. Later array
        // entries are drawn on top.
        ShapeDrawable fl = new ShapeDrawable(new ArcShape(0, 360));
        fl.setPadding(outlineInset, outlineInset, outlineInset, outlineInset);
        fl.getPaint().setColor(Color.WHITE);
        fl.getPaint().setStyle(Paint.Style.STROKE);
        fl.getPaint().setStrokeWidth(outlineWidth);

        ShapeDrawable fig = new ShapeDrawable(new ArcShape(0, 360));
        fig.setPadding(outlineInset, outlineInset, outlineInset, outlineInset);
        fig.getPaint().setColor(Color.parseColor("#ffa7a7a7"));
        fig.getPaint().setStyle(Paint.Style.STROKE);
        fig.getPaint().setStrokeWidth(1);

        Drawable[] layers = new Drawable[5];
        layers[0] = bg;
        layers[1] = bs;
        layers[2] = pd;
        layers[3] = fl;
        layers[4] = fig;
        LayerDrawable bgl = new LayerDrawable(layers);

        // setBackground exists only from API 16, so older releases use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackgroundDrawable(bgl);
        } else {
            this.setBackground(bgl);
        }
    }
    public int getColor() { return color; }

    @Override
    public WDBackground getWDBackground() {
        return null;
    }
}
