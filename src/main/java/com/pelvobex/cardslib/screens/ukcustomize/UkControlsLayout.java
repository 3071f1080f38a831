/*
 * Holds two controls, the ink style selector and the premium pack switch, and cross-fades between
 * them by mode using 200 ms alpha animations. A control is set GONE only after its fade-out ends,
 * and the next one is made visible just before its fade-in. addControl must have been given both
 * kinds of control before setControlsMode runs, because each transition uses both fields without a
 * null check.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvobex.cardslib.screens.cardcustomize.CardCustomizePremiumPackSwitch;
import com.pelvobex.cardslib.screens.cardcustomize.InkStyleSelectView;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

public class UkControlsLayout extends RelativeLayout {

    private InkStyleSelectView inkStyleSelectView;
    private CardCustomizePremiumPackSwitch premiumPackSwitch;

    public UkControlsLayout(Context context) {
        super(context);
    }

    /**
     * Views are recognised by type so the transitions can reach them later. Any other view is
     * still added but is not tracked.
     */
    public void addControl(View v){
        if (v instanceof InkStyleSelectView){
            inkStyleSelectView = (InkStyleSelectView) v;
        }
        else if (v instanceof CardCustomizePremiumPackSwitch){
            premiumPackSwitch = (CardCustomizePremiumPackSwitch) v;
        }
        addView(v);
    }

    /**
     * Only 0, 1 and 2 are handled; any other value leaves the controls unchanged.
     */
    public void setControlsMode(int position){
        if (position == 0){
            switchToInkStyle();
        }
        else if (position == 1) {
            switchToPremiumPack();
        }
        else if (position == 2){
            hideAllControls();
        }
    }

    /**
     * The switch fades out first and is set GONE when that ends. The ink style selector is then
     * shown only if it has more than one style, so with a single style the strip stays empty.
     */
    private void switchToInkStyle(){
        ObjectAnimator alpha = ObjectAnimator.ofFloat(premiumPackSwitch, "alpha", 0f);
        alpha.setDuration(200);
        alpha.addListener(new AnimationUtils2.AnimationEndListener(){
            @Override
            public void onAnimationFinished() {
                premiumPackSwitch.setVisibility(View.GONE);
                if (inkStyleSelectView.getStyleCount() > 1){
                    inkStyleSelectView.setVisibility(View.VISIBLE);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(inkStyleSelectView, "alpha", 1f);
                    alpha.setDuration(200);
                    alpha.start();
                }
            }
        });
        alpha.start();
    }

    private void switchToPremiumPack(){
        // With more than one style the selector is the view currently shown, so it fades out
        // before the switch fades in. With one style nothing is shown, so the switch fades in
        // after a 200 ms delay, the same length as a fade-out.
        if (inkStyleSelectView.getStyleCount() > 1) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(inkStyleSelectView, "alpha", 0f);
            alpha.setDuration(200);
            alpha.addListener(new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onAnimationFinished() {
                    inkStyleSelectView.setVisibility(View.GONE);
                    premiumPackSwitch.setVisibility(View.VISIBLE);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(premiumPackSwitch, "alpha", 1f);
                    alpha.setDuration(200);
                    alpha.addListener(new AnimationUtils2.AnimationEndListener() {
                        @Override
                        public void onAnimationFinished() {
                            super.onAnimationFinished();
                            // Price labels are refreshed only once the switch is fully shown.
                            premiumPackSwitch.updatePriceLabels();
                        }
                    });
                    alpha.start();
                }
            });
            alpha.start();
        }
        else{
            premiumPackSwitch.setVisibility(View.VISIBLE);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(premiumPackSwitch, "alpha", 1f);
            alpha.setDuration(200);
            alpha.setStartDelay(200);
            alpha.addListener(new AnimationUtils2.AnimationEndListener(){
                @Override
                public void onAnimationFinished() {
                    super.onAnimationFinished();
                    premiumPackSwitch.updatePriceLabels();
                }
            });
            alpha.start();
        }
    }

    /**
     * Only controls that are currently VISIBLE are animated, so a call while both are GONE does
     * nothing.
     */
    private void hideAllControls(){
        if (inkStyleSelectView.getVisibility() == View.VISIBLE) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(inkStyleSelectView, "alpha", 0f);
            alpha.setDuration(200);
            alpha.addListener(new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onAnimationFinished() {
                    super.onAnimationFinished();
                    inkStyleSelectView.setVisibility(GONE);
                }
            });
            alpha.start();
        }

        // The switch is set GONE only when its animation ends, 200 ms of start delay plus 200 ms
        // of duration after the call.
        if (premiumPackSwitch.getVisibility() == View.VISIBLE) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(premiumPackSwitch, "alpha", 1f);
            alpha.setDuration(200);
            alpha.setStartDelay(200);
            alpha.addListener(new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onAnimationFinished() {
                    super.onAnimationFinished();
                    premiumPackSwitch.setVisibility(GONE);
                }
            });
            alpha.start();
        }
    }
}
