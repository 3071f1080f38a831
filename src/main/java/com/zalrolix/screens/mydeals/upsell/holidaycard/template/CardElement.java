/*
 * Describes one text field of a card template, filled by Gson from short JSON keys. getElementType
 * maps the field's label to an ElementType, so that callers can find a field by its role.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

// Gson fills each field from the JSON key given in its @SerializedName
public class CardElement
{
  /**
   * Roles a text field can play, chosen from its label by getElementType.
   */
  public enum ElementType
  {
    FULL_NAME,
    FAMILY_NAME,
    FIRST_NAME,
    ADDRESS1,
    ADDRESS2,
    CITY_STATE,
    ZIP_CODE,
    MONOGRAM,
    CAPTION_THE
  }

  @SerializedName("l")
  public String label;
  @SerializedName("k")
  public String text;
  @SerializedName("f")
  public String fontFamily; 
  @SerializedName("g")
  public String textColor; 
  @SerializedName("h")
  public String fontStyle; 
  @SerializedName("e")
  public String align; 
  @SerializedName("a")
  public float xslot;
  @SerializedName("b")
  public float yslot;
  @SerializedName("c")
  public float wslot;
  @SerializedName("d")
  public float hslot;

  @SerializedName("i")
  public String slotName;
  @SerializedName("j")
  public String typeName;
  
  @Expose(deserialize = false, serialize = false)
  @SerializedName("o")
  public String placeholder = "";
  
  @Expose(deserialize = false, serialize = false)
  @SerializedName("m")
  public JSONObject sourceJson;
  
  @Expose(deserialize = false, serialize = false)
  @SerializedName("n")
  public ElementType owner;
  
  @Expose(deserialize = false, serialize = false)
  @SerializedName("p")
  public float pixelWidth;
  
  
  
  /**
   * Exact, case-insensitive labels are checked first, then case-sensitive substrings in a fixed
   * order, and any other label falls back to FULL_NAME. Example: Names gives FIRST_NAME, Family
   * City gives FAMILY_NAME and Greeting gives FULL_NAME. label must be non-null.
   */
  public ElementType getElementType()
  {
    if(label.equalsIgnoreCase("Name")) return ElementType.FULL_NAME;
    else if(label.equalsIgnoreCase("Names")) return ElementType.FIRST_NAME;
    else if(label.equalsIgnoreCase("The")) return ElementType.CAPTION_THE;
    else if(label.contains("Family")) return ElementType.FAMILY_NAME;
    else if(label.contains("Address Line 1")) return ElementType.ADDRESS1;
    else if(label.contains("Address Line 2")) return ElementType.ADDRESS2;
    else if(label.contains("City")) return ElementType.CITY_STATE;
    else if(label.contains("Zip")) return ElementType.ZIP_CODE;
    else if(label.contains("Monogram")) return ElementType.MONOGRAM;

    return ElementType.FULL_NAME;
  }
  
  /**
   * align must be non-null, and CENTER matches in any letter case.
   */
  public boolean isCentered()
  {
    if(align.equalsIgnoreCase("CENTER")) return true;
    
    return false;
  }
  
  /**
   * The same limit of 30 for every element.
   */
  public int getMaxChars()
  {
    return 30;
  }
}
