/*
 * Shows either an add-signature text prompt or a loaded signature image in one container and
 * switches between the two children by visibility. loadSignature fetches the image with Glide and
 * falls back to the prompt when the URL is empty or the load fails or is cleared. showSignature,
 * hideSignature and clearListeners pick the visible child from application.hasSignatureLocation().
 * A click on the container or on either child tracks the same event and posts ClearFilters, and
 * after the first layout the parent gets a touch delegate that widens the tappable area.
 */
package com.pelvobex.cardslib.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;

public class SignatureView extends InjectedRelativeLayout {
    
    private TextView textView;
    private Context context;
    private ImageView imageView;
    
    // Set this callback in order to know when it is visible.
    private SignatureShowCallback signatureShowCallback;
    
    public SignatureView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    
    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }
    
    /**
     * Builds both children and starts in prompt mode, with the text visible and the image gone and
     * empty.
     */
    private void initViews() {
        textView = new TextView(context);
        imageView = new ImageView(context);

        // The text is added first, so the image is drawn above it.
        addView(textView);
        addView(imageView);

        imageView.setImageDrawable(null);
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);

        // Both children's listeners do the same thing, so the container's click handler gives the
        // same result whichever child it forwards to.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatcher.trackEvent("Action: Card Customize - Add Signature");
                bus.post(new Events.ClearFilters());
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatcher.trackEvent("Action: Card Customize - Add Signature");
                bus.post(new Events.ClearFilters());
            }
        });
        textView.setTextColor(ResourceHelper.getColor(AppResources.Colors.signatureText));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(ResourceHelper.getString(AppResources.Strings.addSignature));
        textView.setBackground(null);
        // Only the top is padded, by a dimension resource, and the prompt text is vertically
        // centred below that padding.
        textView.setPadding(0, ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.signatureTopPadding), 0, 0);
        // Captured for the nested Runnable, where this would refer to the Runnable rather than to
        // the view.
        final SignatureView self = this;
        // Once laid out, widen this view's touch area through a touch delegate on the parent
        getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself on its first call, so the delegate
                                // is set up once and not after every layout pass.
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                final View parent = (View) getParent();
                                // Posting to the parent defers the rectangle read until the
                                // current layout pass has finished.
                                parent.post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // The hit rectangle for this view
                                                Rect rect = new Rect();
                                                // getHitRect gives this view's bounds in the
                                                // parent's coordinates, which is the coordinate
                                                // space a TouchDelegate rectangle uses.
                                                getHitRect(rect);

                                                // Extend the touch area beyond its bounds on every side
                                                if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                                                    rect.top -= 300;    // increase top hit area
                                                    rect.left -= 300;   // increase left hit area
                                                    rect.bottom += 300; // increase bottom hit area
                                                    rect.right += 300;  // increase right hit area
                                                } else {
                                                    rect.top -= 100;    // increase top hit area
                                                    rect.left -= 100;   // increase left hit area
                                                    rect.bottom += 100; // increase bottom hit area
                                                    rect.right += 100;  // increase right hit area
                                                }

                                                // Set the extended hit area on the parent
                                                parent.setTouchDelegate(
                                                        new TouchDelegate(rect, self));
                                            }
                                        });
                            }
                        });
        setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the container go to the image when onTap() says a signature
                        // image is showing, and to the text otherwise.
                        if (onTap()) {
                            imageView.callOnClick();
                        } else {
                            textView.callOnClick();
                        }
                    }
                });
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // Passes the state on to both children, so they accept or ignore clicks together with the
        // container.
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        imageView.setEnabled(enabled);
    }
    
    /**
     * url must not be null. An empty URL restores the prompt at once; any other URL blanks the
     * text and starts a load whose outcome decides which child shows.
     */
    public void loadSignature(String url) {
        if (url.isEmpty()) {
            textView.setTextColor(
                    ResourceHelper.getColor(AppResources.Colors.signatureText));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(ResourceHelper.getString(AppResources.Strings.addSignature));
            textView.setBackground(null);

            textView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        } else {
            // The text is blanked rather than hidden, so until the load finishes the text child
            // keeps its current visibility but shows nothing.
            textView.setText("");
            imageView.setImageDrawable(null);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The target size is the image view's current width and height. Both the memory and
            // disk caches are skipped, so every call fetches the URL again, and no transformation
            // is applied because FIT_XY stretches the result.
            component
                    .getRequestManager()
                    .asDrawable()
                    .load(url)
                    .override(imageView.getWidth(), imageView.getHeight())
                    .placeholder(AppResources.Drawable2.placeholder)
                    .dontTransform()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(
                            new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                                @Override
                                public void onLoadCleared(Drawable model) {
                                    // This path also handles failures and restores the same prompt
                                    // state as an empty URL.
                                    textView.setTextColor(
                                            ResourceHelper.getColor(
                                                    AppResources.Colors.signatureText));
                                    textView.setGravity(Gravity.CENTER_VERTICAL);
                                    textView.setText(
                                            ResourceHelper.getString(
                                                    AppResources.Strings.addSignature));
                                    textView.setBackground(null);

                                    textView.setVisibility(View.VISIBLE);
                                    imageView.setImageDrawable(null);
                                    imageView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    onLoadCleared(errorDrawable);
                                }

                                @Override
                                public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                    // On success the image replaces the prompt.
                                    textView.setVisibility(View.GONE);
                                    imageView.setImageDrawable(resource);
                                    imageView.setVisibility(View.VISIBLE);
                                }
                            });
        }
    }
    
    public boolean onTap() {
        // True only when every check holds: both children exist, a signature location is set, the
        // container is visible, the text is not visible and the image is.
        return textView != null
                && imageView != null
                && application.hasSignatureLocation()
                && getVisibility() == VISIBLE
                && textView.getVisibility() != VISIBLE
                && imageView.getVisibility() == VISIBLE;
    }
    
    public void setTextSize(final float textSize) {
        if (textView != null) {
            // Sets the base size, then turns on uniform autosizing on one line from 3 up to the
            // given size in steps of 2, in sp (unit 2 is TypedValue.COMPLEX_UNIT_SP). A size of
            // 14.7 gives a maximum of 14, because the cast truncates.
            textView.setTextSize(textSize);
            textView.setMaxLines(1);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    textView,
                    3,
                    (int) textSize,
                    2,
                    2);
        }
    }
    
    public int getSignatureBtnHeight() {
        // Returns 0 when the text view is missing, and the height is non-zero only after layout.
        return textView != null ? textView.getHeight() : 0;
    }
    
    public void hideSignature() {
        // Hides the container and both children, and does nothing if either child is missing.
        if (textView != null && imageView != null) {
            setVisibility(GONE);
            textView.setVisibility(GONE);
            imageView.setVisibility(GONE);
        }
    }
    
    public void showSignature() {
        if (textView != null && imageView != null) {
            setVisibility(VISIBLE);

            // The visible child depends only on hasSignatureLocation(), not on whether an image
            // was loaded.
            if (application.hasSignatureLocation()) {
                textView.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
            } else {
                textView.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
            }
        }

        // The callback fires even when the children are missing and nothing was shown.
        if (signatureShowCallback != null) {
            signatureShowCallback.onSignatureShown();
        }
    }
    
    public boolean isSignatureEmpty() {
        // Returns false when the children are missing. With a signature location, the signature
        // counts as empty when the image is hidden; without one, it counts as empty when the
        // prompt text is hidden.
        if (textView == null || imageView == null) {
            return false;
        }
        
        if (application.hasSignatureLocation())
            return imageView.getVisibility() != VISIBLE;
        else
            return textView.getVisibility() != VISIBLE;
    }
    
    public void setOnSignatureShowCallback(SignatureShowCallback callback) {
        this.signatureShowCallback = callback;
    }
    
    public void clearListeners() {
        // Removes all three click listeners, so taps do nothing afterwards, while the parent's
        // touch delegate stays in place. The text is always hidden; the image and the container
        // are shown only when a signature location exists.
        setOnClickListener(null);
        textView.setOnClickListener(null);
        imageView.setOnClickListener(null);
        
        textView.setVisibility(GONE);
        if (!application.hasSignatureLocation()) {
            imageView.setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            imageView.setVisibility(VISIBLE);
        }
    }
    
    /**
     * Implemented by owners that need to know when showSignature has run.
     */
    public interface SignatureShowCallback {
        void onSignatureShown();
    }
}
