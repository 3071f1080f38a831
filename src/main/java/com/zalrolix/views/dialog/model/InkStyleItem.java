package com.zalrolix.views.dialog.model;

/**
 * One ink style of the style picker, drawn as a dot of its colour.
 */
public class InkStyleItem {

    private final int color;

    public InkStyleItem(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
