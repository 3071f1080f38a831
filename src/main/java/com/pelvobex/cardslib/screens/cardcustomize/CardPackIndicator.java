/*
 * A rounded badge that shows a whole number. Each constructor chains to the three-argument one.
 * That constructor sets the background drawable, inflates the badge layout into the view itself,
 * caches the two child views it looks up, and gives itself wrap-content layout params. After that,
 * setQuantity only rewrites the text of the quantity view.
 */
package com.pelvobex.cardslib.screens.cardcustomize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.injectedviews.InjectedConstraintLayout;

public class CardPackIndicator extends InjectedConstraintLayout {

    View           indicatorView;
    TextView       quantityView;

    public CardPackIndicator(Context context) {
        this(context, null);
    }

    public CardPackIndicator(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CardPackIndicator(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        injectDependencies();
    }

    private void injectDependencies() {
        setBackground(ResourceHelper.getDrawable(AppResources.Drawable.card_pack_indicator_background));
        // With attachToRoot true, inflate returns this view as the root, so the lookups below
        // search the children that were just added.
        View viewLayout = LayoutInflater.from(getContext()).inflate(AppResources.Layout.card_pack_indicator, this, true);
        this.indicatorView = viewLayout.findViewById(AppResources.Id.card_pack_indicator_view);
        this.quantityView = viewLayout.findViewById(AppResources.Id.card_pack_quantity);
        // These params replace whatever params the view had when construction finished, so the
        // badge sizes to its content until a parent assigns others.
        this.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Writes the decimal form of the number, so 3 shows "3" and -1 shows "-1". The view is always
     * set by the time this can be called, because the constructor fills it.
     */
    public void setQuantity(int quantity) {
        this.quantityView.setText(String.valueOf(quantity));
    }

}
