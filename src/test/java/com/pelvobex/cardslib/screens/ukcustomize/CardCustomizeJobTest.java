package com.pelvobex.cardslib.screens.ukcustomize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.screens.category.twowayview.TwoWayView;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkCardView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkInsideTextView;
import com.pelvobex.libcommons.util.bus.BusProvider;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J5: a card from a category's shelf opens in the customizer, where the user writes on its back
 * and goes on with the card.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCustomizeJobTest {

    private InkCardModel handedOn;

    @Subscribe
    public void onCardDone(Events.CardPosition event) {
        handedOn = event.getCard();
    }

    public static UkCardCustomizeView openFirstBirthdayCard() {
        Activity home = AppRunner.home(false);
        AppRunner.click(home, "Birthday");
        TwoWayView shelf = (TwoWayView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof TwoWayView);
        AppRunner.find(shelf.getChildAt(0), View::hasOnClickListeners).performClick();
        AppRunner.settle();
        return (UkCardCustomizeView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof UkCardCustomizeView);
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRunner.settle();
    }

    @Test
    public void textWrittenOnTheBackGoesOnWithTheCard() {
        UkCardCustomizeView customizer = openFirstBirthdayCard();
        assertNotNull(customizer);
        UkCardView card = customizer.getCardView();
        assertTrue(card.isFrontVisible());

        AppRunner.find(customizer, v -> v instanceof UkCtaView).performClick();
        AppRunner.settle();
        assertFalse(card.isFrontVisible());

        UkInsideTextView text = (UkInsideTextView) AppRunner.find(card, v -> v instanceof UkInsideTextView);
        tap(text);
        assertEquals(UkCardCustomizeView.STATE_TEXT_EDITING, customizer.getFunctionState());
        assertTrue(customizer.getCardCustomizerView().isShown());

        text.setText("See you soon, Ada");
        ViewGroup tabs = (ViewGroup) customizer.getCardCustomizerView().getTabLayout().getChildAt(0);
        tap(tabs.getChildAt(4));
        assertFalse(customizer.getCardCustomizerView().isShown());

        BusProvider.getInstance().register(this);
        try {
            customizer.onFinalClick();
        } finally {
            BusProvider.getInstance().unregister(this);
        }
        assertNotNull(handedOn);
        assertEquals("See you soon, Ada", handedOn.getBackMessage());
    }

    @Test
    public void theClearTabEmptiesTheTextBeingEdited() {
        UkCardCustomizeView customizer = openFirstBirthdayCard();
        AppRunner.find(customizer, v -> v instanceof UkCtaView).performClick();
        AppRunner.settle();
        UkInsideTextView text = (UkInsideTextView) AppRunner.find(customizer.getCardView(), v -> v instanceof UkInsideTextView);
        tap(text);
        text.setText("Dear Ada");

        ViewGroup tabs = (ViewGroup) customizer.getCardCustomizerView().getTabLayout().getChildAt(0);
        tap(tabs.getChildAt(0));

        assertEquals("", text.getText().toString());
        assertEquals(UkCardCustomizeView.STATE_TEXT_EDITING, customizer.getFunctionState());
    }
}
