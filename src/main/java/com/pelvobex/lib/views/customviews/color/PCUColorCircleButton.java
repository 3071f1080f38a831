/*
 * Circle button that draws a flat color disc as a five-layer background and reports clicks to the
 * inherited listener. The color comes from the XML color attribute, or black when that is absent.
 * setColor and setSelected each rebuild the whole background, so the selection ring and the disc
 * always match the current fields.
 */
package com.pelvobex.lib.views.customviews.color;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.pelvobex.lib.AppResources.Color2;
import com.pelvobex.lib.AppResources.StyleableIds;
import com.pelvobex.lib.util.dimens.UiUtils;

public class PCUColorCircleButton extends PCUCircleButton {

    public PCUColorCircleButton(Context context) {
        super(context);
    }

    public PCUColorCircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PCUColorCircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        // This local default replaces the base class's white whenever no XML color is given,
        // including in the code-only constructor.
        int color = Color.BLACK;

        // Check if we've received any properties from the xml properties
        if (attrs != null) {
            TypedArray propertyValues = context.obtainStyledAttributes(attrs, StyleableIds.PCUColorCircleButton);

            // Load the values into our local variable
            color = propertyValues.getColor(StyleableIds.PCUColorCircleButton_color, color);

            // recycle returns the TypedArray for reuse, so it must come after the last read.
            propertyValues.recycle();
        }

        setColor(color);

        // Set the defaut listener
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonSelected(PCUColorCircleButton.this);
                }
            }
        });
    }

    public void setColor(int color) {
        this.color = color;
        rebuildBackground();
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        rebuildBackground();
    }

    public void rebuildBackground() {
        // Clears any earlier background before the new layers are set.
        setBackgroundResource(0);

        int borderWidth = (int) UiUtils.dpToPx(context, 1);
        // Rounded up to an even pixel count so that half of it is a whole inset; at density 1.5, 1
        // dp becomes 1 px, then 2, giving an inset of 1.
        if (borderWidth % 2 != 0) {
            borderWidth++;
        }
        int borderInset = borderWidth / 2;

        int selectionWidth = (int) UiUtils.dpToPx(context, 4);
        // The selection ring gets the same even rounding: 4 dp at density 1.5 is 6 px, already
        // even, giving an inset of 3.
        if (selectionWidth % 2 != 0) {
            selectionWidth++;
        }
        int colorInset = selectionWidth / 2;

        Drawable[] layers = new Drawable[5];

        // Transparent base
        ShapeDrawable baseDrawable = new ShapeDrawable(new ArcShape(0, 360));
        // By default LayerDrawable nests each layer inside the padding of the layers below it, so
        // the base and ring paddings shrink the color disc and the outlines. The transparent base
        // draws nothing visible and contributes only its padding.
        baseDrawable.setPadding(colorInset, colorInset, colorInset, colorInset);
        baseDrawable.getPaint().setColor(Color.TRANSPARENT);

        baseDrawable.getPaint().setStyle(Paint.Style.FILL);

        // Selection ring
        ShapeDrawable selectionDrawable = new ShapeDrawable(new ArcShape(0, 360));
        selectionDrawable.setPadding(colorInset, colorInset, colorInset, colorInset);

        // The ring keeps its padding and stroke width even when transparent, so the disc stays the
        // same size whether selected or not.
        if (selected) {
            selectionDrawable.getPaint().setColor(context.getResources().getColor(
                    Color2.selection_ring)
            );
        } else {
            selectionDrawable.getPaint().setColor(Color.TRANSPARENT);
        }

        selectionDrawable.getPaint().setStyle(Paint.Style.STROKE);
        selectionDrawable.getPaint().setStrokeWidth(selectionWidth);

        // Color fill
        ShapeDrawable colorDrawable = new ShapeDrawable(new ArcShape(0, 360));
        colorDrawable.getPaint().setColor(color);
        colorDrawable.getPaint().setStyle(Paint.Style.FILL);


        // Inside outline
        ShapeDrawable insideDrawable = new ShapeDrawable(new ArcShape(0, 360));
        insideDrawable.setPadding(borderInset, borderInset, borderInset, borderInset);
        // Both outlines share one fixed color; the inner one uses the even border width and the
        // outer one a 1 px hairline.
        insideDrawable.getPaint().setColor(Color.parseColor("#FFC1C5CD"));

        insideDrawable.getPaint().setStyle(Paint.Style.STROKE);
        insideDrawable.getPaint().setStrokeWidth(borderWidth);

        // Outside outline
        ShapeDrawable outsideDrawable = new ShapeDrawable(new ArcShape(0, 360));
        outsideDrawable.setPadding(borderInset, borderInset, borderInset, borderInset);
        outsideDrawable.getPaint().setColor(Color.parseColor("#FFC1C5CD"));

        outsideDrawable.getPaint().setStyle(Paint.Style.STROKE);
        outsideDrawable.getPaint().setStrokeWidth(1);

        layers[0] = baseDrawable;
        layers[1] = selectionDrawable;
        layers[2] = colorDrawable;
        layers[3] = insideDrawable;
        layers[4] = outsideDrawable;

        LayerDrawable layerDrawable = new LayerDrawable(layers);

        // setBackground exists only from API 16, so older versions fall back to
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            setBackgroundDrawable(layerDrawable);
        } else {
            setBackground(layerDrawable);
        }
    }

    @Override
    public String getWDBackground() {
        // Color buttons have no background identifier, so callers always get null.
        return null;
    }

}
