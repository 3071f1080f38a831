/*
 * Builds a magnet upsell screen with three photo slots, each tilted by a fixed angle and placed on
 * a view-pager page at design coordinates scaled to the device. onCreate picks one of three metric
 * sets by screen type. onCreateView wires the header and restores a magnet cart item when opened
 * from My Deals, and loadBanner shows the offer banner before it calls setupViewPager.
 * layoutSizeItem rebuilds a page's slots, and each slot is tied to a cart item keyed by the
 * selected SKU key, "##" and the slot index. Submitting needs exactly three cart items; it then
 * marks each slot item with the SKU and registers this fragment as the upsell listener until
 * resetSelection or onDestroy clears it.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppData;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tracking.EventTracker;
import com.zalrolix.common.CommonImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself with UpsellManager as listener once a three-photo submit succeeds; onDismissed
 * then flags a reset that onResume carries out.
 */
public class MagnetFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {
	private static final String TAG = MagnetFragment.class.getSimpleName();

	// headers
	private LinearLayout headerLayout;
	private TextView actionText;
	private TextView priceText;
	private TextView subtitleText;
	private Button submitButton;
	private ImageView bannerImage;
	private ViewGroup bannerContainer;

	/**
	 * True while the screen shows a committed magnet order, either restored from the cart in
	 * onCreateView or set by a successful submit in usesMaskLayout; it keeps the submit button
	 * disabled and stops updateSubmitState from re-enabling it.
	 */
	private boolean fromCart = false;
	/**
	 * Set by onDismissed; onResume then calls resetSelection once and clears the flag.
	 */
	private boolean needsRefresh = false;

	/**
	 * SKUs of the selected offer; onCreateView defaults to the first one, and its key loop may
	 * replace that choice.
	 */
	private List<ProductSku> skuList;

	/**
	 * Views of the slots on the current page in slot order, so index i matches slot i and the key
	 * suffix ##i; cleared and refilled on every layoutSizeItem call.
	 */
	private ArrayList<PhotoSlot> photoSlots = new ArrayList<PhotoSlot>();

	// Metrics
	private int designHeight;
	/**
	 * Design-space canvas; only x is read, as the width to fit to the screen, while designHeight
	 * supplies the vertical extent used for fitting instead of y.
	 */
	private Point designSize;
	private Point[] slotPositions;
	/**
	 * Slot centres and sizes in design units; both have three entries, matching rotations, and
	 * slotPositions.length sets the slot count in every loop.
	 */
	private Point[] slotSizes;
	/**
	 * Extra shrink applied to slot sizes only, not positions, so magnets get smaller while staying
	 * centred on the same design points.
	 */
	private float scaleFactor;
	/**
	 * Pixel shift added to every slot's top margin.
	 */
	private int topOffset;

	/**
	 * Slot images are decoded with memory and disk caching off, in ARGB_8888, keeping aspect
	 * ratio.
	 */
	private final ImageOptions imageLoadOptions = new ImageOptions.Builder().setCacheInMemory(false)
			.setCacheOnDisk(false).setSampleMode(DiskCacheStrategy.IN_SAMPLE_INT).setBitmapConfig(Bitmap.Config.ARGB_8888).setKeepAspectRatio(true)
			.withProcessor(new DefaultBitmapProcessor()).build();



	/**
	 * Default phone metrics, also used for any screen type that onCreate does not match; the
	 * design is 750 units wide.
	 */
	private static final Point defaultDesignSize = new Point(750, 1334);
	private static final Point[] defaultSlotPositions = new Point[]{
			new Point(523, 158),
			new Point(215, 425),
			new Point(499, 670),
	};
	private static final Point[] defaultSlotSizes = new Point[]{
			new Point(428, 287),
			new Point(287, 428),
			new Point(287, 428),
	};
	private static final Point padDesignSize = new Point(1536, 2048);
	private static final Point[] padSlotPositions = new Point[]{
			new Point(932, 232),
			new Point(538, 596),
			new Point(919, 958),
	};
	private static final Point[] padSlotSizes = new Point[]{
			new Point(518, 347),
			new Point(347, 518),
			new Point(347, 518),
	};
	private static final Point tallPhoneDesignSize = new Point(1440, 2960);
	private static final Point[] tallPhoneSlotPositions = new Point[]{
			new Point(1009, 374),
			new Point(424, 908),
			new Point(997, 1454),
	};
	private static final Point[] tallPhoneSlotSizes = new Point[]{
			new Point(765, 513),
			new Point(513, 765),
			new Point(513, 765),
	};
	/**
	 * Tilt in degrees for slots 0, 1 and 2; the same angle is applied to a slot's image, info
	 * overlay, touch view and plus icon.
	 */
	private static final float[] rotations = new float[] { 9.00f, -7.15f, 8.88f, };

	/**
	 * Chooses the metric set once per fragment instance from the device screen type: PAD_3x4 and
	 * PHONE_1x2 use scaleFactor 0.92 and a 4dp top offset, and anything else uses the default set
	 * with 0.8 and 20dp.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Determine screen size and adjust metrics accordingly
		LegacyUtils.ScreenType screenType = LegacyUtils.getDeviceInfo(AppData.getAppContext());
		switch (screenType) {
			case PAD_3x4:
				designHeight = 1257;
				designSize = padDesignSize;
				slotPositions = padSlotPositions;
				slotSizes = padSlotSizes;
				scaleFactor = 0.92f;
				topOffset = LegacyUtils.dpToPixels(getContext(), 4f);
				break;
			case PHONE_1x2:
				designHeight = 1860;
				designSize = tallPhoneDesignSize;
				slotPositions = tallPhoneSlotPositions;
				slotSizes = tallPhoneSlotSizes;
				scaleFactor = 0.92f;
				topOffset = LegacyUtils.dpToPixels(getContext(), 4f);
				break;
			default:
				designHeight = 880;
				designSize = defaultDesignSize;
				slotPositions = defaultSlotPositions;
				slotSizes = defaultSlotSizes;
				scaleFactor = 0.8f;
				topOffset = LegacyUtils.dpToPixels(getContext(), 20f);
		}
	}


	/**
	 * Clears the upsell listener before the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		UpsellManager.getInstance().setListener(null);
		super.onDestroy();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Re-reads the cart count on every resume; the pending reset, if any, runs afterwards and
		// sets the button itself.
		updateSubmitState();

		if (needsRefresh) {
			resetSelection();
			needsRefresh = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_magnet, null);

		// If the product is not allowed, the activity is finished and the inflated view is
		// returned unbound; none of the view fields below are set on that path.
		if (!isProductAllowed()) {
			if (getActivity() != null) {
				getActivity().finish();
			}
			return rootView;
		}

		headerLayout = (LinearLayout) rootView.findViewById(MyDealsResources.IdIds.header_layout);
		viewPager = (ViewPager) rootView.findViewById(MyDealsResources.IdIds.view_pager);
		priceText = (TextView) rootView.findViewById(MyDealsResources.IdIds.price_text);
		subtitleText = (TextView) rootView.findViewById(MyDealsResources.IdIds.subtitle_text);
		submitButton = (Button) rootView.findViewById(MyDealsResources.IdIds.submit_button);
		actionText = (TextView) rootView.findViewById(MyDealsResources.IdIds.action_text);
		bannerImage = (ImageView) rootView.findViewById(MyDealsResources.IdIds.banner_image);
		bannerContainer = (ViewGroup)rootView.findViewById(MyDealsResources.IdIds.banner_container);
		applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);

		loadBanner();

		// skuList.get(0) needs the selected offer to have at least one SKU; that first SKU is the
		// fallback when no key below matches.
		skuList = UpsellManager.getInstance().getSelectedOffer().getSkus();
		selectedSku = skuList.get(0);
		String selectSkuKey = null;

		// Restores state when opened from My Deals with a magnet already in the cart: the first
		// magnet item becomes the current item, its first magnet size key picks the SKU, the price
		// label shows that size's upsell count, and fromCart disables submit.
		if (fromMyDeals && MDCart.getInstance().getItemsForType(UpsellProductType.MAGNET) != null && MDCart.getInstance().getItemsForType(UpsellProductType.MAGNET).size() > 0) {
				currentItem = MDCart.getInstance().getItemsForType(UpsellProductType.MAGNET).get(0);
				UpsellManager.getInstance().setCartItem(currentItem);
				selectSkuKey = currentItem.getUpsellSizesOfType(UpsellProductType.MAGNET).get(0);
				priceText.setText(currentItem.getUpsellCount(selectSkuKey) + "");
				fromCart = true;
				updateButtonState();
				onPostLayout();
		}else {
			// Otherwise the SKU is chosen by the manager's tracking code; a null or empty key
			// leaves the first SKU selected.
			selectSkuKey = UpsellManager.getInstance().getTrackingCode();
		}


		// Scans every SKU without breaking, so if several share the key the last one wins.
		for (ProductSku sku : skuList) {
			if (selectSkuKey != null && !selectSkuKey.isEmpty()) {
				if (selectSkuKey.equals(sku.getKey())) {
					selectedSku = sku;
				}
			}
		}

		actionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		actionText.getPaint().setAntiAlias(true);
		actionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = actionText.getText().toString();
				// The link's text decides its role. With the label text it ends the flow, calling
				// onDone when a current item exists and onCancel otherwise; with any other text it
				// clears the selection.
				if (getString(MyDealsResources.MyDealsStrings.action_text_label).equals(text)) {
					if (currentItem != null){
						if (getActivity() instanceof UpsellView) {
							((UpsellView)getActivity()).onDone();
						}
					}else {
						if (getActivity() instanceof UpsellView){
							((UpsellView)getActivity()).onCancel();
						}
					}
				} else {
					resetSelection();
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// usesMaskLayout both validates the cart and commits the order, so onLoad is
				// reached only when exactly three photos are in the cart.
				if (usesMaskLayout()){
					if (getActivity() instanceof UpsellView) {
						((UpsellView)getActivity()).onLoad();
					}
				}
			}
		});

		return rootView;
	}

	private void updateSubmitState() {
		// While a committed order is shown the button stays disabled; otherwise it is enabled once
		// the cart holds at least one item, and usesMaskLayout rejects counts other than three
		// when it is pressed.
		if (!fromCart && submitButton != null) {
			submitButton.setEnabled(UpsellManager.getInstance().getCartCount() > 0);
		}
	}

	/**
	 * Shows the offer banner, either as an image or as a live banner loaded from JSON, then sets up the pager
	 */
	private void loadBanner() {
		applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);
		String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
		if (!TextUtils.isEmpty(bannerUrl)) {
			// Any URL not ending in jpg, jpeg or png is fetched as JSON for a live banner.
			// setupViewPager runs on each completion path: JSON success or failure, image loaded,
			// or no URL at all. The pager is therefore built only after the banner attempt
			// settles.
			if (!bannerUrl.endsWith("jpg") && !bannerUrl.endsWith("jpeg") && !bannerUrl.endsWith("png")) {
				RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback() {
					@Override
					public void onSuccess(Object data) {
						JSONObject result = (JSONObject) data;
						handleResponse(result);
					}

					public void handleResponse(JSONObject result) {
						// The live banner is added only when the fragment is still attached and
						// the response has a "value" object; the static image is then hidden so
						// only the live view shows.
						if (getContext() != null) {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							LiveBannerView liveBanner = new LiveBannerView(getContext());
							if (result != null) {
								JSONObject value = result.optJSONObject("value");
								if (value != null) {
									bannerImage.setVisibility(View.GONE);
									liveBanner.bindLayout(value);
									liveBanner.setLayoutParams(params);
									bannerContainer.addView(liveBanner);
								}
							}
						}
						setupViewPager();
					}

					@Override
					public void onFailure(String err) {
						setupViewPager();
					}

					@Override
					public void onFinish() {

					}
				});
			} else {
				CommonImageLoader.getInstance().displayImage(bannerUrl, bannerImage, new CommonImageLoader.LoadingListener() {
					@Override
					public void onLoadingCompleted(String imageUri, View view, Bitmap bitmap) {
						RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
						if (bitmap != null) {
							// Stretch to screen width, keeping the bitmap's aspect ratio
							bannerParams.width = LegacyUtils.getScreenWidth(getActivity());
							// Width becomes the screen width and height keeps the bitmap's ratio.
							// For example, a 1080-pixel screen and a 750x300 bitmap give
							// 1080*300/750 = 432; the integer multiply comes before the divide, so
							// little is lost. Without a bitmap the existing params are kept.
							bannerParams.height = LegacyUtils.getScreenWidth(getActivity()) * bitmap.getHeight() / bitmap.getWidth();
						}
						view.setLayoutParams(bannerParams);
						((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
						setupViewPager();
					}
				});
			}
		} else {
			// No banner URL, so the pager is built straight away.
			setupViewPager();
		}
	}

	protected void setupViewPager() {
		// A new adapter is created on each call, and the pager is moved back to currentPage after
		// it is set.
		pagerAdapter = new MDBaseUpsellFragment.SizeImagePagerAdapter(this, "");
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPage);
		viewPager.setBackgroundColor(0xFF0000);
		viewPager.setBackgroundResource(MyDealsResources.DrawableIds.pager_background);

	}

	/**
	 * When asked to capture the view, the PhotoSlot overlay views are passed along so they stay out of the preview
     */
	@Override
	public Bitmap captureView(View target) {

		// Hide overlays
		HashMap<View, Integer> hiddenViews = new HashMap<>();
		// Each overlay is mapped to its visibility at capture time. The target argument is not
		// used; the adapter's current page view is what gets captured.
		for (PhotoSlot p : photoSlots) {
			hiddenViews.put(p.overlayLayout, p.overlayLayout.getVisibility());
		}

		// Capture
		Bitmap captured = super.captureViewHidingViews(((MDBaseUpsellFragment.SizeImagePagerAdapter)pagerAdapter).getCurrentView(), hiddenViews);

		return captured;
	}

	private void showErrorDialog(int resId) {
		try {
			// Picks the first slot with no cart item for its key; for example, slots 0 and 1
			// filled and 2 empty give slot 2. If every slot is filled the loop ends on the last
			// one. With no slots, get(0) throws and the catch skips the dialog.
			PhotoSlot target = photoSlots.get(0);
			for (int i = 0; i < photoSlots.size(); i++) {
				 target = photoSlots.get(i);
				 if (UpsellManager.getInstance().getCartItemByKey(target.key) == null) {
					 break;
				 }
			}
			final PhotoSlot target2 = target;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Pressing OK dismisses the dialog and opens the single-choice picker for that slot.
			builder.setMessage(resId).setPositiveButton(MyDealsResources.MyDealsStrings.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					showPhotoPicker(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, target2);
				}
			});
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Validates the cart on submit and, on success, commits the order. One or two items show an
	 * error dialog aimed at an empty slot. Three items mark each slot item with the selected SKU
	 * at count 1. Any other count, zero included, returns false with no message.
	 */
	@Override
	public boolean usesMaskLayout() {
		ProductSku s = this.selectedSku;
		switch (UpsellManager.getInstance().getCartCount()) {
			case 1:
				showErrorDialog(MyDealsResources.MyDealsStrings.magnet_one_photo_error);
				return false;
			case 2:
				showErrorDialog(MyDealsResources.MyDealsStrings.magnet_two_photos_error);
				return false;
			case 3: {
				// Walks the slots in order and stops at the first missing item, so only a leading
				// run of filled slots is marked.
				for (int i = 0; i < slotPositions.length; i++) {
					MDCart.MDCartItem item = UpsellManager.getInstance().getCartItemByKey(s.getKey() + "##" + i);
					if (item == null) {
						break;
					}
					item.putUpsellCount(s.getKey(), 1);
				}
				// Marks the order committed; fromCart now keeps submit disabled.
				fromCart = true;
				onPostLayout();
				// From here this fragment receives UpsellManager callbacks such as onDismissed,
				// until resetSelection or onDestroy clears the listener.
				UpsellManager.getInstance().setListener(this);
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * Reverses usesMaskLayout. It removes the selected SKU's upsell from each slot item, stopping
	 * at the first slot with no item, without removing the items themselves. It then re-enables
	 * submit and stops listening to UpsellManager.
	 */
	public void resetSelection() {

		ProductSku s = this.selectedSku;
		if (s != null) {
			// Remove the selected size from each magnet's cart item
			for (int i = 0; i < slotPositions.length; i++) {
				MDCart.MDCartItem item = UpsellManager.getInstance().getCartItemByKey(s.getKey() + "##" + i);
				if (item == null) {
					break;
				}
				item.removeUpsell(s.getKey());
			}
		}
		fromCart = false;
		updateButtonState();
		onPostLayout();
		UpsellManager.getInstance().setListener((UpsellManager.UpsellListener)null);
	}

	/**
	 * Update button state based on data.
	 */
	public void updateButtonState() {
		// Submit is enabled exactly when no committed order is shown; unlike updateSubmitState,
		// this ignores the cart count.
		if (!fromCart) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	/**
	 * Empty hook, called after the committed state changes.
	 */
	public void onPostLayout () {

	}

	/**
	 * Lays out the magnet slots, rotated and scaled to the design, inside the page
	 */
	@Override
	public void layoutSizeItem(ViewGroup bestSizeItem, PhotoLayout2 layout, int horizontalPadding, int borderPx, int index) {
		// Skips the work when there is no page view or the activity is gone or finishing.
		if (bestSizeItem == null || getActivity() == null || getActivity().isFinishing()) {
			return;
		}


		// Get the correct canvas size and factor
		int deviceWidth = LegacyUtils.getScreenWidth(getActivity());
		float displayFactor = deviceWidth / (float)designSize.x;
		float containerWidth = bestSizeItem.getWidth();
		float containerHeight = bestSizeItem.getHeight();

		float factor = displayFactor;
		// Chooses a scale that fits the design into the page. When the page is as wide as the
		// screen, the width fit is kept if the height fit would be larger; otherwise the height
		// fit is used, which simplifies to containerHeight / designHeight. Example with the
		// default set on a 1080-pixel screen: displayFactor is 1080/750 = 1.44. A 1080x1000 page
		// gives 1000/1.44/880*1080 ≈ 852, not above 1080, so factor = 1000/880 ≈ 1.136. A
		// 1080x1400 page gives ≈ 1193, so factor stays 1.44.
		if ((containerHeight / factor / designHeight) * containerWidth > deviceWidth) {
			factor = deviceWidth / (float)designSize.x;
		} else {
			factor = (containerHeight / factor / designHeight) * displayFactor;
		}

		ViewGroup photoLayout = (ViewGroup)bestSizeItem.findViewById(MyDealsResources.IdIds.magnets_slot_holder);
		// Rebuilding starts from scratch: old slot views and PhotoSlot entries are dropped, so
		// indexes in photoSlots match slot indexes again.
		photoLayout.removeAllViews();
		photoSlots.clear();

		for (int i = 0; i < slotPositions.length; i++) {

			float rotation = rotations[i];
			Point position = slotPositions[i];
			Point size = slotSizes[i];
			String key = selectedSku.getKey() + "##" + i;

			// currentItem is overwritten for each slot, so after the loop it holds the last slot's
			// item or null; bindProductImage and the action link read this shared field.
			currentItem = UpsellManager.getInstance().getCartItemByKey(key);

			// Get print size data with inch sized width and height
			PrintSizeCatalog.PrintSize printSize = null;
			// Empty slots take their print shape from the design slot, landscape when wider than
			// tall. Filled slots take it from the item's orientation and turn the design size to
			// match; for example, slot 1 (287x428) holding a landscape photo becomes 428x287. The
			// last argument is 300 for empty slots and (int)(300*0.35) = 105 for filled ones.
			if (currentItem == null) {
				if (size.x > size.y) {
					printSize = PrintSizeCatalog.createSizeFromInts("2*1", 2, 2, 1, 2, 1, 300);
				}else {
					printSize = PrintSizeCatalog.createSizeFromInts("1*2", 2, 1, 2, 1, 2, 300);
				}
			} else if (currentItem.isSquare()) {
				// A square photo still uses a portrait-shaped slot size.
				printSize = PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1, 1, (int) (300 * 0.35));
				if (size.x > size.y) {
					size = new Point(size.y, size.x);
				}
			} else if (currentItem.isLandscape()) {
				printSize = PrintSizeCatalog.createSizeFromInts("2*1", 2, 2, 1, 2, 1, (int) (300 * 0.35));
				if (size.x < size.y) {
					size = new Point(size.y, size.x);
				}
			} else {
				printSize = PrintSizeCatalog.createSizeFromInts("1*2", 2, 1, 2, 1, 2, (int) (300 * 0.35));
				if (size.x > size.y) {
					size = new Point(size.y, size.x);
				}
			}

			// Simulate a PhotoLayout for the slot's print size
			PhotoLayout2 layout2 = PhotoLayout2.create(null, printSize, UpsellManager.getInstance().getSelectedOffer().getType());

			// The placeholder image URL and the bounds used below for the touch view both come
			// from this simulated layout.
			String imageUrl = layout2.imageUrl;
			ViewGroup container = (ViewGroup) LayoutInflater.from(getActivity()).inflate(MyDealsResources.LayoutIds.item_magnet_slot, photoLayout, false);
			FrameLayout photoHolder = (FrameLayout) container.findViewById(MyDealsResources.IdIds.photo_holder);
			ImageView image = (ImageView) container.findViewById(MyDealsResources.IdIds.magnet_image);
			RelativeLayout touchContainer = (RelativeLayout) container.findViewById(MyDealsResources.IdIds.magnets_slot_holder);
			// The progress bar is found by position, as the second child of the slot layout, so
			// that layout's child order must not change.
			ProgressBar progressBar = (ProgressBar)container.getChildAt(1);

			// Slot size in pixels; for example, default slot 0 at 428x287 design units, with
			// factor 1.136 and scaleFactor 0.8, gives about 389x261.
			float width = size.x * factor * scaleFactor;
			float height = size.y * factor * scaleFactor;
			// The offsets centre the scaled design canvas in the page; with a 1080-wide page and
			// factor 1.136, offsetX is (1080 - 852)/2 = 114.
			float offsetX = (containerWidth - designSize.x * factor) / 2;
			float offsetY = (containerHeight - designHeight * factor) / 2;

			RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams)container.getLayoutParams();
			// The slot container is a square whose side is the longer slot dimension, so one box
			// holds the slot in either orientation, centred on the design point. For slot 0 at x
			// 523, the left margin is 523*1.136 - 194 + 114 ≈ 514.
			l.width = (int)(width > height ? width : height);
			l.height = (int)(width > height ? width : height);
			l.leftMargin = (int)(position.x * factor - l.width / 2 + offsetX);
			l.topMargin = (int) (position.y * factor - l.height / 2 + offsetY) + topOffset;// Make a little shift on the vertical.
			photoLayout.addView(container, l);

			final RelativeLayout.LayoutParams layoutParams = l;
			ImageLoader.getInstance().displayImage(imageUrl, image, null, imageLoadOptions, new ImageLoadListener() {

				@Override
				public void onLoadingComplete(String location, View view, Bitmap bitmap) {
					Matrix transform = new Matrix();
					if (bitmap != null) {
						// Scales the loaded bitmap on each axis separately to fill the slot
						// square; with no bitmap, an identity matrix is set.
						transform.postScale(layoutParams.width * 1f / bitmap.getWidth(), layoutParams.height * 1f / bitmap.getHeight());
					}
					image.setImageMatrix(transform);
					image.setVisibility(View.VISIBLE);
				}
			});

			// Center the image in the frame
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)image.getLayoutParams();
			// The image is centred in the holder and tilted with the slot.
			p.gravity = Gravity.CENTER;
			image.setRotation(rotation);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// Inflate info layout and add to the container
			LinearLayout info = (LinearLayout) LayoutInflater.from(getActivity()).inflate(MyDealsResources.LayoutIds.photo_info, touchContainer, false);
			// The low-resolution overlay sits at the bottom of the photo holder; its margins are
			// aligned with the touch view further down.
			final FrameLayout.LayoutParams ipl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ipl.gravity = Gravity.BOTTOM;
			// Hide the paddedphoto warning in this controller
			info.findViewById(MyDealsResources.IdIds.padded_photo_warning).setVisibility(View.GONE);
			// Tapping the overlay explains the warning in a dialog. Its positive button is
			// recoloured only after show, because AlertDialog creates its buttons when shown.
			info.setRotation(rotation);
			info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder notifyDialog = new AlertDialog.Builder(getActivity());
					notifyDialog.setTitle(MyDealsResources.MyDealsStrings.low_resolution_title);
					notifyDialog.setMessage(MyDealsResources.MyDealsStrings.low_resolution_message).setPositiveButton(MyDealsResources.MyDealsStrings.ok,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					AlertDialog alertDialog = notifyDialog.create();
					alertDialog.show();
					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button));
				}
			});
			// Hidden until imageChanged finds that the photo needs a higher resolution.
			info.setVisibility(View.GONE);
			photoHolder.addView(info, ipl);

			final ImageTouchView mipv = new ImageTouchView(getActivity());
			final RelativeLayout.LayoutParams mipl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// Calculate the layout parameter for the masked imageview
			float pictureLayoutFactor = LegacyUtils.interpolateValue((int) width, (int) height, layout2.width, layout2.height);


			// The area rectangle comes from the SKU; x and y are doubled, and half of each scaled
			// value is later taken off the left and top, so they act as margins on both sides.
			float mmWidth = (float) selectedSku.getSafe_area_rectangle_w();
			float mmHeight = (float) selectedSku.getSafe_area_rectangle_h();
			float mmLeft = (float) (selectedSku.getSafe_area_rectangle_x() * 2);
			float mmTop = (float) (selectedSku.getSafe_area_rectangle_y() * 2);

			// Swap the safe area if its orientation differs from the photo rect
			if ((layout2.bounds.width() > layout2.bounds.height() && mmWidth < mmHeight) ||
					(layout2.bounds.width() < layout2.bounds.height() && mmWidth > mmHeight)) {
				float w = mmWidth;
				mmWidth = mmHeight;
				mmHeight = w;
				float left = mmLeft;
				mmLeft = mmTop;
				mmTop = left;
			}


			// The ratios convert rectangle units into bounds units and fall back to 0 when a
			// rectangle dimension is 0, avoiding a float division that would yield infinity. The
			// extra width ml and height mt are then added around the bounds. Example: bounds 600
			// wide with rectangle width 60 and x 2 give mmLeft 4, widthRatio 10 and ml 40.
			float widthRatio;
			if (mmWidth == 0)
				widthRatio = 0;
			else
				widthRatio = layout2.bounds.width() / mmWidth;
			float ml =  widthRatio * mmLeft;
			float heightRatio;
			if (mmHeight == 0)
				heightRatio = 0;
			else
				heightRatio = layout2.bounds.height() / mmHeight;
			float mt =  heightRatio * mmTop;
			// pictureLayoutFactor, derived from the pixel slot size and the simulated layout's
			// size, scales the enlarged bounds into pixels.
			mipl.width = (int) ((layout2.bounds.width() + ml) * pictureLayoutFactor);
			mipl.height = (int) ((layout2.bounds.height() + mt) * pictureLayoutFactor);
			// The two bounds terms in each margin cancel, so the touch view is centred in the
			// square at (l.width - mipl.width)/2 with integer division; for example, (389 - 300)/2
			// = 44.
			mipl.leftMargin = (int) (((l.width - mipl.width) / 2 - (layout2.bounds.left - ml /2f) * pictureLayoutFactor) + (layout2.bounds.left - ml /2f) * pictureLayoutFactor);
			mipl.topMargin = (int) (((l.height - mipl.height) / 2 - (layout2.bounds.top - mt /2f) * pictureLayoutFactor) + (layout2.bounds.top - mt /2f) * pictureLayoutFactor);


			// Align the info view with the touch view
			ipl.leftMargin = mipl.leftMargin;
			// Puts the overlay's bottom edge on the touch view's bottom edge; for example, a 389
			// square with top 44 and height 300 gives bottomMargin 45.
			ipl.bottomMargin = l.height - mipl.topMargin - mipl.height;

			mipv.setRotation(rotation);
			final int offset = i;
			mipv.setBackgroundResource(MyDealsResources.ColorIds.touch_view_background);
			mipv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps on an empty slot are ignored here, since the plus icon handles adding.
					// photoSlots is read by offset at tap time, so it resolves to the slot views
					// of the latest layout pass.
					if (UpsellManager.getInstance().getCartItemByKey(key) == null){
						return;
					}

					EventTracker.getInstance().trackResult("PCU Magnet - image touch view " + offset + " - OnClickListener", "", new ApiCallback() {
						@Override
						public void onSuccess(Object data) {
							JSONObject result = (JSONObject) data;
							handleResponse(result);
						}

						public void handleResponse(JSONObject result) {
							Logger.d("PCU Magnet - image touch view " + offset + " - OnClickListener", "Success");
						}

						@Override
						public void onFailure(String err) {
							Logger.d("PCU Magnet - image touch view " + offset + " - OnClickListener", "Fail");
						}

						@Override
						public void onFinish() {

						}
					});

					PhotoSlot ps = photoSlots.get(offset);
					showPhotoPicker(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, ps);
				}
			});
			mipv.setImageOnClickListener(new ImageTouchView.OnImageClickListener() {

				@Override
				public void onClick(View v) {
					if (UpsellManager.getInstance().getCartItemByKey(key) == null){
						return;
					}

					EventTracker.getInstance().trackResult("PCU Magnet - image touch view " + offset + " - ImageOnClickListener", "", new ApiCallback() {
						@Override
						public void onSuccess(Object data) {
							JSONObject result = (JSONObject) data;
							handleResponse(result);
						}

						public void handleResponse(JSONObject result) {
							Logger.d("PCU Magnet - image touch view " + offset + " - ImageOnClickListener", "Success");
						}

						@Override
						public void onFailure(String err) {
							Logger.d("PCU Magnet - image touch view " + offset + " - ImageOnClickListener", "Fail");
						}

						@Override
						public void onFinish() {

						}
					});

					PhotoSlot ps = photoSlots.get(offset);
					showPhotoPicker(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, ps);
				}
			});

			mipv.setImageChangeListener(new ImageTouchView.OnImageChangeListener() {

				@Override
				public void imageChanged(View v) {
					// The edited mask is stored on this slot's own cart item, found by key, under
					// the SKU key.
					MDCart.MDCartItem slotItem = UpsellManager.getInstance().getCartItemByKey(key);
					slotItem.setEditMeta(selectedSku.getKey(), mipv.getMaskHelper());

					// The overlay follows each edit: it is shown when needsHigherResolution
					// returns true for the offer size, the slot item and the edited image meta.
					boolean lowres = needsHigherResolution(UpsellManager.getInstance().getSelectedOffer().getSize(), slotItem, ((ImageTouchView)v).getMaskHelper().getImageMeta());
					info.setVisibility(lowres ? View.VISIBLE : View.GONE);
				}
			});
			// The rotated touch view is drawn on a hardware layer on API 11 and above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mipv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
			touchContainer.addView(mipv, mipl);



			new Rect();
			// The touch view's rectangle within the square is sent as a tracking message for each
			// slot on every layout pass; the result is only logged.
			Rect rect = new Rect(mipl.leftMargin, mipl.topMargin, mipl.leftMargin + mipl.width, mipl.topMargin + mipl.height);
			String msg = rect.toString();
			EventTracker.getInstance().trackResult("PCU Magnet - image touch view " + offset + " - LayoutParams", msg, new ApiCallback() {
				@Override
				public void onSuccess(Object data) {
					JSONObject result = (JSONObject) data;
					handleResponse(result);
				}

				public void handleResponse(JSONObject result) {
					Logger.d("PCU Magnet - image touch view " + offset + " - LayoutParams", "Success");
				}

				@Override
				public void onFailure(String err) {
					Logger.d("PCU Magnet - image touch view " + offset + " - LayoutParams", "Fail");
				}

				@Override
				public void onFinish() {

				}
			});

			// Create a plus image
			ImageView plus = new ImageView(getActivity());
			// The plus icon is half the square in each direction, centred and tilted. It is
			// created for every slot but is attached and clickable only when the slot has no item.
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(l.width / 2, l.height / 2);
			p2.addRule(RelativeLayout.CENTER_IN_PARENT);
			plus.setImageResource(MyDealsResources.DrawableIds.add_photo);
			plus.setRotation(rotation);

			if (currentItem == null) {
				touchContainer.addView(plus, p2);
				plus.setOnClickListener(v -> addPhoto(offset));
			}

			// Remember the views of this slot
			photoSlots.add(new PhotoSlot(container, mipv, progressBar, plus, info, mipl, key));

			//loads the preview image
			if (currentItem != null) {
				// Index offset is the slot just added, because photoSlots was cleared before the
				// loop.
				loadPreviewImage(photoSlots.get(offset), false);
			}

		}
	}

	/**
	 * Logs a tracking event, then opens the single-choice picker for the slot at offset, read from
	 * photoSlots when the icon is clicked.
	 */
	private void addPhoto(int offset) {
		EventTracker.getInstance().trackResult("PCU Magnet - add photo " + offset + " - OnClickListener", "", new ApiCallback() {
			@Override
			public void onSuccess(Object data) {
				JSONObject result = (JSONObject) data;
				handleResponse(result);
			}

			public void handleResponse(JSONObject result) {
				Logger.d("PCU Magnet - add photo " + offset + " - OnClickListener", "Success");
			}

			@Override
			public void onFailure(String err) {
				Logger.d("PCU Magnet - add photo " + offset + " - OnClickListener", "Fail");
			}

			@Override
			public void onFinish() {

			}
		});

		PhotoSlot ps = photoSlots.get(offset);
		showPhotoPicker(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, ps);
	}

	/**
	 * Holds one slot's views so other methods can reach them by index. placeholderImage is the
	 * plus icon, overlayLayout the low-resolution info view, layoutParams the touch view's params,
	 * and key the cart key.
	 */
	public class PhotoSlot {

		public ViewGroup container;
		public ImageTouchView touchView;
		public ProgressBar progressBar;
		public ImageView placeholderImage;
		public LinearLayout overlayLayout;
		public ViewGroup.LayoutParams layoutParams;
		public String key;

		public PhotoSlot(ViewGroup container, ImageTouchView touchView, ProgressBar progressBar, ImageView placeholderImage, LinearLayout overlayLayout, ViewGroup.LayoutParams layoutParams, String key) {
			this.container = container;
			this.touchView = touchView;
			this.progressBar = progressBar;
			this.placeholderImage = placeholderImage;
			this.overlayLayout = overlayLayout;
			this.layoutParams = layoutParams;
			this.key = key;
		}
	}

	/**
	 * Reload a layout
	 */
	public void refreshSizeImage(boolean invertOrientation) {
		// Re-runs layoutSizeItem on the page tagged with currentPage, and returns quietly if that
		// page has no view in the pager yet.
		ViewGroup parentView = (ViewGroup) viewPager.findViewWithTag(
				"select_size_image_container" + currentPage);
		if (parentView == null) {
			return;
		}

		PhotoLayout2 pl = null;
		layoutSizeItem(parentView, pl, horizontalPadding, borderPx, viewPager.getCurrentItem());

	}

	@Override
	public void bindProductImage(ProductSku product, Bitmap defaultImage,
								 ViewGroup parentLayout, ViewGroup.LayoutParams maskLayoutParams,
								 ImageTouchView maskView, boolean fromReselect) {
		// A reselect rebuilds every slot of the current page; otherwise the photo is bound to the
		// given touch view, and a null default image ends the call.
		if (fromReselect) {
			// Reselect magnet size, reload all layouts
			refreshSizeImage(true);
		}else {
			if (defaultImage == null)
				return;

			MDPhotoEditHelper imgEditHelper = null;
			// The print size is built from the product's width and height strings parsed as
			// floats: the name MagnetSize, the truncated product of the sides, the rounded sides,
			// the exact sides, then 300. For example, "2" and "3" give 6, 2, 3, 2.0 and 3.0. A
			// non-numeric string throws NumberFormatException.
			PrintSizeCatalog.PrintSize printSize = PrintSizeCatalog.createSizeFromInts("MagnetSize", (int) (Float.valueOf(product.getSizeWidth()).floatValue() * Float.valueOf(product.getSizeHeight()).floatValue()),
					Math.round(Float.valueOf(product.getSizeWidth()).floatValue()), Math.round(Float.valueOf(product.getSizeHeight()).floatValue()),
					Float.valueOf(product.getSizeWidth()).floatValue(), Float.valueOf(product.getSizeHeight()).floatValue(), 300);
			
			// currentItem is the shared field last set by onCreateView or by the slot loop in
			// layoutSizeItem. Square items use the plain edit helper; others use the slot-size
			// variant.
			if (currentItem.isSquare()) {
				imgEditHelper = currentItem.createEditHelper(printSize.productName, new SizeF(printSize.width, printSize.height),
						new SizeF(maskLayoutParams.width, maskLayoutParams.height), new MDPhotoEditHelper.Dimensions(defaultImage.getWidth(), defaultImage.getHeight()),false);
			} else {
				imgEditHelper = currentItem.createEditHelperWithSlotSize(printSize.productName, printSize.width, printSize.height
						, new SizeF(maskLayoutParams.width, maskLayoutParams.height), new MDPhotoEditHelper.Dimensions(defaultImage.getWidth(), defaultImage.getHeight()),false);

			}

			MDPhotoEditHelper.MDImageMeta imgMeta = currentItem.getEditMeta(selectedSku.getKey());

			// Saved edits are reapplied as relative values and refitted to the new mask. Without
			// saved edits, the fresh helper is stored on the item under the SKU key, so the next
			// bind reuses it.
			if (imgMeta != null) {
				imgEditHelper.applyRelativeMeta(imgMeta);
				imgEditHelper.fitToBounds();
			} else {
				currentItem.setEditMeta(selectedSku.getKey(), imgEditHelper);
			}

			// After binding, a touch delegate is attached on the parent layout.
			this.bindImageTouchView(maskView, imgEditHelper, parentLayout, maskLayoutParams);
			attachTouchDelegate(parentLayout, maskView);
		}
	}


	@Override
	public void bindImageTouchView(ImageTouchView maskView, MDPhotoEditHelper imgEditHelper,
								   ViewGroup parentLayout, ViewGroup.LayoutParams maskLayoutParams) {
		// Puts the view in matrix mode, with touch and pinch scaling driven by the given helper.
		maskView.setScaleType(ImageView.ScaleType.MATRIX);
		maskView.setEnabled(true);
		maskView.setInitialMaskHelper(imgEditHelper);
		maskView.attachTouchListener();
		maskView.setUseScaleDetector(true);

	}

	@Override
	public void onVisibilityChanged2(boolean visible) {
		// Ignore

	}

	@Override
	public void onDismissed() {
		// The reset is deferred to the next onResume rather than done here, so it runs once the
		// fragment is back in front.
		needsRefresh = true;
	}

}
