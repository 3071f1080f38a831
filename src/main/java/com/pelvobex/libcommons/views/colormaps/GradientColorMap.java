package com.pelvobex.libcommons.views.colormaps;

/**
 * A 7×7×7 color table that maps each cell's brightness onto a gradient through the colors of
 * getStops(), dark to light. Cells run with red fastest, then green, then blue, as
 * LutBitmapFilter reads them.
 */
public abstract class GradientColorMap extends ColorTable {
    private static final int DIM = 7;

    /** The gradient's colors from black to white end; called from the constructor. */
    protected abstract int[] getStops();

    @Override
    protected void populateColors() {
        int[] stops = getStops();
        colors = new int[DIM * DIM * DIM];
        int i = 0;
        for (int b = 0; b < DIM; b++) {
            for (int g = 0; g < DIM; g++) {
                for (int r = 0; r < DIM; r++) {
                    float luminance = (0.299f * r + 0.587f * g + 0.114f * b) / (DIM - 1);
                    colors[i++] = gradient(stops, luminance);
                }
            }
        }
    }

    private static int gradient(int[] stops, float position) {
        float scaled = position * (stops.length - 1);
        int index = Math.min((int) scaled, stops.length - 2);
        float f = scaled - index;
        int from = stops[index];
        int to = stops[index + 1];
        int red = Math.round(((from >> 16) & 0xFF) * (1 - f) + ((to >> 16) & 0xFF) * f);
        int green = Math.round(((from >> 8) & 0xFF) * (1 - f) + ((to >> 8) & 0xFF) * f);
        int blue = Math.round((from & 0xFF) * (1 - f) + (to & 0xFF) * f);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }
}
