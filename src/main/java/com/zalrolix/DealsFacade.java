/*
 * Exposes the deals and upsell feature to a host app through one lazily created singleton that
 * keeps almost no state of its own. Nearly every method forwards to other singletons such as
 * AppState, SessionManager, PreferenceManager, UpsellManager, MDCart and DynamicProductManager, so
 * state set through one call is read back through those objects. Setup runs through init, then
 * registerCallback, which reads the application held by AppState, then startSession. isReady turns
 * true only once a login is saved and the preference SKU map is ready. The open methods switch
 * UpsellManager into upsell mode before launching screens, and resetAll tears the shared cart,
 * upsell and upload state back down.
 */
package com.zalrolix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.view.DevelopMenuPopup;
import com.zalrolix.common.Address;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.AppFlags;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.FBYCallbacks;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.MyDealsManager;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.preferences.SessionManager;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.HolidayCardStore;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ScreenConfig;
import com.zalrolix.screens.upload.UploadScheduler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealsFacade {
    
	/**
	 * Volatile, so a thread that sees a non-null value in the unsynchronized first check of
	 * getInstance also sees the fully constructed object.
	 */
	private static volatile DealsFacade mInstance = null;
	private String mTitle = null;
	private String mMessage = null;
	private boolean mEnabled = true;
	
	private DealsFacade() {
	}

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check inside it stops two racing threads from each creating one.
     */
    public static DealsFacade getInstance() {

        if (mInstance == null) {
            synchronized (DealsFacade.class) {
                if (mInstance == null) {
                    mInstance = new DealsFacade();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns this so setup can be chained from getInstance(); it is the only method in this class
     * that initialises AppState.
     */
    public DealsFacade init(BaseApplication baseApplication, ProductType type, CountryCode code) {
    	AppState.init(baseApplication, type);
    	AppState.setAppType(code);
        return this;
    }

    public void registerListener(FBYCallbacks.PickerDelegate listener) {
        AppManager.getInstance().setPickerDelegate(listener);
    }

    /**
     * Passes AppState.getApplication(), so AppState must already be initialised, which in this
     * class only init does.
     */
    public void registerCallback(com.zalrolix.fplib.ProductType type) {
    	AppManager.getInstance().init(AppState.getApplication(), type);
    }
    
    public void startSession(String email, String sessionToken, String token, String sessionId, String locale) {
    	// A null or empty email turns the flags off and any other email turns them on; the login
    	// is saved either way.
    	AppFlags.setEnabled((TextUtils.isEmpty(email) ? false : true));
    	SessionManager.getInstance().saveLogin(email, sessionToken, token, sessionId, locale);
    }
    
    public void resetSession() {
    	PreferenceManager.getInstance().refreshPreferences();
    }

    public boolean isReady() {
		// Both conditions must hold, so a logged-in session still reports not ready until the SKU
		// map is loaded.
		return SessionManager.getInstance().isLoggedIn() && PreferenceManager.getInstance().isSkuMapReady();
    }
    
    public boolean hasItems() {
    	JSONObject obj = MyDealsManager.getInstance().getCachedDeals();
    	// optJSONArray yields null when "list" is absent or is not an array, so a null cache, {}
    	// and {"list":[]} all report no items.
    	if (obj == null || obj.optJSONArray("list") == null || obj.optJSONArray("list").length() <= 0) {
    		return false;
    	}
		return true;
    }
    
    public boolean isUpsellActive() {
		return UpsellManager.getInstance().isUpsellMode();
    }
    
    public String getSourceTag() {
    	UpsellSource source = UpsellManager.getInstance().getMode();
    	String tag = "";
    	if (UpsellSource.isFromDrawer(source)) {
    		tag = "drawer";
    	}
    	// This check runs after the drawer test, so a source matching both gets the deeplink tag,
    	// and a source matching neither gets the empty string.
    	if (UpsellSource.isFromDeeplink(source)) {
    		tag = "pcu_deeplink";
    	}
		return tag;
    }
    
    public String getSessionId() {
    	return SessionManager.getInstance().getSessionToken();
    }

    public String getLocale() {
    	return AppState.getClientId();
    }
    
    public String getSessionToken() {
    	return SessionManager.getInstance().getHashToken();
    }

    public final void setUpsellList(JSONArray array) {
    	// Offers are replaced only outside upsell mode; a call made while an open method has
    	// upsell mode on is dropped without any signal.
    	if (isUpsellActive()) return;
    	UpsellManager.getInstance().loadOffers(array);
    }
    
    public final boolean hasUpsellItems() {
    	// A null offer list and an empty one both count as having no upsell items.
    	return UpsellManager.getInstance().getOffers() != null && !UpsellManager.getInstance().getOffers().isEmpty();
    }
    
    public void launchLoadingScreen(Activity context, UpsellRelay.Listener startCallback, String cartId) {
    	// The listener is handed over through a static setter before the activity starts, because
    	// an Intent extra cannot carry the listener object.
    	MDLoadingActivity.setStartCallback(startCallback);
    	Intent intent = new Intent(context, MDLoadingActivity.class);
    	intent.putExtra("PARAM_FROM", UpsellSource.DEALS_FROM_DRAWER);
    	intent.putExtra("PARAM_NORMAL_CART_ID", cartId);
    	context.startActivity(intent);
    }
    
    public void openDeals(Activity context) {
    	// Upsell mode is enabled before the screen opens, which also makes setUpsellList ignore
    	// new offers until resetAll leaves upsell mode.
    	UpsellManager.getInstance().enableUpsellMode();
    	UpsellManager.getInstance().openMyDealsList(context);
    }
    
    public final void openUpsell(Activity context) {
    	UpsellManager.getInstance().enableUpsellMode();
    	UpsellManager.getInstance().openUpsellList(context);
    }
    
    public final void openMyDeals(Activity context) {
    	// The currently selected offer is recorded as purchased before the upsell cart is cleared,
    	// so it is read while it still exists.
    	UpsellManager.getInstance().onOfferPurchased(UpsellManager.getInstance().getSelectedOffer());
    	UpsellManager.getInstance().setPcuPending(true);
    	UpsellManager.getInstance().clearCart();
    	Intent intent = new Intent(context, MyDealsListActivity.class);
    	intent.putExtra("show_back_", false);
    	// CLEAR_TOP reuses an existing deals list in the task and finishes the activities above
    	// it, instead of stacking a second list.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	context.startActivity(intent);
    	// The transition is set right after startActivity, which is when Android applies an
    	// override to the pending launch.
    	context.overridePendingTransition(MyDealsResources.Anim.dealsEnter, MyDealsResources.Anim.dealsExit);
    }
    
    public void openDealsWithData(Activity context, JSONObject data) {
    	UpsellManager.getInstance().enableUpsellMode();
    	UpsellManager.getInstance().launchPostUpsell(context, data);
    }

	public String getTitle() {
		return mTitle;
	}
	
	public String getMessage() {
		return mMessage;
	}
	
	public void updateShippingAddress(Address address) {
		MDCart.getInstance().updateShippingAddress(address);
	}
	
	public JSONArray getUpsellTypes() {
		// Keeps purchase order, and each offer adds its type value, so two purchased offers of one
		// type give a repeated entry.
		ArrayList<MyDealsProductFactory.UpsellProduct> list = UpsellManager.getInstance().getPurchasedOffers();
		JSONArray array = new JSONArray();
		for (MyDealsProductFactory.UpsellProduct upsell : list) {
			array.put(upsell.getType().getValue());
		}
		return array;
	}
	
	public void setDealsSource(String url) {
		UpsellManager.getInstance().setCurrentUrl(url);
	}
	
	public void setDealsCode(String code) {
		UpsellManager.getInstance().setOrderId(code);
	}
	
	public String getCartKey() {
		return MDCart.CART_VERSION;
	}

	public String getCartId() {
		return MDCart.getInstance().getCartGuid();
	}
	
	public JSONObject getCartJson() {
		return MDCart.getInstance().getShippingAddressJson();
	}
	
	public void clearUpsell() {
		UpsellManager.getInstance().notifyUpsellDismissed();
	}
	
	public void clearCart() {
		MDCart.getInstance().startNewCart();
	}
	
	public void clearCartFiles() {
		MDCart.getInstance().clearCartFiles();
	}
	
	/**
	 * Plain holder for one photo passed to replaceCartItems; source stays null unless the caller
	 * sets it.
	 */
	public static class CartItemData {
		public String itemId;
		public String imagePath;
		public int width;
		public int height;
		public Source source = null;
		public String uploadedTime;
	}
	
	public boolean replaceCartItems(ArrayList<CartItemData> list) {
		// A null or empty list returns false and leaves the queued items untouched; otherwise the
		// queue is emptied and rebuilt from the list.
		if (list != null && !list.isEmpty()) {
			MDCart.getInstance().clearQueuedItems();
			for (CartItemData data : list) {
				MDCart.MDCartItem item = new MDCart.MDCartItem();
				item.setItemId(data.itemId);
				item.setPreview(data.imagePath);
				item.setImageSize(data.width, data.height, false);
				// Each item gets its own upload record, which carries the caller's upload time and
				// photo source.
				MDCart.UploadState uploadInfo = new MDCart.UploadState();
				uploadInfo.uploadedCompleteTime = data.uploadedTime;
				uploadInfo.kCartPhotoSource = data.source;
				item.setUploadState(uploadInfo);
				MDCart.getInstance().addQueuedItem(item);
			}
			return true;
		}
		return false;
	}
	
	public void setCartGuid(String cartGuid) {
		MDCart.getInstance().setCartGuid(cartGuid);
	}
	
	public Bitmap getCartImage() {
		return MDCart.getInstance().getPreviewBitmap();
	}
	
	public String getCartName() {
		return MDCart.getInstance().getPreviewPath();
	}
	
	/**
	 * Clears the relay listener first, then the cart, the holiday-card cache and the cart files.
	 * It then resets the upsell state, returns it to normal mode and leaves upsell mode, and stops
	 * the upload timer last.
	 */
	public void resetAll() {
		// clear
        UpsellRelay.setListener((UpsellRelay.Listener) null);
        MDCart.getInstance().clear();
        HolidayCardStore.clearCache();
    	// getInstance() is this same singleton, so this call clears the files of the current cart.
    	getInstance().clearCartFiles();
        UpsellManager.getInstance().reset();
        UpsellManager.getInstance().setNormalMode();
        UpsellManager.getInstance().leaveUpsellMode();
        UploadScheduler.getInstance().stopTimer();
        LegacyUtils.logMessage(getCartName());
	}
	
	public void showDevelopMenu(androidx.fragment.app.FragmentActivity fragmentActivity, DevelopMenuPopup.ActionListener listener) {
		// A new popup is built on each call, and the listener is attached before it is shown.
		DevelopMenuPopup devPopup = new DevelopMenuPopup(fragmentActivity);
		devPopup.setActionListener(listener);
		devPopup.show();
	}
	
	public boolean hasUpsell() {
		return UpsellManager.getInstance().hasPurchasableOffers();
	}
	
	public UpsellProductType getUpsellState() {
		return UpsellManager.getInstance().getProductType();
	}
	
	public boolean getEnabled() {
		return mEnabled;
	}

	/** @return whether the sku is eligible for upsell. */
	public static boolean isUpsellEligible(String skuWithoutCountryCode) {
		// Eligibility is exactly the product factory's photo-bundle test on the given SKU.
		return MyDealsProductFactory.getInstance().isPhotobundle(skuWithoutCountryCode);
	}
	
	public UpsellSource getDrawerSource() {
		return UpsellManager.getInstance().getMode();
	}
	
	/** @return whether the designer template shows the 'add_another_po' option. */
	public boolean hasAddAnotherPo() {
		// Returns false at the first missing piece: no selected product, no "designer" template
		// option, or no "add_another_po" label. Only when all three exist does the label's show
		// flag decide.
		if (DynamicProductManager.getInstance().getSelectedProductInfo() == null) return false;
		ScreenConfig designerCfg = DynamicProductManager.getInstance().getTemplateOption("designer");
		if (designerCfg == null) return false;
		ScreenConfig.ScreenLabel addAnotherPo = designerCfg.labels.get("add_another_po");
		return (addAnotherPo != null && addAnotherPo.show);
	}
}
