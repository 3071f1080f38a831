/*
 * Builds a toolbar for editing a message from a layout, with a title, cancel and done targets, and
 * a toggle icon, and keeps it GONE until a caller shows it. Each accepted tap on the toggle flips
 * iconState between 334 and 123, swaps between the two preloaded drawables, and posts an IntEvent
 * carrying the new state on the bus. The caller supplies the cancel and done actions through the
 * setters.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.screens.ukcustomize.UkEvents.IntEvent;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.injectedviews.InjectedConstraintLayout;

public class UkCustomizeMessageToolbar extends InjectedConstraintLayout {

    /**
     * injectDependencies runs in the constructor, so every view and drawable field is set before
     * any setter can be called.
     */
    public UkCustomizeMessageToolbar(Context context) {
        super(context);
        injectDependencies();
    }

    /**
     * variables
     */
    private ImageView favoriteIcon;
    private TextView titleView;
    private View.OnClickListener toggleListener;
    // toggle state: 334 or 123
    private int iconState = 334;
    private Drawable offIcon;
    private Drawable onIcon;

    /**
     * The layout must be inflated into this view before findViewById can return the title and
     * toggle views. setClickable makes this view consume taps on its background rather than
     * letting them reach views behind it.
     */
    private void injectDependencies(){
        setBackgroundColor(ResourceHelper.getColor(AppResources.Colors.message_toolbar_background));
        setClickable(true);
        setVisibility(GONE);
        inflate(getContext(), AppResources.layout.toolbar_customize_message, this);
        this.titleView = findViewById(AppResources.Id.message_toolbar_title);
        this.offIcon = ResourceHelper.getDrawable(AppResources.Drawable2.ic_toolbar_toggle_primary);
        this.onIcon = ResourceHelper.getDrawable(AppResources.Drawable2.ic_toolbar_toggle_secondary);
        this.favoriteIcon = findViewById(AppResources.Id.toolbar_toggle_button);
        this.toggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ViewTransitions reports as a double tap is dropped, so the state, the
                // icon and the posted event all stay unchanged.
                if (ViewTransitions.isDoubleTap()) return;
                // Starting from 334, the first tap moves to 123 and shows onIcon, and a second tap
                // returns to 334 and offIcon.
                if (iconState == 123) {
                    iconState = 334;
                    favoriteIcon.setImageDrawable(offIcon);
                } else {
                    iconState = 123;
                    favoriteIcon.setImageDrawable(onIcon);
                }
                //Post events after click
                bus.post(new IntEvent(iconState));
            }
        };
        favoriteIcon.setOnClickListener(toggleListener);
    }

    public void setName(String name) {
        this.titleView.setText(name);
    }

    /**
     * Each call looks the view up again and attaches the listener, so the last listener passed
     * replaces any earlier one, and setDoneListener works the same way.
     */
    public void setCancelListener(OnClickListener listener) {
        findViewById(AppResources.Id.message_toolbar_cancel).setOnClickListener(listener);
    }

    public void setDoneListener(OnClickListener listener) {
        findViewById(AppResources.Id.message_toolbar_done).setOnClickListener(listener);
    }
}
