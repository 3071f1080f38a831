package com.pelvobex.libcommons.views.colormaps;

/**
 * Blue tones: black through navy and steel blue to white.
 */
public class BlueColorMap extends GradientColorMap {
    @Override
    protected int[] getStops() {
        return new int[]{0x000000, 0x0D1B4C, 0x3A6EA5, 0xFFFFFF};
    }
}
