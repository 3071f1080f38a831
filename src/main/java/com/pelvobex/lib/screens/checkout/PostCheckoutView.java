/*
 * Shows a full-screen post-checkout overlay with a staged intro animation, a promo card with its
 * action button, an order summary row, a dismiss link and a footer of four app buttons. The
 * constructor inflates the layout, wires listeners, starts the promo fetch and waits for the first
 * layout pass. Each intro step then starts the next from its end callback: whole view, title,
 * icon, then header and circle shrink together, promo content, dismiss text and finally the
 * footer. Taps on dismiss, order details and promo stay disabled until the dismiss text has faded
 * in. The view is registered on the event bus from construction, and every exit path unregisters
 * it before calling onDismiss.
 */
package com.pelvobex.lib.screens.checkout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.misc.holder.ScreenModels.SuccessState;
import com.pelvobex.lib.model.Promo;
import com.pelvobex.lib.util.android.LinkUtils;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.ViewUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.views.customviews.RoundCornerImageView;
import com.pelvobex.lib.views.customviews.RoundedSideTextView;
import com.pelvobex.lib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post checkout view showing promo and navigation controls.
 */

public class PostCheckoutView extends InjectedRelativeLayout {

    /**
     * Listener for notifications on user interaction
     */
    public interface PostCheckoutListener {
        /**
         * Fired when the order summary is tapped
         */
        void onOrderClicked(String orderId);

        /**
         * Fired when all intro animations are done
         */
        void onAnimationsDone();

        /**
         * Fired when the view is dismissed
         */
        void onDismiss();
    }

    /**
     * Draws the round badge behind the icon: a white disc with a theme-colored ring whose color
     * can be changed while animating.
     */
    private static class CircleView extends View {

        private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Ring width in pixels, also subtracted from the radius so the stroke fits inside the view
         * bounds.
         */
        private int inset;

        public CircleView(Context context) {
            super(context);
            initPaints();
        }

        private void initPaints() {
            // Both sizes are converted from dp once, so the view is 100dp square with a 3dp ring
            // regardless of screen density.
            int size = (int) UiUtils.dpToPx(getContext(), 100);
            inset = (int) UiUtils.dpToPx(getContext(), 3);

            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            setLayoutParams(params);
            setId(AppResources.ViewIds.post_checkout_circle);

            fillPaint.setColor(Color.parseColor("#FFFFFF"));
            fillPaint.setStyle(Paint.Style.FILL);

            strokePaint.setColor(ResourceUtils.getThemeColor(getContext()));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(inset);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Fill is drawn before stroke so the ring stays on top. With a 100dp view the radius
            // is 50 - 3 = 47dp, and the 3dp stroke centered on it spans 45.5dp to 48.5dp, inside
            // the bounds.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - inset, fillPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - inset, strokePaint);
        }

        /**
         * invalidate() is needed so onDraw runs again with the new color; the circle-shrink color
         * animation calls this on every frame.
         */
        public void setStrokeColor(int color) {
            strokePaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Package-private so PostCheckoutViewBusInjector, in the same package, can assign it.
     */
    Bus bus;
    private final PostCheckoutListener listener;

    private FrameLayout circleContainer;
    private ImageView iconImage;
    private CircleView circleView;

    private TextView titleText;

    private RoundCornerImageView promoImage;
    private RoundedSideTextView actionButton;

    private String orderId;

    private TextView dismissText;

    private TextView emailText;

    private RelativeLayout headerLayout, detailsLayout, footerLayout;

    private boolean animationDone;

    private ImageButton printsButton, photobookButton, tilesButton, cardsButton;

    /**
     * The listener and orderId are stored before onTap runs, because the click handlers created
     * there read both fields.
     */
    public PostCheckoutView(Context context, String orderId, PostCheckoutListener listener) {
        super(context);

        // This prevents touch events from passing through this view onto the views underneath
        setClickable(true);

        // register on the next line dereferences bus, so bus must already be set when this
        // injection call returns.
        GiftsManager.getInstance().getComponent().inject(this);

        // Every exit path below calls bus.unregister(this) before or during dismissal.
        this.bus.register(this);

        this.listener = listener;
        this.orderId = orderId;

        // Builds and wires the whole view; it runs once, from the constructor.
        onTap();
    }

    private void onTap() {
        // Must come first: every findViewById below looks up children that only exist after this
        // inflate.
        inflate(getContext(), AppResources.LayoutIds.view_post_checkout, this);

        getPromoFromSnapi();

        headerLayout = (RelativeLayout) findViewById(AppResources.ViewIds.post_checkout_header);
        detailsLayout = (RelativeLayout) findViewById(AppResources.ViewIds.post_checkout_order_details);
        circleContainer = (FrameLayout) findViewById(AppResources.ViewIds.post_checkout_circle_container);
        iconImage = (ImageView) findViewById(AppResources.ViewIds.post_checkout_icon);
        titleText = (TextView) findViewById(AppResources.ViewIds.post_checkout_title);
        promoImage = (RoundCornerImageView) findViewById(AppResources.ViewIds.post_checkout_promo_image);
        actionButton = (RoundedSideTextView) findViewById(AppResources.ViewIds.post_checkout_promo_button);
        dismissText = (TextView) findViewById(AppResources.ViewIds.post_checkout_dismiss);
        emailText = (TextView) findViewById(AppResources.ViewIds.post_checkout_email);
        footerLayout = (RelativeLayout) findViewById(AppResources.ViewIds.post_checkout_footer);

        printsButton = (ImageButton) findViewById(AppResources.ViewIds.springboard_prints_post_checkout);
        photobookButton = (ImageButton) findViewById(AppResources.ViewIds.springboard_photobook_post_checkout);
        tilesButton = (ImageButton) findViewById(AppResources.ViewIds.springboard_tiles_post_checkout);
        cardsButton = (ImageButton) findViewById(AppResources.ViewIds.springboard_card_post_checkout);

        // Hide the footer until it animates in
        footerLayout.setVisibility(View.INVISIBLE);


        // One JSON object is shared by all four footer buttons; each tap overwrites its "App" key
        // before the event is logged, so only the last-tapped app name is sent.
        final JSONObject params = new JSONObject();

        printsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    params.put("App", "Glossy");
                } catch (JSONException ex) {
                    FirebaseCrashlytics.getInstance().log("Failed to create JSON for PostCheckoutView Glossy");
                }
                utils.logAmplitudeEventWithProperties("Action: Post Checkout Apps", params);
                // Each footer button opens its own fixed web address through ACTION_VIEW.
                // NO_ANIMATION suppresses the activity transition.
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://glossy.example/fgos"));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContext().startActivity(browserIntent);
            }
        });

        photobookButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    params.put("App", "Glossy Albums");
                } catch (JSONException ex) {
                    FirebaseCrashlytics.getInstance().log("Failed to create JSON for PostCheckoutView Glossy Albums");
                }
                utils.logAmplitudeEventWithProperties("Action: Post Checkout Apps", params);
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://glossy-albums.example/fgos"));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContext().startActivity(browserIntent);
            }
        });

        tilesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    params.put("App", "Glossy Wall Squares");
                } catch (JSONException ex) {
                    FirebaseCrashlytics.getInstance().log("Failed to create JSON for PostCheckoutView Glossy Wall Squares");
                }
                utils.logAmplitudeEventWithProperties("Action: Post Checkout Apps", params);
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://glossy-squares.example/fgos"));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContext().startActivity(browserIntent);
            }
        });

        cardsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    params.put("App", "Postmark");
                } catch (JSONException ex) {
                    FirebaseCrashlytics.getInstance().log("Failed to create JSON for PostCheckoutView Postmark");
                }
                utils.logAmplitudeEventWithProperties("Action: Post Checkout Apps", params);
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://postmark.example/fgos"));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContext().startActivity(browserIntent);
            }
        });

        actionButton.setColor(ResourceUtils.getThemeColor(getContext()));

        circleView = new CircleView(getContext());

        // Index 0 puts the circle first in the container's draw order, so the icon and any other
        // children are drawn on top of it.
        circleContainer.addView(circleView, 0);

        // Position the title below the circle
        final RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleText
                .getLayoutParams();

        // These BELOW rules give the initial layout. The title's Y is later driven by
        // animateTitleIn, and the dismiss text and footer get explicit Y values in their own
        // animation steps.
        titleParams.addRule(RelativeLayout.BELOW, circleContainer.getId());
        titleText.setLayoutParams(titleParams);

        dismissText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams)
                dismissText.getLayoutParams();

        // The dismiss text and the footer are chained under the action button, so the whole lower
        // block follows the promo card in the first layout.
        footerParams.addRule(RelativeLayout.BELOW, actionButton.getId());
        dismissText.setLayoutParams(footerParams);

        final RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) footerLayout.getLayoutParams();

        parentParams.addRule(RelativeLayout.BELOW, dismissText.getId());
        footerLayout.setLayoutParams(parentParams);

        detailsLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the orderId passed to the constructor; the view itself does not
                // navigate.
                listener.onOrderClicked(orderId);
            }
        });

        // The intro steps read positions and heights such as getHeight(), getY() and getBottom().
        // These are only valid after layout, so the chain starts in this one-shot callback.
        ViewUtils.addOneShotLayoutListener(this, new ViewUtils.LayoutCallback() {
            @Override
            public void onReady() {
                AnimationUtils2.animateIn(PostCheckoutView.this, 200, 0, 0.0F,
                        new AnimationUtils2.AnimationEndListener() {
                            @Override
                            public void onEnd() {
                                animateTitleIn();
                            }
                        }
                );
            }
        });

        // Fills the email line from a format string resource using the signed-in user's address.
        emailText.setText(String.format(ResourceUtils.getString(AppResources.StringIds.post_checkout_email_format, appComponent.getUser().getEmail())));

        // Disable buttons until done animating
        setButtonsEnabled(false);

    }

    /**
     * Toggles only dismiss, order details, promo image and action button. The footer app buttons
     * are not included; the footer stays invisible until its own fade starts.
     */
    private void setButtonsEnabled(boolean enabled) {
        dismissText.setEnabled(enabled);
        detailsLayout.setEnabled(enabled);
        actionButton.setEnabled(enabled);
        promoImage.setEnabled(enabled);
    }

    private void getPromoFromSnapi() {
        // Every emitted object is cast to Promo and bound, so a second emission rebinds the image,
        // text and click handlers. Completion and errors leave the promo views as they are.
        network.getPostCheckoutPromo().subscribe(new rx.Subscriber() {

            @Override
            public void onNext(Object object) {
                Promo promo = (Promo) object;
                bindPromo(promo);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }


        });
    }


    private void bindPromo(final Promo promo) {

        // The bitmap arrives asynchronously through a Glide target; clearing it needs no cleanup
        // here.
        component.loadBitmap(promo.getPhotoUrl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                promoImage.setImageBitmap(resource);
                // After setting the bitmap, the button is repositioned on the next layout of
                // promoImage, because its bottom edge may change with the new image.
                ViewUtils.addOneShotLayoutListener(promoImage, new ViewUtils.LayoutCallback() {
                    @Override
                    public void onReady() {
                        // Centers the button vertically on the image's bottom edge: with bottom
                        // 600px and button height 80px, Y = 600 - 40 = 560px.
                        actionButton.setY(promoImage.getBottom() - (actionButton.getHeight()
                                / 2));
                    }
                });
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });

        // The image and the button share this handler, so tapping either one opens the same promo
        // link.
        View.OnClickListener onClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast requires the view's context to be an Activity; any other context throws
                // ClassCastException here.
                LinkUtils.openLocalizedUrl((Activity) getContext(), promo.getActionUrl());
                // The link opens first, and bus.unregister and onDismiss run only once the out
                // animation ends.
                AnimationUtils2.animateOut(PostCheckoutView.this, 200, 1400,
                        new AnimationUtils2.AnimationEndListener() {
                            @Override
                            public void onEnd() {
                                bus.unregister(PostCheckoutView.this);
                                listener.onDismiss();
                            }
                        });
            }
        };

        actionButton.setOnClickListener(onClick);
        promoImage.setOnClickListener(onClick);

        actionButton.setText(promo.getButtonTitle());
    }

    /**
     * Unlike the event handler below, this calls bus.unregister only after the out animation ends.
     */
    private void dismiss() {
        // Fades the view out with no delay; the listener hears onDismiss only after the animation
        // ends.
        AnimationUtils2.animateOut(this, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                bus.unregister(PostCheckoutView.this);
                listener.onDismiss();
            }
        });
    }

    private void animateTitleIn() {

        // Slides the title from the bottom edge of this view up to the circle container's bottom,
        // easing strongly at the end.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(titleText, View.Y, getHeight(),
                circleContainer.getBottom());
        animator.setStartDelay(100);
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                titleText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only onAnimationEnd advances the chain; a cancelled title animation stops the
                // intro here.
                animateIconScale();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        animator.setInterpolator(new DecelerateInterpolator(3));
        animator.start();
    }

    private void animateIconScale() {
        final AnimatorSet set = new AnimatorSet();

        // The icon grows from nothing to 120% of its size, not 100%, and the overshoot
        // interpolator briefly pushes it past even that before settling.
        final ObjectAnimator inflateX = ObjectAnimator
                .ofFloat(iconImage, View.SCALE_X, 0, 1.2f);

        final ObjectAnimator inflateY = ObjectAnimator
                .ofFloat(iconImage, View.SCALE_Y, 0, 1.2f);

        set.setDuration(300);

        set.play(inflateX).with(inflateY);

        set.setInterpolator(new OvershootInterpolator(3));

        set.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                // Both start now and both use an 800ms start delay, so the header rise and the
                // circle shrink play at the same moment.
                animateHeaderIn();
                animateCircleShrink();
            }
        });

        set.start();
    }

    private void animateCircleShrink() {

        final AnimatorSet set = new AnimatorSet();

        /*
        The offset uses the distance between the header and the circle container as a baseline.
         */
        final float diffy = headerLayout.getY() - circleContainer.getY();
        // For container height H the two lines reduce to diffy - 0.5H. With H = 100 and diffy =
        // 300: 300 - (100 - 40) / 2 - 40 / 2 = 250. With the default center pivot, the shrunk
        // circle then centers on the header's top edge.
        float centerOffset = circleContainer.getHeight() * .4f;
        centerOffset = diffy - ((circleContainer.getHeight() - centerOffset) / 2) - centerOffset / 2;

        final int startColor = ResourceUtils.getColor(AppResources.ColorIds.post_checkout_circle_stroke);
        // The ring and icon fade from a resource color to this fixed grey over the same 350ms as
        // the movement.
        final int endColor = Color.parseColor("#B1BCBE");

        final ValueAnimator colorAnimation = ValueAnimator.ofObject(
                new ArgbEvaluator(),
                startColor,
                endColor
        );

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Applying the same interpolated color to the ring and as the icon's color filter
                // keeps them matched on every frame.
                final int color = (int) animator.getAnimatedValue();
                circleView.setStrokeColor(color);
                iconImage.setColorFilter(color);
            }
        });

        final ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(circleContainer, "translationY",
                centerOffset);

        // The title moves by the same offset as the circle so it travels with it while fading out.
        final ObjectAnimator moveTitleAnimator = ObjectAnimator.ofFloat(titleText,
                "translationY", centerOffset);

        final ObjectAnimator shrinkXAnimator = ObjectAnimator.ofFloat(circleContainer, "scaleX",
                .40f);

        final ObjectAnimator shrinkYAnimator = ObjectAnimator.ofFloat(circleContainer, "scaleY",
                .40f);

        final ObjectAnimator fadeText = ObjectAnimator.ofFloat(titleText, "alpha", 1f, 0f);

        // All six animators start together, so movement, shrink, title fade and color change
        // finish in the same frame.
        set.play(moveAnimator).with(moveTitleAnimator).with(shrinkXAnimator).
                with(shrinkYAnimator).
                with(fadeText).with(colorAnimation);
        set.setDuration(350);
        set.setStartDelay(800);

        set.start();
    }

    private void animateHeaderIn() {
        final AnimatorSet set = new AnimatorSet();
        // The laid-out Y is read before animating and used as the end value, so the header rises
        // 250dp back to where layout placed it.
        final float headerOffset = headerLayout.getY();

        final float translation = UiUtils.dpToPx(getContext(), 250);
        final ObjectAnimator rise = ObjectAnimator.ofFloat(headerLayout, View.Y,
                headerOffset + translation, headerOffset);

        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(headerLayout, View.ALPHA, 0f, 1f);

        set.play(rise).with(fadeIn);
        set.setDuration(300);
        set.setStartDelay(800);

        set.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                animateContentIn();
            }
        });
        set.start();
    }

    private void animateContentIn() {
        final AnimatorSet set = new AnimatorSet();

        final float translation = UiUtils.dpToPx(getContext(), 300);
        // The current positions are the resting targets. Both views start 300dp lower, rise
        // together and fade in over 500ms.
        final float promoOffset = promoImage.getY();
        final float actionOffset = actionButton.getY();

        final ObjectAnimator riseFress = ObjectAnimator.ofFloat(promoImage, View.Y,
                promoOffset + translation, promoOffset);
        final ObjectAnimator riseButton = ObjectAnimator.ofFloat(actionButton, View.Y,
                translation + actionOffset, actionOffset);

        final ObjectAnimator fadeFressIn = ObjectAnimator.ofFloat(promoImage, View.ALPHA, 0f, 1f);
        final ObjectAnimator fadeButtonIn = ObjectAnimator.ofFloat(actionButton, View.ALPHA, 0f, 1f);

        set.play(riseFress)
                .with(riseButton)
                .with(fadeFressIn)
                .with(fadeButtonIn);

        set.setStartDelay(200);
        set.setDuration(500);

        set.setInterpolator(new DecelerateInterpolator(2));

        set.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                animateDismissTextIn();
            }
        });

        // Visibility is set just before the start call, so the views appear at alpha and position
        // given by the animators' first values.
        promoImage.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        set.start();
    }

    private void animateDismissTextIn() {
        // Places the dismiss text under the button: with button Y 560, height 80 and a default
        // offset of 16, Y = 560 + 80 + 24 = 664.
        dismissText.setY(actionButton.getY() + actionButton.getHeight() + ResourceUtils.loadDefaultOffset() * 1.5f);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(dismissText, "alpha", 0f, 1f);
        animator.setStartDelay(300);
        animator.setDuration(300);
        animator.addListener(new AnimationUtils2.AnimationEndListener() {

            @Override
            public void onEnd() {
                animateFooterIn();
                // Only now, with the dismiss text fully shown, do the disabled taps become active.
                setButtonsEnabled(true);
            }
        });
        animator.start();
    }

    private void animateFooterIn() {
        // Same spacing as the dismiss text plus its height, so the footer begins where the dismiss
        // text ends: with the numbers above and a 40px dismiss text, Y = 704.
        footerLayout.setY(actionButton.getY() + actionButton.getHeight() + dismissText.getHeight() +
                ResourceUtils.loadDefaultOffset() * 1.5f);

        final ObjectAnimator animator = ObjectAnimator.ofFloat(footerLayout, "alpha", 0f, 1f);
        animator.setStartDelay(300);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                footerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs only on a normal end; a cancelled footer fade leaves the flag false and the
                // listener is not told.
                animationDone = true;
                listener.onAnimationsDone();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Here bus.unregister runs before the out animation, not after it.
     */
    @Subscribe
    public void onOrderHistoryDetailFragmentLoadedEvent(SuccessState loaded) {
        // Unregistering first means a second posted SuccessState cannot start another out
        // animation while this one runs.
        bus.unregister(this);
        AnimationUtils2.animateOut(this, 200, 500, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                listener.onDismiss();
            }
        });
    }

}
