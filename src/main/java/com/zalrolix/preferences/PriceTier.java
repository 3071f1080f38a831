package com.zalrolix.preferences;

/**
 * One row of a size's price table: the unit price for quantities from lowNum to highNum, of which
 * freeNum are free.
 */
public class PriceTier {

    public int lowNum;
    public int highNum;
    public int freeNum;
    public float price;
}
