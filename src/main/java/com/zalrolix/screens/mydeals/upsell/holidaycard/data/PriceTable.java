/*
 * Holds the holiday card pricing configuration as process-wide static state and turns it into
 * per-quantity totals. fetchPriceTable requests the table through RetrofitClient, and
 * applyPriceTable copies the JSON fields into the static fields. Every registered listener is then
 * told to re-read, on failure as well as on success. getPriceItems combines a die cut's surcharge
 * with the design's quantity tiers, rounding through roundToFourPlaces and roundToTwoPlaces. Promo
 * code, cart token, checkout source and the ready and refreshing flags are plain slots that other
 * code sets and reads.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.data;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.screens.mydeals.upsell.base.orderitem.Dimensions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/********************* HOLIDAY CARD PRICE TABLE ************************/

public class PriceTable
{
  /**
   * One quantity tier of a card: getPriceItems fills quantity, retailTotal and saleTotal.
   */
  public static class PriceItem extends Dimensions
  {
    public int quantity;
    public double retailTotal;
    public double saleTotal;
  }

  public interface PriceTableListener
  {
    void onPriceTableChanged();
  }

  /**
   * Banner URLs after applyDeviceSuffix has replaced any %@ placeholder.
   */
  private static String bannerA;
  private static String bannerB;
  /**
   * Maps a design id to a JSON array of tiers with min_qty, retail_price and sale_price.
   * getPriceItems reads only this object, while pointsB is stored and only checked by isLoaded.
   */
  private static JSONObject points;
  private static JSONObject pointsB;

  /**
   * Array of die cut objects that getPriceItems matches by id, each with optional price and
   * retail_price strings.
   */
  private static JSONArray dieCuts;

  private static String pcuInfo;
  private static String pcuNoThanks;
  private static String promoCode;
  private static String cartToken;
  private static String checkoutSource;

  private static String webviewPromoOverlay;
  private static String welcomeBtnColor;
  private static String welcomeBtnTextColor;
  private static String welcomeNoThanksColor;

  /**
   * Set from 0/1 flags in the response, and they keep their last value when a later response omits
   * the key.
   */
  private static boolean roundItemTotalDownA = false;
  private static boolean roundItemTotalDownB = false;

  /**
   * Created on the first addListener call, so it is null until then and the notification loops
   * return early.
   */
  private static HashSet<PriceTableListener> listeners;

  private static boolean ready;
  
  private static boolean refreshing;
  
  /**
   * True only after a response with result true has carried die_cuts, points and pointsB; a
   * response with result false clears all three.
   */
  public static boolean isLoaded()
  {
    return (points != null && pointsB != null && dieCuts != null);
  }

  public static void addListener(PriceTableListener listener)
  {
    if (listeners == null)
    {
      listeners = new HashSet<PriceTableListener>();
    }

    // A listener added after the table has loaded is called at once, before it is registered, so
    // it does not wait for the next fetch.
    if (isLoaded())
      listener.onPriceTableChanged();

    if (!listeners.contains(listener))
    {
      listeners.add(listener);
    }
  }

  public static void removeListener(PriceTableListener listener)
  {
    if (listeners != null && listeners.contains(listener))
    {
      listeners.remove(listener);
    }
  }

  /**
   * Starts an asynchronous request, so the table is not yet updated when this returns and callers
   * learn of the result through their listener.
   */
  public static void fetchPriceTable()
  {
    RetrofitClient.subscribeRequest(RetrofitClient.createService(FPApiStores.class).getHCPriceTable(), new ApiCallback() {
      @Override
      public void onSuccess(Object data) {
        applyResponse((JSONObject) data);
      }

      // Applies the table before notifying, so listeners see the new values when they read them.
      public void applyResponse(JSONObject obj)
      {
        applyPriceTable(obj);

        if (listeners == null)
          return;

        for (PriceTableListener listener : listeners)
        {
          listener.onPriceTableChanged();
        }
      }

      @Override
      public void onFailure(String message) {
        // Listeners are notified on failure too, with the previous table still in place, so they
        // must check isLoaded or the values themselves.
        if (listeners == null)
          return;

        for (PriceTableListener listener : listeners)
        {
          listener.onPriceTableChanged();
        }
      }

      @Override
      public void onFinish() {

      }
    });
  }

  /**
   * Copies the response into the static fields. A null object, or one without a boolean result
   * key, changes nothing, and result false clears the die cuts and both points objects. Every
   * other key is copied only when present, so a missing key keeps its earlier value.
   */
  public static void applyPriceTable(JSONObject fullObj)
  {
    if (fullObj == null)
      return;

    Logger.d("PriceTable", fullObj.toString());

    try
    {
      if (!fullObj.getBoolean("result"))
      {
        dieCuts = null;
        points = null;
        pointsB = null;

        return;
      }
    } catch (JSONException exception)
    {
      return;
    }

    try {

      if (fullObj.has("die_cuts"))
      {
        dieCuts = fullObj.getJSONArray("die_cuts");
      }

      if (fullObj.has("points"))
      {
        points = fullObj.getJSONObject("points");

      }
      if (fullObj.has("pointsB"))
      {
        pointsB = fullObj.getJSONObject("pointsB");
      }

      if (fullObj.has("bannerA"))
      {
        bannerA = applyDeviceSuffix(fullObj.getString("bannerA"));
      }

      if (fullObj.has("bannerB"))
      {
        bannerB = applyDeviceSuffix(fullObj.getString("bannerB"));
      }

      if (fullObj.has("fp_pcu_enabled"))
      {
        int pcuEnabled = fullObj.optInt("fp_pcu_enabled");
        SecurePreferencesManager.getInstance().putBoolean("fp_pcu_enabled", pcuEnabled == 1);

        // Receivers of refresh_holiday_card_status are told after the new flag is stored, so they
        // read the updated preference.
        sendRefreshBroadcast();
      }

      if (fullObj.has("pcu_info"))
      {
        pcuInfo = fullObj.optString("pcu_info");
      }
      
      // A device-specific pcu_info variant overrides the general one. If that key is absent,
      // getString throws, the exception is swallowed and the general value stays.
      try {
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
          case PHONE_1x2:
            pcuInfo = fullObj.getString("pcu_info_aspect_ratio_2");
            break;
          case PAD_3x4:
            pcuInfo = fullObj.getString("pcu_info_ipad");
            break;
        }
      } catch (JSONException exception) {
      }

      if (fullObj.has("pcu_nothanks"))
      {
        pcuNoThanks = fullObj.optString("pcu_nothanks");
      }

      if (fullObj.has("webview_promo_overlay"))
      {
        webviewPromoOverlay = fullObj.optString("webview_promo_overlay");
      }

      if (fullObj.has("price_a_round_item_total_down"))
      {
        roundItemTotalDownA = (fullObj.optInt("price_a_round_item_total_down") == 1);
      }

      if (fullObj.has("price_b_round_item_total_down"))
      {
        roundItemTotalDownB = (fullObj.optInt("price_b_round_item_total_down") == 1);
      }

      if (fullObj.has("pcu_welcome_btn_color"))
      {
        welcomeBtnColor = fullObj.optString("pcu_welcome_btn_color");
      }

      if (fullObj.has("pcu_welcome_btn_text_color"))
      {
        welcomeBtnTextColor = fullObj.optString("pcu_welcome_btn_text_color");
      }

      if (fullObj.has("pcu_welcome_no_thanks_color"))
      {
        welcomeNoThanksColor = fullObj.optString("pcu_welcome_no_thanks_color");
      }

    } catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  /**
   * Replaces every %@ in url with a device suffix. Example: banner%@.png becomes banner_ipad.png
   * on PAD_3x4, banner_aspect_ratio_2.png on PHONE_1x2 and banner.png on any other device. url
   * must be non-null.
   */
  private static String applyDeviceSuffix(String url)
  {
    if (url.contains("%@"))
    {
      String suffix;
      switch (LegacyUtils.getDeviceInfo(AppState.getApplication()))
      {
        case PHONE_1x2:
          suffix = "_aspect_ratio_2";
          break;

        case PAD_3x4:
          suffix = "_ipad";
          break;

        default:
          suffix = "";
      }

      url = url.replace("%@", suffix);
    }
    return url;
  }

  /**
   * Returns one PriceItem per tier of the design, or null when points is unset or has no array to
   * use. The die cut's prices are added to each tier's unit prices before multiplying by quantity.
   */
  public static PriceItem[] getPriceItems(String designID, String dieCutID)
  {
    JSONArray priceArray;
    PriceItem priceItem;

    ArrayList<PriceItem> list;
    JSONObject item;
    double priceValue = 0, salePrice = 0, priceValueB = 0, salePriceB = 0;

    PriceItem[] priceItems = null;

    // Only the first die cut with a matching id is used. Without one, or with a null dieCutID,
    // both surcharges stay 0.
    if (dieCutID != null && dieCuts != null)
    {
      for (int x = 0; x < dieCuts.length(); x++)
      {
        try
        {
          JSONObject die = dieCuts.getJSONObject(x);
          if (die.has("id") && die.getString("id").equals(dieCutID))
          {
            try {
              // price feeds the sale total and retail_price feeds the retail total. An empty or
              // missing value leaves that surcharge at 0.
              String price = die.optString("price");
              String priceB = die.optString("retail_price");

              if (!TextUtils.isEmpty(price)) {
                salePrice = Double.parseDouble(price);
              }
              if (!TextUtils.isEmpty(priceB)) {
                priceValue = Double.parseDouble(priceB);
              }

              if (salePrice != 0.00) {
                salePrice = roundToFourPlaces(salePrice);
              }

              if (priceValue != 0.00) {
                priceValue = roundToFourPlaces(priceValue);
              }

              break;
            } catch (Exception exception) {
              exception.printStackTrace();
              break;
            }
          }
        } catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    }

    JSONObject pointsRef = points;
    if (pointsRef != null) {
      // An unknown designID falls back to the first design in the key order of points, so some
      // design's tiers are returned instead of null. An empty points object still gives null.
      priceArray = pointsRef.optJSONArray(designID);
      if (priceArray == null)
      {
        Iterator<String> keys = points.keys();
        if (keys.hasNext())
        {
          priceArray = points.optJSONArray(keys.next());
        }
      }
    } else
    {
      priceArray = null;
    }

    if (priceArray != null)
    {
      list = new ArrayList<>();

      for (int r = 0; r < priceArray.length(); r++)
      {
        try
        {
          item = priceArray.getJSONObject(r);

          priceItem = new PriceItem();
          // A tier without min_qty gets quantity 0 and therefore totals of 0.
          priceItem.quantity = item.optInt("min_qty");

          priceValueB = Double.parseDouble(item.getString("retail_price"));
          priceValueB = roundToFourPlaces(priceValueB);

          salePriceB = Double.parseDouble(item.getString("sale_price"));
          salePriceB = roundToFourPlaces(salePriceB);

          // The unit price is rounded to cents before multiplying, then the total is rounded
          // again. Example: retail_price 1.25 with die cut retail_price 0.5 and min_qty 25 gives
          // 25 × 1.75 = 43.75. sale_price 0.99 with die cut price 0.2 and min_qty 10 gives 11.9.
          priceItem.retailTotal = (double) priceItem.quantity * roundToTwoPlaces(priceValueB + priceValue);
          priceItem.saleTotal = (double) priceItem.quantity * roundToTwoPlaces(salePriceB + salePrice);

          priceItem.retailTotal = roundToTwoPlaces(priceItem.retailTotal);
          priceItem.saleTotal = roundToTwoPlaces(priceItem.saleTotal);

          list.add(priceItem);

        } catch (Exception exception)
        {
          exception.printStackTrace();
        }
      }

      priceItems = list.toArray(new PriceItem[0]);
    }

    return priceItems;
  }

  public static String getBannerA()
  {
    return bannerA;
  }

  public static String getBannerB()
  {
    return bannerB;
  }

  public static String getPcuInfo()
  {
    return pcuInfo;
  }

  public static String getWebviewPromoOverlay()
  {
    return webviewPromoOverlay;
  }

  public static String getWelcomeBtnColor()
  {
    return welcomeBtnColor;
  }

  public static String getWelcomeBtnTextColor()
  {
    return welcomeBtnTextColor;
  }

  public static String getWelcomeNoThanksColor()
  {
    return welcomeNoThanksColor;
  }

  public static String getPromoCode()
  {
    return promoCode;
  }

  public static void setPromoCode(String promoCode)
  {
    PriceTable.promoCode = promoCode;
  }

  public static String getCartToken()
  {
    return cartToken;
  }

  public static void setCartToken(String cartToken)
  {
    PriceTable.cartToken = cartToken;
  }

  public static String getCheckoutSource()
  {
    return checkoutSource;
  }

  public static void setReady(boolean b)
  {
    ready = b;
  }
  
  public static void setRefreshing(boolean isRefreshing)
  {
    refreshing = isRefreshing;
  }

  /**
   * Returns the flag set by setReady; it is not tied to isLoaded or to listener calls.
   */
  public static boolean onPriceTableChanged()
  {
    return ready;
  }

  public static boolean isRefreshing()
  {
    return refreshing;
  }
  
  public static void setCheckoutSource(String checkoutSource)
  {
    PriceTable.checkoutSource = checkoutSource;
  }

  /**
   * Rounds to at most four decimals by formatting and parsing back, using the format's default
   * half-even rounding. The decimal separator is forced to a period so that Double.valueOf can
   * parse the text in any locale. Example: 1.23456 becomes 1.2346, and 0.5 formats as .5, which
   * parses back to 0.5. If the text cannot be parsed, num is returned unrounded.
   */
  public static double roundToFourPlaces(double num)
  {
    DecimalFormatSymbols dfs = null;

    try
    {
      dfs = new DecimalFormatSymbols(Locale.getDefault());
      dfs.setDecimalSeparator('.');
    } catch (Exception exception)
    {
      exception.printStackTrace();
      dfs = null;
    }

    String pattern = ".####";

    DecimalFormat fourPlaces = dfs != null ? new DecimalFormat(pattern, dfs) : new DecimalFormat(pattern);

    String result = fourPlaces.format(num);
    try
    {
      return Double.valueOf(result).doubleValue();
    } catch (Exception exception)
    {
      exception.printStackTrace();
    }

    return num;
  }

  /**
   * Works like roundToFourPlaces with two decimals. Example: 11.904 becomes 11.9, and 0.125
   * becomes 0.12 because a tie rounds to the even digit.
   */
  public static double roundToTwoPlaces(double num)
  {
    DecimalFormatSymbols dfs = null;

    try
    {
      dfs = new DecimalFormatSymbols(Locale.getDefault());
      dfs.setDecimalSeparator('.');
    } catch (Exception exception)
    {
      exception.printStackTrace();
      dfs = null;
    }

    String pattern = ".##";

    DecimalFormat twoPlaces = dfs != null ? new DecimalFormat(pattern, dfs) : new DecimalFormat(pattern);

    String result = twoPlaces.format(num);
    try
    {
      return Double.valueOf(result).doubleValue();
    } catch (Exception exception)
    {
      exception.printStackTrace();
    }

    return num;
  }

  public static boolean isRoundItemTotalDownA()
  {
    return roundItemTotalDownA;
  }

  /**
   * Sends an Intent that carries only the action refresh_holiday_card_status through
   * LocalBroadcastManager, so only receivers registered with it in this process get it.
   */
  public static void sendRefreshBroadcast()
  {
    Intent intent = new Intent();
    intent.setAction("refresh_holiday_card_status");
    LocalBroadcastManager.getInstance(AppState.getApplication()).sendBroadcast(intent);
  }
}
