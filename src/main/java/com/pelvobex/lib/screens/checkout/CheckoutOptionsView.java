/*
 * Builds a checkout panel of five tappable option rows (primary, secondary, delivery date, gift
 * card and referrals) and exposes setters for their texts, icons, text sizes and highlight. Each
 * row inflates its own layout in bindRow and forwards its click to the OptionsListener given to
 * setListener; the click is ignored while no listener is set. The secondary row also displays
 * messages, errors and an applied gift card, and showAppliedGiftCard records that state in
 * giftCardApplied. GiftCardRow inflates a different row layout that adds a badge.
 */
package com.pelvobex.lib.screens.checkout;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;

public class CheckoutOptionsView extends AbsCheckoutInfoView
{
	public interface OptionsListener
	{
		void onPrimaryRowClicked();
		void onSecondaryRowClicked();
		void onDeliveryDateClicked();
		void onGiftCardClicked();
		void onReferralsClicked();
	}
	
	private OptionRow primaryRow;
	private OptionRow secondaryRow;
	private OptionRow deliveryDateRow;
	private GiftCardRow giftCardRow;
	private OptionRow referralsRow;
	private OptionsListener listener;
	
	/**
	 * Set to true by showAppliedGiftCard. No method here sets it back to false.
	 */
	private boolean giftCardApplied;
	
	private boolean showAlternateDeliveryTitle;
	
	public CheckoutOptionsView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initialize();
	}
	
	public CheckoutOptionsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize();
	}

	public CheckoutOptionsView(Context context)
	{
		super(context);
		initialize();
	}
	
	@Override
	protected void initialize()
	{
		// Renders the panel into an off-screen hardware layer.
		setLayerType(LAYER_TYPE_HARDWARE, null);
		
		inflate(getContext(), AppResources.LayoutIds.checkout_options, this);
		
		LayoutTransition transition = new LayoutTransition();
		// LayoutTransition leaves CHANGING off by default. Enabling it animates row layout changes
		// that are not caused by adding or removing children, starting 150 ms after the change.
		transition.enableTransitionType(LayoutTransition.CHANGING);
		transition.setStartDelay(LayoutTransition.CHANGING, 150);
		setLayoutTransition(transition);
		
		primaryRow = (OptionRow) findViewById(AppResources.ViewIds.CheckoutOptionsRow_primary);
		secondaryRow = (OptionRow) findViewById(AppResources.ViewIds.CheckoutOptionsRow_secondary);
		deliveryDateRow = (OptionRow) findViewById(AppResources.ViewIds.CheckoutOptionsRow_deliveryDate);
		giftCardRow = (GiftCardRow) findViewById(AppResources.ViewIds.CheckoutOptionsRow_giftCard);
		referralsRow = (OptionRow) findViewById(AppResources.ViewIds.CheckoutOptionsRow_referrals);
		
		LayoutTransition rowTransition = new LayoutTransition();
		// Gives the secondary row a default transition for changes to its own direct children.
		secondaryRow.setLayoutTransition(rowTransition);
		
		// bindRow must run before any other setter on a row, because it is what inflates the row
		// and finds its views.
		primaryRow.bindRow(ResourceUtils.getString(AppResources.StringIds.checkout_options_primary), new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
					listener.onPrimaryRowClicked();
			}
		});
		// INVISIBLE, unlike GONE, keeps the chevron's space in the row's layout.
		primaryRow.setChevronVisibility(INVISIBLE);
		
		secondaryRow.bindRow(ResourceUtils.getString(AppResources.StringIds.checkout_options_secondary), new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
					listener.onSecondaryRowClicked();
			}
		});
		
		deliveryDateRow.bindRow(ResourceUtils.getString(showAlternateDeliveryTitle ? AppResources.StringIds.checkout_options_delivery_date_alternate : AppResources.StringIds.checkout_options_delivery_date), new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
					listener.onDeliveryDateClicked();
			}
		});
		
		giftCardRow.bindRow(ResourceUtils.getString(AppResources.StringIds.checkout_options_gift_card), new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
					listener.onGiftCardClicked();
			}
		});

		referralsRow.bindRow(ResourceUtils.getString(AppResources.StringIds.checkout_options_referrals), new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
					listener.onReferralsClicked();
			}
		});

		// Default text sizes for labels and values. TextView.setTextSize(float) reads them as sp.
		setTextSizeLeftTitle(18f);
		setTextSizeRightTitle(16f);
	}

	/**
	 * Applies to the secondary, primary and referrals rows only. The delivery date and gift card
	 * rows keep the sizes from their layouts.
	 */
	public void setTextSizeLeftTitle(float textSize)
	{
		secondaryRow.setLabelTextSize(textSize);
		primaryRow.setLabelTextSize(textSize);
		referralsRow.setLabelTextSize(textSize);
	}

	public void setTextSizeRightTitle(float textSize)
	{
		secondaryRow.setValueTextSize(textSize);
		primaryRow.setValueTextSize(textSize);
		referralsRow.setValueTextSize(textSize);
	}
	
	/**
	 * Both message methods show the icon and the value on the secondary row in the same value
	 * colour. They differ only in which icon drawable they set.
	 */
	public void showMessage(String message)
	{
		secondaryRow.setIconVisibility(View.VISIBLE);
		secondaryRow.setIconResource(AppResources.DrawableRes.checkout_message_icon);
		secondaryRow.setValueText(message);
		secondaryRow.setValueTextColor(ResourceUtils.getColor(AppResources.ColorIds.checkout_option_value));
		secondaryRow.setValueVisibility(View.VISIBLE);
	}
	
	public void showErrorMessage(String message)
	{
		secondaryRow.setIconVisibility(View.VISIBLE);
		secondaryRow.setIconResource(AppResources.DrawableRes.checkout_error_icon);
		secondaryRow.setValueText(message);
		secondaryRow.setValueTextColor(ResourceUtils.getColor(AppResources.ColorIds.checkout_option_value));
		secondaryRow.setValueVisibility(View.VISIBLE);
	}
	
	public void showAppliedGiftCard(String userName, String value)
	{
		// If either string is null or empty, only the value text is hidden. The icon and the
		// giftCardApplied flag stay as they were.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(value))
		{
			secondaryRow.setValueVisibility(GONE);
		}
		else
		{
			secondaryRow.setValueVisibility(View.VISIBLE);
			// Both strings fill the applied gift card format string. The icon is then cleared,
			// because resource 0 sets no drawable.
			secondaryRow.setValueText(ResourceUtils.getString(AppResources.StringIds.checkout_options_gift_card_applied, userName, value));
			secondaryRow.setValueTextColor(ResourceUtils.getColor(AppResources.ColorIds.checkout_option_value));
			giftCardApplied = true;
			secondaryRow.setIconResource(0);
			secondaryRow.setIconVisibility(GONE);
		}
	}

	public void hideGiftCardIcon()
	{
		secondaryRow.setIconResource(0);
		secondaryRow.setIconVisibility(GONE);
	}
	
	/**
	 * Passing true hides the row with GONE, and passing false shows it.
	 */
	public void setSecondaryRowVisible(boolean hide)
	{
		if(hide)
			secondaryRow.setVisibility(View.GONE);
		else
			secondaryRow.setVisibility(View.VISIBLE);
	}
	
	public void setListener(OptionsListener l)
	{
		this.listener = l;
	}
	
	public void setDeliveryDateRightTitleText(String text)
	{
		deliveryDateRow.setValueText(text);
	}
	
	public void setAddGiftCardRightTitleText(String text)
	{
		giftCardRow.setValueText(text);
	}
	
	public void setAddGiftCardLeftTitleText(String text)
	{
		giftCardRow.setLabelText(text);
	}

	public void setReferralsRightTitleText(String text){
		referralsRow.setValueText(text);
	}

	public void setReferralsLeftTitleText(String text){
		referralsRow.setLabelText(text);
	}

	/**
	 * OptionRow.getValueText reads the label view, so this returns the referrals row's label text.
	 */
	public String getReferralsLeftTitleText(){
		return referralsRow.getValueText();
	}
	
	/**
	 * True only when the gift card row's value text is non-empty and differs from the no-value
	 * string.
	 */
	public boolean hasGiftCard()
	{
		return giftCardRow.hasValue();
	}
	
	/**
	 * Sets the clickability of all child views to the given value.
	 */
	public void setChildViewsClickable(boolean clickable)
	{
		primaryRow.setClickable(clickable);
		secondaryRow.setClickable(clickable);
		deliveryDateRow.setClickable(clickable);
		giftCardRow.setClickable(clickable);
		referralsRow.setClickable(clickable);
	}
	
	public boolean isGiftCardApplied()
	{
		return giftCardApplied;
	}
	
	public void setHighlightGiftcardRow(boolean highlight)
	{
		if (highlight)
		    giftCardRow.rowContainer.setBackgroundColor(getResources().getColor(AppResources.ColorIds.checkout_row_highlight));
		else
		    giftCardRow.rowContainer.setBackgroundColor(getResources().getColor(AppResources.ColorIds.checkout_row_background));
	}
	
	public void setGiftcardSubtitleVisibility(boolean visible)
	{
		giftCardRow.setBadgeVisible(visible);	
	}
	
    /**
     * Its child views exist only after bindRow inflates the row layout into it. Every setter
     * dereferences those views, so calling one before bindRow throws NullPointerException.
     */
    private static class OptionRow extends RelativeLayout
    {
        protected ImageView iconView;
        protected TextView valueText;
        protected TextView labelText;
        protected ImageView chevron; 
        protected RelativeLayout rowContainer;

        public void bindRow(String labelString, OnClickListener listener)
        {
            inflate(getContext(), AppResources.LayoutIds.checkout_options_row, this);
            labelText = (TextView) findViewById(AppResources.ViewIds.CheckoutOptionsRow_label);
            valueText = (TextView) findViewById(AppResources.ViewIds.CheckoutOptionsRow_value);
            chevron = (ImageView) findViewById(AppResources.ViewIds.CheckoutOptionsRow_chevron);
            iconView = (ImageView) findViewById(AppResources.ViewIds.CheckoutOptionsRow_icon);
            rowContainer = (RelativeLayout) findViewById(AppResources.ViewIds.CheckoutOptionsRow_container);
            
            labelText.setText(labelString);
            // The listener is set on the whole row, so a tap anywhere in it triggers the callback.
            setOnClickListener(listener);
        }

        public void setIconVisibility(int visibity)
        {
            iconView.setVisibility(visibity);
        }
        
        public void setIconResource(int res)
        {
            // Passing 0 clears the image, as showAppliedGiftCard and hideGiftCardIcon do.
            iconView.setImageResource(res);
        }

        public void setValueText(String text)
        {
            valueText.setText(text);
        }
        
        public void setValueTextSize(float textSize)
        {
        	valueText.setTextSize(textSize);
        }
        
        public void setValueTextColor(int color)
        {
            valueText.setTextColor(color);
        }
        
        public void setLabelText(String text)
        {
            labelText.setText(text);
        }
        
        public String getValueText()
        {
        	// Reads labelText and returns the label's text as a String.
        	return labelText.getText().toString();
        }

        public void setLabelTextSize(float textSize)
        {
        	labelText.setTextSize(textSize);
        }

        public boolean hasValue()
        {
        	CharSequence text = valueText.getText();
        	// Example: an empty value, or one equal to the no-value string, gives false; any other
        	// text gives true.
        	return !(text == null || text.length() == 0 || text.equals(ResourceUtils.getString(AppResources.StringIds.checkout_options_no_value)));
        }

        public void setValueVisibility(int visibility)
        {
            valueText.setVisibility(visibility);
        }

        public void setChevronVisibility(int visibility)
        {
            chevron.setVisibility(visibility);
        }

        protected OptionRow()
        {
            super(null);
        }
    }
    
    /**
     * Binds the same fields as OptionRow, but from the gift card row layout, which also holds a
     * badge. setBadgeVisible depends on that badge having been found in bindRow.
     */
    private static class GiftCardRow extends OptionRow
    {
    	private TextView badgeText;
    	
    	@Override
        public void bindRow(String labelString, OnClickListener listener)
        {
            inflate(getContext(), AppResources.LayoutIds.checkout_options_giftcard_row, this);
            labelText = (TextView) findViewById(AppResources.ViewIds.CheckoutOptionsRow_label);
            valueText = (TextView) findViewById(AppResources.ViewIds.CheckoutOptionsRow_value);
            chevron = (ImageView) findViewById(AppResources.ViewIds.CheckoutOptionsRow_chevron);
            iconView = (ImageView) findViewById(AppResources.ViewIds.CheckoutOptionsRow_icon);
            rowContainer = (RelativeLayout) findViewById(AppResources.ViewIds.CheckoutOptionsRow_container);
            rowContainer = (RelativeLayout) findViewById(AppResources.ViewIds.CheckoutOptionsRow_container);
            
            badgeText = (TextView) findViewById(AppResources.ViewIds.CheckoutOptionsRow_badge);
            
            labelText.setText(labelString);
            setOnClickListener(listener);
        }
    	
    	public void setBadgeVisible(boolean visible)
    	{
    		// GONE rather than INVISIBLE lets the row reclaim the badge's space when it is hidden.
    		if (visible)
    		    badgeText.setVisibility(View.VISIBLE);
    		else
    		    badgeText.setVisibility(View.GONE);
    	}
    }
}
