/*
 * Presents three card tiers (classic, premium, pack) as icons in a row, with a selector line
 * indicator, a title that slides between tiers, an expandable quantity button beside the pack
 * icon, and price labels shown in debug mode. A click on a tier goes through
 * selectTierWithAnimation, which swaps the title, moves the indicator, marks the icon, shows or
 * collapses the quantity outline, notifies the Callback and posts a CodeChanged event on the bus;
 * setPosition does the same without animation or callback. setProductDetail must run before
 * getTemplate, updatePriceLabels or setQuantityWithPosition, since those read productDetail. The
 * selected tier is held by reference in selectedTier, and getPosition maps it back to a position
 * code.
 */
package com.pelvobex.cardslib.screens.cardcustomize;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.experiments.ExperimentStore;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.model.CardPack;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.Style;
import com.pelvobex.cardslib.model.Template;
import com.pelvobex.cardslib.screens.bottombutton.BottomButtonListener;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.CardViewSizing;
import com.pelvobex.cardslib.util.AppExecutors;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.squareup.otto.Subscribe;

/**
 * The bus and application fields used throughout are inherited, since this class declares neither.
 */
public class CardCustomizePremiumPackSwitch extends InjectedRelativeLayout {

    // Position codes of the card tiers
    private static final int TIER_PREMIUM = 174;
    /**
     * These codes are only compared for equality, in getPosition, setPosition, getTemplate and the
     * bus handler; getPosition returns -1 when no tier matches.
     */
    private static final int TIER_CLASSIC = 503;
    private static final int TIER_PACK = 636;

    /**
     * Used as both width and height of each tier icon, and as the height of the outline
     * QuantityView draws; converted from dip once at construction through the application context.
     */
    private final int tierIconSize = (int) DeviceUtils.dipToPx(SincerelyApp.getInstance().getApplicationContext(), 50);
    /**
     * Zero dip, applied only as the bottom padding of the quantity container for the FCUK brand.
     */
    private final int tierIconSpacing = (int) DeviceUtils.dipToPx(SincerelyApp.getInstance().getApplicationContext(), 0);
    /**
     * Width of the icon row; icons and the indicator offset are computed as if this row is
     * centered on the screen.
     */
    private final int contentWidth = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.C);
    /**
     * Milliseconds for the title slide in and out.
     */
    private final int animationDuration = 300;
    /**
     * Horizontal start and end points of the title slide, in pixels; the left one is negative so a
     * title enters or leaves past the left edge.
     */
    private final float rightOffset = (int) DeviceUtils.dipToPx(SincerelyApp.getInstance().getApplicationContext(), 400);
    private final float leftOffset = (int) DeviceUtils.dipToPx(SincerelyApp.getInstance().getApplicationContext(), -220);
    /**
     * Cleared when a Callback is notified of a selection and only restored through
     * setClickEnabled, so the host decides when the next tap is accepted.
     */
    private boolean clickEnabled = true;

    private InkProduct productDetail;
    private Style style;

    private Callback callback;

    private RelativeLayout contentLayout;
    private RelativeLayout titleContainer;
    private CardTierSelectorLineView selectorLine;
    private QuantityView quantityView;
    private CardTierIconView classicTier;
    private CardTierIconView premiumTier;
    private CardTierIconView packTier;
    /**
     * Compared by reference against the three tier fields; previousTier decides the title slide
     * direction and whether the quantity outline collapses.
     */
    private CardTierIconView selectedTier;
    private CardTierIconView previousTier;
    /**
     * The title view currently shown and the one being animated out; previousTitle is null once
     * the outgoing view has been removed.
     */
    private RelativeLayout currentTitle;
    private RelativeLayout previousTitle;
    private RelativeLayout priceContainer;
    private RelativeLayout badgeContainer;
    private RelativeLayout infoRoot;
    private RelativeLayout priceLayout;
    private RelativeLayout altPriceLayout;
    private TextView priceText;
    private TextView discountText;
    private TextView altPriceText;
    private TextView altPriceSuffix;
    private TextView altLabelText;
    private TextView bottomText;
    private ImageView iconView;
    private RelativeLayout infoContainer;

    public CardCustomizePremiumPackSwitch(Context context) {
        super(context);
        initViews();
    }

    /**
     * Only this constructor hides the view, leaving it GONE and fully transparent until the owner
     * shows it.
     */
    public CardCustomizePremiumPackSwitch(Context context, Callback cb) {
        super(context);

        callback = cb;
        hideInitially();
        initViews();
    }

    public CardCustomizePremiumPackSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CardCustomizePremiumPackSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void hideInitially() {
        this.setVisibility(GONE);
        this.setAlpha(0f);
    }

    /**
     * Order matters here: quantityView must exist before createTierIcon adds icons to it, and it
     * needs its id before inflateInfoLayout places the info block below it.
     */
    private void initViews() {
        inflate(getContext(), AppResources.Layout.aM, this);

        contentLayout = (RelativeLayout) findViewById(AppResources.Id.cE);
        titleContainer = (RelativeLayout) findViewById(AppResources.Id.cF);
        selectorLine = (CardTierSelectorLineView) findViewById(AppResources.Id.bo);

        // The tier icons become children of this view, so the outline it draws around the pack
        // icon shares their coordinates.
        quantityView = new QuantityView(getContext());
        quantityView.setId(AppResources.Id.ik);
        RelativeLayout.LayoutParams lp = ViewHelper.createLayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                new int[][]{
                        {RelativeLayout.BELOW, selectorLine.getId()},
                        {RelativeLayout.CENTER_HORIZONTAL, -1}});

        lp.topMargin = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.u);

        quantityView.setLayoutParams(lp);
        contentLayout.addView(quantityView);

        // Icons are created classic, premium, pack, which fixes their child order inside
        // quantityView and so the slide direction chosen in animateTitleChange.
        classicTier = createTierIcon(ResourceHelper.getString(AppResources.Strings.cU), AppResources.Drawable.w, AppResources.Drawable.v);

        quantityView.setGravity(Gravity.CENTER_VERTICAL);

        infoContainer = inflateInfoLayout();
        contentLayout.addView(infoContainer);

        // Premium uses a different drawable pair in landscape; setProductDetail may swap these
        // again for the FCUK brand.
        if (CardViewSizing.isLandscape()) {
            premiumTier = createTierIcon(ResourceHelper.getString(AppResources.Strings.cW), AppResources.Drawable.aK, AppResources.Drawable.aJ);
        } else {
            premiumTier = createTierIcon(ResourceHelper.getString(AppResources.Strings.cW), AppResources.Drawable.aM, AppResources.Drawable.aL);
        }

        packTier = createTierIcon(ResourceHelper.getString(AppResources.Strings.cV), AppResources.Drawable.l, AppResources.Drawable.k);

        // Icons are positioned before setupDefaultTier reads the classic icon's X for the
        // indicator.
        positionTierIcons();
        setupDefaultTier();
        // Runs last because it hides currentTitle, which setupDefaultTier creates.
        applyExperimentVisibility();
    }

    public boolean isPremiumSelected() {
        return getPosition() == TIER_PREMIUM;
    }

    /**
     * Builds one icon and adds it to quantityView with a click listener that ignores taps while
     * clicks are disabled or on the already selected tier. For the FCUK brand the icon is square;
     * otherwise its height is doubled, e.g. a 50dp icon gets a 50 by 100dp box.
     */
    private CardTierIconView createTierIcon(String title, int regularDrawable, int selectedDrawable) {
        CardTierIconView tier = new CardTierIconView(getContext(), title, regularDrawable, selectedDrawable);

        int imageViewHeight = tierIconSize;
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            imageViewHeight = 0;
        }

        tier.setLayoutParams(new LayoutParams(tierIconSize, tierIconSize + imageViewHeight));
        quantityView.addView(tier);

        tier.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickEnabled && view != selectedTier)
                    selectTierWithAnimation(view);
            }
        });

        return tier;
    }

    /**
     * Clears all three before marking one, so exactly one icon shows as selected.
     */
    private void selectTierIcon(CardTierIconView tier) {
        classicTier.setSelected(false);
        premiumTier.setSelected(false);
        packTier.setSelected(false);
        tier.setSelected(true);
    }

    /**
     * Non-animated selection used by setPosition: the title is replaced at once and the indicator
     * jumps. Unlike selectTierWithAnimation it never collapses the quantity outline when leaving
     * the pack tier, does not call the Callback, leaves clickEnabled alone and skips the debug
     * price refresh; it still posts CodeChanged.
     */
    private void selectTier(View tier) {
        previousTier = selectedTier;
        selectedTier = (CardTierIconView) tier;

        animateTitleChange(false);

        float offsetX;

        // The indicator X is the icon's center relative to the line: for the FCUK brand the line
        // is taken to start at the left edge of the centered content. Example: screen 1080,
        // contentWidth 900, icon 150, classic at X 90 gives offset 90 and indicator 90 + 75 - 90 =
        // 75.
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            offsetX = (DeviceUtils.getScreenWidth(getContext()) / 2) - (contentWidth / 2);
        } else {
            offsetX = selectorLine.getX();
        }

        selectorLine.setIndicatorX(
                tier.getX() + tierIconSize / 2f - offsetX,
                false);

        selectTierIcon(selectedTier);

        if (selectedTier == packTier)
            quantityView.animateQuantityVisibility(true, false);

        bus.post(new Events.CodeChanged(getPosition()));
    }

    /**
     * Full selection path for a user tap or bus request; the order puts the new title and icon
     * state in place before the position is reported to the Callback and the bus.
     */
    private void selectTierWithAnimation(View tier) {
        previousTier = selectedTier;
        selectedTier = (CardTierIconView) tier;

        animateTitleChange(true);

        float offsetX;

        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            offsetX = (DeviceUtils.getScreenWidth(getContext()) / 2) - (contentWidth / 2);
        } else {
            offsetX = selectorLine.getX();
        }

        selectorLine.setIndicatorX(
                tier.getX() + tierIconSize / 2f - offsetX,
                true);

        selectTierIcon(selectedTier);

        // The outline expands when moving onto the pack tier, collapses when leaving it, and is
        // untouched when moving between classic and premium.
        if (selectedTier == packTier)
            quantityView.animateQuantityVisibility(true, true);
        else if (previousTier == packTier)
            quantityView.animateQuantityVisibility(false, true);

        // Clicks stay blocked only when a Callback exists; without one, further taps are accepted
        // immediately.
        if (callback != null) {
            clickEnabled = false;
            callback.onPositionSelected(getPosition());
        }

        bus.post(new Events.CodeChanged(getPosition()));

        // Debug mode only: prices are refreshed, and the first time a user with a negative last
        // order time and no seen tier info lands on the pack tier, the info event is posted 500ms
        // later.
        if (SincerelyApp.getInstance().isDebugMode()) {
            updatePriceLabels();

            if (application.getLastOrderTime() < 0 && getPosition() == TIER_PACK && !application.isPremiumTierInfoSeen()) {
                AppExecutors.runOnMainThreadDelayed(() -> dispatchPackSelected(), 500);
            }
        }
    }

    /**
     * Posts tier info for the current position with no bottom button listener, then records it as
     * seen so the check in selectTierWithAnimation no longer schedules it.
     */
    private void dispatchPackSelected() {
        bus.post(new TierInfoArgs(getPosition(), productDetail, null));
        application.markPremiumTierInfoSeen();
    }


    /**
     * Bus subscriber that reads the event's count as a position code and selects the matching tier
     * with animation.
     */
    @Subscribe
    public void onTierInfoBottomButtonPressed(Events.CountChanged ev) {
        CardTierIconView tier = null;
        switch (ev.getCount()) {
            case TIER_CLASSIC:
                tier = classicTier;
                break;
            case TIER_PREMIUM:
                tier = premiumTier;
                break;
            case TIER_PACK:
                tier = packTier;
                break;
        }

        selectTierWithAnimation(tier);
    }

    public InkProduct getProductDetail() {
        return productDetail;
    }

    /**
     * Stores the product and hides the pack icon if there is no pack template. Only for the FCUK
     * brand does it also pick premium drawables by folded-card support and orientation, set tier
     * titles from the templates, apply the default pack quantity and rebuild the title.
     */
    public void setProductDetail(InkProduct productDetail) {
        this.productDetail = productDetail;
        // A product without a pack template offers no pack, whatever the brand.
        if (productDetail.getPackTemplate() == null) {
            packTier.setVisibility(GONE);
        }

        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {

            if (productDetail.isFoldedCardsSupported()) {
                if (CardViewSizing.isLandscape()) {
                    premiumTier.updateIcons(AppResources.Drawable.aK, AppResources.Drawable.aJ);
                } else {
                    premiumTier.updateIcons(AppResources.Drawable.aM, AppResources.Drawable.aL);
                }
            } else {
                premiumTier.updateIcons(AppResources.Drawable.aO, AppResources.Drawable.aN);
            }

            classicTier.setTitle(productDetail.getClassicTemplate().getTitle());
            classicTier.setTitle(ResourceHelper.getString(AppResources.Strings.dq));
            premiumTier.setTitle(productDetail.getPremiumTemplate().getTitle());

            if (productDetail.getPackTemplate() != null)
                packTier.setTitle(productDetail.getPackTemplate().getTitle());

            // Indexes productDetail.getPacks() with the product's default pack index, which works
            // because the field was assigned above.
            setQuantityWithPosition(productDetail.getDefaultPackIndex());
            // Replaces the title without animation so it shows the titles just set.
            animateTitleChange(false);

            if (SincerelyApp.getInstance().isDebugMode()) {
                updatePriceLabels();
            }
        }

    }

    /**
     * Does nothing outside debug mode. With credit, classic shows its struck-out price and the
     * discounted one, premium adds the surcharge first and shows the alternate layout with a
     * badge, and pack shows only the price container; without credit only colors and the icon
     * change.
     */
    public void updatePriceLabels() {
        if (!SincerelyApp.getInstance().isDebugMode())
            return;
        int credit = application.getCredit();
        if (credit > 0) {
            if (getPosition() == TIER_CLASSIC) {
                int price = productDetail.getPrice();
                String sPrice = formatPrice(price);

                // Example: price 499 with credit 200 gives 299, shown as the prefix string plus
                // 2.99; credit 600 gives -101, and any result at or below zero uses the dh string
                // instead of a number.
                price = (price - credit);

                String discountedPrice;
                if (price <= 0) {
                    discountedPrice = ResourceHelper.getString(AppResources.Strings.dh);
                } else
                    discountedPrice = formatPrice(price);

                priceText.setText(strikeThrough(sPrice));
                discountText.setText(discountedPrice);

                if (discountedPrice.equals("FREE")) {
                    priceText.setText(strikeThroughWithFree(sPrice));
                    discountText.setTextColor(ResourceHelper.getColor(AppResources.Color.E));
                    discountText.setVisibility(View.INVISIBLE);
                    iconView.setImageDrawable(ResourceHelper.getDrawable(AppResources.Drawable.bg));
                }

                // Centering reads the measured widths of the selected icon and the price layout,
                // and is handed to AppExecutors.runOnMainThread.
                AppExecutors.runOnMainThread(() -> positionPriceLayout());
                priceLayout.setVisibility(View.VISIBLE);
                altPriceLayout.setVisibility(View.GONE);
                priceContainer.setVisibility(View.VISIBLE);
                badgeContainer.setVisibility(View.GONE);
            } else if (getPosition() == TIER_PREMIUM) {
                int price = productDetail.getPrice();
                int premiumPrice = productDetail.getPricePremiumSurcharge();
                price = price + premiumPrice;
                String sPrice = formatPrice(price);
                price = (price - credit);

                // Same subtraction as for classic, applied to price plus surcharge: 499 plus 100
                // with credit 200 leaves 399.
                String discountedPrice = price <= 0 ? ResourceHelper.getString(AppResources.Strings.dh) : formatPrice(price);

                altPriceText.setText(strikeThrough(sPrice));
                altPriceSuffix.setText(" " + discountedPrice);
                altLabelText.setText(ResourceHelper.getString(AppResources.Strings.ef));
                iconView.setImageDrawable(ResourceHelper.getDrawable(AppResources.Drawable.bf));

                AppExecutors.runOnMainThread(() -> positionAltPriceLayout());
                priceLayout.setVisibility(View.GONE);
                altPriceLayout.setVisibility(View.VISIBLE);
                priceContainer.setVisibility(View.GONE);
                badgeContainer.setVisibility(View.VISIBLE);
            } else {
                priceContainer.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(ResourceHelper.getDrawable(AppResources.Drawable.bg));
                AppExecutors.runOnMainThread(() -> positionBadge());

                priceLayout.setVisibility(View.GONE);
                altPriceLayout.setVisibility(View.GONE);
            }
        } else {
            if (getPosition() == TIER_CLASSIC || getPosition() == TIER_PACK) {
                bottomText.setTextColor(ResourceHelper.getColor(AppResources.Color.F));
                iconView.setImageDrawable(ResourceHelper.getDrawable(AppResources.Drawable.bg));
            } else if (getPosition() == TIER_PREMIUM) {
                bottomText.setTextColor(ResourceHelper.getColor(AppResources.Color.E));
                iconView.setImageDrawable(ResourceHelper.getDrawable(AppResources.Drawable.bf));
            }
            priceContainer.setVisibility(View.VISIBLE);
            badgeContainer.setVisibility(View.GONE);

            priceLayout.setVisibility(View.GONE);
            altPriceLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Centers the price layout under the selected icon: (iconWidth - layoutWidth) / 2 is negative
     * when the layout is wider, e.g. 150 and 250 give -50, placing it 50px left of the icon.
     */
    private void positionPriceLayout() {
        int start = (selectedTier.getWidth() - priceLayout.getWidth()) / 2;
        priceLayout.setX(selectedTier.getX() + start);
    }

    /**
     * Also recenters the badge, since the premium branch shows both.
     */
    private void positionAltPriceLayout() {
        int start = (selectedTier.getWidth() - altPriceLayout.getWidth()) / 2;
        altPriceLayout.setX(selectedTier.getX() + start);

        positionBadge();
    }

    private void positionBadge() {
        int start = (selectedTier.getWidth() - badgeContainer.getWidth()) / 2;
        badgeContainer.setX(selectedTier.getX() + start);
    }

    /**
     * Prices are in minor units: above 99 the prefix string is followed by price / 100 with two
     * decimals, so 499 becomes 4.99; 99 and below print as a whole number followed by the ca
     * string, so 75 becomes 75. String.format uses the default locale, which sets the decimal
     * separator.
     */
    private String formatPrice(double price) {
        if (price > 99) {
            return ResourceHelper.getString(AppResources.Strings.cb) + String.format("%.2f", price / 100);
        } else {
            return String.format("%.0f", price) + ResourceHelper.getString(AppResources.Strings.ca);
        }
    }

    /**
     * Classic is the starting tier; the indicator offset here always uses the centered-content
     * formula, whatever the brand.
     */
    private void setupDefaultTier() {
        selectedTier = classicTier;

        currentTitle = createTitleView(selectedTier.getTitle());
        titleContainer.addView(currentTitle);

        selectedTier.setSelected(true);

        float offsetX = (DeviceUtils.getScreenWidth(getContext()) / 2) - (contentWidth / 2);

        selectorLine.setIndicatorX(selectedTier.getX() + tierIconSize / 2 - offsetX, false);
    }

    /**
     * Always adds a new title for the selected tier. When animating, the new title slides in from
     * the side of the old tier's opposite direction: moving to an icon with a lower child index,
     * e.g. pack to classic, it enters from leftOffset while the old title exits toward
     * rightOffset.
     */
    private void animateTitleChange(boolean animate) {
        previousTitle = currentTitle;
        currentTitle = createTitleView(selectedTier.getTitle());

        titleContainer.addView(currentTitle);

        if (animate) {
            AnimatorSet in = new AnimatorSet();
            AnimatorSet out = new AnimatorSet();

            float inStartPoint;
            float outEndPoint;

            if (quantityView.indexOfChild(selectedTier) < quantityView.indexOfChild(previousTier)) {
                inStartPoint = leftOffset;
                outEndPoint = rightOffset;
            } else {
                inStartPoint = rightOffset;
                outEndPoint = leftOffset;
            }

            in.playTogether(ObjectAnimator.ofFloat(currentTitle, "translationX", inStartPoint, 0), ObjectAnimator.ofFloat(currentTitle, "alpha", 0, 1));
            in.setDuration(animationDuration);
            in.setInterpolator(new OvershootInterpolator(0.35f));

            if (previousTitle != null) {
                out.playTogether(ObjectAnimator.ofFloat(previousTitle, "translationX", 0, outEndPoint), ObjectAnimator.ofFloat(previousTitle, "alpha", 1, 0));
                out.setDuration(animationDuration);
                // The outgoing view is captured so the end listener removes exactly that view even
                // if another title change reassigns previousTitle first; the field is cleared only
                // if it still points to it.
                final RelativeLayout outgoingTitle = previousTitle;
                out.addListener(new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onEnd() {
                        titleContainer.removeView(outgoingTitle);
                        if (previousTitle == outgoingTitle)
                            previousTitle = null;
                    }
                });

                out.start();
            }

            in.start();
        } else {
            // Without animation the old title is removed at once, so only one title stays in the
            // container.
            titleContainer.removeView(previousTitle);
            previousTitle = null;
        }
    }

    /**
     * Inflated without a parent, so its layout params are set here: content width, centered, with
     * a bottom margin. A tap posts tier info for the position current at tap time; when the
     * experiment is off the tap handler is removed and two children are hidden.
     */
    private RelativeLayout createTitleView(String title) {
        RelativeLayout container = (RelativeLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.Layout.bB, null, false);
        ((TextView) container.findViewById(AppResources.Id.gI)).setText(title);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bus.post(new TierInfoArgs(getPosition(), productDetail, null));
            }
        });

        LayoutParams layoutParams = new LayoutParams(contentWidth, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.bottomMargin = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.t);
        container.setLayoutParams(layoutParams);

        if (!ExperimentStore.getInstance().isExperimentEnabled("select_card_type_experiment")) {
            container.setOnClickListener(null);
            container.findViewById(AppResources.Id.aF).setVisibility(View.GONE);
            container.findViewById(AppResources.Id.gI).setVisibility(View.GONE);
        }

        return container;
    }

    /**
     * Inflates the info block and caches its children into the fields updatePriceLabels and the
     * positioning methods use; the block sits below quantityView.
     */
    private RelativeLayout inflateInfoLayout() {
        infoRoot = (RelativeLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.Layout.bM, null, false);

        LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.BELOW, quantityView.getId());
        infoRoot.setLayoutParams(layoutParam);

        priceLayout = (RelativeLayout) infoRoot.findViewById(AppResources.Id.jl);
        priceText = (TextView) infoRoot.findViewById(AppResources.Id.kV);
        discountText = (TextView) infoRoot.findViewById(AppResources.Id.kW);
        discountText.setVisibility(View.VISIBLE);

        altPriceLayout = (RelativeLayout) infoRoot.findViewById(AppResources.Id.jq);
        altPriceText = (TextView) infoRoot.findViewById(AppResources.Id.kZ);
        altPriceSuffix = (TextView) infoRoot.findViewById(AppResources.Id.la);
        altLabelText = (TextView) infoRoot.findViewById(AppResources.Id.kY);

        priceContainer = (RelativeLayout) infoRoot.findViewById(AppResources.Id.jo);

        bottomText = (TextView) infoRoot.findViewById(AppResources.Id.kX);
        badgeContainer = (RelativeLayout) infoRoot.findViewById(AppResources.Id.jm);
        iconView = (ImageView) infoRoot.findViewById(AppResources.Id.iE);

        return infoRoot;
    }

    /**
     * Classic sits at the content's left edge, premium at its center and pack at its right edge.
     * Example: screen 1080 and content 900 give left 90; with a 150px icon classic is at 90,
     * premium at 90 + 450 - 75 = 465 and pack at 90 + 900 - 150 = 840.
     */
    private void positionTierIcons() {
        int parentWidth = (int) DeviceUtils.getScreenWidth(getContext()) / 2;
        int leftOffset = parentWidth - contentWidth / 2;

        float packTierX = leftOffset + contentWidth - tierIconSize;
        float classicTierX = leftOffset;
        float premiumTierX = leftOffset + contentWidth / 2f - tierIconSize / 2f;

        classicTier.setX(classicTierX);
        premiumTier.setX(premiumTierX);
        packTier.setX(packTierX);
    }

    /**
     * With the experiment off, every tier, price and title view is hidden, leaving only the
     * container itself.
     */
    private void applyExperimentVisibility() {
        if (!ExperimentStore.getInstance().isExperimentEnabled("select_card_type_experiment")) {
            quantityView.setVisibility(View.GONE);
            classicTier.setVisibility(View.GONE);
            premiumTier.setVisibility(View.GONE);
            packTier.setVisibility(View.GONE);
            priceContainer.setVisibility(View.GONE);
            badgeContainer.setVisibility(View.GONE);

            selectorLine.setVisibility(View.GONE);
            infoRoot.setVisibility(View.GONE);

            currentTitle.setVisibility(View.GONE);

            if (previousTitle != null)
                previousTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the pack icon into the center slot and shows or hides it together with the title and
     * quantity button. It marks the icon selected but does not change selectedTier, so getPosition
     * is unaffected.
     */
    public void setPackTierShown(boolean shown) {
        int parentWidth = (int) DeviceUtils.getScreenWidth(getContext()) / 2;
        int leftOffset = parentWidth - contentWidth / 2;
        float packTierX = leftOffset + contentWidth / 2f - tierIconSize / 2f;

        packTier.setX(packTierX);
        packTier.setVisibility(shown ? View.VISIBLE : View.GONE);
        packTier.setSelected(true);
        currentTitle.setVisibility(shown ? View.VISIBLE : View.GONE);
        quantityView.getQuantityView().setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }

    public void setQuantity(int qty) {
        quantityView.setQuantityText(qty);
    }

    /**
     * The index selects an entry in the product's pack list, so setProductDetail must have run.
     */
    public void setQuantityWithPosition(int index) {
        quantityView.setQuantityFromPack(index);
    }

    /**
     * Maps the selected icon back to a code by reference, returning -1 when it matches none of the
     * three.
     */
    public int getPosition() {
        if (selectedTier == classicTier) {
            return TIER_CLASSIC;
        } else if (selectedTier == premiumTier) {
            return TIER_PREMIUM;
        } else if (selectedTier == packTier) {
            return TIER_PACK;
        }
        return -1;
    }

    /**
     * Unknown codes are ignored and leave the selection as it was.
     */
    public void setPosition(int position) {
        CardTierIconView tier = null;
        switch (position) {
            case TIER_CLASSIC:
                tier = classicTier;
                break;
            case TIER_PREMIUM:
                tier = premiumTier;
                break;
            case TIER_PACK:
                tier = packTier;
                break;
        }

        if (tier != null)
            selectTier(tier);
    }

    /**
     * Returns null when the position is -1, and for the pack tier when the product has no pack
     * template.
     */
    public Template getTemplate() {
        Template template = null;
        switch (getPosition()) {
            case TIER_CLASSIC:
                template = productDetail.getClassicTemplate();
                break;
            case TIER_PREMIUM:
                template = productDetail.getPremiumTemplate();
                break;
            case TIER_PACK:
                template = productDetail.getPackTemplate();
                break;
        }

        return template;
    }

    /**
     * The quantity only applies to the pack tier; every other tier reports -1.
     */
    public int getQuantity() {
        if (getPosition() == TIER_PACK)
            return quantityView.getQuantity();
        else
            return -1;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public interface Callback {

        void onPositionSelected(int position);

        void onQuantityButtonClicked();

    }

    /**
     * Holds the tier icons and the quantity button, and draws an outline that grows from the pack
     * icon's center rightwards by currentOffset, from 0 up to buttonSize.
     */
    private class QuantityView extends InjectedRelativeLayout {

        /**
         * Fixed dimension for the button except for the FCUK brand, where the button wraps its
         * content.
         */
        private final int buttonSize = AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK ? LayoutParams.WRAP_CONTENT : ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.A);
        /**
         * Passed to AnimationUtils2 fade calls; expandedWidth is also reused as the collapse
         * animation's start offset in milliseconds.
         */
        private final int collapsedWidth = 100;
        private final int expandedWidth = 150;

        private RelativeLayout quantityButton;
        private TextView quantityText;
        /**
         * Horizontal extent of the drawn outline, written by animateQuantityVisibility and
         * QuantityAnimation and read by onDraw.
         */
        private float currentOffset = 0f;

        public QuantityView(Context context) {
            super(context);

            // Needed because a ViewGroup skips onDraw by default, and the outline is drawn there.
            setWillNotDraw(false);

            quantityButton = (RelativeLayout) inflate(getContext(), AppResources.Layout.bv, null);

            quantityButton.setLayoutParams(ViewHelper.createLayoutParams(buttonSize, buttonSize,
                    new int[][]{{RelativeLayout.CENTER_VERTICAL, -1}}));

            quantityButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null)
                        callback.onQuantityButtonClicked();
                }
            });

            addView(quantityButton);

            // Found inside quantityButton, which was just added as a child; it starts at 10.
            quantityText = (TextView) findViewById(AppResources.Id.fy);
            quantityText.setText("10");

            if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                View quantityContainer = findViewById(AppResources.Id.jp);
                quantityContainer.setPadding(0, 0, 0, tierIconSpacing);
            }
        }

        public void setQuantityText(int text) {
            quantityText.setText(String.valueOf(text));
        }

        public int getQuantity() {
            // Parses the shown text; Integer.valueOf throws NumberFormatException for non-numeric
            // text, though this class only ever sets integer strings.
            return Integer.valueOf(quantityText.getText().toString());
        }

        public View getQuantityView() {
            return quantityButton;
        }

        /**
         * Reads the pack at that index from the product's list, so an index outside it throws as
         * the List contract requires.
         */
        public void setQuantityFromPack(int position) {
            CardPack pack = productDetail.getPacks().get(position);
            quantityText.setText(String.valueOf(pack.getQuantity()));
        }

        /**
         * The button is first moved just right of the pack icon. Animated show enables it, fades
         * it in and grows the outline; animated hide disables it, fades it out and shrinks the
         * outline after a 150ms delay. Without animation only the offset and alpha are set, and
         * the enabled state is left unchanged.
         */
        public void animateQuantityVisibility(boolean show, boolean animate) {
            quantityButton.setX(packTier.getX() + tierIconSize);

            if (animate) {
                if (show) {
                    quantityButton.setEnabled(show);
                    AnimationUtils2.fadeIn(quantityButton, collapsedWidth, expandedWidth, null);
                    startAnimation(new QuantityAnimation(show));
                } else {
                    quantityButton.setEnabled(show);
                    AnimationUtils2.fadeOut(quantityButton, collapsedWidth, 0, null);
                    QuantityAnimation anim = new QuantityAnimation(show);
                    anim.setStartOffset(expandedWidth);
                    startAnimation(anim);
                }
            } else {
                if (show) {
                    currentOffset = buttonSize;
                    quantityButton.setAlpha(1f);
                } else {
                    currentOffset = 0;
                    quantityButton.setAlpha(0f);
                }

                invalidate();
            }
        }

        /**
         * Draws a top line from the pack center to center plus offset at y 1.5, a 180 degree arc
         * starting at 270 (the top) around to the bottom, then a line back. The 1.5 inset is half
         * the 3px stroke, keeping the stroke inside the view; with a 150px icon and offset 120 the
         * arc's box spans packX+120 to packX+270.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (currentOffset > 0) {
                float centerX = packTier.getX() + tierIconSize / 2;

                Path path = new Path();

                path.moveTo(centerX, 1.5f);
                path.lineTo(centerX + currentOffset, 1.5f);
                path.arcTo(new RectF(centerX - tierIconSize / 2 + currentOffset, 1.5f, centerX + currentOffset + tierIconSize / 2, tierIconSize - 1.5f), 270, 180);
                path.lineTo(centerX, tierIconSize - 1.5f);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(ResourceHelper.getThemeColor(getContext()));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3f);

                canvas.drawPath(path, paint);
            }
        }

        /**
         * Lasts 200ms; forward grows currentOffset from 0 to buttonSize and backward shrinks it,
         * redrawing each frame because onDraw reads that field.
         */
        private class QuantityAnimation extends Animation {

            private boolean forward = true;

            public QuantityAnimation(boolean forward) {
                this.forward = forward;
                setDuration(200);
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (forward)
                    currentOffset = (interpolatedTime * buttonSize);
                else
                    currentOffset = buttonSize * (1.0f - interpolatedTime);

                quantityView.invalidate();
            }
        }
    }

    /**
     * Payload posted on the bus to request tier info; in this class the listener is always null.
     */
    public class TierInfoArgs {

        private int position;
        private InkProduct product;
        private BottomButtonListener callback;

        public TierInfoArgs(int position, InkProduct product, BottomButtonListener callback) {
            this.position = position;
            this.product = product;
            this.callback = callback;
        }

        public InkProduct getProduct() {
            return product;
        }

        public BottomButtonListener getCallback() {
            return callback;
        }

        public int getPosition() {
            return position;
        }

    }

    /**
     * Uppercases with %S in the default locale and strikes through value.length() characters, the
     * length of the original string.
     */
    private SpannableString strikeThrough(String value) {
        String upperValue = String.format("%S", value);

        SpannableString spannableString = new SpannableString(upperValue);

        try {
            int start = 0;
            int end = value.length();

            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spannableString.setSpan(strikethroughSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spannableString;
    }

    /**
     * Appends two spaces and FREE, strikes through the price part only, and bolds from the end of
     * the price to the end, which covers the spaces and the word.
     */
    private SpannableString strikeThroughWithFree(String value) {
        String upperValue = String.format("%S", value);

        SpannableString spannableString = new SpannableString(upperValue + "  FREE");

        int start = value.length();

        try {
            int end = value.length();

            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spannableString.setSpan(strikethroughSpan, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(boldSpan, start, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spannableString;
    }

}
