/*
 * Shows the self-inking stamp cart screen: the items or an empty-cart message, the shipping
 * address, a stamp picture chosen by country, and two switches that pick one of three shipping
 * levels. onOrderLoaded stores the server's standard, express and overnight methods. The switch
 * and row handlers write the chosen level into the MDSelfInkStampCart singleton, show that
 * method's caption and estimate, then call updateCheckoutState, which hides the price texts behind
 * progress views, disables the controls and asks reloadCheckout to load the order again. onStart
 * runs refreshShippingSelection, which reads the stored level back into the switches before the
 * same reload. Checkout from the button or the menu item reaches the abstract submitOrder only
 * when the network is up and loadFailed is false; subclasses also supply the address data, the
 * close action and the toolbar-title hold action.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.base.CartInfo;
import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.view.ToastMaker;
import com.zalrolix.common.MenuHelper;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.OrderInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Abstract: subclasses provide the cart address, order submission, the close action and the
 * long-press action, while this class owns the view wiring and the shipping-level state.
 */
public abstract class MDSelfInkShoppingCartFragment extends MDSelfInkWalletFragment {

    /**
     * Calls onCloseClicked when tapped, is dimmed while pressed, and is disabled together with the
     * other controls while the order reloads.
     */
    protected ImageView closeButton;

    private LinearLayout hiddenLayout;
    private HashMap<String, LinearLayout> layoutCache = new HashMap<>();

    private TextView footerText;

    /**
     * Filled by showShippingAddress from the subclass's CartInfo.
     */
    protected TextView nameText;
    protected TextView addressText;

    private LinearLayout promoLayout;

    private Typeface typeface = null;

    /**
     * Underlined when the view is built, then hidden at once; nothing in this class shows it
     * again.
     */
    protected TextView editLink;

    /**
     * Shown with the cart_empty text, in place of itemsLayout, whenever hasCartItems finds
     * nothing.
     */
    protected TextView emptyText;

    protected LinearLayout itemsLayout;

    /**
     * Holds the caption of the selected shipping method, passed through withColon, so it always
     * ends in a colon when non-empty.
     */
    protected TextView deliveryText;

    /**
     * Null until onCreateOptionsMenu adds it, which happens only for a non-empty cart, so every
     * use checks it first.
     */
    protected MenuItem checkoutMenuItem;
    protected Button checkoutButton;
    protected ViewGroup shippingContainer;
    protected SwitchCompat standardSwitch;
    protected ViewGroup standardOption;
    protected View standardDivider;
    protected SwitchCompat expressSwitch;
    protected ViewGroup expressOption;
    protected View expressDivider;
    protected LinearLayout standardContainer;
    /**
     * Emptied by clearShippingOptions each time refreshShippingSelection runs.
     */
    private HashMap<String, LinearLayout> optionLayouts = new HashMap<>();
    /**
     * Three levels share two switches. A checked standardSwitch means shippingLevelExpress, a
     * checked expressSwitch means shippingLevelOvernight, and both unchecked means shippingLevelStandard.
     * The handlers keep at most one switch checked.
     */
    private boolean standardChecked = false;
    /**
     * Starts at 1, the value refreshShippingSelection treats as both switches off; onStart
     * overwrites it from the cart before the user can touch anything.
     */
    private int selectedMethod = 1;
    /**
     * The three method entities stay null until onOrderLoaded sees a matching level; while any is
     * null the handlers skip the caption update and updateCheckoutState keeps the method layout
     * invisible.
     */
    private OrderInfo.ShippingMethod standardEntity = null;
    private OrderInfo.ShippingMethod expressEntity = null;
    private OrderInfo.ShippingMethod overnightEntity = null;

    protected View shippingView;

    /**
     * Any exception while inflating or wiring is printed and null is returned, so the fragment
     * then has no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            View mainView = inflater.inflate(MyDealsResources.LayoutIds.fragment_self_ink_shopping_cart, container, false);
            loadFailed = false;
            // Needed so onCreateOptionsMenu is called and the checkout menu item can be added.
            setHasOptionsMenu(true);
            checkoutButton = mainView.findViewById(MyDealsResources.ViewIds.btn_checkout);
            checkoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkout();
                }
            });
            shippingContainer = mainView.findViewById(MyDealsResources.ViewIds.layout_shipping);
            editLink = mainView.findViewById(MyDealsResources.ViewIds.tv_edit_shipping);
            editLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            editLink.getPaint().setAntiAlias(true);
            updateStampIcon(mainView);

            if (editLink != null) {
                editLink.setVisibility(View.GONE);
            }
            deliveryText = mainView.findViewById(MyDealsResources.ViewIds.tv_shipping_caption);
            standardSwitch = mainView.findViewById(MyDealsResources.ViewIds.switch_standard);
            // A SwitchCompat toggles itself before its click listener runs, so isChecked here is
            // already the new state.
            standardSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Disabled straight away so a second tap cannot fire during the reload;
                    // setControlsEnabled(true) inside updateCheckoutState keeps it off until
                    // setControlsEnabled(false) is called.
                    standardSwitch.setEnabled(false);
                    if (standardSwitch.isChecked()) {
                        MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.shippingLevelExpress);
                        if (expressEntity != null) {
                            deliveryText.setText(withColon(expressEntity.getCaption()));
                            setTextById(MyDealsResources.ViewIds.tv_shipping_estimate, getEstimateText(expressEntity.getCaption_est_business_days()));
                            setViewVisible(MyDealsResources.ViewIds.tv_shipping_estimate, true);
                        }
                        selectedMethod = MDSelfInkStampCart.shippingLevelExpress;
                        // setChecked does not fire an OnClickListener, so unchecking the other
                        // switch here does not run its handler again.
                        if (expressSwitch != null && expressSwitch.isChecked()) {
                            expressSwitch.setChecked(false);
                        }
                    } else {
                        MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.shippingLevelStandard);
                        if (standardEntity != null) {
                            deliveryText.setText(withColon(standardEntity.getCaption()));
                            setTextById(MyDealsResources.ViewIds.tv_shipping_estimate, getEstimateText(standardEntity.getCaption_est_business_days()));
                            setViewVisible(MyDealsResources.ViewIds.tv_shipping_estimate, true);
                        }
                        selectedMethod = MDSelfInkStampCart.shippingLevelStandard;
                    }
                    updateCheckoutState(false);
                }

            });
            standardContainer = mainView.findViewById(MyDealsResources.ViewIds.layout_standard_container);
            expressDivider = mainView.findViewById(MyDealsResources.ViewIds.divider_express);
            standardOption = mainView.findViewById(MyDealsResources.ViewIds.layout_standard_option);
            standardDivider = mainView.findViewById(MyDealsResources.ViewIds.divider_standard);
            shippingView = mainView.findViewById(MyDealsResources.ViewIds.view_shipping);
            // A tap on the row does not toggle the switch, so isChecked is the old state and the
            // handler flips the switch itself: checked goes back to standard, unchecked moves to
            // express and clears the express switch.
            if (standardOption != null) {
                standardOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        standardOption.setEnabled(false);
                        if (standardSwitch.isChecked()) {
                            MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.shippingLevelStandard);
                            if (standardEntity != null) {
                                deliveryText.setText(withColon(standardEntity.getCaption()));
                                setTextById(MyDealsResources.ViewIds.tv_shipping_estimate, getEstimateText(standardEntity.getCaption_est_business_days()));
                                setViewVisible(MyDealsResources.ViewIds.tv_shipping_estimate, true);
                            }
                            standardSwitch.setChecked(false);
                            selectedMethod = MDSelfInkStampCart.shippingLevelStandard;
                        } else {
                            MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.shippingLevelExpress);
                            if (expressEntity != null) {
                                deliveryText.setText(withColon(expressEntity.getCaption()));
                                setTextById(MyDealsResources.ViewIds.tv_shipping_estimate, getEstimateText(expressEntity.getCaption_est_business_days()));
                                setViewVisible(MyDealsResources.ViewIds.tv_shipping_estimate, true);
                            }
                            standardSwitch.setChecked(true);
                            if (expressSwitch.isChecked()) {
                                expressSwitch.setChecked(false);
                            }
                            selectedMethod = MDSelfInkStampCart.shippingLevelExpress;
                        }
                        updateCheckoutState(false);
                    }
                });
            }
            expressOption = mainView.findViewById(MyDealsResources.ViewIds.layout_express_option);
            expressSwitch = mainView.findViewById(MyDealsResources.ViewIds.switch_express);

            // The express switch gets its click listener only inside this block, so without the
            // express row view the switch has no handler.
            if (expressOption != null) {
                expressOption.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        expressOption.setEnabled(false);
                        if (expressSwitch.isChecked()) {
                            MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.shippingLevelStandard);
                            if (standardEntity != null) {
                                deliveryText.setText(withColon(standardEntity.getCaption()));
                                setTextById(MyDealsResources.ViewIds.tv_shipping_estimate, getEstimateText(standardEntity.getCaption_est_business_days()));
                                setViewVisible(MyDealsResources.ViewIds.tv_shipping_estimate, true);
                            }
                            expressSwitch.setChecked(false);
                            selectedMethod = MDSelfInkStampCart.shippingLevelStandard;
                        } else {
                            // A checked expressSwitch stores shippingLevelOvernight as the shipping
                            // level, and the overnight entity supplies the caption.
                            MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.shippingLevelOvernight);
                            if (overnightEntity != null) {
                                deliveryText.setText(withColon(overnightEntity.getCaption()));
                                setTextById(MyDealsResources.ViewIds.tv_shipping_estimate, getEstimateText(overnightEntity.getCaption_est_business_days()));
                                setViewVisible(MyDealsResources.ViewIds.tv_shipping_estimate, true);
                            }
                            expressSwitch.setChecked(true);
                            if (standardSwitch.isChecked()) {
                                standardSwitch.setChecked(false);
                            }
                            selectedMethod = MDSelfInkStampCart.shippingLevelOvernight;
                        }
                        updateCheckoutState(false);
                    }

                });
                // Same pattern as the standard switch: isChecked is already the new state, checked
                // selects overnight and clears the standard switch, unchecked falls back to
                // standard.
                expressSwitch.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        expressSwitch.setEnabled(false);
                        if (expressSwitch.isChecked()) {
                            MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.shippingLevelOvernight);
                            if (overnightEntity != null) {
                                deliveryText.setText(withColon(overnightEntity.getCaption()));
                                setTextById(MyDealsResources.ViewIds.tv_shipping_estimate, getEstimateText(overnightEntity.getCaption_est_business_days()));
                                setViewVisible(MyDealsResources.ViewIds.tv_shipping_estimate, true);
                            }
                            selectedMethod = MDSelfInkStampCart.shippingLevelOvernight;
                            if (standardSwitch != null && standardSwitch.isChecked()) {
                                standardSwitch.setChecked(false);
                            }
                        } else {
                            MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.shippingLevelStandard);
                            if (standardEntity != null) {
                                deliveryText.setText(withColon(standardEntity.getCaption()));
                                setTextById(MyDealsResources.ViewIds.tv_shipping_estimate, getEstimateText(standardEntity.getCaption_est_business_days()));
                                setViewVisible(MyDealsResources.ViewIds.tv_shipping_estimate, true);
                            }
                            selectedMethod = MDSelfInkStampCart.shippingLevelStandard;
                        }
                        updateCheckoutState(false);
                    }

                });
            }
            emptyText = mainView.findViewById(MyDealsResources.ViewIds.tv_empty_cart);
            itemsLayout = mainView.findViewById(MyDealsResources.ViewIds.layout_cart_items);
            // The empty message and the item list are exclusive; refreshShippingSelection repeats
            // the empty branch when the cart empties later.
            if (!hasCartItems()) {
                emptyText.setVisibility(View.VISIBLE);
                itemsLayout.setVisibility(View.GONE);
                emptyText.setText(getResources().getText(MyDealsResources.StringIds.cart_empty));
            } else {
                emptyText.setVisibility(View.GONE);
                itemsLayout.setVisibility(View.VISIBLE);
            }
            promoLayout = mainView.findViewById(MyDealsResources.ViewIds.layout_promo);
            // The promo row always starts hidden.
            promoLayout.setVisibility(View.GONE);
            footerText = mainView.findViewById(MyDealsResources.ViewIds.tv_footer_price);
            nameText = mainView.findViewById(MyDealsResources.ViewIds.tv_shipping_name);
            addressText = mainView.findViewById(MyDealsResources.ViewIds.tv_shipping_address);
            this.closeButton =  mainView.findViewById(MyDealsResources.ViewIds.iv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseClicked();
                }
            });
            // Dim the close button while it is pressed
            closeButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Below API 11 the integer ImageView alpha is used, where 125 of 255 is
                        // about half, matching 0.5F on newer versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            closeButton.setAlpha(0.5F);
                        } else {
                            closeButton.setAlpha(125);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            closeButton.setAlpha(1.0F);
                        } else {
                            closeButton.setAlpha(255);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // gets the tap after the dimming.
                    return false;
                }

            });
            // The free-shipping label is styled to span the full width and centred, but it is left
            // hidden.
            TextView freeShippingText = mainView.findViewById(MyDealsResources.ViewIds.tv_free_shipping);
            if (freeShippingText != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)freeShippingText.getLayoutParams();
                if (params != null) {
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.gravity = Gravity.CENTER;
                    freeShippingText.setLayoutParams(params);
                }
                freeShippingText.setBackgroundResource(MyDealsResources.ColorIds.free_shipping_background);
                freeShippingText.setTextColor(getResources().getColor(MyDealsResources.ColorIds.free_shipping_text));
                freeShippingText.setText(MyDealsResources.StringIds.free_shipping);
                freeShippingText.setVisibility(View.GONE);
            }
            TextView noteText = mainView.findViewById(MyDealsResources.ViewIds.tv_note);
            if (noteText != null) {
                noteText.setText(MyDealsResources.StringIds.shipping_note);
            }
            hiddenLayout = mainView.findViewById(MyDealsResources.ViewIds.layout_additional);

            return mainView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * UK and Ireland share one picture; the US gets its own picture and also loses the stamp info
     * layout; every other country gets the default picture.
     */
    private void updateStampIcon(View mainView) {
        ImageView stampIcon = mainView.findViewById(MyDealsResources.ViewIds.iv_stamp_icon);
        if (CountryLocale.isUK() || CountryLocale.isIreland()) {
            stampIcon.setImageResource(MyDealsResources.DrawableIds.ic_stamp_uk);
        } else if (CountryLocale.isUS()) {
            mainView.findViewById(MyDealsResources.ViewIds.layout_stamp_info).setVisibility(View.GONE);
            stampIcon.setImageResource(MyDealsResources.DrawableIds.ic_stamp_us);
        } else {
            stampIcon.setImageResource(MyDealsResources.DrawableIds.ic_stamp_default);
        }
    }

    /**
     * Runs the toolbar long-press timer; onDestroyView removes everything still queued on it.
     */
    private final Handler handler = new Handler();
    /**
     * Attaches the hold listener only when the host is a BaseActivity with a toolbar and a title
     * view; the title must be held for 5000 ms before onToolbarLongPress runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            Toolbar toolbar = ((BaseActivity) getActivity()).getmToolbar();
            if (toolbar != null) {
                TextView toolbarTitleText = toolbar.findViewById(MyDealsResources.ViewIds.toolbar_title);
                if (toolbarTitleText != null){
                    setLongPressListener(handler, toolbarTitleText, 5000, new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onToolbarLongPress();
                            return false;
                        }
                    });
                }
            }
        }
    }

    // Fires the listener once the view has been held for waitTime ms without moving away
    private void setLongPressListener(final Handler handler, final View view, final long waitTime, final View.OnLongClickListener listener) {

        // downX and downY belong to this one listener, so each view it is set on tracks its own
        // press.
        view.setOnTouchListener(new View.OnTouchListener() {
            private int downX;
            private int downY;
            // A fixed 50-pixel slop: a press at (100,100) that moves to (140,160) differs by 60 on
            // y and cancels the timer, while a move to (140,140) keeps it running.
            private int touchSlop = 50;
            private Runnable longPressRunnable = new Runnable() {
                @Override
                public void run() {
                    performLongClick(listener, view);
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventX = (int) event.getX();
                int eventY = (int) event.getY();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Any timer left from an earlier press is removed first, so only one press
                        // can be pending at a time.
                        handler.removeCallbacks(longPressRunnable);
                        downX = eventX;
                        downY = eventY;
                        handler.postDelayed(longPressRunnable, waitTime);
                        break;
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(longPressRunnable);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if ((Math.abs(downX - eventX) > touchSlop) || (Math.abs(downY - eventY) > touchSlop)) {
                            handler.removeCallbacks(longPressRunnable);
                        }
                        break;
                }
                // Always consumes the event, so the title view gets no other touch handling while
                // this listener is set.
                return true;
            }

            private void performLongClick(View.OnLongClickListener listener, View view) {
                if (listener != null) {
                    listener.onLongClick(view);
                }
            }
        });

    }

    /**
     * Does nothing when getCartInfo returns null, leaving the previous text in place.
     */
    public void showShippingAddress() {
        CartInfo cardInfo = getCartInfo();
        if (cardInfo != null) {
            String name = "";
            if (cardInfo.getFirstName() != null)
                name += cardInfo.getFirstName();
            if (cardInfo.getLastName() != null)
                name += " " + cardInfo.getLastName();
            // The trim drops the leading space when only the last name is present: a null first
            // name and "Smith" gives " Smith", shown as "Smith".
            name = name.trim();
            nameText.setText(name);

            String address = "";
            if (cardInfo.getAddressLine1() != null)
                address += cardInfo.getAddressLine1();
            if (cardInfo.getAddressLine2() != null)
                address += " " + cardInfo.getAddressLine2();
            if (cardInfo.getAddressLine3() != null)
                address += " " + cardInfo.getAddressLine3();

            // Only the city is checked for emptiness; the other parts are checked only for null,
            // so an empty line still adds a space.
            if (!TextUtils.isEmpty(cardInfo.getCity())) {
                address += " " + cardInfo.getCity();
            }

            // The state takes a comma before it: "1 Main St", city "Springfield", state "IL" and
            // zip "62701" give "1 Main St Springfield, IL 62701".
            if (cardInfo.getState() != null)
                address += ", " + cardInfo.getState();
            if (cardInfo.getZipCode() != null)
                address += " " + cardInfo.getZipCode();
            address = address.trim();
            addressText.setText(address);
        }
    }

    /**
     * Offline, loadFailed is set and a toast is shown without submitting; in this class only
     * onCreateView clears that flag.
     */
    protected void checkout() {
        if (!LegacyUtils.isNetworkAvailable(getActivity())) {
            loadFailed = true;
            ToastMaker.makeText(getActivity(), MyDealsResources.StringIds.network_unavailable, 1).show();
            return;
        }
        // After a failed load the tap reloads the order through updateCheckoutState instead of
        // submitting it.
        if (loadFailed) {
            updateCheckoutState(false);
        } else {
            submitOrder();
        }
    }

    protected abstract CartInfo getCartInfo();
    protected abstract void submitOrder();
    protected abstract void onCloseClicked();
    protected abstract void onToolbarLongPress();

    /**
     * True as soon as any item is added or has content, so an empty list or one with only unused
     * items gives false.
     */
    private boolean hasCartItems() {
        List<MDSelfInkStampCart.CardItem> items = MDSelfInkStampCart.getInstance().getCardItems();
        for (int i = 0; i < items.size(); i++) {
            MDSelfInkStampCart.CardItem item = items.get(i);
            if (item.isAdded()) {
                return true;
            } else if (item.getContent() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The switches and the stored level are brought up to date before super.onStart runs.
     */
    @Override
    public void onStart() {
        refreshShippingSelection();

        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removes the pending long-press runnable so it cannot fire after the view is gone.
        handler.removeCallbacksAndMessages(null);
        if (getActivity() instanceof BaseActivity) {
            Toolbar toolbar = ((BaseActivity) getActivity()).getmToolbar();
            if (toolbar != null) {
                TextView toolbarTitleText = toolbar.findViewById(MyDealsResources.ViewIds.toolbar_title);
                if (toolbarTitleText != null) {
                    // The toolbar belongs to the activity and outlives this view, so the listener,
                    // which holds this fragment, is detached here.
                    toolbarTitleText.setOnTouchListener(null);
                }
            }
        }
        super.onDestroyView();
    }

    /**
     * The stored level sets the switches; a value other than 1, 2 or 3 leaves them as they are.
     */
    public void refreshShippingSelection() {
        try {
            boolean hasItems = hasCartItems();
            if (hasItems) {
                selectedMethod = MDSelfInkStampCart.getInstance().getShippingServiceLevel();

                if (selectedMethod == 2) {
                    if (standardSwitch != null) {
                        standardSwitch.setChecked(true);
                    }
                    if (expressSwitch != null) {
                        expressSwitch.setChecked(false);
                    }
                } else if (selectedMethod == 3) {
                    if (expressSwitch != null) {
                        expressSwitch.setChecked(true);
                    }
                    if (standardSwitch != null) {
                        standardSwitch.setChecked(false);
                    }
                } else if (selectedMethod == 1) {
                    if (expressSwitch != null) {
                        expressSwitch.setChecked(false);
                    }
                    if (standardSwitch != null) {
                        standardSwitch.setChecked(false);
                    }

                }
                // Each caption is updated only when the server list and the matching entity both
                // exist; otherwise the caption from the last update stays.
                List<OrderInfo.ShippingMethod> shipping = orderInfo.getShippingMethodEntities();
                // The stored level is then rewritten. Level 2 becomes shippingLevelExpress, 3
                // becomes shippingLevelOvernight, and every other value becomes shippingLevelStandard.
                if (selectedMethod == 2) {
                    MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.shippingLevelExpress);
                    if (shipping != null) {
                        if (expressEntity != null) {
                            deliveryText.setText(withColon(expressEntity.getCaption()));
                            if (shipping != null) {
                                setTextById(MyDealsResources.ViewIds.tv_shipping_estimate, getEstimateText(expressEntity.getCaption_est_business_days()));
                                setViewVisible(MyDealsResources.ViewIds.tv_shipping_estimate, true);
                            }
                        }
                    }
                } else if (selectedMethod == 3) {
                    MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.shippingLevelOvernight);
                    if (shipping != null) {
                        if (overnightEntity != null) {
                            deliveryText.setText(withColon(overnightEntity.getCaption()));
                            if (shipping != null) {
                                setTextById(MyDealsResources.ViewIds.tv_shipping_estimate, getEstimateText(overnightEntity.getCaption_est_business_days()));
                                setViewVisible(MyDealsResources.ViewIds.tv_shipping_estimate, true);
                            }
                        }
                    }
                } else {
                    MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.shippingLevelStandard);
                    if (shipping != null) {
                        if (standardEntity != null) {
                            deliveryText.setText(withColon(standardEntity.getCaption()));
                            if (standardEntity != null) {
                                setTextById(MyDealsResources.ViewIds.tv_shipping_estimate, getEstimateText(standardEntity.getCaption_est_business_days()));
                                setViewVisible(MyDealsResources.ViewIds.tv_shipping_estimate, true);
                            }
                        }
                    }
                }
                // After the level is set, the address is refreshed, the option list is emptied and
                // updateCheckoutState starts the reload.
                showShippingAddress();
                clearShippingOptions();
                updateCheckoutState(false);

            } else {
                // An empty cart shows only the empty message and skips the address and the reload.
                emptyText.setVisibility(View.VISIBLE);
                itemsLayout.setVisibility(View.GONE);
                emptyText.setText(getResources().getText(MyDealsResources.StringIds.cart_empty));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The server's shipping methods by level: their captions and estimates, and each switch's price. */
    @Override
    protected void onOrderLoaded() {
        // With no method list the entities keep whatever they held before.
        if (orderInfo.getShippingMethodEntities() == null) {
            return;
        }
        // Methods with other levels are ignored, and a later entry with the same level replaces an
        // earlier one.
        for (OrderInfo.ShippingMethod method : orderInfo.getShippingMethodEntities()) {
            if (method.getShipping_service_level() == MDSelfInkStampCart.shippingLevelStandard) {
                standardEntity = method;
            } else if (method.getShipping_service_level() == MDSelfInkStampCart.shippingLevelExpress) {
                expressEntity = method;
                // Only the express and overnight methods label a switch: caption, two spaces, then
                // the formatted price, so "Express" with "9.99" becomes "Express  " followed by
                // formatCurrency(9.99f); a non-numeric amount makes parseFloat throw.
                standardSwitch.setText(method.getCaption() + "  " + CountryLocale.formatCurrency(Float.parseFloat(method.getAmount())));
            } else if (method.getShipping_service_level() == MDSelfInkStampCart.shippingLevelOvernight) {
                overnightEntity = method;
                expressSwitch.setText(method.getCaption() + "  " + CountryLocale.formatCurrency(Float.parseFloat(method.getAmount())));
            }
        }
    }

    /**
     * Always calls setControlsEnabled(true), which shows the progress views and disables the
     * controls, before reloadCheckout loads the order again.
     */
    public void updateCheckoutState(boolean loadOk) {
        setControlsEnabled(true);
        // INVISIBLE rather than GONE keeps the layout's space while any of the three methods is
        // still unknown.
        if (expressEntity != null && overnightEntity != null && standardEntity != null) {
            getView().findViewById(MyDealsResources.ViewIds.layout_shipping_methods).setVisibility(View.VISIBLE);
            getView().findViewById(MyDealsResources.ViewIds.tv_shipping_methods_note).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(MyDealsResources.ViewIds.layout_shipping_methods).setVisibility(View.INVISIBLE);
            getView().findViewById(MyDealsResources.ViewIds.tv_shipping_methods_note).setVisibility(View.INVISIBLE);
        }
        reloadCheckout();
    }
    /**
     * false removes the view from layout with GONE instead of only hiding it.
     */
    private void setViewVisible(int id, boolean visible) {
        getView().findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    /**
     * The id must name a TextView, since the found view is cast without a check.
     */
    private void setTextById(int resId, String text) {
        ((TextView)getView().findViewById(resId)).setText(text);
    }

    /**
     * Missing views or a null getView() are ignored, and optionLayouts is cleared either way.
     */
    private void clearShippingOptions() {
        try {
            LinearLayout targetLayout = (LinearLayout) getView().findViewById(MyDealsResources.ViewIds.layout_shipping_option_list);
            if (targetLayout != null) {
                targetLayout.removeAllViews();
            }
        } catch (Exception ignore) {}
        optionLayouts.clear();
    }

    // true shows the progress views and disables the controls, false the reverse
    protected void setControlsEnabled(boolean enable) {
        // One missing view throws and stops the remaining updates; the exception is only printed.
        try {
            getView().findViewById(MyDealsResources.ViewIds.progress_subtotal).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(MyDealsResources.ViewIds.progress_total).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(MyDealsResources.ViewIds.progress_shipping).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(MyDealsResources.ViewIds.progress_shipping).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(MyDealsResources.ViewIds.progress_tax).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(MyDealsResources.ViewIds.progress_discount).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(MyDealsResources.ViewIds.btn_checkout).setEnabled(!enable);
            getView().findViewById(MyDealsResources.ViewIds.tv_subtotal).setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(MyDealsResources.ViewIds.tv_footer_price).setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(MyDealsResources.ViewIds.tv_shipping_price).setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(MyDealsResources.ViewIds.tv_shipping_price).setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(MyDealsResources.ViewIds.tv_tax).setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(MyDealsResources.ViewIds.tv_discount).setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(MyDealsResources.ViewIds.tv_total).setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
            if (standardSwitch != null) {
                standardSwitch.setEnabled(!enable);
            }
            if (expressSwitch != null) {
                expressSwitch.setEnabled(!enable);
            }
            if (checkoutMenuItem != null) {
                checkoutMenuItem.setEnabled(!enable);
            }
            // The field-based calls repeat the id-based and null-checked ones but assume these
            // views all exist.
            checkoutButton.setEnabled(!enable);
            standardSwitch.setEnabled(!enable);
            standardOption.setEnabled(!enable);
            expressOption.setEnabled(!enable);
            expressSwitch.setEnabled(!enable);
            closeButton.setEnabled(!enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu item is added only for a non-empty cart, and it takes the checkout button's
        // enabled state at the time the menu is built.
        if (hasCartItems()) {
            checkoutMenuItem = MenuHelper.addMenuItem(menu, MyDealsResources.StringIds.checkout, -1);
            if (checkoutButton != null && checkoutMenuItem != null) {
                if (checkoutButton.isEnabled()) {
                    checkoutMenuItem.setEnabled(true);
                } else {
                    checkoutMenuItem.setEnabled(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for home leaves the up action to the activity.
        if (item.getItemId() == android.R.id.home) {
            return false;
        }
        if (item.getItemId() == MyDealsResources.ViewIds.menu_checkout) {
            checkout();
            return true;
        }
        return false;
    }
    /**
     * Adds a colon unless the text is empty or already ends with one: "Standard" becomes
     * "Standard:", "Express:" stays, and null or "" come back unchanged.
     */
    private String withColon(String text) {
        if (!TextUtils.isEmpty(text) && !text.endsWith(":")) {
            return TextUtils.concat(text, ":").toString();
        }
        return text;
    }
    /**
     * Returns the estimate unchanged; every estimate shown passes through here, so any formatting
     * belongs in this one place.
     */
    private String getEstimateText(String est) {
        return est;
    }

}
