/*
 * Parses a JSON object of product definitions into ProductSku records and builds UpsellProduct
 * offers from offer JSON that names those products by key. parseProducts fills a fresh map and
 * then swaps it in as productMap, so getProduct and the many is* helpers read either the old set
 * or the new one, never a half-built one. loadOffers walks an array of offer items, checks each
 * item's first product key with UpsellManager, asks buildUpsellProduct to combine the referenced
 * ProductSku records into one offer, adds the item's own fields and passes the result to
 * UpsellManager.addOffer. parseProducts must therefore run before loadOffers or
 * buildUpsellProduct; otherwise no key is found and no offer is built. Throughout, the screen type
 * from LegacyUtils.getDeviceInfo chooses between plain, "_ipad" and "_aspect_ratio_2" variants of
 * asset keys and of "%@" placeholders in URLs.
 */
package com.zalrolix.screens.mydeals.upsell;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.list.ProductTemplateMap;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDealsProductFactory {

    /**
     * Log tag shared by the factory and by ProductSku and UpsellProduct, which are nested and can
     * read it.
     */
    private static final String MYDEALS_TAG = "MDProductFactory";
    /**
     * Eager singleton created when the class loads, so every caller of getInstance shares one
     * product map.
     */
    private static MyDealsProductFactory instance = new MyDealsProductFactory();
    /**
     * Never changed in place by this class: parseProducts builds a separate map and assigns it
     * here at the end. A ConcurrentHashMap rejects null keys, so a lookup with a null key throws
     * NullPointerException instead of returning null.
     */
    private ConcurrentHashMap<String, ProductSku> productMap = new ConcurrentHashMap<>();

    public static MyDealsProductFactory getInstance() {
        return instance;
    }

    private MyDealsProductFactory() {

        String upsellProducts = null;
        if (!TextUtils.isEmpty(upsellProducts)) {
            try {
                JSONObject jsonObject = new JSONObject(upsellProducts);
                parseProducts( jsonObject );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns null when the key was not in the last parsed JSON. The is* helpers below rely on
     * that null to fall back to matching the key's prefix.
     */
    public ProductSku getProduct( String key ) {
        return productMap.get( key);
    }

    /**
     * Returns false only when json is null, and in that case the current products stay in place.
     * Any non-null object returns true, even one with no usable entries, and then replaces the map
     * with an empty one.
     */
    public boolean parseProducts( JSONObject json ) {
        if ( json == null ) {
            Logger.d( MYDEALS_TAG, "json null" );
            return false;
        }

        // Collects into a local map so that readers of productMap never see a partly parsed set;
        // the swap happens at the end of the method.
        ConcurrentHashMap<String, ProductSku> products = new ConcurrentHashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next(); // product key
            // optJSONObject returns null for values that are not objects, so an entry such as
            // "note": "text" is skipped and never becomes a product.
            JSONObject subJson = json.optJSONObject( key );
            if ( subJson != null ) {
                ProductSku prod = new ProductSku();
                prod.setKey(key);
                // Defaults to "" rather than null because the switch below on a String throws
                // NullPointerException for null; with "" it just matches no case and the type
                // stays null.
                String type = subJson.optString( "type", "" );
                // parse button name
                if ( "photobook".equalsIgnoreCase( type ) || "photobook_gif".equalsIgnoreCase( type )
                        || "PhotoTile".equalsIgnoreCase( type ) || "phototiles_gif".equalsIgnoreCase( type )
                        || "ink".equalsIgnoreCase( type ) || "gift".equalsIgnoreCase( type ) || "gift_gif".equalsIgnoreCase( type ) || "fc".equalsIgnoreCase( type )){
                    // no button name for these types
                } else {
                    // The types listed above keep a null button name here; the pca branch reads
                    // its button label from "button_text" further down instead.
                    prod.setButtonName(subJson.optString( "button" ));
                }
                // optString returns "" for absent keys, so these welcome CTA fields are empty
                // strings rather than null when the JSON leaves them out.
                prod.setWelcomeCTAButtonColor(subJson.optString("button_color"));
                prod.setWelcomeCTAButtonTextColor(subJson.optString("button_text_color"));
                prod.setWelcomeCTAButtonText(subJson.optString("welcome_button_name"));
                prod.setDisplayName(subJson.optString( "text" ));
                // -1 marks an entry with no "index". The T-shirt grouping in UpsellProduct puts
                // this value into its color keys, e.g. "Red++-1".
                prod.setIndex( subJson.optInt("index", -1 ));

                // parse product type
                switch ( type ) {
                    case "poster":
                    case "ornament":
                    case "woodenheart":
                    case "acrylic":
                    case "mask":
                    case "photobundle":
                    case "magnet":
                    case "grocery":
                    case "puzzle":
                    case "journal":
                    case "wallet":
                    case "blanket":
                    case "popsocket":
                    case "dynamic":
                    case "frame":
                    case "easel":
                    case "tote":
                    case "wallframe":
                    case "giftbox":
                    case "photobook":
                    case "photobook_gif":
                    case "tshirt":
                    case "holiday_card":
                    case "stamp":
                    case "fc":
                    case "mug":
                    case "tile":
                    case "ink":
                    case "pillow_old":
                    case "pca":
                    case "plate":
                    case "PhotoTile":
                    case "phototiles_gif":
                    case "pillow":
                    case "canvas_ship":
                    case "gift":
                    case "gift_gif":
                    case "combo_pb_pt_pca":
                        // Locale.US keeps the upper-casing independent of the device language, so
                        // "tile" becomes TILE even where the locale maps "i" to a dotted capital;
                        // "combo_pb_pt_pca" becomes COMBO_PB_PT_PCA.
                        prod.setType( UpsellProductType.valueOf(type.toUpperCase(Locale.US)) );
                        break;
                }

                // parse product sizes
                prod.setSizeWidth(subJson.optString("width"));
                // Width and height are stored as strings. getSize joins them as "WxH", and
                // isSize4x6 compares them with exactly "4" and "6".
                prod.setSizeHeight(subJson.optString("height"));
                prod.setDisplayWidth(subJson.optString("display_width"));
                prod.setDisplayHeight(subJson.optString("display_height"));
                prod.setDepth(subJson.optString("depth"));
                prod.setIsDefault(LegacyUtils.optBooleanValue(subJson, "is_default", false));
                // optDouble returns NaN for absent keys, so bleed and safe-area values are NaN,
                // not 0, when the JSON omits them.
                prod.setSize_with_bleeding_w(subJson.optDouble("size_with_bleeding_w"));
                prod.setSize_with_bleeding_h(subJson.optDouble("size_with_bleeding_h"));
                prod.setSafe_area_rectangle_x(subJson.optDouble("safe_area_rectangle_x"));
                prod.setSafe_area_rectangle_y(subJson.optDouble("safe_area_rectangle_y"));
                prod.setSafe_area_rectangle_w(subJson.optDouble("safe_area_rectangle_w"));
                prod.setSafe_area_rectangle_h(subJson.optDouble("safe_area_rectangle_h"));
                // Defaults to "" so that the photo-position blocks further down can detect the
                // empty value and fill it from "color".
                prod.setNoThanksColor(subJson.optString("no_thanks_color", ""));

                // optInt gives 0 when "size_index" is absent. setSkuMapForTShirt sorts T-shirt
                // sizes by this value.
                prod.setSizeIndex(subJson.optInt("size_index"));
                if( subJson.has("exclude_address") && (subJson.optJSONObject("exclude_address")) != null
                        && null != subJson.optJSONObject("exclude_address")) {
                    // Copies the "states" array of the exclude_address object into the
                    // ProductSku's excludeState list, replacing any earlier contents.
                    prod.setExcludeState((subJson.optJSONObject("exclude_address")).optJSONArray("states"));
                }

                // parse product configurations
                if( subJson.has("configuration") ) {
                    // Stored as the raw string value; nothing in this class reads it back.
                    prod.setConfiguration(subJson.optString("configuration"));
                }

                if( subJson.has("add_another_product_id") ) {
                    // Only set when the key is present, so the field stays null rather than "" for
                    // products without it.
                    prod.setAddAnotherProductId( subJson.optString("add_another_product_id") );
                }

                // Each entry under "sizes" becomes a SkuSize keyed by its size name; missing
                // width, height or index become 0 through optInt.
                if ( subJson.has("sizes") ) {
                    JSONObject obj = subJson.optJSONObject("sizes");
                    Iterator<String> it = obj.keys();
                    HashMap<String, ProductSku.SkuSize> sizes = new HashMap<String, ProductSku.SkuSize>();
                    while (it.hasNext()) {
                        String sizeKey = it.next();
                        JSONObject sizeJson = obj.optJSONObject( sizeKey );
                        ProductSku.SkuSize size = new ProductSku.SkuSize();
                        size.setHeight(sizeJson.optInt("height"));
                        size.setWidth(sizeJson.optInt("width"));
                        size.setIndex(sizeJson.optInt("index"));
                        sizes.put(sizeKey, size);
                    }
                    prod.setSizes(sizes);
                }

                // setTemplateNames ignores a null or empty array, so templateNames stays null for
                // products without template names.
                prod.setTemplateNames(subJson.optJSONArray("template_names"));
                // The price_diff object is kept as a JSONObject and not interpreted here.
                prod.setPriceDiff( subJson.optJSONObject("price_diff") );

                // parse assets
                JSONObject assets = subJson.optJSONObject("assets");
                if( assets != null ) {
                   if(assets.has("add_another_po")){
                       prod.setAddAnotherPo(assets.optString("add_another_po"));
                       if(!TextUtils.isEmpty(prod.addAnotherPo)){
                           // Non-empty add_another_po URLs are handed to
                           // BannerImageLoader.preloadImage as soon as they are parsed, before any
                           // offer is shown.
                           BannerImageLoader.getInstance().preloadImage(prod.getAddAnotherPo());
                       }
                   }

                    // Every type with assets starts with framePUrl set from "background". The
                    // branches below replace it for some types; the last else branch replaces it
                    // with "portrait".
                    prod.setFramePUrl(assets.optString("background"));
                    // These comparisons are exact-case. combo_pb_pt_pca is handled here but is not
                    // in the button-name list at the top, so it does keep its "button" value.
                    if (type.equals("photobook") || type.equals("photobook_gif") || type.equals("PhotoTile")
                            || type.equals("combo_pb_pt_pca")|| type.equals("phototiles_gif") || type.equals("ink")|| type.equals("gift") || type.equals("gift_gif")|| type.equals("fc")) {
                        // the background url may hold 2 parts, separated by "|"
                        String iconUrl = null;
                        // Screen type picks the key: PAD_3x4 reads "background_ipad", PHONE_1x2
                        // reads "background_aspect_ratio_2", any other type reads "background".
                        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                            default:
                                iconUrl = assets.optString("background");
                                break;
                            case PAD_3x4:
                                iconUrl = assets.optString("background_ipad");
                                break;
                            case PHONE_1x2:
                                iconUrl = assets.optString("background_aspect_ratio_2");
                                break;
                        }

                        // optString never returns null, so contains is safe here. "a.png|b.png"
                        // gives framePUrl "a.png" and frameSTOCKUrl "b.png". For "a.png|", split
                        // drops the trailing empty part, so only framePUrl is set.
                        if(iconUrl.contains("|")){
                            String[] iconUrls = iconUrl.split("\\|");
                            // For the input "|", split leaves an empty array after dropping
                            // trailing empty strings; neither setter runs, and framePUrl keeps the
                            // "background" value set above.
                            if(iconUrls != null && iconUrls.length > 0){

                                prod.setFramePUrl(iconUrls[0]);

                                if(iconUrls.length > 1){
                                    prod.setFrameSTOCKUrl(iconUrls[1]);
                                }
                            }
                        }
                        else{
                            prod.setFramePUrl(iconUrl);
                        }
                        // The left and right hand images for phototiles_gif follow the same
                        // screen-type key choice. Their setters also replace any "%@" placeholder
                        // with the screen suffix.
                        if (type.equals("phototiles_gif")) {
                            switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                                default:
                                    prod.setTilesGifHandLeftUrl(assets.optString("hand_image_1"));
                                    prod.setTilesGifHandRightUrl(assets.optString("hand_image_2"));
                                    break;
                                case PAD_3x4:
                                    prod.setTilesGifHandLeftUrl(assets.optString("hand_image_1_ipad"));
                                    prod.setTilesGifHandRightUrl(assets.optString("hand_image_2_ipad"));
                                    break;
                                case PHONE_1x2:
                                    prod.setTilesGifHandLeftUrl(assets.optString("hand_image_1_aspect_ratio_2"));
                                    prod.setTilesGifHandRightUrl(assets.optString("hand_image_2_aspect_ratio_2"));
                                    break;
                            }
                        }
                    } else if ( type.equalsIgnoreCase("pca") ) {
                        // For pca the label and name come from "button_text" and "pca_desc" and
                        // replace the values read from "button" and "text" earlier. The type is
                        // set to PCA explicitly.
                        prod.setButtonName(subJson.optString("button_text"));
                        prod.setDisplayName(subJson.optString( "pca_desc" ));
                        prod.setShowButton( subJson.optInt("show_button") );
                        prod.setType( UpsellProductType.PCA);

                        if ( assets != null ) {
                            if( null != assets.optString("banner_url") ){
                                // setPcaBannerUrl replaces a "%@" placeholder with the screen
                                // suffix, e.g. "b%@.png" becomes "b_ipad.png" on PAD_3x4.
                                prod.setPcaBannerUrl( assets.optString("banner_url") );
                            }
                            if( null != assets.optString("external_url") ){
                                prod.setExternalUrl( assets.optString("external_url") );
                            }
                            // getString throws JSONException when the screen-specific key is
                            // missing. The empty catch then leaves framePUrl at the "background"
                            // value assigned before the type branches.
                            try {
                                switch ( LegacyUtils.getDeviceInfo( AppState.getApplication() ) ) {
                                    default:
                                        prod.setFramePUrl(assets.getString("background"));
                                        break;
                                    case PAD_3x4:
                                        prod.setFramePUrl(assets.getString("background_ipad"));
                                        break;
                                    case PHONE_1x2:
                                        prod.setFramePUrl(assets.getString("background_aspect_ratio_2"));
                                        break;
                            }
                            } catch (JSONException e) {
                            }
                        }
                    } else if ( type.equals("giftbox")){
                        // Same screen-specific background lookup as the pca branch. If the key is
                        // missing, framePUrl keeps the plain "background" value.
                        try {
                            switch ( LegacyUtils.getDeviceInfo( AppState.getApplication() ) ) {
                                default:
                                    prod.setFramePUrl( assets.getString("background") );
                                    break;
                                case PAD_3x4:
                                    prod.setFramePUrl( assets.getString("background_ipad") );
                                    break;
                                case PHONE_1x2:
                                    prod.setFramePUrl( assets.getString("background_aspect_ratio_2") );
                                    break;
                            }
                        } catch (JSONException e) {
                        }
                        // need_photo is read only for giftbox products; other types keep the
                        // default false.
                        prod.setNeedPhoto( LegacyUtils.optBooleanValue(subJson, "need_photo", false));
                    } else if(type.equals("holiday_card")) {
                        // Holiday cards use the same screen-specific background choice with the
                        // same fallback to the earlier "background" value.
                        try {
                            switch ( LegacyUtils.getDeviceInfo( AppState.getApplication() ) ) {
                                default:
                                    prod.setFramePUrl( assets.getString("background") );
                                    break;
                                case PAD_3x4:
                                    prod.setFramePUrl( assets.getString("background_ipad") );
                                    break;
                                case PHONE_1x2:
                                    prod.setFramePUrl( assets.getString("background_aspect_ratio_2") );
                                    break;
                            }
                        } catch (JSONException e) {
                        }
                    } else if (type.equals("stamp")) {
                        // Stamps use the same screen-specific background choice with the same
                        // fallback.
                        try {
                            switch ( LegacyUtils.getDeviceInfo( AppState.getApplication() ) ) {
                                default:
                                    prod.setFramePUrl( assets.getString("background") );
                                    break;
                                case PAD_3x4:
                                    prod.setFramePUrl( assets.getString("background_ipad") );
                                    break;
                                case PHONE_1x2:
                                    prod.setFramePUrl( assets.getString("background_aspect_ratio_2") );
                                    break;
                            }
                        } catch (JSONException e) {
                        }
                    } else {
                        // For the remaining types "portrait" replaces the earlier "background"
                        // value in framePUrl, even when "portrait" is absent and optString gives
                        // "".
                        prod.setFrameLUrl(assets.optString("landscape"));
                        prod.setFramePUrl(assets.optString("portrait"));

                        // The screen-specific background becomes the welcome URL here, not the
                        // frame URL. When that key is missing the exception leaves welcomeUrl
                        // null, and buildUpsellProduct then has no SKU fallback.
                        try {
                            switch ( LegacyUtils.getDeviceInfo( AppState.getApplication() )) {
                                default:
                                    prod.setWelcomeUrl( assets.getString("background") );
                                    break;
                                case PAD_3x4:
                                    prod.setWelcomeUrl( assets.getString("background_ipad") );
                                    break;
                                case PHONE_1x2:
                                    prod.setWelcomeUrl( assets.getString("background_aspect_ratio_2") );
                                    break;
                            }
                        } catch (JSONException e) {
                        }

                        if (type.equals("pillow") || type.equals("pillow_old") ) {
                            // Only pillow and pillow_old read a color from assets.
                            prod.setColor( assets.optString("color") );
                        }
                    }
                }

                // Runs for these types and also for any product that has a "photo_positions" key.
                // setPCAPhotoPositions only acts when that value is an object, so an array-valued
                // entry has no effect here and is handled by the next block.
                if( "photobook".equalsIgnoreCase( type ) || "PhotoTile".equalsIgnoreCase( type ) || "gift".equalsIgnoreCase(type) || "ink".equalsIgnoreCase(type) || "fc".equalsIgnoreCase(type)|| "gift_gif".equalsIgnoreCase(type)
                        ||subJson.has("photo_positions") ) {
                    prod.setPCAPhotoPositions(subJson.optJSONObject("photo_positions"));
                    // Fills the "No thanks" color from "color" only when "no_thanks_color" was
                    // missing or empty.
                    if (TextUtils.isEmpty(prod.getNoThanksColor())) {
                        prod.setNoThanksColor(subJson.optString("color"));
                    }
                    try {
                        // getJSONObject throws when "assets" is absent. The catch then skips both
                        // external_url and snipe_url, so snipeUrl stays null for such products.
                        JSONObject assertsJson = subJson.getJSONObject("assets");
                        if (assertsJson != null && !TextUtils.isEmpty(assertsJson.optString("external_url"))) {
                            prod.setExternalUrl(assertsJson.optString("external_url"));
                        }
                        prod.setSnipeUrl(subJson.optString("snipe_url"));
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The gif block can run for the same product as the block above; both may set
                // noThanksColor and externalUrl, and the second write of externalUrl wins.
                if ( "photobook_gif".equalsIgnoreCase( type ) || "phototiles_gif".equalsIgnoreCase( type ) || subJson.optJSONArray("photo_positions") != null ){
                    prod.setGifPhotoPositions(subJson.optJSONArray("photo_positions"));
                    if(TextUtils.isEmpty(prod.getNoThanksColor())){
                        prod.setNoThanksColor(subJson.optString( "color") );
                    }
                    // Keeps the current default of 2000 ms when "animationTime" is absent.
                    prod.setGifDuration(subJson.optLong("animationTime", prod.getGifDuration()));
                    try {
                        JSONObject assertsJson = subJson.getJSONObject("assets");
                        if(assertsJson != null && !TextUtils.isEmpty( assertsJson.optString("external_url"))){
                            prod.setExternalUrl( assertsJson.optString("external_url") );
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // JSON object keys are unique, so each product key is stored once.
                products.put( key, prod );

            }
        }

        // These six frame keys get a default button name from the app's string resources when the
        // JSON gives none. The "2" variants reuse the same strings as frame_5x7brt, frame_5x7nb
        // and frame_5x7mb, and AppState.getApplication() must return a context at this point.
        if ( products.containsKey("frame_5x7brt") ) {    // add default button name if missing
            ProductSku sku = products.get("frame_5x7brt");
            if ( TextUtils.isEmpty(sku.getButtonName()) )
                sku.setButtonName( AppState.getApplication().getString(MyDealsResources.MyDealsStrings.frameBrtButtonName) );
        }
        if ( products.containsKey("frame_5x7nb") ) {    // add default button name if missing
            ProductSku sku = products.get("frame_5x7nb");
            if ( TextUtils.isEmpty(sku.getButtonName()) )
                sku.setButtonName( AppState.getApplication().getString(MyDealsResources.MyDealsStrings.frameNbButtonName) );
        }
        if ( products.containsKey("frame_5x7mb") ) {    // add default button name if missing
            ProductSku sku = products.get("frame_5x7mb");
            if ( TextUtils.isEmpty(sku.getButtonName()) )
                sku.setButtonName( AppState.getApplication().getString(MyDealsResources.MyDealsStrings.frameMbButtonName) );
        }

        if ( products.containsKey("frame_5x7br2") ) {    // add default button name if missing
            ProductSku sku = products.get("frame_5x7br2");
            if ( TextUtils.isEmpty(sku.getButtonName()) )
                sku.setButtonName( AppState.getApplication().getString(MyDealsResources.MyDealsStrings.frameBrtButtonName) );
        }
        if ( products.containsKey("frame_5x7nb2") ) {    // add default button name if missing
            ProductSku sku = products.get("frame_5x7nb2");
            if ( TextUtils.isEmpty(sku.getButtonName()) )
                sku.setButtonName( AppState.getApplication().getString(MyDealsResources.MyDealsStrings.frameNbButtonName) );
        }
        if ( products.containsKey("frame_5x7mb2") ) {    // add default button name if missing
            ProductSku sku = products.get("frame_5x7mb2");
            if ( TextUtils.isEmpty(sku.getButtonName()) )
                sku.setButtonName( AppState.getApplication().getString(MyDealsResources.MyDealsStrings.frameMbButtonName) );
        }

        // Replaces the whole set: products missing from this JSON disappear from getProduct and
        // from every is* helper.
        this.productMap = products;
        return true;
    }

    /**
     * True when the last parse stored at least one product; false before any successful parse.
     */
    public boolean hasProducts() {
        return productMap != null && productMap.size() > 0;
    }

    /**
     * Builds one offer from an item whose "products" array lists product keys; json must not be
     * null. Returns null when the array is missing or empty, or when none of its keys is in the
     * product map.
     */
    public UpsellProduct buildUpsellProduct( JSONObject json ) {
        JSONArray skuArray = json.optJSONArray("products" );
        if ( null == skuArray || skuArray.length() <= 0){
            Logger.d("Mug Issue", "skuArray == null" );
            return null;
        }

        UpsellProduct offer = new UpsellProduct();
        List<ProductSku> skumap = new ArrayList<>();
        ProductSku firstSku = null;
        // Keeps the order of the keys in the array and skips unknown ones. For ["x", "mug_11oz"]
        // with only mug_11oz parsed, skumap is [mug_11oz] and firstSku is the mug_11oz product.
        for ( int i = 0; i < skuArray.length(); i++ ) {
            String skuKey = skuArray.optString( i );
            if (productMap.get(skuKey) != null) {
                skumap.add( productMap.get(skuKey) );
            }
            if ( firstSku == null ) { // first sku that is found in the map
                // getProduct returns null for unknown keys, so firstSku stays null until the first
                // key that is found.
                firstSku = productMap.get(skuKey);
            }
        }
        if (firstSku == null){
            Logger.d( "Mug Issue", "firstSku == null，" + "skumap = " + productMap.size() + ", " + json.toString());
            return null;
        }
        offer.setSkus(skumap);
        // Only T-shirt offers group their SKUs by color and size. setSkuMapForTShirt reads each
        // SKU's button name in the form "Color|Size".
        if (firstSku.getType() == UpsellProductType.TSHIRT) {
            offer.setSkuMapForTShirt(skumap);
        }
        // Type, size and display name of the offer come from the first found SKU, not from the
        // "default" key.
        offer.setDisplayName(getDisplayName(firstSku.getKey()));
        offer.setSize(firstSku.getSize());
        // The type must be set before setBannerUrl below, because that setter reads it to choose
        // the pillow "_template" suffix and the phototiles_gif "_ipad" case.
        offer.setType(firstSku.getType());
        offer.setUiType(UpsellUiType.UIFinalizeShown);
        offer.setUi(json.optString("ui"));
        offer.setDefKey(json.optString("default"));
        // optString gives "" when "banner" is absent. With no "%@", setBannerUrl flags the banner
        // as old for every type except the two gif types.
        offer.setBannerUrl(json.optString("banner"));
        // The same banner string is stored twice, but setWelcomeBannerUrl replaces "%@" with
        // "_welcome" plus the screen suffix instead of the plain suffix.
        offer.setWelcomeBannerUrl(json.optString("banner"));


        String imgKey;
        // Chooses the screen-specific key, as the asset parsing does.
        switch ( LegacyUtils.getDeviceInfo( AppState.getApplication() ) ) {
            default:
                imgKey = "background";
                break;
            case PAD_3x4:
                imgKey = "background_ipad";
                break;
            case PHONE_1x2:
                imgKey = "background_aspect_ratio_2";
                break;
        }

        // Mug offers use the plain "background" even on pads and tall phones. Other types use the
        // screen-specific key, and fall back to the first SKU's welcome URL, which may be null.
        if (json.has("background") && offer.getType() == UpsellProductType.MUG) {
            offer.setWelcomeBackgroundUrl(json.optString("background"));
        } else if (json.has(imgKey)) {
            offer.setWelcomeBackgroundUrl(json.optString(imgKey));
        } else {
            offer.setWelcomeBackgroundUrl(firstSku.getWelcomeUrl());
        }

        return offer;
    }

    /**
     *
     * update ui type
     */
    public void prepareOffer(UpsellProduct upsellProduct) {

        // ui comes from the offer's "ui" string and is "" when it was absent.
        String ui = upsellProduct.getUi();
        UpsellUiType uiType = UpsellUiType.UIFinalizeShown;
        // Switching on an enum throws NullPointerException when getType() is null, which happens
        // when the first SKU's type was not one of the parsed values. Types other than the three
        // listed keep the UI type set in buildUpsellProduct.
        switch(upsellProduct.getType()){
            case FRAME:
                break;
            case HOLIDAY_CARD:
                if(!TextUtils.isEmpty(ui)){
                    // Only this exact value hides the finalize UI for holiday cards; any other
                    // non-empty value, or none, gives UIFinalizeShown.
                    if("HolidayCardUIFinalizeHidden".equals(ui)){
                        uiType = UpsellUiType.UIFinalizeHidden;
                    }else {
                        uiType = UpsellUiType.UIFinalizeShown;
                    }
                }
                // Holiday cards get their UI type reset here even when ui is empty, ending as
                // UIFinalizeShown in that case.
                upsellProduct.setUiType(uiType);
                break;
            case STAMP:
                if(!TextUtils.isEmpty(ui)){
                    if("".equals(ui)){
                        uiType = UpsellUiType.UIFinalizeHidden;
                    }else {
                        uiType = UpsellUiType.UIFinalizeShown;
                    }
                }
                upsellProduct.setUiType(uiType);
                break;

        }

        // The offer is registered with UpsellManager under its type and its "default" key,
        // whatever branch ran above.
        UpsellManager.getInstance().setProductWithTrackingCode( upsellProduct.getType(), upsellProduct, upsellProduct.getDefKey() );
    }


    /**
     * A null or empty array does nothing. Each element must be a JSON object, since the cast below
     * throws ClassCastException for other values.
     */
    public void loadOffers( JSONArray productArray ) {
        if ( null == productArray || productArray.length() == 0 ) {
            return;
        }
        for (int i = 0; i < productArray.length(); i++) {
            JSONObject upsellItem = (JSONObject) productArray.opt(i);
            // Items without a "products" array are skipped.
            JSONArray skuArray = upsellItem.optJSONArray("products" );
            if (skuArray == null) {
                continue;
            }
            // Only the first key decides whether the whole item is supported. optString(0) gives
            // "" for an empty array, and buildUpsellProduct then returns null for it.
            String skuString = skuArray.optString(0);
            if(UpsellManager.getInstance().isSupportedSku(skuString)) {
                // Goes through the singleton, which is this same instance.
                UpsellProduct upsellProduct = MyDealsProductFactory.getInstance().buildUpsellProduct( upsellItem );
                if (upsellProduct != null) {
                    if (upsellItem.has("overlays")){
                        // The overlays object is wrapped in a ProductTemplateMap only when the key
                        // exists; otherwise myDealsOverlay stays null.
                        upsellProduct.setMyDealsOverlay(upsellItem.optJSONObject("overlays") );
                    }
                    upsellProduct.setItemTitle(upsellItem.optString("item_title"));
                    upsellProduct.setItemSubtitle(upsellItem.optString("item_subtitle"));
                    upsellProduct.setItemPrice(upsellItem.optString("item_price"));
                    upsellProduct.setItemShipping(upsellItem.optString("item_shipping"));
                    upsellProduct.setItemLink(upsellItem.optString("item_link"));
                    if (upsellItem.has("item_picture")){
                        // item_picture is only set when present, so it stays null rather than ""
                        // for items without it.
                        upsellProduct.setItemPicture(upsellItem.optString("item_picture"));
                    }
                    upsellProduct.setItemDefaultChoose(upsellItem.optString("default"));

                    upsellProduct.setCtaButtonName(upsellItem.optString("cta_button_name"));
                    upsellProduct.setCtaButtonUrl(upsellItem.optString("cta_button_url"));
                    boolean saleStatus = false;
                    // Accepts the string "1" or a number whose optInt value is 1. Values such as
                    // "true" or 0 leave the offer not on sale.
                    if ("1".equalsIgnoreCase(upsellItem.optString("is_sale_status")) || 1 == (upsellItem.optInt("is_sale_status"))) {
                        saleStatus = true;
                    }
                    upsellProduct.setSaleStatus(saleStatus);
                    upsellProduct.setPromoBurst(upsellItem.optString("promo_burst"));
                    // The offer is added only after all item fields are filled in.
                    UpsellManager.getInstance().addOffer(upsellProduct);
                }
            }
        }
    }


    /**
     *  display name for a SKU, use default name if it doesn't exist. Example like frame_5x7, frame_5x7brt, etc
     */
    public String getDisplayName( String skuKey ){
        // Prefers the display name parsed from "text" (or "pca_desc" for pca); an empty name
        // counts as missing and the key-based defaults below apply.
        ProductSku prod = getProduct(skuKey);
        String result = null;
        if (prod != null) {
            result = prod.getDisplayName();
        }

        if ( !TextUtils.isEmpty(result) )
            return result;

        // For frames the default depends on the country and the size. In the UK or Ireland an
        // unparsed key "frame_4x6" gives "Framed 6x4" and any other size gives "Framed 7x5";
        // elsewhere every frame gives "Framed 5x7".
        if ( isFrame( skuKey) ) {
            if(CountryChecks.isUk() || CountryChecks.isIreland()){
                if(isSize4x6(skuKey)){
                    result = "Framed 6x4";
                }else{
                    result = "Framed 7x5";
                }
            }else{
                result = "Framed 5x7";
            }
        } else if ( isEasel( skuKey ) ) {
            // Easels take their name from the PrintSizeCatalog entry for the key.
            result = PrintSizeCatalog.getInstance().findSize( skuKey ).displayName;
        } else if ( isGiftbox( skuKey) ) {
            result = "Photo Box";
        } else if( isHolidayCard(skuKey)) {
            result = "Holiday Card";
        } else if( isTshirt(skuKey)) {
            result = "T Shirt";
        } else {
            // Types without a default name return null, so offers for them can end with a null
            // display name.
            result = null;
        }

        return result;
    }

    /**
     * The parsed type wins over the key: a key "frame_x" parsed as type "mug" is not a frame. The
     * prefix is used only when the key is unknown or was parsed without a recognised type.
     */
    public boolean isFrame( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.FRAME;
        }
        return skuKey.startsWith("frame_");
    }

    /**
     * The fallback requires both the "easel_" prefix and "up" somewhere in the key, e.g.
     * "easel_5x7_up".
     */
    public boolean isEasel( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.EASEL;
        }
        return skuKey.startsWith("easel_") && skuKey.contains("up");
    }

    /**
     * Parsed type first, then the "giftbox_" prefix for unknown keys.
     */
    public boolean isGiftbox( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.GIFTBOX;
        }
        return skuKey.startsWith("giftbox_");
    }

    /**
     * Unknown keys count as holiday cards when they start with "holidaycard_".
     */
    public boolean isHolidayCard( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.HOLIDAY_CARD;
        }
        return skuKey.startsWith("holidaycard_");
    }

    /**
     * The fallback prefix has no underscore, so any unknown key beginning with "stamp" matches.
     */
    public boolean isStamp( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.STAMP;
        }
        return skuKey.startsWith("stamp");
    }

    /**
     * Unknown keys starting with "canvas_" count as canvas_ship products.
     */
    public boolean isCanvasShip( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.CANVAS_SHIP;
        }
        return skuKey.startsWith("canvas_");
    }

    /**
     * Unknown keys starting with "photobook_" count as photobooks.
     */
    public boolean isPhotobook( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.PHOTOBOOK;
        }
        return skuKey.startsWith("photobook_");
    }

    /**
     * No prefix fallback: an unknown key is never a photobook_gif, even though it starts with
     * "photobook_" and would pass isPhotobook.
     */
    public boolean isPhotobookGif( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.PHOTOBOOK_GIF;
        }
        return false;
    }

    /**
     * Only a parsed PhotoTile product matches; unknown keys return false.
     */
    public boolean isPhotoTile( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.PHOTOTILE;
        }
        return false;
    }
    /**
     * Only a parsed phototiles_gif product matches; unknown keys return false.
     */
    public boolean isPhotoTilesGif( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.PHOTOTILES_GIF;
        }
        return false;
    }
    /**
     * Only a parsed combo_pb_pt_pca product matches; unknown keys return false.
     */
    public boolean isComboPbPtPca( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.COMBO_PB_PT_PCA;
        }
        return false;
    }
    /**
     * Unknown keys starting with "tshirt_" count as T-shirts.
     */
    public boolean isTshirt( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if(prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.TSHIRT;
        }
        return skuKey.startsWith("tshirt_");
    }

    /**
     * The prefix "pillow_" also covers unknown keys meant as pillow_old, while a parsed pillow_old
     * product is not of type PILLOW and returns false.
     */
    public boolean isPillow( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if(prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.PILLOW;
        }
        return skuKey.startsWith("pillow_");
    }

    /**
     * Unknown keys starting with "plate_" count as plates.
     */
    public boolean isPlate( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if(prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.PLATE;
        }
        return skuKey.startsWith("plate_");
    }

    /**
     * Unknown keys starting with "wallframe_" count as wall frames.
     */
    public boolean isWallframe( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.WALLFRAME;
        }
        return skuKey.startsWith("wallframe_");
    }

    /**
     * Unknown keys match only the two poster prefixes "print_24x36m" and "print_20x30m"; other
     * print keys return false.
     */
    public boolean isPoster( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if(prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.POSTER;
        }
        return skuKey.startsWith("print_24x36m") || skuKey.startsWith("print_20x30m");
    }

    /**
     * Unknown keys starting with "tote_" count as totes.
     */
    public boolean isTote( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if(prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.TOTE;
        }
        return skuKey.startsWith("tote_");
    }

    /**
     * Unknown keys starting with "mug_" count as mugs.
     */
    public boolean isMug( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if(prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.MUG;
        }
        return skuKey.startsWith("mug_");
    }

    /**
     * Unknown keys starting with "acrylic_" count as acrylic products.
     */
    public boolean isAcrylic( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if(prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.ACRYLIC;
        }
        return skuKey.startsWith("acrylic_");
    }

    /**
     * Unknown keys starting with "ornament_" count as ornaments.
     */
    public boolean isOrnament( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if(prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.ORNAMENT;
        }
        return skuKey.startsWith("ornament_");
    }

    /**
     * The fallback prefix has no underscore, so any unknown key beginning with "woodenheart"
     * matches.
     */
    public boolean isWoodenheart( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if( prod != null && prod.getType() != null ){
            return prod.getType() == UpsellProductType.WOODENHEART;
        }
        return skuKey.startsWith("woodenheart");
    }

    /**
     * The fallback prefix has no underscore, so any unknown key beginning with "photobundle"
     * matches.
     */
    public boolean isPhotobundle( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if( prod != null && prod.getType() != null ){
            return prod.getType() == UpsellProductType.PHOTOBUNDLE;
        }
        return skuKey.startsWith("photobundle");
    }


    /**
     * Unknown keys starting with "gift_pca_" count as gifts. This prefix also covers
     * "gift_pca_a_react...", so such an unknown key passes both isGift and isGiftGif.
     */
    public boolean isGift( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if( prod != null && prod.getType() != null ){
            return prod.getType() == UpsellProductType.GIFT;
        }
        return skuKey.startsWith("gift_pca_");
    }

    /**
     * Unknown keys starting with "gift_pca_a_react" count as gift_gif products.
     */
    public boolean isGiftGif( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if( prod != null && prod.getType() != null ){
            return prod.getType() == UpsellProductType.GIFT_GIF;
        }
        return skuKey.startsWith("gift_pca_a_react");
    }

    /**
     * Unknown keys starting with "journal_" count as journals.
     */
    public boolean isJournal( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.JOURNAL;
        }
        return skuKey.startsWith("journal_");
    }

    /**
     * Unknown keys starting with "grocery_" count as grocery products.
     */
    public boolean isGrocery( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.GROCERY;
        }
        return skuKey.startsWith("grocery_");
    }

    /**
     * Unknown keys starting with "puzzle_" count as puzzles.
     */
    public boolean isPuzzle( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.PUZZLE;
        }
        return skuKey.startsWith("puzzle_");
    }

    /**
     * Unknown keys starting with "magnet_" count as magnets.
     */
    public boolean isMagnet( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.MAGNET;
        }
        return skuKey.startsWith("magnet_");
    }

    /**
     * Unknown keys starting with "blanket_" count as blankets.
     */
    public boolean isBlanket( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.BLANKET;
        }
        return skuKey.startsWith("blanket_");
    }

    /**
     * Unknown keys starting with "mask_" count as masks.
     */
    public boolean isMask( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.MASK;
        }
        return skuKey.startsWith("mask_");
    }

    /**
     * Unknown keys starting with "popsocket_" count as popsockets.
     */
    public boolean isPopsocket( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.POPSOCKET;
        }
        return skuKey.startsWith("popsocket_");
    }

    public boolean isDynamic( final String skuKey ){
        // Removes every "_free" in the key before the lookup and the prefix test, so
        // "dynamic_mug_free" is checked as "dynamic_mug".
        String sku = skuKey.replace("_free", "");
        ProductSku prod = getProduct( sku );
        if (prod != null && prod.getType() != null){
            return prod.getType() == UpsellProductType.DYNAMIC;
        }
        return sku.startsWith("dynamic_");
    }

    /**
     * Only a parsed product of type TILE matches; there is no prefix fallback.
     */
    public boolean isTile( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        return prod != null && prod.getType() != null && prod.getType() == UpsellProductType.TILE;
    }

    /**
     * Only a parsed product of type INK matches; there is no prefix fallback.
     */
    public boolean isInk( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        return prod != null && prod.getType() != null && prod.getType() == UpsellProductType.INK;
    }

    /**
     * Only a parsed product of type FC matches; there is no prefix fallback.
     */
    public boolean isFc( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        return prod != null && prod.getType() != null && prod.getType() == UpsellProductType.FC;
    }

    public boolean isPcaKey( final String skuKey ){
        // Like isTile, this needs a parsed product: an unknown key is never a pca key.
        return isType( skuKey, UpsellProductType.PCA );
    }

    /**
     * Shipping upgrades are sold as offers too; their keys name the shipping, as in
     * "exp_shipping_up".
     */
    public boolean isShippingKey( final String skuKey ){
        // The substring may appear anywhere, and a null key simply returns false instead of
        // throwing.
        return skuKey != null && skuKey.contains("shipping");
    }

    /**
     * False for unknown keys, for products without a parsed type, and for a null type argument,
     * since a product with a null type fails the first null check.
     */
    public boolean isType( final String skuKey, UpsellProductType type ) {
        ProductSku prod = getProduct(skuKey);
        return prod != null && prod.getType() != null && prod.getType() == type;
    }

    /**
     * For parsed products the width must be "4" and the height "6", so a 6-by-4 entry returns
     * false. Only unknown keys fall back to the "4x6" substring.
     */
    public boolean isSize4x6( final String skuKey ){
        ProductSku prod = getProduct( skuKey );
        if (prod != null) {
            return "4".equals(prod.getSizeWidth()) && "6".equals(prod.getSizeHeight());
        }
        return skuKey.contains("4x6");
    }

    /*****************************    Extra definitions    ******************************/

    public static class ProductSku implements Serializable {
        private String key;
        private String buttonName;          //  button name of this SKU
        private String displayName;         //  display name of this SKU
        /**
         * Display width and height come from "display_width" and "display_height" and are kept
         * apart from the size used by getSize.
         */
        private String displayWidth;
        private String displayHeight;
        private int index;                  //  the index of this SKU
        /**
         * Set from "is_default" through LegacyUtils.optBooleanValue; both setDefault and
         * setIsDefault write this field.
         */
        private boolean isDefault;
        /**
         * Null when the JSON type was not in the parser's switch list; the is* helpers treat null
         * as "use the key prefix".
         */
        private UpsellProductType type;
        private String welcomeUrl;          //  welcome background image
        private String framePUrl;           //  Portrait thumbnail / frame
        private String frameLUrl;           //  Landscape thumbnail / frame
        /**
         * Only written through setFrameSUrl; parseProducts never sets it.
         */
        private String frameSUrl;
        private String frameSTOCKUrl;    	// second part of a "|" separated background url
        private String addAnotherProductId;
        private String sizeWidth;
        private String sizeHeight;
        private String depth;
        private double size_with_bleeding_w;
        private double size_with_bleeding_h;
        private double safe_area_rectangle_x;
        private double safe_area_rectangle_y;
        private double safe_area_rectangle_w;
        private double safe_area_rectangle_h;
        /**
         * Sort key for T-shirt sizes in UpsellProduct.setSkuMapForTShirt.
         */
        private int    sizeIndex;
        private String configuration;
        private String color;
        private String noThanksColor;	// Color of the "No, Thank you!" button
        /**
         * Null until setExcludeState runs, which only happens for products with an exclude_address
         * object.
         */
        private ArrayList<String> excludeState;
        /**
         * Only written through setDepthInt; the parser stores the "depth" string separately.
         */
        private SkuDepth depthInt;
        /**
         * Empty arrays until setPCAPhotoPositions finds photos, so callers get a zero-length array
         * rather than null.
         */
        private Rect[] originalDrawableRects = new Rect[0];
        private int[][] originalMargins = new int[0][0];
        /**
         * Zero size until a photo-position setter reads "background_width" and
         * "background_height".
         */
        private SizeF bgImageSize = new SizeF(0, 0);
        private int bannerTopMarginOld = 0;
        /**
         * Written by both photo-position setters from "banner_y_android" and
         * "banner_y_android_old"; 0 when neither ran.
         */
        private int bannerTopMargin = 0;

        private String welcomeCTAButtonColor; // Color of CTA button on welcome screen
        private String welcomeCTAButtonTextColor;   // Color of CTA text on welcome screen
        private String welcomeCTAButtonText;   // Text of CTA button on welcome screen
        private int showButton;

        /**
         * Stays 4 until setGifPhotoPositions runs; it then equals the length of the positions
         * array, which may be 0.
         */
        private int gifFrameCount = 4;
        /**
         * The gif arrays stay null until setGifPhotoPositions receives a non-null array; the outer
         * index is the frame and the inner index is the photo slot.
         */
        private Rect[][] gifOriginalDrawableRects = null;
        private int[][][] gifOrinainalMargins = null;
        private String [][] gifPhotoOrientation = null;
        private String [] gifHandOverlayUrls;
        private int[] gifSlotCounts = null;
        /**
         * Replaced by "animationTime" when the gif block of parseProducts runs.
         */
        private long gifDuration = 2000; //use default value = 2000

        public HashMap<String, SkuSize> getSizes() {
            return sizes;
        }

        public void setSizes(HashMap<String, SkuSize> sizes) {
            this.sizes = sizes;
        }

        /**
         * Null for products without a "sizes" object; keys are the size names from the JSON.
         */
        private HashMap<String, SkuSize> sizes;

        private String pcaBannerUrl;
        private String[] templateNames = null;
        private JSONObject priceDiff;
        /**
         * Only parsed for giftbox products; false for all other types.
         */
        private boolean needPhoto;          // set for giftbox
        private String externalUrl;
        private String addAnotherPo;     // image url for add another po

        /**
         * Read from "snipe_url" only in the photo-position block, and only when the product also
         * has an "assets" object.
         */
        private String snipeUrl;

        private String tilesGifHandLeftUrl;
        private String tilesGifHandRightUrl;

        public String getFrameSUrl() {
            return frameSUrl;
        }
        public void setFrameSUrl(String frameSUrl) {
            this.frameSUrl = frameSUrl;
        }

        public String[] getTemplateNames(){
            return templateNames;
        }

        public void setTemplateNames(JSONArray template_names) {
           // A null or empty array leaves templateNames as it was, null for a fresh product;
           // otherwise it is replaced by a new array of the same length.
           if (template_names != null && template_names.length() > 0)
            {
                templateNames = new String[ template_names.length() ];
                for ( int i=0; i<template_names.length(); i++ ) {
                    // optString gives "" for null entries, so the array never holds null strings.
                    templateNames[i] = template_names.optString(i);
                }
            }
        }

        public JSONObject getPriceDiff() {
            return priceDiff;
        }

        public void setPriceDiff(JSONObject priceDiff) {
            this.priceDiff = priceDiff;
        }

        public String getWelcomeUrl() {
            return welcomeUrl;
        }
        public void setWelcomeUrl(String welcomeUrl) {
            this.welcomeUrl = welcomeUrl;
        }

        public String getKey() {
            return key;
        }
        public void setKey(String key) {
            this.key = key;
        }
        public String getButtonName() {
            return buttonName;
        }
        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }
        public int getIndex() {
            return index;
        }
        public void setIndex(int index) {
            this.index = index;
        }
        public String getDisplayName() {
            return displayName;
        }
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
        public String getFramePUrl() {
            return framePUrl;
        }
        public void setFramePUrl(String framePUrl) {
            this.framePUrl = framePUrl;
        }
        public String getFrameLUrl() {
            return frameLUrl;
        }
        public void setFrameLUrl(String frameLUrl) {
            this.frameLUrl = frameLUrl;
        }
        public String getFrameSTOCKUrl() {
            return frameSTOCKUrl;
        }
        public void setFrameSTOCKUrl(String frameSTOCKUrl) {
            this.frameSTOCKUrl = frameSTOCKUrl;
        }
        public String getSizeWidth() {
            return sizeWidth;
        }
        public void setSizeWidth(String sizeWidth) {
            this.sizeWidth = sizeWidth;
        }
        public String getSizeHeight() {
            return sizeHeight;
        }
        public void setSizeHeight(String sizeHeight) {
            this.sizeHeight = sizeHeight;
        }

        public ArrayList<String> getExcludeState() {
            return excludeState;
        }
        /**
         * Reuses the existing list after clearing it, so a second call replaces rather than
         * appends. arr must not be null, since its length is read.
         */
        public void setExcludeState(JSONArray arr) {
            if (excludeState == null)
                excludeState = new ArrayList<String>();
            else
                excludeState.clear();
            for ( int i=0; i<arr.length(); i++ ) {
                excludeState.add( arr.optString(i));
            }
        }
        public String getAddAnotherProductId() {
            return addAnotherProductId;
        }
        public void setAddAnotherProductId(String addAnotherProductId) {
            this.addAnotherProductId = addAnotherProductId;
        }
        public String getDisplayWidth() {
            return displayWidth;
        }
        public void setDisplayWidth(String displayWidth) {
            this.displayWidth = displayWidth;
        }
        public String getDisplayHeight() {
            return displayHeight;
        }
        public void setDisplayHeight(String displayHeight) {
            this.displayHeight = displayHeight;
        }
        public String getDepth() {
            return depth;
        }
        public void setDepth(String depth) {
            this.depth = depth;
        }
        public SkuDepth getDepthInt() {
            return depthInt;
        }
        public void setDepthInt(SkuDepth depthInt) {
            this.depthInt = depthInt;
        }

        public int getSizeIndex() {
            return sizeIndex;
        }
        public void setSizeIndex(int sizeIndex) {
            this.sizeIndex = sizeIndex;
        }

        public boolean isDefault() {
            return isDefault;
        }

        /**
         * Writes the same field as setIsDefault; the parser uses setIsDefault.
         */
        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public double getSize_with_bleeding_w() {
            return size_with_bleeding_w;
        }

        public void setSize_with_bleeding_w(double size_with_bleeding_w) {
            this.size_with_bleeding_w = size_with_bleeding_w;
        }

        public double getSize_with_bleeding_h() {
            return size_with_bleeding_h;
        }

        public void setSize_with_bleeding_h(double size_with_bleeding_h) {
            this.size_with_bleeding_h = size_with_bleeding_h;
        }

        public double getSafe_area_rectangle_x() {
            return safe_area_rectangle_x;
        }

        public void setSafe_area_rectangle_x(double safe_area_rectangle_x) {
            this.safe_area_rectangle_x = safe_area_rectangle_x;
        }

        public double getSafe_area_rectangle_y() {
            return safe_area_rectangle_y;
        }

        public void setSafe_area_rectangle_y(double safe_area_rectangle_y) {
            this.safe_area_rectangle_y = safe_area_rectangle_y;
        }

        public double getSafe_area_rectangle_w() {
            return safe_area_rectangle_w;
        }

        public void setSafe_area_rectangle_w(double safe_area_rectangle_w) {
            this.safe_area_rectangle_w = safe_area_rectangle_w;
        }

        public double getSafe_area_rectangle_h() {
            return safe_area_rectangle_h;
        }

        public void setSafe_area_rectangle_h(double safe_area_rectangle_h) {
            this.safe_area_rectangle_h = safe_area_rectangle_h;
        }

        public UpsellProductType getType() {
            return type;
        }
        public void setType(UpsellProductType type) {
            this.type = type;
        }
        public String getConfiguration() {
            return configuration;
        }
        public void setConfiguration(String configuration) {
            this.configuration = configuration;
        }
        /**
         * Joins the stored strings, e.g. "4" and "6" give "4x6". Parsed products without width or
         * height give "x", because optString returned "", and a product never given sizes gives
         * "nullxnull".
         */
        public String getSize(){
            return String.format("%sx%s", this.sizeWidth, this.sizeHeight);
        }
        public String getColor() {
            return color;
        }
        public void setColor(String color) {
            this.color = color;
        }

        public String getNoThanksColor() {
            return noThanksColor;
        }
        public void setNoThanksColor(String noThanksColor) {
            this.noThanksColor = noThanksColor;
        }

        public String getWelcomeCTAButtonColor() {
            return welcomeCTAButtonColor;
        }
        public void setWelcomeCTAButtonColor(String welcomeCTAButtonColor) {
            this.welcomeCTAButtonColor = welcomeCTAButtonColor;
        }

        public String getWelcomeCTAButtonTextColor() {
            return welcomeCTAButtonTextColor;
        }
        public void setWelcomeCTAButtonTextColor(String welcomeCTAButtonTextColor) {
            this.welcomeCTAButtonTextColor = welcomeCTAButtonTextColor;
        }

        public String getWelcomeCTAButtonText() {
            return welcomeCTAButtonText;
        }
        public void setWelcomeCTAButtonText(String welcomeCTAButtonText) {
            this.welcomeCTAButtonText = welcomeCTAButtonText;
        }

        public int getShowButton() {
            return showButton;
        }
        public void setShowButton(int showButton) {
            this.showButton = showButton;
        }

        // class to store internal format of "size" entries of sku json objects
        public static class SkuSize implements Serializable {
            /**
             * Package-private fields, filled by parseProducts through the setters; missing JSON
             * values stay 0.
             */
            int width;
            int height;
            int index;
            public int getIndex() {
                return index;
            }
            public void setIndex(int index) {
                this.index = index;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }

        //for PCA
        public String getExternalUrl(){
            // Written for pca products from their assets and also by both photo-position blocks of
            // the parser when assets has a non-empty external_url.
            return externalUrl;
        }
        public void setExternalUrl(String externalUrl){
            this.externalUrl = externalUrl;
        }

        public String getAddAnotherPo(){
            return addAnotherPo;
        }
        public void setAddAnotherPo(String addAnotherPo){
            // Holds the add_another_po image URL that parseProducts also preloads.
            this.addAnotherPo = addAnotherPo;
        }

        public String getPcaBannerUrl(){
            return pcaBannerUrl;
        }
        public void setPcaBannerUrl(String pcaBannerUrl) {
            // pcaBannerUrl must not be null. "%@" becomes "_ipad" on PAD_3x4, "_aspect_ratio_2" on
            // PHONE_1x2 and "" otherwise, so "b%@.png" becomes "b.png" on a default screen.
            if ( pcaBannerUrl.contains("%@")) {
                String ext = "";
                switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                    default:
                        break;
                    case PAD_3x4:
                        ext = "_ipad";
                        break;
                    case PHONE_1x2:
                        ext = "_aspect_ratio_2";
                        break;
                }
                pcaBannerUrl = pcaBannerUrl.replace( "%@", ext );
            }
            this.pcaBannerUrl = pcaBannerUrl;
        }

        /**
         * Set only for giftbox products, from "need_photo".
         */
        public boolean isNeedPhoto(){
            return needPhoto;
        }
        public void setNeedPhoto(boolean needPhoto){
            this.needPhoto = needPhoto;
        }

        /**
         * Reads the per-screen layout under positions: "ipad" on PAD_3x4, "aspect_ratio_2" on
         * PHONE_1x2, "normal" otherwise. Fields stay unchanged when positions is null or has no
         * object for that key.
         */
        public void setPCAPhotoPositions(JSONObject positions){
            if(positions != null){
                String orientation = "normal";
                if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
                    orientation = "ipad";
                } else if (LegacyUtils.getDeviceInfo(AppState.getApplication()) != LegacyUtils.ScreenType.DEFAULT && LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
                    orientation = "aspect_ratio_2";
                }
                JSONObject orientationJson = positions.optJSONObject(orientation);
                if(orientationJson != null){
                    // Banner margins and background size are taken from the layout even when it
                    // lists no photos.
                    bannerTopMargin = orientationJson.optInt("banner_y_android");
                    bannerTopMarginOld = orientationJson.optInt("banner_y_android_old");
                    int width = orientationJson.optInt("background_width");
                    int height = orientationJson.optInt("background_height");
                    bgImageSize = new SizeF(width, height);
                    JSONArray photos = orientationJson.optJSONArray("photos");
                    // The rect and margin arrays are replaced only when photos exist, so a layout
                    // without photos keeps the previous empty arrays.
                    if(photos != null && photos.length() > 0){
                        // The eight corner coordinates in order: top-left x, y, top-right x, y,
                        // bottom-right x, y, bottom-left x, y.
                        String[] margins = new String[]{"tlx", "tly", "trx", "try", "brx", "bry", "blx", "bly"};
                        originalDrawableRects = new Rect[photos.length()];
                        originalMargins   = new int[photos.length()][8];
                        int[][]   originalDrawableRectArray = new int[photos.length()][8];
                        for (int i = 0; i < photos.length(); i++) {
                            try {
                                JSONObject position = photos.optJSONObject(i);
                                // A photo without a "positions" object makes position null. The
                                // next loop then throws, the catch below logs it, and that slot
                                // keeps a null rect and zero margins.
                                position = (position != null) ? position.optJSONObject("positions") : null;
                                for (int m = 0;  m < 8; m++)
                                {
                                    originalDrawableRectArray[i][m] = position.optInt(margins[m]);
                                }

                                // The rect is the bounding box of the four corners: the smallest
                                // and largest x, then the smallest and largest y.
                                int left = Math.min(Math.min(Math.min(originalDrawableRectArray[i][0], originalDrawableRectArray[i][2]), originalDrawableRectArray[i][4]), originalDrawableRectArray[i][6]);//min
                                int right = Math.max(Math.max(Math.max(originalDrawableRectArray[i][0], originalDrawableRectArray[i][2]), originalDrawableRectArray[i][4]), originalDrawableRectArray[i][6]);//max

                                int top = Math.min(Math.min(Math.min(originalDrawableRectArray[i][1], originalDrawableRectArray[i][3]), originalDrawableRectArray[i][5]), originalDrawableRectArray[i][7]);//min
                                int bottom = Math.max(Math.max(Math.max(originalDrawableRectArray[i][1], originalDrawableRectArray[i][3]), originalDrawableRectArray[i][5]), originalDrawableRectArray[i][7]);//max

                                originalDrawableRects[i] = new Rect(left, top, right, bottom);
                                // Each corner is stored as its offset from the box edges it
                                // touches. For corners tl(10,20), tr(110,25), br(105,220) and
                                // bl(12,215) the box is (10,20,110,220) and the margins are 0,0,
                                // 0,5, -5,0, 2,-5. Offsets from the left or top edge are never
                                // negative; offsets from the right or bottom edge are never
                                // positive.
                                originalMargins[i][0] = originalDrawableRectArray[i][0] - left;// tlx margin
                                originalMargins[i][1] = originalDrawableRectArray[i][1] - top;// tly margin
                                originalMargins[i][2] = originalDrawableRectArray[i][2] - right;// trx margin
                                originalMargins[i][3] = originalDrawableRectArray[i][3] - top;// try margin
                                originalMargins[i][4] = originalDrawableRectArray[i][4] - right;// brx margin
                                originalMargins[i][5] = originalDrawableRectArray[i][5] - bottom;// bry margin
                                originalMargins[i][6] = originalDrawableRectArray[i][6] - left;// blx margin
                                originalMargins[i][7] = originalDrawableRectArray[i][7] - bottom;// bly margin
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        public int[][] getOriginalMargins() {
            return originalMargins;
        }


        public Rect[] getOriginalDrawableRects() {
            return originalDrawableRects;
        }

        /**
         * Parses an array of animation frames, each with its own per-screen layout. A null array
         * only logs and keeps the earlier state, including the default frame count of 4.
         */
        public void setGifPhotoPositions(JSONArray positions){
            if(positions == null){
                Logger.d(MYDEALS_TAG, "setGifPhotoPositions: positions == null");
                return;
            }
            // The per-frame arrays are sized by the array length, so a frame whose layout is
            // missing keeps slot count 0, a null hand overlay and null inner arrays.
            gifFrameCount = positions.length();
            gifOriginalDrawableRects = new Rect[gifFrameCount][];
            gifOrinainalMargins = new int[gifFrameCount][][];
            gifSlotCounts = new int[gifFrameCount];
            gifHandOverlayUrls = new String[gifFrameCount];
            gifPhotoOrientation = new String[gifFrameCount][];
            for(int k=0; k < positions.length(); k++) {
                JSONObject position = positions.optJSONObject(k);
                if (position != null) {
                    // Same screen-type choice of layout key as setPCAPhotoPositions.
                    String orientation = "normal";
                    if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
                        orientation = "ipad";
                    } else if (LegacyUtils.getDeviceInfo(AppState.getApplication()) != LegacyUtils.ScreenType.DEFAULT && LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
                        orientation = "aspect_ratio_2";
                    }
                    JSONObject portraitJson = position.optJSONObject(orientation);

                    if (portraitJson != null) {

                        // Banner margins and background size are shared fields, so each frame
                        // overwrites them and the last frame that has a layout decides their
                        // values.
                        bannerTopMargin = portraitJson.optInt("banner_y_android");
                        bannerTopMarginOld = portraitJson.optInt("banner_y_android_old");

                        // One hand overlay image per frame; optString gives "" when the frame's
                        // layout has no "hand_image".
                        gifHandOverlayUrls[k] = portraitJson.optString("hand_image");
                        int width = portraitJson.optInt("background_width");
                        int height = portraitJson.optInt("background_height");
                        bgImageSize = new SizeF(width, height);
                        JSONArray photos = portraitJson.optJSONArray("photos");
                        if (photos != null && photos.length() > 0) {
                            gifSlotCounts[k] = photos.length();
                            String[] margins = new String[]{"tlx", "tly", "trx", "try", "brx", "bry", "blx", "bly"};
                            gifOriginalDrawableRects[k] = new Rect[photos.length()];
                            gifOrinainalMargins[k] = new int[photos.length()][8];
                            gifPhotoOrientation[k] = new String[photos.length()];
                            int[][] originalDrawableRectArray = new int[photos.length()][8];
                            for (int i = 0; i < photos.length(); i++) {
                                try {
                                    JSONObject photoJson = photos.optJSONObject(i);
                                    // "prefer" is kept per slot as a string. A null photo entry
                                    // throws here, the catch logs it, and the slot's rect stays
                                    // null.
                                    gifPhotoOrientation[k][i] = photoJson.optString("prefer");
                                    JSONObject photoPosition = photoJson.optJSONObject("positions");
                                    for (int m = 0; m < 8; m++) {
                                        originalDrawableRectArray[i][m] = photoPosition.optInt(margins[m]);
                                    }

                                    // Same bounding box and corner offsets as in
                                    // setPCAPhotoPositions, stored per frame and per slot.
                                    int left = Math.min(Math.min(Math.min(originalDrawableRectArray[i][0], originalDrawableRectArray[i][2]), originalDrawableRectArray[i][4]), originalDrawableRectArray[i][6]);//min
                                    int right = Math.max(Math.max(Math.max(originalDrawableRectArray[i][0], originalDrawableRectArray[i][2]), originalDrawableRectArray[i][4]), originalDrawableRectArray[i][6]);//max

                                    int top = Math.min(Math.min(Math.min(originalDrawableRectArray[i][1], originalDrawableRectArray[i][3]), originalDrawableRectArray[i][5]), originalDrawableRectArray[i][7]);//min
                                    int bottom = Math.max(Math.max(Math.max(originalDrawableRectArray[i][1], originalDrawableRectArray[i][3]), originalDrawableRectArray[i][5]), originalDrawableRectArray[i][7]);//max

                                    gifOriginalDrawableRects[k][i] = new Rect(left, top, right, bottom);
                                    gifOrinainalMargins[k][i][0] = originalDrawableRectArray[i][0] - left;// tlx margin
                                    gifOrinainalMargins[k][i][1] = originalDrawableRectArray[i][1] - top;// tly margin
                                    gifOrinainalMargins[k][i][2] = originalDrawableRectArray[i][2] - right;// trx margin
                                    gifOrinainalMargins[k][i][3] = originalDrawableRectArray[i][3] - top;// try margin
                                    gifOrinainalMargins[k][i][4] = originalDrawableRectArray[i][4] - right;// brx margin
                                    gifOrinainalMargins[k][i][5] = originalDrawableRectArray[i][5] - bottom;// bry margin
                                    gifOrinainalMargins[k][i][6] = originalDrawableRectArray[i][6] - left;// blx margin
                                    gifOrinainalMargins[k][i][7] = originalDrawableRectArray[i][7] - bottom;// bly margin
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
            }
        }
        public Rect[][] getGifOriginalDrawableRects(){
            return gifOriginalDrawableRects;
        }
        public int[][][] getGifOrinainalMargins(){
            return gifOrinainalMargins;
        }
        public int getGifFrameCount(){
            return gifFrameCount;
        }
        public int[] getGifSlotCounts(){
            // Photo count per frame, 0 for frames without photos; null before setGifPhotoPositions
            // has run with a non-null array.
            return gifSlotCounts;
        }
        public long getGifDuration(){
            return gifDuration;
        }
        public void setGifDuration(long gifDuration){
            this.gifDuration = gifDuration;
        }
        public String[] getGifHandOverlayUrls(){
            return gifHandOverlayUrls;
        }
        public SizeF getBgImageSize() {
            return bgImageSize;
        }
        public int getBannerTopMarginOld() {
            return bannerTopMarginOld;
        }
        public int getBannerTopMargin() {
            return bannerTopMargin;
        }
        public String[][] getGifPhotoOrientation() {
            return gifPhotoOrientation;
        }
        public String getTilesGifHandLeftUrl() {
            return tilesGifHandLeftUrl;
        }
        public void setTilesGifHandLeftUrl(String url) {
            // url must not be null. The same "%@" substitution as setPcaBannerUrl: "hand%@.png"
            // becomes "hand_aspect_ratio_2.png" on PHONE_1x2.
            if ( url.contains("%@")) {
                String ext = "";
                switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                    default:
                        break;
                    case PAD_3x4:
                        ext = "_ipad";
                        break;
                    case PHONE_1x2:
                        ext = "_aspect_ratio_2";
                        break;
                }
                url = url.replace( "%@", ext );
            }
            this.tilesGifHandLeftUrl = url;
        }
        public String getTilesGifHandRightUrl() {
            return tilesGifHandRightUrl;
        }
        public void setTilesGifHandRightUrl(String url) {
            // Same placeholder substitution as the left hand image.
            if ( url.contains("%@") ) {
                String ext = "";
                switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                    default:
                        break;
                    case PAD_3x4:
                        ext = "_ipad";
                        break;
                    case PHONE_1x2:
                        ext = "_aspect_ratio_2";
                        break;
                }
                url = url.replace( "%@", ext );
            }
            this.tilesGifHandRightUrl = url;
        }
        public String getSnipeUrl() {
            return snipeUrl;
        }
        public void setSnipeUrl(String snipeUrl) {
            this.snipeUrl = snipeUrl;
        }
    }

    /**
     * One offer shown to the user, made of the ProductSku records its JSON lists, with banner URLs
     * adjusted to the screen and item text taken from the offer JSON.
     */
    public static class UpsellProduct implements Serializable {

        private UpsellProductType type;
        /**
         * The SKUs in the order the offer JSON lists them, excluding keys that were not parsed.
         */
        private List<ProductSku> skus;
        private String displayName;
        private String size;                // like "4x6"
        private String price;
        private String bannerUrl;
        /**
         * Set by setBannerUrl when the banner has no "%@" placeholder and the type is not one of
         * the two gif types.
         */
        private boolean isOldPhotoBookPCUBanner = false;

        /**
         * A LinkedHashMap so that colors keep the order in which the SKUs first name them.
         */
        private LinkedHashMap<String, ArrayList<ProductSku>> skuMapForTShirt;
        /**
         * Size names in sizeIndex order; filled by setSkuMapForTShirt and empty for other offers.
         */
        private ArrayList<String> sizeForTShirt = new ArrayList<String>();

        private String welcomeBackgroundUrl;
        private String welcomeBannerUrl;

        private String ui;
        /**
         * Starts as UIFinalizeShown from buildUpsellProduct; prepareOffer may change it for
         * holiday cards and stamps.
         */
        private UpsellUiType uiType;
        /**
         * The offer JSON's "default" value; prepareOffer passes it to UpsellManager along with the
         * offer.
         */
        private String defKey;

        // banner top margin parameters read from the banner urls
        private int bannerTopMargin = 0;
        /**
         * Smart margin flags are set only from "smart=true" in the banner URL query and are
         * cleared again when the margin value cannot be parsed.
         */
        private boolean smartTopMargin = false;
        private int bannerTopMarginWelcome = 0;
        private boolean smartTopMarginWelcome = false;

        private String itemTitle;
        private String itemSubtitle;
        private String itemPrice;
        private ProductTemplateMap myDealsOverlay;
        private String itemShipping;
        private String itemLink;
        private String itemPicture;
        private String itemDefaultChoose;

        private boolean isSaleStatus = false;
        private String promoBurst = null;
        private String ctaButtonName = null;
        private String ctaButtonUrl = null;


        public List<ProductSku> getSkus() {
            return skus;
        }

        public void setSkus(List<ProductSku> skus) {
            this.skus = skus;
        }

        public String getWelcomeBackgroundUrl() {
            return welcomeBackgroundUrl;
        }
        public void setWelcomeBackgroundUrl( String url ) { this.welcomeBackgroundUrl = url; }

        public String getBannerUrl() {
            return bannerUrl;
        }

        /**
         * url must not be null, and the type must already be set, since it affects the suffix. The
         * extension test looks at the end of the whole string, so "b%@.png?smart=true" counts as
         * non-image and becomes "b_designer.png?smart=true".
         */
        public void setBannerUrl(String url) {
            if ( url.contains("%@") ) {
                String ext = "";
                if(url.endsWith(".png") || url.endsWith(".jpeg") || url.endsWith(".jpg")) {
                    switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                        default:
                            break;
                        case PAD_3x4:
                            ext = "_ipad";
                            break;
                        case PHONE_1x2:
                            ext = "_aspect_ratio_2";
                            break;
                    }
                    // Pillows put "_template" before the screen suffix, e.g. "b%@.png" on PAD_3x4
                    // becomes "b_template_ipad.png".
                    if (type == UpsellProductType.PILLOW) {
                        ext = "_template" + ext;
                    }
                } else {
                    ext = "_designer";
                }
                // A phototiles_gif offer on a DEFAULT screen whose scale is "16/10" uses "_ipad"
                // whatever ext was chosen.
                url = url.replace( "%@", (type == UpsellProductType.PHOTOTILES_GIF
                        && LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.DEFAULT && "16/10".equals(LegacyUtils.getDeviceInfo(AppState.getApplication()).getScreenScale()) ) ?
                        "_ipad" : ext );

            } else {
                // URLs without a placeholder mark the banner as old, except for the two gif types.
                if(type == UpsellProductType.PHOTOBOOK_GIF || type == UpsellProductType.PHOTOTILES_GIF){
                    //do nothing
                }else{
                    isOldPhotoBookPCUBanner = true;
                }
            }

            // The query string carries layout hints, e.g.
            // "b.png?smart=true&normal_top_margin=0.1".
            Map<String, String> params = extractParam(url);
            if(params != null && params.size() > 0){
                Set<Map.Entry<String, String>> sets = params.entrySet();
                for(Map.Entry<String, String> set: sets){
                    if("smart".equalsIgnoreCase(set.getKey())
                            && "true".equalsIgnoreCase(set.getValue())){
                     this.smartTopMargin = true;
                    }
                    // The margin key depends on the screen: "normal_top_margin" by default,
                    // "ipad_top_margin" on PAD_3x4 and "s8_top_margin" on PHONE_1x2.
                    String flag = "normal_top_margin";
                    switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                        default:
                            flag =  "normal_top_margin";
                            break;
                        case PAD_3x4:
                            flag =  "ipad_top_margin";
                            break;
                        case PHONE_1x2:
                            flag =  "s8_top_margin";
                            break;
                    }
                    if( flag.equalsIgnoreCase(set.getKey())){
                        try {
                            Double topPercent = Double.valueOf(set.getValue());
                            // The value is a fraction of the screen height from
                            // LegacyUtils.getSizeF, e.g. 0.1 on a 1920-pixel-high screen gives
                            // 192.
                            bannerTopMargin = (int)(topPercent * LegacyUtils.getSizeF(AppState.getApplication()).height);
                        }catch (Exception e){
                            e.printStackTrace();
                            // Integer.MIN_VALUE marks a margin value that could not be parsed.
                            this.bannerTopMargin = Integer.MIN_VALUE;
                        }

                    }
                }

                // An unparsable margin turns smart positioning off even when "smart=true" came
                // first.
                if(this.bannerTopMargin == Integer.MIN_VALUE){
                    this.smartTopMargin = false;
                }
            }

            this.bannerUrl = url;
        }

        public ArrayList<String> getSizeForTShirt() {
            return this.sizeForTShirt;
        }

        /**
         * Null until setSkuMapForTShirt runs, which buildUpsellProduct does only for T-shirt
         * offers.
         */
        public HashMap<String, ArrayList<ProductSku>> getSkuMapForTShirt() {
            return this.skuMapForTShirt;
        }

        /**
         * Groups SKUs by the color before "|" in their button name and collects the sizes after
         * it. For "Red|S" (index 0, sizeIndex 1), "Red|M" (0, 2) and "Blue|S" (1, 1) the map
         * becomes {"Red++0": [Red S, Red M], "Blue++1": [Blue S]} and the sizes are S and M.
         */
        public void setSkuMapForTShirt(List<ProductSku> skus) {
            if(skuMapForTShirt == null) {
                skuMapForTShirt = new LinkedHashMap<String, ArrayList<ProductSku>>();
            }
            // The map is cleared, so a second call rebuilds the color groups from the given list
            // alone.
            skuMapForTShirt.clear();

            ArrayList<String> colorNames = new ArrayList<String>();
            ArrayList<String> sizeNames = new ArrayList<String>();
            Iterator<ProductSku> itr = skus.iterator();
            while (itr.hasNext()) {
                ProductSku sku = itr.next();
                // buttonName must not be null. An empty button name gives no tokens, and that SKU
                // is left out of every group.
                StringTokenizer st = new StringTokenizer(sku.buttonName, "|");
                if (st.hasMoreTokens()) {
                    String colorName = st.nextToken();
                    // The SKU index is part of the key, so the same color with two different
                    // indexes forms two separate groups.
                    if(!colorNames.contains(colorName + "++" + sku.getIndex())) {
                        colorNames.add( colorName + "++" + sku.getIndex() );
                        skuMapForTShirt.put( colorName + "++" + sku.getIndex(), new ArrayList<ProductSku>() );
                    }
                    skuMapForTShirt.get( colorName + "++" + sku.getIndex()).add(sku);
                    if(st.hasMoreTokens()) {
                        // The sizeIndex is attached for sorting and removed again below; a button
                        // name without "|" adds no size.
                        String sizeName = st.nextToken() + "++" + sku.getSizeIndex();
                        if( ! sizeNames.contains(sizeName) ) {
                            sizeNames.add(sizeName);
                        }
                    }
                }
            }

            if ( sizeNames.size() > 0 ) {
                // StringTokenizer treats each "+" as a delimiter, so "S++2" yields "S" and "2".
                // The comparison orders sizes by that index, lowest first.
                Collections.sort(sizeNames, new Comparator() {
                    @Override
                    public int compare( Object lhs, Object rhs) {
                        StringTokenizer stl = new StringTokenizer( (String)lhs, "++");
                        stl.nextToken();
                        String ls = stl.nextToken();
                        int l = (ls == null || ls.equals("-1") ) ? -1 : Integer.parseInt(ls);

                        StringTokenizer str = new StringTokenizer( (String)rhs, "++");
                        str.nextToken();
                        String rs = str.nextToken();
                        int r = (rs == null || rs.equals("-1") ) ? -1 : Integer.parseInt(rs);

                        return l - r;
                    }
                } );
            }
            Iterator<String> sizeItr = sizeNames.iterator();
            while ( sizeItr.hasNext() ) {
                // Keeps only the size name, e.g. "S++1" adds "S".
                StringTokenizer st = new StringTokenizer(sizeItr.next(), "++");
                String sizeName = st.nextToken();
                sizeForTShirt.add(sizeName);
            }
        }

        /**
         * extract the query parameters of a url
         * @param info Url
         */
        public Map<String, String> extractParam(String info){
            try {
                info = URLDecoder.decode(info, "UTF8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            int pIdx = info.indexOf("?");
            Map<String, String> params = new HashMap<String, String>();
            if(pIdx > 0 && pIdx < info.length()-1) {
                String pStr = info.substring(pIdx + 1);
                String[] pArray = pStr.split("&");
                if(pArray != null && pArray.length > 0){
                    for(int i=0; i < pArray.length; i++){
                        // Pairs with an empty key or value, or without "=", are dropped. "a=b=c"
                        // stores a as "b", because only the first two parts are used; a repeated
                        // key keeps its last value.
                        String[] value = pArray[i].split("=");
                        if(value != null && value.length > 1 && !(TextUtils.isEmpty(value[0]))
                                && !(TextUtils.isEmpty(value[1]))){
                            params.put(value[0], value[1]);
                        }
                    }
                }
            }
            Logger.d(MYDEALS_TAG, "banner url = " + info +"   extractParam: " + params);
            return params;
        }

        /**
         * Only setBannerUrl sets this flag; setWelcomeBannerUrl never changes it.
         */
        public boolean isOldPhotoBookPCUBanner() {
            return this.isOldPhotoBookPCUBanner;
        }

        public String getDisplayName() {
            return displayName;
        }
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getSize() {
            return size;
        }
        public void setSize(String size) {
            this.size = size;
        }

        public String getPrice() {
            return price;
        }
        public void setPrice(String price) {
            this.price = price;
        }

        public UpsellProductType getType() {
            return type;
        }
        public void setType(UpsellProductType type) {
            this.type = type;
        }

        public UpsellUiType getUiType() {
            return uiType;
        }

        public void setUiType(UpsellUiType uiType) {
            this.uiType = uiType;
        }
        public String getItemPrice() {
            return this.itemPrice;
        }
        public void setItemPrice(String itemPrice )  {
            this.itemPrice = itemPrice;
        }
        public String getItemShipping() {
            return this.itemShipping;
        }
        public void setItemShipping(String itemShipping )  {
            this.itemShipping = itemShipping;
        }
        public String getItemSubtitle() {
            return this.itemSubtitle;
        }
        public void setItemSubtitle(String itemSubtitle )  {
            this.itemSubtitle = itemSubtitle;
        }
        public String getItemTitle() {
            return this.itemTitle;
        }
        public void setItemTitle(String itemTitle )  {
            this.itemTitle = itemTitle;
        }
        public String getItemPicture(){
            return itemPicture;
        }
        public void setItemPicture(String itemPicture){
            this.itemPicture = itemPicture;
        }
        public ProductTemplateMap getMyDealsOverlay(){
            return this.myDealsOverlay;
        }
        public void setMyDealsOverlay( JSONObject overlay ) {
            // A new ProductTemplateMap is built from the overlay object each time this is called.
            this.myDealsOverlay = new ProductTemplateMap(overlay );
        }
        public String getItemDefaultChoose(){
            return itemDefaultChoose;
        }
        public void setItemDefaultChoose( String itemDefaultChoose ){
            this.itemDefaultChoose = itemDefaultChoose;
        }
        public String getItemLink() {
            return itemLink;
        }

        public void setItemLink(String itemLink) {
            this.itemLink = itemLink;
        }

        public String getWelcomeBannerUrl() {
            return this.welcomeBannerUrl;
        }

        /**
         * url must not be null. "%@" becomes "_welcome" plus the screen suffix for image URLs,
         * e.g. "b%@.png" on PHONE_1x2 becomes "b_welcome_aspect_ratio_2.png", and just "_welcome"
         * for other URLs.
         */
        public void setWelcomeBannerUrl(String url) {

            if( url.contains("%@") ){

                String ext = "_welcome";
                if(url.endsWith(".png") || url.endsWith(".jpeg") || url.endsWith(".jpg")) {
                    switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                        default:
                            break;
                        case PAD_3x4:
                            ext += "_ipad";
                            break;
                        case PHONE_1x2:
                            ext += "_aspect_ratio_2";
                            break;
                    }
                }
                url = url.replace( "%@", ext );
            }
            // Reads the same query hints as setBannerUrl but stores them in the welcome fields,
            // leaving the main banner's margin untouched.
            Map<String, String> params = extractParam(url);
            if(params != null && params.size() > 0){
                Set<Map.Entry<String, String>> sets = params.entrySet();
                for(Map.Entry<String, String> set: sets){
                    if("smart".equalsIgnoreCase(set.getKey())
                            && "true".equalsIgnoreCase(set.getValue())){
                        this.smartTopMarginWelcome = true;
                    }
                    String flag = "normal_top_margin";
                    switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                        default:
                            flag =  "normal_top_margin";
                            break;
                        case PAD_3x4:
                            flag =  "ipad_top_margin";
                            break;
                        case PHONE_1x2:
                            flag =  "s8_top_margin";
                            break;
                    }
                    if( flag.equalsIgnoreCase(set.getKey())){

                        try {
                            Double topPercent = Double.valueOf(set.getValue());
                            // As for the main banner, the fraction is multiplied by the screen
                            // height; unparsable values store Integer.MIN_VALUE and turn smart
                            // positioning off.
                            this.bannerTopMarginWelcome = (int)(topPercent * LegacyUtils.getSizeF(AppState.getApplication()).height);
                        }catch (Exception e){
                            e.printStackTrace();
                            this.bannerTopMarginWelcome = Integer.MIN_VALUE;
                        }
                    }
                }

                if(this.bannerTopMarginWelcome == Integer.MIN_VALUE){
                    this.smartTopMarginWelcome = false;
                }
            }
            this.welcomeBannerUrl = url;

        }

        public String getUi() {
            return ui;
        }

        public void setUi(String ui) {
            this.ui = ui;
        }

        public String getDefKey() {
            return defKey;
        }

        public void setDefKey(String defKey) {
            this.defKey = defKey;
        }

        /**
         * 0 when the banner URL had no margin for this screen type, Integer.MIN_VALUE when the
         * value could not be parsed.
         */
        public int getBannerTopMargin() {
            return this.bannerTopMargin;
        }
        public boolean useSmartTopmargin() {
            return this.smartTopMargin;
        }
        public int getBannerTopMarginWelcome() {
            return this.bannerTopMarginWelcome;
        }
        public boolean useSmartTopmarginWelcome() {
            return this.smartTopMarginWelcome;
        }
        /**
         * Set in loadOffers from "is_sale_status"; false otherwise.
         */
        public boolean isSaleStatus() {
            return isSaleStatus;
        }

        public void setSaleStatus(boolean saleStatus) {
            isSaleStatus = saleStatus;
        }

        public String getPromoBurst() {
            return promoBurst;
        }

        public void setPromoBurst(String promoBurst) {
            this.promoBurst = promoBurst;
        }

        public String getCtaButtonName() {
            return ctaButtonName;
        }

        public void setCtaButtonName(String ctaButtonName) {
            this.ctaButtonName = ctaButtonName;
        }

        public String getCtaButtonUrl() {
            return ctaButtonUrl;
        }

        public void setCtaButtonUrl(String ctaButtonUrl) {
            this.ctaButtonUrl = ctaButtonUrl;
        }
    }

}
