/*
 * Serializable holder for a photo slot's position, size, name and paint offsets, which default to
 * zero or empty.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import java.io.Serializable;

public class PhotoSlot implements Serializable 
{
  public float xslot = 0;
  public float yslot = 0;
  public float wslot = 0; 
  public float hslot = 0;
  public String pslotName = ""; 
  public float paint_x = 0;
  public float paint_y = 0;
}
