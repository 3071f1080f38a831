/*
 * Shows a postcode-based address as a tappable summary that switches to a
 * PostcodeAddContactAddressForm and back, fading one child out and the other in. expandAnimated
 * reports the expansion at once and puts the focus on the postcode field. collapseAnimated is
 * reached only from the form's address-changed callback. At the end of its fade-out it resizes the
 * view, hides the form, reports the collapse and sets the collapsed flag. HeightAnimation sets
 * this view's height between the two class-wide sizes.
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

public class NewPostcodeAddContactFormView extends FrameLayout {

    public interface StateListener {
        void onStateChanged(boolean isExpanded);
    }

    private static final int collapsedHeight = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.contact_form_collapsed_height);
    /**
     * Seven field rows, seven spacings and the padding; a field height of 40, spacing of 5 and
     * padding of 12 pixels give 280 + 35 + 12 = 327.
     */
    public static final int expandedHeight = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.address_field_height) * 7
            + ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.address_field_spacing) * 7
            + ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.address_form_padding);

    private RelativeLayout summaryLayout;
    private TextView addressText;
    private PostcodeAddContactAddressForm addressForm;

    private StateListener callback;
    /**
     * False from the start of an expansion, true only once the collapse fade-out ends.
     */
    private boolean collapsed = true;

    public NewPostcodeAddContactFormView(Context context) {
        super(context);
        init();
    }

    public NewPostcodeAddContactFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewPostcodeAddContactFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Must be set before the form can expand or collapse, since both call the listener with no
     * null check.
     */
    public void setCallback(StateListener callback) {
        this.callback = callback;
    }

    /**
     * Fills form and summary without changing state; the address must not be null.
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

    public void expand() {
        if(isCollapsed()) {
            expandAnimated();
        }
    }

    /**
     * Passed straight to the form; the collapsed state stays as it is.
     */
    public void setEditable(boolean isEditable) {
        addressForm.setEditable(isEditable);
    }

    private void init() {
        // Wrap-content until a HeightAnimation frame writes a fixed pixel height.
        setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        bindViews();
        bindListeners();
    }

    private void bindViews() {
        inflate(getContext(), AppResources.Layout.new_postcode_add_contact_form, this);
        summaryLayout = (RelativeLayout) findViewById(AppResources.Id.postcode_summary);
        addressText = (TextView) findViewById(AppResources.Id.formatted_address);
        addressForm = (PostcodeAddContactAddressForm) findViewById(AppResources.Id.address_form);
    }

    private void bindListeners() {
        summaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands directly, skipping the collapsed check in expand.
                expandAnimated();
            }
        });

        addressForm.setCallback(new PostcodeAddContactAddressForm.AddressCallback() {
            @Override
            public void onAddressChanged(Address address) {
                // Collapse starts first, so the summary fades in with the new address text already
                // set.
                collapseAnimated();
                setFormattedAddress(address.getFormattedAddress());
            }
        });
    }

    /**
     * A three-line address gets 17dp and a four-line one 14dp; an empty string shows the postcode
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
            addressText.setText(ResourceHelper.getString(AppResources.Strings.empty_postcode_address_text));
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
                // The height change waits for the summary fade, after which the summary leaves the
                // layout.
                startAnimation(new HeightAnimation(true));
                summaryLayout.setVisibility(GONE);
            }
        });
        // Focus listeners are set up on expansion; a collapse turns focus off through
        // disableFocus.
        addressForm.setupFocusListeners();

        //Show address form
        addressForm.setVisibility(VISIBLE);
        addressForm.setAlpha(0);
        AnimationUtils2.fadeIn(addressForm, 200, 300, null);
        callback.onStateChanged(true);
        // Focuses the postcode field at once, while the form is still fading in and before the
        // height has grown.
        addressForm.focusPostcode();
    }

    private void collapseAnimated() {
        // Hide address form
        AnimationUtils2.fadeOut(addressForm, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // Shrinks the view and removes the form, then reports the collapse and sets the
                // flag.
                startAnimation(new HeightAnimation(false));
                addressForm.setVisibility(GONE);
                callback.onStateChanged(false);
                collapsed = true;
            }
        });
        addressForm.disableFocus();

        //Show summary
        summaryLayout.setVisibility(VISIBLE);
        summaryLayout.setAlpha(0);
        AnimationUtils2.fadeIn(summaryLayout, 200, 200, null);
    }

    private class HeightAnimation extends Animation {

        private boolean expanding = false;
        private final int heightDelta = expandedHeight - collapsedHeight;

        public HeightAnimation(boolean expand) {
            this.expanding = expand;
            // A zero duration makes the height go straight to its end value rather than change
            // over frames.
            setDuration(0);
            setInterpolator(new AccelerateDecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // A collapse reverses the time: with heights of 100 and 400 pixels, time 0.25 becomes
            // 0.75, giving 100 + round(300 * 0.75) = 325.
            if (!expanding) {
                interpolatedTime = 1f - interpolatedTime;
            }
            ViewGroup.LayoutParams params = NewPostcodeAddContactFormView.this.getLayoutParams();
            params.height = collapsedHeight + (int)Math.round(heightDelta * (interpolatedTime));
            NewPostcodeAddContactFormView.this.setLayoutParams(params);
        }
    }
}
