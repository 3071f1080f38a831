/*
 * Builds the card customize screen as one screen-sized FrameLayout, with each band placed by an
 * absolute Y offset worked out once from static screen sizes: the toolbars at the top, the card
 * area under them, then the controls strip and the CTA bar at the bottom. A caller builds it and
 * then fills the empty containers through addToolbar, addMessageToolbar, setCardView, addControl
 * and addCta. The show and hide methods mostly fade a region's alpha over 100 ms and leave its
 * layout in place. Children are added in a fixed order, and later ones draw above earlier ones.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkCardView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkCustomizeMessageToolbar;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkCustomizeToolbar;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.ViewTransitions;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;

public class UkCardCustomizeViewLayout extends FrameLayout {

    //values
    public static final int screenWidth = (int) DeviceUtils.getAppScreenWidth();
    /**
     * These sizes are static, so they are read once when the class loads and every instance shares
     * them.
     */
    private static final int screenHeight = (int) DeviceUtils.getVisibleScreenHeight();
    public static final int statusBarHeight = DeviceUtils.getActionBarHeight(SincerelyApp.getInstance().getApplicationContext());
    private static final int bottomBarHeight = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.bottom_bar_height);
    /**
     * The controls strip takes 21% of the visible height; with a height of 2000 px, (int)(0.21f *
     * 2000) gives 420.
     */
    public static final int controlsHeight = (int) (0.21f * screenHeight);
    /**
     * The card area gets the height left after the other bands: with a height of 2000, controls of
     * 420, a bottom bar of 150 and a status bar of 140, this gives 1290.
     */
    public static final int cardAreaHeight = screenHeight - controlsHeight - bottomBarHeight - statusBarHeight;
    private static final int edgeHeight = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.edge_shadow_height);

    private UkControlsLayout controlsLayout;
    private FrameLayout toolbarContainer, messageToolbarContainer, cardContainer, ctaContainer, lockContainer;
    private UkCardView cardView;
    private View topShadow, bottomShadow;

    public UkCardCustomizeViewLayout(Context context) {
        super(context);

        initViews();
    }

    /**
     * The add order sets the drawing order. The toolbar container is added after the message
     * toolbar container and sits above it in the same top band. The shadows draw over the card
     * container, and the lock container goes last so it covers the controls and the CTA bar.
     */
    private void initViews(){
        setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
        addMessageToolbarContainer();
        addCtaContainer();
        addControlsLayout();
        addCardContainer();
        addToolbarContainer();
        addShadows();
        addLockContainer();
    }

    private void addToolbarContainer(){
        toolbarContainer = new FrameLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, statusBarHeight);
        toolbarContainer.setLayoutParams(layoutParams);
        addView(toolbarContainer);
    }

    private void addMessageToolbarContainer(){
        messageToolbarContainer = new FrameLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, statusBarHeight);
        messageToolbarContainer.setLayoutParams(layoutParams);
        addView(messageToolbarContainer);
    }

    private void addCtaContainer(){
        ctaContainer = new FrameLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, bottomBarHeight);
        ctaContainer.setLayoutParams(layoutParams);
        // This pins the CTA bar to the bottom; with a height of 2000 and a bar of 150 it starts at
        // y = 1850.
        ctaContainer.setY(screenHeight - bottomBarHeight);
        addView(ctaContainer);
    }

    private void addControlsLayout(){
        controlsLayout = new UkControlsLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, controlsHeight);
        controlsLayout.setLayoutParams(layoutParams);
        // The controls sit directly above the CTA bar; with the figures above they start at 2000 -
        // 150 - 420 = 1430.
        controlsLayout.setY(screenHeight - bottomBarHeight - controlsHeight);
        addView(controlsLayout);
    }

    private void addLockContainer() {
        lockContainer = new FrameLayout(getContext());
        // The lock overlay starts at the top of the controls and is as tall as the controls plus
        // the CTA bar, so it covers both bands.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, controlsHeight + bottomBarHeight);
        lockContainer.setLayoutParams(layoutParams);
        lockContainer.setY(screenHeight - bottomBarHeight - controlsHeight);
        ImageView lockIcon = new ImageView(getContext());
        FrameLayout.LayoutParams iconLParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        iconLParams.gravity = Gravity.CENTER;
        lockIcon.setLayoutParams(iconLParams);
        lockIcon.setImageDrawable(ResourceHelper.getDrawable(AppResources.Drawable2.ic_lock));
        lockIcon.setImageTintList(ColorStateList.valueOf(ResourceHelper.getColor(AppResources.Colors.lock_icon_tint)));
        lockIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When ViewTransitions.isDoubleTap() reports true, the click returns early and no
                // flip starts.
                if (ViewTransitions.isDoubleTap()) return;
                // This uses the view stored by setCardView, so setCardView must run before the
                // lock icon can be tapped.
                cardView.animateFlip(784, false);
            }
        });
        // swallow touches so the controls underneath stay inactive while locked
        lockContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        lockContainer.addView(lockIcon);
        // The overlay starts GONE and showLock makes it visible.
        lockContainer.setVisibility(View.GONE);
        addView(lockContainer);
    }

    private void addCardContainer(){
        cardContainer = new FrameLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, cardAreaHeight);
        cardContainer.setLayoutParams(layoutParams);
        // The card area starts under the top toolbar band.
        cardContainer.setY(statusBarHeight);
        addView(cardContainer);
        // Clipping is turned off so that children of this layout are not clipped to their own
        // bounds when they draw.
        setClipChildren(false);
    }

    private void addShadows(){
        topShadow = new View(getContext());
        ViewGroup.LayoutParams topParams = new ViewGroup.LayoutParams(screenWidth, edgeHeight);
        topShadow.setLayoutParams(topParams);
        topShadow.setBackgroundResource(AppResources.Drawable2.top_edge_shadow);
        // The top shadow lies along the top edge of the card area and starts GONE.
        topShadow.setY(statusBarHeight);
        topShadow.setVisibility(View.GONE);
        addView(topShadow);

        bottomShadow = new View(getContext());
        ViewGroup.LayoutParams botParams = new ViewGroup.LayoutParams(screenWidth, edgeHeight);
        bottomShadow.setLayoutParams(botParams);
        bottomShadow.setBackgroundResource(AppResources.Drawable2.bottom_edge_shadow);
        // The bottom shadow's lower edge lines up with the bottom of the card area: with a status
        // bar of 140, a card area of 1290 and a shadow of 20, it starts at y = 1410.
        bottomShadow.setY(cardAreaHeight - edgeHeight + statusBarHeight);
        addView(bottomShadow);
    }

    public void addCta(UkCtaView ctaView){
        ctaContainer.addView(ctaView);
    }

    public void addControl(View control){
        controlsLayout.addControl(control);
    }

    public void setCardView(UkCardView cardView){
        this.cardView = cardView;
        cardContainer.addView(cardView);
    }

    public void addToolbar(UkCustomizeToolbar customizeToolbar){
        toolbarContainer.addView(customizeToolbar);
    }

    public void addMessageToolbar(UkCustomizeMessageToolbar cardMessageToolbar){
        messageToolbarContainer.addView(cardMessageToolbar);
    }

    /**
     * Position 0 shows the ink style control, 1 the premium pack switch, and 2 hides both;
     * UkControlsLayout handles the change.
     */
    public void setControlsMode(int position){
        controlsLayout.setControlsMode(position);
    }

    public void hideControls(){
        // Only the alpha is animated, so the controls keep their layout space while faded out.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(controlsLayout, "alpha", 0f);
        alpha.setDuration(100L);
        alpha.start();
    }

    public void showControls(){
        ObjectAnimator alpha = ObjectAnimator.ofFloat(controlsLayout, "alpha", 1f);
        alpha.setDuration(100L);
        alpha.start();
    }

    public void hideTopShadow(){
        ObjectAnimator alpha = ObjectAnimator.ofFloat(topShadow, "alpha", 0f);
        alpha.setDuration(100L);
        alpha.start();
    }

    public void showTopShadow(){
        ObjectAnimator alpha = ObjectAnimator.ofFloat(topShadow, "alpha", 1f);
        alpha.setDuration(100L);
        alpha.start();
    }

    public void hideBottomShadow(){
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bottomShadow, "alpha", 0f);
        alpha.setDuration(100L);
        alpha.start();
    }

    public void showBottomShadow(){
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bottomShadow, "alpha", 1f);
        alpha.setDuration(100L);
        alpha.start();
    }

    public void hideCtaContainer() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ctaContainer, "alpha", 0f);
        alpha.setDuration(100L);
        alpha.start();
    }

    public void showCtaContainer() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ctaContainer, "alpha", 1f);
        alpha.setDuration(100L);
        alpha.start();
    }

    public void showLock() {
        // The overlay is made visible before the fade-in so the animation can be seen; while it
        // shows, its touch listener consumes touches meant for the controls underneath.
        lockContainer.setVisibility(View.VISIBLE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(lockContainer, "alpha", 1f);
        alpha.setDuration(100L);
        alpha.start();
    }

    public void hideLock() {
        lockContainer.setVisibility(View.GONE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(lockContainer, "alpha", 0f);
        alpha.setDuration(100L);
        alpha.start();
    }
}
