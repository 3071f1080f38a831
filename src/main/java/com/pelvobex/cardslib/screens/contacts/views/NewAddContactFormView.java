/*
 * Shows an address as a tappable summary that opens into an AddContactAddressForm and folds back
 * to the summary once the form reports a chosen address. expandAnimated and collapseAnimated each
 * fade one child out and the other in. When the outgoing fade ends, HeightAnimation resizes this
 * view between the two class-wide heights. The collapsed flag and animationToken are the shared
 * state, and the StateListener is told of each switch.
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

public class NewAddContactFormView extends FrameLayout {

    public interface StateListener {
        void onStateChanged(boolean isExpanded);
    }

    private static final int collapsedHeight = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.contact_form_collapsed_height);

    /**
     * Room for seven field rows, seven spacings and the padding; a field height of 48, spacing of
     * 8 and padding of 16 pixels give 336 + 56 + 16 = 408.
     */
    public static final int expandedHeight = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.address_field_height) * 7
            + ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.address_field_spacing) * 7
            + ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.address_form_padding);

    private RelativeLayout summaryLayout;
    private TextView addressText;
    private AddContactAddressForm addressForm;

    private StateListener callback;
    /**
     * Every expansion and collapse bumps this counter, and a collapse keeps its own value. If a
     * collapse takes 3 and an expansion runs before its fade ends, the counter becomes 4. That
     * late fade end then sees 3 against 4, so it leaves the form shown, the height unchanged and
     * collapsed false.
     */
    private int animationToken;
    /**
     * Goes false as soon as an expansion starts but true only when the collapse fade-out has
     * finished, so isCollapsed reads false for the whole collapse.
     */
    private boolean collapsed = true;

    public NewAddContactFormView(Context context) {
        super(context);
        init();
    }

    public NewAddContactFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewAddContactFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Must be set before any expansion or collapse, since both call the listener without a null
     * check.
     */
    public void setCallback(StateListener callback) {
        this.callback = callback;
    }

    /**
     * Fills the form and the summary text but leaves the expanded or collapsed state as it is; the
     * address must not be null.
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

    private void init() {
        // Starts as wrap-content; the first HeightAnimation frame replaces the height with a fixed
        // pixel value.
        setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        // Attaches the inflated layout to this view so the lookups find its children;
        // bindListeners needs these fields set first.
        inflate(getContext(), AppResources.Layout.new_add_contact_form,this);
        summaryLayout = (RelativeLayout) findViewById(AppResources.Id.address_summary);
        addressText = (TextView) findViewById(AppResources.Id.formatted_address);
        addressForm = (AddContactAddressForm) findViewById(AppResources.Id.address_form);
    }

    public void activate() {
        if (addressForm != null) {
            addressForm.hideCountrySpinner();
        }
    }

    public void deactivate() {
        if (addressForm != null) {
            addressForm.showCountrySpinner();
        }
    }

    private void bindListeners() {
        summaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the animation directly, without the collapsed check that expand makes.
                expandAnimated();
            }
        });

        addressForm.setCallback(new AddContactAddressForm.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Address address) {
                // Starts the collapse before updating the text, so the summary fades in already
                // showing the new address.
                collapseAnimated();
                setFormattedAddress(address.getFormattedAddress());
            }
        });
    }

    /**
     * Chooses the text size from the line count: a three-line address shows at 17dp, a four-line
     * one at 14dp, and an empty string is replaced by the placeholder text at 22dp.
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
        // Set at once, and the counter bump makes any collapse still fading out skip its end step.
        collapsed = false;
        animationToken++;
        // Hide summary
        AnimationUtils2.fadeOut(summaryLayout, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                HeightAnimation grow = new HeightAnimation(true);
                // The street takes the focus once the form has its height: a field laid out with
                // no height loses the focus, and the form would fold again.
                grow.setAnimationListener(new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        addressForm.focusStreet1();
                    }
                });
                // The height grows only after the summary has faded, and the summary then leaves
                // the layout.
                startAnimation(grow);
                summaryLayout.setVisibility(View.GONE);
            }
        });
        addressForm.setupFocusListeners();

        //Show address form
        addressForm.setVisibility(View.VISIBLE);
        // Alpha 0 keeps the form invisible until its fade-in runs.
        addressForm.setAlpha(0);
        AnimationUtils2.fadeIn(addressForm, 200, 300, null);
        callback.onStateChanged(true);
    }

    private void collapseAnimated() {
        // Taken after the increment, so this collapse's fade-out end can tell whether an expansion
        // or another collapse has started since.
        final int token = ++animationToken;
        // Hide address form
        AnimationUtils2.fadeOut(addressForm, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if (token != animationToken) {
                    return;
                }
                // Shrinks the height and removes the form from layout, and only then reports the
                // collapse and sets the flag.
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
            // Resizes over 600 ms on an accelerate-decelerate curve.
            setDuration(600);
            setInterpolator(new AccelerateDecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // A collapse runs the curve backwards: with heights of 100 and 400 pixels, a collapse
            // at time 0.25 uses 0.75 and sets 100 + round(300 * 0.75) = 325.
            if (!expanding) {
                interpolatedTime = 1f - interpolatedTime;
            }
            ViewGroup.LayoutParams params = NewAddContactFormView.this.getLayoutParams();
            params.height = collapsedHeight + (int)Math.round(heightDelta * (interpolatedTime));
            NewAddContactFormView.this.setLayoutParams(params);
        }
    }
}
