/*
 * Keeps all loaded blanket templates indexed three ways: by id, by group identifier and by one of
 * three size ratios. It also keeps overlay paths keyed by orientation. load rebuilds the id, group
 * and ratio indexes from a JSON object of id-to-template entries and sorts each ratio list by sort
 * index; loadOverlays rebuilds the overlay map separately. Lookups turn a width and height into a
 * ratio with toRatio, which accepts either orientation, or into an overlay type with toOverlay,
 * which tells portrait from landscape.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket.template;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlanketTemplateManager {
    private final static String TAG = "c";

    private static BlanketTemplateManager instance;
    private HashMap<RatioType, ArrayList<BlanketTemplate>> templatesByRatio = new HashMap<>();
    private HashMap<BlanketTemplateManager.OverlayType, String> overlayByRatio = new HashMap<>();
    private HashMap<String, BlanketTemplate> templatesById = new HashMap<>();
    private HashMap<String, ArrayList<BlanketTemplate>> templatesByGroup = new HashMap<>();

    /**
     * The three supported size ratios; getValue returns a label such as 50x60.
     */
    public enum RatioType {
        ratio_30x40("30x40"),
        ratio_50x60("50x60"),
        ratio_60x80("60x80");

        private String value;

        RatioType(String arg) {
            value = arg;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Per toOverlay, 3x4 and 5x6 are taller than wide, and 4x3 and 6x5 are wider than tall.
     */
    public enum OverlayType {
        overlay_3x4,
        overlay_4x3,
        overlay_5x6,
        overlay_6x5
    }

    private BlanketTemplateManager() {
    }

    public static BlanketTemplateManager getInstance() {
        if (instance == null) {
            instance = new BlanketTemplateManager();
        }
        return instance;
    }

    /**
     * Orientation does not matter here: 30x40 and 40x30 both give ratio_30x40. Any other pair,
     * such as 45x60, gives null.
     */
    public static RatioType toRatio(int width, int height) {
        if ((width == 30 && height == 40) || (width == 40 && height == 30)) {
            return RatioType.ratio_30x40;
        } else if ((width == 50 && height == 60) || (width == 60 && height == 50)) {
            return RatioType.ratio_50x60;
        } else if ((width == 60 && height == 80) || (width == 80 && height == 60)) {
            return RatioType.ratio_60x80;
        }
        return null;
    }

    /**
     * Orientation matters here: 30x40 and 60x80 give overlay_3x4, and 40x30 and 80x60 give
     * overlay_4x3. 50x60 and 60x50 get separate types, and any other size gives null.
     */
    public static OverlayType toOverlay(int width, int height) {
        if ((width == 30 && height == 40) || (width == 60 && height == 80)) {
            return OverlayType.overlay_3x4;
        } else if ((width == 40 && height == 30) || (width == 80 && height == 60)) {
            return OverlayType.overlay_4x3;
        } else if (width == 50 && height == 60) {
            return OverlayType.overlay_5x6;
        } else if (width == 60 && height == 50) {
            return OverlayType.overlay_6x5;
        }
        return null;
    }

    /**
     * All three indexes are cleared and the three ratio lists registered up front.
     * getTemplatesByRatio therefore returns an empty list, not null, for a supported ratio with no
     * templates.
     */
    public void load(JSONObject root) {
        templatesById.clear();
        templatesByGroup.clear();
        templatesByRatio.clear();

        ArrayList<BlanketTemplate> temp3040List = new ArrayList<BlanketTemplate>();
        ArrayList<BlanketTemplate> temp5060List = new ArrayList<BlanketTemplate>();
        ArrayList<BlanketTemplate> temp6080List = new ArrayList<BlanketTemplate>();

        templatesByRatio.put(RatioType.ratio_30x40, temp3040List);
        templatesByRatio.put(RatioType.ratio_50x60, temp5060List);
        templatesByRatio.put(RatioType.ratio_60x80, temp6080List);

        Iterator<String> iter = root.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // JSON null values are skipped. A value that is not an object yields a template left
            // at its defaults, with width and height 0.
            if (root.isNull(key)) {
                continue;
            }

            Logger.d("BlanketTemplate", String.format("template id--->%s", key));

            JSONObject jo = root.optJSONObject(key);
            BlanketTemplate temp = new BlanketTemplate(jo);
            // The JSON key becomes both the template id and its key in templatesById.
            temp.setTemplateId(key);
            templatesById.put(key, temp);

            // A template whose size matches no ratio stays reachable by id and by group but is in
            // no ratio list.
            RatioType ratio = toRatio(temp.getWidth(), temp.getHeight());
            if (ratio == RatioType.ratio_30x40) {
                temp3040List.add(temp);
            } else if (ratio == RatioType.ratio_50x60) {
                temp5060List.add(temp);
            } else if (ratio == RatioType.ratio_60x80) {
                temp6080List.add(temp);
            }

            String groupIdentifer = temp.getGroupIdentifier();
            ArrayList<BlanketTemplate> tmpList = null;
            // Group lists are created on first use and keep the order in which the JSON keys were
            // iterated.
            if (templatesByGroup.containsKey(groupIdentifer)) {
                tmpList = templatesByGroup.get(groupIdentifer);
            } else {
                tmpList = new ArrayList<BlanketTemplate>();
                templatesByGroup.put(groupIdentifer, tmpList);
            }
            tmpList.add(temp);
        }

        // Each ratio list is sorted in ascending sort index once all templates are in.
        sortByIndex(temp3040List);
        sortByIndex(temp5060List);
        sortByIndex(temp6080List);
    }

    public void loadOverlays(JSONObject root) {
        overlayByRatio.clear();
        JSONArray names = root.names();
        // names() is null for an empty object, and the loop condition then runs no iterations.
        for (int i = 0; (names != null && i < names.length()); i++) {
            try {
                String key = names.get(i).toString();
                String value = root.optString(key);
                OverlayType type = null;
                if (key.equalsIgnoreCase("portrait_34")) {
                    type = OverlayType.overlay_3x4;
                } else if (key.equalsIgnoreCase("landscape_34")) {
                    type = OverlayType.overlay_4x3;
                } else if (key.equalsIgnoreCase("portrait_56")) {
                    type = OverlayType.overlay_5x6;
                } else if (key.equalsIgnoreCase("landscape_56")) {
                    type = OverlayType.overlay_6x5;
                }
                // A key other than the four recognised ones leaves type null, so its value is
                // stored under the null key.
                overlayByRatio.put(type, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public BlanketTemplate getTemplate(String id) {
        // A null or empty id, or an empty index, returns null without a lookup.
        if (TextUtils.isEmpty(id) || this.templatesById == null || this.templatesById.isEmpty()) {
            return null;
        }
        return this.templatesById.get(id);
    }

    /**
     * Returns the first template in the group, in load order, whose ratio matches the size in
     * either orientation; for example 60x50 finds the group's 50x60 template.
     */
    public BlanketTemplate findTemplate(String type, int width, int height) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        RatioType ratio = toRatio(width, height);
        ArrayList<BlanketTemplate> list = templatesByGroup.get(type);
        if (list == null || ratio == null) return null;
        for (BlanketTemplate temp : list) {
            if (temp.getRatio() == ratio) {
                return temp;
            }
        }
        return null;
    }

    public ArrayList<BlanketTemplate> getTemplatesByGroup(String groupIdentifer) {
        if (this.templatesByGroup == null) return null;
        return this.templatesByGroup.get(groupIdentifer);
    }


    /**
     * The SKU id is looked up as a template id. The result is null when it is unknown, otherwise
     * every template in its group, including the template itself.
     */
    public ArrayList<BlanketTemplate> getTemplatesForSku(String skuId) {
        // Step 1. find current template first
        BlanketTemplate currTemplate = getTemplate(skuId);
        if (currTemplate == null) return null;
        // Step 2. get templates by group identifer
        return getTemplatesByGroup(currTemplate.getGroupIdentifier());
    }


    public ArrayList<BlanketTemplate> getTemplatesByRatio(int newWidth, int newHeight) {
        if (templatesByRatio == null) {
            return null;
        }
        RatioType ratio = toRatio(newWidth, newHeight);
        if (ratio == null) {
            return null;
        }
        return templatesByRatio.get(ratio);
    }

    private void sortByIndex(ArrayList<BlanketTemplate> list) {
        if (list == null || list.isEmpty()) return;
        Collections.sort(list, new Comparator<BlanketTemplate>() {
            @Override
            public int compare(BlanketTemplate p1, BlanketTemplate p2) {
                // Subtraction gives ascending order; for example, indexes 2 and 5 give -3, which
                // puts 2 first.
                return p1.getSortIndex() - p2.getSortIndex();
            }
        });
    }

    /**
     * Null when the size has no overlay type or no path was loaded for that type.
     */
    public String getOverlayPath(int newWidth, int newHeight) {
        if (overlayByRatio == null) return null;

        OverlayType type = toOverlay(newWidth, newHeight);
        if (type == null) return null;

        return overlayByRatio.get(type);
    }
}
