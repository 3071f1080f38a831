/*
 * Looks up A/B test variants from a JSON configuration kept in SecurePreferencesManager under
 * promo_overlay_ab_test. The configuration is parsed the first time it is needed and cached in a
 * static field. Each lookup first checks the static variants map, and otherwise reads the config
 * entry named by the key, mapping it with Gson onto VariantInfo or MenuModel. A key with no entry
 * resolves to variant "A", and because all state is static, every caller shares the same cache.
 */
package com.zalrolix.preferences;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.GsonProvider;
import com.zalrolix.screens.mydeals.upsell.menu2.MenuModel;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class AbTestManager {

    /**
     * Stays null while the stored string is empty or fails to parse, so each getConfig call reads
     * the preferences again until a parse succeeds; once set, it is not reloaded.
     */
    private static JSONObject config;

    private static boolean loaded = false;

    private static HashMap<String, String> variants = new HashMap<>();

    public static JSONObject getConfig() {
        loadConfig();
        return config;
    }

    private static void loadConfig(){

        if (config == null) {

            String jstring = SecurePreferencesManager.getInstance().getString("promo_overlay_ab_test", "");
            if(!TextUtils.isEmpty(jstring)){
                try {
                    config = new JSONObject(jstring);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Comparison ignores case, and it is also true for the default "A" returned when the key is
     * empty or has no entry.
     */
    public static boolean isVariantA(String sku){
        String variant = getVariant(sku);
        return "A".equalsIgnoreCase(variant) || "defaultA".equalsIgnoreCase(variant);
    }

    /**
     * Returns the variant for the given key, "A" by default
     */
    public static String getVariant(String sku){

        String result = "A";

        if (!TextUtils.isEmpty(sku) && variants.containsKey(sku)) {
            result = variants.get(sku);
        } else if (!TextUtils.isEmpty(sku)){
            // Falls back to the config entry; when there is none, the result stays "A".
            VariantInfo info = getVariantInfo(sku);
            if (info != null) {
                result = info.getAbResult();
            }
        }
        return result;
    }

    public static VariantInfo getVariantInfo(String sku){

        // A map entry wins over the config, and the VariantInfo built here carries only the key
        // and the mapped result.
        if (!TextUtils.isEmpty(sku) && variants.containsKey(sku) ) {
            String result = variants.get(sku);
            VariantInfo info = new VariantInfo();
            info.setExperimentName(sku);
            info.setAbResult(result);
            return info;
        }

        // Returns config
        JSONObject config = getConfig();
        if (config != null) {
            JSONObject current = config.optJSONObject(sku);
            if (current != null) {
                return GsonProvider.getGson().fromJson(current.toString(), VariantInfo .class);
            }
        }

        return null;

    }

    /**
     * @return menuModel
     */
    public static MenuModel getUpsellOffer(String sku) {

        if (!TextUtils.isEmpty(sku) && variants.containsKey(sku) ) {
            String result = variants.get(sku);
            MenuModel info = new MenuModel();
            info.setExperimentName(sku);
            info.setAbResult(result);
            return info;
        }

        // Returns config
        JSONObject config = getConfig();
        if (config != null) {

            // Without a key, config keys are scanned in the JSONObject's iteration order;
            // "defaultA" counts as non-A here, unlike in isVariantA.
            if(TextUtils.isEmpty(sku)) {
                Iterator<String> keyIterator = config.keys();
                // Return the first MyDeals entry whose variant is not "A"
                while (keyIterator.hasNext()) {
                    sku = keyIterator.next();
                    if(isMyDealsSku(sku)) {
                        MenuModel menuModel = getVariantInfo(sku);
                        if(menuModel != null && !"A".equalsIgnoreCase(menuModel.getAbResult())) {
                            return menuModel;
                        }
                    }
                }
            } else {
                JSONObject current = config.optJSONObject(sku);
                if (current != null) {
                    MenuModel info = GsonProvider.getGson().fromJson(current.toString(), MenuModel.class);
                    // Only this path stores the entry's JSON text on the result; the key-scan path
                    // returns it without raw JSON.
                    info.setRawJson(current.toString());
                    return info;
                }
            }

        }

        return null;

    }

    public static boolean isMyDealsSku(String productType) {
        // The list is rebuilt on every call; matching is exact and case-sensitive, and a null
        // productType returns false.
        JSONArray myDealsProductMap = new JSONArray();
        myDealsProductMap.put("mcrib_exp_1902");
        myDealsProductMap.put("mcrib_new_1902");

        myDealsProductMap.put("deluxe_exp_1904");
        myDealsProductMap.put("deluxe_new_1904");

        myDealsProductMap.put("shamrock_exp_1903");
        myDealsProductMap.put("shamrock_new_1903");

        myDealsProductMap.put("mccard_exp_1904");
        myDealsProductMap.put("mccard_father_1906");
        myDealsProductMap.put("mccard_christmas_1911");
        myDealsProductMap.put("mctiles_1907");
        myDealsProductMap.put("mcink_1907");
        myDealsProductMap.put("mcbooks_1907");
        myDealsProductMap.put("mcblanket_1907");
        myDealsProductMap.put("mcfg_202006");
        myDealsProductMap.put("mcmask_2006");
        myDealsProductMap.put("mcpopsocket_2006");
        myDealsProductMap.put("mcdreamy_1909");
        myDealsProductMap.put("mcgiftcard");
        myDealsProductMap.put("shamrock_friday_1911");
        myDealsProductMap.put("mcdreamy_1911");
        myDealsProductMap.put("mcmagnet_bday");
        myDealsProductMap.put("mcpopsocket_2006");
        try {
            for (int i = 0; i < myDealsProductMap.length(); i++) {
                if(myDealsProductMap.get(i).equals(productType)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Gson target for getVariantInfo; it adds variantName (default empty) and weight (default
     * 1.0f) to the MenuModel fields.
     */
    public static class VariantInfo extends MenuModel {
        private String variantName = "";
        private float weight = 1.0f;
    }

}
