/*
 * Names each product line and gives it a short code. It also reports which products take part in
 * the deals feature.
 */
package com.alnoro.wrenda.commonlibrary.model;

public enum ProductType {
    FPCards("fc"),
    InkCards("ink"),
    Postagram("pg"),
    FreePrints("fp"),
    PhotoBooks("pb"),
    PhotoTitles("pt"),
    EasyTitle("et"),
    Gifts("fg");

    /**
     * This field holds the short code. For example, FPCards.name is "fc", while FPCards.name()
     * still returns "FPCards".
     */
    public String name;

    ProductType(String typeName){
        name = typeName;
    }

    /**
     * Returns true for five of the eight products; EasyTitle, Postagram and Gifts return false.
     */
    public boolean isMyDealsEnabled() {
        return this == FPCards ||
               this == InkCards||
               this == FreePrints ||
               this == PhotoBooks ||
               this == PhotoTitles;
    }
}
