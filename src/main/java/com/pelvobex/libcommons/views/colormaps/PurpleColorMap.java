package com.pelvobex.libcommons.views.colormaps;

/**
 * Purple tones: black through plum and lilac to a pale violet white.
 */
public class PurpleColorMap extends GradientColorMap {
    @Override
    protected int[] getStops() {
        return new int[]{0x000000, 0x3B0A45, 0xA15CB8, 0xF6E9FF};
    }
}
