/*
 * Shows a full-screen overlay for choosing a delivery date. A switch chooses between the first
 * available date and a date picked on a wheel, and confirm passes the chosen Date to a
 * DateSelectionListener before fading the overlay out. The constructor copies the dates, and
 * initialize then picks the first date, which may remove it from the copy, before it inflates the
 * layout and builds the wheel over the dates that remain. The switch is created only after the
 * first layout pass, and the wheel's own layout callback applies the index given to setValue.
 * selectedDate holds the answer: the primary switch choice resets it, and confirm overwrites it
 * from the wheel when the switch is off.
 */
package com.pelvobex.lib.screens.checkout;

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

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.screens.checkout.models.DeliveryDate;
import com.pelvobex.lib.screens.checkout.models.DeliveryDateDetails;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.ViewUtils;
import com.pelvobex.lib.util.format.DateUtil;
import com.pelvobex.lib.views.customviews.RoundedSideTextView;
import com.pelvobex.lib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.lib.views.overrideviews.BaseNumberPicker;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CheckoutDeliveryDateView extends InjectedRelativeLayout
{
	public interface DateSelectionListener
	{
		void onDateSelected(Date date);
	}
	
	protected TextView deliveryText;
	private TextView cancelButton;
	private TextView titleText;
	
	protected Date selectedDate;
	protected List<DeliveryDate> deliveryDates;
	protected String asapLabel;
	protected String scheduledLabel;
	/**
	 * Wheel index to preselect. It is read only once, in the wheel's layout callback, so setValue
	 * must run before that layout pass to take effect. A value above 0 also turns the switch off.
	 */
	private int selectedIndex;

	private FrameLayout backdrop;
	private LinearLayout switchContainer;
	private RoundedSideTextView confirmButton;
	private BaseNumberPicker datePicker;
	
	private DeliveryDialogSwitchView switchView;
	
	/**
	 * Date chosen by findFirstAvailableDate. Choosing the primary side of the switch restores
	 * selectedDate to it.
	 */
	private DeliveryDate firstDate;
	private DateSelectionListener listener;

	public CheckoutDeliveryDateView(Context context, DeliveryDateDetails details, List<DeliveryDate> dates, DateSelectionListener listener)
	{
		super(context);
		// The copy lets findFirstAvailableDate remove an entry without changing the caller's list.
		this.deliveryDates = new ArrayList<>(dates);
		this.asapLabel = details.getAsap();
		this.scheduledLabel = details.getScheduled();
		// Must not be null, because confirm calls it without a check.
		this.listener = listener;
		
		initialize();
	}
	
	private void initialize()
	{
		// A clickable root consumes touches on the overlay, so they do not reach the views beneath
		// it.
		setClickable(true);
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.parseColor("#aaFFFFFF"));
		
		// Must run before initPicker, because it may remove a date from deliveryDates and the
		// wheel's range is taken from the list's size afterwards.
		onTap();
		
		inflate(getContext(), AppResources.LayoutIds.checkout_delivery_date, this);
		
		backdrop = (FrameLayout) findViewById(AppResources.ViewIds.CheckoutDeliveryDate_backdrop);
		switchContainer = (LinearLayout) findViewById(AppResources.ViewIds.CheckoutDeliveryDate_switchContainer);
		deliveryText = (TextView) findViewById(AppResources.ViewIds.CheckoutDeliveryDate_deliveryText);
		confirmButton = (RoundedSideTextView) findViewById(AppResources.ViewIds.CheckoutDeliveryDate_confirmButton);
		confirmButton.setColor(ResourceUtils.getColor(AppResources.ColorIds.checkout_confirm_button));
		datePicker = (BaseNumberPicker) findViewById(AppResources.ViewIds.CheckoutDeliveryDate_datePicker);
		cancelButton = (TextView) findViewById(AppResources.ViewIds.CheckoutDeliveryDate_cancelButton);
		titleText = (TextView) findViewById(AppResources.ViewIds.CheckoutDeliveryDate_titleText);
		
		// Drawable alpha runs from 0 to 255, so 150 leaves the backdrop partly see-through.
		backdrop.getBackground().setAlpha(150);
		
		// Runs after the first layout, so switchContainer already has a measured width to pin.
		ViewUtils.addOneShotLayoutListener(this, new ViewUtils.LayoutCallback()
		{
			@Override
			public void onReady()
			{
				switchView = new DeliveryDialogSwitchView(getContext(), getSwitchListener(), getLeftText(), getRightText());
				// Index 1 puts the switch after the container's first child. addView throws if the
				// inflated container holds no child yet.
				switchContainer.addView(switchView, 1);
				
				// fix the container's width to its current width
				ViewGroup.LayoutParams params = switchContainer.getLayoutParams();
				int subHeaderWidth = switchContainer.getWidth();
				params.width = subHeaderWidth;
				
				// add animation
				LayoutTransition transition = new LayoutTransition();
				transition.setDuration(200);
				switchContainer.setLayoutTransition(transition);
			}
		});
		
		deliveryText.setText(asapLabel);
		titleText.setText(getTitleText());
		
		confirmButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With the switch off, the date comes from the wheel's current index. With it on,
				// selectedDate keeps the first available date set by onTap or onPrimarySelected.
				if(!switchView.isSwitchedOn())
					selectedDate = getAlternativeDate();
				
				listener.onDateSelected(selectedDate);
				// The listener hears the date before the fade-out starts.
				dismiss();
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		
		initPicker();
	}
	
	protected void onTap()
	{
		firstDate = findFirstAvailableDate();
		selectedDate = firstDate.getDate();
	}

	private void dismiss()
	{
		// Animates the overlay out, then sets it GONE. Once gone it stops drawing and stops taking
		// touches, but it stays in its parent.
		AnimationUtils2.animateOut(this, 200, 0, new AnimationUtils2.AnimationEndListener()
		{
			@Override
			public void onAnimationEnd()
			{
				setVisibility(View.GONE);
			}
		});
	}

	public void setValue(int value)
	{
		selectedIndex = value;	
	}

	private void initPicker()
	{
		// Blocking descendant focus keeps the wheel's inner text field from taking focus, so
		// values are scrolled rather than typed.
		datePicker.setDescendantFocusability(BaseNumberPicker.FOCUS_BLOCK_DESCENDANTS);
		datePicker.setMinValue(0);
		// Wheel indices match deliveryDates one to one. Example: from dates [A with negative time,
		// B, C], A is removed first, leaving two dates and a range of 0 to 1.
		datePicker.setMaxValue(deliveryDates.size() - 1);
		// Without wrapping, scrolling stops at the first and last dates.
		datePicker.setWrapSelectorWheel(false);
		// Setting a click listener makes the wheel clickable, so it consumes its own clicks.
		datePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// intentionally do nothing
			}
		});
		ViewUtils.tintNumberPicker(getContext(), datePicker);
		
		datePicker.setFormatter(new NumberPicker.Formatter()
		{
			@Override
			public String format(int value)
			{
				// Each index is shown as its date formatted by DateUtil.formatWeekDate rather than
				// as a number.
				DeliveryDate date = deliveryDates.get(value);
				return DateUtil.formatWeekDate(date.getDate());
			}
		});
		
		ViewUtils.addOneShotLayoutListener(datePicker, new ViewUtils.LayoutCallback()
		{
			@Override
			public void onReady()
			{
				// switchView is created in the root's layout callback, so the turnOff below needs
				// that callback to have run first.
				datePicker.simulateTap();
				// Index 0 leaves the switch as it is. Any later index turns the switch off before
				// the wheel is moved to that index.
				if (selectedIndex > 0){
					switchView.turnOff();
				}

				datePicker.setValue(selectedIndex);
			}
		});
	}
	
	/**
	 * Rule: the first date with a negative time is removed from the list and returned, unless it
	 * is the only date; if none is removed, the first entry is returned and left in the list. An
	 * empty list makes get(0) throw IndexOutOfBoundsException.
	 */
	private DeliveryDate findFirstAvailableDate()
	{
		DeliveryDate firstDate = null;
		
		// non-negative dates are skipped; the first negative one is removed and returned
		Iterator<DeliveryDate> dateIterator = deliveryDates.iterator();
		while(dateIterator.hasNext())
		{
			DeliveryDate date = dateIterator.next();

			if(date.getDate().getTime() < 0 && deliveryDates.size() > 1)
			{
				// The break right after this line keeps the iterator from being used once the list
				// has changed.
				deliveryDates.remove(date);
				firstDate = date;
				break;
			}
		}
		
		if(firstDate == null)
			firstDate = deliveryDates.get(0);
		
		return firstDate;
	}
	
	protected DeliveryDialogSwitchView.SwitchListener getSwitchListener()
	{
		return new DeliveryDialogSwitchView.SwitchListener()
		{
			@Override
			public void onPrimarySelected()
			{
				// Restores the first available date as the answer and hides the wheel.
				selectedDate = firstDate.getDate();
				
				datePicker.setVisibility(View.GONE);
				deliveryText.setText(asapLabel);
			}
			
			@Override
			public void onAlternativeSelected()
			{
				datePicker.setVisibility(View.VISIBLE);
				deliveryText.setText(scheduledLabel);
			}
		};
	}
	
	protected Date getAlternativeDate()
	{
		// Reads the wheel's current index. This works because the list and the wheel share indices
		// after any removal in findFirstAvailableDate.
		return deliveryDates.get(datePicker.getValue()).getDate();
	}
	
	protected String getLeftText()
	{
		return ResourceUtils.getString(AppResources.StringIds.checkout_delivery_switch_left);
	}
	
	protected String getRightText()
	{
		return ResourceUtils.getString(AppResources.StringIds.checkout_delivery_switch_right);
	}
	
	protected String getTitleText()
	{
		return ResourceUtils.getString(AppResources.StringIds.checkout_delivery_title);
	}
}
