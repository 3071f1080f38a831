package com.pelvobex.libcommons.views.colormaps;

/**
 * The color spectrum by brightness: dark violet through blue, green, yellow and orange to red.
 */
public class SpectrumColorMap extends GradientColorMap {
    @Override
    protected int[] getStops() {
        return new int[]{0x1A0033, 0x4B0082, 0x0000FF, 0x00A000, 0xFFFF00, 0xFF7F00, 0xFF0000};
    }
}
