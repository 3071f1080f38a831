/*
 * Shows an address either as a one-row summary or as a full editable address form, and animates
 * between the two. Tapping the summary expands the form; an address change reported by the form
 * collapses it and refreshes the summary text. Each switch cross-fades summary and form and then
 * runs ExpandAnimation, which resizes this view between collapsedHeight and expandedHeight.
 * animationToken lets a newer switch cancel the tail of an older collapse. The callback is
 * dereferenced without a null check, so setCallback must come before the first expand or collapse.
 */
package com.pelvobex.lib.screens.contacts.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.screens.contacts.models.Address;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.format.TextUtil;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

public class NewAddContactFormView extends FrameLayout {
    /**
     * Both heights are read from resources when the class loads, so resources must be available
     * before first use. expandedHeight allows for seven field heights, seven spacings and one
     * padding.
     */
    private static final int collapsedHeight = ResourceUtils.getDimensionOffset(AppResources.DimenRes.rowHeight);
    public static final int expandedHeight = (ResourceUtils.getDimensionOffset(AppResources.DimenRes.addressFieldHeight)*7) + (ResourceUtils.getDimensionOffset(AppResources.DimenRes.addressFieldSpacing)*7) + ResourceUtils.getDimensionOffset(AppResources.DimenRes.addressFormPadding);
    /**
     * Becomes false as soon as an expand starts, but true only when a collapse's fade-out ends, so
     * during that fade isCollapsed reports false.
     */
    private boolean collapsed = true;
    private RelativeLayout summaryContainer;
    private TextView formattedAddressView;
    private AddContactAddressForm addressForm;
    private ExpandListener callback;
    /**
     * Counter bumped by every expand and collapse. A collapse ignores its own fade-out end if the
     * counter has moved since it started.
     */
    private int animationToken;

    public NewAddContactFormView(Context context) {
        super(context);
        initialize();
    }

    public NewAddContactFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public NewAddContactFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public void setCallback(ExpandListener callback) {
        this.callback = callback;
    }

    public void setAddress(Address address) {
        addressForm.setAddress(address);
        // Updates the summary directly without collapsing, unlike edits reported by the form.
        setFormattedAddress(address.getFormattedAddress());
    }

    public Address getAddress() {
        return addressForm.getAddresss();
    }

    public void setStreet2(String street2) {
        addressForm.setStreet2(street2);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void closeFormIfOpen() {
        if (!isCollapsed())
            collapseForm();
    }

    public void openFormIfCollapsed() {
        if (isCollapsed())
            expandForm();
    }

    private void initialize() {
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflateViews();
        setupListeners();
    }

    private void inflateViews() {
        inflate(getContext(), AppResources.LayoutIds.newAddContactForm, this);
        summaryContainer = findViewById(AppResources.ViewIds.addressSummaryContainer);
        formattedAddressView = findViewById(AppResources.ViewIds.formattedAddressText);
        addressForm = (AddContactAddressForm)findViewById(AppResources.ViewIds.addressForm);
    }

    private void setupListeners() {
        summaryContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandForm();
            }
        });

        addressForm.setCallback(new AddContactAddressForm.AddressListener() {
            @Override
            public void onAddressChanged(Address address) {
                collapseForm();
                setFormattedAddress(address.getFormattedAddress());
            }
        });
    }

    public void setFormattedAddress(String formattedAddress) {
        // Picks the text size from the content. Null or empty text shows the prompt at 22dp;
        // otherwise fewer than four lines use 17dp and more use 14dp, so a three-line address gets
        // 17dp and a five-line one gets 14dp.
        int numberOfLines = TextUtil.countLines(formattedAddress);
        int fontSize;
        if (!TextUtils.isEmpty(formattedAddress)) {
            fontSize = numberOfLines < 4 ? 17 : 14;
            formattedAddressView.setText(formattedAddress);
        }
        else {
            fontSize = 22;
            formattedAddressView.setText(ResourceUtils.getString(AppResources.StringIds.addAddressPrompt));
        }
        formattedAddressView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    private void expandForm() {
        collapsed = false;
        // Invalidates any pending collapse, so its fade-out end does not shrink the view or hide
        // the form after this expand.
        animationToken++;
        AnimationUtils2.fadeOut(summaryContainer, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                NewAddContactFormView.this.startAnimation(new ExpandAnimation(true));
                NewAddContactFormView.this.summaryContainer.setVisibility(GONE);
            }
        });

        addressForm.setUpFocusListeners();
        addressForm.setVisibility(VISIBLE);
        // Alpha is zeroed before the fade-in so the form does not flash at full opacity.
        addressForm.setAlpha(0);
        AnimationUtils2.fadeIn(addressForm, 200, 300, null);
        // Reported at once, whereas a collapse reports false only after its fade-out ends.
        callback.onExpandedChanged(true);
        addressForm.focusStreet1();
    }

    private void collapseForm() {
        // Captured so the callback below can tell whether a later expand or collapse has started.
        final int token = ++animationToken;
        AnimationUtils2.fadeOut(addressForm, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if (token != animationToken)
                    return;
                NewAddContactFormView.this.startAnimation(new ExpandAnimation(false));
                NewAddContactFormView.this.addressForm.setVisibility(GONE);
                NewAddContactFormView.this.callback.onExpandedChanged(false);
                collapsed = true;
            }
        });

        // Fields are disabled immediately, while the form is still fading out.
        addressForm.disableFields();
        summaryContainer.setVisibility(VISIBLE);
        summaryContainer.setAlpha(0);
        AnimationUtils2.fadeIn(summaryContainer, 200, 200, null);
    }

    // Grows or shrinks the view between its collapsed and expanded heights
    private class ExpandAnimation extends Animation {
        /**
         * Computed per animation from the static heights; e.g. 100 collapsed and 400 expanded give
         * a range of 300.
         */
        private final int heightRange = expandedHeight - collapsedHeight;
        private boolean expanding;

        public ExpandAnimation(boolean expanding) {
            this.expanding = expanding;
            setDuration(600);
            setInterpolator(new AccelerateDecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Collapsing runs time backwards, so the same formula moves from expanded to collapsed
            // height. At t=0.25 it uses 0.75, giving 100 + 225 = 325 with the numbers above.
            if (!expanding)
                interpolatedTime = 1.0f - interpolatedTime;

            final ViewGroup.LayoutParams layoutParams = NewAddContactFormView.this.getLayoutParams();
            int heightAddition = Math.round(heightRange * interpolatedTime);
            layoutParams.height = collapsedHeight + heightAddition;

            // Reassigning the params on every frame makes the parent lay this view out at the new
            // height.
            NewAddContactFormView.this.setLayoutParams(layoutParams);
        }
    }

    public interface ExpandListener {
        void onExpandedChanged(boolean areExpanded);
    }
}
