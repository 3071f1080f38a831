/*
 * Edits the return address printed on a holiday card envelope and shows it live in a preview. Each
 * text field is tied to one element of the card's return-address template, with the element stored
 * as the field's view tag, and is prefilled from the saved return address. Text watchers copy
 * edits into the element and colour any characters past the element's limit. Each watcher then
 * posts a handler message, and the handler redraws that element in the envelope preview. Done
 * checks the limits, stores the card JSON in the holiday card cart, writes the fields back into
 * the saved address and persists it. It then either shows a price dialog or starts the upload.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MenuHelper;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewFactory;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.EnvelopeFrameView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.data.PriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.CardElement;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCard;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.RecipientAddress;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Works on one inherited cardId at a time. cardItem is the return-address template for that id.
 * The watchers, the handler, validation and saving all read each bound EditText's CardElement back
 * from its view tag.
 */
public class MDEditReturningAddressFragment extends MDBaseHolidayCardFragment {
	protected static String LOG_TAG = "MDEditReturningAddressFragment";

	/**
	 * Message code for refreshing one element in the preview; msg.obj carries the
	 * CardElement.ElementType to refresh.
	 */
	public static int UPDATE_MESSAGE_WHAT = 10000;

	protected View cardView;
	protected CardPreviewHolder cardHolder;

	protected RelativeLayout topLayout;
	protected RelativeLayout cardContainer;
	protected EditText captionInput;
	protected EditText monogramInput;
	protected EditText fullNameInput;
	protected EditText familyNameInput;
	protected EditText firstNameInput;
	protected EditText address1Input;
	protected EditText address2Input;
	protected EditText cityStateInput;
	protected EditText zipCodeInput;
	protected Button doneButton;
	protected HolidayCard cardItem;

	protected ProgressDialog progressDialog;
	protected int pageState = 0;
	/**
	 * Saved return address, loaded in the constructor. It seeds the field text and receives the
	 * field values on save. When it is null, the fields keep the template's own text and nothing
	 * is persisted.
	 */
	protected RecipientAddress addressData = null;
	/**
	 * The watchers reuse these two span instances. Setting a span that is already attached moves
	 * it, so each edit leaves one black range and at most one accent range.
	 */
	protected ForegroundColorSpan blackSpan;
	protected ForegroundColorSpan accentSpan;
	/**
	 * Maps each bound element type to its input; saveAllFields walks this map. A later
	 * registration for the same type replaces the earlier one.
	 */
	protected HashMap<CardElement.ElementType, EditText> fieldByKey = new HashMap<>();
	/**
	 * Inputs in registration order; validation and saving iterate this list. A field hidden
	 * because its template element is absent is never added, so it is never checked or saved.
	 */
	protected ArrayList<EditText> editTexts = new ArrayList<EditText>();
	/**
	 * Preview width in pixels, computed once in initViews; zero means not yet computed.
	 */
	private int pageWidth = 0;
	/**
	 * Looks up the input for the element type in msg.obj, copies its current text into the tagged
	 * element, and redraws only that element in the preview. Types without a branch are ignored.
	 * Messages are never removed, so rapid typing queues one refresh per change.
	 */
	protected Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_MESSAGE_WHAT) {
				EditText field = null;
				CardElement element = null;
				CardElement.ElementType type = (CardElement.ElementType)msg.obj;
				if (type == CardElement.ElementType.FULL_NAME) {
					field = fullNameInput;
					element = syncFieldToModel(field);
				}
				else if (type == CardElement.ElementType.FAMILY_NAME) {
					field = familyNameInput;
					element = syncFieldToModel(field);
				}
				else if (type == CardElement.ElementType.FIRST_NAME) {
					field = firstNameInput;
					element = syncFieldToModel(field);
				}
				else if (type == CardElement.ElementType.ADDRESS1) {
					field = address1Input;
					element = syncFieldToModel(field);
				}
				else if (type == CardElement.ElementType.ADDRESS2) {
					field = address2Input;
					element = syncFieldToModel(field);
				}
				else if (type == CardElement.ElementType.CITY_STATE) {
					field = cityStateInput;
					element = syncFieldToModel(field);
				}
				else if (type == CardElement.ElementType.ZIP_CODE) {
					field = zipCodeInput;
					element = syncFieldToModel(field);
				}
				else if (type == CardElement.ElementType.MONOGRAM) {
					field = monogramInput;
					element = syncFieldToModel(field);
				}
				else if (type == CardElement.ElementType.CAPTION_THE) {
					field = captionInput;
					element = syncFieldToModel(field);
				}
				if (element != null) {
					// update this element.
					if (cardHolder != null) {
						cardHolder.bindItem(element);
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	private Vibrator vibrator;

	/**
	 * Loads the saved return address once per instance. The cardId constructor chains here, so the
	 * address is loaded before cardId is set.
	 */
	public MDEditReturningAddressFragment() {
		addressData = HolidayCardTemplateManager.getInstance().getReturnAddressing();
	}

	public MDEditReturningAddressFragment(String cardId) {
		this();
		this.cardId = cardId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// Restores the id written by onSaveInstanceState before the template is looked up with it.
		if (savedInstanceState != null) {
			cardId = savedInstanceState.getString("cardId");
		}
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		// A null template makes initViews skip all field binding, leaving the fields as the layout
		// defines them.
		cardItem = HolidayCardTemplateManager.getReturnAddressTemplate(cardId);
		// Tablet 3x4 screens get their own layout, and both layouts must contain every view id
		// that initViews looks up.
		if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
			view = inflater.inflate(MyDealsResources.LayoutIds.EDIT_RETURN_ADDRESS_PAD, container, false);
		}
		else {
			view = inflater.inflate(MyDealsResources.LayoutIds.EDIT_RETURN_ADDRESS, container, false);
		}
		// The dialog, spans and vibrator are created before initViews, so they are already in
		// place when the watchers attached there fire.
		progressDialog = new ProgressDialog(getActivity());
		blackSpan = new ForegroundColorSpan(Color.BLACK);
		accentSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), MyDealsResources.ColorIds.OVER_LIMIT));
		vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		initViews(inflater);

		return view;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored under the same key that onCreateView reads back.
		outState.putString("cardId", cardId);
	}

	/**
	 * Home goes back, and the done menu item runs the same save path as the done button. Every
	 * item is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
		}
		else if (menuItem.getItemId() == MyDealsResources.ViewIds.MENU_DONE) {
			// the done button.
			saveAndContinue();
		}
		return true;
	}

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		MenuHelper.addMenuItem(menu, MyDealsResources.MyDealsStrings.MENU_ITEM_TITLE, -1);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Builds one envelope preview for a card id and keeps its views, so handler refreshes can
	 * reach the envelope through bindItem.
	 */
	class CardPreviewHolder {
		FrameLayout frame;
		ViewGroup container;
		EnvelopeFrameView envelopeView;
		ProgressBar progressBar;
		TextView label;
		View rootView;
		String cardId;

		public CardPreviewHolder(String cardId) {
			this.cardId = cardId;
		}

		public void bindItem(CardElement element) {
			// Does nothing until createView has built the envelope, so refreshes handled before
			// that have no effect.
			if (envelopeView != null) {
				envelopeView.updateElement(element);
			}
		}

		public View createView(LayoutInflater inflater, ViewGroup parent, int position) {
			// The root view is inflated once per holder, and addCardPreview makes a new holder on
			// every call. Inflating with the parent but without attaching gives the root
			// parent-typed layout params, which addCardPreview casts.
			if (rootView == null) {
				rootView = inflater.inflate(MyDealsResources.LayoutIds.CARD_PREVIEW_ITEM, parent, false);
			}
			rootView.setTag("holidaycard_template_container" + position);
			frame = (FrameLayout)rootView.findViewById(MyDealsResources.ViewIds.PREVIEW_FRAME);
			// The envelope is requested square, pageWidth on each side, so initViews must compute
			// pageWidth before this runs.
			int maxSize = pageWidth;
			int itemWidth = maxSize;
			int itemHeight = maxSize;
			container = (ViewGroup)rootView.findViewById(MyDealsResources.ViewIds.PREVIEW_CONTAINER);
			progressBar = (ProgressBar)rootView.findViewById(MyDealsResources.ViewIds.PREVIEW_PROGRESS);
			label = (TextView)rootView.findViewById(MyDealsResources.ViewIds.PREVIEW_LABEL);
			try {
				// Without a card id no envelope is built, and only the preview shell is returned.
				if (cardId != null && cardId.length() > 0) {
					if (label != null && cardItem != null) {
						// The label keeps its layout text when the template has no caption.
						if (!TextUtils.isEmpty(cardItem.getCaption()))
							label.setText(cardItem.getCaption());
					}
					envelopeView = CardViewFactory.getInstance().createEnvelopeFrame(getActivity(), cardItem, itemWidth, itemHeight, true,
							new EnvelopeFrameView.EnvelopeFrameListener() {
								// While loading, the spinner shows and the content is hidden.
								// INVISIBLE keeps the layout size, so the preview does not jump.
								@Override
								public void onLoadStarted(EnvelopeFrameView sender) {
									if (progressBar != null) {
										progressBar.setVisibility(View.VISIBLE);
									}
									if (container != null) {
										container.setVisibility(View.INVISIBLE);
									}
									if (label != null) {
										label.setVisibility(View.INVISIBLE);
									}
								}

								@Override
								public void onLoadComplete(EnvelopeFrameView sender) {
									if (progressBar != null) {
										progressBar.setVisibility(View.GONE);
									}
									if (container != null) {
										container.setVisibility(View.VISIBLE);
									}
									if (label != null) {
										label.setVisibility(View.VISIBLE);
									}
								}

								// A failed load ends the same way as a successful one: the spinner
								// goes away and the container and label are shown again.
								@Override
								public void onLoadFailed(EnvelopeFrameView sender) {
									if (progressBar != null) {
										progressBar.setVisibility(View.GONE);
									}
									if (container != null) {
										container.setVisibility(View.VISIBLE);
									}
									if (label != null) {
										label.setVisibility(View.VISIBLE);
									}
								}
							});
					// Index 0 puts the envelope first among the container's children, so it is
					// drawn beneath the others.
					container.addView(envelopeView, 0);
				}
			}
			catch (Exception e) {
				// Any failure while building is printed, and the root view is still returned,
				// possibly without an envelope.
				e.printStackTrace();
			}
			return rootView;
		}
	}

	public String getCardId() {
		return cardId;
	}

	/**
	 * Watcher used only for the fallback address-line-2 field set up by setupField. After each
	 * change it also switches the template between its alt and normal form, depending on whether
	 * the field is empty. It then pushes every bound field into the template.
	 */
	class FieldChangeWatcher implements TextWatcher {
		EditText input;

		public FieldChangeWatcher(EditText view) {
			this.input = view;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Inputs without a tag are not bound to an element and are ignored.
			if (input != null && input.getTag() != null) {

				// Non-empty text selects the alt template and empty text the normal one.
				// saveAllFields then posts an immediate refresh for every mapped element.
				if (!TextUtils.isEmpty(editable.toString())) {
					cardItem.setUseAltTemplate(true);
					saveAllFields();
				}
				else {
					cardItem.setUseAltTemplate(false);
					saveAllFields();
				}
				CardElement element = (CardElement)input.getTag();
				int maxChars = element.getMaxChars();
				// Example: with maxChars 20 and 25 characters typed, characters 0 to 19 get
				// blackSpan, 20 to 24 get accentSpan, and the device vibrates. At 20 characters or
				// fewer, the whole text is black.
				if (editable.length() > maxChars) {
					vibrateAlert();
					editable.setSpan(blackSpan, 0, maxChars, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					editable.setSpan(accentSpan, maxChars, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else {
					editable.setSpan(blackSpan, 0, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// The element is updated directly and a refresh is posted 200 ms later. The
				// handler rereads the field at that point, so it draws the latest text.
				element.text = input.getText().toString();
				cardItem.updateItemText(element.owner, element);
				// update
				Message msg = new Message();
				msg.what = UPDATE_MESSAGE_WHAT;
				msg.obj = element.getElementType();
				uiHandler.sendMessageDelayed(msg, 200);
			}
		}
	}

	/**
	 * Watcher for every field bound through bindFieldValue. It rewrites typed text through
	 * LegacyUtils formatting and encoding, then colours overflow and posts a delayed refresh as
	 * FieldChangeWatcher does, without touching the alt template.
	 */
	class FieldFormatWatcher implements TextWatcher {
		EditText input;

		public FieldFormatWatcher(EditText view) {
			this.input = view;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			String filtered = LegacyUtils.getStringFormatted(charSequence.toString());
			if (filtered != null) {
				filtered = LegacyUtils.getStringEncoded(filtered);
			}
			// Rewrites only when formatting changed the text. The listener is removed during the
			// replace so the edit does not re-enter this method.
			if (!charSequence.toString().equals(filtered)) {
				input.removeTextChangedListener(this);

				// The replace range uses the shorter of the two lengths, so it never runs past the
				// current text.
				int cursorPos = charSequence.length() < input.getText().length() ? charSequence.length() : input.getText().length();
				input.getText().replace(0, cursorPos, filtered);

				input.addTextChangedListener(this);
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (input != null && input.getTag() != null) {
				CardElement element = (CardElement)input.getTag();
				int maxChars = element.getMaxChars();
				if (editable.length() > maxChars) {
					vibrateAlert();
					editable.setSpan(blackSpan, 0, maxChars, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					editable.setSpan(accentSpan, maxChars, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else {
					editable.setSpan(blackSpan, 0, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				element.text = input.getText().toString();
				cardItem.updateItemText(element.owner, element);
				// update
				Message msg = new Message();
				msg.what = UPDATE_MESSAGE_WHAT;
				msg.obj = element.getElementType();
				uiHandler.sendMessageDelayed(msg, 200);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// hideProgress swallows any error, so this is harmless when no progress dialog is showing.
		super.onPause();
		hideProgress();
	}

	@Override
	protected void release() {
		// Drops the template, the card id and the field list. This override does not clear
		// fieldByKey or the views.
		super.release();
		cardItem = null;
		cardId = null;
		editTexts.clear();
	}

	/**
	 * Switches to another card's template and adds its preview. The input fields stay bound to the
	 * elements they were tagged with before.
	 */
	public void reloadCard(String cardId) {
		this.cardId = cardId;
		cardItem = HolidayCardTemplateManager.getReturnAddressTemplate(cardId);
		addCardPreview();
	}

	protected void initViews(LayoutInflater inflater) {
		topLayout = (RelativeLayout)view.findViewById(MyDealsResources.ViewIds.TOP_LAYOUT);
		cardContainer = (RelativeLayout)view.findViewById(MyDealsResources.ViewIds.CARD_CONTAINER);
		captionInput = (EditText)view.findViewById(MyDealsResources.ViewIds.CAPTION_INPUT);
		doneButton = (Button)view.findViewById(MyDealsResources.ViewIds.DONE_BUTTON);
		// the fields.
		fullNameInput = (EditText)view.findViewById(MyDealsResources.ViewIds.FULL_NAME_INPUT);
		familyNameInput = (EditText)view.findViewById(MyDealsResources.ViewIds.FAMILY_NAME_INPUT);
		firstNameInput = (EditText)view.findViewById(MyDealsResources.ViewIds.FIRST_NAME_INPUT);
		address1Input = (EditText)view.findViewById(MyDealsResources.ViewIds.ADDRESS1_INPUT);
		address2Input = (EditText)view.findViewById(MyDealsResources.ViewIds.ADDRESS2_INPUT);
		cityStateInput = (EditText)view.findViewById(MyDealsResources.ViewIds.CITY_STATE_INPUT);
		zipCodeInput = (EditText)view.findViewById(MyDealsResources.ViewIds.ZIP_CODE_INPUT);
		monogramInput = (EditText)view.findViewById(MyDealsResources.ViewIds.MONOGRAM_INPUT);
		// Cleared because bindFieldValue and setupField append to the list; without this,
		// rebuilding the views would register inputs twice.
		editTexts.clear();
		if (cardItem != null) {
			// A saved second address line selects the alt template. The choice is applied to this
			// copy and, when the manager has one, to the manager's template for the same card id.
			if (addressData != null && !TextUtils.isEmpty(addressData.getAddress2())) {
				cardItem.setUseAltTemplate(true);
				if (HolidayCardTemplateManager.getInstance().getReturnAddressTemplate(cardItem.getCardId()) != null) {
					HolidayCardTemplateManager.getInstance().getReturnAddressTemplate(cardItem.getCardId()).setUseAltTemplate(true);
				}
			}else{
				cardItem.setUseAltTemplate(false);
				if (HolidayCardTemplateManager.getInstance().getReturnAddressTemplate(cardItem.getCardId()) != null) {
					HolidayCardTemplateManager.getInstance().getReturnAddressTemplate(cardItem.getCardId()).setUseAltTemplate(false);
				}
			}
			// Bind order matters: each nextFocus choice below reads a visibility that an earlier
			// bindFieldValue call set, GONE when that call's element was missing.
			CardElement element = cardItem.findElement(CardElement.ElementType.MONOGRAM);
			bindFieldValue(element, monogramInput, null);
			element = cardItem.findElement(CardElement.ElementType.CAPTION_THE);
			// With a saved address, each element's text is seeded before binding, from the address
			// or, for the caption, from a localized placeholder. bindFieldValue then copies that
			// text into the input.
			if(addressData != null && element != null){
				element.placeholder = LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.CAPTION_PLACEHOLDER);
				element.text = element.placeholder;
			}
			bindFieldValue(element, captionInput, null);

			element = cardItem.findElement(CardElement.ElementType.FULL_NAME);
			if(addressData != null && element != null) {
				element.placeholder = addressData.getDisplayName();
				element.text = element.placeholder;
			}
			bindFieldValue(element, fullNameInput, monogramInput.getVisibility() == View.VISIBLE ? monogramInput : null);
			element = cardItem.findElement(CardElement.ElementType.FIRST_NAME);
			if(addressData != null && element != null) {
				element.placeholder = addressData.getFirstName();
				element.text = element.placeholder;
			}
			bindFieldValue(element, familyNameInput, monogramInput.getVisibility() == View.VISIBLE ? monogramInput : null);
			element = cardItem.findElement(CardElement.ElementType.FAMILY_NAME);
			if(addressData != null && element != null){
				element.placeholder = addressData.getLastName();
				element.text = element.placeholder;
			}
			bindFieldValue(element, firstNameInput, familyNameInput.getVisibility() == View.VISIBLE ? familyNameInput : null);
			element = cardItem.findElement(CardElement.ElementType.ADDRESS1);
			if(addressData != null && element != null){
				element.placeholder = addressData.getAddress1();
				element.text = element.placeholder;
			}
			bindFieldValue(element, address1Input, fullNameInput.getVisibility() == View.VISIBLE ? (firstNameInput.getVisibility() == View.VISIBLE ? firstNameInput : null) : fullNameInput);
			element = cardItem.findElement(CardElement.ElementType.ADDRESS2);
			if(addressData != null && element != null){
				element.placeholder = addressData.getAddress2();
				element.text = element.placeholder;
			}
			if (element != null) {
				if (addressData != null) {
					element.placeholder = addressData.getAddress2();
				}
				element.text = element.placeholder;
				bindFieldValue(element, address2Input, address1Input.getVisibility() == View.VISIBLE ? address1Input : null);
			}
			else {
				// When the template has no ADDRESS2 element, a separate address-line-2 element is
				// looked up and bound through setupField. There the saved line becomes only the
				// hint, not the text.
				element = cardItem.findAddressLine2();
				if(addressData != null && element != null){
					element.placeholder = addressData.getAddress2();
					element.text = element.placeholder;
				}
				setupField(element, address2Input, address1Input.getVisibility() == View.VISIBLE ? address1Input : null);
			}
			element = cardItem.findElement(CardElement.ElementType.CITY_STATE);
			if(addressData != null && element != null){
				element.placeholder = addressData.getFormattedCityStateZip();
				element.text = element.placeholder;
			}
			bindFieldValue(element, cityStateInput, address2Input.getVisibility() == View.VISIBLE ? address2Input : null);
			element = cardItem.findElement(CardElement.ElementType.ZIP_CODE);
			if(addressData != null && element != null){
				element.placeholder = addressData.getZipCode();
				element.text = element.placeholder;
			}
			// Zip code always uses the city/state input as its focus neighbour, whatever that
			// input's visibility.
			bindFieldValue(element, zipCodeInput, cityStateInput);
		}
		if (doneButton != null) {
			doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					saveAndContinue();
				}
			});
		}
		LegacyUtils.ScreenType screenType = LegacyUtils.getDeviceInfo(AppState.getApplication());
		// The padding is 80 dp on 3x4 tablets and 40 dp elsewhere, subtracted from the screen
		// width. Example: if dpToPixels yields 120 px for 40 dp, a 1080 px wide screen gives a
		// pageWidth of 960.
		if (pageWidth <= 0) {
			int pageLRPadding = 0;
			if (screenType == LegacyUtils.ScreenType.PAD_3x4) {
				pageLRPadding = 80;
			}
			else {
				pageLRPadding = 40;
			}
			pageWidth = (int)((float)displayMetrics.widthPixels - LegacyUtils.dpToPixels((Context)AppState.getApplication(), (float)pageLRPadding));
			Logger.d("returning_address_size", "initPageView, page_width: " + pageWidth);
		}
		// Must come after the width computation, since the preview reads pageWidth.
		addCardPreview();
	}

	/**
	 * If any field is over its limit, the alert is shown instead. Its button saves only the card
	 * JSON and proceeds, skipping the address update.
	 */
	private void saveAndContinue() {
		if (hasInvalidField()) {
			showConfirmDialog(true);
		}
		else {
			// save current card.
			JSONObject cardInfo = cardItem.toJson();
			if (cardInfo != null) {
				MDHolidayCardCart.getInstance().setRewardInfo(cardInfo);
			}
			// second, return address.
			if (addressData != null) {
				// Each registered field's text goes into the address slot named by its tagged
				// element type, not by which input it is.
				int count = editTexts.size();
				for (int i = 0; i < count; i++) {
					EditText field = editTexts.get(i);
					CardElement item = (CardElement)field.getTag();
					switch (item.getElementType()) {
						case FULL_NAME:
							addressData.setFullName(field.getEditableText().toString());
							break;
						case FAMILY_NAME:
							addressData.setLastName(field.getEditableText().toString());
							break;
						case FIRST_NAME:
							addressData.setFirstName(field.getEditableText().toString());
							break;
						case ADDRESS1:
							addressData.setAddress1(field.getEditableText().toString());
							break;
						case ADDRESS2:
							addressData.setAddress2(field.getEditableText().toString());
							break;
						case CITY_STATE:
							addressData.setCityStateZip(field.getEditableText().toString());
							break;
						case ZIP_CODE:
							addressData.setZipCode(field.getEditableText().toString());
							break;
						case MONOGRAM:
							addressData.setMonogram(field.getEditableText().toString());
							break;
						case CAPTION_THE:
							addressData.setCaption(field.getEditableText().toString());
							break;
					}
				}
				// The whole address is persisted as JSON under HCReturnAddressing in secure
				// preferences, replacing what was stored before.
				SecurePreferencesManager.getInstance().putString("HCReturnAddressing", addressData.toJson().toString());
			}
			proceedToNext();
		}
	}

	/**
	 * While the price table is refreshing, a price dialog chooses between the ink stamp editor and
	 * the upload; otherwise the upload starts at once. The upload path shows a non-cancelable
	 * progress dialog and selects card id "-1" in the ink stamp cart. The host activity must be an
	 * MDHolidayCardActivity, or the casts fail.
	 */
	public void proceedToNext() {
		if(PriceTable.isRefreshing()) {
			HolidayCardPriceDialog priceDialog = new HolidayCardPriceDialog(getActivity(), new HolidayCardPriceDialog.PriceDialogListener() {
				@Override
				public void onChoice(boolean canContinue) {
					if(canContinue) {
						((MDHolidayCardActivity)getActivity()).openInkStampEditor();
					}
					else {
						showProgress(LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.SENDING), "");
						MDSelfInkStampCart.getInstance().selectCard("-1");
						((MDHolidayCardActivity)getActivity()).startUpload();
					}
				}

				// Gives the price dialog the cart token from PriceTable.
				@Override
				public String getUrl() {
					return PriceTable.getCartToken();
				}
			});
			priceDialog.show();
		}
		else {
			showProgress(LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.SENDING), "");
			MDSelfInkStampCart.getInstance().selectCard("-1");
			((MDHolidayCardActivity)getActivity()).startUpload();
		}
	}

	private void setupField(CardElement element, EditText input, View nextFocusView) {
		editTexts.add(input);
		input.setVisibility(View.VISIBLE);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		String defaultString = "";
		if (addressData != null && !TextUtils.isEmpty(addressData.getAddress2())) {
			defaultString = addressData.getAddress2();
		}
		else {
			defaultString = LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.ADDRESS_LINE_2);
		}
		if (nextFocusView != null) {
			input.setNextFocusLeftId(nextFocusView.getId());
			input.setNextFocusRightId(nextFocusView.getId());
		}
		if (!TextUtils.isEmpty(defaultString)) {
			input.setHint(defaultString);
		}
		if (element != null) {
			input.setTag(element);
			fieldByKey.put(element.getElementType(), input);
			input.addTextChangedListener(new FieldChangeWatcher(input));
			input.setOnFocusChangeListener((view, focus) -> onFieldFocusLost(input, view, focus));
		}
	}

	/**
	 * On losing focus while over the limit, shows the alert in its non-saving form; gaining focus
	 * does nothing.
	 */
	private void onFieldFocusLost(EditText editText, View view, boolean hasFocus) {
		CardElement element = (CardElement)editText.getTag();
		int maxChar = element.getMaxChars();
		if (!hasFocus) {
			// losing focus.
			if (isOverLimit(editText, maxChar)) {
				showConfirmDialog(false);
			}
		}
	}

	/**
	 * A missing element hides the input and leaves it unregistered. Otherwise the element's
	 * current text becomes both its placeholder and the input's text. Its label becomes the hint,
	 * and the element is stored as the input's tag.
	 */
	private void bindFieldValue(CardElement element, EditText input, View nextFocusView) {
		if (element != null) {
			editTexts.add(input);
			input.setVisibility(View.VISIBLE);
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

			// keep the current text as placeholder
			element.placeholder = element.text;
			String defaultString = TextUtils.isEmpty(element.text) ? "" : element.text;
			String hintString = TextUtils.isEmpty(element.label) ? "" : element.label;
			if (!TextUtils.isEmpty(defaultString)) {
				// The text is set before the watcher is attached, so prefilling triggers no
				// formatting, vibration or refresh.
				input.setText(defaultString);
			}
			if (nextFocusView != null) {
				input.setNextFocusLeftId(nextFocusView.getId());
				input.setNextFocusRightId(nextFocusView.getId());
			}
			if (!TextUtils.isEmpty(hintString)) {
				input.setHint(hintString);
			}
			if (element != null) {
				input.setTag(element);
				fieldByKey.put(element.getElementType(), input);
				input.addTextChangedListener(new FieldFormatWatcher(input));
				input.setOnFocusChangeListener((view, focus) -> onFieldFocusChanged(input, view, focus));
			}
		}
		else {
			input.setVisibility(View.GONE);
		}
	}

	/**
	 * Same behaviour as onFieldFocusLost, for fields bound by bindFieldValue.
	 */
	private void onFieldFocusChanged(EditText editText, View view, boolean hasFocus) {
		CardElement element = (CardElement)editText.getTag();
		int maxChar = element.getMaxChars();
		if (hasFocus) {
			// getting focus.
		}
		else {
			// losing focus.
			if (isOverLimit(editText, maxChar)) {
				showConfirmDialog(false);
			}
		}
	}

	/**
	 * Builds a fresh holder and view on each call and adds the view to cardContainer. Exceptions,
	 * including a cast or null failure on the layout params, are only logged.
	 */
	private void addCardPreview() {
		try {
			cardHolder = new CardPreviewHolder(cardId);
			cardView = cardHolder.createView(getLayoutInflater(), cardContainer, 0);
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			RelativeLayout.LayoutParams cardLayout = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
			cardLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			cardLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			// Margins are given in dp and scaled by density: at density 2.0 that is 30 px left and
			// right, 60 px top and 30 px bottom.
			cardLayout.leftMargin = (int)(15 * metrics.density);
			cardLayout.rightMargin = (int)(15 * metrics.density);
			cardLayout.topMargin = (int)(30 * metrics.density);
			cardLayout.bottomMargin = (int)(15 * metrics.density);
			cardLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
			cardView.setLayoutParams(cardLayout);
			cardView.setTag(cardId);
			cardContainer.addView(cardView);
		}
		catch (Exception e) {
			Logger.d(LOG_TAG, e.toString());
		}
	}

	/**
	 * Copies the input's current text into its tagged element and returns that element, or null
	 * when the input has no tag.
	 */
	private CardElement syncFieldToModel(EditText input) {
		CardElement element = (CardElement)input.getTag();
		if (element != null && input != null && input.getText() != null) {
			element.text = input.getText().toString();
		}
		return element;
	}

	/**
	 * For each mapped type, copies the input's text into the element the template currently holds
	 * for that type. It then retags the input with that element and posts an immediate refresh.
	 * Types the template no longer has are skipped without a refresh. HashMap iteration leaves the
	 * refresh order unspecified.
	 */
	protected void saveAllFields() {
		CardElement element = null;
		CardElement.ElementType key;
		Iterator it = fieldByKey.keySet().iterator();
		while (it.hasNext()) {
			key = (CardElement.ElementType)it.next();
			element = cardItem.findElement(key);
			if (element != null && fieldByKey.get(key) != null) {
				element.text = fieldByKey.get(key).getText().toString();
				fieldByKey.get(key).setTag(element);
				cardItem.updateItemText(element.owner, element);
			}
			else {
				continue;
			}
			Message msg = new Message();
			msg.what = UPDATE_MESSAGE_WHAT;
			msg.obj = element.getElementType();
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Any exception from configuring or showing the dialog is printed and swallowed.
	 */
	public void showProgress(String title, String content) {
		try {
			progressDialog.setTitle(title);
			progressDialog.setMessage(content);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideProgress() {
		try {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true at the first registered field over its limit; an empty list gives false.
	 */
	private boolean hasInvalidField() {
		boolean toReturn = false;
		int count = editTexts.size();
		EditText field;
		CardElement element;
		int maxChar = 0;
		for (int i = 0; i < count; i++) {
			field = editTexts.get(i);
			element = (CardElement)field.getTag();
			maxChar = element.getMaxChars();
			if (isOverLimit(field, maxChar)) {
				toReturn = true;
				break;
			}
		}
		return toReturn;
	}

	/**
	 * Counts the trimmed length, unlike the watchers' colouring. With maxChar 10, "  abcdefghij  "
	 * counts as 10 and passes, though the watcher colours its last four characters.
	 */
	private boolean isOverLimit(EditText field, int maxChar) {
		boolean toReturn = false;
		if (field.getText().toString().trim().length() > maxChar) {
			toReturn = true;
		}
		return toReturn;
	}

	/**
	 * With saveChanges true (from Done), the dismiss button stores the card JSON and proceeds.
	 * With false (from losing focus), it only closes the alert. The alert has no other button.
	 */
	private void showConfirmDialog(final boolean saveChanges) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(MyDealsResources.MyDealsStrings.ALERT_TITLE);
		builder.setMessage(MyDealsResources.MyDealsStrings.ALERT_ADDRESS_FIELD_COUNT);

		builder.setNegativeButton(ResourceIds.StringIds.DISMISS_BUTTON, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (saveChanges) {
					// save the card information.
					JSONObject cardInfo = cardItem.toJson();
					if (cardInfo != null) {
						MDHolidayCardCart.getInstance().setRewardInfo(cardInfo);
					}
					proceedToNext();
				}
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * A 100 ms vibration on each over-limit edit; any exception is printed and ignored.
	 */
	private void vibrateAlert() {
		try {
			if (vibrator != null) {
				vibrator.vibrate(100);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
