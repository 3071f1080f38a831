/*
 * Routes deep links that reach the onboarding screens to the host's callbacks and records their
 * campaign, promo and attribution data in app preferences. Links come from the launch intent
 * through openUrl, from Facebook deferred app links through startFacebookFetch, and from AppsFlyer
 * conversion and app-open data through onReady. All three paths can end in handleLink, which
 * chooses openCampaign, openNuxScreen, openLink or onDeepLinkHandled from the link's path and from
 * stored flags. onProceed fires from checkReady only when the four flags proceedable, ready,
 * timedOut and linkChecked are all true, and each path sets some of them.
 */
package com.pelvobex.cardslib.screens.nux;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DeepLinkUtils;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.activities.BaseNuxActivity;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.android.IntentHelper;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.activities.BaseActivity;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

public class DeepLinkHandler {

	/**
	 * name() is stored under "utm_from", and checkAttribution compares it there to decide whether
	 * a new source may replace a saved campaign.
	 */
	public enum AttributionSource{
		BRANCH, FACEBOOK, FREEPRINTS, OTHERS, PUSH, APPSFLYER
	}
	
	/**
	 * Implemented by the hosting screen; handleLink and checkReady are the only places that call
	 * these methods.
	 */
	public interface NuxCallbacks{
		public void onProceed();
		public void onDeepLinkHandled();
		public void openLink(String screen);
		public void openCampaign(int nuxId);
		public void openNuxScreen(int cardId);
	}

	private Activity activity;
	private NuxCallbacks callbacks;
	
	/**
	 * ready is not assigned anywhere else in this class, so checkReady in practice waits on the
	 * other three flags.
	 */
	private boolean ready = true;
	/**
	 * Cleared while an AppsFlyer deep link is being acted on. Set back to true when the listener
	 * reports no link, a repeated click or a failure.
	 */
	private boolean proceedable = true;
	/**
	 * Set by conversion data that carries a link, so handleLink reports onDeepLinkHandled for an
	 * AppsFlyer link it stores before onboarding; reset after each app link.
	 */
	private boolean launchedFromCampaign = false;
	/**
	 * Set by onAppOpenAttribution so handleLink closes the activity and reopens the stored link
	 * internally; reset after each app link.
	 */
	private boolean finishOnDeeplink = false;

	/**
	 * Both are created by startFacebookFetch; onNoLink and the Facebook completion cancel the
	 * pending timeout through them.
	 */
	private Handler handler;
	private Runnable timeoutTask;
	/**
	 * timedOut is set by the two-second timeout or by an empty Facebook result; linkChecked is set
	 * by openUrl when the url is not a link.
	 */
	private boolean timedOut;
	private boolean linkChecked;

	public DeepLinkHandler(Activity activity, NuxCallbacks callbacks){
		// The application component fills the @Inject fields here, and nearly every method reads
		// appSettings.
		SincerelyApp.getInstance().getComponent().inject(this);

		this.activity = activity;
		this.callbacks = callbacks;
	}

	/**
	 * A store-url link returns at once. A Facebook app link on the launch intent takes precedence
	 * over url. An app link whose path the activity treats as nux goes through handleLink. Other
	 * app links go to openLink, and anything else marks the link checked so onProceed can fire.
	 */
	public void openUrl(String url) {

		if(isSchemeLink(url)){
			return;
		}

		// A non-empty target in the intent's app link data means the launch came from Facebook, so
		// that target is attributed to FACEBOOK.
		Uri fbAppLinkData = DeepLinkUtils.getTargetUri(com.facebook.bolts.AppLinks.getAppLinkData(activity.getIntent()));
		if(fbAppLinkData != null && !TextUtils.isEmpty(fbAppLinkData.toString())){
			String fbUrl = fbAppLinkData.toString();
			handleLink(fbUrl, AttributionSource.FACEBOOK);
		}
		else if(isAppLink(url)){
			url = url.replaceAll("\\s+", "");
			linkChecked = false;
			// The host must be a BaseNuxActivity for this cast to work.
			if(activity != null && ((BaseNuxActivity)activity).isNuxDeepLink(url, "nux")){
				handleLink(url, AttributionSource.APPSFLYER);
			}
			else {
				callbacks.openLink(url);
			}
		}
		else if(isSchemeLink(url)){

			linkChecked = false;
		}
		else{
			linkChecked = true;
			checkReady();
		}
	}

	private static HashMap<String, String> parseParams(String paramsString){
		HashMap<String, String> result = new HashMap<String, String>();
		if(TextUtils.isEmpty(paramsString)){
			return result;
		}
		try{
			paramsString = paramsString.replaceAll("\\s+", "");
			String[] parts = paramsString.split("\\?");
			String last = parts[parts.length - 1];
			String[] params = last.split("&");
			for (int i = 0; i < params.length; i++) {
				String[] vals = params[i].split("=");
				if(vals.length == 2){
					String name = vals[0];
					String value = vals[1];
					try {
						// A malformed escape throws here, and the raw value is kept.
						value = URLDecoder.decode(value, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					result.put(name, value);
				}
			}
		}catch(Exception e){

		}
		return result;
	}

	/**
	 * Runs only when checkAttribution allows the source and the url contains "utm". Expiry is now
	 * plus utm_expiry hours, or 3 days if that value is not an integer. Without utm_expiry it is 7
	 * days for a Facebook or Appsflyer partner, 3 days for other partners and 2 days with no
	 * partner. For example, utm_expiry=48 gives now+48h.
	 */
	private void trackAttribution(String url, AttributionSource source, String partner){
		// Save the latest campaign attribution
		if(this.checkAttribution(partner, source) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(url) && url.contains("utm")){
			HashMap<String, String> utm = parseParams(url);
			if(utm == null || utm.isEmpty()){
				return;
			}
			Calendar calendar = Calendar.getInstance();
			try {

				if(utm.containsKey("utm_expiry")){
					try {
						int expiry = Integer.parseInt(utm.get("utm_expiry"));
						calendar.add(Calendar.HOUR, expiry);
					} catch (Exception e) {
						e.printStackTrace();
						calendar.add(Calendar.DAY_OF_MONTH, 3);
					}

				}
				else if(!TextUtils.isEmpty(partner)){
					if(partner.equalsIgnoreCase("Facebook") || partner.equalsIgnoreCase("Appsflyer")){
						calendar.add(Calendar.DAY_OF_MONTH, 7);
					}
					else{
						calendar.add(Calendar.DAY_OF_MONTH, 3);
					}
				}
				else{
					calendar.add(Calendar.DAY_OF_MONTH, 2);
				}
				Date expiry = calendar.getTime();
				
				// "utm" takes precedence over "utm_campaign". With neither, no expiry is stored,
				// but the source and partner below are still saved.
				if(utm.containsKey("utm")){
					PrefsHelper.putLongAsync("utm_expiry", expiry.getTime());
					appSettings.setUtm(utm.get("utm"));
					if(!TextUtils.isEmpty(utm.get("utm"))){
						appSettings.setUtmCampaign(utm.get("utm"));
					}
				}
				else if(utm.containsKey("utm_campaign")){
					PrefsHelper.putLongAsync("utm_expiry", expiry.getTime());
					appSettings.setUtm(utm.get("utm_campaign"));
					if(!TextUtils.isEmpty(utm.get("utm_campaign"))){
						appSettings.setUtmCampaign(utm.get("utm_campaign"));
					}
				}

				if(source != null){
					PrefsHelper.putStringAsync("utm_from", source.name());
				}
				if(!TextUtils.isEmpty(partner)){
					PrefsHelper.putStringAsync("branch_partner", partner);
				}
				else{
					PrefsHelper.putStringAsync("branch_partner", "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * FACEBOOK, APPSFLYER and FREEPRINTS always win. For any other source, an unexpired saved utm
	 * blocks it when the saved source is FACEBOOK, APPSFLYER or FREEPRINTS. A saved BRANCH source
	 * with partner Facebook blocks unless the new partner is exactly "Facebook". A saved BRANCH
	 * source with any other non-empty partner blocks when the new partner is empty.
	 */
	private boolean checkAttribution(String partner, AttributionSource source) {
		String prevSource = PrefsHelper.getString("utm_from");
		if(prevSource == null){
			prevSource = "";
		}

		String prevPartner = PrefsHelper.getString("branch_partner");
		if(prevPartner == null){
			prevPartner = "";
		}

		// Null when the saved campaign is missing or expired, which lifts every block below.
		String prevUtm = this.getValidUtm();
		
		if(source == AttributionSource.FACEBOOK || source == AttributionSource.APPSFLYER || source == AttributionSource.FREEPRINTS){
			return true;
		}
		
		if(AttributionSource.FACEBOOK.name().equals(prevSource)){
			if(prevUtm != null && !TextUtils.isEmpty(prevUtm)){
				if(source != AttributionSource.FACEBOOK){
					return false;
				}
			}
		}

		if(AttributionSource.APPSFLYER.name().equals(prevSource)){
			if(prevUtm != null && !TextUtils.isEmpty(prevUtm)){
				if(source != AttributionSource.APPSFLYER){
					return false;
				}
			}
		}

		if(AttributionSource.FREEPRINTS.name().equals(prevSource)){
			if(prevUtm != null && !TextUtils.isEmpty(prevUtm)){
				if(source != AttributionSource.FREEPRINTS){
					return false;
				}
			}
		}

		if(AttributionSource.BRANCH.name().equals(prevSource)){
			if(prevUtm != null && !TextUtils.isEmpty(prevUtm)){
				if(!TextUtils.isEmpty(prevPartner)){
					if(prevPartner.equalsIgnoreCase("Facebook")){
						if(TextUtils.isEmpty(partner) || !partner.equals("Facebook")){
							return false;
						}
					}
					else{
						if(TextUtils.isEmpty(partner)){
							return false;
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * Returns the saved utm only when it is non-empty, an expiry other than -1 is stored, and now
	 * is not after that expiry. For example, an expiry one hour ago gives null.
	 */
	private String getValidUtm(){
		long expiry = PrefsHelper.getLong("utm_expiry");
		String utm = PrefsHelper.getString("utm");

		if(expiry != -1 && utm != null && !TextUtils.isEmpty(utm)){
			Calendar cal = Calendar.getInstance();
			Date now = cal.getTime();
			cal.setTimeInMillis(expiry);
			Date expiryDate = cal.getTime();
			if(now.after(expiryDate)){
				return null;
			}
		}
		else{
			return null;
		}
		return utm;
	}

	/**
	 * Matches four keys case-insensitively. "utm" and "utm_campaign" write the same two settings,
	 * so when both are present the later one in HashMap iteration order wins. For preselecttype,
	 * the deeplink flag is set for any value, but only classic, premium, pack and none change the
	 * selected type.
	 */
	protected boolean applyCampaignParams(String url) {
		boolean ok = false;
		try {
			HashMap<String, String> utm = parseParams(url);
			if(utm.isEmpty()){
				return ok;
			}
			for(Map.Entry<String, String> entry : utm.entrySet()){
				String key = entry.getKey();
				String value = entry.getValue();
				if("utm".equalsIgnoreCase(key) 
						|| "utm_campaign".equalsIgnoreCase(key)
						|| "promo_code".equalsIgnoreCase(key)
						|| "preselecttype".equalsIgnoreCase(key)){
					// A recognized key counts as applied even if storing it fails
					ok = true;
					if("utm".equalsIgnoreCase(key)
							|| "utm_campaign".equalsIgnoreCase(key)){
						appSettings.setUtmCampaign(value);
						appSettings.setUtm(value);
					}

					if("promo_code".equalsIgnoreCase(key)){
						appSettings.setPromoCode(value);
						appSettings.setPromoCodeDialogShown(false);
					}

					if("preselecttype".equalsIgnoreCase(key)) {
                        appSettings.setDeeplinkSelectedCardType(true);
                        if ("classic".equalsIgnoreCase(value)) {
                            appSettings.setSelectedCardType(503);
                        } else if ("premium".equalsIgnoreCase(value)) {
                            appSettings.setSelectedCardType(174);
                        } else if ("pack".equalsIgnoreCase(value)) {
                            appSettings.setSelectedCardType(636);
                        } else if ("none".equalsIgnoreCase(value)) {
                            appSettings.setSelectedCardTypeNone(0);
                        }
					}
				}
			}
		} catch (Exception e) {			
		}
		return ok;
	}

	public void handleLink(String url, AttributionSource source) {
		if(TextUtils.isEmpty(url)){
			return;
		}
		
		// Only links that begin with the device-key scheme are handled; anything else is ignored.
		if(isAppLink(url)){
			url = url.replaceAll("\\s+", "");
			boolean campaignApplied = applyCampaignParams(url);
			
			HashMap<String, String> utmValues = parseParams(url);
			boolean hasUtm = false;
			// Attribution is recorded only for links that carry utm or utm_campaign.
			if(utmValues.containsKey("utm")
					|| utmValues.containsKey("utm_campaign")){
				if(source == AttributionSource.FACEBOOK){
					trackAttribution(url, AttributionSource.FACEBOOK, "Facebook");
				}
				if(source == AttributionSource.APPSFLYER){
					trackAttribution(url, AttributionSource.APPSFLYER, "Appsflyer");
				}
				else{
					trackAttribution(url, AttributionSource.OTHERS, "");
				}
				hasUtm = true;
			}
			
			
			if(!hasUtm && !campaignApplied){
				if(url.contains("?")){
					url = url.substring(0, Math.max(url.indexOf("?"), 0));
				}
			}
			else{
				if(url.contains("?")){
					url = url.substring(0, Math.max(url.indexOf("?"), 0));
				}
			}
			
			// "nux/campaign" must be tested before "nux", which also matches it. A last path
			// segment that is not an integer gives -1, no specific page.
			if(url.contains("nux/campaign")){
				
				// With a session id present, the stored AppsFlyer and Facebook deferred links and
				// their run flags are cleared so that none stays pending.
				if(!TextUtils.isEmpty(appSettings.getSessionId())){
					appSettings.setAppsflyerDeeplinkRun(false);
					appSettings.setFacebookDeeplinkRun(false);
					appSettings.clearAppsflyerDeeplink();
					appSettings.clearFacebookDeeplink();
				}
				String param = url.substring(url.lastIndexOf("/") + 1);
				callbacks.openCampaign(pathId(param));
			}
			else if(url.contains("nux")){
				
				if(!TextUtils.isEmpty(appSettings.getSessionId())){
					appSettings.setAppsflyerDeeplinkRun(false);
					appSettings.setFacebookDeeplinkRun(false);
					appSettings.clearAppsflyerDeeplink();
					appSettings.clearFacebookDeeplink();
				}
				String param = url.substring(url.lastIndexOf("/") + 1);
				callbacks.openNuxScreen(pathId(param));
			}
			else if(!appSettings.isNuxSeen() && appSettings.isAppsflyerDeeplinkRun()){
				appSettings.setAppsflyerDeeplink(url);
				if(finishOnDeeplink){
					if(!TextUtils.isEmpty(appSettings.getSessionId())){
						appSettings.clearAppsflyerDeeplink();
					}
					activity.finish();
					IntentHelper.openInternalDeepLink(activity, url);
				}
				if(launchedFromCampaign){
					callbacks.onDeepLinkHandled();
				}				
			}
			else if(!appSettings.isNuxSeen() && appSettings.isFacebookDeeplinkRun()){
				appSettings.setFacebookDeeplink(url);
				callbacks.onDeepLinkHandled();
			}
			else{
				callbacks.openLink(url);
			}
			// Reset so that a later link from another path does not inherit these modes.
			finishOnDeeplink = false;
			launchedFromCampaign = false;
		}
	}

	/**
	 * The id a nux link ends in, or -1, as for a link with no id, when it is not an integer.
	 */
	private static int pathId(String segment) {
		try {
			return Integer.parseInt(segment);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * A case-insensitive prefix match against the device key; isSchemeLink does the same against
	 * the store url.
	 */
	private boolean isAppLink(String url) {
		String schemeRaw = SincerelyApp.getInstance().getDeviceKey();
		String scheme = schemeRaw.toLowerCase();

		if(!TextUtils.isEmpty(url) && url.toLowerCase().startsWith(scheme)){
			return true;
		}
		return false;
	}

	private boolean isSchemeLink(String url) {
		String scheme = SincerelyApp.getInstance().getStoreUrl().toLowerCase();
		if(!TextUtils.isEmpty(url) && url.toLowerCase().startsWith(scheme)){
			return true;
		}
		return false;
	}

	/**
	 * Builds the AppsFlyer listener, registers it, and then starts the SDK with the dev key from
	 * resources.
	 */
	public void onReady(){
		
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener(){
			
			@Override
			public void onConversionDataSuccess(
					Map<String, Object> conversionData) 
			{
				if (conversionData == null) {
					proceedable = true;
					return;
				}
				// A click_id equal to the saved one means this data was already handled. A new id
				// is saved before processing continues.
				if (conversionData.containsKey("click_id")) {
					// Compare click_id with the one saved in prefs
					String lastClickId = PrefsHelper.getString("last_click_id");
					String currentClickId = String.valueOf(conversionData
							.get("click_id"));

					if (lastClickId != null && lastClickId.equals(currentClickId)) {
						// Already handled this conversion data
						proceedable = true;
						return;
					} 
					else {
						PrefsHelper.putStringAsync("last_click_id", currentClickId);
					}
				}

				// An equal click_time is skipped, as is one no later than the saved time. With no
				// saved time or one that does not parse, parse throws, and the new time is saved.
				if (conversionData.containsKey("click_time")) {
					// Compare click_time with the one saved in prefs
					String lastClickTime = PrefsHelper.getString("last_click_time");
					String currentClickTime = String.valueOf(conversionData
							.get("click_time"));

					if (lastClickTime != null && lastClickTime.equals(currentClickTime)) {
						// Already handled this conversion data
						proceedable = true;
						return;
					} 
					else {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
						try {
							Date lastDate = formatter.parse(lastClickTime);
							Date currentDate = formatter.parse(currentClickTime);
							if (lastDate.getTime() >= currentDate.getTime()) {
								// Click time is not after last click time
								proceedable = true;
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						PrefsHelper.putStringAsync("last_click_time", currentClickTime);
					}
				}

				JSONObject json = null;
				try {
					json = new JSONObject(conversionData);
				} catch (Exception e) {
				}
				String deeplink = null;

				if (json != null) {
					deeplink = extractDeepLink(json);
					String promoCode = extractPromoCode(json);
					if (!TextUtils.isEmpty(promoCode)) {
						appSettings.setPromoCode(promoCode);
						appSettings.setPromoCodeDialogShown(false);
					}
				}

				// A found link blocks onProceed. For a nux link, the activity closes and reopens
				// the link when onboarding should show; otherwise the link is stored and handled
				// here. A non-nux link needs a BaseActivity host and follows the same choice based
				// on canOpenDeepLink.
				if (!TextUtils.isEmpty(deeplink)) {
					proceedable = false;
					launchedFromCampaign = true;
					appSettings.setAppsflyerDeeplinkRun(true);
					if(activity != null && ((BaseNuxActivity)activity).isNuxDeepLink(deeplink, "nux")){
						if(activity != null && ((BaseNuxActivity)activity).shouldShowNux()){
							proceedable = false;
							activity.finish();
							IntentHelper.openDeepLink(activity, deeplink);
						}
						else{
							appSettings.setAppsflyerDeeplink(deeplink);
							handleLink(deeplink, AttributionSource.APPSFLYER);
						}
					}
					else{
						if(activity != null && ((BaseActivity)activity).canOpenDeepLink()){
							proceedable = false;
							activity.finish();
							IntentHelper.openDeepLink(activity, deeplink);
						}
						else{
							appSettings.setAppsflyerDeeplink(deeplink);
							handleLink(deeplink, AttributionSource.APPSFLYER);
						}
					}
					// Stop listening for further conversion data
					AppsFlyerLib.getInstance().unregisterConversionListener();
				} else {
					proceedable = true;
				}
			}

			@Override
			public void onConversionDataFail(String errorMessage) {
				proceedable = true;
			}

			// The promo code comes from the promo_code parameter of the "link" value.
			// finishOnDeeplink is set before handleLink so that handleLink closes the activity for
			// a link stored before onboarding. With no link, checkReady is retried.
			@Override
			public void onAppOpenAttribution(Map<String, String> map) {
				JSONObject json = null;
				try {
					json = new JSONObject(map);
				} catch (Exception e) {
				}
				String deeplink = null;

				if (json != null) {
					deeplink = extractDeepLink(json);
					String promoCode = extractLinkPromo(json);
					if (!TextUtils.isEmpty(promoCode)) {
						appSettings.setPromoCode(promoCode);
						appSettings.setPromoCodeDialogShown(false);
					}
				}
				if (!TextUtils.isEmpty(deeplink)) {
					proceedable = false;
					appSettings.setAppsflyerDeeplinkRun(true);
					finishOnDeeplink = true;

					if (activity != null && ((BaseNuxActivity) activity).shouldShowNux()) {
						proceedable = false;
						activity.finish();
						IntentHelper.openDeepLink(activity, deeplink);
					} 
					else if (activity != null && ((BaseNuxActivity) activity).isNuxDeepLink(deeplink, "nux")) {
						appSettings.setAppsflyerDeeplink(deeplink);
						handleLink(deeplink, AttributionSource.APPSFLYER);
					}else {
						appSettings.setAppsflyerDeeplink(deeplink);
						handleLink(deeplink, AttributionSource.APPSFLYER);
					}
					// Stop listening for further conversion data
					AppsFlyerLib.getInstance().unregisterConversionListener();
				}
				else {
					proceedable = true;
					checkReady();
				}
			}

			@Override
			public void onAttributionFailure(String paramString) {
				proceedable = true;
			}

		};
		
		String devKey = ResourceHelper.getResources().getString(AppResources.Strings.appsflyer_dev_key);
		AppsFlyerLib.getInstance().registerConversionListener(activity, conversionListener);
		AppsFlyerLib.getInstance().start(activity, devKey);
	}

	private String extractDeepLink(JSONObject json){
		if(json == null){
			return null;
		}
		try {
			String[] keys = {
					"deep_link_value", "af_dp",
					"af_sub1", "af_sub2",
					"af_sub3", "af_sub4",
					"af_sub5"
			};
			for(String key : keys){
				if(!json.isNull(key)){
					String deeplink = json.optString(key);
					if(!TextUtils.isEmpty(deeplink)){
						try {
							deeplink = URLDecoder.decode(deeplink, "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(deeplink != null && ((deeplink.contains("://") && !deeplink.endsWith("://")) || SincerelyApp.getInstance().getDeviceKey().toLowerCase().equalsIgnoreCase(deeplink))){
							json.remove(key);
							return deeplink;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns the first non-empty promo_code value and removes it from json.
	 */
	private String extractPromoCode(JSONObject json){
		if(json == null){
			return null;
		}
		try {
			String[] keys = {
					"promo_code"
			};
			for(String key : keys){
				if(!json.isNull(key)){
					String code = json.optString(key);
					if(!TextUtils.isEmpty(code) && code != null){
						json.remove(key);
						return code;
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Decodes "link". If it is a full url, returns its promo_code query parameter, otherwise null.
	 */
	private String extractLinkPromo(JSONObject json){
		if(json == null){
			return null;
		}
		try {
			String[] keys = {
					"link"
			};
			for(String key : keys){
				if(!json.isNull(key)){
					String deeplink = json.optString(key);
					if(!TextUtils.isEmpty(deeplink)){
						try {
							deeplink = URLDecoder.decode(deeplink, "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(deeplink != null && deeplink.contains("://") && !deeplink.endsWith("://")){
							json.remove(key);
							
							if(parseParams(deeplink) != null && parseParams(deeplink).containsKey("promo_code")){
								return parseParams(deeplink).get("promo_code");
							}
							return null;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Cancels the timeout; after this, only an empty Facebook result sets timedOut.
	 */
	public void onNoLink(){
		if(handler != null && timeoutTask != null){
			handler.removeCallbacks(timeoutTask);
		}
	}


	@Inject
	SincerelyApiClient network;
	@Inject
	AppPreferences appSettings;

	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one. Posts the two-second timeout, then forces Facebook SDK initialisation and fetches the
	 * deferred link.
	 */
	public void startFacebookFetch() {
		handler = new Handler();
		// Go on without a deferred link if none arrives within two seconds
		timeoutTask = new Runnable() {
			@Override
			public void run() {
				timedOut = true;
				checkReady();
				handler.removeCallbacks(timeoutTask);
			}
		};

		handler.postDelayed(timeoutTask, 2000);

		FacebookSdk.setAutoInitEnabled(true);
		FacebookSdk.fullyInitialize();

		AppLinkData.CompletionHandler completion = new AppLinkData.CompletionHandler() {

			@Override
			public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
				// With data present, timedOut stays false here. A missing target becomes the
				// lowercased device key, which isAppLink accepts. Nux links are only stored;
				// others go through handleLink.
				if (appLinkData != null) {
					String url;
					if(appLinkData.getTargetUri() != null){
						url = appLinkData.getTargetUri().toString();
					}
					else{
						url = SincerelyApp.getInstance().getDeviceKey().toLowerCase();
					}

					appSettings.setFacebookDeeplinkRun(true);
					if(activity != null && ((BaseNuxActivity)activity).isNuxDeepLink(url, "nux")){
						appSettings.setFacebookDeeplink(url);
					}
					else{
						handleLink(url, AttributionSource.FACEBOOK);
					}
				}
				else {
					timedOut = true;
					checkReady();
				}
				// Runs on both outcomes, so the timeout cannot fire after a result arrives.
				handler.removeCallbacks(timeoutTask);
			}
			
		};
		AppLinkData.fetchDeferredAppLinkData(activity, completion);
	}


	private void checkReady() {
		// For example, if the timeout has fired but openUrl has not yet marked the link checked,
		// nothing happens until openUrl runs.
		if(proceedable && ready && timedOut && linkChecked){
			callbacks.onProceed();
		}
	}
}
