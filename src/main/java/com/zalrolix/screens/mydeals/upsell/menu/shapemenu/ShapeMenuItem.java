/*
 * Plain holder for one shape entry: its identifiers, labels and two image URLs.
 */
package com.zalrolix.screens.mydeals.upsell.menu.shapemenu;

public class ShapeMenuItem {

    public String id;
    public String type;
    public String name;
    public String normalImageUrl;
    public String selectedImageUrl;
}
