/*
 * Shows an address as a tappable summary that switches to a ManualAddContactAddressForm and back,
 * fading one child out and the other in. expandAnimated reports the expansion at once and opens
 * the form's country list. collapseAnimated runs when the form reports an address. At the end of
 * its fade-out it resizes the view, hides the form, reports the collapse and sets the collapsed
 * flag. HeightAnimation sets this view's height between the two class-wide sizes.
 */
package com.pelvobex.cardslib.screens.contacts.views;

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

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.screens.contacts.models.Address;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

public class NewManualAddContactFormView extends FrameLayout {

    public interface StateListener {
        void onStateChanged(boolean isExpanded);
    }

    private static final int collapsedHeight = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.contact_form_collapsed_height);
    /**
     * Seven field rows, seven spacings and the padding; a field height of 50, spacing of 10 and
     * padding of 20 pixels give 350 + 70 + 20 = 440.
     */
    public static final int expandedHeight = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.address_field_height) * 7
            + ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.address_field_spacing) * 7
            + ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.address_form_padding);

    private RelativeLayout summaryLayout;
    private TextView addressText;
    private ManualAddContactAddressForm addressForm;

    private StateListener callback;
    /**
     * False as soon as an expansion starts, but true only after the collapse fade-out ends, so a
     * collapse in progress still reads as expanded.
     */
    private boolean collapsed = true;

    public NewManualAddContactFormView(Context context) {
        super(context);
        init();
    }

    public NewManualAddContactFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewManualAddContactFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Must be set before any expansion or collapse, as both invoke it without a null check.
     */
    public void setCallback(StateListener callback) {
        this.callback = callback;
    }

    /**
     * Fills the form and the summary without changing state; the address must not be null, as its
     * formatted text is read here.
     */
    public void setAddress(Address address) {
        addressForm.setAddress(address);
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

    public void collapse() {
        if(!isCollapsed()) {
            collapseAnimated();
        }
    }

    public void expand() {
        if(isCollapsed()) {
            expandAnimated();
        }
    }

    /**
     * Passed straight to the form; the collapsed state and the summary stay as they are.
     */
    public void setEditable(boolean isEditable) {
        addressForm.setEditable(isEditable);
    }

    private void init() {
        // Wrap-content only until the first HeightAnimation frame writes a fixed pixel height.
        setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        bindViews();
        bindListeners();
    }

    private void bindViews() {
        inflate(getContext(), AppResources.Layout.new_manual_add_contact_form, this);
        summaryLayout = (RelativeLayout) findViewById(AppResources.Id.address_summary);
        addressText = (TextView) findViewById(AppResources.Id.formatted_address);
        addressForm = (ManualAddContactAddressForm) findViewById(AppResources.Id.address_form);
    }

    private void bindListeners() {
        summaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands directly, skipping the collapsed check that expand makes.
                expandAnimated();
            }
        });

        addressForm.setCallback(new ManualAddContactAddressForm.AddressChangeCallback() {
            @Override
            public void onAddressSelected(Address address) {
                // Collapse starts first, then the summary text is updated while the summary fades
                // in.
                collapseAnimated();
                setFormattedAddress(address.getFormattedAddress());
            }
        });
    }

    /**
     * A three-line address gets 17dp and a four-line one 14dp; an empty string shows the
     * placeholder text at 22dp.
     */
    public void setFormattedAddress(String formatted) {
        final int lines = StringUtil.countLines(formatted);
        int textSize;

        if(!TextUtils.isEmpty(formatted)) {
            if (lines < 4) {
                textSize = 17;
            } else {
                textSize = 14;
            }
            addressText.setText(formatted);
        } else {
            addressText.setText(ResourceHelper.getString(AppResources.Strings.empty_address_text));
            textSize = 22;
        }
        addressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    private void expandAnimated() {
        collapsed = false;
        // Hide summary
        AnimationUtils2.fadeOut(summaryLayout, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // The height change waits for the summary to finish fading, and the summary then
                // leaves the layout.
                startAnimation(new HeightAnimation(true));
                summaryLayout.setVisibility(View.GONE);
            }
        });
        // Focus listeners go on here and come off at the start of each collapse.
        addressForm.setFocusListeners();

        //Show address form
        addressForm.setVisibility(View.VISIBLE);
        addressForm.setAlpha(0);
        AnimationUtils2.fadeIn(addressForm, 200, 300, null);
        callback.onStateChanged(true);
        // Opens the form's country list straight away, while the form is still fading in.
        addressForm.openCountryList();
    }

    private void collapseAnimated() {
        // Hide address form
        AnimationUtils2.fadeOut(addressForm, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // Shrinks the view, removes the form, then reports the collapse and sets the flag,
                // in that order.
                startAnimation(new HeightAnimation(false));
                addressForm.setVisibility(View.GONE);
                callback.onStateChanged(false);
                collapsed = true;
            }
        });
        addressForm.clearFocusListeners();

        //Show summary
        summaryLayout.setVisibility(View.VISIBLE);
        summaryLayout.setAlpha(0);
        AnimationUtils2.fadeIn(summaryLayout, 200, 200, null);
    }

    private class HeightAnimation extends Animation {

        private boolean expanding = false;
        private final int heightDelta = expandedHeight - collapsedHeight;

        public HeightAnimation(boolean expand) {
            this.expanding = expand;
            // With a duration of zero the height goes straight to its end value instead of
            // changing over frames.
            setDuration(0);
            setInterpolator(new AccelerateDecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // A collapse runs the curve backwards: with heights of 100 and 400 pixels, time 0.25
            // becomes 0.75 and the height is 100 + round(300 * 0.75) = 325.
            if (!expanding) {
                interpolatedTime = 1f - interpolatedTime;
            }
            ViewGroup.LayoutParams params = NewManualAddContactFormView.this.getLayoutParams();
            params.height = collapsedHeight + (int)Math.round(heightDelta * (interpolatedTime));
            NewManualAddContactFormView.this.setLayoutParams(params);
        }
    }
}
