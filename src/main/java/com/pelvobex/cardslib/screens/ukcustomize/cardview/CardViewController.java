/*
 * Controls the editing card's two inner sides. Touch handlers on the card report swipes, which
 * start a flip, and side selections, which slide the text side, photo side and remove-photo view
 * together along one axis. animateTo takes its target positions from CardViewSizing, moving along
 * y for a landscape canvas and x otherwise, and when the slide ends it tells both handlers the new
 * side. The bus and the side views must be set before any slide runs, and animationEnabled gates
 * every slide.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.screens.ukcustomize.UkEvents;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

public class CardViewController {

    /**
     * Assigned through CardViewControllerInjector; used to post the refresh and side events.
     */
    com.squareup.otto.Bus bus;

    private UkCardView cardView;

    private CardTouchHandler frontTouchHandler;
    private CardTouchHandler backTouchHandler;
    private UkInnerTextSideView textSideView;
    private UkInnerPhotoSideView photoSideView;
    private UkRemovePhotoView removePhotoView;
    /**
     * When false, animateTo returns at once without calling its listener, and side selections from
     * touch are ignored.
     */
    private boolean animationEnabled = true;


    public CardViewController(UkCardView cardView,
                              UKCardFrontView frontView,
                              UkInnerPhotoSideView photoSideView,
                              UkInnerTextSideView textSideView,
                              UkRemovePhotoView removePhotoView) {
        SincerelyApp.getInstance().getComponent().inject(this);
        this.cardView = cardView;
        this.photoSideView = photoSideView;
        this.textSideView = textSideView;
        this.removePhotoView = removePhotoView;
        setupTouchHandlers();
    }

    /**
     * True when the text side is less than half a card from its side-1 position: in landscape, at
     * the top offset the difference is 0 (true), and at side 0 it is a full secondary size
     * (false).
     */
    public boolean isTextSideCentered() {
        return (CardViewSizing.isLandscape()) ?
                textSideView.getY() - CardViewSizing.getTopOffset() < CardViewSizing.getSecondaryCardSize() / 2 :
                textSideView.getX() - CardViewSizing.getLeftOffset() < CardViewSizing.getPrimaryCardSize() / 2;
    }

    public void setTouchEnabled(boolean enabled) {
        frontTouchHandler.setEnabled(enabled);
        backTouchHandler.setEnabled(enabled);
    }

    public void animateRemovePhoto(final View removeButton) {
        // If animations are disabled, animateTo returns early and this cross-fade never runs.
        animateTo(1, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                ViewTransitions.crossFadeReverse(textSideView, removeButton, photoSideView);
            }
        });
    }

    private void setupTouchHandlers() {

        // Shared by both handlers; it slides only while animations are enabled and the photo side
        // is not GONE, and it marks the card as sliding until the slide ends.
        CardTouchHandler.SideChangeCallback sideChangeCallback = new CardTouchHandler.SideChangeCallback() {
            @Override
            public void onSideSelected(final int side) {
                if (animationEnabled && photoSideView.getVisibility() != View.GONE) {
                    UkCardView.setSliding(true);
                    animateTo(side, new AnimationUtils2.AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            // If the photo side was hidden during the slide, the rest is skipped,
                            // including clearing the sliding flag.
                            if (photoSideView.getVisibility() == View.GONE) {
                                return;
                            }
                            UkCardView.setSliding(false);
                            // Side 1 maps to 346 and side 0 to 349, both for the inner position
                            // and for the IntEvent posted below.
                            if (side == 1) {
                                frontTouchHandler.setCurrentSide(1);
                                backTouchHandler.setCurrentSide(1);
                                cardView.setInnerPosition(346);
                            } else {
                                frontTouchHandler.setCurrentSide(0);
                                backTouchHandler.setCurrentSide(0);
                                cardView.setInnerPosition(349);
                            }
                            // While CardAnimations.isAnimating is set, the side state is still
                            // updated but no event is posted.
                            if(CardAnimations.isAnimating){
                                return;
                            }
                            if (side == 1) {
                                bus.post(new UkEvents.IntEvent(346));
                            } else {
                                bus.post(new UkEvents.IntEvent(349));
                            }


                        }
                    });

                }
            }
        };

        // Both handlers map each swipe direction to the same flip code and flip only when the card
        // is flippable; they differ only in the boolean passed in, and taps do nothing.
        backTouchHandler = new CardTouchHandler(cardView, textSideView, sideChangeCallback, true) {

            @Override
            public void onSwipeDown() {
                if (cardView.getFlippable()) {
                    cardView.animateFlip(443, false);

                }
            }

            @Override
            public void onSwipeLeft() {
                if (cardView.getFlippable()) {
                    cardView.animateFlip(439, false);

                }
            }

            @Override
            public void onSwipeRight() {
                if (cardView.getFlippable()) {
                    cardView.animateFlip(582, false);
                }
            }

            @Override
            public void onSwipeUp() {
                if (cardView.getFlippable()) {
                    cardView.animateFlip(784, false);
                }
            }

            @Override
            public void onTap() {
            }
        };

        frontTouchHandler = new CardTouchHandler(cardView, textSideView, sideChangeCallback, false) {


            @Override
            public void onSwipeDown() {
                if (cardView.getFlippable()) {
                    cardView.animateFlip(443, false);
                }
            }

            @Override
            public void onSwipeLeft() {
                if (cardView.getFlippable()) {
                    cardView.animateFlip(439, false);
                }
            }

            @Override
            public void onSwipeRight() {
                if (cardView.getFlippable()) {
                    cardView.animateFlip(582, false);
                }
            }

            @Override
            public void onSwipeUp() {
                if (cardView.getFlippable()) {
                    cardView.animateFlip(784, false);
                }
            }

            @Override
            public void onTap() {
            }
        };

        // Only the front handler is attached to the card here; the back handler is reachable
        // through getBackTouchHandler.
        cardView.setOnTouchListener(frontTouchHandler);
    }

    /**
     * Slides the three views so the requested side is in view; any side other than 0 or 1 leaves
     * both targets at 0, and the end listener treats it as side 0.
     */
    private void animateTo(final int side, AnimationUtils2.AnimationEndListener listener) {
        if (!animationEnabled) {
            return;
        }
        //Scroll to the back
        if (side == 0) {
            bus.post(new UkEvents.RefreshEvent());
        }

        AnimatorSet animSet;
        ObjectAnimator textAnim;
        ObjectAnimator photoAnim;
        ObjectAnimator removeAnim;
        String axisProperty;
        if (CardViewSizing.isLandscape()) {
            float textStartScreenPos = 0;
            float otherStartScreenPos = 0;
            //Scrolling UP
            if (side == 1) {
                textStartScreenPos = CardViewSizing.getTopOffset();
                otherStartScreenPos = CardViewSizing.getTopOffset() - CardViewSizing.getSecondaryCardSize();
                //Scrolling DOWN
            } else if (side == 0) {
                textStartScreenPos = CardViewSizing.getTopOffset() + CardViewSizing.getSecondaryCardSize();
                otherStartScreenPos = CardViewSizing.getTopOffset();
            }
            //Remove button on photo side will be brought in from -50dpi of photo side
            float removeStartScreenPos = otherStartScreenPos - DeviceUtils.dipToPx(50);
            axisProperty = "y";
            textAnim = ObjectAnimator.ofFloat(textSideView, axisProperty, textStartScreenPos);
            photoAnim = ObjectAnimator.ofFloat(photoSideView, axisProperty, otherStartScreenPos);
            removeAnim = ObjectAnimator.ofFloat(removePhotoView, axisProperty, removeStartScreenPos);
        } else {
            float textStartScreenPos = 0;
            float otherStartScreenPos = 0;
            //Scrolling LEFT
            if (side == 1) {
                // With a left offset of 40 and a primary size of 1000, side 1 puts the text at x =
                // 40 and the photo at -960, and side 0 puts them at 1040 and 40; the photo always
                // sits one card length before the text.
                textStartScreenPos = CardViewSizing.getLeftOffset();
                otherStartScreenPos = CardViewSizing.getLeftOffset() - CardViewSizing.getPrimaryCardSize();
            } //Scrolling RIGHT
            else if (side == 0) {
                textStartScreenPos = CardViewSizing.getLeftOffset() + CardViewSizing.getPrimaryCardSize();
                otherStartScreenPos = CardViewSizing.getLeftOffset();
            }
            // Remove will be aligned directly above the photo view
            float removeStartScreenPos = otherStartScreenPos;
            axisProperty = "x";
            textAnim = ObjectAnimator.ofFloat(textSideView, axisProperty, textStartScreenPos);
            photoAnim = ObjectAnimator.ofFloat(photoSideView, axisProperty, otherStartScreenPos);
            removeAnim = ObjectAnimator.ofFloat(removePhotoView, axisProperty, removeStartScreenPos);
        }
        animSet = new AnimatorSet();
        animSet.playTogether(textAnim, photoAnim, removeAnim);


        if (listener != null) {
            // The caller's listener is added before the internal one, so it runs first when the
            // set ends.
            animSet.addListener(listener);
        }
        animSet.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if (side == 1) {
                    frontTouchHandler.setCurrentSide(1);
                    backTouchHandler.setCurrentSide(1);
                } else {
                    frontTouchHandler.setCurrentSide(0);
                    backTouchHandler.setCurrentSide(0);
                }
            }
        });

        // The duration applies to all three animators; no interpolator is set, so the default is
        // used.
        animSet.setDuration(200);
        animSet.start();
    }

    public void animateToFront(AnimationUtils2.AnimationEndListener listener) {
        animateTo(1, listener);
    }

    public void animateToBack(AnimationUtils2.AnimationEndListener listener) {
        animateTo(0, listener);

    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    /**
     * Replaces the views that animateTo and the callbacks move; the touch handlers keep the text
     * side view they were built with.
     */
    public void setSideViews(UkInnerPhotoSideView photoSideView, UkInnerTextSideView textSideView, UkRemovePhotoView removePhotoView) {
        this.photoSideView = photoSideView;
        this.textSideView = textSideView;
        this.removePhotoView = removePhotoView;
    }

    /**
     * setSideViews must be called again before a side change or animateTo, since both read these
     * fields.
     */
    public void clearSideViews() {
        this.photoSideView = null;
        this.textSideView = null;
        this.removePhotoView = null;
    }

    public CardTouchHandler getBackTouchHandler() {
        return backTouchHandler;
    }
}
