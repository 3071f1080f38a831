/*
 * Keeps one lazily created registry that maps template ids to PhotoSlotLayout objects, seeded in
 * its constructor with a single default_template_id entry.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.slots;

import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LayoutRegistry {
    
    private static final String TAG = "d";
    
    private static LayoutRegistry instance;
    private static List<FontSpec> templates = new ArrayList<>();
    
    private HashMap<String, PhotoSlotLayout> layouts;

    private LayoutRegistry() {
        layouts = new HashMap<>();
        //
        // Input default template
        //
        layouts.put("default_template_id", new PhotoSlotLayout());
    }

    public static LayoutRegistry getInstance() {
        if (instance == null) {
            instance = new LayoutRegistry();
        }
        return instance;
    }
    
    public PhotoSlotLayout getLayout(String tid) {
        // Returns null for a null or empty id, for an empty map, or for an id that has no entry.
        if (TextUtils.isEmpty(tid) || layouts == null || layouts.isEmpty()) return null;
        return layouts.get(tid);
    }

}
