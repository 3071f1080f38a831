/*
 * Serializable holder for a text slot's layout and style, with defaults of white, size 12 and
 * LEFT. Its options are kept as a JSON object and read out through getOptionsMap.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import android.graphics.Color;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class TextSlot implements Serializable 
{
  public float xslot = 0; 
  public float yslot = 0; 
  public float wslot = 0; 
  public float hslot = 0; 
  public String align = "LEFT"; 
  public String kerning = "0"; 
  public String leading = "0"; 
  public boolean isMultiLine = false; 
  public String caption;
  public String fontName;

  public int color = Color.WHITE;
  public int size = 12;
  public boolean mustEdit = false;

  public JSONObject optionsObject;
  

  /**
   * Copies each option into a string map and skips JSON null values; for example, a number 12
   * becomes the string 12. Returns null when optionsObject is null or a read fails.
   */
  public HashMap<String, String> getOptionsMap()
  {
    try
    {
      HashMap<String, String> map = new HashMap<String, String>();

      Iterator<String> iter = optionsObject.keys();

      while (iter.hasNext())
      {
        String key = iter.next();

        if(optionsObject.get(key) != JSONObject.NULL)
        {
          map.put(key, String.valueOf(optionsObject.get(key)));
        }
      }

      return map;
    } catch (Exception e)
    {
      return null;
    }

  }
}
