/*
 * A small action view with a primary icon and an action container that holds two alternative
 * icons. A tap on the primary icon calls the callbacks' onPositive, and a tap on the container
 * calls onNegative. setState either fades the primary icon out and hides the container, or swaps
 * the primary icon for the container. showIcons brings the primary icon back and fades the
 * container out. showNormalIcon and showActiveIcon cross-fade between the container's two icons,
 * keeping the view unclickable until the outgoing icon has faded.
 */
package com.pelvobex.cardslib.screens.mycards;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

public class InkDeleteActionView extends FrameLayout {
    private ImageView primaryIcon;
    private FrameLayout actionContainer;
    private ImageView normalIcon;
    private ImageView activeIcon;


    private ActionCallbacks menuListener;

    public InkDeleteActionView(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), AppResources.layout.view_ink_delete_action, this);

        primaryIcon = (ImageView)findViewById(AppResources.id.primary_icon);
        actionContainer = (FrameLayout)findViewById(AppResources.id.action_container);
        normalIcon = (ImageView)findViewById(AppResources.id.normal_icon);
        activeIcon = (ImageView)findViewById(AppResources.id.active_icon);

        primaryIcon.setOnClickListener((v) -> onPrimaryClicked(v));
        actionContainer.setOnClickListener((v) -> onContainerClicked(v));
    }

    /**
     * With no listener registered, taps on either area are ignored.
     */
    private void onPrimaryClicked(View view){
        if(menuListener != null)
            menuListener.onPositive();
    }

    private void onContainerClicked(View view){
        if(menuListener != null)
            menuListener.onNegative();
    }

    public void showNormalIcon(){
        // Clicks stay disabled until the fade-out ends and are re-enabled before the incoming icon
        // fades in, so repeated taps cannot start overlapping transitions.
        setClickable(false);
        setEnabled(false);

        AnimationUtils2.animateOut(activeIcon, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                setClickable(true);
                setEnabled(true);
                activeIcon.setVisibility(GONE);
                normalIcon.setVisibility(VISIBLE);
                AnimationUtils2.animateIn(normalIcon, 200, 0, null);
            }
        });

    }
    public void showActiveIcon(){
        setClickable(false);
        setEnabled(false);

        AnimationUtils2.animateOut(normalIcon, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {

                setClickable(true);
                setEnabled(true);
                normalIcon.setVisibility(GONE);
                activeIcon.setVisibility(VISIBLE);
                AnimationUtils2.animateIn(activeIcon, 200, 0, null);
            }
        });

    }

    public void setMyOrderMenuListener(ActionCallbacks listener){
        menuListener = listener;
    }

    public void showIcons(){
        primaryIcon.setVisibility(VISIBLE);
        AnimationUtils2.animateIn(primaryIcon,200,0,null);
        // The container is set to GONE only after its fade-out ends, so it stays laid out while
        // the animation plays.
        AnimationUtils2.animateOut(actionContainer,200,0, new AnimationUtils2.AnimationEndListener(){
            @Override
            public void onAnimationEnd() {
                super.onAnimationEnd();
                actionContainer.setVisibility(GONE);
            }
        });
    }

    public void setState(int state, int txt){
        // State 0 fades the primary icon out and hides the container at once, leaving neither
        // shown; any other state swaps the primary icon for the container.
        if(state == 0){
            AnimationUtils2.animateOut(primaryIcon,200,0,null);
            actionContainer.setVisibility(GONE);
        }else{
            AnimationUtils2.animateOut(primaryIcon,200,0,new AnimationUtils2.AnimationEndListener(){
                @Override
                public void onAnimationEnd() {
                    super.onAnimationEnd();
                    // Making the primary icon GONE after its fade means it no longer takes space
                    // or receives taps.
                    primaryIcon.setVisibility(GONE);
                }
            });
            actionContainer.setVisibility(VISIBLE);
            AnimationUtils2.animateIn(actionContainer,200,0,null);

            // Only these two txt values pick which container icon is visible; any other value
            // leaves both icons as they were.
            if(txt == 381) {
                activeIcon.setVisibility(GONE);
                normalIcon.setVisibility(VISIBLE);
            }
            else if(txt == 928){
                activeIcon.setVisibility(VISIBLE);
                normalIcon.setVisibility(GONE);
            }
        }
    }
}
