/*
 * Shows the inner photo side of a card and places it next to the main card: beside it for portrait
 * products, above it for landscape ones. After super.setProduct it moves the view by one card
 * size. It draws photo slots from the product's inner image appearances and text from the
 * inner-image text appearances. It builds one inside text view per appearance and registers this
 * view as each one's position listener. It can export each photo slot's filter name.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewOutlineProvider;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.Style;
import com.pelvobex.cardslib.model.product.ImageAppearance;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.util.android.ResourceHelper;

import java.util.HashMap;
import java.util.List;

public class UkInnerPhotoSideView extends UkCardPhotoSideView {
    public UkInnerPhotoSideView(Context context){
        super(context);
    }

    @Override
    public void setProduct(InkProduct product) {
        super.setProduct(product);
        // Portrait products shift left by one primary card width and landscape products shift up
        // by one secondary card height; e.g. left offset 100 and primary size 400 give x = -300.
        if(product.isPortrait()){
            setX(CardViewSizing.getLeftOffset() - CardViewSizing.getPrimaryCardSize());
        }else{
            setY(CardViewSizing.getTopOffset() - CardViewSizing.getSecondaryCardSize());
        }
    }

    @Override
    protected boolean injectDependencies() {
        return false;
    }

    @Override
    protected void applyCardStyle() {
        // A white background with a bounds outline gives the elevation a rectangular shadow to
        // cast.
        setBackgroundColor(Color.WHITE);
        setOutlineProvider(ViewOutlineProvider.BOUNDS);
        setElevation(ResourceHelper.getDimensionPixelOffset(R.dimen.card_side_elevation));
    }

    @Override
    protected void applyStyle(Style style) {
        super.applyStyle(style);
    }

    @Override
    public void setStyle(Style style){
        // Only the text colour follows the style here; nothing else in the side view is restyled.
        editTexts.setTextColor(style.getTextColor());
    }

    @Override
    protected UkTextView createTextView(int index, TextAppearance textAppearance) {
        UkTextView textView = new UkInsideTextView(getContext(), textAppearance, index, product, 272);
        textView.setTextPositionSelectedListener(this);
        return textView;
    }


    @Override
    protected List<ImageAppearance> getPhotoAppearances(InkProduct product ) {
        return product.getInnerImageAppearances();
    }

    @Override
    protected HashMap<String, HashMap<Integer, String>> getFilterMap() {
        // The result has the single outer key "inner", mapping each slot's index in photoLocations
        // to its filter name; e.g. two slots give {inner: {0: filterA, 1: filterB}}.
        final String currentStyleId = "inner";
        final HashMap<String, HashMap<Integer, String>> styleHashMap = new HashMap<>();
        HashMap<Integer, String> filterHashMap = new HashMap<>();
        for (int i = 0; i < photoLocations.size(); i++) {
            UkPhotoLocation photoLocation = photoLocations.get(i);
            filterHashMap.put(i, photoLocation.getFilter());
        }
        styleHashMap.put(currentStyleId, filterHashMap);
        return styleHashMap;
    }

    @Override
    protected List<TextAppearance> buildTextAppearances(InkProduct product) {
        return product.getTextAppearanceInnerImage();
    }

    @Override
    protected boolean isTextEditable() {
        // Text can be edited only while the card sizing is in landscape.
        return CardViewSizing.isLandscape();
    }

    @Override
    protected void setTextAppearances(List<TextAppearance> appearances) {
            // Each appearance becomes a text view at its list index; it is added to editTexts and
            // its wrapper is added to this layout, so both stay in the same order.
            for (int i = 0; i < appearances.size(); i++) {
                TextAppearance appearance = appearances.get(i);
                final UkTextView textView = createTextView(i, appearance);
                editTexts.add(textView);
                addView(textView.getWrapper());
            }
    }

    @Override
    public String getPreviewUrl(Style style) {
        return "";
    }
}
