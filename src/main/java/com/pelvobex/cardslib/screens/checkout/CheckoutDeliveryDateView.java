/*
 * An overlay that lets the user pick delivery as soon as possible or on a scheduled date from a
 * number picker. loadDates copies the list and labels, and onTap takes the first valid date as the
 * ASAP choice. The switch view is created only at the first global layout, then inserted into the
 * layout. On confirm, the picker's date is sent when the right side is active, otherwise the ASAP
 * date; then the view fades out and is set to GONE.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDateDetails;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.text.DateUtil;
import com.pelvobex.cardslib.views.customviews.RoundedSideTextView;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.cardslib.views.overrideviews.BaseNumberPicker;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class CheckoutDeliveryDateView extends InjectedRelativeLayout {

    protected TextView dateText;
    /**
     * This is a copy of the caller's list, so the removal in getFirstValidDate never touches the
     * caller's list.
     */
    protected List<DeliveryDate> dates;
    protected DeliveryDate selectedDate;
    protected String asapLabel;
    protected String scheduledLabel;
    private TextView titleText;
    private RoundedSideTextView confirmButton;
    private FrameLayout container;
    private TextView closeButton;
    private BaseNumberPicker picker;
    private DeliveryDate asapDate;
    private LinearLayout switchContainer;
    private DeliveryDialogSwitchView switchView;
    private DateSelectionListener listener;
    /**
     * Index preset through setValue and applied once the picker is laid out. Above 0 it also
     * switches to the scheduled side.
     */
    private int pickerValue;
    /**
     * This resource string stays the left title only while no dates are loaded, because loadDates
     * replaces it with the first date's formatted day.
     */
    private String leftTitle = ResourceHelper.getString(AppResources.Strings.delivery_date_left);


    /**
     * The date list must be non-empty: initViews calls onTap, which reads dates.get(0).
     */
    public CheckoutDeliveryDateView(Context context, DeliveryDateDetails dateDetails, List<DeliveryDate> dates, DateSelectionListener listener) {
        super(context);
        loadDates(dateDetails, dates);
        this.listener = listener;

        initViews();
    }

    public void loadDates(DeliveryDateDetails dateDetails, List<DeliveryDate> dates) {
        this.dates = new ArrayList<>(dates);
        this.asapLabel = dateDetails.getAsap();
        this.scheduledLabel = dateDetails.getScheduled();
        if (this.dates.size() > 0) {
            // Picks the first date whose getYear() is greater than 2 for the left title, falling
            // back to index 0 when none is. For example, with years [2, 5], index 1 is formatted.
            int index = 0;
            for (; index < this.dates.size(); index++) {
                if (this.dates.get(index).getDate().getYear() > 2) {
                    break;
                }
            }
            if (index >= this.dates.size()) {
                index = 0;
            }
            this.leftTitle = DateUtil.formatWeekdayDayMonth(this.dates.get(index).getDate(), false);
        }
    }

    public void refreshDates(DeliveryDateDetails dateDetails, List<DeliveryDate> list) {

        loadDates(dateDetails, list);
        // onTap may remove a date from the fresh list, so the title index is computed again on the
        // trimmed list.
        onTap();

        if (this.dates.size() > 0) {
            int index = 0;
            for (; index < this.dates.size(); index++) {
                if (this.dates.get(index).getDate().getYear() > 2) {
                    break;
                }
            }
            if (index >= this.dates.size()) {
                index = 0;
            }
            this.leftTitle = DateUtil.formatWeekdayDayMonth(this.dates.get(index).getDate(), false);
        }
        // switchView and picker are used without a null check, so refreshDates needs the first
        // layout to have created switchView.
        switchView.setLeftTitle(this.leftTitle);
        dateText.setText(switchView.isLeftSelected() ? asapLabel : scheduledLabel);

        titleText.setText(getTitleText());

        // The maximum index follows the new list size. The formatter reads the dates field, which
        // now holds the new list.
        picker.setMaxValue(dates.size() - 1);
        picker.setWrapSelectorWheel(false);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return DateUtil.formatShortDay(dates.get(value).getDate());
            }
        });
    }

    private void initViews() {
        setClickable(true);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.parseColor("#aaFFFFFF"));
        onTap();

        inflate(getContext(), AppResources.Layout2.checkout_delivery_date, this);

        container = findViewById(AppResources.Id.delivery_date_container);
        switchContainer = findViewById(AppResources.Id.delivery_date_switch_container);
        dateText = findViewById(AppResources.Id.delivery_date_text);
        confirmButton = findViewById(AppResources.Id.delivery_date_confirm);
        confirmButton.setColor(ResourceHelper.getColor(AppResources.Colors.confirm_button));
        picker = findViewById(AppResources.Id.delivery_date_picker);
        closeButton = findViewById(AppResources.Id.delivery_date_close);
        titleText = findViewById(AppResources.Id.delivery_date_title);

        // Background alpha is 150 of 255, on this view's own copy of the colour's shared state.
        container.getBackground().mutate().setAlpha(150);

        ViewHelper.addGlobalLayoutListener(this, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {

                // switchView is first created here, so it is null before the first layout.
                // setLeftTitle checks for that; the confirm listener relies on layout having
                // happened.
                switchView = new DeliveryDialogSwitchView(getContext(), getSwitchListener(), leftTitle, getRightText());
                // Index 1 places the switch as the second child of switchContainer.
                switchContainer.addView(switchView, 1);
                // Fixes the container to its measured width before enabling the 200 ms layout
                // transition, so it keeps its width as children change.
                switchContainer.getLayoutParams().width = switchContainer.getWidth();
                LayoutTransition layoutTransition = new LayoutTransition();
                layoutTransition.setDuration(200);
                switchContainer.setLayoutTransition(layoutTransition);
            }
        });

        dateText.setText(asapLabel);
        titleText.setText(getTitleText());

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the left side is selected, selectedDate stays at the ASAP date set by onTap
                // or onLeftSelected.
                if (!switchView.isLeftSelected()) {
                    selectedDate = getAlternativeDate();
                }
                listener.onDateSelected(selectedDate);
                dismiss();
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        setupPicker();
    }

    /**
     * Also runs from initViews and refreshDates, so each new list resets the selection to its ASAP
     * date.
     */
    protected void onTap() {
        //use the first valid date as the asap date
        asapDate = getFirstValidDate();
        selectedDate = asapDate;
    }

    private void dismiss() {
        AnimationUtils2.fadeOut(this, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                setVisibility(View.GONE);
            }
        });
    }

    public void setValue(int value) {
        pickerValue = value;
    }

    private void setupPicker() {
        // Blocking descendant focus stops the picker's text field from taking focus and opening a
        // keyboard. Values change only by scrolling.
        picker.setDescendantFocusability(BaseNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(dates.size() - 1);
        picker.setWrapSelectorWheel(false);
        picker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        ViewHelper.setPickerDividerColor(getContext(), picker);

        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return DateUtil.formatShortDay(dates.get(value).getDate());
            }
        });
        ViewHelper.addGlobalLayoutListener(picker, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                // Order matters here: the side switch happens before setValue, so a preset index
                // such as 3 shows the scheduled side with the fourth date selected.
                picker.simulateTap();
                if (pickerValue > 0) {
                    switchView.selectRight();
                }
                picker.setValue(pickerValue);
            }
        });
    }

    //drops the first date with a negative timestamp, unless it is the only date, and returns the
    //first remaining date
    private DeliveryDate getFirstValidDate() {
        // Removing inside the for-each is followed at once by break, so iteration never continues
        // after the change. Example: times [-5, 10, 20] give [10, 20] and ASAP 10, while [-5]
        // alone is kept and returned.
        for (DeliveryDate date : dates) {
            if (date.getDate().getTime() < 0 && dates.size() > 1) {
                dates.remove(date);
                break;
            }
        }

        return dates.get(0);
    }

    protected DeliveryDialogSwitchView.ToggleListener getSwitchListener() {
        return new DeliveryDialogSwitchView.ToggleListener() {
            @Override
            public void onLeftSelected() {
                // Going back to the left side resets the choice to asapDate and hides the picker.
                selectedDate = asapDate;
                picker.setVisibility(GONE);
                dateText.setText(asapLabel);
                dateText.setVisibility(View.VISIBLE);
                listener.onAsapSelected();
            }

            @Override
            public void onRightSelected() {
                // The scheduled side does not change selectedDate; the confirm button reads the
                // picker's value only when tapped.
                picker.setVisibility(VISIBLE);
                dateText.setText(scheduledLabel);
            }
        };
    }

    protected DeliveryDate getAlternativeDate() {
        // The picker's range is 0 to dates.size() - 1, so its value indexes the list directly.
        return dates.get(picker.getValue());
    }

    protected String getLeftText() {
        return ResourceHelper.getString(AppResources.Strings.delivery_date_left);
    }

    protected String getRightText() {
        return ResourceHelper.getString(AppResources.Strings.delivery_date_right);
    }

    protected String getTitleText() {
        return ResourceHelper.getString(AppResources.Strings.delivery_date_title);
    }

    /**
     * The title is stored in every case, and pushed to switchView only once it exists. When
     * switchView is still null, the stored title is used when the first layout creates it.
     */
    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
        if (switchView != null) {
            switchView.setLeftTitle(leftTitle);
        }
    }

    public interface DateSelectionListener {
        void onDateSelected(DeliveryDate date);

        void onAsapSelected();
    }
}
