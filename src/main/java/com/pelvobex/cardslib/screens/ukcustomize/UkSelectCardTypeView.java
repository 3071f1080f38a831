/*
 * Fills the screen below the action bar with three stacked, tappable card-type rows and remembers
 * which row was tapped last. Tapping a row stores its tag (0, 1 or 2) as the tier type. The third
 * row carries a pack indicator; tapping it selects that row and locks the view. While locked, the
 * view itself takes every touch, and the first such touch unlocks it again. The
 * QuantitySelectorCallback hears of each lock and unlock.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.screens.cardcustomize.CardPackIndicator;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.injectedviews.InjectedLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class UkSelectCardTypeView extends InjectedLinearLayout {

    /**
     * Text and icon resources for each tier, keyed 0 to 2 in the same order as the rows' tags.
     */
    private static final ArrayMap<Integer, TypeStyle> tierStyles = new ArrayMap<>(3);
    /**
     * Holds the action bar height, used both as the view's top offset and as the amount taken off
     * the visible screen height.
     */
    public final int statusBarHeight;
    private final List<View> cardViews = new ArrayList<>();
    private CardPackIndicator packIndicator;
    private QuantitySelectorCallback quantityCallback;
    /**
     * -1 until a row is tapped.
     */
    private int tierType = -1;
    private boolean selectable = true;

    static {
        {
            TypeStyle style = new TypeStyle();
            style.nameRes = AppResources.Strings.topCardName;
            style.normalIcon = AppResources.Drawable2.topCardIcon;
            style.selectedIcon = AppResources.Drawable2.topCardIcon;
            style.titleRes = AppResources.Strings.topCardTitle;
            style.subtitleRes = AppResources.Strings.topCardTitle;
            style.description = AppResources.Strings.topCardDescription;
            tierStyles.put(0, style);
        }
        {
            TypeStyle style = new TypeStyle();
            style.nameRes = AppResources.Strings.middleCardName;
            style.normalIcon = AppResources.Drawable2.middleCardIcon;
            style.selectedIcon = AppResources.Drawable2.middleCardIconSelected;
            style.titleRes = AppResources.Strings.middleCardTitle;
            style.subtitleRes = AppResources.Strings.middleCardSubtitle;
            style.description = AppResources.Strings.middleCardDescription;

            tierStyles.put(1, style);
        }
        {
            TypeStyle style = new TypeStyle();
            style.nameRes = AppResources.Strings.bottomCardName;
            style.normalIcon = AppResources.Drawable2.bottomCardIcon;
            style.selectedIcon = AppResources.Drawable2.bottomCardIcon;
            style.titleRes = AppResources.Strings.bottomCardTitle;
            style.subtitleRes = AppResources.Strings.bottomCardSubtitle;
            style.description = AppResources.Strings.bottomCardDescription;

            tierStyles.put(2, style);
        }
    }

    public UkSelectCardTypeView(Context context) {
        super(context);
        statusBarHeight = DeviceUtils.getActionBarHeight(getContext());
        init(context);
    }

    public UkSelectCardTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusBarHeight = DeviceUtils.getActionBarHeight(getContext());
        init(context);
    }

    public UkSelectCardTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        statusBarHeight = DeviceUtils.getActionBarHeight(getContext());
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ResourceHelper.getColor(AppResources.Colors.cardTypeBackground));
        setY(statusBarHeight);

        // Each row gets the remaining height divided by 2.99. For example, 1794 px gives rows of
        // 600 px.
        int height = (int) ((DeviceUtils.getVisibleScreenHeight() - statusBarHeight));
        int width = (int) (DeviceUtils.getAppScreenWidth());
        float cardHeight = height / 2.99f;

        this.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        // i is both the row's position and its tag, which the click listener reads back as the
        // tier type.
        for (int i = 0; i < 3; i++) {
            final View card = LayoutInflater.from(context).inflate(AppResources.Layout2.cardTypeItem, null);
            card.setClickable(true);
            card.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) cardHeight));
            card.setTag(i);
            card.setOnClickListener(v -> tierType = (Integer) v.getTag());

            setViewHeight(card.findViewById(AppResources.Id.cardTypeFrame), cardHeight, cardHeight);

            addView(card);
            cardViews.add(card);
            if (i == 2) {
                View cardPackIndicator = card.findViewById(AppResources.Id.cardPackIndicator);
                packIndicator = (CardPackIndicator) cardPackIndicator;
                packIndicator.setVisibility(View.VISIBLE);
                // Only the third row's indicator is made visible and wired up. packIndicator stays
                // null until this runs, and setQuantity depends on it.
                cardPackIndicator.setOnClickListener(indicator -> onIndicatorClicked(card, indicator));
            }
        }

        setOnTouchListener(this::onCardTouch);
    }

    /**
     * callOnClick runs the row's own listener, so tierType becomes 2 before the view locks;
     * quantityCallback must already be set at this point.
     */
    private void onIndicatorClicked(View card, View indicator) {
        card.callOnClick();
        setCanSelectCardType(false);
        quantityCallback.onSelectionLocked();
    }

    /**
     * While locked, any touch that reaches the view unlocks it and is consumed. When not locked,
     * it returns false so the event goes on as usual.
     */
    private boolean onCardTouch(View view, MotionEvent event) {
        if (!selectable) {
            setCanSelectCardType(true);
            quantityCallback.onSelectionUnlocked();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the frame's height; the view must sit in a ConstraintLayout, or the cast fails.
     */
    private void setViewHeight(View view, float cardHeight, float height) {
        final ConstraintLayout.LayoutParams guidelineParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        guidelineParams.height = (int) height;
        view.setLayoutParams(guidelineParams);
    }

    /**
     * Shows the quantity of the product's default pack.
     */
    private void setQuantity(InkProduct pack) {
        int quantityIndex = pack.getDefaultPackIndex();
        int quantity = pack.getPacks().get(quantityIndex).getQuantity();
        packIndicator.setQuantity(quantity);
    }

    public void setOnQuantitySelectorCallback(QuantitySelectorCallback cb) {
        quantityCallback = cb;
    }

    public void setQuantity(int quantity) {
        packIndicator.setQuantity(quantity);
    }

    public void setCanSelectCardType(boolean b) {
        selectable = b;
    }

    public int getTierType() {
        return tierType;
    }

    /**
     * While locked, every touch is intercepted, so no row or indicator receives it and onCardTouch
     * gets it instead.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!selectable)
            return true;
        return super.onInterceptTouchEvent(ev);
    }

    static class TypeStyle {
        int nameRes;
        int normalIcon;
        int titleRes;
        int subtitleRes;
        int description;
        int selectedIcon;
    }

    public interface QuantitySelectorCallback {
        void onSelectionUnlocked();

        void onSelectionLocked();
    }
}
