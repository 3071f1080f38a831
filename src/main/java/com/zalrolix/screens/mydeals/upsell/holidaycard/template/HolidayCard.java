/*
 * Parses one card design from JSON into its identifiers, print and web sizes, image URLs and two
 * lists of text elements, one per template. template_0 fills frontItems and template_1 fills
 * backItems. useAltTemplate picks which list getActiveItems, findElement and toJson work on.
 * Parsing also requests a download for each image URL. toJson writes the identifiers and the
 * active list's texts back out, and copy parses the original JSON again.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import com.google.gson.Gson;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.CardElement.ElementType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/********************** CARD ***************************/

public class HolidayCard
{
  /**
   * JSON key names read by parseCard and parseTemplates or written by toJson.
   */
  public static String designsKey = "designs";
  public static String xKey = "x";
  public static String yKey = "y";
  public static String widthKey = "w";
  public static String heightKey = "h";
  
  private static String designIdKey = "design_id";
  private static String raDesignIdKey = "ra_design_id";
  private static String categoryIdKey = "category_id";
  private static String designPaIdKey = "design_pa_id";
  private static String raUrlKey = "ra_url";
  private static String frontWebKey = "front_web";
  private static String backgroundWebKey = "background_web";
  private static String photoKey = "photo";
  private static String textKey = "text";
  private static String dieCutsKey = "die_cuts";
  private static String dieCutIdKey = "die_cut_id";
  private static String orientationKey = "orientation";
  private static String overlayKey = "overlay";
  private static String webIconKey = "web_icon";
  private static String productNameKey = "product_name";
  private static String captionKey = "caption";
  private static String printHeightKey = "print_h";
  private static String printWidthKey = "print_w";
  private static String webHeightKey = "web_h";
  private static String webWidthKey = "web_w";
  public static String aKey = "a";

  private static String optionIdKey = "option_id";
  private static String multilineKey = "multiline";
  private static String colorKey = "color";
  private static String sizeKey = "size";
  private static String mustEditKey = "must_edit";
  public static String txtKey = "txt";
  public static String fontKey = "font";
  public static String alignKey = "align";
  public static String kerningKey = "kerning";
  public static String leadingKey = "leading";
  public static String panXKey = "pan_x";
  public static String panYKey = "pan_y";
  public static String idKey = "id";

  protected String cardId;
  protected String categoryId;
  protected String designId;
  protected String designPaId;
  protected String optionId;
  protected String caption;
  protected String productName;
  protected int printWidth;
  protected int printHeight;
  protected int webWidth;
  protected int webHeight;
  /**
   * Image URLs keyed by cardId; parseTemplates adds at most one entry to each map, under the
   * card's own id.
   */
  protected HashMap<String, String> raUrls = new HashMap<String, String>();
  protected HashMap<String, String> frontWebUrls = new HashMap<String, String>();
  protected HashMap<String, String> backgroundWebUrls = new HashMap<String, String>();

  protected ArrayList<CardElement> frontItems = new ArrayList<CardElement>();
  protected ArrayList<CardElement> backItems = new ArrayList<CardElement>();

  /**
   * False selects frontItems and true selects backItems.
   */
  protected boolean useAltTemplate = false;
  /**
   * The JSON passed to the constructor, kept so that copy can parse it again.
   */
  private JSONObject sourceJson = null;

  public HolidayCard(JSONObject json)
  {
    parseCard(json);
  }

  public ArrayList<CardElement> getActiveItems()
  {
    if (useAltTemplate)
    {
      return backItems;
    }

    return frontItems;
  }

  /**
   * Searches only frontItems, whatever useAltTemplate says, and updates the first element of the
   * given type. The text is replaced only when it differs ignoring case, so changing Smith to
   * smith leaves Smith. Both texts must be non-null.
   */
  public void updateItemText(ElementType type, CardElement card)
  {
    for (CardElement item : frontItems)
    {
      if (item.getElementType() != type)
      {
        continue;
      }

      if (item.text.compareToIgnoreCase(card.text) != 0)
      {
        item.text = card.text;
      }
      break;
    }
  }

  /**
   * When the front template is active, front elements are searched first and then back elements.
   * When the alt template is active, only back elements are searched. Returns null when no label
   * maps to ADDRESS2.
   */
  public CardElement findAddressLine2()
  {
    if (!useAltTemplate)
    {
      for (CardElement item : frontItems)
      {
        if (item.getElementType() == ElementType.ADDRESS2)
        {
          return item;
        }
      }

      for (CardElement item : backItems)
      {
        if (item.getElementType() == ElementType.ADDRESS2)
        {
          return item;
        }
      }
    } else
    {
      for (CardElement item : backItems)
      {
        if (item.getElementType() == ElementType.ADDRESS2)
        {
          return item;
        }
      }
    }

    return null;
  }
  
  /**
   * Searches only the active list and returns its first element of that type, or null.
   */
  public CardElement findElement(ElementType type)
  {
    if (useAltTemplate)
    {
      for (CardElement item : backItems)
      {
        if (item.getElementType() == type)
        {
          return item;
        }
      }
    } else
    {
      for (CardElement item : frontItems)
      {
        if (item.getElementType() == type)
        {
          return item;
        }
      }
    }

    return null;
  }

  /**
   * Null when the JSON had no ra_url, and the two getters below work the same way for their keys.
   */
  public String getRaUrl()
  {
    if(!raUrls.containsKey(cardId)) return null;
    
    return raUrls.get(cardId);
  }

  public String getFrontWebUrl()
  {
    if(!frontWebUrls.containsKey(cardId)) return null;
    
    return frontWebUrls.get(cardId);
  }

  public String getBackgroundWebUrl()
  {
    if(!backgroundWebUrls.containsKey(cardId)) return null;
    
    return backgroundWebUrls.get(cardId);
  }
  
  public String getCardId()
  {
    return cardId;
  }

  public int getWebHeight()
  {
    return webHeight;
  }

  public int getWebWidth()
  {
    return webWidth;
  }

  public String getCaption()
  {
    return caption;
  }

  public void setUseAltTemplate(boolean altTemplate)
  {
    useAltTemplate = altTemplate;
  }

  public JSONObject toJson()
  {
    try
    {
      JSONObject obj = new JSONObject();
      // org.json drops a key whose value is null, so ids that were never set are left out of the
      // object.
      obj.put(idKey, cardId);
      obj.put(categoryIdKey, categoryId);
      // product_name comes from PreferenceManager, not from the productName that was parsed.
      obj.put(productNameKey, PreferenceManager.getInstance().getRaName());
      obj.put(designIdKey, designId);
      obj.put(raDesignIdKey, designId);
      obj.put(designPaIdKey, designPaId);
      obj.put(optionIdKey, optionId);

      JSONObject textEditInfo = new JSONObject();

      // Only the active template's elements are written, each under its label with its current
      // text and pixelWidth. When elements share a label, only the last one remains.
      ArrayList<CardElement> items = useAltTemplate ? backItems : frontItems;

      for (CardElement item : items)
      {
        JSONObject jsonObject = new JSONObject();
        JSONObject field = new JSONObject();
        field.put(txtKey, item.text);
        field.put("w", item.pixelWidth);
        textEditInfo.put(item.label, field);
      }

      obj.put("text_edit_info", textEditInfo);
      return obj;

    } catch (JSONException exception)
    {
      exception.printStackTrace();
    }

    // Null only when building the object threw a JSONException.
    return null;
  }

  /**
   * Builds a new card from the original JSON, so text changed on this card's elements is not
   * carried over, and the image downloads are requested again. Only useAltTemplate is copied
   * across.
   */
  public HolidayCard copy()
  {
    HolidayCard copy = new HolidayCard(sourceJson);
    copy.useAltTemplate = useAltTemplate;

    return copy;
  }

  /**
   * A key that is absent leaves its field null, while the sizes default to 0 and optionId to an
   * empty string. Any exception stops parsing at that point and is only printed.
   */
  private void parseCard(JSONObject cardJson)
  {
    try
    {
      raUrls.clear();

      sourceJson = cardJson;

      if (cardJson.opt(idKey) != null)
      {
        cardId = cardJson.getString(idKey);
      }

      if (cardJson.opt(categoryIdKey) != null)
      {
        categoryId = cardJson.getString(categoryIdKey);
      }
      
      if (cardJson.opt(productNameKey) != null)
      {
        productName = cardJson.getString(productNameKey);
      }
      
      if (cardJson.opt(captionKey) != null)
      {
        caption = cardJson.getString(captionKey);
      }

      if (cardJson.opt(designIdKey) != null) 
      {
        designId = cardJson.getString(designIdKey);
      }

      if (cardJson.opt(designPaIdKey) != null) 
      {
        designPaId = cardJson.getString(designPaIdKey);
      }

      printWidth = cardJson.optInt(printWidthKey);
      printHeight = cardJson.optInt(printHeightKey);
      webHeight = cardJson.optInt(webHeightKey);
      webWidth = cardJson.optInt(webWidthKey);
      optionId = cardJson.optString(optionIdKey);

      parseTemplates(cardJson);

    } catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  private void parseTemplates(JSONObject cardJson)
  {
    try
    {
      frontItems.clear();

      // cardId is read again here so that the URL maps below are keyed by it.
      if (cardJson.opt(idKey) != null)
      {
        cardId = cardJson.getString(idKey);
      }

      if (cardJson.opt(raUrlKey) != null)
      {
        String url = cardJson.getString(raUrlKey);
        // The download is requested as the URL is stored, before any view asks for the image.
        BannerImageLoader.getInstance().downloadAndCacheImage(url);
        raUrls.put(cardId, url);
      }

      if (cardJson.opt(frontWebKey) != null)
      {
        String url = cardJson.getString(frontWebKey);
        BannerImageLoader.getInstance().downloadAndCacheImage(url);
        frontWebUrls.put(cardId, url);
      }

      if (cardJson.opt(backgroundWebKey) != null)
      {
        String url = cardJson.getString(backgroundWebKey);
        BannerImageLoader.getInstance().downloadAndCacheImage(url);
        backgroundWebUrls.put(cardId, url);
      }

      // A card without a text object makes the optJSONArray call below throw. The exception is
      // caught, so URLs already stored remain but no elements are added.
      JSONObject text = cardJson.optJSONObject(textKey);

      JSONObject item;
      CardElement element;

      JSONArray arr = text.optJSONArray("template_0");

      if (arr != null)
      {
        for (int x = 0; x < arr.length(); x++)
        {
          item = arr.getJSONObject(x);

          element = new Gson().fromJson(item.toString(), CardElement.class);
          // Each element keeps its raw JSON alongside the fields that Gson filled.
          element.sourceJson = item;
          frontItems.add(element);
        }
      }

      // template_1 fills backItems, the list used when useAltTemplate is true.
      arr = text.optJSONArray("template_1");

      if (arr != null)
      {
        for (int x = 0; x < arr.length(); x++)
        {
          item = arr.getJSONObject(x);

          element = new Gson().fromJson(item.toString(), CardElement.class);
          element.sourceJson = item;
          backItems.add(element);
        }
      }

    } catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
}
