/*
 * Shows a full-screen delivery date dialog where the user picks ASAP or a scheduled date, then
 * reports the choice to a CheckoutDeliveryDateListener. The constructor copies the dates and the
 * two descriptions, then init() takes the ASAP entry out of the list, inflates the layout, wires
 * the buttons and sets up the picker. The switch view is only built in a global layout callback,
 * and the picker's own layout callback applies the value given to setValue. mSelectedDate holds
 * the ASAP date until the set button reads the picker in schedule mode.
 */
package com.pelvobex.lib.view.ordersummary;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.checkout.DeliveryDate;
import com.pelvobex.lib.model.checkout.DeliveryDateDetails;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.view.QuantityNumberPicker;
import com.pelvobex.lib.view.RoundedSideTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckoutDeliveryDateView extends InjectedRelativeLayout {
    /**
     * Picker index applied on the picker's layout callback; any value above 0 also flips the
     * switch to schedule.
     */
    private int mDefaultValue;
    private CheckoutDeliveryDateListener mListener;
    protected List<DeliveryDate> mDeliveryDates;

    private RelativeLayout mRelativeLayoutDialog;

    private TextView mTextViewTitle;

    private LinearLayout mLinearLayoutContent;
    private QuantityNumberPicker mQuantityNumberPicker;
    private DeliveryDialogSwitchView mDeliveryDialogSwitchView;
    protected TextView mTextViewOptionDescription;

    private RoundedSideTextView mRoundedSideTextViewSetButton;
    private TextView mTextViewCancelButton;
    private FrameLayout mFrameLayoutRoot;

    private DeliveryDate mAsapDate;
    protected Date mSelectedDate;
    protected String mStringAsapDescription;
    protected String mStringScheduleDescription;


    public CheckoutDeliveryDateView(Context context, DeliveryDateDetails deliveryDateDetails,
                                    List<DeliveryDate> deliveryDates, CheckoutDeliveryDateListener listener) {
        super(context);
        // A copy, so removing the ASAP entry leaves the caller's list unchanged.
        mDeliveryDates = new ArrayList<>(deliveryDates);
        mStringAsapDescription = deliveryDateDetails.getAsap();
        mStringScheduleDescription = deliveryDateDetails.getScheduled();
        mListener = listener;

        init();
    }

    private void init() {
        // A clickable overlay consumes touches, so views beneath the dialog do not get them.
        setClickable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setBackgroundColor(Color.parseColor("#aaFFFFFF"));

        // Must run before initQuantityNumberPicker, which sizes the picker from the list after the
        // ASAP entry is gone.
        initDeliveryDates();

        inflate(getContext(), R.layout.layout_delivery_dialog, this);

        mFrameLayoutRoot = (FrameLayout) findViewById(R.id.FrameLayout_delivery_date_root);
        mLinearLayoutContent = (LinearLayout) findViewById(R.id.LinearLayout_delivery_date_dialog);
        mTextViewOptionDescription = (TextView) findViewById(R.id.TextView_delivery_date_dialog_description);
        mRoundedSideTextViewSetButton = (RoundedSideTextView) findViewById(R.id.RoundedSideTextView_delivery_date_dialog_button);
        mRoundedSideTextViewSetButton.setColor(ResHelper.getColor(R.color.primaryTintColor));
        mQuantityNumberPicker = (QuantityNumberPicker) findViewById(R.id.QuantityNumberPicker_delivery_date_dialog);
        mTextViewCancelButton = (TextView) findViewById(R.id.TextView_delivery_date_dialog_cancel_button);
        mTextViewTitle = (TextView) findViewById(R.id.TextView_delivery_date_dialog_title);

        // Alpha ranges from 0 to 255, so 150 makes the root background partly see-through.
        mFrameLayoutRoot.getBackground().setAlpha(150);

        ViewUtil.setUpGlobalLayoutListener(this, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                // The switch view is created here rather than in the layout XML, and is added once
                // the dialog has been laid out.
                mDeliveryDialogSwitchView = new DeliveryDialogSwitchView(getContext(), getSwitchListener(),
                        getLeftText(), getRightText());
                // Index 1 makes the switch the second child of the content layout.
                mLinearLayoutContent.addView(mDeliveryDialogSwitchView, 1);
                // Pins the content to its measured width, so when the transition animates the
                // picker in and out, the dialog keeps that width.
                mLinearLayoutContent.getLayoutParams().width = mLinearLayoutContent.getWidth();

                LayoutTransition layoutTransition = new LayoutTransition();
                layoutTransition.setDuration(200);
                mLinearLayoutContent.setLayoutTransition(layoutTransition);
            }
        });

        mTextViewOptionDescription.setText(mStringAsapDescription);
        mTextViewTitle.setText(getTitleText());

        mRoundedSideTextViewSetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In ASAP mode mSelectedDate already holds the ASAP date, set in initDeliveryDates
                // or onSwitchToASAP; in schedule mode the picker is read only when Set is pressed.
                if (!mDeliveryDialogSwitchView.isAsap()) {
                    mSelectedDate = getAlternativeDate();
                }
                mListener.onDateSet(mSelectedDate);
                // Both buttons report first and then fade the overlay out.
                fadeViewOut();
            }
        });
        mTextViewCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancel();
                fadeViewOut();
            }
        });

        initQuantityNumberPicker();
    }

    /**
     * Protected and called from init before inflation, so an override can use the constructor's
     * fields but no views.
     */
    protected void initDeliveryDates() {
        mAsapDate = filterAsapDeliveryDate();
        mSelectedDate = mAsapDate.getDate();
    }

    private void fadeViewOut() {
        // Fades over 200 ms and then sets the view GONE; the view stays in its parent.
        AnimationUtils2.fadeOut(CheckoutDeliveryDateView.this, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                CheckoutDeliveryDateView.this.setVisibility(View.GONE);
            }
        });
        // Posts a BackPressOverrideEvent with 0 on the inherited bus once the dialog closes.
        mBus.post(new DeviceUtil.BackPressOverrideEvent(0));
    }

    public void setValue(int defaultValue) {
        mDefaultValue = defaultValue;
    }

    private void initQuantityNumberPicker() {
        // Blocking descendant focus stops the picker's text field from taking focus and opening
        // the keyboard.
        mQuantityNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mQuantityNumberPicker.setDividerColor(Color.parseColor("#dddddd"));
        mQuantityNumberPicker.setMinValue(0);

        // Indices map one-to-one onto mDeliveryDates: with two scheduled dates left, the picker
        // runs from 0 to 1.
        mQuantityNumberPicker.setMaxValue(mDeliveryDates.size()-1);
        // Without wrapping, scrolling past the last date does not cycle back to the first.
        mQuantityNumberPicker.setWrapSelectorWheel(false);

        // Setting a listener marks the picker clickable, and taps on it do nothing.
        mQuantityNumberPicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        mQuantityNumberPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // The formatter turns each picker index into the display text of the date at that
                // index.
                DeliveryDate deliveryDate = mDeliveryDates.get(value);

                String date = DateUtil.formatDateForDeliveryDisplay(deliveryDate.getDate());

                return date;
            }
        });

        ViewUtil.setUpGlobalLayoutListener(mQuantityNumberPicker, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                mQuantityNumberPicker.triggerTouch();
                // This uses the switch view built in the root's layout callback; with the default
                // of 0 the dialog stays in ASAP mode.
                if (mDefaultValue > 0) {
                    mDeliveryDialogSwitchView.clickSchedule();
                }
                mQuantityNumberPicker.setValue(mDefaultValue);
            }
        });

    }

    /**
     * The ASAP entry is the first date with a negative time. It is taken out of the list so the
     * picker lists only scheduled dates, unless it is the only date: then it stays, so the picker
     * has one entry.
     */
    private DeliveryDate filterAsapDeliveryDate() {
        DeliveryDate resultDeliveryDate = null;
        for (DeliveryDate deliveryDate : mDeliveryDates) {
            if (deliveryDate.getDate().getTime() < 0 && mDeliveryDates.size() > 1) {
                resultDeliveryDate = deliveryDate;
                mDeliveryDates.remove(deliveryDate);
                break;
            }
        }

        if (resultDeliveryDate == null) {
            // With no negative date, or with the ASAP date alone, the first date acts as ASAP and
            // also stays in the picker list. An empty list makes get(0) throw.
            resultDeliveryDate = mDeliveryDates.get(0);
        }

        return resultDeliveryDate;
    }

    /**
     * Going to ASAP resets the selection and hides the picker; going to schedule only shows the
     * picker, because Set reads the picker value itself.
     */
    protected DeliveryDialogSwitchView.DialogSwitchListener getSwitchListener() {
        return new DeliveryDialogSwitchView.DialogSwitchListener() {
            @Override
            public void onSwitchToASAP() {
                mSelectedDate = mAsapDate.getDate();
                mQuantityNumberPicker.setVisibility(View.GONE);
                mTextViewOptionDescription.setText(mStringAsapDescription);
            }

            @Override
            public void onSwitchToSchedule() {
                mQuantityNumberPicker.setVisibility(View.VISIBLE);
                mTextViewOptionDescription.setText(mStringScheduleDescription);
            }
        };
    }

    protected Date getAlternativeDate() {
        // The list no longer holds the ASAP entry, so with [asap, d1, d2] at the start, picker
        // value 1 returns d2.
        return mDeliveryDates.get(mQuantityNumberPicker.getValue()).getDate();
    }

    /**
     * Overridable, as are getRightText and getTitleText, so a subclass can change the switch
     * labels and the title.
     */
    protected String getLeftText() {
        return ResHelper.getStringByResId(R.string.card_checkout_delivery_view_standard_left_switch);
    }

    protected String getRightText() {
        return ResHelper.getStringByResId(R.string.card_checkout_delivery_view_standard_right_switch);
    }

    protected String getTitleText() {
        return ResHelper.getStringByResId(R.string.card_checkout_delivery_view_standard_title);
    }

    /**
     * onDateSet receives either the ASAP date or the picked date; onCancel is called when Cancel
     * is pressed.
     */
    public interface CheckoutDeliveryDateListener {
        void onDateSet(Date date);
        void onCancel();
    }
}
