package com.pelvobex.libcommons.views.colormaps;

/**
 * Cool tones: black through deep teal and sky blue to ice white.
 */
public class CoolColorMap extends GradientColorMap {
    @Override
    protected int[] getStops() {
        return new int[]{0x000000, 0x1A3A6B, 0x5FA8D3, 0xE8F6FF};
    }
}
