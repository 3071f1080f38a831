/*
 * Runs the holiday-card personalize screen: it inflates the layout, builds a card view once the
 * card frame has been measured, and lets the user choose a die-cut, a price/quantity tier, a photo
 * and a caption before handing off to checkout. State is shared through the cart singleton. The
 * cart entry for cardId is looked up in onCreateView, and the die-cut choice, the quantity and the
 * rendered caption images are written back to it. The card view is created asynchronously, so the
 * default die-cut, the caption, the price display and the button state are only set up from its
 * load-complete callback. Methods that use cardView without a null check rely on that callback
 * having run first. Results from the editor activities come back through onActivityResult, which
 * refreshes the photo or the caption on the card view.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.view.ToastMaker;
import com.zalrolix.common.MenuHelper;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.SessionManager;
import com.zalrolix.retrofit.FreePrintsClient;
import com.zalrolix.screens.mydeals.upsell.UpsellEntryPoint;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewFactory;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHoliayCardEditorActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHolidayCardTextEditActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.HolidayCardStore;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.data.PriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.data.PriceTable.PriceItem;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.CardSlotInfo;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardDesign;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.UploadQueue;
import com.zalrolix.screens.upload.http.UploadHttpClient;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MDPersonalizeFragment extends MDBaseHolidayCardFragment {
	private static final String TAG = "MDPersonalizeFragment";

	/**
	 * Underlined link whose tap asks the hosting activity to show its cancel dialog.
	 */
	private TextView skipLink;
	private ProgressBar loadingBar;

	/**
	 * Container whose measured width and height become the size of the card view built in
	 * setupCardView.
	 */
	protected FrameLayout cardFrame;
	/**
	 * Null until the global-layout listener in setupCardView creates it, so anything that runs
	 * before the first layout pass sees null here.
	 */
	private CardView cardView;

	/**
	 * Holds one FrameLayout cell per die-cut. Child 0 of each cell is the image tagged with the
	 * die-cut id, and child 1 is the selection marker; selectDiecut and setDiecutsEnabled depend
	 * on that order.
	 */
	private LinearLayout diecutLayout;

	/**
	 * These three views receive the three spans from formatPriceEntry in order: the quantity line,
	 * the struck-through price and the original-price line.
	 */
	private TextView priceText;
	private TextView originalPriceText;
	private TextView savingsText;
	private Spinner quantitySpinner;

	private LinearLayout previewLayout;

	private Button actionButton;
	private LinearLayout secondaryLayout;
	private TextView hintText;

	/**
	 * Currently selected die-cut id. It starts empty, setTemplateId resets it, and
	 * initDefaultDiecut fills it from the cart or the template; price tiers are looked up by it.
	 */
	private String diecutId = "";
	/**
	 * Cart entry for cardId, or null when the card is not in the cart. It is replaced with the
	 * value returned by updateCardText after a caption is attached.
	 */
	MDHolidayCardCart.CardItem cartItem;

	/**
	 * Mirrors the action button's enabled state so that onCreateOptionsMenu knows whether to add
	 * the personalize menu item.
	 */
	private boolean buttonsEnabled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Required so that onCreateOptionsMenu and onOptionsItemSelected are called for this
		// fragment.
		setHasOptionsMenu(true);

		((AppCompatActivity) getActivity()).getSupportActionBar();

		view = inflater.inflate(MyDealsResources.LayoutIds.personalize_fragment, container, false);

		// Looked up before the thumbnails are built, because populateDiecutThumbnails marks the
		// cell whose die-cut matches this entry's code.
		cartItem = MDHolidayCardCart.getInstance().findCardItem(cardId);

		diecutLayout = (LinearLayout) view.findViewById(MyDealsResources.Ids.layout_diecuts);
		populateDiecutThumbnails();

		previewLayout = (LinearLayout) view.findViewById(MyDealsResources.Ids.layout_preview);
		previewLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), MDHolidayCardPreviewActivity.class);
				intent.putExtra("preview_templateid", cardId);
				startActivity(intent);
			}
		});

		cardFrame = (FrameLayout) view.findViewById(MyDealsResources.Ids.card_frame);
		// Only registers a layout listener; the card view itself is built after the frame has been
		// measured.
		setupCardView();

		View.OnClickListener showPricePopupClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPricePopup(v);
			}
		};

		FrameLayout pricePanel2 = (FrameLayout) view.findViewById(MyDealsResources.Ids.price_panel);
		pricePanel2.setOnClickListener(showPricePopupClickListener);

		priceText = (TextView) view.findViewById(MyDealsResources.Ids.price_text);
		originalPriceText = (TextView) view.findViewById(MyDealsResources.Ids.original_price_text);
		savingsText = (TextView) view.findViewById(MyDealsResources.Ids.savings_text);

		quantitySpinner = (Spinner) view.findViewById(MyDealsResources.Ids.quantity_spinner);

		actionButton = (Button) view.findViewById(MyDealsResources.Ids.action_button);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onPersonalizeClicked();
			}
		});
		secondaryLayout = (LinearLayout) view.findViewById(MyDealsResources.Ids.secondary_layout);
		loadingBar = (ProgressBar) view.findViewById(MyDealsResources.Ids.loading_bar);
		hintText = (TextView) view.findViewById(MyDealsResources.Ids.hint_text);

		// Both branches hide the secondary layout and set the same personalize label, so the entry
		// point does not change this screen's initial state.
		if (MDHolidayCardActivity.getSource() == UpsellEntryPoint.LEFT_DRAWER) {
			secondaryLayout.setVisibility(View.GONE);
			actionButton.setText(LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.personalize_button));
		} else {
			secondaryLayout.setVisibility(View.GONE);
			actionButton.setText(LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.personalize_button));
		}

		skipLink = (TextView) view.findViewById(MyDealsResources.Ids.skip_link);
		// setFlags replaces every paint flag, which clears anti-aliasing, so the next line turns
		// it back on.
		skipLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		skipLink.getPaint().setAntiAlias(true);
		skipLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MDHolidayCardActivity) getActivity()).showCancelDialog();
			}
		});

		// On a first creation cardView is still null here, so this disables the buttons until the
		// card has loaded.
		updateButtonStatus();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Makes sure the action bar is visible whenever this fragment resumes.
		ActionBar actionBar=((AppCompatActivity)getActivity()).getSupportActionBar();
		if(!actionBar.isShowing()){
			actionBar.show();

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The switch is on the result code; every editor activity is started with request code 0.
		// Code 1 needs a data intent and reads isPhotoReplaced, which defaults to true, then
		// re-checks the image-size warning. Code 2 re-lays the caption. Code 3 refreshes the photo
		// without setting the checkout flag.
		switch (resultCode) {
		case 1:
			if (cardView != null) {
				if (data != null) {
					((MDHolidayCardActivity) getActivity()).setCheckoutFlag(true);
					boolean isPhotoReplaced = data.getBooleanExtra("isPhotoReplaced", true);
					cardView.refreshPhoto(isPhotoReplaced, null);
					refreshCardState();
				} else
					Logger.d(TAG, "onActivityResult--->data==null!");
			}
			break;
		case 2:
			if (cardView != null) {
				((MDHolidayCardActivity) getActivity()).setCheckoutFlag(true);
				cardView.layoutCaption();
			}
			break;
		case 3:
			if (cardView != null) {
				cardView.refreshPhoto(true, null);
			}
			break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The item exists only while the buttons are enabled; setButtonsEnabled invalidates the
		// menu so this method runs again.
		if (buttonsEnabled)
			MenuHelper.addMenuItem(menu, MyDealsResources.MyDealsStrings.menu_personalize_title, -1);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including items that neither branch handles.
		if (item.getItemId() == MyDealsResources.Ids.menu_personalize) {
			onPersonalizeClicked();
		} else if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
		}

		return true;
	}

	/**
	 * Chooses the die-cut to show. With no cart entry, the template default is used. With a cart
	 * entry, the order is the current diecutId, then the cart entry's code, then the template
	 * default. Every path that selects one saves it to the cart. It is called only from the card's
	 * load-complete callback, so cardView exists when selectDiecut calls refreshDieCut.
	 */
	private void initDefaultDiecut() {
		if (cartItem == null) {
			HolidayCardDesign template = HolidayCardTemplateManager.getInstance().getDesign(cardId);
			if (template == null) {
				Logger.d(TAG, "initDefaultDiecut--->template==null");
				return;
			}

			String default_diecutID = template.getDieCutId();
			if (default_diecutID == null || default_diecutID.length() <= 0) {
				Logger.d(TAG, "initDefaultDiecut--->default_diecutID==null");
				return;
			}

			selectDiecut(default_diecutID, true);
			diecutId = default_diecutID;
		} else {
			Logger.d(TAG, "initDefaultDiecut--->cartItem!=null");

			if (!TextUtils.isEmpty(diecutId))
				selectDiecut(diecutId, true);
			else {
				diecutId = MDHolidayCardCart.getInstance().findCardItem(cardId).getCode();
				if (TextUtils.isEmpty(diecutId)) {
					HolidayCardDesign template = HolidayCardTemplateManager.getInstance().getDesign(cardId);
					if (template == null) {
						Logger.d(TAG, "initDefaultDiecut--->template==null");
						return;
					}
					// The template default may be null or empty; in that case selectDiecut only
					// logs.
					diecutId = template.getDieCutId();
				}

				selectDiecut(diecutId, true);
			}
		}
	}

	/**
	 * Rebuilds the die-cut row from the template's die-cut list. With zero or one die-cut, the row
	 * is made INVISIBLE, which keeps its space, and no cells are added; selectDiecut then takes
	 * its no-children branch.
	 */
	private void populateDiecutThumbnails() {
		diecutLayout.removeAllViews();

		if (HolidayCardTemplateManager.getInstance().getDesign(cardId) == null)
			return;

		ArrayList<CardSlotInfo> diecuts = HolidayCardTemplateManager.getInstance().getDesign(cardId).getDieCuts();
		if (diecuts.size() <= 1) {
			diecutLayout.setVisibility(View.INVISIBLE);
			return;
		}

		for (int i = 0; i < diecuts.size(); i++) {

			final CardSlotInfo slotInfo = diecuts.get(i);

			FrameLayout frameLayout = new FrameLayout(getActivity());
			// Each cell is 35 by 50 dp and centred vertically in the row.
			final FrameLayout.LayoutParams layoutParamFrame = new FrameLayout.LayoutParams(LegacyUtils.dpToPixels(AppState.getApplication(), 35),
					LegacyUtils.dpToPixels(AppState.getApplication(), 50));
			layoutParamFrame.gravity = Gravity.CENTER_VERTICAL;
			diecutLayout.addView(frameLayout, layoutParamFrame);

			final ImageView imageView = new ImageView(getActivity());
			imageView.setContentDescription("image_content_template_" + i);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The tag carries the die-cut id; the click handler and selectDiecut read it back to
			// match selections.
			imageView.setTag(slotInfo.firstValue);

			FrameLayout.LayoutParams layoutParams = null;
			// When secondValue equals "S", ignoring case, the image gets a square 28 by 28 dp box;
			// any other value gets 28 by 38 dp.
			if (slotInfo.secondValue.equalsIgnoreCase("S")) {
				layoutParams = new FrameLayout.LayoutParams(LegacyUtils.dpToPixels(AppState.getApplication(), 28), LegacyUtils.dpToPixels(AppState.getApplication(), 28));
			} else {
				layoutParams = new FrameLayout.LayoutParams(LegacyUtils.dpToPixels(AppState.getApplication(), 28), LegacyUtils.dpToPixels(AppState.getApplication(), 38));
			}
			layoutParams.gravity = Gravity.CENTER;
			frameLayout.addView(imageView, layoutParams);

			String url = slotInfo.fourthValue;
			// A protocol-relative URL that starts with "//" gets an https scheme so that the
			// loader can fetch it.
			if (url.startsWith("//"))
				url = "https:" + url;
			ImageLoader.getInstance().displayImage(url, imageView, imageOptions, new ImageLoadListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The loaded bitmap is set explicitly on the target view once loading
					// completes.
					super.onLoadingComplete(imageUri, view, loadedImage);
					((ImageView) view).setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
				}
			});

			frameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String _dieCutId = (String) imageView.getTag();
					// Tapping the die-cut that is already selected, compared without case, does
					// nothing: no cart write and no price refresh.
					if (diecutId.equalsIgnoreCase(_dieCutId)) {
						return;
					}
					// The selection is saved to the cart first. diecutId is then updated before
					// initCtrlPricePicker, because price tiers are looked up by product code and
					// diecutId.
					selectDiecut(_dieCutId, true);
					diecutId = _dieCutId;

					initCtrlPricePicker();

					((MDHolidayCardActivity) getActivity()).setCheckoutFlag(true);
				}
			});

			// Selection marker placed as child 1 of the cell, 25 by 25 dp or 25 by 32 dp following
			// the same "S" rule. It is shown here only when it matches the cart entry's code.
			ImageView thumbnail = new ImageView(getActivity());

			FrameLayout.LayoutParams layoutParams2;
			if (slotInfo.secondValue.equalsIgnoreCase("S")) {
				layoutParams2 = new FrameLayout.LayoutParams(LegacyUtils.dpToPixels(AppState.getApplication(), 25), LegacyUtils.dpToPixels(AppState.getApplication(), 25));
			} else {
				layoutParams2 = new FrameLayout.LayoutParams(LegacyUtils.dpToPixels(AppState.getApplication(), 25), LegacyUtils.dpToPixels(AppState.getApplication(), 32));
			}
			layoutParams2.gravity = Gravity.CENTER;
			frameLayout.addView(thumbnail, layoutParams2);
			thumbnail.setImageResource(MyDealsResources.Drawables.diecut_selected);
			thumbnail.setVisibility(View.GONE);
			thumbnail.setTag(slotInfo.firstValue);
			if (cartItem != null && slotInfo.firstValue.equalsIgnoreCase(cartItem.getCode())) {
				thumbnail.setBackgroundResource(MyDealsResources.Drawables.diecut_selected);
				thumbnail.setVisibility(View.VISIBLE);
			} else {
				thumbnail.setBackgroundResource(android.R.color.transparent);
				thumbnail.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the price tier for the current die-cut. With no tiers, only the hint is shown.
	 * Otherwise, a posted task shows the hint when there is no cart entry or the quantity is zero
	 * or less. In the other cases it shows the tier whose quantity matches the cart, or tier 0
	 * when none matches, and writes that tier's quantity back.
	 */
	private void initCtrlPricePicker() {
		HolidayCardDesign template = HolidayCardTemplateManager.getInstance().getDesign(cardId);
		if (template == null) {
			Logger.d(TAG, "initDefaultDiecut--->template==null");
			return;
		}

		final PriceItem[] priceItems = PriceTable.getPriceItems(template.getProductCode(), diecutId);
		if (priceItems == null || priceItems.length <= 0) {
			Logger.d(TAG, "initCtrlPricePicker--->entries==null!");
			setPriceVisible(true);
			return;
		}

		// new Handler() is bound to the calling thread's looper, so the display update runs after
		// the current callback has finished.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (cartItem == null) {
					Logger.d(TAG, "initCtrlPricePicker--->cartItem==null!");
					setPriceVisible(true);
					return;
				}

				if (cartItem.getQuantity() <= 0) {
					setPriceVisible(true);
				} else {
					setPriceVisible(false);
					int idx = getPricePickerIndexByQuantity(cartItem.getQuantity());
					idx = idx < 0 ? 0 : idx;
					PriceItem priceItem = priceItems[idx];
					if (priceItem != null) {
						SpannableString[] sps = formatPriceEntry(priceItem);
						priceText.setText(sps[0]);
						originalPriceText.setText(sps[1]);
						savingsText.setText(sps[2]);
					}
					// Writes the tier's quantity back to the cart. For example, with tiers 10, 25
					// and 50 and a cart quantity of 30, there is no match, tier 0 is shown and the
					// cart quantity becomes 10.
					cartItem.setQuantity(priceItems[idx].quantity);

					onPriceUpdated();
				}
			}
		});
	}

	/**
	 * Builds the card view after the frame's first layout pass, because the measured width and
	 * height are zero before that. The listener removes itself on its first call, so only one card
	 * view is created per listener, using the removal method that the running SDK provides.
	 */
	private void setupCardView() {
		FrameLayout topLayout = cardFrame;

		final ViewGroup cardContainer = (ViewGroup) topLayout.findViewById(MyDealsResources.Ids.card_container);
		final ProgressBar loadingProgress = (ProgressBar) topLayout.findViewById(MyDealsResources.Ids.card_progress);

		FrameLayout cardFrame_tmp = cardFrame;
		ViewTreeObserver vto = cardFrame_tmp.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= 16)
					cardFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				else
					cardFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				// Without a card id no card view is built, and the buttons stay disabled.
				if (cardId != null && cardId.length() > 0) {
					HolidayCardDesign feeds_template = HolidayCardTemplateManager.getInstance().getDesign(cardId);
					cardView = CardViewFactory.getInstance().createCardViewWithFlags(getActivity(), feeds_template, cardFrame.getMeasuredWidth(), cardFrame.getMeasuredHeight(), true, true, new CardView.CardLoadCallback() {
						@Override
						public void onLoadStarted(CardView cardView) {
							loadingProgress.setVisibility(View.VISIBLE);
							cardContainer.setVisibility(View.INVISIBLE);

							// Die-cut cells are disabled while the card loads and are re-enabled
							// only on load completion; a failed load leaves them disabled.
							setDiecutsEnabled(false);
						}

						@Override
						public void onLoadFailed(CardView cardView) {
							loadingProgress.setVisibility(View.GONE);
							cardContainer.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadComplete(CardView newCardView) {
							loadingProgress.setVisibility(View.GONE);
							cardContainer.setVisibility(View.VISIBLE);

							// The fragment may be detached by the time loading finishes; stop
							// before anything uses the activity.
							if (getActivity() == null)
								return;

							// The background tap is wired only when the card has a photo slot.
							// With a photo it opens the photo editor; without one it starts the
							// inherited photo picker, and the buttons follow the result of that
							// load.
							if (!cardView.hasNoPhotoSlot()) {
								newCardView.setBackgroundClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (cardView.hasPhoto()) {
											Intent intent = new Intent(getActivity(), MDHoliayCardEditorActivity.class);
											intent.putExtra("templateID", cardId);
											getActivity().startActivityForResult(intent, 0);
										} else {
											pickPhoto(cardView, new CardView.PhotoLoadCallback() {
												@Override
												public void onLoadStarted(CardView cardView) {
													setButtonsEnabled(false);
												}

												@Override
												public void onLoadFailed(CardView cardView) {
													setButtonsEnabled(false);
												}

												@Override
												public void onLoadComplete(CardView newCardView) {
													if (getActivity() != null && !getActivity().isFinishing()) {
														((MDHolidayCardActivity) getActivity()).setCheckoutFlag(true);
													}
													setButtonsEnabled(true);
												}
											});
										}
									}
								});
							}

							// The order matters. The caption is rendered first. The die-cut needs
							// cardView for refreshDieCut. The price picker must follow the
							// die-cut, because its tiers are looked up by diecutId. Button state
							// and the size warning come last because they read the loaded card.
							initCardCaption();

							initDefaultDiecut();

							initCtrlPricePicker();

							updateButtonStatus();
							setDiecutsEnabled(true);
							refreshCardState();
						}
					});
					// Inserted at index 0 so that the card is drawn beneath the container's other
					// children.
					cardContainer.addView(cardView, 0);
				}
			}
		});
	}

	/**
	 * Shows the marker on each cell whose tagged id matches the argument, ignoring case, and hides
	 * every other marker. When isSaveData is set, the tag's id is saved to the cart. When the row
	 * has no cells, the template's default die-cut is saved instead. The card view is then
	 * refreshed with the argument.
	 */
	private void selectDiecut(String _diecutID, boolean isSaveData) {
		if (diecutLayout == null) {
			Logger.d(TAG, "selectDiecutByDiecutID--->m_layout_diecuts = null!");
			return;
		}

		if (_diecutID != null && _diecutID.length() > 0) {
			ImageView obj = null;
			Logger.d(TAG, "selectDiecutByDiecutID--->diecutID = " + _diecutID);

			for (int i = 0; i < diecutLayout.getChildCount(); i++) {
				FrameLayout frameLayout = (FrameLayout) diecutLayout.getChildAt(i);
				if (frameLayout != null) {
					ImageView thumbnail = (ImageView) frameLayout.getChildAt(1);
					obj = (ImageView) frameLayout.getChildAt(0);

					if (null != obj) {
						// This local shadows the field. The id saved to the cart is the tag's
						// spelling, which may differ in case from the argument.
						String diecutId = (String) obj.getTag();

						if (_diecutID.equalsIgnoreCase(diecutId)) {
							thumbnail.setBackgroundResource(MyDealsResources.Drawables.diecut_selected);
							thumbnail.setVisibility(View.VISIBLE);

							if (isSaveData)
								MDHolidayCardCart.getInstance().setDieCutId(cardId, diecutId);
						} else {
							thumbnail.setBackgroundResource(android.R.color.transparent);
							thumbnail.setVisibility(View.GONE);
						}
					} else {
						Logger.d(TAG, "selectDiecutByDiecutID--->obj = null!");
					}
				}
			}

			if (diecutLayout.getChildCount() == 0 && isSaveData) {
				HolidayCardDesign template = HolidayCardTemplateManager.getInstance().getDesign(cardId);
				MDHolidayCardCart.getInstance().setDieCutId(cardId, template.getDieCutId());
			}
			// Needs a non-null cardView, so this may only run after the card view has been
			// created.
			cardView.refreshDieCut(_diecutID);
		} else {
			Logger.d(TAG, "selectDiecutByDiecutID--->diecutID = null!");
		}
	}

	public String getTemplateId() {
		return cardId;
	}

	/**
	 * Clearing diecutId makes the next initDefaultDiecut fall back to the cart entry's code or the
	 * template default.
	 */
	public void setTemplateId(String tid) {
		cardId = tid;
		diecutId = "";
	}

	@Override
	protected void onPhotoSelectionDone() {
		updateButtonStatus();
		onPriceUpdated();
		refreshCardState();
	}

	/**
	 * The buttons are enabled only when the card view exists and has a photo.
	 */
	private void updateButtonStatus() {
		boolean enabled = false;
		if (cardView == null) {
			Logger.d(TAG, "updateButtonStatus--->m_cardView==null!");
		} else
			enabled = cardView.hasPhoto();
		setButtonsEnabled(enabled);
	}

	/**
	 * Also invalidates the options menu so that the personalize item follows the button. Builds
	 * below SDK 11 use the support call. Any exception, such as the one from a null activity while
	 * detached, is ignored.
	 */
	private void setButtonsEnabled(boolean enabled) {
		actionButton.setEnabled(enabled);
		if (secondaryLayout != null)
			secondaryLayout.setEnabled(enabled);

		buttonsEnabled = enabled;
		try {
			if (Build.VERSION.SDK_INT < 11)
				getActivity().supportInvalidateOptionsMenu();
			else
				getActivity().invalidateOptionsMenu();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the card's info overlay when isImageTooSmall reports the photo too small for this cart
	 * entry.
	 */
	private void refreshCardState() {
		if (cardView != null) {
			boolean showWarning = cardView.isImageTooSmall(cartItem);
			cardView.setInfoVisible(showWarning);
		}
	}

	private void setDiecutsEnabled(boolean enabled) {
		// Disabled cells do not deliver clicks, so die-cut changes are blocked while the card
		// loads.
		for (int i = 0; i < diecutLayout.getChildCount(); i++) {
			FrameLayout thumbnail = (FrameLayout) diecutLayout.getChildAt(i);
			if (thumbnail != null)
				thumbnail.setEnabled(enabled);
		}
	}

	/**
	 * Wires the caption tap: with a photo it opens the text editor, otherwise it starts the photo
	 * picker. It then renders the caption image unless the cart entry already has a bitmap. The
	 * caption comes from the cart entry's text, otherwise from the template text slot with its
	 * name placeholder filled, otherwise nothing is rendered. A cached render id is used when
	 * available; otherwise renderText is requested and its result is cached.
	 */
	private void initCardCaption() {
		if (cardView != null) {
			cardView.setCaptionClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cardView.hasPhoto()) {
						Intent intent = new Intent(getActivity(), MDHolidayCardTextEditActivity.class);
						intent.putExtra("templateId", cardId);
						getActivity().startActivityForResult(intent, 0);
					} else {
						pickPhoto(cardView, new CardView.PhotoLoadCallback() {
							@Override
							public void onLoadStarted(CardView cardView) {
								setButtonsEnabled(false);
							}

							@Override
							public void onLoadFailed(CardView cardView) {
								setButtonsEnabled(false);
							}

							@Override
							public void onLoadComplete(CardView newCardView) {
								((MDHolidayCardActivity) getActivity()).setCheckoutFlag(true);
								setButtonsEnabled(true);
							}
						});
					}

				}
			});
		}

		// Nothing to render when the caption image already exists.
		if (cartItem != null && cartItem.getBitmap() != null)
			return;

		// Render box of 337 by 50 dp, replaced by the caption view's layout size when the card
		// provides a caption view.
		int width = LegacyUtils.dpToPixels(AppState.getApplication(), 337);
		int height = LegacyUtils.dpToPixels(AppState.getApplication(), 50);
		if (cardView != null && cardView.getCaptionView() != null) {
			width = cardView.getCaptionView().getLayoutParams().width;
			height = cardView.getCaptionView().getLayoutParams().height;
		}
		final HolidayCardDesign template = HolidayCardTemplateManager.getInstance().getDesign(cardId);
		int color = 0;
		int size = 0;
		String caption = null;

		if (cartItem != null && cartItem.getText() != null) {
			caption = cartItem.getText();
			size = cartItem.getFontSize();
			color = cartItem.getFontColor();
		} else if (template.getTextSlot() != null && template.getTextSlot().caption != null) {
			caption = template.getTextSlot().caption;
			caption = replaceLastNamePlaceholder(caption);
			size = template.getTextSlot().size;
			color = template.getTextSlot().color;
		} else {
			return;
		}

		// An empty caption renders nothing and leaves the cart unchanged.
		if (caption != null && caption.length() != 0) {

			// The cache key is the caption plus the slot's font name, size, colour, kerning,
			// leading and alignment, so any style change forces a new render.
			String renderId = HolidayCardStore.readCachedData(caption, template.getTextSlot().fontName, size, color, template.getTextSlot().kerning,
					template.getTextSlot().leading, template.getTextSlot().align);
			if (!TextUtils.isEmpty(renderId)) {
				if (cardView != null) {
					MDHolidayCardCart.getInstance().addCardItemImage(cardId, renderId);
					cardView.layoutCaption();
					// The field is replaced with the entry returned by updateCardText, which now
					// carries this caption, size and colour.
					cartItem = MDHolidayCardCart.getInstance().updateCardText(cardId, caption, size, color);
				}
			} else {
				// Copied into final locals so that the asynchronous callback can read them.
				final String caption_tmp = caption;
				final int size_tmp = size;
				final int color_tmp = color;

				renderText(caption, size, color, width, height, template, new FreePrintsClient.ResponseCallback() {
					@Override
					public void onSuccessResult(JSONObject response) {
						try {
							String png = response.getString("png");
							if (!TextUtils.isEmpty(png)) {
								if (cardView != null) {
									MDHolidayCardCart.getInstance().addCardItemImage(cardId, png);
									cardView.layoutCaption();
									cartItem = MDHolidayCardCart.getInstance().updateCardText(cardId, caption_tmp, size_tmp, color_tmp);
								}
								// Written to the cache even when the card view is gone, so a later
								// request with the same text and style is served from the cache.
								HolidayCardStore.writeCachedData(caption_tmp, template.getTextSlot().fontName, size_tmp, color_tmp, template.getTextSlot().kerning,
										template.getTextSlot().leading, template.getTextSlot().align, png);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResult(JSONObject response) {
						// A non-empty server message is shown as a toast. An empty message shows
						// nothing. A missing message shows the generic render-failed text. Any
						// throwable, such as one from a detached fragment, is ignored.
						String errorMsg;
						try {
							errorMsg = response.optString(UploadHttpClient.MESSAGE_KEY, null);
							if (errorMsg != null) {
								if (!TextUtils.isEmpty(errorMsg))
									ToastMaker.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
							} else
								ToastMaker.makeText(getActivity(), MyDealsResources.MyDealsStrings.render_text_failed, Toast.LENGTH_LONG).show();
						} catch (Throwable e) {
						}
					}
				});
			}
		}
	}

	/**
	 * Converts two-character "\n" sequences to real newlines, then fills only the first
	 * placeholder variant found, using the session user name or an empty string. Plural variants
	 * are tested before the singular ones, because "{LAST NAME}s" also contains "{LAST NAME}". For
	 * example, with the name "fox" and "The {Last Name}s", the plural is "foxes", its first letter
	 * is raised to "Foxes" and the result is "The Foxes".
	 */
	private String replaceLastNamePlaceholder(String caption) {
		String last_name = SessionManager.getInstance().getUserName();
		if (null == last_name) {
			last_name = "";
		}
		if (caption != null) {
			caption = caption.replace("\\n", "\n");

			if (caption.contains("{LAST NAME}s")) {
				caption = caption.replace("{LAST NAME}s", pluralizeLastName(last_name).toUpperCase());
			} else if (caption.contains("{LAST NAME}S")) {
				caption = caption.replace("{LAST NAME}S", pluralizeLastName(last_name).toUpperCase());
			} else if (caption.contains("{Last Name}s")) {
				String pluralLastName = pluralizeLastName(last_name);
				if (pluralLastName.length() > 0) {
					// Only the first letter is upper-cased; the rest of the name keeps its case.
					String arrayFirst = pluralLastName.substring(0, 1);
					pluralLastName = pluralLastName.replaceFirst(arrayFirst, arrayFirst.toUpperCase());
				}
				caption = caption.replace("{Last Name}s", pluralLastName);
			} else if (caption.contains("{Last Name}S")) {
				String pluralLastName = pluralizeLastName(last_name);
				if (pluralLastName.length() > 0) {
					String arrayFirst = pluralLastName.substring(0, 1);
					pluralLastName = pluralLastName.replaceFirst(arrayFirst, arrayFirst.toUpperCase());
				}
				caption = caption.replace("{Last Name}S", pluralLastName);
			} else if (caption.contains("{last name}s")) {
				caption = caption.replace("{last name}s", pluralizeLastName(last_name).toLowerCase());
			} else if (caption.contains("{last name}S")) {
				caption = caption.replace("{last name}S", pluralizeLastName(last_name).toLowerCase());
			} else if (caption.contains("{LAST NAME}")) {
				caption = caption.replace("{LAST NAME}", last_name.toUpperCase());
			} else if (caption.contains("{Last Name}")) {
				String tmp = last_name;
				if (tmp.length() > 0) {
					String arrayFirst = tmp.substring(0, 1);
					tmp = tmp.replaceFirst(arrayFirst, arrayFirst.toUpperCase());
				}
				caption = caption.replace("{Last Name}", tmp);
			} else if (caption.contains("{last name}")) {
				caption = caption.replace("{last name}", last_name.toLowerCase());
			}
		}

		return caption;
	}

	/**
	 * Appends "es" after a final s, x, z, ch or sh in all-lower or all-upper case, and "s"
	 * otherwise. For example, "Birch" gives "Birches" and "Ward" gives "Wards". A mixed-case
	 * ending such as "Ch" gets only "s".
	 */
	private String pluralizeLastName(String name) {
		if (name.endsWith("s") || name.endsWith("x") || name.endsWith("z") || name.endsWith("ch") || name.endsWith("sh") || name.endsWith("S")
				|| name.endsWith("X") || name.endsWith("Z") || name.endsWith("CH") || name.endsWith("SH")) {
			return name + "es";
		}

		return name + "s";
	}

	/**
	 * Returns three spans, or null for a null entry. Span 0 is the quantity line. Span 1 is
	 * retailTotal formatted as currency, grey and struck through. Span 2 is saleTotal, truncated
	 * to a whole number when the price table asks for it, placed into the original-price format in
	 * bold.
	 */
	private SpannableString[] formatPriceEntry(PriceItem entry) {
		if (entry == null) {
			Logger.d(TAG, "formatPrice--->entry==null");
			return null;
		}

		DecimalFormatSymbols decimalFormatSymbols = null;

		try {
			Locale defaultLocale = Locale.getDefault();
			decimalFormatSymbols = new DecimalFormatSymbols(defaultLocale);
			// The separator is forced to '.' so that Float.valueOf can parse the formatted text in
			// any locale. The pattern ".00" has no integer digit, so 0.5 formats as ".50", which
			// still parses as 0.5, and 12.5 formats as "12.50".
			decimalFormatSymbols.setDecimalSeparator('.');
		} catch (Exception e) {
			e.printStackTrace();
		}

		DecimalFormat df = null;
		if (decimalFormatSymbols != null)
			df = new DecimalFormat(".00", decimalFormatSymbols);
		else
			df = new DecimalFormat(".00");

		double originalPrice = entry.saleTotal;
		if (PriceTable.isRoundItemTotalDownA()) {
			// Truncation drops the fraction before formatting; 19.99 becomes 19 and then "19.00".
			originalPrice = (int) originalPrice;
		}

		String cur_price = df.format(entry.retailTotal);
		String ori_prices = df.format(originalPrice);

		String price = new String();

		SpannableString[] spArray = new SpannableString[3];
		try {
			price = CountryLocale.formatCurrency((Float.valueOf(cur_price)).floatValue());
		} catch (Exception e) {
			// When the formatted text cannot be parsed, the raw total cast to float is formatted
			// instead.
			price = CountryLocale.formatCurrency((Float.valueOf((float) entry.retailTotal)).floatValue());
		}

		String originPrice = new String();
		try {
			originPrice = formatScale((Float.valueOf(ori_prices)).floatValue());
		} catch (Exception e) {
			originPrice = formatScale((Float.valueOf((float) originalPrice)).floatValue());
		}
		String line1 = String.format(LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.price_quantity_format), entry.quantity);
		String line3 = String.format(LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.price_original_format), originPrice);

		spArray[0] = new SpannableString(line1);

		spArray[1] = new SpannableString(price);
		ForegroundColorSpan textColorSpan = new ForegroundColorSpan(0xff565555);
		// price.indexOf(price) is 0 for any string, so both spans cover the whole price text.
		spArray[1].setSpan(textColorSpan, price.indexOf(price), price.indexOf(price) + price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		StrikethroughSpan s = new StrikethroughSpan();
		spArray[1].setSpan(s, price.indexOf(price), price.indexOf(price) + price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spArray[2] = new SpannableString(line3);
		ForegroundColorSpan textColorSpan2 = new ForegroundColorSpan(0xfff31111);
		spArray[2].setSpan(textColorSpan2, 0, line3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		StyleSpan b = new StyleSpan(Typeface.BOLD);
		spArray[2].setSpan(b, 0, line3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spArray;
	}

	private void onPriceUpdated() {
	}

	/**
	 * Does nothing without a cart entry. With empty text, a dialog offers either the text editor
	 * or continuing to finishCardEdit without text. Any exception is printed and swallowed.
	 */
	private void onPersonalizeClicked() {
		try {
			if (cartItem != null) {
				if (TextUtils.isEmpty(cartItem.getText())) {
					AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getActivity());
					alertDialog2.setTitle(MyDealsResources.MyDealsStrings.no_text_title);
					alertDialog2.setMessage(MyDealsResources.MyDealsStrings.no_text_message).setPositiveButton(MyDealsResources.MyDealsStrings.add_text, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							Intent intent = new Intent(getActivity(), MDHolidayCardTextEditActivity.class);
							intent.putExtra("templateId", cardId);
							getActivity().startActivityForResult(intent, 0);
						}
					}).setNegativeButton(MyDealsResources.MyDealsStrings.continue_without_text, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finishCardEdit(false);
						}
					});
					alertDialog2.show();
				} else
					finishCardEdit(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects this card in the cart. An unchanged, server-default caption first needs
	 * confirmation, and the confirm dialog calls back with true to skip that check. After that, a
	 * quantity of zero or less shows an error, and no network shows a toast. Otherwise, uploads
	 * for the other cards' photos are cancelled, the card's snapshot is stored and the activity
	 * proceeds to checkout.
	 */
	private void finishCardEdit(boolean isSkipTextEdit) {
		MDHolidayCardCart holiday_cart = MDHolidayCardCart.getInstance();
		holiday_cart.selectCardItem(cardId);

		if (cartItem != null && !cartItem.isTextChanged() && cartItem.isDefaultTextForServer()) {
			if (!isSkipTextEdit) {
				showConfirmDialog(cartItem.getText());
				return;
			}
		}

		if (cartItem != null && cartItem.getQuantity() <= 0) {
			showQuantityError();
		} else {
			if (!LegacyUtils.isNetworkAvailable(getActivity())) {
				ToastMaker.makeText(getActivity(), MyDealsResources.MyDealsStrings.no_network, Toast.LENGTH_LONG).show();
			} else {
				java.util.List<MDHolidayCardCart.CardItem> cartItems_tmp = MDHolidayCardCart.getInstance().getCardItems();

				for (MDHolidayCardCart.CardItem cardItem : cartItems_tmp) {
					// Cart items are matched to this card by a case-insensitive comparison of
					// their title with cardId.
					if (cardItem.getTitle().equalsIgnoreCase(cardId)) {
						continue;
					}
					MDHolidayCardCart.PhotoItem photoItem = cardItem.getPhotoItem();
					if (photoItem != null)
						UploadQueue.getInstance().cancelUpload(photoItem.itemId);
				}

				// Needs a non-null cardView; the snapshot becomes the cart's preview bitmap.
				Bitmap bitmap = cardView.getCachedBmpOfView();
				MDHolidayCardCart.getInstance().setPreviewBitmap(bitmap);
				((MDHolidayCardActivity) getActivity()).proceedToCheckout();
			}
		}
	}

	/**
	 * Lists every price tier in a drop-down under the tapped panel. Only while the price texts are
	 * still empty, the first tier is applied and saved before the popup opens. The height is 46 dp
	 * per row plus 20 dp, capped at 60% of the screen; four tiers give 204 dp. The width is the
	 * anchor width plus 20 dp, shifted 10 dp to the left.
	 */
	private void showPricePopup(View v) {
		HolidayCardDesign template = HolidayCardTemplateManager.getInstance().getDesign(cardId);
		if (template == null) {
			Logger.d(TAG, "initDefaultDiecut--->template==null");
			return;
		}

		final PriceItem[] priceItems = PriceTable.getPriceItems(template.getProductCode(), diecutId);
		if (priceItems == null || priceItems.length <= 0) {
			Logger.d(TAG, "initPopWindow--->entries==null!");
			return;
		}

		if (TextUtils.isEmpty(priceText.getText()) && TextUtils.isEmpty(originalPriceText.getText()) && TextUtils.isEmpty(originalPriceText.getText())) {
			SpannableString[] sps = formatPriceEntry(priceItems[0]);
			priceText.setText(sps[0]);
			originalPriceText.setText(sps[1]);
			savingsText.setText(sps[2]);

			// This local shadows the field and looks up the cart entry again by cardId.
			MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().findCardItem(cardId);
			if (cartItem != null)
				cartItem.setQuantity(priceItems[0].quantity);

			onPriceUpdated();

			setPriceVisible(false);
		}

		ArrayList<PriceItem> entryList = new ArrayList<PriceItem>();
		Collections.addAll(entryList, priceItems);

		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View popupView = layoutInflater.inflate(MyDealsResources.LayoutIds.price_popup, null);
		ListView listView = (ListView) popupView.findViewById(MyDealsResources.Ids.price_list);

		ArrayAdapter<PriceItem> adapter = new ArrayAdapter<PriceItem>(getActivity(), MyDealsResources.LayoutIds.price_popup_item, priceItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View listItemView = convertView;

				if (listItemView == null) {
					listItemView = getActivity().getLayoutInflater().inflate(MyDealsResources.LayoutIds.price_popup_item, parent, false);

					AbsListView.LayoutParams listItemViewParam = (AbsListView.LayoutParams) listItemView.getLayoutParams();
					// The row height is forced to 46 dp, matching the per-row height used when the
					// popup height is computed.
					listItemViewParam.height = LegacyUtils.dpToPixels(AppState.getApplication(), 46);
					listItemView.setLayoutParams(listItemViewParam);
				}

				PriceItem entry = getItem(position);
				SpannableString[] sps = formatPriceEntry(entry);

				((TextView) listItemView.findViewById(MyDealsResources.Ids.price_item_quantity)).setText(sps[0]);
				((TextView) listItemView.findViewById(MyDealsResources.Ids.price_item_price)).setText(sps[1]);
				((TextView) listItemView.findViewById(MyDealsResources.Ids.price_item_original_price)).setText(sps[2]);

				return listItemView;
			}
		};
		listView.setAdapter(adapter);

		int popupWidth = v.getWidth() + LegacyUtils.dpToPixels(AppState.getApplication(), 20);
		int popupHeight = LegacyUtils.dpToPixels(AppState.getApplication(), 46) * priceItems.length + LegacyUtils.dpToPixels(AppState.getApplication(), 20);
		int maximumHeight = (int) (displayMetrics.heightPixels * 0.6f);
		popupHeight = popupHeight > maximumHeight ? maximumHeight : popupHeight;

		final PopupWindow popWin = new PopupWindow(popupView, popupWidth, popupHeight);
		popWin.setContentView(popupView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Picking a row shows the price panel, applies that tier's texts and quantity, and
				// closes the popup.
				setPriceVisible(false);

				PriceItem entry = priceItems[pos];
				SpannableString[] sps = formatPriceEntry(entry);

				priceText.setText(sps[0]);
				originalPriceText.setText(sps[1]);
				savingsText.setText(sps[2]);

				MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().findCardItem(cardId);
				if (cartItem != null)
					cartItem.setQuantity(priceItems[pos].quantity);

				onPriceUpdated();

				if (popWin != null)
					popWin.dismiss();
			}
		});

		popWin.setBackgroundDrawable(getResources().getDrawable(MyDealsResources.Drawables.popup_background));
		// With a background drawable and outside touches enabled, a tap outside the popup
		// dismisses it; focusable lets it receive key events such as back.
		popWin.setOutsideTouchable(true);
		popWin.setFocusable(true);

		popWin.showAsDropDown(v, -LegacyUtils.dpToPixels(AppState.getApplication(), 10), 0);
	}

	/**
	 * Linear search for the first tier whose quantity equals the cart quantity. It returns 0 when
	 * there is no template, no tiers, no cart entry or no exact match.
	 */
	private int getPricePickerIndexByQuantity(int quantity) {
		HolidayCardDesign template = HolidayCardTemplateManager.getInstance().getDesign(cardId);
		if (template == null) {
			Logger.d(TAG, "initDefaultDiecut--->template==null");
			return 0;
		}

		final PriceItem[] priceItems = PriceTable.getPriceItems(template.getProductCode(), diecutId);
		if (priceItems == null || priceItems.length <= 0) {
			Logger.d(TAG, "getPricePickerIndexByQuantity--->entries==null!");
			return 0;
		}

		if (cartItem == null) {
			Logger.d(TAG, "getPricePickerIndexByQuantity--->cartItem==null!");
			return 0;
		}

		int idx = 0;
		for (int i = 0; i < priceItems.length; i++) {
			if (priceItems[i].quantity == cartItem.getQuantity()) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	/**
	 * Single-button notice shown when checkout is attempted with a quantity of zero or less;
	 * dialog errors are printed.
	 */
	private void showQuantityError() {
		try {
			AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getActivity());
			alertDialog2.setMessage(MyDealsResources.MyDealsStrings.quantity_missing_message).setPositiveButton(MyDealsResources.MyDealsStrings.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog2.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The message is the confirm prompt, a blank line, then the caption. Yes re-enters
	 * finishCardEdit with the text check skipped; the neutral button opens the text editor. There
	 * is no negative button.
	 */
	private void showConfirmDialog(String text) {
		try {
			String msg = LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.confirm_text_message) + "\n\n" + text;
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
			alertDialog.setMessage(msg).setPositiveButton(MyDealsResources.MyDealsStrings.confirm_text_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					finishCardEdit(true);
				}
			}).setNeutralButton(MyDealsResources.MyDealsStrings.edit_text, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(getActivity(), MDHolidayCardTextEditActivity.class);
					intent.putExtra("templateId", cardId);
					getActivity().startActivityForResult(intent, 0);

					dialog.dismiss();
				}
			});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * true shows only the hint and hides the price layout, and false does the reverse. Both views
	 * are looked up on every call, and a missing one is skipped.
	 */
	private void setPriceVisible(boolean onlyShowHint) {
		View hint = view.findViewById(MyDealsResources.Ids.price_hint);
		LinearLayout pricePanel = (LinearLayout) view.findViewById(MyDealsResources.Ids.price_layout);
		if (hint != null) {
			hint.setVisibility(onlyShowHint ? View.VISIBLE : View.GONE);
		}
		if (pricePanel != null)
			pricePanel.setVisibility(onlyShowHint ? View.GONE : View.VISIBLE);
	}
}
