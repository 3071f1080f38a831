/*
 * Call-to-action bar that switches between an inactive and an active look as the selected
 * recipient count crosses zero. setRecipientCount sizes and sets the count text, and calls
 * activate or deactivate only when the state changes. Those methods swap the background drawable
 * and clickability, fade the label out, change its text at the end of the fade and fade it back
 * in. They also fade the icon when iconShown is set. The active flag they share is also what
 * isEnabled reports.
 */
package com.pelvobex.lib.screens.contacts.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.LibResources.ColorRes;
import com.pelvobex.lib.LibResources.DrawableRes;
import com.pelvobex.lib.LibResources.LayoutIds;
import com.pelvobex.lib.LibResources.StringIds;
import com.pelvobex.lib.LibResources.ViewIds;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

/**
 * {@link ContactsCTAView} displays UI that changes as the number of selected recipients changes.
 */
public class ContactsCTAView extends RelativeLayout {

    /**
     * Both labels are read at construction and read again by resetState.
     */
    private String defaultLabel = ResourceUtils.getString(StringIds.contacts_cta_default);

    private String activeLabel = ResourceUtils.getString(StringIds.contacts_cta_active);

    private ImageView iconView;

    private TextView labelView;

    private TextView countView;

    /**
     * Tracks the activated state, so setRecipientCount only animates on a change.
     */
    private boolean active;

    /**
     * False until resetState runs, so before then activate and deactivate leave the icon's alpha
     * alone.
     */
    private boolean iconShown;

    private View backgroundView;


    public ContactsCTAView(Context context) {
        super(context);
        initViews();
    }

    public ContactsCTAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ContactsCTAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        //Inflate the layout and set its background.
        backgroundView = inflate(getContext(), LayoutIds.view_contacts_cta, this);

        setBackgroundView(getResources().getDrawable(DrawableRes.contacts_cta_inactive));
        setBackgroundColor(ResourceUtils.getColor(ColorRes.contacts_cta_background));

        setClickable(false);
        labelView = (TextView) findViewById(ViewIds.contacts_cta_label);
        countView = (TextView) findViewById(ViewIds.contacts_cta_count);
        iconView = (ImageView) findViewById(ViewIds.contacts_cta_icon);
    }

    public void setBackgroundView(Drawable drawable) {
        backgroundView.setBackground(drawable);
    }

    /**
     * Restores both labels and makes the icon visible and eligible for the fades; it changes
     * neither active nor the label text currently shown.
     */
    public void resetState() {
        defaultLabel = ResourceUtils.getString(StringIds.contacts_cta_default);
        activeLabel = ResourceUtils.getString(StringIds.contacts_cta_active);
        iconView.setVisibility(VISIBLE);
        iconShown = true;
    }

    /**
     * Reports the recipient-driven active flag instead of the standard enabled state.
     */
    @Override
    public boolean isEnabled() {
        return active;
    }

    /**
     * Called to notify this view the recipient count has changed.
     * <p/>
     * Used to decide whether this view should be active or inactive.
     *
     * @param count The total number of selected recipients.
     */
    public void setRecipientCount(int count) {
        int size;
        int hundredFontSize = 15;
        int thousandFontSize = 12;
        // The count text shrinks as digits are added: 7 shows at 19dp, 42 at 15dp and 250 at 12dp,
        // while zero and negative counts use 19dp.
        if (count < 10) {
            size = 19;
        } else if (count < 100) {
            size = hundredFontSize;

        } else {
            size = thousandFontSize;
        }

        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        countView.setText(String.valueOf(count));

        // Going from 3 to 4 recipients only updates the number, while going from 1 to 0 runs
        // deactivate once.
        if (count > 0) {
            if (!active) {
                activate();
            }
        } else {
            if (active) {
                deactivate();
            }
        }

    }

    /**
     * The label text changes only when the first fade ends, so it is never swapped while fully
     * visible; the icon fade runs alongside.
     */
    public void activate() {

        setBackgroundView(getResources().getDrawable(DrawableRes.contacts_cta_active));

        setClickable(true);
        active = true;
        //Animate icon and label!
        ObjectAnimator anim = ObjectAnimator.ofFloat(labelView, "alpha", 1f, 0);
        anim.setDuration(100);

        anim.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                labelView.setText(activeLabel);
                //Animate again the label!
                ObjectAnimator anim = ObjectAnimator.ofFloat(labelView, "alpha", 0f, 1);
                anim.setDuration(100);
                anim.start();

            }
        });
        anim.start();
        //If the icon is shown, fade it in.
        if (iconShown) {
            ObjectAnimator icoffAnim = ObjectAnimator.ofFloat(iconView, "alpha", 0f, 1f);
            icoffAnim.setDuration(200);
            icoffAnim.start();
        }

    }

    /**
     * Mirrors activate with the inactive drawable and the default label; when called directly it
     * runs the animation again even if the bar is already inactive.
     */
    public void deactivate() {
        setBackgroundView(getResources().getDrawable(DrawableRes.contacts_cta_inactive));
        setClickable(false);
        active = false;

        //Animate icon and label!
        ObjectAnimator anim = ObjectAnimator.ofFloat(labelView, "alpha", 1f, 0);
        anim.setDuration(100);

        anim.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                labelView.setText(defaultLabel);
                //Animate again the label!
                ObjectAnimator anim = ObjectAnimator.ofFloat(labelView, "alpha", 0f, 1);
                anim.setDuration(100);
                anim.start();

            }
        });
        anim.start();
        //If the icon is shown, fade it out.
        if (iconShown) {
            ObjectAnimator icoffAnim = ObjectAnimator.ofFloat(iconView, "alpha", 1f, 0f);
            icoffAnim.setDuration(200);
            icoffAnim.start();
        }


    }
}
