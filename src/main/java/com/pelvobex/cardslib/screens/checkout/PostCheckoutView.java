/*
 * Shows the screen that follows a completed checkout: it logs its view events, requests a promo
 * from the network service, and starts a chained entry animation once the first layout pass
 * happens. The chain runs title slide, check-icon pop, then the card collapse and message rise
 * together, then promo, Done button and app links. The buttons are enabled only after the Done
 * fade. Each exit path fades the view and calls onDismissed on the Callback, which also gets
 * onOrderSelected from the edit-order row and onBackToHome when the last entry step ends. RingView
 * draws the circle behind the card content and is recoloured during the collapse.
 */
package com.pelvobex.cardslib.screens.checkout;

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
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.Promo;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.util.android.IntentHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.customviews.RoundCornerImageView;
import com.pelvobex.cardslib.views.customviews.RoundedSideTextView;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses dispatcher, networkService, component and application without declaring them, so they come
 * from the superclass chain.
 */
public class PostCheckoutView extends InjectedRelativeLayout {

    /**
     * Package-private so PostCheckoutViewBusAccess.setBus, in the same package, can assign it. The
     * debug Send Another click posts on it and the dismiss paths call unregister on it, so it must
     * be set before those taps happen.
     */
    com.squareup.otto.Bus bus;

    private RelativeLayout messageLayout;
    private RelativeLayout editOrderLayout;
    private FrameLayout cardContainer;
    private RingView ringView;
    private ImageView checkIcon;
    private RoundedSideTextView sendAnotherButton;
    private RoundCornerImageView promoImage;
    private TextView titleText;
    private TextView doneButton;
    private TextView emailText;
    private RelativeLayout appsLayout;
    private ImageButton printsAppButton, photobooksAppButton, photoTilesAppButton;
    private boolean animationsComplete; //Set once the entry animations have finished
    /**
     * Final and not null-checked. Every outcome of the screen is reported through it, so callers
     * must pass a listener.
     */
    private final Callback listener;
    private String orderId;

    /**
     * The whole view tree and the entry animation hookup are built synchronously here. orderId is
     * only kept for the edit-order tap.
     */
    public PostCheckoutView(Context context, String orderId, Callback listener) {
        super(context);
        // A clickable layout consumes the touches it receives, so taps on it do not pass through
        // to views underneath.
        setClickable(true);
        // initViews uses dispatcher, networkService and application right away, so this call has
        // to come before it.
        SincerelyApp.getInstance().getComponent().inject(this);
        // It is on the bus while attached, as every InjectedRelativeLayout.

        this.listener = listener;
        this.orderId = orderId;
        initViews();
    }

    private void initViews() {

        dispatcher.trackEvent("Screen: Post Checkout");
        dispatcher.trackAmplitudeEvent("Viewed: Post Checkout");

        inflate(getContext(), R.layout.view_post_checkout, this);
        // bindPromo, run from the success callback, uses promoImage and sendAnotherButton, which
        // are looked up further down in this method.
        getPromoFromSnapi();

        messageLayout = findViewById(R.id.post_checkout_message_layout);
        editOrderLayout = findViewById(R.id.post_checkout_edit_order_layout);
        cardContainer = findViewById(R.id.post_checkout_card_container);

        checkIcon = findViewById(R.id.post_checkout_check_icon);
        titleText = findViewById(R.id.post_checkout_title);
        promoImage = findViewById(R.id.post_checkout_promo_image);
        sendAnotherButton = findViewById(R.id.post_checkout_send_another_button);
        doneButton = findViewById(R.id.post_checkout_done_button);
        appsLayout = findViewById(R.id.post_checkout_apps_layout);
        // INVISIBLE, not GONE, keeps the row in layout while hidden; animateAppsIn later sets its
        // final visibility.
        appsLayout.setVisibility(View.INVISIBLE);
        emailText = findViewById(R.id.post_checkout_email_text);
        // One JSON object is shared by all three app buttons. Each tap overwrites its single "App"
        // key before the event is sent, so the event carries the app tapped most recently.
        final JSONObject json = new JSONObject();
        printsAppButton = findViewById(R.id.post_checkout_prints_app_button);
        printsAppButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed put is only reported to Crashlytics; the tracking call and the link
                // launch below still run.
                try {
                    json.put("App", "Snapfolio");
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to create JSON for PostCheckoutView Snapfolio"));
                }
                dispatcher.trackAmplitudeEventWithProperties("Action: Post Checkout Apps", json);

                String url = "https://apps.example/snapfolio";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Opened as a plain ACTION_VIEW intent with the activity transition animation
                // suppressed.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContext().startActivity(i);
            }
        });
        // Same flow as the first app button, differing only in the tracked app value and the link
        // opened.
        photobooksAppButton = findViewById(R.id.post_checkout_photobooks_app_button);
        photobooksAppButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    json.put("App", "Snapfolio Albums");
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to create JSON for PostCheckoutView Snapfolio Albums"));
                }
                dispatcher.trackAmplitudeEventWithProperties("Action: Post Checkout Apps", json);

                String url = "https://apps.example/snapfolio-albums";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContext().startActivity(i);
            }
        });
        photoTilesAppButton = findViewById(R.id.post_checkout_photo_tiles_app_button);
        photoTilesAppButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    json.put("App", "Snapfolio Wall Art");
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to create JSON for PostCheckoutView Snapfolio Wall Art"));
                }
                dispatcher.trackAmplitudeEventWithProperties("Action: Post Checkout Apps", json);

                String url = "https://apps.example/snapfolio-wall-art";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContext().startActivity(i);
            }
        });

        // Uses the theme colour, which is also the colour RingView gives its ring when it is
        // created.
        sendAnotherButton.setColor(ResourceHelper.getThemeColor(getContext()));

        ringView = new RingView(getContext());
        // Index 0 makes the ring the container's first child, so the other children draw over it.
        cardContainer.addView(ringView, 0);

        // In debug mode the button first acts as Send Another Card; a non-null promo later
        // replaces both its text and its click listener in bindPromo.
        if (SincerelyApp.getInstance().isDebugMode()) {
            sendAnotherButton.setText("Send Another Card");
            sendAnotherButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dispatcher.trackEvent("Action: Post Checkout - Selected Send Another Card");
                    // The event is posted before any fading starts, so subscribers react while
                    // this view is still visible.
                    bus.post(new Payloads.SendAnotherCardEvent());
                    // This fade hides the view at once; the second, delayed by 1400 ms, only
                    // drives the onDismissed callback.
                    AnimationUtils2.fadeOut(PostCheckoutView.this, 200, 0, new AnimationUtils2.AnimationEndListener() {
                        @Override
                        public void onAnimationFinished() {
                            setVisibility(View.GONE);
                        }
                    });

                    AnimationUtils2.fadeOut(PostCheckoutView.this, 200, 1400, new AnimationUtils2.AnimationEndListener() {
                        @Override
                        public void onAnimationFinished() {
                            bus.unregister(this);
                            listener.onDismissed();
                        }
                    });
                }
            });
        }

        //Move title to be just below card
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        // Sets only the layout position; animateTitleIn later drives titleText's y directly,
        // ending at cardContainer.getBottom().
        titleParams.addRule(RelativeLayout.BELOW, cardContainer.getId());
        titleText.setLayoutParams(titleParams);

        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatcher.trackEvent("Action: Post Checkout - Selected Done");
                dismissWithDone();
            }
        });

        //Move Done to be just below the button
        RelativeLayout.LayoutParams doneParams = (RelativeLayout.LayoutParams) doneButton.getLayoutParams();
        // Stacks Done under the send button and the apps row under Done in layout; animateDoneIn
        // and animateAppsIn then set their y values directly.
        doneParams.addRule(RelativeLayout.BELOW, sendAnotherButton.getId());
        doneButton.setLayoutParams(doneParams);

        //Move Apps screen to just below done
        RelativeLayout.LayoutParams appsParams = (RelativeLayout.LayoutParams) appsLayout.getLayoutParams();
        appsParams.addRule(RelativeLayout.BELOW, doneButton.getId());
        appsLayout.setLayoutParams(appsParams);

        // Hands the stored orderId to the listener without dismissing this view; the row stays
        // disabled until the entry chain enables the buttons.
        editOrderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dispatcher.trackEvent("Action: Post Checkout - Selected Edit Order");
                dispatcher.trackAmplitudeEvent("Viewed: My Cards - Order History");
                listener.onOrderSelected(orderId);
            }
        });

        // The entry chain reads real sizes and positions (getHeight, getBottom, getY), so it
        // starts only from a global layout callback, after measure and layout.
        ViewHelper.addGlobalLayoutListener(this, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                // 200 ms fade with no delay. Each later step starts from the previous step's end
                // listener, so the order is fixed by the listeners, not by call order here.
                AnimationUtils2.fadeIn(PostCheckoutView.this, 200, 0, 0, new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationFinished() {
                        animateTitleIn();
                    }
                });
            }
        });

        //Set message.
        emailText.setText(String.format(ResourceHelper.getString(R.string.post_checkout_email_message, application.getUser().getEmail())));

        // Disabled views ignore clicks, so taps during the entry animation do nothing until
        // animateDoneIn's fade ends.
        setButtonsEnabled(false);

        if (SincerelyApp.getInstance().isDebugMode()) {
            //centre the buttons
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    int screenHeight = (int) DeviceUtils.getAppScreenHeight();
                    int buttonsTotalHeight = sendAnotherButton.getHeight() + messageLayout.getHeight() + doneButton.getHeight();
                    // Example: a 1920 px screen and heights 150 + 300 + 120 = 570 give a top
                    // margin of (1920 - 570) / 2 = 675 px. The message goes at that offset and the
                    // send button directly below it. This listener is added with no removal here,
                    // so it reapplies on every layout pass.
                    int topMargin = (screenHeight - buttonsTotalHeight) / 2; //Centre the buttons vertically
                    RelativeLayout.LayoutParams messageLayoutParms = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
                    messageLayoutParms.topMargin = topMargin;
                    messageLayout.setLayoutParams(messageLayoutParms);
                    RelativeLayout.LayoutParams sendAnotherButtonParms = (RelativeLayout.LayoutParams) sendAnotherButton.getLayoutParams();
                    sendAnotherButtonParms.addRule(RelativeLayout.BELOW, messageLayout.getId());
                    sendAnotherButton.setLayoutParams(sendAnotherButtonParms);
                }
            });
        }
    }

    /**
     * Enables (or disables) the post checkout buttons.
     *
     * @param enabled true to enable the buttons, false to disable them.
     */
    private void setButtonsEnabled(boolean enabled) {
        // promoImage is included because it shares the promo click listener with
        // sendAnotherButton.
        doneButton.setEnabled(enabled);
        editOrderLayout.setEnabled(enabled);
        sendAnotherButton.setEnabled(enabled);
        promoImage.setEnabled(enabled);
    }

    /**
     * Only onSuccess is overridden, so bindPromo runs on success alone, and nothing here reacts to
     * a failed request.
     */
    private void getPromoFromSnapi() {
        networkService.getPromo().subscribe(new ErrorIgnoringSubscriber<Promo>() {
            @Override
            public void onSuccess(Promo promo) {
                bindPromo(promo);
            }
        });
    }

    private void bindPromo(final Promo promo) {

        // A null promo skips the image load and the click wiring and only positions the button; in
        // debug mode the button sits one standard spacing lower.
        if (promo != null) {

            // Glide delivers the bitmap to this custom target when ready. onLoadCleared is empty
            // because no drawable is kept that would need releasing.
            component.loadBitmap(promo.getPhotoUrl()).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                    promoImage.setImageBitmap(resource);

                    // Positioning waits for the next layout, so promoImage.getBottom() reflects
                    // the size of the new bitmap.
                    ViewHelper.addGlobalLayoutListener(promoImage, new ViewHelper.LayoutCallback() {
                        @Override
                        public void onGlobalLayout() {

                            // Centres the button on the image's bottom edge: a bottom of 900 px
                            // and a button height of 60 px give y = 900 - 30 = 870. The division
                            // is integer, so an odd height rounds down.
                            sendAnotherButton.setY(promoImage.getBottom() - sendAnotherButton.getHeight() / 2);
                        }
                    });
                }

                @Override
                public void onLoadCleared(Drawable errorDrawable) {
                }
            });

            // One listener serves both the image and the button, so either tap tracks the CTA,
            // opens the promo URL and then dismisses.
            View.OnClickListener ctaListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dispatcher.trackEvent("Action: Post Checkout - Selected Promo CTA");
                    // The cast requires this view to be created with an Activity context; any
                    // other Context type throws ClassCastException here.
                    IntentHelper.openUrl((Activity) getContext(), promo.getActionUrl()); // open the promo url

                    // The long delay lets the opened URL come up before this view fades and
                    // reports onDismissed.
                    AnimationUtils2.fadeOut(PostCheckoutView.this, 200, 1400, new AnimationUtils2.AnimationEndListener() {
                        @Override
                        public void onAnimationFinished() {
                            bus.unregister(this);
                            listener.onDismissed();
                        }
                    });
                }
            };

            // Replaces the debug Send Another listener if one was set, so with a promo both views
            // lead to the promo URL.
            sendAnotherButton.setOnClickListener(ctaListener);
            promoImage.setOnClickListener(ctaListener);

            sendAnotherButton.setText(promo.getButtonTitle());

        } else {
            // Same half-height centring as the loaded case, computed at once from the current
            // layout. With bottom 900, height 60 and spacing 16, debug mode gives 886 and other
            // modes give 870.
            if (SincerelyApp.getInstance().isDebugMode()) {
                sendAnotherButton.setY(promoImage.getBottom() - sendAnotherButton.getHeight() / 2 + ResourceHelper.computeStandardSpacing());
            } else {
                sendAnotherButton.setY(promoImage.getBottom() - sendAnotherButton.getHeight() / 2);
            }
        }
    }

    /**
     * Fades out with no delay, then reports onDismissed to the listener.
     */
    private void dismissWithDone() {
        AnimationUtils2.fadeOut(this, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationFinished() {

                bus.unregister(this);
                listener.onDismissed();
            }
        });
    }

    private void animateTitleIn() {

        // A start y equal to this view's height puts the title just past the bottom of this
        // layout, from where it decelerates up to the card's bottom.
        float titleAnimStart = getHeight();
        float titleAnimEnd = cardContainer.getBottom();
        ObjectAnimator titleAnim = ObjectAnimator.ofFloat(titleText, "y", new float[]{titleAnimStart, titleAnimEnd});
        titleAnim.setStartDelay(100);
        titleAnim.setDuration(400);

        titleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility turns on only as the slide starts, so the title first appears at its
                // off-screen start.
                titleText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android animators also call onAnimationEnd after a cancel, so the chain
                // continues even if this slide is cancelled.
                animateCheckIn();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        titleAnim.setInterpolator(new DecelerateInterpolator(3));
        titleAnim.start();
    }

    private void animateCheckIn() {

        AnimatorSet animSet = new AnimatorSet();
        // Both axes grow together from 0 to 1.2, and the overshoot interpolator (tension 3) swings
        // past and back, so the icon pops in and ends at 1.2 scale, not 1.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(checkIcon, "scaleX", new float[]{0, 1.2f});
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(checkIcon, "scaleY", new float[]{0, 1.2f});
        animSet.setDuration(300);
        animSet.play(scaleXAnim).with(scaleYAnim);
        animSet.setInterpolator(new OvershootInterpolator(3));
        // When the pop ends, the message rise and the card collapse start together. Both wait 800
        // ms and run for 300 and 350 ms, so they move as one step.
        animSet.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationFinished() {
                animateMessageIn();
                animateCollapse();
            }
        });
        animSet.start();
    }


    /**
     * Slides cardContainer and titleText by the same translationY while shrinking the card to 40%
     * and fading the title. It also recolours the ring and check icon to a fixed grey, all in one
     * 350 ms set after an 800 ms delay.
     */
    private void animateCollapse() {

        AnimatorSet animSet = new AnimatorSet();

        // The message's top is measured relative to the card's top, because translationY is an
        // offset from the card's laid-out position.
        float messageLayoutY = messageLayout.getY() - cardContainer.getY();
        float viewHeight = cardContainer.getHeight();
        float newScale = 0.4f;
        float newViewHeight = viewHeight * newScale;
        float viewHeightDiff = viewHeight - newViewHeight;
        float diffToCentreView = (viewHeightDiff / 2.0f);
        // With the default centre pivot, scaling moves the card's top down by diffToCentreView, so
        // this offset centres the shrunken card on the message's top edge. Example: height 300 and
        // relative message y 500 give a new height of 120 and half-difference 90, so newViewY =
        // 500 - 90 - 60 = 350. The scaled top then lands at 90 + 350 = 440, spanning 440 to 560
        // around 500.
        float newViewY = messageLayoutY - diffToCentreView - (newViewHeight / 2.0f);

        //slide up
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(cardContainer, "translationY", new float[]{newViewY});
        // The title takes the same offset, so it travels with the card while fading to alpha 0.
        ObjectAnimator titleAnim = ObjectAnimator.ofFloat(titleText, "translationY", new float[]{newViewY});

        //Shrink
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardContainer, "scaleX", new float[]{newScale});
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardContainer, "scaleY", new float[]{newScale});

        //Fade out title
        ObjectAnimator titleAlphaAnimator = ObjectAnimator.ofFloat(titleText, "alpha", new float[]{1, 0});

        //turn grey
        int startColor = ResourceHelper.getColor(R.color.post_checkout_ring_start);
        int endColor = Color.parseColor("#B1BCBE");
        // ArgbEvaluator blends each colour channel separately, and every frame pushes the blended
        // colour to both the ring and the check icon's colour filter.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int colour = (int) animator.getAnimatedValue();
                ringView.setRingColor(colour);
                checkIcon.setColorFilter(colour);
            }
        });

        animSet.play(yAnim).with(titleAnim).with(scaleXAnim).with(scaleYAnim).with(titleAlphaAnimator).with(colorAnimation);
        animSet.setDuration(350);
        animSet.setStartDelay(800);
        animSet.start();
    }


    /**
     * The end of this rise is what starts animatePromoIn.
     */
    private void animateMessageIn() {

        AnimatorSet animSet = new AnimatorSet();
        float messageLayoutEndY = messageLayout.getY();
        int animOffsetY = 250;
        // The offset is in dp, so at 3 px per dp the message starts 750 px below its current y.
        float messageLayoutStartY = messageLayoutEndY + DeviceUtils.dipToPx(getContext(), animOffsetY);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(messageLayout, "y", new float[]{messageLayoutStartY, messageLayoutEndY});
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(messageLayout, "alpha", new float[]{0, 1});
        animSet.play(yAnim).with(alphaAnim);
        animSet.setDuration(300);
        animSet.setStartDelay(800);
        animSet.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationFinished() {
                animatePromoIn();
            }
        });
        animSet.start();
    }

    private void animatePromoIn() {

        AnimatorSet animSet = new AnimatorSet();

        int animOffsetY = 300;

        // Both end positions are read just before the start, so the button's y set earlier by
        // bindPromo is kept as its target. Image and button rise 300 dp and fade in together.
        float promoImageY = promoImage.getY() + DeviceUtils.dipToPx(getContext(), animOffsetY);
        float promoImageYEnd = promoImage.getY();
        float sendAnotherButtonYEnd = sendAnotherButton.getY();
        float sendAnotherButtonYStart = sendAnotherButtonYEnd + DeviceUtils.dipToPx(getContext(), animOffsetY);

        ObjectAnimator promoImageYAnim = ObjectAnimator.ofFloat(promoImage, "y", new float[]{promoImageY, promoImageYEnd});
        ObjectAnimator promoSendButtonYAnim = ObjectAnimator.ofFloat(sendAnotherButton, "y", new float[]{sendAnotherButtonYStart, sendAnotherButtonYEnd});
        ObjectAnimator promoImageAlphaAnim = ObjectAnimator.ofFloat(promoImage, "alpha", new float[]{0, 1});
        ObjectAnimator promoSendButtonAlphaAnim = ObjectAnimator.ofFloat(sendAnotherButton, "alpha", new float[]{0, 1});

        animSet.play(promoImageYAnim).with(promoSendButtonYAnim).with(promoImageAlphaAnim).with(promoSendButtonAlphaAnim);
        animSet.setStartDelay(200);
        animSet.setDuration(500);
        animSet.setInterpolator(new DecelerateInterpolator(2));

        animSet.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationFinished() {
                animateDoneIn();
            }
        });

        // Outside debug mode the button is made visible here; in debug mode its visibility is left
        // as it was.
        if (!SincerelyApp.getInstance().isDebugMode()) {
            sendAnotherButton.setVisibility(View.VISIBLE);
        }
        promoImage.setVisibility(View.VISIBLE);
        animSet.start();
    }

    private void animateDoneIn() {

        //Alpha up
        float yStart = sendAnotherButton.getY() + sendAnotherButton.getHeight() + ResourceHelper.computeStandardSpacing() * 1.5f;

        doneButton.setY(yStart);
        ObjectAnimator animator = ObjectAnimator.ofFloat(doneButton, "alpha", new float[]{0, 1});
        animator.setStartDelay(300);
        animator.setDuration(300);

        animator.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationFinished() {
                // The buttons become usable only now, at the same moment the apps row starts its
                // own fade.
                animateAppsIn();
                setButtonsEnabled(true);
            }
        });
        animator.start();
    }

    private void animateAppsIn() {

        //Alpha up
        float yStart = sendAnotherButton.getY() + sendAnotherButton.getHeight() + doneButton.getHeight() + ResourceHelper.computeStandardSpacing() * 1.5f;

        appsLayout.setY(yStart);
        ObjectAnimator animator = ObjectAnimator.ofFloat(appsLayout, "alpha", new float[]{0, 1});
        animator.setStartDelay(300);
        animator.setDuration(300);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The row is shown only for the one brand checked here; for any other brand it is
                // GONE, though its alpha still animates.
                if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                    appsLayout.setVisibility(View.VISIBLE);
                } else {
                    appsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationsComplete = true;
                // This ends the entry chain, so onBackToHome comes after the last fade whether or
                // not the user has tapped anything.
                listener.onBackToHome();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Dismisses this view once the order history detail screen has loaded.
     *
     * @param event signals that the detail screen has loaded
     */
    @com.squareup.otto.Subscribe
    public void onOrderHistoryDetailFragmentLoadedEvent(Payloads.OrderHistoryDetailFragmentLoadedEvent event) {
        // The fade is delayed 500 ms, then the listener gets onDismissed.
        AnimationUtils2.fadeOut(this, 200, 500, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationFinished() {
                listener.onDismissed();
            }
        });
    }

    /**
     * Draws a white filled disc with a stroked ring on top, in a fixed 100 dp square; only the
     * ring colour changes after creation.
     */
    private static class RingView extends View {
        private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private int strokeWidth;

        public RingView(Context context) {
            super(context);
            initPaints();
        }

        private void initPaints() {

            // Its own FrameLayout params fix the size to 100 by 100 dp, so it does not depend on
            // the container's layout for its size.
            int width = (int) DeviceUtils.dipToPx(getContext(), 100);
            strokeWidth = (int) DeviceUtils.dipToPx(getContext(), 3);
            setLayoutParams(new FrameLayout.LayoutParams(width, width));
            setId(R.id.post_checkout_ring_view);

            fillPaint.setColor(Color.parseColor("#FFFFFF"));
            fillPaint.setStyle(Paint.Style.FILL);

            ringPaint.setColor(ResourceHelper.getThemeColor(getContext()));
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(strokeWidth);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // Fill first, then the ring on top, both with radius width/2 minus the stroke width,
            // which keeps the stroke inside the bounds. At 200 px wide with a 6 px stroke, the
            // centre is 100 and the radius 94, so the ring reaches 97. Integer division truncates
            // odd sizes.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - strokeWidth, fillPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - strokeWidth, ringPaint);
        }

        /**
         * Changing the paint alone does not redraw, hence invalidate(); the collapse animation
         * calls this on every frame.
         */
        public void setRingColor(int ringColor) {

            ringPaint.setColor(ringColor);
            invalidate();
        }
    }

    public interface Callback {

        /**
         * Sent after an exit fade: Done, promo CTA, debug Send Another, or the order history
         * detail event.
         */
        void onDismissed();

        /**
         * Receives the orderId given to the constructor, from the edit-order row.
         */
        void onOrderSelected(String orderId);

        /**
         * Sent when the final apps fade ends, regardless of user action.
         */
        void onBackToHome();
    }
}
