/*
 * Keeps process-wide mask data parsed from a remote JSON object in static fields: masks by name,
 * overlay strings, font specs and text colors. parse handles the mask, mask_overlays, mask_fonts
 * and mask_text_colors sections in that order. It replaces a collection only when its section is
 * present and non-empty, so an absent section leaves earlier data in place. While parsing it asks
 * FontCache to load the face URLs of mask text slots and the URLs of fonts not flagged as system
 * fonts. getMasks and getFonts return the live static collections, so callers see later parse
 * results.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.FontCache;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaskRegistry {

 /**
  * The LinkedHashMap keeps masks in the order the JSON keys were iterated.
  */
 private static Map<String, MaskLayer> masks = new LinkedHashMap<>();
 public static String maskKey = "mask";
 public static String maskOverlaysKey = "mask_overlays";
 public static String maskFontsKey = "mask_fonts";
 public static String maskTextColorsKey = "mask_text_colors";
 private static HashMap<String, String> overlays = new HashMap<>();
 private static List<FontSpec> fonts = new ArrayList<>();
 private static int [] textColors = null;

 public static void parse(JSONObject jsonFromRemote){
  try {
   JSONObject jo = jsonFromRemote.optJSONObject(maskKey);
   if ((jo != null) && (jo.length() > 0)) {
    masks.clear();
    for (Iterator<String> keys = jo.keys(); keys.hasNext(); ) {
     String key = keys.next();
     // Keys whose value is JSON null are skipped. A non-object value still reaches MaskLayer as
     // null and produces a layer with empty lists, named by its key.
     if (!jo.isNull(key)) {
      MaskLayer maskLayer = new MaskLayer(jo.optJSONObject(key));
      maskLayer.setMaskName(key);
      masks.put(key, maskLayer);
      for (TextSlot textSlot : maskLayer.getTextSlots()) {
       FontCache.getInstance().loadFont(textSlot.face_url);
      }
     }
    }
   }
   jo = jsonFromRemote.optJSONObject(maskOverlaysKey);
   if ((jo != null) && (jo.length() > 0)) {
    overlays.clear();
    JSONArray names = jo.names();

    // Each overlay is copied as a name-to-string pair; a failure on one entry is printed and the
    // loop continues with the rest.
    for (int index = 0; (names != null) && (index < names.length()); index++) {
     try {
      String overlaykey = names.get(index).toString();
      String overlayValue =  jo.optString(overlaykey);
      overlays.put(overlaykey, overlayValue);
     } catch (Exception ex) {
      ex.printStackTrace();
     }
    }
   }
   jo = jsonFromRemote.optJSONObject(maskFontsKey);
   if ((jo != null) && (jo.length() > 0)) {
    // Fonts are read from the style object inside mask_fonts, and each child object becomes one
    // FontSpec. A child that throws is skipped without stopping the loop.
    jo = jo.optJSONObject("style");
    if (jo != null) {
     JSONArray jsonChildArray = jo.names();
     if ((jsonChildArray != null) && (jsonChildArray.length() > 0)) {
      fonts.clear();
      for ( int i = 0; i < jsonChildArray.length(); i++) {
       try {
        JSONObject jc = jo.optJSONObject(jsonChildArray.get(i).toString());
        if (jc != null) {
         FontSpec ff = new FontSpec.Builder()
                 .fontExportName(jc.optString("name"))
                 .fontDisplayName(jc.optString("name"))
                 .fontName(jc.optString("face"))
                 .faceUrl(jc.optString("face_url_s"))
                 .textTracking(jc.optInt("text_tracking", 0))
                 .url(jc.optString("face_url"))
                 .sort(jc.optInt("sort"))
                 .sizeScale((float) jc.optDouble("text_scale_android", 1.0))
                 .textTopOffset((float) jc.optDouble("text_top_offset_android", 0.0))
                 .editFontSize(jc.optInt("edit_font_size_android"))
                 .letterSpacing((float) jc.optDouble("text_spacing_android", 0.0))
                 .multilineLeading((float) jc.optDouble("line_spacing_android", 0.0))
                 .codePointRanges(jc.optString("char_ranges"))
                 .build();
                 fonts.add(ff);
         if (!ff.isIs_system_font()) {
          String url = ff.getUrl();
          FontCache.getInstance().loadFont(url);
         }
        }
       } catch (Exception exIn) {
        exIn.printStackTrace();
       }
      }
      // Sorting runs after every entry is added, so the list ends ascending by sort.
      // Collections.sort is stable, so equal sort values keep their JSON order; for example sorts
      // 3, 1, 2 become 1, 2, 3.
      sortFonts(fonts);
     }
    }
   }


   JSONArray colorArray = jsonFromRemote.optJSONArray(maskTextColorsKey);
   if ((colorArray != null) && (colorArray.length() > 0)) {
    // Each parse allocates a new array sized to the JSON array, replacing the previous one rather
    // than changing it.
    textColors = new int[colorArray.length()];
    for (int index = 0, size = colorArray.length(); index < size; index++) {
     String textcolor =  colorArray.optString(index);
     int color = LegacyUtils.getIntegerFromString(textcolor);
     textColors[index] = color;
    }
   }
  } catch (Exception ex) {
   // An exception not caught by the inner handlers skips every later section.
   ex.printStackTrace();
  }

 }

 public static MaskLayer getMask(String key) {
  return masks.get(key);
 }

 public static Map<String,MaskLayer> getMasks() {
  return masks;
 }

 public static List<FontSpec> getFonts() {
  return fonts;
 }

 /**
  * Returns the first font in sort order whose name equals fontName exactly, with case mattering.
  * Returns null when nothing matches or no fonts are loaded.
  */
 public static FontSpec findFont(String fontName) {
  FontSpec rtv = null;
  if (fonts != null && fonts.size() > 0) {

   for (FontSpec font : fonts) {
    if (font.getFont_name().equals(fontName)) {
     rtv = font;
     break;
    }

   }
  }
  return rtv;
 }

 public static int[] getTextColors() {
  return textColors;
 }

 private static void sortFonts(List<FontSpec> listOfFonts) {
  if ((listOfFonts != null) && (!listOfFonts.isEmpty())) {
   Collections.sort(listOfFonts, new Comparator() {
    @Override
    public int compare(Object o1, Object o2) {
     return compareFonts((FontSpec)o1, (FontSpec)o2);
    }
    public int compareFonts(FontSpec f1, FontSpec f2) {
     return f1.getSort() - f2.getSort();
    }
   });
  }
 }

}
