/*
 * Base for a square, tappable marker that picks a text position on a card; subclasses style it
 * through applyAppearance. A tap notifies the listener, stores the position in
 * CardViewSizing.layoutMargin and posts an IndexEvent on the bus.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.CardViewSizing;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.injectedviews.InjectedFrameLayout;

public abstract class UkTextIndicator extends InjectedFrameLayout {

    final int indicatorSize = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.textIndicatorSize);

    protected TextView titleView;
    protected ImageView imageView;
    private TextPositionListener positionListener;
    /**
     * -1 until a subclass sets it.
     */
    protected int side = -1;

    public UkTextIndicator(Context context, final int position, TextAppearance config) {
        super(context);
        bind(position, config);
    }

    private void bind(final int position, TextAppearance config) {
        // Starts hidden and fully transparent, so other code has to make it visible.
        setVisibility(View.GONE);
        setAlpha(0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (positionListener != null) positionListener.onPositionSelected(position);
                CardViewSizing.layoutMargin = position;
                bus.post(new UkEvents.IndexEvent(891));
            }
        });
        inflateLayout();
        // Runs from the constructor after the layout is inflated. Subclass fields with
        // initialisers are therefore not yet assigned when applyAppearance is called.
        applyAppearance(config);
    }

    public void setTextPositionSelectedListener(TextPositionListener listener) {
        positionListener = listener;
    }

    public int getSide() {
        return side;
    }

    private void inflateLayout() {
        setLayoutParams(new ViewGroup.LayoutParams(indicatorSize, indicatorSize));
        inflate(getContext(), AppResources.Layout2.textIndicator, this);
        titleView = (TextView) findViewById(AppResources.Id.textIndicatorTitle);
        imageView = (ImageView) findViewById(AppResources.Id.textIndicatorImage);
    }

    public abstract void applyAppearance(TextAppearance config);
}
