/*
 * Draws a round color swatch as a four-layer background that is rebuilt whenever the color or the
 * selected state changes. setColor and setSelected store their value and then call
 * updateBackground. That method stacks a transparent padded base, a selection ring, the filled
 * color body and a thin outline that is visible only for white.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.mydeaslib.MyDealsResources;

import java.util.ArrayList;

public class WDCircleColorButton extends androidx.appcompat.widget.AppCompatImageButton {
  /**
   * Both fields are read only by updateBackground, so a change that skips that call leaves the
   * drawn background stale.
   */
  protected boolean selected = false;
  protected int color = Color.WHITE;

  public WDCircleColorButton(Context context, int color) {
    super(context);
    // Goes through setColor so the background exists as soon as the button is created.
    setColor(color);
  }

  public void setColor(int color) {
    this.color = color;
    updateBackground();
  }

  @Override
  public void setSelected(boolean selected) {
    // The field is stored before updateBackground reads it, so the ring reflects the new state.
    this.selected = selected;
    updateBackground();
  }

  public void updateBackground() {
    // Clears any earlier resource background before the new layer stack is set.
    setBackgroundResource(0);
    // Half of 6 dp, for example about 9 px at density 3, used as the inset on every side of the
    // first two layers.
    int padding = LegacyUtils.dpToPixels(AppState.getApplication(),6.f) / 2;
    android.graphics.drawable.Drawable drawable = null;
    ArrayList<android.graphics.drawable.Drawable> list = new ArrayList<>();

    // Layer 1: background (transparent)
    drawable = new ShapeDrawable(
        new android.graphics.drawable.shapes.ArcShape(0.f, 360.f));
    ((ShapeDrawable)drawable).setPadding(padding, padding, padding, padding);
    ((ShapeDrawable)drawable).getPaint().setColor(Color.TRANSPARENT);
    ((ShapeDrawable)drawable).getPaint().setStyle(Paint.Style.FILL);
    list.add(drawable);

    // Layer 2: border (selected color/transparent)
    drawable = new ShapeDrawable(
        new android.graphics.drawable.shapes.ArcShape(0.f, 360.f));
    ((ShapeDrawable)drawable).setPadding(padding, padding, padding, padding);
    ((ShapeDrawable) drawable).getPaint().setAntiAlias(true);
    // When the button is not selected, the ring layer is still added but painted transparent, so
    // the layer count and insets stay the same in both states.
    if (selected) {
      ((ShapeDrawable) drawable).getPaint().setColor(getResources().getColor(MyDealsResources.ColorIds.colorButtonSelectedBorder));
    } else {
      ((ShapeDrawable) drawable).getPaint().setColor(Color.TRANSPARENT);
    }
    ((ShapeDrawable)drawable).getPaint().setStyle(Paint.Style.STROKE);
    ((ShapeDrawable)drawable).getPaint().setStrokeWidth(LegacyUtils.dpToPixels(AppState.getApplication(), 2.f));
    list.add(drawable);

    // Layer 3: body (color)
    drawable = new ShapeDrawable(
        new android.graphics.drawable.shapes.ArcShape(0.f, 360.f));
    ((ShapeDrawable)drawable).getPaint().setColor(color);
    ((ShapeDrawable)drawable).getPaint().setStyle(Paint.Style.FILL);
    // By default LayerDrawable nests each layer inside the padding of the layers before it, so the
    // body is inset by the padding of both earlier layers, which leaves room for the ring.
    list.add(drawable);

      //for white color we show a bordered circle.
      drawable = new ShapeDrawable(
              new android.graphics.drawable.shapes.ArcShape(0.f, 360.f));
      ((ShapeDrawable)drawable).getPaint().setStyle(Paint.Style.STROKE);
      ((ShapeDrawable) drawable).getPaint().setAntiAlias(true);
      ((ShapeDrawable)drawable).getPaint().setStrokeWidth(LegacyUtils.dpToPixels(AppState.getApplication(), 1.f));
      // This is an exact int comparison, so only opaque Color.WHITE gets the grey outline;
      // near-white colors do not.
      if(color == Color.WHITE){
          ((ShapeDrawable)drawable).getPaint().setColor(getResources().getColor(MyDealsResources.ColorIds.colorButtonWhiteBorder));
      }else{
          ((ShapeDrawable)drawable).getPaint().setColor(Color.TRANSPARENT);
      }
      list.add(drawable);

    // Layers draw in list order, so the later ones (body, then outline) paint over the earlier
    // ones.
    drawable = new android.graphics.drawable.LayerDrawable(list.toArray(new android.graphics.drawable.Drawable[list.size()]));
    this.setBackground(drawable);
  }

  public int getColor() {
    return color;
  }
}
