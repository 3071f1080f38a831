/*
 * Builds card and envelope views through one shared, lazily created factory instance. Each create
 * method constructs a fresh view with the given context, calls its bind method with the template,
 * pixel size and callback, and returns the view already bound.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview;

import android.content.Context;

import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCard;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardDesign;

public class CardViewFactory {
    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static CardViewFactory instance;

    private CardViewFactory(){

    }
    public static CardViewFactory getInstance(){

        if (instance == null) {
            instance = new CardViewFactory();
        }

        return instance;
    }

    /**
     * Same as createCardViewWithFlags with both autorender and renderImmediately set to false.
     */
    public CardView createCardView(Context context, HolidayCardDesign template, int pxWidth, int pxHeight, CardView.CardLoadCallback callback) {
        return createCardViewWithFlags(context, template, pxWidth, pxHeight, false, false, callback);
    }

    public CardView createCardViewWithFlags(Context context, HolidayCardDesign template, int pxWidth, int pxHeight, boolean autorender, boolean renderImmediately, CardView.CardLoadCallback callback) {
        CardView cardView = new CardView(context);
        cardView.bind(context, template, pxWidth, pxHeight, autorender, renderImmediately, callback);
        return cardView;
    }

    /**
     * Performs the same construct-then-bind steps as createEnvelopeFrame.
     */
    public EnvelopeFrameView createEnvelopeView(Context context, HolidayCard template, int pxWidth, int pxHeight, boolean isFront, EnvelopeFrameView.EnvelopeFrameListener envelopeFrameListener) {
        EnvelopeFrameView envelopeFrameView = new EnvelopeFrameView(context);
        envelopeFrameView.bind(context, template, pxWidth, pxHeight, isFront, envelopeFrameListener);
        return envelopeFrameView;
    }

    public EnvelopeFrameView createEnvelopeFrame(Context context, HolidayCard template, int pxWidth, int pxHeight, boolean isFront, EnvelopeFrameView.EnvelopeFrameListener envelopeFrameListener) {
        EnvelopeFrameView envelopeFrameView = new EnvelopeFrameView(context);
        envelopeFrameView.bind(context, template, pxWidth, pxHeight, isFront, envelopeFrameListener);
        return envelopeFrameView;
    }
}
