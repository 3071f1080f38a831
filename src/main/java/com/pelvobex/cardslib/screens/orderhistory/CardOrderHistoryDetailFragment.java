/*
 * Shows one past order, taken from the fragment arguments: its card preview, an optional gift, the
 * list of prints and the order actions. getFragmentContentView builds the view tree once and calls
 * setupCard. loadPreviewImage then fetches the front image, and after layout setupCardLayout
 * builds a separate full-screen layer with a card view and its zoom, share and flip icons. Dialogs
 * that target this fragment report back through onActivityResult by result code, and each code
 * leads to a refetch, an API call or an overlay. The shared mBackPressFunction field tells
 * onBackPressed whether to close an overlay, reset the flip or defer to the base class. Subclasses
 * supply the placeholder, the send-again flow and the order-option refresh, and can override
 * isTablet to switch on the tablet layout branches.
 */
package com.pelvobex.cardslib.screens.orderhistory;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.model.product.Orientation;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.responses.order.OrderListResponse;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.ContactUsFragment;
import com.pelvobex.cardslib.screens.checkout.CheckoutDeliveryDateView;
import com.pelvobex.cardslib.screens.checkout.DeliveryInfoView;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDateDetails;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;
import com.pelvobex.cardslib.screens.orderhistory.models.Print;
import com.pelvobex.cardslib.screens.orderhistory.models.UserMenu;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.FragmentNavigation;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.text.DateUtil;
import com.pelvobex.cardslib.util.session.UserFetcher;
import com.pelvobex.cardslib.views.customviews.FlippableImageView;
import com.pelvobex.cardslib.views.customviews.RoundedSideTextView;
import com.pelvobex.cardslib.views.overrideviews.DisableableScrollView;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.List;

import org.parceler.Parcels;

/**
 * A fragment which displays the details about a single past order.
 */
public abstract class CardOrderHistoryDetailFragment extends BaseFragment {
	protected final static int iconSize = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.order_detail_icon_size);
	protected final static int cornerIconSize = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.order_detail_flip_icon_size);
	/**
	 * The int cast truncates the converted pixel size to a whole number before it is stored as a
	 * float; on tablets a landscape card's width is scaled to this size.
	 */
	private static final float landscapeSizePx = (int) DeviceUtils.dipToPx(SincerelyApp.getInstance(), 225);
	/**
	 * On tablets a portrait card's height is scaled to this size. For example, at a density of 2
	 * this is 600px, so a card laid out 1200px tall gets a scale of 0.5.
	 */
	private static final float portraitSizePx = (int) DeviceUtils.dipToPx(SincerelyApp.getInstance(), 300);
	protected PastOrder order;
	protected ImageView previewImage;
	/**
	 * Holds the last front bitmap delivered by the image loader. The phone branch of
	 * setupCardLayout reads its dimensions and passes it to setFrontBitmap.
	 */
	protected Bitmap previewBitmap;
	protected View cardView;
	protected RelativeLayout sendAgainLayout;
	protected ImageView zoomIcon, shareIcon, flipIcon;
	/**
	 * Top-left position of the scaled card inside imageContainer. Only the tablet branches of
	 * setupCardLayout compute it, and the tablet icon positions are offset by offsetX.
	 */
	protected int offsetX, offsetY;

	protected RelativeLayout imageContainer;
	protected RelativeLayout contentLayout;
	protected DisableableScrollView scrollView;

	private View contentView;
	protected Product product;
	/**
	 * fullscreen records which way the next toggleFullscreen goes; animating stays true from
	 * animatorSet.start until an end listener clears it, and toggles are ignored meanwhile.
	 */
	private boolean fullscreen, animating;
	private RelativeLayout fullscreenLayout;
	private Orientation productOrientation;
	private LinearLayout printsContainer;
	/**
	 * Scale factor that fits the card view inside the preview area. toggleFullscreen animates back
	 * to it on exit and uses 1 while in full screen.
	 */
	private float scale;
	private RoundedSideTextView statusButton;
	private TextView titleText;
	private TextView orderDateText;
	private TextView printCountText;
	private OrderDetailImageLayout giftLayout;
	private LinearLayout printCountLayout;
	/**
	 * Must be set through setActionsHidden before the content view is built, because bindViews and
	 * the icon builders read it only at creation time.
	 */
	private boolean actionsHidden = false;
	private MenuItem infoMenuItem;
	private UserMenu sendMenu, supportMenu, shareMenu;
	private CheckoutDeliveryDateView deliveryDateView;
	private DeliveryInfoView deliveryInfoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments bundle must carry the order under the key "order", wrapped with Parceler.
		order = Parcels.unwrap(getArguments().getParcelable("order"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The send-again click handler disables the layout so that repeated taps cannot call
		// sendCardAgain twice. Coming back to this screen enables it again.
		sendAgainLayout.setEnabled(true);
	}

	@Override
	protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
		// Each request for the content view resets the back-press mode to its default, so
		// onBackPressed falls through to the base class.
		mBackPressFunction = 0;

		// The view tree is cached in contentView, so binding, listeners and the first card setup
		// run only once per fragment instance, even when the view is requested again.
		if(contentView == null) {
			bindViews(inflater);

			// set text
			orderDateText.setText(String.format(ResourceHelper.getString(AppResources.Strings.order_detail_date_format), DateUtil.formatLongDate(order.getCreated())));
			statusButton.setStrokeColor(Color.parseColor("#dedede"));
			statusButton.setStrokeEnabled(true);
			// Canceled orders show the canceled label instead of the options label. The button
			// still opens the options dialog either way.
			statusButton.setText(order.isCanceled() ? AppResources.Strings.order_detail_canceled : AppResources.Strings.order_detail_options);
			statusButton.setColor(ResourceHelper.getColor(AppResources.Colors.order_detail_status_background));
			statusButton.setTextColor(ResourceHelper.getColor(AppResources.Colors.order_detail_status_text));

			// set listeners
			statusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mMarketingHandler.trackEvent("Viewed: Order Details - Order Options");
					mMarketingHandler.trackEvent("Action: Order History - Update/Cancel");

					HistorySupportOptionsDialogFragment f = HistorySupportOptionsDialogFragment.newInstance(order, supportMenu);
					// Making this fragment the target sends the dialog's result back through
					// onActivityResult. There only the result code is checked, not the request
					// code 831.
					f.setTargetFragment(CardOrderHistoryDetailFragment.this, 831);
					f.show(getFragmentManager(), ResourceHelper.getString(AppResources.Strings.order_detail_dialog_tag));
				}
			});
			sendAgainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mMarketingHandler.trackEvent("Action: Order Details - Selected Send Card Again");
					mMarketingHandler.trackEvent("Action: Order History - Send This Card Again");
					sendAgainLayout.setEnabled(false);
					sendCardAgain();
				}
			});

			// locate menu items
			findUserMenus();

			// set up layout
			setupCard();
			populatePrints();
		}

		return contentView;
	}

	protected void setActionsHidden() {
		this.actionsHidden = true;
	}

	/**
	 * Names are matched without regard to case. A later menu with the same name overwrites an
	 * earlier one, other names are ignored, and a null list leaves all three menus null, which the
	 * dialogs then receive as they are.
	 */
	private void findUserMenus() {
		List<UserMenu> menus = order.getUserMenu();
		for(int i = 0; menus != null && i < menus.size(); i++) {
			UserMenu m = menus.get(i);
			if(m.getName().equalsIgnoreCase("send")) {
				sendMenu = m;
			} else if(m.getName().equalsIgnoreCase("support")) {
				supportMenu = m;
			} else if(m.getName().equalsIgnoreCase("share")) {
				shareMenu = m;
			}
		}
	}

	private void bindViews(LayoutInflater inflater) {
		// The layout is inflated without a parent and becomes the fragment's root.
		// showDeliveryInfo and onDeliveryDateChanged later cast it to ViewGroup to stack overlays
		// on top of it.
		contentView = inflater.inflate(AppResources.Layout.fragment_order_history_detail, null);

		// scroll view
		scrollView = (DisableableScrollView) contentView.findViewById(AppResources.Id.order_detail_scroll_view);

		// layout
		contentLayout = (RelativeLayout) contentView.findViewById(AppResources.Id.order_detail_content_layout);
		imageContainer = (RelativeLayout) contentView.findViewById(AppResources.Id.order_detail_image_container);
		statusButton = (RoundedSideTextView) contentView.findViewById(AppResources.Id.order_detail_status_button);
		titleText = (TextView) contentView.findViewById(AppResources.Id.order_detail_title);
		orderDateText = (TextView) contentView.findViewById(AppResources.Id.order_detail_date);
		printCountText = (TextView) contentView.findViewById(AppResources.Id.order_detail_print_count);
		giftLayout = (OrderDetailImageLayout) contentView.findViewById(AppResources.Id.order_detail_gift_layout);
		printCountLayout = (LinearLayout) contentView.findViewById(AppResources.Id.order_detail_print_count_layout);
		printsContainer = (LinearLayout) contentView.findViewById(AppResources.Id.order_detail_prints_container);
		sendAgainLayout = (RelativeLayout) contentView.findViewById(AppResources.Id.order_detail_send_again);

		// The send-again row is removed from the layout only when setActionsHidden was called
		// before the view was created.
		if(actionsHidden && sendAgainLayout != null) {
			sendAgainLayout.setVisibility(View.GONE);
		}

		// Tells bus subscribers that the detail views now exist. The card itself is still built
		// later, once the preview image arrives.
		mBus.post(new Payloads.OrderHistoryDetailFragmentLoadedEvent());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// react to the result code set by the target dialogs and screens
		switch(resultCode) {
			case 66:
				onCardEdited(data);
				break;
			case 739:
				showDeliveryInfo();
				break;
			case 88:
				onDeliveryDateChanged(data);
				break;
			case 275:
				onPrintAddressUpdated(data);
				break;
			case 507:
				mMarketingHandler.trackEvent("Event: Order Details - Updated Order Option");
				onOrderOptionUpdated();
				break;
			case 426:
				confirmCancelOrder();
				break;
			case 848:
				confirmCancelPrint(data);
				break;
			case 398:
				confirmRefundOrder();
				break;
			case 551:
				onContactSupport(data);
				break;
			// Updating or removing the return address is handled the same way apart from the
			// tracked event: both refetch the order and the user.
			case 60:
				mMarketingHandler.trackEvent("Event: Order Details - Return Address Updated");
				reloadOrder();
				break;
			case 335:
				mMarketingHandler.trackEvent("Event: Order Details - Return Address Removed");
				reloadOrder();
				break;
			case 742:
				updatePrintContact(data);
				break;
		}
	}

	/**
	 * The overlay is created lazily on the first call and then reused. Setting the back-press mode
	 * to 210 lets the back button fade it out, and tapping the overlay does the same and restores
	 * mode 0.
	 */
	protected void showDeliveryInfo() {
		if(deliveryInfoView == null) {
			deliveryInfoView = new DeliveryInfoView(SincerelyApp.getInstance());
			((ViewGroup) contentView).addView(deliveryInfoView);
			deliveryInfoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AnimationUtils2.fadeOut(deliveryInfoView, 200, 0, new AnimationUtils2.AnimationEndListener() {
						@Override
						public void onEnd() {
							deliveryInfoView.setVisibility(View.GONE);
						}
					});
					mBackPressFunction = 0;
				}
			});
		}

		mMarketingHandler.trackEvent("Action: Order Details - Recipient Detail - Selected Delivery Date Info");
		mBackPressFunction = 210;
		deliveryInfoView.setVisibility(View.VISIBLE);
		AnimationUtils2.fadeIn(deliveryInfoView, 200, 0, 0f, null);
	}

	/**
	 * Looks up the recipient of the print whose id matches the "print_id" extra, ignoring case. If
	 * no print matches, the posted pair carries a null contact. A history-changed event is posted
	 * afterwards.
	 */
	protected void updatePrintContact(Intent data) {
		String printId = data.getStringExtra("print_id");

		// find the current contact
		Contact contact = null;
		for(int i = 0; i < order.getPrintCount(); i++) {
			Print p = order.getPrints().get(i);
			if(printId.equalsIgnoreCase(p.getPrintId())) {
				contact = p.getContact();
				break;
			}
		}

		mBus.post(new Payloads.LabelContactPair(String.valueOf(printId), contact));
		mBus.post(new Payloads.OrderHistoryChanged());
	}

	protected void onContactSupport(Intent data) {
		String printId = data.getStringExtra("print_id");
		// When a fragment manager is available, the support screen opens for the whole order and
		// the print id is not used. Otherwise the session sends feedback with both the order id
		// and the print id.
		if(getFragmentManager() != null) {
			FragmentNavigation.replaceFragment(getFragmentManager(), ContactUsFragment.newInstanceForOrder(order.getOrderId()));
		} else {
			mSession.sendFeedback(getActivity(), String.valueOf(order.getOrderId()), printId);
		}
	}

	/**
	 * Reuses onCardEdited with null data, so the order is refetched and the card rebuilt without
	 * applying any local edits. The session user is refreshed at the same time.
	 */
	private void reloadOrder() {
		// set card image to placeholder
		onCardEdited(null);

		// reload user
		mApiClient.getUser().subscribe(new ErrorIgnoringSubscriber<User>() {
			@Override
			public void onSuccess(User user) {
				mSession.setUser(user);
			}
		});
	}

	private void confirmCancelOrder() {
		// Only a print list of exactly one uses the singular wording; zero or several prints get
		// the plural message.
		String message = order.getPrints().size() == 1 ?
				ResourceHelper.getString(AppResources.Strings.order_detail_confirm_cancel_single) :
				ResourceHelper.getString(AppResources.Strings.order_detail_confirm_cancel_multiple);

		// show dialog to confirm
		Dialogs.showConfirmDialog(
				getActivity(),
				null,
				message,
				"Yes",
				"No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelOrder();
					}
				}
		);
	}

	private void cancelOrder() {
		// check if this is a deal
		if("MyDeals".equalsIgnoreCase(order.getTemplateTitle())) {
			mBus.post(new Payloads.LabelledCount(5, order.getOrderId()));
			return;
		}

		// cancel the order
		mApiClient.cancelOrder(String.valueOf(order.getOrderId()))
				.subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {
					@Override
					public void onFailure(Throwable e) {
						Dialogs.showErrorMessage(getActivity(), e.getMessage());
						CrashLogger.logError("NewOrderHistoryDetailFr", e.getMessage());
					}

					@Override
					public void onSuccess(DefaultResponse response) {
						// The history-changed event is posted for every response. Only a
						// successful response refreshes the user, shows the alert and, after the
						// user dismisses it, leaves this screen. An unsuccessful response shows
						// nothing.
						mBus.post(new Payloads.OrderHistoryChanged());
						if(response.isSuccess()) {
							UserFetcher.fetchUser(mApiClient, mSession);
							// The value -1 matches neither case in onBackPressed, so back presses
							// go to the base class while the alert is showing.
							mBackPressFunction = -1;
							Dialogs.showAlertWithListener(
									getActivity(),
									getString(AppResources.Strings.order_detail_canceled_title),
									response.getMessage(),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											mBackPressFunction = 0;
											getFragmentManager().popBackStack();
										}
									},
									false
							);
						}
					}
				});
	}

	private void confirmRefundOrder() {
		Dialogs.showConfirmDialog(
				getActivity(),
				null,
				ResourceHelper.getString(AppResources.Strings.order_detail_confirm_refund),
				"Yes",
				"No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						refundOrder();
					}
				}
		);
	}

	private void refundOrder() {
		// A refund calls the same cancelOrder endpoint as cancelOrder. It differs in showing a
		// generic network error on failure, in the alert title, and in skipping both the user
		// refetch and the "MyDeals" check.
		mApiClient.cancelOrder(String.valueOf(order.getOrderId()))
				.subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {
					@Override
					public void onFailure(Throwable e) {
						Dialogs.showNetworkError(SincerelyApp.getInstance());
						CrashLogger.logError("NewOrderHistoryDetailFr", e.getMessage());
					}

					@Override
					public void onSuccess(DefaultResponse response) {
						mBus.post(new Payloads.OrderHistoryChanged());
						if(response.isSuccess()) {
							mBackPressFunction = -1;
							Dialogs.showAlertWithListener(
									getActivity(),
									getString(AppResources.Strings.order_detail_refunded_title),
									response.getMessage(),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											mBackPressFunction = 0;
											getFragmentManager().popBackStack();
										}
									},
									false
							);
						}
					}
				});
	}

	private void confirmCancelPrint(Intent data) {
		// Both extras come from the dialog that returned result code 848. The print name is
		// inserted into the confirmation text through String.format.
		final String printId = data.getStringExtra("print_id");
		final String printName = data.getStringExtra("print_name");
		Dialogs.showConfirmDialog(
				getActivity(),
				null,
				String.format(ResourceHelper.getString(AppResources.Strings.order_detail_confirm_cancel_print), printName),
				"Yes",
				"No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mMarketingHandler.trackEvent("Action: Order Details - Recipient Detail - Confirmed Cancel & Refund");
						cancelPrint(printId);
					}
				}
		);
	}

	private void cancelPrint(final String printId) {
		mApiClient.cancelPrint(String.valueOf(printId)).subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {
			@Override
			public void onSuccess(DefaultResponse response) {
				Dialogs.showAlertWithListener(
					getActivity(),
					getString(AppResources.Strings.order_detail_canceled_title),
					response.getMessage(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The list is changed only after the user dismisses the success alert.
							// Prints whose id matches, ignoring case, are removed from the order's
							// own list, so getPrintCount and later rebinds see the shorter list.
							List<Print> prints = order.getPrints();
							for(int i = 0; i < prints.size(); i++) {
								Print p = prints.get(i);
								if(p.getPrintId().equalsIgnoreCase(printId)) {
									prints.remove(p);
								}
							}
							// When no prints remain, the screen is popped. Otherwise the rows are
							// cleared before populatePrints, because populatePrints only appends
							// rows.
							if(prints.size() == 0) {
								mBus.post(new Payloads.OrderHistoryChanged());
								getFragmentManager().popBackStack();
							} else {
								// update the view
								printsContainer.removeAllViews();
								populatePrints();
								refreshPrints();
							}

							mBackPressFunction = 0;
						}
					},
					false
				);

				// send broadcast that we canceled the print
				mBus.post(new Payloads.OrderHistoryChanged());
			}
		});
	}

	/**
	 * The date picker is built once, from the details and dates of the first intent. Later calls
	 * reuse it and only move the selection to "default_index", which is -1 when that extra is
	 * missing.
	 */
	private void onDeliveryDateChanged(Intent data) {
		DeliveryDateDetails details = Parcels.unwrap(data.getParcelableExtra("delivery_details"));
		List<DeliveryDate> dates = Parcels.unwrap(data.getParcelableExtra("delivery_dates"));
		int defaultIndex = data.getIntExtra("default_index", -1);

		// open date picker
		if(deliveryDateView == null) {
			CheckoutDeliveryDateView.DateSelectionListener dateListener = new CheckoutDeliveryDateView.DateSelectionListener() {
				@Override
				public void onDateSelected(final DeliveryDate deliveryDate) {
					// fill string for api
					String delivery = "0000-00-00";
					if(!(deliveryDate.getDate().getTime() < 0)) {
						delivery = DateUtil.formatIsoDate(deliveryDate.getDate());
					}

					// save to order
					order.setDeliveryDate(delivery);

					// send to api
					mApiClient.updateOrder(order)
							.subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {
								@Override
								public void onFailure(Throwable e) {
									CrashLogger.logError("NewOrderHistoryDetailFr", e.getMessage());
								}

								@Override
								public void onSuccess(DefaultResponse response) {
									// alter data and reload
									List<Print> prints = order.getPrints();
									for(int i = 0; i < prints.size(); i++) {
										prints.get(i).setStatusDescription(deliveryDate.getDate());
									}
									printsContainer.removeAllViews();
									populatePrints();
								}
							});
				}

				// Choosing ASAP does nothing on this screen.
				@Override
				public void onAsapSelected() {
				}
			};
			deliveryDateView = new CheckoutDeliveryDateView(getContext(), details, dates, dateListener);
			((ViewGroup) contentView).addView(deliveryDateView);
		}
		deliveryDateView.setValue(defaultIndex);
		deliveryDateView.setVisibility(View.VISIBLE);
		AnimationUtils2.fadeIn(deliveryDateView, 200, 0, 0f, null);
		mBackPressFunction = 210;
	}

	/**
	 * The contact is read from the "intent_contact_id" extra. It becomes the address of the first
	 * print whose id matches "intent_print_id", ignoring case, and the rows are rebound in place.
	 * The progress dialog is hidden whether or not a print matched.
	 */
	private void onPrintAddressUpdated(Intent data) {
		Contact updatedContact = Parcels.unwrap(data.getParcelableExtra("intent_contact_id"));
		String printId = data.getStringExtra("intent_print_id");

		// update order
		for(int i = 0; i < order.getPrintCount(); i++) {
			Print p = order.getPrints().get(i);
			if(p.getPrintId().equalsIgnoreCase(printId)) {
				p.setAddress(updatedContact);
				refreshPrints();
				break;
			}
		}

		hideProgressDialog();
	}

	protected void setupCard() {
		// The preview comes first because its image view must exist before setupGift and the
		// layout callback use it.
		loadPreviewImage();
		setupGift();
	}

	/**
	 * The image view is created only on the first call. Later calls, such as after an edit, reuse
	 * it and just reload the image. It starts 225dp tall with a fully transparent frame, and the
	 * frame becomes partly visible only after layout.
	 */
	protected void loadPreviewImage() {
		// create image view
		if(previewImage == null) {
			previewImage = new ImageView(SincerelyApp.getInstance());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					(int) DeviceUtils.dipToPx(SincerelyApp.getInstance(), 225));
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			if(!actionsHidden) {
				previewImage.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
				previewImage.getBackground().setAlpha(0);
			}
			previewImage.setLayoutParams(params);
			previewImage.setAdjustViewBounds(true);
			previewImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleFullscreen();
				}
			});
			imageContainer.addView(previewImage);

			// add placeholder image
			previewImage.setImageDrawable(getPlaceholderImage());
		}

		// get preview
		mGlider.loadBitmap(order.getPreviewUrl())
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(new CustomTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						previewBitmap = resource;
						// A bitmap narrower than it is tall gets a 300dp view height, while square
						// and wide bitmaps keep 225dp. The height is never set back to 225dp on a
						// later reload.
						if(previewBitmap.getWidth() < previewBitmap.getHeight()) {
							previewImage.getLayoutParams().height = (int) DeviceUtils.dipToPx(
									SincerelyApp.getInstance(),
									300
							);
						}
						AnimationUtils2.fadeIn(previewImage, 200, 0, 0f, null);
						// setupPreview needs laid-out sizes, because setupCardLayout divides by
						// the preview's width and height, so it waits for a global layout pass
						// instead of running right away.
						ViewHelper.addGlobalLayoutListener(previewImage, new ViewHelper.LayoutCallback() {
							@Override
							public void onGlobalLayout() {
								if(previewImage.getBackground() != null) previewImage.getBackground().setAlpha(50);

								// set back drawable
								setupPreview();

								// hand the preview to the gift layout
								if(giftLayout != null) {
									if(previewImage != null) {
										Bitmap bitmap = ViewHelper.captureViewBitmap(previewImage);
										giftLayout.setPreviewBitmap(bitmap);
									} else {
										giftLayout.loadPreview(order);
									}
								}
							}
						});
						// Only for the INK brand and a diecut id other than "1" are the preview
						// and card backgrounds made transparent.
						if(AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.INK && order.getDiecutId() != null && !order.getDiecutId().equals("1")) {
							previewImage.setBackgroundColor(Color.TRANSPARENT);
							if(cardView != null) {
								cardView.setBackgroundColor(Color.TRANSPARENT);
							}
						}
						// The bitmap is set after the layout listener is registered, so the layout
						// pass it triggers reaches setupPreview.
						previewImage.setImageBitmap(previewBitmap);
					}

					@Override
					public void onLoadCleared(Drawable placeholder) {
					}
				});
	}

	protected void setupGift() {
		// Orders without a gift leave the gift layout unbound.
		if(order.hasGift()) {
			giftLayout.bind(order, getPlaceholderImage());
		}
	}

	protected abstract Drawable getPlaceholderImage();

	protected void setFrontBitmap(Bitmap frontBitmap) {
		if(cardView instanceof FlippableImageView) {
			((FlippableImageView) cardView).setFrontBitmap(frontBitmap);
			// Orders with the "MyDeals" template title cannot be flipped by swiping.
			if("MyDeals".equalsIgnoreCase(order.getTemplateTitle())) {
				((FlippableImageView) cardView).setSwipeEnable(false);
			}
		}
	}

	protected void setBackBitmap(Bitmap backBitmap) {
		if(cardView instanceof FlippableImageView) {
			((FlippableImageView) cardView).setBackBitmap(backBitmap, order.isPremium());
		}
	}

	/**
	 * On phones the icon's x sits half an icon left of the preview's right edge, after both
	 * paddings are subtracted. Its y is the bottom minus height/1.35, which is about 26% of the
	 * way down. For example, with bottom 500, height 450 and a 48px icon, y = 500 − 333.3 − 24 −
	 * padding ≈ 142.7 − padding.
	 */
	protected void addZoomIcon() {
		// create image view
		zoomIcon = new ImageView(SincerelyApp.getInstance());

		// create drawable
		Drawable iconDrawable = ResourceHelper.getDrawable(AppResources.Drawable.ic_zoom);

		// set image and size
		zoomIcon.setImageDrawable(iconDrawable);
		RelativeLayout.LayoutParams zoomIconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
		zoomIcon.setLayoutParams(zoomIconParams);

		// add to layout and position
		float x;
		float y;
		if(isTablet()) {
			if(productOrientation == Orientation.LANDSCAPE) {
				x = offsetX
						+ (cardView.getLayoutParams().height * scale)
						- (getCardPaddingTop() * scale)
						- (iconSize / 2f);
				y = (cardView.getLayoutParams().width * scale)
						- ((cardView.getLayoutParams().width * scale) / 1.35f)
						- (iconSize / 2f);
			} else {
				x = offsetX
						+ (cardView.getLayoutParams().width * scale)
						- (getCardPaddingLeft() * scale)
						- (iconSize / 2f);
				y = (cardView.getLayoutParams().height * scale)
						- ((cardView.getLayoutParams().height * scale) / 1.35f)
						- (iconSize / 2f);
			}
		} else {
			x = previewImage.getRight() - imageContainer.getPaddingRight() - previewImage.getPaddingRight() - (iconSize / 2f);
			y = previewImage.getBottom() - (previewImage.getHeight() / 1.35f) - (iconSize / 2) - previewImage.getPaddingRight();
		}
		zoomIcon.setX(x);
		zoomIcon.setY(y);
		// only add once the preview has been laid out
		if(previewImage.getHeight() != 0) {
			if(isTablet()) {
				fullscreenLayout.addView(zoomIcon);
			} else {
				imageContainer.addView(zoomIcon);
			}
		}

		// set listener
		zoomIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFullscreen();
			}
		});
	}

	private void addShareIcon() {
		// When actions are hidden, no share icon is created and shareIcon keeps whatever value it
		// had before.
		if(actionsHidden) return;
		// create image view
		shareIcon = new ImageView(SincerelyApp.getInstance());

		// create drawable
		Drawable iconDrawable = ResourceHelper.getDrawable(AppResources.Drawable.ic_share);

		// set image and size
		shareIcon.setImageDrawable(iconDrawable);
		RelativeLayout.LayoutParams zoomIconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
		shareIcon.setLayoutParams(zoomIconParams);

		// add to layout and position
		float x;
		float y;
		if(isTablet()) {
			if(productOrientation == Orientation.LANDSCAPE) {
				x = offsetX
						+ (cardView.getLayoutParams().height * scale)
						- (getCardPaddingTop() * scale)
						- (iconSize / 2f); /* right */
				y = (cardView.getLayoutParams().width * scale)
						- ((cardView.getLayoutParams().width * scale) / 2.25f)
						- (iconSize / 2f); /* down */
			} else {
				x = offsetX
						+ (cardView.getLayoutParams().width * scale)
						- (getCardPaddingLeft() * scale)
						- (iconSize / 2f); /* right */
				y = (cardView.getLayoutParams().height * scale)
						- ((cardView.getLayoutParams().height * scale) / 2.25f)
						- (iconSize / 2f); /* down */
			}
		} else {
			// Dividing the height by 2.25 instead of 1.35 places this icon about 56% of the way
			// down the preview, below the zoom icon. With bottom 500, height 450 and a 48px icon,
			// y = 500 − 200 − 24 − padding = 276 − padding.
			x = previewImage.getRight() - imageContainer.getPaddingRight() - previewImage.getPaddingRight() - (iconSize / 2f);
			y = previewImage.getBottom() - (previewImage.getHeight() / 2.25f) - (iconSize / 2f) - previewImage.getPaddingRight();
		}
		shareIcon.setX(x);
		shareIcon.setY(y);

		// set listener
		shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMarketingHandler.trackEvent("Viewed: Order Details - Share Options");
				SocialMediaDialogFragment f = SocialMediaDialogFragment.newInstance(shareMenu);
				f.setTargetFragment(CardOrderHistoryDetailFragment.this, 690);
				f.show(getFragmentManager(), ResourceHelper.getString(AppResources.Strings.order_detail_dialog_tag));
			}
		});

		// add to layout once the preview has been laid out
		if(previewImage.getHeight() != 0) {
			if(isTablet()) {
				fullscreenLayout.addView(shareIcon);
			} else {
				imageContainer.addView(shareIcon);
			}
		}
	}

	protected void showFullscreenBackground() {
		if(isTablet()) {
			// An alpha of 250 out of 255 makes the white full-screen layer almost opaque on
			// tablets; phones leave the background alpha unchanged.
			fullscreenLayout.getBackground().setAlpha(250);
		}
	}

	protected void disableFullscreenClicks() {
		fullscreenLayout.setClickable(false);
	}

	protected void enableFullscreenClicks() {
		fullscreenLayout.setClickable(true);
	}

	protected void hideFullscreenBackground() {
		if(isTablet()) {
			fullscreenLayout.getBackground().setAlpha(0);
		}
	}

	/**
	 * The paddings are returned as floats for the tablet icon arithmetic, and subclasses can
	 * override them when their card view measures its border differently.
	 */
	protected float getCardPaddingLeft() {
		return cardView.getPaddingLeft();
	}

	protected float getCardPaddingTop() {
		return cardView.getPaddingTop();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(AppResources.Menus.menu_order_detail, menu);

		// save info menu item
		infoMenuItem = menu.findItem(AppResources.Id.menu_info);
		// The info item starts hidden. The icon is mutated before tinting so that the color filter
		// does not change other uses of the same drawable resource.
		infoMenuItem.setVisible(false);
		Drawable drawable = infoMenuItem.getIcon();
		drawable.mutate().setColorFilter(ResourceHelper.getColor(AppResources.Colors.toolbar_icon_tint), PorterDuff.Mode.SRC_IN);
		infoMenuItem.setIcon(drawable);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The info item always consumes the click, and it leaves full screen only when full screen
		// is active.
		if(item.equals(infoMenuItem)) {
			if(fullscreen) {
				toggleFullscreen();
			}
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public String getToolbarTitle() {
		// With exactly one print the title is that recipient's address name. Zero or several
		// prints use the formatted recipient count.
		if(order.getPrintCount() == 1) {
			return order.getPrints().get(0).getAddress().getName();
		} else {
			return String.format(ResourceHelper.getString(AppResources.Strings.order_detail_recipient_count_title), order.getPrintCount());
		}
	}

	protected abstract void onOrderOptionUpdated();

	/**
	 * Builds one 200ms animation set each time it is called. Entering moves the card to scale 1,
	 * rotation 0 (−180 for landscape on tablets) and the left margin. Leaving scales back to
	 * `scale`, rotates landscape cards to −90 and moves the card back over the preview. Returns at
	 * once while an animation runs or before any card view exists.
	 */
	private void toggleFullscreen() {
		if(animating || cardView == null) return;

		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator rotate, scaleX, scaleY, slideX, slideY;
		if(!fullscreen) {
			mMarketingHandler.trackEvent("Viewed: Order Details - Product Fullscreen");

			// set up view
			setFullscreenChrome(false);
			// With the pivot at the top-left corner, the scale and rotation animations start from
			// the card's corner, so x and y are set relative to that corner.
			cardView.setPivotX(0);
			cardView.setPivotY(0);
			if(productOrientation == Orientation.LANDSCAPE) {
				cardView.setY(previewImage.getHeight());
			} else {
				cardView.setY(0);
			}
			// The starting x puts the card where the centered preview starts: half the content
			// width minus half the preview width, plus the preview's left padding.
			cardView.setX(
					(contentLayout.getWidth() / 2) - (previewImage.getWidth() / 2) + previewImage.getPaddingLeft()
			);
			positionFlipIcon();
			fullscreen = true;

			if(!isTablet()) {
				previewImage.setVisibility(View.INVISIBLE);
			}
			fullscreenLayout.setVisibility(View.VISIBLE);
			fullscreenLayout.setAlpha(1);

			float rotateDegrees = 0;
			float posX = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.order_detail_horizontal_margin) - previewImage.getPaddingLeft();
			float posY = 0;
			// Landscape cards on tablets turn by a further −90 degrees to −180 and move by their
			// unscaled width and height, because the card already sits rotated −90 in the preview.
			if(productOrientation == Orientation.LANDSCAPE && isTablet()) {
				rotateDegrees = -180;
				posX = cardView.getLayoutParams().width;
				posY = cardView.getLayoutParams().height;
			}
			rotate = ObjectAnimator.ofFloat(cardView, "rotation", rotateDegrees);
			scaleX = ObjectAnimator.ofFloat(cardView, "scaleX", 1);
			scaleY = ObjectAnimator.ofFloat(cardView, "scaleY", 1);
			slideX = ObjectAnimator.ofFloat(cardView, "x", posX);
			slideY = ObjectAnimator.ofFloat(cardView, "y", posY);
			AnimationUtils2.fadeOut(zoomIcon, 200, 0, null);
			AnimationUtils2.fadeOut(shareIcon, 200, 0, new AnimationUtils2.AnimationEndListener() {
				@Override
				public void onEnd() {
					shareIcon.setClickable(false);
				}
			});
			if(flipIcon != null) {
				flipIcon.setVisibility(View.VISIBLE);
				AnimationUtils2.fadeIn(flipIcon, 200, 0, new AnimationUtils2.AnimationEndListener() {
					@Override
					public void onEnd() {
						flipIcon.setClickable(true);
					}
				});
			}
			showFullscreenBackground();
			// Scrolling is turned off and background clicks are turned on only once the animation
			// ends, so a tap on the full-screen layer leaves full screen.
			animatorSet.addListener(new AnimationUtils2.AnimationEndListener() {
				@Override
				public void onEnd() {
					animating = false;
					scrollView.setScrollingEnabled(false);
					enableFullscreenClicks();
				}
			});
			// In mode 896, a back press calls resetFlip on the card instead of leaving the screen.
			mBackPressFunction = 896;
		} else {
			setFullscreenChrome(true);
			// The exit pivot is the horizontal center of the card at the preview's top padding, so
			// scaling down pulls the card toward the top middle.
			cardView.setPivotX(cardView.getWidth() / 2f);
			cardView.setPivotY(previewImage.getPaddingTop());

			float rotateDegrees = 0;
			float posX;
			float posY;

			if(isTablet()) {
				if(productOrientation == Orientation.LANDSCAPE) {
					rotateDegrees = -90;
					posX = -(cardView.getLayoutParams().height * scale) / 2;
					posY = (cardView.getLayoutParams().width * scale) / 2;
				} else {
					posX = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.order_detail_horizontal_margin) - previewImage.getPaddingLeft();
					posY = 0;
				}
			} else {
				if(productOrientation == Orientation.LANDSCAPE) {
					rotateDegrees = -90;
					// On phones a landscape card is rotated back to −90 and shifted left by half
					// the preview width plus the margin, and down by half the preview height minus
					// its top padding.
					posX = 0 - previewImage.getWidth() / 2 + ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.order_detail_horizontal_margin);
					posY = previewImage.getHeight() / 2 - previewImage.getPaddingTop();
				} else {
					posX = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.order_detail_horizontal_margin) - previewImage.getPaddingLeft();
					posY = 0;
				}
			}

			fullscreen = false;

			rotate = ObjectAnimator.ofFloat(cardView, "rotation", rotateDegrees);
			scaleX = ObjectAnimator.ofFloat(cardView, "scaleX", scale);
			scaleY = ObjectAnimator.ofFloat(cardView, "scaleY", scale);
			slideX = ObjectAnimator.ofFloat(cardView, "x", posX);
			// The scroll offset is subtracted so the card lands on the preview even when the
			// content is scrolled.
			slideY = ObjectAnimator.ofFloat(cardView, "y", posY - scrollView.getScrollY());
			animatorSet.addListener(new AnimationUtils2.AnimationEndListener() {
				@Override
				public void onEnd() {
					// On tablets the layer stays visible and only its background turns
					// transparent. On phones the layer fades out and is removed from layout, and
					// animating is cleared only when that fade ends.
					if(isTablet()) {
						animating = false;
						hideFullscreenBackground();
						fullscreenLayout.getBackground().setAlpha(0);
						fullscreenLayout.setClickable(false);
					} else {
						AnimationUtils2.fadeOut(fullscreenLayout, 200, 0, new AnimationUtils2.AnimationEndListener() {
							@Override
							public void onEnd() {
								fullscreenLayout.setVisibility(View.GONE);
								animating = false;
								hideFullscreenBackground();
							}
						});
						previewImage.setVisibility(View.VISIBLE);
					}
					AnimationUtils2.fadeIn(zoomIcon, 200, 0, null);
					AnimationUtils2.fadeIn(shareIcon, 200, 0, new AnimationUtils2.AnimationEndListener() {
						@Override
						public void onEnd() {
							shareIcon.setClickable(true);
						}
					});
					if(flipIcon != null) {
						AnimationUtils2.fadeOut(flipIcon, 200, 0, new AnimationUtils2.AnimationEndListener() {
							@Override
							public void onEnd() {
								flipIcon.setClickable(false);
							}
						});
					}
					scrollView.setScrollingEnabled(true);
					mBackPressFunction = 0;
				}
			});

			// Background clicks are turned off right away so that taps during the exit animation
			// cannot start another toggle.
			disableFullscreenClicks();
		}
		// All five animators run together. OvershootInterpolator with tension 1 lets each property
		// pass its target slightly and settle back.
		animatorSet.playTogether(rotate, scaleX, scaleY, slideY, slideX);
		animatorSet.setDuration(200);
		animatorSet.setInterpolator(new OvershootInterpolator(1));
		// Set just before start; the guard at the top of this method rejects new toggles until an
		// end listener clears the flag.
		animating = true;

		animatorSet.start();
	}

	/**
	 * true restores the normal toolbar (title visible, up arrow enabled, zoom-out hidden) and
	 * false shows the zoom-out button instead. toggleFullscreen passes false when entering full
	 * screen and true when leaving it.
	 */
	private void setFullscreenChrome(boolean enter) {
		// toolbars
		final ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();

		if(enter) {
			mImageZoomOut.setVisibility(View.GONE);
			AnimationUtils2.fadeOut(mImageZoomOut, 200, 0, null);
			AnimationUtils2.fadeIn(mTextViewToolbarTitle, 200, 0, null);
			if(actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
			}
		} else {
			mImageZoomOut.setVisibility(View.VISIBLE);
			// The drawable is mutated before tinting, so the tint stays on this button's copy.
			mImageZoomOut.getDrawable().mutate().setColorFilter(ResourceHelper.getColor(AppResources.Colors.toolbar_icon_tint), PorterDuff.Mode.SRC_IN);
			mImageZoomOut.setOnClickListener(this::onZoomClicked);
			AnimationUtils2.fadeIn(mImageZoomOut, 200, 0, null);
			AnimationUtils2.fadeOut(mTextViewToolbarTitle, 200, 0, null);
			if(actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setHomeButtonEnabled(false);
			}
		}
	}

	private void onZoomClicked(View v) {
		toggleFullscreen();
	}

	/**
	 * Centers the flip icon across the card's unscaled width using integer division. For y, with
	 * content height 1600, send-again height 200, card height 1000 and a 64px icon: 1600 − 200 −
	 * (1600 − 1000 − 64)/2 = 1132.
	 */
	private void positionFlipIcon() {
		if(flipIcon != null) {
			float x, y;
			x = (cardView.getLayoutParams().width - cornerIconSize) / 2;
			y = contentLayout.getHeight() - sendAgainLayout.getHeight()
					- (contentLayout.getHeight() - cardView.getLayoutParams().height - cornerIconSize) / 2;

			flipIcon.setX(x);
			flipIcon.setY(y);
		}
	}

	/**
	 * Shows the placeholder and hides the icons, then refetches the order. Any edits in data are
	 * applied to the current order right away, and the fetched copy replaces the whole order once
	 * the request succeeds.
	 */
	protected void onCardEdited(Intent data) {
		// set as placeholder
		previewImage.setImageDrawable(ResourceHelper.getDrawable(AppResources.Drawable.card_placeholder));
		if(previewImage.getBackground() != null) previewImage.getBackground().setAlpha(0);
		if(zoomIcon != null) {
			zoomIcon.setVisibility(View.GONE);
		}
		if(shareIcon != null) {
			shareIcon.setVisibility(View.GONE);
		}
		showProgressDialog();

		// get updated order
		mApiClient.loadOrder(order.getOrderId()).subscribe(new ErrorIgnoringSubscriber<OrderListResponse>() {
			@Override
			public void onFailure(Throwable e) {
				CrashLogger.logError("NewOrderHistoryDetailFr", e.getMessage());
			}

			@Override
			public void onSuccess(OrderListResponse response) {
				// set updated order
				order = response.getOrders().get(0);

				// rebuild the card
				setupCard();
				AnimationUtils2.fadeIn(shareIcon, 200, 0, null);
				AnimationUtils2.fadeIn(zoomIcon, 200, 0, null);
				hideProgressDialog();
			}
		});

		if(data != null) {
			// update order
			order.setFrontPhotoUrls(data.getStringArrayListExtra("list_urls"));
			order.setStyleId(data.getIntExtra("style_position", 0));
			order.setMessage(data.getStringExtra("back_message"));
		}
	}

	protected abstract void sendCardAgain();

	/**
	 * Subclasses can override this to build the card differently. By default it only delegates to
	 * setupCardLayout.
	 */
	protected void setupPreview() {
		// create or reset the card view
		setupCardLayout();
	}

	/**
	 * Runs after the preview is laid out. It adds a white full-screen layer to contentLayout,
	 * replaces the card view, and computes orientation, scale and position, with separate
	 * tablet-portrait, tablet-landscape and phone branches. It then loads the back image and adds
	 * the three icons.
	 */
	protected void setupCardLayout() {
		fullscreenLayout = new RelativeLayout(SincerelyApp.getInstance());
		fullscreenLayout.setLayoutParams(ViewHelper.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		fullscreenLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		fullscreenLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleFullscreen();
			}
		});
		// The layer ignores taps until entering full screen turns its clicks on.
		fullscreenLayout.setClickable(false);
		contentLayout.addView(fullscreenLayout);

		// check if the card view has been created and remove it from its parent
		if(cardView != null) {
			ViewGroup parent = (ViewGroup) cardView.getParent();
			if(parent != null) {
				parent.removeView(cardView);
			}
		}

		// create the card view
		cardView = createCardView();
		fullscreenLayout.addView(cardView);

		// configure the card view
		if(isTablet() && product != null) {
			productOrientation = product.getOrientation();
		} else if(isTablet()) {
			productOrientation = Orientation.PORTRAIT;
		}
		if(isTablet() && productOrientation == Orientation.PORTRAIT) {
			// scale drawable
			scale = portraitSizePx / cardView.getLayoutParams().height;

			// position and scale
			int width = (int) (cardView.getLayoutParams().width * scale);
			int height = (int) (cardView.getLayoutParams().height * scale);
			offsetX = (imageContainer.getWidth() / 2) - (width / 2);
			offsetY = (imageContainer.getHeight() / 2) - (height / 2);
			cardView.setPivotX(0);
			cardView.setPivotY(0);
			cardView.setX(offsetX);
			cardView.setY(offsetY);
			cardView.setScaleX(scale);
			cardView.setScaleY(scale);
		} else if(isTablet()) {
			// scale drawable
			scale = landscapeSizePx / cardView.getLayoutParams().width;

			// position and rotate
			int width = (int) (cardView.getLayoutParams().height * scale);
			int height = (int) (cardView.getLayoutParams().width * scale);
			offsetX = (int) ((imageContainer.getWidth() / 2f) - (width / 2f));
			offsetY = (int) (imageContainer.getHeight() / 2f + (float) height - (height / 2f));
			cardView.setPivotX(0);
			cardView.setPivotY(0);
			cardView.setRotation(-90);
			cardView.setX(offsetX);
			cardView.setY(offsetY);
			cardView.setScaleX(scale);
			cardView.setScaleY(scale);
		} else {
			// resize card
			int cardWidth;
			int cardHeight;
			// A preview wider than tall counts as landscape. The bitmap's sides are assigned so
			// that cardWidth is the bitmap width for landscape previews and the bitmap height for
			// portrait ones.
			if(previewImage.getWidth() > previewImage.getHeight()) {
				productOrientation = Orientation.LANDSCAPE;
				cardWidth = previewBitmap.getWidth();
				cardHeight = previewBitmap.getHeight();
			} else {
				productOrientation = Orientation.PORTRAIT;
				cardWidth = previewBitmap.getHeight();
				cardHeight = previewBitmap.getWidth();
			}
			// The card's top padding, taken twice, is added to both laid-out dimensions as a
			// border.
			int borderWidth = cardView.getPaddingTop() * 2;
			int viewWidth = (int) DeviceUtils.getScreenWidth(SincerelyApp.getInstance()) - ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.order_detail_horizontal_margin) * 2;
			// The card is laid out at the screen width minus both margins, with its height scaled
			// to keep the aspect ratio. For example, with a 1200×800 bitmap, a 1080px screen and
			// 32px margins: viewWidth = 1016 and viewHeight = round(1200 × 1016/800) = 1524.
			int viewHeight = Math.round(cardWidth * ((float) viewWidth / cardHeight));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			// scale drawable
			if(productOrientation == Orientation.LANDSCAPE) {
				// A landscape card is shown rotated, so its laid-out height is compared with the
				// preview's width. Continuing the example, with a 600px-wide preview and 10px top
				// padding, scale = 580/1524 ≈ 0.38.
				scale = (float) (previewImage.getWidth() - (previewImage.getPaddingTop() * 2)) / viewHeight;
			} else {
				scale = (float) (previewImage.getHeight() - (previewImage.getPaddingTop() * 2)) / viewHeight;
			}
			params.width = viewWidth + borderWidth;
			params.height = viewHeight + borderWidth;
			cardView.setLayoutParams(params);

			// rotate if necessary
			float rotateTo = 0;
			if(productOrientation == Orientation.LANDSCAPE) {
				rotateTo = -90;
			}
			cardView.setRotation(rotateTo);

			cardView.setScaleX(scale);
			cardView.setScaleY(scale);
			cardView.setY(0);
			previewImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleFullscreen();
				}
			});
			// On phones the full-screen layer stays out of layout until toggleFullscreen shows it.
			// Only this branch passes the front bitmap to the card view.
			fullscreenLayout.setVisibility(View.GONE);
			fullscreenLayout.setClickable(true);
			setFrontBitmap(previewBitmap);
		}
		// On tablets the preview is hidden and the scaled card is shown in its place on a layer
		// with a transparent background.
		if(isTablet()) {
			previewImage.setVisibility(View.INVISIBLE);
			fullscreenLayout.getBackground().setAlpha(0);
		}

		// set clicks
		cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleFullscreen();
			}
		});

		// back drawable
		mGlider.loadBitmap(order.getPreviewBackUrl())
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(new CustomTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						setBackBitmap(resource);
					}

					@Override
					public void onLoadCleared(Drawable placeholder) {
					}
				});

		// icons
		addZoomIcon();
		addShareIcon();
		addFlipIcon();
	}

	/**
	 * The flip icon starts hidden. toggleFullscreen positions it, shows it and makes it clickable
	 * only while full screen is active.
	 */
	private void addFlipIcon() {
		if(actionsHidden) return;
		// create image view
		flipIcon = new ImageView(SincerelyApp.getInstance());

		// create drawable
		Drawable iconDrawable = ResourceHelper.getDrawable(AppResources.Drawable.ic_flip);
		iconDrawable.setColorFilter(ResourceHelper.getColor(AppResources.Colors.flip_icon_tint), PorterDuff.Mode.SRC_IN);

		// set image and size
		flipIcon.setImageDrawable(iconDrawable);
		RelativeLayout.LayoutParams flipIconParams = new RelativeLayout.LayoutParams(cornerIconSize, cornerIconSize);
		flipIcon.setLayoutParams(flipIconParams);

		// set listeners
		flipIcon.setOnClickListener(this::onFlipClicked);

		// add to layout once the preview has been laid out
		if(previewImage.getHeight() != 0) {
			fullscreenLayout.addView(flipIcon);
		}
		flipIcon.setVisibility(View.GONE);
	}

	private void onFlipClicked(View v) {
		flipCard();
	}

	protected void flipCard() {
		// Card views that are not a FlippableImageView ignore the flip.
		if(cardView instanceof FlippableImageView) ((FlippableImageView) cardView).startFlip(784, null);
	}

	/**
	 * Subclasses can supply a different card view. The default passes the current
	 * productOrientation and returns to or from full screen whenever a flip completes.
	 */
	protected View createCardView() {
		return new FlippableImageView(SincerelyApp.getInstance(), productOrientation, new FlippableImageView.FlipCallback() {
			@Override
			public void onFlipped() {
				toggleFullscreen();
			}
		});
	}

	/**
	 * Appends one row per print without clearing the container, so callers that rebuild must call
	 * removeAllViews first.
	 */
	protected void populatePrints() {
		for(Print print : order.getPrints()) {
			// inflate view
			View printView = LayoutInflater
					.from(getContext())
					.inflate(AppResources.Layout.item_order_history_print, null);

			// bind view
			bindPrintRow(printView, print);

			// add to list
			printsContainer.addView(printView);
		}

		// show header
		updateHeaderText();
	}

	/**
	 * Rebinds existing rows by position, so the container must already hold at least as many rows
	 * as the order has prints.
	 */
	protected void refreshPrints() {
		List<Print> prints = order.getPrints();
		for(int i = 0; i < prints.size(); i++) {
			bindPrintRow(printsContainer.getChildAt(i), prints.get(i));
		}

		// show header
		updateHeaderText();
	}

	private void updateHeaderText() {
		printCountText.setText(String.format(ResourceHelper.getString(AppResources.Strings.order_detail_print_count), order.getPrintCount()));
		titleText.setText(String.format(ResourceHelper.getString(AppResources.Strings.order_detail_title_format), order.getTemplateTitle(), order.getOrderId()));
		setToolBarTitle(getToolbarTitle());
		// The count row is hidden when exactly one print remains, and nothing here shows it again.
		if(order.getPrints().size() == 1) {
			printCountLayout.setVisibility(View.GONE);
		}
	}

	private void bindPrintRow(View printView, Print print) {
		// bind from column
		if(AppInfoHolder.getInstance().getAppInfo().getBrand() != AppInfo.Brand.FCUK) {
			printView.findViewById(AppResources.Id.print_status_description).setVisibility(View.VISIBLE);
			((TextView) printView.findViewById(AppResources.Id.print_status_description))
					.setText(print.getStatusDescription());
		}

		// bind status column
		((TextView) printView.findViewById(AppResources.Id.print_status_text))
				.setText(print.getStatusText());

		// bind to column
		((TextView) printView.findViewById(AppResources.Id.print_recipient_name))
				.setText(print.getContact().getName());

		// set click listener
		printView.findViewById(AppResources.Id.print_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mMarketingHandler.trackEvent("Viewed: Order Details - Recipient Detail");
				// The recipient dialog uses the same target and request code as the options
				// dialog, so its results also go through the result-code table in
				// onActivityResult.
				HistoryRecipientDialogFragment f = HistoryRecipientDialogFragment.newInstance(print);
				f.setTargetFragment(CardOrderHistoryDetailFragment.this, 831);
				f.show(getFragmentManager(), ResourceHelper.getString(AppResources.Strings.order_detail_dialog_tag));
			}
		});

		// Finds the print's position by equals. Only the last row's divider gets a left margin of
		// 0; for three prints, the row at index 2 gets the full-width divider.
		for(int i = 0; i < order.getPrintCount(); i++) {
			if(print.equals(order.getPrints().get(i))) {
				if(i == order.getPrintCount() - 1) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) printView.findViewById(AppResources.Id.print_divider).getLayoutParams();
					params.leftMargin = 0;
				}
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Mode 896 (full screen) resets the flip, and mode 210 fades out whichever delivery
		// overlay exists. Both reset the mode to 0 and consume the press; any other value defers
		// to the base class.
		switch(mBackPressFunction) {
			case 896:
				resetFlip();
				mBackPressFunction = 0;
				return true;
			case 210: {
				if(deliveryInfoView != null) {
					AnimationUtils2.fadeOut(deliveryInfoView, 200, 0, new AnimationUtils2.AnimationEndListener() {
						@Override
						public void onEnd() {
							deliveryInfoView.setVisibility(View.GONE);
						}
					});
				}

				if(deliveryDateView != null) {
					AnimationUtils2.fadeOut(deliveryDateView, 200, 0, new AnimationUtils2.AnimationEndListener() {
						@Override
						public void onEnd() {
							deliveryDateView.setVisibility(View.GONE);
						}
					});
				}
				mBackPressFunction = 0;
				return true;
			}
			default:
				return super.onBackPressed();
		}
	}

	protected void resetFlip() {
		// Only a FlippableImageView card responds; it receives the same call as a tap.
		if(cardView instanceof FlippableImageView) ((FlippableImageView) cardView).onTap();
	}

	@Override
	protected String getScreenTrackingTag() {
		return "Screen: Order Details";
	}

	/**
	 * Returns false here, so the tablet branches in layout, icon placement and full-screen
	 * handling run only when a subclass overrides this.
	 */
	protected boolean isTablet() {
		return false;
	}

	@Override
	protected String getViewTrackingTag() {
		return null;
	}
}
