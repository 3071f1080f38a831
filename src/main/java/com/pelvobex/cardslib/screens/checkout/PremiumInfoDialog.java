/*
 * Shows a full-screen dialog describing the premium card, with its picture, description,
 * dimensions, price and one primary button. newInstance packs the settings and a Serializable
 * callback into the fragment arguments, and onCreate reads them back and sizes the card.
 * onCreateView binds the views and calls populateViews, then onStart stretches the window and
 * plays the zoom-in. Debug mode selects the detailed texts, the folded or flat card image and the
 * discount line; otherwise default texts and image are shown. Close, back and the primary button
 * all end in animateOut, and only the primary path fires the callback.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.callbacks.ActionListener;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.cardslib.views.customviews.RoundedSideTextView;
import com.squareup.otto.Bus;

import java.io.Serializable;

public class PremiumInfoDialog extends DialogFragment {
    /**
     * Assigned from outside through PremiumInfoDialogInjector.setBus; it must be non-null by the
     * time onResume registers the dialog.
     */
    protected Bus bus;

    private Context context;
    private PrimaryButtonCallback callback;
    private boolean isChecked;
    private int cardHeight, cardWidth;
    private boolean isFoldedCardSupported;
    /**
     * Discount in cents subtracted from the displayed price; zero or less hides the discount line
     * and selects the plain price label.
     */
    private int monthlyCardValue;
    /**
     * price plus premiumBasePrice, in cents, is the amount displayed.
     */
    private int price;
    private int premiumPrice;
    private int premiumBasePrice;
    private RelativeLayout rootLayout;
    private RelativeLayout cardLayout;
    private ImageView cardImage;
    private ImageView cancelButton;
    private TextView titleText;
    private TextView productDimenText;
    private TextView descriptionText;
    private RelativeLayout textWrapper;
    private TextView priceAfterDiscountText;
    private TextView priceText;
    private RoundedSideTextView primaryButton;
    /**
     * Set by the first animateOut call so further taps or back presses during the exit animation
     * are ignored. It stays set because the dialog is dismissed when that animation ends.
     */
    private boolean isAnimatingOut;

    /**
     * Values travel in the arguments Bundle so a recreated fragment gets them back. The keys
     * written here must match those read in onCreate, and the callback must be Serializable to be
     * stored.
     */
    public static PremiumInfoDialog newInstance(boolean isChecked, int price, int premiumPrice, int premiumBasePrice, int monthlyCardValue, boolean isFoldedCardSupported, final PrimaryButtonCallback callback) {
        PremiumInfoDialog premiumInfoDialog = new PremiumInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable("callback", callback);
        args.putBoolean("is_checked", isChecked);
        args.putInt("price", price);
        args.putInt("monthly_card_value", monthlyCardValue);
        args.putBoolean("is_folded_card_supported", isFoldedCardSupported);
        args.putInt("premium_base_price", premiumBasePrice);
        args.putInt("premium_price", premiumPrice);
        premiumInfoDialog.setArguments(args);

        return premiumInfoDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates into the dialog's container; context is taken from the activity here, before
        // populateViews needs it for dip conversion.
        View view = inflater.inflate(AppResources.Layout2.premium_info_dialog, container);

        context = getActivity();
        rootLayout = (RelativeLayout) view.findViewById(AppResources.Id.RelativeLayout_premium_info_dialog_root);
        cardLayout = (RelativeLayout) view.findViewById(AppResources.Id.RelativeLayout_premium_info_dialog_card);
        cardImage = (ImageView) view.findViewById(AppResources.Id.ImageView_premium_info_dialog_card);
        cancelButton = (ImageView) view.findViewById(AppResources.Id.ImageView_premium_info_dialog_cancel);
        titleText = (TextView) view.findViewById(AppResources.Id.TextView_premium_info_dialog_title);
        productDimenText = (TextView) view.findViewById(AppResources.Id.TextView_premium_info_dialog_product_dimen);
        descriptionText = (TextView) view.findViewById(AppResources.Id.TextView_premium_info_dialog_description);
        textWrapper = (RelativeLayout) view.findViewById(AppResources.Id.RelativeLayout_premium_info_dialog_text_wrapper);
        priceAfterDiscountText = (TextView) view.findViewById(AppResources.Id.TextView_premium_info_dialog_price_after_discount);
        priceText = (TextView) view.findViewById(AppResources.Id.TextView_premium_info_dialog_price);
        primaryButton = (RoundedSideTextView) view.findViewById(AppResources.Id.RoundedSideTextView_premium_info_dialog_primary_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close only: a null listener means animateOut dismisses without calling the
                // callback.
                animateOut(null);
            }
        });
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-null listener makes animateOut call callback.onPrimaryButtonClicked when
                // the exit animation ends and then dismiss.
                animateOut(new ActionListener() {
                    @Override
                    public void onAction() {
                        callback.onPrimaryButtonClicked();
                        dismiss();
                    }
                });
            }
        });
        // Transparent background, no title and the not-fullscreen flag are applied before the view
        // is returned, since requestFeature is accepted only before window content is set.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        populateViews();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SincerelyApp.getInstance().getComponent().inject(this);
        // Fullscreen no-title theme; onStart additionally stretches the window to match the
        // screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Bundle args = getArguments();
        isChecked = args.getBoolean("is_checked");
        callback = (PrimaryButtonCallback) args.getSerializable("callback");
        premiumBasePrice = args.getInt("premium_base_price");
        premiumPrice = args.getInt("premium_price");
        price = args.getInt("price");
        monthlyCardValue = args.getInt("monthly_card_value");
        isFoldedCardSupported = args.getBoolean("is_folded_card_supported");

        // Screens wider than 600dp get the card at twice its dimension resources, e.g. 200x280px
        // becomes 400x560px.
        if (DeviceUtils.getAppScreenWidth() > DeviceUtils.dipToPx(600)) {
            cardWidth = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.premium_info_dialog_card_width) * 2;
            cardHeight = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.premium_info_dialog_card_height) * 2;
        } else {
            cardWidth = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.premium_info_dialog_card_width);
            cardHeight = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.premium_info_dialog_card_height);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // getDialog returns null when the fragment has no dialog, so the layout call is
            // guarded.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Runs on every start, so coming back to the screen replays the zoom-in.
        animateIn();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so the dialog receives bus events only while resumed.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    private void populateViews() {
        // Uses the sizes computed in onCreate, which runs before onCreateView.
        cardLayout.getLayoutParams().width = cardWidth;
        cardLayout.getLayoutParams().height = cardHeight;

        // Corner radius is 8dp, reduced to 5dp on screens wider than 600dp where the card is drawn
        // at double size.
        int radius = (int) DeviceUtils.dipToPx(context, 8);

        if (DeviceUtils.getAppScreenWidth() > DeviceUtils.dipToPx(600)) {
            radius = (int) DeviceUtils.dipToPx(context, 5);
        }

        BitmapDrawable drawable = (BitmapDrawable) ResourceHelper.getDrawable(getCardImageResId());
        Bitmap bitmap = drawable.getBitmap();

        // scale maps the bitmap width onto cardWidth, and applying it to the height keeps the
        // aspect ratio. For example, cardWidth 600 and a 300x420 bitmap give scale 2.0 and an
        // image height of 840px.
        float scale = (float) (1.0f * cardWidth / bitmap.getWidth());
        Bitmap resizedBitmap = ImageUtils.toRoundedBitmap(bitmap, radius, true);
        cardImage.setImageBitmap(resizedBitmap);

        cardImage.getLayoutParams().height = (int) (bitmap.getHeight() * scale);

        // Debug mode sets the detailed texts and the discount line. Otherwise only default strings
        // are set and priceAfterDiscountText keeps its layout visibility.
        if (SincerelyApp.getInstance().isDebugMode()) {
            titleText.setText(ResourceHelper.getString(AppResources.Strings.premium_info_title));
            if (isFoldedCardSupported) {
                productDimenText.setText(ResourceHelper.getString(AppResources.Strings.premium_info_product_dimen_folded));
            } else {
                productDimenText.setText(ResourceHelper.getString(AppResources.Strings.premium_info_product_dimen));
            }
            descriptionText.setText(ResourceHelper.getString(AppResources.Strings.premium_info_description));
            this.priceText.setText(ResourceHelper.getString(AppResources.Strings.premium_info_price));
            priceText.setVisibility(View.VISIBLE);

            // With a positive monthlyCardValue the discount line shows the regular price struck
            // through, followed by the reduced one.
            if (monthlyCardValue > 0) {
                priceAfterDiscountText.setVisibility(View.VISIBLE);
                String regularPrice = StringUtil.formatCentsLegacy(price + premiumBasePrice);
                String affordablePrice;

                // A reduction reaching zero or below shows the free text. For example, price 500
                // plus base 300 minus monthly value 1000 gives -200, so the card is shown as free.
                int newPriceValue = price + premiumBasePrice - monthlyCardValue;
                if (newPriceValue <= 0) {
                    affordablePrice = ResourceHelper.getString(AppResources.Strings.premium_info_free);
                } else {
                    affordablePrice = StringUtil.formatCentsLegacy(newPriceValue);
                }
                // Two spaces separate the prices; only the leading regular price gets the
                // strikethrough.
                priceAfterDiscountText.setText(strikethroughText(regularPrice + "  " + affordablePrice, regularPrice));
            } else {
                priceAfterDiscountText.setVisibility(View.INVISIBLE);
            }
        } else {
            titleText.setText(ResourceHelper.getString(AppResources.Strings.premium_info_title_default));
            productDimenText.setText(ResourceHelper.getString(AppResources.Strings.premium_info_product_dimen_default));
            descriptionText.setText(ResourceHelper.getString(AppResources.Strings.premium_info_description_default));
            this.priceText.setText(ResourceHelper.getString(AppResources.Strings.premium_info_price_default));
        }
        // Overwrites the price text set above with the formatted amount of price plus
        // premiumBasePrice.
        setPriceText(price + premiumBasePrice);

        // isChecked only selects the button label.
        if (isChecked) {
            primaryButton.setText(ResourceHelper.getString(AppResources.Strings.premium_info_button_checked));
        } else {
            primaryButton.setText(ResourceHelper.getString(AppResources.Strings.premium_info_button_unchecked));
        }
        primaryButton.setColor(ResourceHelper.getColor(AppResources.Colors.premium_info_button));

        getDialog().setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed on both key down and key up, so the dialog does not take its
                // default back handling. animateOut runs only on ACTION_UP, so one press triggers
                // it once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    int action = event.getAction();
                    if (action == KeyEvent.ACTION_UP) {
                        animateOut(null);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Split the text area between description and dimensions once its height is known
        ViewHelper.addGlobalLayoutListener(textWrapper, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                // Heights are known only after layout; e.g. a 300px wrapper gives the description
                // a 199px cap and the dimensions 99px.
                descriptionText.setMaxHeight((int) (textWrapper.getHeight() * 0.666f));
                productDimenText.setMaxHeight((int) (textWrapper.getHeight() * 0.333f));
            }
        });
    }

    /**
     * Non-debug mode formats with formatCents and the default template; debug mode uses
     * formatCentsLegacy and the label from getPriceLabel. Either template receives the amount
     * through String.format.
     */
    private void setPriceText(int price) {
        String strPrice;
        if (!SincerelyApp.getInstance().isDebugMode()) {
            strPrice = StringUtil.formatCents(price);
            strPrice = String.format(ResourceHelper.getString(AppResources.Strings.premium_info_price_format), strPrice);
        } else {
            strPrice = StringUtil.formatCentsLegacy(price);
            strPrice = String.format(getPriceLabel(), strPrice);
        }
        priceText.setText(strPrice);
    }

    private String getPriceLabel() {
        String label;
        // The discount label is used when a monthly value applies, matching the struck-through
        // line built in populateViews.
        if (monthlyCardValue > 0) {
            label = ResourceHelper.getString(AppResources.Strings.premium_info_price_with_discount);
        } else {
            label = ResourceHelper.getString(AppResources.Strings.premium_info_price);
        }
        return label;
    }

    /**
     * Image choice mirrors the texts: folded or flat card in debug mode, default card otherwise.
     */
    private int getCardImageResId() {
        if (SincerelyApp.getInstance().isDebugMode()) {
            if (isFoldedCardSupported) {
                return AppResources.Drawable2.premium_card_folded;
            } else {
                return AppResources.Drawable2.premium_card;
            }
        } else {
            return AppResources.Drawable2.premium_card_default;
        }
    }

    /**
     * %S upper-cases the whole text, then a strikethrough covers the first textToStrike.length()
     * characters. For example, a 5-character regular price is struck over indices 0 to 5 while the
     * rest stays plain. Any failure while setting the span is logged and the text is returned
     * unstruck.
     */
    protected SpannableString strikethroughText(String input, String textToStrike) {
        input = String.format("%S", input);
        SpannableString text = new SpannableString(input);
        try {
            final int start = 0;
            final int end = textToStrike.length();

            final StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            text.setSpan(strikethroughSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    private void animateIn() {
        // Card zooms from 75% to full size while fading in; all three 200ms animators run
        // together.
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(cardLayout, "scaleX", 0.75f, 1f).setDuration(200);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(cardLayout, "scaleY", 0.75f, 1f).setDuration(200);
        scaleXAnimation.setInterpolator(new DecelerateInterpolator());
        scaleYAnimation.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animation = ObjectAnimator.ofFloat(cardLayout, "alpha", 0, 1.0f).setDuration(200);
        animation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(animation, scaleXAnimation, scaleYAnimation);
        animationSet.start();
    }

    private void animateOut(final ActionListener listener) {
        if (isAnimatingOut) {
            return;
        }
        isAnimatingOut = true;
        // Reverse of animateIn: shrink to 75% and fade out over 200ms.
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(cardLayout, "scaleX", 1f, 0.75f).setDuration(200);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(cardLayout, "scaleY", 1f, 0.75f).setDuration(200);
        scaleXAnimation.setInterpolator(new DecelerateInterpolator());
        scaleYAnimation.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animation = ObjectAnimator.ofFloat(cardLayout, "alpha", 1.0f, 0).setDuration(200);
        animation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // Dismissal waits for the end of the fade; the callback fires before it, only when a
            // listener was passed.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    callback.onPrimaryButtonClicked();
                }
                PremiumInfoDialog.this.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(animation, scaleXAnimation, scaleYAnimation);
        animationSet.start();
    }

    /**
     * Serializable so it can travel in the fragment arguments; implementations must be
     * serializable too for the Bundle to be saved.
     */
    public interface PrimaryButtonCallback extends Serializable {
        public void onPrimaryButtonClicked();
    }
}
