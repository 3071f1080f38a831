/*
 * Process-wide singleton that caches layout templates for the journal offer. The static
 * parseTemplates reads the "journal" and "journal_overlays" sections of a project's "templates"
 * object into static maps and starts loading each text slot's font. restoreJournal then copies
 * those maps into the instance maps that the getters expose, so templates appear only after
 * parseTemplates has run. The id of the last edited template lives in SecurePreferencesManager
 * under a key built from the offer type and is loaded by restoreJournal.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.FontCache;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.layout.LayoutTemplate;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateCache {
    private static final String TAG = "c";
    private HashMap<String, Object> templateObjects = new HashMap<String, Object>();
    private HashMap<String, String> templateStrings = new HashMap<String, String>();
    private static TemplateCache INSTANCE = new TemplateCache();

    private static String journalKey = "journal";
    private static String templatesKey = "templates";
    /**
     * Filled only by parseTemplates and untouched by clear, so restoreJournal can refill the
     * instance maps from it.
     */
    private static HashMap<String, LayoutTemplate> journalTemplates = new HashMap<String, LayoutTemplate>();
    private static String journalOverlaysKey = "journal_overlays";
    private static HashMap<String, String> journalOverlays = new HashMap<String, String>();
    private JSONObject journal;
    private static JSONObject cachedJournal;

    private String lastEditTemplateId = "";

    private TemplateCache() {
    }

    public static TemplateCache getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing without a selected offer; only the JOURNAL type swaps the template maps, while
     * any other type keeps them and still reloads the last edit id.
     */
    public void restoreJournal() {
        if(UpsellManager.getInstance().getSelectedOffer()!=null){
            switch (UpsellManager.getInstance().getSelectedOffer().getType()) {
                case JOURNAL:
                    this.templateObjects.clear();
                    this.templateObjects.putAll(journalTemplates);
                    this.templateStrings.clear();
                    this.templateStrings.putAll(journalOverlays);
                    this.journal = cachedJournal;
                    break;
                default:
                    break;
            }

            // Key is the offer type value plus "_last_edit_template_id", the same key
            // saveLastEditTemplateId writes; a missing entry gives an empty id.
            this.lastEditTemplateId = SecurePreferencesManager.getInstance().getString(UpsellManager.getInstance().getSelectedOffer().getType().getValue() + "_last_edit_template_id", "");
        }
    }

    /** Drops the templates of the last offer; the next restoreJournal fills them again. */
    public void clear() {
        templateObjects.clear();
        templateStrings.clear();
        journal = null;
        lastEditTemplateId = "";
    }

    public String getLastEditTemplateId(){
        return lastEditTemplateId;
    }

    public void saveLastEditTemplateId(String id) {
        // Writes only the preference, so getLastEditTemplateId keeps its old value until
        // restoreJournal reads it again; throws NullPointerException when no offer is selected.
        SecurePreferencesManager.getInstance().putString(UpsellManager.getInstance().getSelectedOffer().getType().getValue() + "_last_edit_template_id", id);
    }

    public void clearLastEditTemplateId(String id) {
        // The argument becomes the key prefix, so it must be the offer type value used when saving
        // for the entry to be removed.
        SecurePreferencesManager.getInstance().remove(id + "_last_edit_template_id");
    }

    public <T>HashMap<String, T> getTemplateObjects() {
        // Unchecked cast of the live map: callers see and change the cache itself, and a wrong T
        // fails only where an element is used.
        return (HashMap<String, T>) this.templateObjects;
    }

    public <T> T getTemplateObject(String templateId) {
        // Null for an empty id or an empty cache; a wrong T fails with ClassCastException at the
        // call site.
        if (!TextUtils.isEmpty(templateId) && this.templateObjects != null && this.templateObjects.size() > 0) {
            return (T) this.templateObjects.get(templateId);
        }
        return null;
    }

    public HashMap<String, String> getTemplateStrings() {
        return this.templateStrings;
    }

    public static void parseTemplates(JSONObject jProject){
        JSONObject jTemplates = jProject.optJSONObject(templatesKey);
        // Without a templates object the static maps keep their previous contents.
        if (jTemplates == null) {
            return;
        }
        JSONObject jTemplatesArray = jTemplates.optJSONObject(journalKey);
        // A present journal section replaces all previous templates; null entries are skipped, and
        // each template is labeled with its id.
        if(jTemplatesArray != null){
            journalTemplates.clear();
            Iterator<String> keys = jTemplatesArray.keys();
            while(keys.hasNext()){
                String key = keys.next();
                if (!jTemplatesArray.isNull(key)){
                    Logger.d("JournalTemplate",String.format("template id--->%s",key));
                    LayoutTemplate template = new LayoutTemplate(jTemplatesArray.optJSONObject(key));
                    template.setLabel(key);
                    journalTemplates.put(key, template);

                    for(CaptionData slot : template.getTextSlots()){
                        FontCache.getInstance().loadFont(slot.face_url);
                    }
                }
            }
        }

        JSONObject jOverlays = jTemplates.optJSONObject(journalOverlaysKey);
        if (jOverlays != null) {
            journalOverlays.clear();
            JSONArray jTemplateNames = jOverlays.names();
            int i = 0;
            // names() is null for an empty object, which the loop condition covers; a failing
            // entry is logged and skipped.
            while(jTemplateNames != null && i < jTemplateNames.length()) {
                try {
                    String key = jTemplateNames.get(i).toString();
                    String overlayUrl = jOverlays.optString(key);
                    journalOverlays.put(key, overlayUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i++;
            }
        }
    }
}
