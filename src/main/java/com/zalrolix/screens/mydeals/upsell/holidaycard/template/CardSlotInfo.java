/*
 * Plain holder of four string values, with no behaviour of its own.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

public class CardSlotInfo
{
  public String firstValue;
  public String secondValue;
  public String thirdValue;
  public String fourthValue;
}
