package com.pelvobex.libcommons.views.colormaps;

/**
 * Holds a color lookup table, an array of colors that subclasses fill in through
 * populateColors(). The array is available by getColors().
 */
public abstract class ColorTable {
    protected int[] colors;

    /**
     * Constructor for ColorTable.
     * It sets the color array by calling the abstract method populateColors().
     */
    public ColorTable() {
        // populateColors() runs inside this constructor, before any subclass field initializers,
        // so implementations must not depend on subclass fields.
        populateColors();
    }

    /**
     * Getter for color array.
     *
     * @return the color array
     */
    public int[] getColors() {
        return colors;
    }

    /**
     * Protected method to set colors.
     */
    protected abstract void populateColors();
}
