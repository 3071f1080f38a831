/*
 * Mutable width, height and rank, all starting at zero.
 */
package com.zalrolix.screens.mydeals.upsell.base.orderitem;

public class Dimensions {
    public double width;
    public double height;
    public int rank;
}
