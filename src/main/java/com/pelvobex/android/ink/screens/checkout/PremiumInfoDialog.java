/*
 * Shows a full-screen premium-upgrade dialog whose content comes from arguments that newInstance
 * packs and onCreate reads back. It has two variants: a gift-card variant that shows an animated
 * GIF, and a card-and-envelope variant. onCreateView finds the views, computes where the card and
 * envelope start, places them and fills in the content. onStart then runs the intro: the dialog
 * scales and fades in, and then the cards slide into place. The animationDone flag is set when the
 * card slide ends and cleared by animateCardsOut, so the exit runs at most once per intro. The
 * exit either reports the primary action and dismisses, or fades the dialog out and then
 * dismisses.
 */
package com.pelvobex.android.ink.screens.checkout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.otto.Bus;
import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.application.InkApp;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.misc.callbacks.ActionListener;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.cardslib.views.customviews.RoundedSideTextView;

import java.io.Serializable;

public class PremiumInfoDialog extends DialogFragment {

    private ImageView envelopeView, cardView, cancelImage, backImage;
    private RelativeLayout rootLayout;
    private RelativeLayout dialogLayout;
    private RelativeLayout woodWrapper;
    private RoundedSideTextView primaryButton;
    private RoundedSideTextView cancelButton;
    private TextView inkCardsText, descriptionText, priceText, configText;

    /**
     * Read and cleared only by animateCardsOut, and set only by the end handler of animateCardsIn.
     */
    private boolean animationDone = false;
    /**
     * Pixel positions derived in computePositions and shared by positionCards and both card
     * animations, so all three start and end at the same points.
     */
    private float cardStartY,
            centerY, envelopeStartY;
    /**
     * Sizes in pixels, filled by computePositions; the envelope and card sizes are the intrinsic
     * sizes of their drawables.
     */
    private int layoutHeight,
            envelopeHeight,
            envelopeWidth,
            cardHeight,
            edgeMargin,
            slideOffset,
            envelopeInset,
            cardMargin;
    /**
     * Assigned in onCreateView and used only as the context argument for DeviceUtils.dipToPx.
     */
    private Context activity;

    // preference of whether the user has "checked" the checkbox or not
    private boolean isChecked, isGiftCard, isFolded;
    /**
     * price and premiumPrice are added together and passed to StringUtil.formatCents; a price of
     * -1 or lower hides nothing but leaves the price text unset.
     */
    private int price, basePrice, premiumPrice;
    /**
     * Restored from the arguments Bundle, which is why the callback type must be Serializable.
     */
    private PremiumInfoDialogCallback callback;

    /**
     * Assigned from outside the class, for example by PremiumInfoDialogBinder in the same package;
     * protected access makes that possible.
     */
    protected Bus bus;
    protected AppPreferences appConfig;

    /**
     * Extends Serializable so an instance can go into the arguments Bundle through
     * putSerializable; each implementation must itself be serializable for the arguments to be
     * saved.
     */
    public interface PremiumInfoDialogCallback extends Serializable {

        void onPrimaryButtonClicked();
        void onCancelButtonClicked();

    }

    /**
     * Packs every value into the fragment arguments under string keys that onCreate reads back, so
     * a key changed here must change there as well. Arguments survive the fragment being
     * recreated; plain fields would not.
     */
    public static PremiumInfoDialog newInstance(boolean isChecked, boolean isGiftCard, int price, int basePrice, int premiumPrice, boolean isFolded, PremiumInfoDialogCallback callback) {
        Bundle args = new Bundle();
        args.putSerializable("callback", callback);
        args.putBoolean("is_checked", isChecked);
        args.putBoolean("is_gift_card", isGiftCard);
        args.putInt("price", price);
        args.putInt("premium_base_price", basePrice);
        args.putInt("premium_price", premiumPrice);
        args.putBoolean("is_folded", isFolded);

        PremiumInfoDialog fragment = new PremiumInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay; all state arrives through the arguments instead.
     */
    public PremiumInfoDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id looked up below, or the later casts and calls fail.
        View rootView = inflater.inflate(R.layout.dialogfragment_premium_info, container);

        activity = getActivity();

        envelopeView = (ImageView) rootView.findViewById(R.id.ImageView_premium_dialog_envelope);
        cardView = (ImageView) rootView.findViewById(R.id.ImageView_premium_dialog_card);
        cancelImage = (ImageView) rootView.findViewById(R.id.ImageView_premium_dialog_cancel);
        backImage = (ImageView) rootView.findViewById(R.id.premium_info_dialog_back_image);
        dialogLayout = (RelativeLayout) rootView.findViewById(R.id.RelativeLayout_premium_info_dialog_layout);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RelativeLayout_premium_info_dialog_root);
        woodWrapper = (RelativeLayout) rootView.findViewById(R.id.RelativeLayout_premium_info_dialog_wood_wrapper);
        primaryButton = (RoundedSideTextView) rootView.findViewById(R.id.RoundedSideTextView_ink_premium_popup);
        cancelButton = (RoundedSideTextView) rootView.findViewById(R.id.RoundedSideTextView_ink_premium_popup_cancel);
        priceText = (TextView) rootView.findViewById(R.id.TextView_premium_dialog_price);
        descriptionText = (TextView) rootView.findViewById(R.id.TextView_premium_dialog_ink_description);
        inkCardsText = (TextView) rootView.findViewById(R.id.TextView_premium_dialog_ink_cards);
        configText = (TextView) rootView.findViewById(R.id.tvConfig);

        // The callback fires at once, but the reverse animation runs only if the intro has
        // finished; otherwise the dialog stays open.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCancelButtonClicked();
                animateCardsOut(null);
            }
        });

        // Passing any non-null listener selects the path in animateCardsOut that reports the
        // primary action and dismisses directly, with no fade-out.
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                animateCardsOut(new ActionListener() {
                    @Override
                    public void onAction() {

                        callback.onPrimaryButtonClicked();

                        dismiss();

                    }
                });

            }
        });

        // The transparent window background lets the semi-transparent root layout show what lies
        // behind the dialog.
        getDialog().getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature has to be called before the window's content is set, which for a
        // DialogFragment happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // The order matters: positionCards reads the values that computePositions sets.
        // setupContent may then hide the card and envelope views, but they are still positioned
        // first.
        computePositions();
        positionCards();
        setupContent();

        return rootView;
    }

    /**
     * Runs before onCreateView, so the injected fields and argument values are ready when
     * setupContent uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before onResume, which registers with bus.
        InkApp.getAppComponent().inject(this);

        // setStyle only takes effect when it is called before the dialog is created, which is why
        // it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        Bundle args = getArguments();
        isChecked = args.getBoolean("is_checked");
        isGiftCard = args.getBoolean("is_gift_card");
        callback = (PremiumInfoDialogCallback) args.getSerializable("callback");
        basePrice = args.getInt("premium_base_price");
        premiumPrice = args.getInt("premium_price");
        price = args.getInt("price");
        isFolded = args.getBoolean("is_folded");

    }

    /**
     * onStart runs again each time the fragment becomes visible, so the whole intro replays after
     * the app returns from the background; that replay also sets animationDone again.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to the full screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        animateDialogIn();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration in onResume is paired with unregistration in onPause so the two calls stay
        // balanced across lifecycle changes.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    /**
     * Styles the primary button, captures the back key, fills in the price, then configures one of
     * two variants depending on isGiftCard.
     */
    private void setupContent() {

        primaryButton.setColor(ResourceHelper.getColor(R.color.primaryTintColor));

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // Both the down and up events are consumed, but only the up event starts the
                    // exit, so one press triggers it once.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        animateCardsOut(null);
                    }

                    return true; // pretend we've processed it
                }
                else {
                    return false; // pass on to be processed as normal
                }
            }
        });

        // For example, price 1500 and premiumPrice 300 give totalPrice 1800, which is formatted
        // and inserted into the promo string. A price of 0 is still shown.
        if (price > -1) {
            int totalPrice = price + premiumPrice;
            String formattedPrice = StringUtil.formatCents(totalPrice);
            String text = String.format(ResourceHelper.getString(R.string.ink_premium_dialog_promo_price_text), formattedPrice);
            priceText.setText(text);
        }

        // The gift-card variant hides the envelope, card, cancel icon, ink-cards text and price
        // text, and shows a GIF in backImage instead.
        if (isGiftCard) {

            rootLayout.setBackgroundColor(ResourceHelper.getColor(R.color.color_white_semi_transparent));

            if (isChecked) {
                primaryButton.setText(ResourceHelper.getString(R.string.ink_premium_dialog_gift_card_button_checked_text));
            }
            else {
                primaryButton.setText(ResourceHelper.getString(R.string.ink_premium_dialog_gift_card_button_not_checked_text));
            }

            cancelButton.setVisibility(View.VISIBLE);
            // This button dismisses directly, without calling the callback and without the exit
            // animation.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            inkCardsText.setVisibility(View.GONE);

            descriptionText.setText(ResourceHelper.getString(R.string.ink_premium_dialog_description_gift_card_text));
            descriptionText.setPadding(0, ResourceHelper.computeStandardSpacing(), 0, 0);
            descriptionText.setGravity(Gravity.CENTER);

            priceText.setVisibility(View.GONE);

            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) backImage.getLayoutParams();
            imageParams.bottomMargin = ResourceHelper.getDimensionPixelOffset(R.dimen.content_padding_three_quarters);
            imageParams.leftMargin = ResourceHelper.getDimensionPixelOffset(R.dimen.content_padding_half);
            imageParams.rightMargin = ResourceHelper.getDimensionPixelOffset(R.dimen.content_padding_half);
            backImage.setLayoutParams(imageParams);

            // Uses the preview URL from appConfig when one is present; otherwise it falls back to
            // the bundled GIF resource.
            Object preview = appConfig.getPreviewUrl();
            Object source = preview == null ? Integer.valueOf(R.drawable.gift_card_popup_gif_small) : preview;

            // The bundled small GIF is used both as the thumbnail shown while the main source
            // loads and as the fallback if that load fails.
            com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> thumbnailRequest = Glide.with(PremiumInfoDialog.this)
                    .asGif()
                    .load(Integer.valueOf(R.drawable.gift_card_popup_gif_small));

            Glide.with(PremiumInfoDialog.this)
                    .asGif()
                    .error(thumbnailRequest)
                    .load(source)
                    .thumbnail(thumbnailRequest)
                    .into(backImage);

            envelopeView.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);

            woodWrapper.setBackground(null);
            woodWrapper.setPadding(0, 0, 0, 0);

            cancelImage.setVisibility(View.GONE);

        }
        else {

            if (isChecked) {
                primaryButton.setText(ResourceHelper.getString(R.string.ink_premium_dialog_button_checked_text));
            }
            else {
                primaryButton.setText(ResourceHelper.getString(R.string.ink_premium_dialog_button_unchecked_text));
            }

            // Pins the primary button to the bottom of its parent at full width, replacing
            // whatever layout params the layout file gave it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = ResourceHelper.getDimensionPixelOffset(R.dimen.content_padding_three_quarters);
            primaryButton.setLayoutParams(layoutParams);

            inkCardsText.setVisibility(View.VISIBLE);

            // Only the folded case changes the config text and the back image; otherwise the
            // values from the layout remain.
            if (isFolded) {
                configText.setText("Matte Folded Card - 5 x 7");
                backImage.setImageResource(R.drawable.ink_uk_card_type_classic_premium_folded);
            }
        }
    }

    /**
     * Requires both image views to have drawables set, because intrinsic sizes are read from them.
     * layoutHeight is the height declared in the layout params, not a measured height.
     */
    private void computePositions() {

        layoutHeight = dialogLayout.getLayoutParams().height;
        envelopeHeight = envelopeView.getDrawable().getIntrinsicHeight();
        envelopeWidth = envelopeView.getDrawable().getIntrinsicWidth();
        cardHeight = cardView.getDrawable().getIntrinsicHeight();

        edgeMargin = (int) DeviceUtils.dipToPx(activity, 24);
        slideOffset = (int) DeviceUtils.dipToPx(activity, -10);


        // For example, an envelope 270 px tall gives an inset of 60.
        envelopeInset = (int) (envelopeHeight / 4.5f);
        cardMargin = (int) DeviceUtils.dipToPx(activity, 24);

        // The division is integer division before the value becomes a float, so a layoutHeight of
        // 601 gives 300.
        centerY = layoutHeight / 2;
        // For example, with layoutHeight 600, cardHeight 200, and edgeMargin and cardMargin each
        // 48, cardStartY = 300 - 200 + 48 + 48 = 196. With the 270 px envelope and its inset of
        // 60, envelopeStartY = 300 - 270 + 48 + 60 = 138.
        cardStartY = centerY - cardHeight + edgeMargin + cardMargin;
        envelopeStartY = centerY - envelopeHeight + edgeMargin + envelopeInset;
    }

    /**
     * All three animators share 550 ms and an overshoot interpolator with tension 1, so the card
     * and envelope pass their end values slightly and then settle together.
     */
    private void animateCardsIn() {

        // animations
        ObjectAnimator cardAnimator = ObjectAnimator.ofFloat(cardView, "translationY", cardStartY, cardStartY + slideOffset).setDuration(550);
        ObjectAnimator envelopeAngleAnimator = ObjectAnimator.ofFloat(envelopeView, "rotation", 12, 5).setDuration(550);
        // The envelope ends at slideOffset while the card ends at cardStartY + slideOffset, so
        // only the card keeps its computed offset.
        ObjectAnimator envelopeAnimator = ObjectAnimator.ofFloat(envelopeView, "translationY", envelopeStartY, slideOffset).setDuration(550);

        envelopeAngleAnimator.setInterpolator(new OvershootInterpolator(1f));
        cardAnimator.setInterpolator(new OvershootInterpolator(1f));
        envelopeAnimator.setInterpolator(new OvershootInterpolator(1f));

        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Until this point animateCardsOut is a no-op, so taps and back presses during the
                // intro are ignored. animateCardsOut clears the flag, so the exit runs once.
                animationDone = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.playTogether(envelopeAnimator, envelopeAngleAnimator, cardAnimator);
        set.start();
    }

    /**
     * Scales the dialog from 75% to full size while fading it in over 200 ms.
     */
    private void animateDialogIn() {

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(dialogLayout, "scaleX", .75f, 1).setDuration(200);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(dialogLayout, "scaleY", .75f, 1).setDuration(200);

        scaleXAnimator.setInterpolator(new DecelerateInterpolator());
        scaleYAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(dialogLayout, "alpha", 0f, 1f).setDuration(200);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Chaining from the end of the fade means the cards only start moving once the
                // dialog is fully visible.
                animateCardsIn();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        set.start();
    }

    /**
     * Mirrors animateDialogIn in reverse. Dismissal waits for the fade to end, so the dialog never
     * disappears mid-animation.
     */
    private void animateDialogOut() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(dialogLayout, "scaleX", 1, .75f).setDuration(200);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(dialogLayout, "scaleY", 1, .75f).setDuration(200);

        scaleXAnimator.setInterpolator(new DecelerateInterpolator());
        scaleYAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(dialogLayout, "alpha", 1f, 0).setDuration(200);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        set.start();

    }

    /**
     * Sets the same state the reverse animation ends in, so the intro starts from where an exit
     * would leave the views, without a jump.
     */
    private void positionCards() {

        cardView.setY(cardStartY);
        // For example, a root width of 1080, a card width of 400 and a right padding of 32 give a
        // translationX of 648.
        cardView.setTranslationX(rootLayout.getWidth() - cardView.getWidth() - woodWrapper.getPaddingRight());
        envelopeView.setY(envelopeStartY); // reverse animation ending state
        envelopeView.setRotation(12); // reverse animation ending state
        envelopeView.setX(DeviceUtils.dipToPx(activity, -5)); // move to the left
        // Rotation pivots on the envelope's bottom edge, a quarter of its width from the left; the
        // integer division makes a width of 302 give 75.
        envelopeView.setPivotX(envelopeWidth / 4);
        envelopeView.setPivotY(envelopeHeight);

    }

    /**
     * A non-null listener makes the end handler call the primary callback and dismiss without
     * invoking onAction. A null listener makes it run the dialog fade-out instead. Only the first
     * call after the intro runs the exit.
     */
    private void animateCardsOut(final ActionListener listener) {

        // Clearing the flag before anything else makes repeated taps or back presses during the
        // exit do nothing.
        if (animationDone) {
            animationDone = false;
            // The reverse animation runs for 200 ms with no interpolator set, so the animator's
            // default applies.
            ObjectAnimator cardAnimator = ObjectAnimator.ofFloat(cardView, "translationY", cardStartY + slideOffset, cardStartY).setDuration(200);
            ObjectAnimator envelopeAngleAnimator = ObjectAnimator.ofFloat(envelopeView, "rotation", 5, 12).setDuration(200);
            ObjectAnimator envelopeAnimator = ObjectAnimator.ofFloat(envelopeView, "translationY", slideOffset, envelopeStartY).setDuration(200);

            AnimatorSet set = new AnimatorSet();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (listener != null) {
                        if (callback != null) {
                            callback.onPrimaryButtonClicked();
                        }
                        dismiss();
                    }
                    else {
                        animateDialogOut();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            set.playTogether(envelopeAnimator, envelopeAngleAnimator, cardAnimator);
            set.start();
        }
    }
}
