/*
 * Bottom picker for choosing a card pack quantity. Packs come from a constructor, setProduct or
 * setCardModel, each of which calls setupViews to inflate the layout and configure the
 * NumberPicker. Picker values are zero-based indexes into packs, and each is shown as its quantity
 * and unit price. findPackIndex returns a one-based position, so 1 is subtracted wherever it sets
 * the picker. onTap slides the view in, slideOut slides it away and calls onCancel, and the
 * confirm button passes the chosen pack and the cached template to the listener.
 */
package com.pelvobex.cardslib.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.NumberPicker;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.model.CardPack;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.Template;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.cardslib.views.customviews.RoundedSideTextView;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.cardslib.views.overrideviews.BaseNumberPicker;

import java.util.List;

public class CardPackQuantitySelectorView extends InjectedRelativeLayout {
	
	public interface QuantitySelectorListener {
		void onPackSelected(CardPack pack, Template template);
		void onCancel();
	}
	
	private BaseNumberPicker quantityPicker;
	private List<CardPack> packs;
	private RoundedSideTextView confirmButton;
	private QuantitySelectorListener listener;
	/**
	 * One-based result of findPackIndex; 0 means no pack matched.
	 */
	private int initialIndex = 0;
	private boolean visible = false;
    private Template cacheTemplate;

	/**
	 * Read once when the class loads; onTap animates translationY to this offset.
	 */
	public final static int defaultTranslation = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.quantitySelectorOffset);

	public CardPackQuantitySelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}
	
	public CardPackQuantitySelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupViews();
	}
	
	/**
	 * No packs and no setupViews here, so nothing is inflated until setProduct or setCardModel
	 * runs.
	 */
	public CardPackQuantitySelectorView(Context context, QuantitySelectorListener listener) {
		super(context);
		
		this.listener = listener;
	}
	
	public CardPackQuantitySelectorView(Context context, List<CardPack> packs, int selectedQuantity, QuantitySelectorListener listener) {
		super(context);
		
		this.packs = packs;
		this.listener = listener;
		this.initialIndex = findPackIndex(packs, selectedQuantity);
		
		setupViews();
	}
	
	public void setProduct(InkProduct product) {
		this.packs = product.getPacks();
		// An empty list returns before setupViews, so the picker is left unbuilt or as it was.
		if(packs.isEmpty()) {
			return;
		}
		// The default pack's quantity is looked up again to get the one-based index. For packs of
		// 10, 25 and 50 with default index 1, the quantity is 25 and the result is 2.
		initialIndex = findPackIndex(packs, packs.get(product.getDefaultPackIndex()).getQuantity());
		setupViews();
	}

	public void setCardModel(InkCardModel cardModel) {
		// Unlike setProduct, there is no empty check, and a quantity with no match leaves
		// initialIndex at 0.
		this.packs = cardModel.getProductDetail().getPacks();
		initialIndex = findPackIndex(packs, cardModel.getPackQuantity());
		setupViews();
	}

	private void setupViews() {
		// Views built from attributes have no packs yet; setProduct or setCardModel builds them later.
		if(packs == null) {
			return;
		}
		inflate(getContext(), AppResources.Layout2.cardPackQuantitySelector, this);
		confirmButton = (RoundedSideTextView) findViewById(AppResources.Id.quantityConfirmButton);
		confirmButton.setColor(ResourceHelper.getThemeColor(getContext()));
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker value indexes packs directly. cacheTemplate is passed as is, null if
				// setCacheTemplate was never called.
				CardPack pack = packs.get(quantityPicker.getValue());
				listener.onPackSelected(pack, cacheTemplate);
			}
		});
		
		quantityPicker = (BaseNumberPicker) findViewById(AppResources.Id.quantityPicker);
		quantityPicker.setBackgroundColor(Color.parseColor("#FFFFFF"));
		quantityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		quantityPicker.setMinValue(0);
		// Values run 0 to size - 1, one per pack, so the formatter below can use the value as a
		// list index.
		quantityPicker.setMaxValue(packs.size() - 1);
		quantityPicker.setWrapSelectorWheel(false);
		quantityPicker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		quantityPicker.setFormatter(new NumberPicker.Formatter() {
			
			@Override
			public String format(int value) {
				CardPack pack = packs.get(value);
				String unitPrice;
				// Non-debug builds format the unit price with formatCents and debug builds with
				// formatCentsLegacy.
				if(!SincerelyApp.getInstance().isDebugMode()) {
					unitPrice = StringUtil.formatCents(pack.getPricePerUnit());
				} else {
					unitPrice = StringUtil.formatCentsLegacy(pack.getPricePerUnit());
				}
				int quantity = pack.getQuantity();
				return String.format(ResourceHelper.getString(AppResources.Strings.packQuantityPrice), quantity, unitPrice);
			}
		});
		// This waits for layout so getHeight is known. The view is pushed down by its own height
		// to hide it, then the initial pack is selected by converting the one-based index to a
		// picker value.
		ViewHelper.addGlobalLayoutListener(this, new ViewHelper.LayoutCallback() {

			@Override
			public void onGlobalLayout() {
				setTranslationY(getHeight());
				quantityPicker.simulateTap();
				quantityPicker.setValue(initialIndex - 1);
			}
		});
	}
	
	// Returns the position of the first pack with the given quantity plus one, or 0 if none matches
	private int findPackIndex(List<CardPack> packs, int quantity) {
		for( int i = 0; i < packs.size(); i++) {
			CardPack pack = packs.get(i);
			
			if(pack.getQuantity() == quantity) {
				// For packs of 10, 25 and 50 and quantity 50 this returns 3; with duplicate
				// quantities the first one wins.
				return i + 1;
			}
		}
		return 0;
	}
	
	/**
	 * This needs setupViews to have built the picker, so packs must be set before it is called.
	 */
	public void setValue(int quantity) {
		int index = findPackIndex(packs, quantity);
		quantityPicker.setValue(index - 1);
	}
	
	public void onTap() {
		visible = true;
		dispatcher.trackEvent("Viewed: Card Customize - Card Pack Quantity Picker");
		// Slides up to defaultTranslation over 600 ms, overshooting slightly before settling.
		ObjectAnimator slideIn = ObjectAnimator.ofFloat(this, "translationY", defaultTranslation).setDuration(600);
		slideIn.setInterpolator(new OvershootInterpolator(.5f));
		slideIn.start();
	}
	
	public void slideOut() {
		visible = false;
		dispatcher.trackEvent("Action: Card Customize - Card Pack - Quantity Selected");
		// Slides back down by the view's height over 800 ms. onCancel is called before the
		// animation starts, on every slideOut.
		ObjectAnimator slideOut = ObjectAnimator.ofFloat(this, "translationY", getHeight()).setDuration(800);
		listener.onCancel();
		slideOut.setInterpolator(new AnticipateOvershootInterpolator(.5f));
		slideOut.start();
	}
	
	public boolean isOpen() {
		return visible;
	}

	public void setCacheTemplate(Template cacheTemplate) {
		this.cacheTemplate = cacheTemplate;
	}
}
