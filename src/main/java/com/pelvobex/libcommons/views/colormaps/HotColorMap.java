package com.pelvobex.libcommons.views.colormaps;

/**
 * Hot tones: black through red, orange and yellow to white.
 */
public class HotColorMap extends GradientColorMap {
    @Override
    protected int[] getStops() {
        return new int[]{0x000000, 0xB30000, 0xFF8C00, 0xFFFF66, 0xFFFFFF};
    }
}
