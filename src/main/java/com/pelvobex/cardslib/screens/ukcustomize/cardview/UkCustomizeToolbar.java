/*
 * Builds a customize toolbar from a layout, with back, favorite, toggle and next controls. The
 * toggle button flips toggleState between 334 and 123, shows or hides back to match, and posts an
 * IntEvent. Back posts a ResetEvent, next calls the NextListener, and favorite switches between
 * selected and unselected icons and reports the result to the SaveFavoriteListener.
 * setDoneBtnTextFunctionality turns the toggle button into a done button that posts a ResetEvent,
 * and turns it back again, rebuilding the icon from toggleState. The favorite state lives in the
 * button's tag, which the click handler reads as an Integer, so a tag must be set first, either by
 * updateFavoriteIcon or by an earlier click.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.AppInfo.Brand;
import com.pelvobex.cardslib.screens.ukcustomize.UkEvents.IntEvent;
import com.pelvobex.cardslib.screens.ukcustomize.UkEvents.ResetEvent;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;

public class UkCustomizeToolbar extends InjectedRelativeLayout {

    /**
     * initViews runs in the constructor, so every view, drawable and shared listener is set before
     * any public method runs.
     */
    public UkCustomizeToolbar(Context context) {
        super(context);
        initViews();
    }
    /**
     * Variables
     */
    private ImageView backButton;
    private ImageView favoriteButton;
    private ImageView doneButton;
    private TextView headerText;
    private TextView nextButton;
    private NextListener nextListener;
    private Drawable primaryIcon;
    private Drawable secondaryIcon;
    private Drawable doneIcon;
    private View.OnClickListener toggleClickListener;
    private View.OnClickListener nextClickListener;
    private SaveFavoriteListener saveFavoriteListener;
    // toggle state: 334 shows the back button, 123 hides it
    private int toggleState = 334;

    /**
     * Views and drawables are looked up only after the layout has been inflated into this view.
     * doneButton is the view with the toggle id, and the toggle mode and the done mode share it.
     */
    private void initViews(){
        inflate(getContext(), AppResources.layout.toolbar_customize, this);
        primaryIcon = ResourceHelper.getDrawable(AppResources.Drawable2.ic_toolbar_toggle_primary);
        secondaryIcon = ResourceHelper.getDrawable(AppResources.Drawable2.ic_toolbar_toggle_secondary);
        backButton = findViewById(AppResources.Id.toolbar_back_button);
        doneButton = findViewById(AppResources.Id.toolbar_toggle_button);
        favoriteButton = findViewById(AppResources.Id.toolbar_favorite_button);
        // For the INK brand only the image changes to the ink icon, and the tag stays unset until
        // updateFavoriteIcon or a click sets it.
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == Brand.INK) {
            favoriteButton.setImageResource(AppResources.Drawable2.ic_favorite_ink);
        }
        headerText = findViewById(AppResources.Id.toolbar_header);
        nextButton = findViewById(AppResources.Id.toolbar_next_button);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new ResetEvent());
            }
        });

        // the current favorite state is kept in the button's tag
        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either unselected icon id, plain or ink, counts as not favorite. The tap selects
                // the icon, tags it ic_favorite_selected, reports true and returns early.
                if ((Integer) favoriteButton.getTag() == AppResources.Drawable2.ic_favorite || (Integer) favoriteButton.getTag() == AppResources.Drawable2.ic_favorite_ink) {
                    favoriteButton.setImageResource(AppResources.Drawable2.ic_favorite_selected);
                    favoriteButton.setTag(AppResources.Drawable2.ic_favorite_selected);
                    saveFavoriteListener.setFavorite(true);
                    return;
                }
                // Any other tag, such as ic_favorite_selected, counts as favorite. The brand's
                // unselected icon and its matching tag are restored, and false is reported.
                if (AppInfoHolder.getInstance().getAppInfo().getBrand() == Brand.INK) {
                    favoriteButton.setImageResource(AppResources.Drawable2.ic_favorite_ink);
                    favoriteButton.setTag(AppResources.Drawable2.ic_favorite_ink);
                } else {
                    favoriteButton.setImageResource(AppResources.Drawable2.ic_favorite);
                    favoriteButton.setTag(AppResources.Drawable2.ic_favorite);
                }
                saveFavoriteListener.setFavorite(false);
            }
        });


        // Kept in a field rather than passed inline, because setDoneBtnTextFunctionality(false)
        // reattaches this same instance after the done mode has replaced it.
        toggleClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {                                        //Check if double tap
                if (ViewTransitions.isDoubleTap()) return;
                // Starting from 334, a tap moves to 123, hides back and shows secondaryIcon, and
                // the next tap returns to 334 with back visible and primaryIcon shown.
                if (toggleState == 123) {
                    toggleState = 334;
                    backButton.setVisibility(VISIBLE);
                    doneButton.setImageDrawable(primaryIcon);
                } else {
                    toggleState = 123;
                    backButton.setVisibility(GONE);
                    doneButton.setImageDrawable(secondaryIcon);
                }
                //Post events after click
                bus.post(new IntEvent(toggleState));
            }
        };

        // nextListener is called without a check, so setOnNextCallback has to run before the next
        // button can be tapped.
        nextClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextListener.onNext();
            }
        };

        doneButton.setOnClickListener(toggleClickListener);

        nextButton.setOnClickListener(nextClickListener);
    }

    /**
     * In text mode back becomes INVISIBLE and keeps its space, the tint is cleared so ic_done
     * shows in its own colors, and taps post a ResetEvent instead of toggling. toggleState keeps
     * its value through this mode.
     */
    public void setDoneBtnTextFunctionality(boolean enableTextFunctionality) {
        if(enableTextFunctionality){
            backButton.setVisibility(View.INVISIBLE);
            doneIcon = ResourceHelper.getDrawable(AppResources.Drawable2.ic_done);
            ImageViewCompat.setImageTintList(doneButton, (ColorStateList) null);
            doneButton.setImageDrawable(doneIcon);
            doneButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Post events after click
                    bus.post(new ResetEvent());
                }
            });
        }else {
            // Leaving text mode reapplies the toolbar tint and rebuilds the back button and the
            // icon from the kept toggleState. For example, 123 gives back GONE and secondaryIcon,
            // and 334 gives back VISIBLE and primaryIcon.
            ImageViewCompat.setImageTintList(doneButton, ColorStateList.valueOf(ContextCompat.getColor(getContext(), AppResources.Colors.toolbar_icon_tint)));
            if (toggleState == 123) {
                backButton.setVisibility(View.GONE);
                doneButton.setImageDrawable(secondaryIcon);
            } else {
                backButton.setVisibility(View.VISIBLE);
                doneButton.setImageDrawable(primaryIcon);
            }
            doneButton.setOnClickListener(toggleClickListener);
        }
    }

    /**
     * Resets toggleState to 334, makes doneButton visible and shows primaryIcon. The back button's
     * visibility is left as it was, and no event is posted.
     */
    public void onTap() {
        toggleState = 334;
        setDoneVisibility(false);
        doneButton.setImageDrawable(primaryIcon);
    }

    /**
     * true hides the button with GONE and false shows it, and the three setters below follow the
     * same rule.
     */
    public void setDoneVisibility(boolean isGone) {
        doneButton.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    public void setBackVisibility(boolean isGone) {
        backButton.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    /**
     * The visibility changes at once, while alpha animates to 0 or 1 over 200 ms, so a header that
     * is shown again fades back in from its last alpha.
     */
    public void setHeaderVisibility(boolean isGone) {
        headerText.setVisibility(isGone ? View.GONE : View.VISIBLE);
        headerText.animate().alpha(isGone ? 0f : 1f).setDuration(200).start();
    }

    public void setNextVisibility(boolean isGone) {
        nextButton.setVisibility(isGone ? View.GONE : View.VISIBLE);
        nextButton.animate().alpha(isGone ? 0f : 1f).setDuration(200).start();
    }

    public void setOnNextCallback(NextListener listener) {
        nextListener = listener;
    }

    public void setOnSaveFavoriteCallback(SaveFavoriteListener listener) {
        saveFavoriteListener = listener;
    }

    public void hideFavorite() {
        favoriteButton.setVisibility(View.GONE);
    }

    public void showFavorite() {
        favoriteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the icon and the tag together, so the tag that the favorite click reads matches the
     * icon. The SaveFavoriteListener is not called here.
     */
    public void updateFavoriteIcon(boolean favorite) {
        if (favorite) {
            favoriteButton.setImageResource(AppResources.Drawable2.ic_favorite_selected);
            favoriteButton.setTag(AppResources.Drawable2.ic_favorite_selected);
        } else {
            if (AppInfoHolder.getInstance().getAppInfo().getBrand() == Brand.INK) {
                favoriteButton.setImageResource(AppResources.Drawable2.ic_favorite_ink);
                favoriteButton.setTag(AppResources.Drawable2.ic_favorite_ink);
            } else {
                favoriteButton.setImageResource(AppResources.Drawable2.ic_favorite);
                favoriteButton.setTag(AppResources.Drawable2.ic_favorite);
            }
        }
    }

    public interface NextListener {
        void onNext();
    }

    public interface SaveFavoriteListener {
        void setFavorite(boolean isFavorite);
    }

}
