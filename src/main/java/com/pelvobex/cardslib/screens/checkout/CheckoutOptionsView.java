/*
 * Builds a checkout section of tappable option rows from an inflated layout and sends each row tap
 * to one OptionsListener, which the hosting screen sets after construction. Every constructor runs
 * initViews, which binds each row's title and click handler and applies brand and upsell rules
 * that hide rows or the delivery arrow. The public setters then change each row's detail text,
 * icons and visibility. The glossy choice lives in shared preferences: the row's switch writes it
 * on each change and setGlossyVisibility reads it back, with a default of checked.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zalrolix.DealsFacade;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;

/**
 * Checkout section listing the order option rows: two title rows, the delivery date,
 * the gift card and the glossy paper switch.
 */
public class CheckoutOptionsView extends AbsCheckoutInfoView {

    /**
     * Each callback is invoked only when a listener has been set, so taps that happen before
     * setListener are dropped.
     */
    public interface OptionsListener {
        void onFirstRowClick();
        void onSecondRowClick();
        void onDeliveryDateClick();

        /**
         * Fired by the delivery row's arrow image, separately from a tap on the row itself;
         * initViews shows that arrow for only one brand.
         */
        void onDeliveryArrowClick();

        void onGiftCardClick();
    }

    private CheckoutOptionsRow firstRow;
    private CheckoutOptionsRow secondRow;
    private CheckoutOptionsRow deliveryDateRow;
    private CheckoutOptionsRow glossyRow;
    private CheckoutOptionsGiftRow giftCardRow;

    private LinearLayout glossyContainer;
    private LinearLayout extraContainer;

    private OptionsListener listener;
    /**
     * Becomes true in setSecondRowDetail once both the mail class and the date are present;
     * nothing here sets it back to false.
     */
    private boolean hasSecondaryDetail;
    /**
     * Picks the delivery row's title in initViews; only the two-argument constructor sets it, and
     * the other constructors leave it false.
     */
    private boolean useEditLabel;

    public CheckoutOptionsView(Context context, boolean useEditLabel) {
        super(context);
        this.useEditLabel = useEditLabel;
        initViews();
    }

    public CheckoutOptionsView(Context context) {
        super(context);
        initViews();
    }

    public CheckoutOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CheckoutOptionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    protected void initViews() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        inflate(getContext(), AppResources.Layout.checkoutOptions, this);

        // Enables the CHANGING animation type, which is off by default, so that bounds changes of
        // children that do not themselves appear or disappear also animate, starting 150 ms after
        // the change.
        LayoutTransition lt = new LayoutTransition();
        lt.enableTransitionType(LayoutTransition.CHANGING);
        lt.setStartDelay(LayoutTransition.CHANGING, 150);
        this.setLayoutTransition(lt);

        firstRow = findViewById(AppResources.Id.optionsFirstRow);
        secondRow = findViewById(AppResources.Id.optionsSecondRow);
        deliveryDateRow = findViewById(AppResources.Id.optionsDeliveryDateRow);
        glossyRow = findViewById(AppResources.Id.optionsGlossyRow);
        glossyContainer = findViewById(AppResources.Id.optionsGlossyContainer);
        extraContainer = findViewById(AppResources.Id.optionsExtraContainer);
        giftCardRow = findViewById(AppResources.Id.optionsGiftCardRow);
        // The second row gets its own transition, so its detail and action icon animate when
        // showSecondRow or setSecondRowDetail toggles them.
        secondRow.setLayoutTransition(new LayoutTransition());

        // For one brand the gift card row and the first row start hidden; every other brand shows
        // the first row and leaves the gift card row as the layout defines it.
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            giftCardRow.setVisibility(GONE);
            firstRow.setVisibility(GONE);
        } else {
            firstRow.setVisibility(VISIBLE);
        }

        // This runs after the brand check, so an active upsell hides the first row even where the
        // branch above made it visible; the card's glossy finish is no choice for the deals.
        if (DealsFacade.getInstance().isUpsellActive()) {
            hideDeliveryAndFirstRow();
            setGlossyVisibility(false);
        }


        // Each bind inflates that row's own content and looks up its child views, so the setters
        // below work only after these calls. The visibility calls above touch only the row views
        // themselves, so they can run before bind.
        firstRow.bind(ResourceHelper.getString(AppResources.Strings.optionsFirstRowTitle), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFirstRowClick();
                }
            }
        });

        secondRow.bind(ResourceHelper.getString(AppResources.Strings.optionsSecondRowTitle), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSecondRowClick();
                }
            }
        });

        // Example: a view built with useEditLabel true titles this row with the edit string
        // instead of the plain delivery date title.
        int row3TitleRes = useEditLabel ? AppResources.Strings.deliveryDateEditTitle : AppResources.Strings.deliveryDateTitle;
        deliveryDateRow.bind(ResourceHelper.getString(row3TitleRes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeliveryDateClick();
                }
            }
        });

        // This is the gift row's overriding bind, which inflates the gift layout with its subtitle
        // instead of the base row layout.
        giftCardRow.bind(ResourceHelper.getString(AppResources.Strings.giftCardTitle), view -> onGiftRowClicked(view));
        // The glossy row gets a null handler, so a tap on the row triggers no callback; the choice
        // is made only through its switch.
        glossyRow.bind(ResourceHelper.getString(AppResources.Strings.glossyTitle), null);
        // Must come after the glossy bind, because it uses the icon, action, detail and switch
        // views that bind looks up.
        resetGlossyRow();

        // Only the delivery row's arrow gets a handler; arrowView exists only after the base bind
        // above has run.
        deliveryDateRow.arrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeliveryArrowClick();
                }

            }
        });
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            deliveryDateRow.arrowView.setVisibility(VISIBLE);
        } else {
            deliveryDateRow.arrowView.setVisibility(GONE);
        }
    }

    private void onGiftRowClicked(View view) {
        if (listener != null) {
            listener.onGiftCardClick();
        }
    }

    /**
     * Revert the glossy row back to the initial view state.
     */
    private void resetGlossyRow() {
        glossyRow.setIconVisibility(View.GONE);
        glossyRow.setActionVisibility(View.GONE);
        glossyRow.setDetailVisibility(View.GONE);
        glossyRow.showGlossySwitch();
    }

    /**
     * Returns false whenever the row is not on screen, for example after
     * setGlossyVisibility(false) hides its container, so a hidden switch's checked state never
     * counts as a choice.
     */
    public boolean isGlossyChecked() {
        if (!glossyRow.isShown()) {
            return false;
        }
        return glossyRow.isGlossyChecked();
    }

    /**
     * Puts the mail class into the second row's detail with the normal action icon;
     * showSecondRowAlert does the same with the alert icon.
     */
    public void showSecondRow(String mailClass) {
        secondRow.setActionVisibility(VISIBLE);
        secondRow.setActionIcon(AppResources.Drawable.secondRowActionIcon);
        secondRow.setDetailText(mailClass);
        secondRow.setDetailVisibility(VISIBLE);
    }

    public void showSecondRowAlert(String alert) {
        secondRow.setActionVisibility(VISIBLE);
        secondRow.setActionIcon(AppResources.Drawable.secondRowAlertIcon);
        secondRow.setDetailText(alert);
        secondRow.setDetailVisibility(VISIBLE);
    }

    /**
     * Needs both values to be non-empty. Then the detail shows the formatted mail class and date,
     * the action icon is cleared and hasSecondaryDetail becomes true. If either value is null or
     * empty, only the detail is hidden, and the action icon and the flag stay as they were.
     */
    public void setSecondRowDetail(String mailClass, String date) {
        if (!TextUtils.isEmpty(mailClass) && !TextUtils.isEmpty(date)) {
            secondRow.setDetailVisibility(VISIBLE);
            String detail = ResourceHelper.getString(AppResources.Strings.mailClassDetailFormat, mailClass, date);
            secondRow.setDetailText(detail);
            hasSecondaryDetail = true;

            // Resource id 0 leaves the ImageView with no drawable.
            secondRow.setActionIcon(0);
            secondRow.setActionVisibility(GONE);
        } else {
            secondRow.setDetailVisibility(GONE);
        }
    }

    public void clearSecondRowIcon() {
        secondRow.setActionIcon(0);
        secondRow.setActionVisibility(GONE);
    }

    /**
     * The argument means "hide", so passing true removes the extra container from the layout.
     */
    public void setExtraVisibility(boolean hide) {
        if (hide) {
            extraContainer.setVisibility(GONE);
        } else {
            extraContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the payment row, for a free order or a guest who pays at the end.
     */
    public void setPaymentHidden(boolean hide) {
        secondRow.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setDeliveryDateHidden(boolean hide) {
        if (hide) {
            deliveryDateRow.setVisibility(GONE);
        } else {
            deliveryDateRow.setVisibility(VISIBLE);
        }
    }

    public void setListener(OptionsListener listener) {
        this.listener = listener;
    }

    public void setDeliveryDateRightTitleText(String text) {
        deliveryDateRow.setDetailText(text);
    }

    /**
     * The detail turns neutral only when the text equals the placeholder string exactly, and
     * accent in every other case; equals is called on text, so text must not be null.
     */
    public void setAddGiftCardRightTitleText(String text) {
        giftCardRow.setDetailText(text);

        if (text.equals(ResourceHelper.getString(AppResources.Strings.giftCardPlaceholder))) {
            giftCardRow.setDetailTextColor(ResourceHelper.getColor(AppResources.Colors.neutralColor));
        } else {
            giftCardRow.setDetailTextColor(ResourceHelper.getColor(AppResources.Colors.accentColor));
        }
    }

    public void setGiftCardArrowColor(int color) {
        giftCardRow.setIconColor(color);
    }

    public void setGiftCardHidden(boolean hide) {
        if (hide) {
            giftCardRow.setVisibility(GONE);
        } else {
            giftCardRow.setVisibility(VISIBLE);
        }
    }

    /**
     * Covers only the first, second and delivery rows; the gift card row, the glossy row and the
     * delivery arrow keep their current clickability.
     */
    public void setChildViewsClickable(boolean clickable) {
        firstRow.setClickable(clickable);
        secondRow.setClickable(clickable);
        deliveryDateRow.setClickable(clickable);
    }

    public boolean hasSecondaryDetail() {
        return hasSecondaryDetail;
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the row text does not shift when the
     * icon is hidden.
     */
    public void setDeliveryIconHidden(boolean hidden) {
        if (hidden) {
            deliveryDateRow.setIconVisibility(INVISIBLE);
        } else {
            deliveryDateRow.setIconVisibility(VISIBLE);
        }
    }

    /**
     * initViews calls this when an upsell is active; both rows are removed from the layout rather
     * than just made invisible.
     */
    public void hideDeliveryAndFirstRow() {
        deliveryDateRow.setVisibility(GONE);
        firstRow.setVisibility(GONE);
    }

    /**
     * Showing the section also shows the switch again and restores its checked state from the same
     * preference key the switch writes. If that changes the switch, its listener stores the value
     * again. Hiding touches only the container and leaves the switch and the preference as they
     * are.
     */
    public void setGlossyVisibility(boolean visible) {
        if (visible) {
            glossyContainer.setVisibility(VISIBLE);
            glossyRow.showGlossySwitch();

            //Load from prefs the last set value
            boolean checked = PrefsHelper.getBoolean("glossy_option_pref", true);
            glossyRow.setGlossyChecked(checked);

        } else {
            glossyContainer.setVisibility(GONE);
        }
    }

    /**
     * container is the gift row's rowContainer, found in its bind, so this works only after
     * construction has finished.
     */
    public void setHighlightGiftcardRow(boolean highlight) {
        if (highlight) {
            giftCardRow.container.setBackgroundColor(getResources().getColor(AppResources.Colors.highlightColor));
        } else {
            giftCardRow.container.setBackgroundColor(getResources().getColor(AppResources.Colors.neutralColor));
        }
    }

    public void setGiftcardSubtitleVisibility(boolean visible) {
        giftCardRow.setSubtitleVisible(visible);
    }

    /**
     * Gift card variant: its bind inflates a separate layout that has a subtitle and does not call
     * the base bind. Its arrowView and glossySwitch therefore stay null, and no glossy preference
     * listener is attached.
     */
    private static class CheckoutOptionsGiftRow extends CheckoutOptionsRow {

        private TextView subtitleView;

        public CheckoutOptionsGiftRow(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void bind(String title, OnClickListener listener) {
            inflate(getContext(), AppResources.Layout.checkoutOptionsGiftRow, this);

            titleView = (TextView) findViewById(AppResources.Id.rowTitle);
            detailView = (TextView) findViewById(AppResources.Id.rowDetail);
            iconView = (ImageView) findViewById(AppResources.Id.rowIcon);
            actionIcon = (ImageView) findViewById(AppResources.Id.rowActionIcon);
            container = (RelativeLayout) findViewById(AppResources.Id.rowContainer);
            container = (RelativeLayout) findViewById(AppResources.Id.rowContainer);
            subtitleView = (TextView) findViewById(AppResources.Id.rowSubtitle);

            titleView.setText(title);
            setOnClickListener(listener);

        }

        public void setIconColor(int color) {
            iconView.setColorFilter(color);
        }

        public void setSubtitleVisible(boolean visible) {
            if (visible) {
                subtitleView.setVisibility(VISIBLE);
            } else {
                subtitleView.setVisibility(GONE);
            }
        }
    }


    /**
     * Base row: a RelativeLayout that builds its content only in bind, so every setter below needs
     * bind to have run first. Child views are looked up by id inside the inflated row layout.
     */
    private static class CheckoutOptionsRow extends RelativeLayout {

        protected TextView titleView;
        protected TextView detailView;
        protected ImageView iconView;
        protected ImageView actionIcon;
        protected ImageView arrowView;
        protected RelativeLayout container;
        protected SwitchCompat glossySwitch;

        public CheckoutOptionsRow(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void bind(String title, OnClickListener listener) {
            inflate(getContext(), AppResources.Layout.checkoutOptionsRow, this);

            titleView = (TextView) findViewById(AppResources.Id.rowTitle);
            detailView = (TextView) findViewById(AppResources.Id.rowDetail);
            iconView = (ImageView) findViewById(AppResources.Id.rowIcon);
            actionIcon = (ImageView) findViewById(AppResources.Id.rowActionIcon);
            arrowView = (ImageView) findViewById(AppResources.Id.rowArrow);
            container = (RelativeLayout) findViewById(AppResources.Id.rowContainer);

            // Every base row gets this switch and listener, but only the glossy row shows it,
            // through showGlossySwitch. Each change is written synchronously to the preference
            // that setGlossyVisibility reads.
            glossySwitch = (SwitchCompat) findViewById(AppResources.Id.rowGlossySwitch);
            glossySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    PrefsHelper.putBooleanSync("glossy_option_pref", checked);
                }
            });

            titleView.setText(title);
            // The handler goes on the whole row, not on its inner container.
            setOnClickListener(listener);
        }

        public void showGlossySwitch() {
            glossySwitch.setVisibility(VISIBLE);
        }

        public void setGlossyChecked(boolean checked) {
            glossySwitch.setChecked(checked);
        }

        public boolean isGlossyChecked() {
            return glossySwitch.isChecked();
        }

        public void setActionVisibility(int visibility) {
            actionIcon.setVisibility(visibility);
        }

        public void setActionIcon(int drawableResId) {
            actionIcon.setImageResource(drawableResId);
        }

        public void setDetailText(String detail) {
            detailView.setText(detail);
        }

        public void setDetailVisibility(int visibility) {
            detailView.setVisibility(visibility);
        }

        public void setDetailTextColor(int color) {
            detailView.setTextColor(color);
        }

        public void setIconVisibility(int visibilty) {
            iconView.setVisibility(visibilty);
        }
    }
}
