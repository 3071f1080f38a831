/*
 * Keeps the template data for one selected dynamic product. selectProduct blanks all per-product
 * state, then copies that product's mask layers, image regions, screen configs, fonts, page sizes
 * and raw JSON from TemplateRepository and makes sure DynamicItemManager has a cart map for it.
 * Callers then query that state through lookups such as findProductTemplate, getLayoutForSize and
 * findFont. Product metadata is parsed separately into productInfos, keyed by product id, which
 * outlives product switches; only the productInfos methods are synchronized. setSecondaryLabel and
 * setSessionActive also push values into DynamicFlags.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeSkuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageRegion;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.MaskLayer;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ScreenConfig;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.TemplateRepository;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicProductManager {
  // singleton
  private static DynamicProductManager instance = null;

  /**
   * Key into every repository map and into productInfos; null before the first selection and ""
   * after resetState.
   */
  private String selectedProductId;
  private String primaryLabel;
  private String secondaryLabel;
  private String tertiaryLabel;
  /**
   * Filled only by parseProductInfos and left untouched by resetState, so metadata for all
   * products stays available across selections.
   */
  private HashMap<String, ProductInfo> productInfos = new HashMap<>();
  private HashMap<String, MaskLayer> productGroups = new HashMap<>();
  private HashMap<String, ImageRegion> orientationLayouts = new HashMap<>();
  private HashMap<String, ScreenConfig> templateOptions = new HashMap<>();
  private ArrayList<FontSpec> fonts = new ArrayList<>();
  /**
   * An empty array means no page sizes were loaded for the selected product.
   */
  private int[] pageSizes = new int[0];
  /**
   * Cleared only when selectProduct switches to a different id; reselecting the same id keeps the
   * old configs unless the repository has raw JSON to replace them.
   */
  private HashMap<String, JSONObject> jsonConfigs = new HashMap<>();
  private boolean ready = false;
  /**
   * Cached by buildAnalyticsJson on first use and blanked by resetState.
   */
  private String fromSource;
  private boolean sessionActive = false;

  public static DynamicProductManager getInstance() {
    if (instance == null) {
      instance = new DynamicProductManager();
    }

    return instance;
  }

  private DynamicProductManager() {
    // prevent instantiation
  }

  /**
   * Each category is taken from the repository only when it has an entry for this product.
   * Otherwise it keeps the empty value resetState left. Maps, fonts and jsonConfigs are copied,
   * but pageSizes is the repository's own array.
   */
  private void loadSelectedProduct() {
    // A null or empty id leaves the just-reset empty state in place and skips the item-manager
    // setup below.
    if (TextUtils.isEmpty(selectedProductId)) {
      return;
    }

    // load layouts
    if (TemplateRepository.getInstance().getMaskLayers().get(selectedProductId) != null) {
      // The repository map is fetched twice; requireNonNull only restates the null check just
      // made.
      productGroups = new HashMap<>(Objects.requireNonNull(TemplateRepository.getInstance().getMaskLayers().get(selectedProductId)));
    }

    // load orientations
    if (TemplateRepository.getInstance().getImageRegions().get(selectedProductId) != null) {
      orientationLayouts = new HashMap<>(Objects.requireNonNull(TemplateRepository.getInstance().getImageRegions().get(selectedProductId)));
    }

    // load options
    if (TemplateRepository.getInstance().getScreenConfigs().get(selectedProductId) != null) {
      templateOptions = new HashMap<>(Objects.requireNonNull(TemplateRepository.getInstance().getScreenConfigs().get(selectedProductId)));
    }

    // load fonts
    if (TemplateRepository.getInstance().getFontStyles().get(selectedProductId) != null) {
      fonts = new ArrayList<>(Objects.requireNonNull(TemplateRepository.getInstance().getFontStyles().get(selectedProductId)));
    }

    // load page sizes
    if (TemplateRepository.getInstance().getColorPalettes().get(selectedProductId) != null) {
      pageSizes = TemplateRepository.getInstance().getColorPalettes().get(selectedProductId);
    }

    // load json configs
    if (TemplateRepository.getInstance().getRawJson().get(selectedProductId) != null) {
      jsonConfigs = new HashMap<>(Objects.requireNonNull(TemplateRepository.getInstance().getRawJson().get(selectedProductId)));
    }

    // setup itemsByCart map for selected product
    if (!DynamicItemManager.getInstance().getItemsByCart().containsKey(selectedProductId)) {
      DynamicItemManager.getInstance().putItemsForCart(selectedProductId, new HashMap<String, DynamicItem>());
    }

    DynamicItemManager.getInstance().restoreItems(selectedProductId);

    // Loading ends with ready false; callers set it true once their own setup is done.
    setReady(false);
  }

  public String getSelectedProductId() {
    return selectedProductId;
  }

  /**
   * An empty id is ignored and the current selection stays as it was. The id comparison must
   * happen before resetState, which blanks selectedProductId; otherwise every call would look like
   * a product change.
   */
  public void selectProduct(String productId) {
    if (TextUtils.isEmpty(productId)) {
      return;
    }

    if (!TextUtils.equals(productId, selectedProductId)) {
      clearJsonConfigs();
    }

    resetState();

    selectedProductId = productId;
    loadSelectedProduct();
  }

  public void clearJsonConfigs() {
    jsonConfigs.clear();
  }

  /**
   * Collections are cleared in place, so a map or list handed out earlier by a getter is emptied
   * too. productInfos and jsonConfigs are not touched here.
   */
  public void resetState() {
    selectedProductId = "";
    productGroups.clear();
    orientationLayouts.clear();
    templateOptions.clear();
    fonts.clear();
    pageSizes = new int[0];
    primaryLabel = "";
    secondaryLabel = "";
    tertiaryLabel = "";
    ready = false;
    fromSource = "";
    setSessionActive(false);
  }

  /**
   * Sorts the groups by ascending sort order; Collections.sort is stable, so ties keep HashMap
   * iteration order. Example: sort orders {a:2, b:0, c:1} give [b, c, a]. No groups gives an empty
   * list.
   */
  public ArrayList<String> getSortedProductKeys() {
    ArrayList<String> keys = new ArrayList<>();

    Map<String, MaskLayer> unordered = DynamicProductManager.getInstance().getProductGroups();

    if (unordered.size() > 0) {
      List<Map.Entry<String, MaskLayer>> list = new ArrayList<>(unordered.entrySet());

      Collections.sort(list, (o1, o2) -> {
        int order1 = o1.getValue().getSortOrder();
        int order2 = o2.getValue().getSortOrder();
        return order1 - order2;
      });
      for (Map.Entry<String, MaskLayer> entry: list) {
        keys.add(entry.getKey());
      }
    }

    return keys;
  }

  public HashMap<String, MaskLayer> getProductGroups() {
    return productGroups;
  }

  public MaskLayer getProductGroup(String productId) {
    if (productGroups != null) {
      return productGroups.get(productId);
    }

    return null;
  }

  public HashMap<String, JSONObject> getJsonConfigs() {
    return jsonConfigs;
  }
  
  /**
   * Returns the first layout in the group whose id matches, or null when either the group or the
   * layout is not found.
   */
  public LayoutTemplate findProductTemplate(String productId, String layoutId) {
    MaskLayer layoutGroup = getProductGroup(productId);

    if (layoutGroup == null) {
      return null;
    }

    for (LayoutTemplate template: layoutGroup.getLayouts()) {
      if (TextUtils.equals(layoutId, template.getLayoutId())) {
        return template;
      }
    }

    return null;
  }

  public ImageRegion getLayout(String orientation) {
    if (orientationLayouts != null) {
      return orientationLayouts.get(orientation);
    }

    return null;
  }

  /**
   * A square size counts as portrait. Example: 1080x1080 and 1080x1920 give "portrait", 1920x1080
   * gives "landscape"; a missing entry gives null.
   */
  public ImageRegion getLayoutForSize(int width, int height) {
    if (orientationLayouts == null)
      return null;

    if (width <= height) {
      return getLayout("portrait");
    } else {
      return getLayout("landscape");
    }
  }

  public HashMap<String, ScreenConfig> getTemplateOptions() {
    return templateOptions;
  }

  public ScreenConfig getTemplateOption(String key) {
    if (templateOptions != null) {
      return templateOptions.get(key);
    }

    return null;
  }

  public ArrayList<FontSpec> getFonts() {
    return fonts;
  }

  /**
   * Returns the first font with a matching name; TextUtils.equals treats two null names as equal.
   */
  public FontSpec findFont(String fontName) {
    if (fonts == null) {
      return null;
    }

    for (FontSpec font: fonts) {
      if (TextUtils.equals(font.getFont_name(), fontName)) {
        return font;
      }
    }

    return null;
  }

  public int[] getPageSizes() {
    return pageSizes;
  }

  public String getPrimaryLabel() {
    return primaryLabel;
  }

  public void setPrimaryLabel(String primaryLabel) {
    this.primaryLabel = primaryLabel;
  }

  public String getSecondaryLabel() {
    return secondaryLabel;
  }

  /**
   * While McRibDeluxeSkuManager reports a deeplink ready, the label is used as a product key, and
   * the resolved SKU goes through DynamicFlags, which passes it on only when deluxe is enabled.
   */
  public void setSecondaryLabel(String secondaryLabel) {
    this.secondaryLabel = secondaryLabel;
    if (McRibDeluxeSkuManager.getInstance().isDeeplinkReady()) {
      MyDealsProductFactory.ProductSku sku = MyDealsProductFactory.getInstance().getProduct(secondaryLabel);
      DynamicFlags.getInstance().forwardEvent(sku);
    }
  }

  public String getTertiaryLabel() {
    return tertiaryLabel;
  }

  public void setTertiaryLabel(String tertiaryLabel) {
    this.tertiaryLabel = tertiaryLabel;
  }

  public boolean isReady() {
    return ready;
  }

  public void setReady(boolean value) {
    ready = value;
  }

  /**
   * The map is cleared first, so a failure leaves only the entries parsed before it and returns
   * false. json.names() is null for an empty object, and optJSONObject gives null for a non-object
   * value; either makes the loop throw, which lands in the catch.
   */
  public synchronized boolean parseProductInfos(JSONObject json) {
    if (productInfos == null) {
      productInfos = new HashMap<>();
    }

    productInfos.clear();

    try {
      JSONArray names = json.names();

      for (int i = 0; i < names.length(); i++) {
        ProductInfo info = new ProductInfo(json.optJSONObject(names.optString(i)));
        productInfos.put(names.optString(i), info);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Returns "" when the selected id has no parsed info. Otherwise it builds
   * {"dynamic_product_name": singular name, "from": source}; the upsell mode is cached into
   * fromSource on first use and reused until resetState. A JSONException is only logged, and
   * whatever was added so far is returned.
   */
  public String buildAnalyticsJson() {
    if (getSelectedProductInfo() == null) {
      return "";
    }

    JSONObject obj = new JSONObject();
    try {
      obj.put("dynamic_product_name", getSelectedProductInfo().productNameSingular);
      if (TextUtils.isEmpty(fromSource)) {
        fromSource = UpsellManager.getInstance().getMode().toString();
      }
      obj.put("from", fromSource);
    } catch(JSONException e) {
      e.printStackTrace();
    }

    return obj.toString();
  }

  /**
   * The copy is a new map, but it holds the same ProductInfo objects.
   */
  public synchronized HashMap<String, ProductInfo> copyProductInfos() {
    return new HashMap<>(productInfos);
  }

  public synchronized ProductInfo getSelectedProductInfo() {
    return productInfos.get(selectedProductId);
  }

  /**
   * Any non-dynamic product type always needs template selection. A dynamic product needs it only
   * when its group count is not exactly one and a "select_template" screen config exists; example:
   * exactly one group gives false whatever the configs.
   */
  public boolean isTemplateSelectionNeeded() {
    if (UpsellManager.getInstance().getProductType() != UpsellProductType.DYNAMIC) {
      return true;
    }

    return DynamicProductManager.getInstance().getProductGroups().size() != 1 && DynamicProductManager.getInstance().getTemplateOption("select_template") != null;
  }

  public boolean isSessionActive() {
    return sessionActive;
  }

  /**
   * Keeps DynamicFlags.enabled equal to sessionActive, including the reset to false done by
   * resetState.
   */
  public void setSessionActive(boolean value) {
    sessionActive = value;
    DynamicFlags.getInstance().setEnabled(value);
  }

  /**
   * Missing string keys become "" through optString; selectTemplateSpace stays Integer.MIN_VALUE
   * when the key is missing or not numeric.
   */
  public static class ProductInfo {
    public String productNameSingular;
    public String productNamePlural;
    public String template;
    public String overlay;
    public String ui;
    public String font;
    public String textColor;
    public int selectTemplateSpace = Integer.MIN_VALUE;

    public ProductInfo(JSONObject json) {
      productNameSingular = json.optString("product_name_singular");
      productNamePlural = json.optString("product_name_plural");
      template = json.optString("template");
      overlay = json.optString("overlay");
      ui = json.optString("ui");
      font = json.optString("font");
      textColor = json.optString("text_color");
      selectTemplateSpace = json.optInt("select_template_space", Integer.MIN_VALUE);
    }
  }
}
