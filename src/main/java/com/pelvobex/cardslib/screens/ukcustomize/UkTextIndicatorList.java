/*
 * Keeps the on-screen text position indicators as a list and rebuilds them from a list of
 * TextAppearance values. Each indicator is added to the list and to the given container together,
 * and a rebuild first removes the old ones from their parents. The fade methods then animate every
 * indicator in the list at once.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class UkTextIndicatorList extends ArrayList<UkTextIndicator> {
    public void fadeOutAll() {
        for(int i = 0; i < size(); i++) {
            fadeOutIndicator(get(i));
        }
    }

    public void fadeInAll() {
        for(int i = 0; i < size(); i++) {
            fadeInIndicator(get(i));
        }
    }

    /**
     * A rebuild must detach each old view from its parent and drop its listener before clear(),
     * otherwise stale indicators would stay on screen and keep reporting selections.
     */
    public void addAllFromTextAppearances(ViewGroup container, List<TextAppearance> textAppearances, boolean classicBack, TextPositionListener listener) {
        // If a list already exists, we must clear out all views
        if(!isEmpty()) {
            for(UkTextIndicator indicator : this) {
                ((ViewGroup)indicator.getParent()).removeView(indicator);
                indicator.setTextPositionSelectedListener(null);
            }

            // We are forced to clear the previous collection
            this.clear();
        }

        // We then add the views to the new container and to the collection
        for(int i = 0; i < textAppearances.size(); i++) {
            UkTextIndicator indicator;

            // The loop index becomes the indicator's position, so indicator i matches
            // textAppearances.get(i).
            if(classicBack) {
                // If it's for classic back, we treat it differently
                indicator = new UkClassicBackIndicator(container.getContext(), i, textAppearances.get(i));
            } else {
                // It's for front or inside view
                indicator = new UkFrontOrInnerIndicator(container.getContext(), i, textAppearances.get(i));
            }

            indicator.setTextPositionSelectedListener(listener);
            add(indicator);
            container.addView(indicator);
        }
    }

    /**
     * Visibility is set to GONE only when the 200 ms fade ends, so the view stays visible while it
     * fades.
     */
    private void fadeOutIndicator(final UkTextIndicator indicator) {
        AnimationUtils2.fadeOut(indicator, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                indicator.setVisibility(View.GONE);
            }
        });
    }

    private void fadeInIndicator(final UkTextIndicator indicator) {
        float offset = DeviceUtils.dipToPx(25);
        ObjectAnimator translation = null;
        AnimatorSet combinedAnimator = new AnimatorSet();

        // The side picks where the indicator slides in from, 25 dp away from its current spot.
        // With 25 dp equal to 50 px and x = 300, side 0 animates from 250 to 300 (from the left),
        // side 2 from 350 to 300, and sides 1 and 3 do the same on Y from above and below.
        switch(indicator.getSide()) {
            case 0:
                translation = ObjectAnimator.ofFloat(indicator, View.TRANSLATION_X, indicator.getX() - offset, indicator.getX());
                break;
            case 1:
                translation = ObjectAnimator.ofFloat(indicator, View.TRANSLATION_Y, indicator.getY() - offset, indicator.getY());
                break;
            case 2:
                translation = ObjectAnimator.ofFloat(indicator, View.TRANSLATION_X, indicator.getX() + offset, indicator.getX());
                break;
            case 3:
                translation = ObjectAnimator.ofFloat(indicator, View.TRANSLATION_Y, indicator.getY() + offset, indicator.getY());
                break;
            default:
                break;
        }

        ObjectAnimator alpha = ObjectAnimator.ofFloat(indicator, View.ALPHA, 0, 1);
        combinedAnimator.playTogether(translation, alpha);
        combinedAnimator.setDuration(200);
        // Slide and fade run together for 200 ms after a 500 ms delay, but the view is made
        // visible at once.
        combinedAnimator.setStartDelay(500);
        indicator.setVisibility(View.VISIBLE);
        combinedAnimator.start();
    }
}
