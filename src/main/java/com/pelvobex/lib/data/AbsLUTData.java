package com.pelvobex.lib.data;

/**
 * A colour lookup table of ARGB values, red slowest and blue fastest, filled by loadLUTData().
 */
public abstract class AbsLUTData {

    protected int[] data;

    protected abstract void loadLUTData();

    public int[] getData() {
        if (data == null) {
            loadLUTData();
        }
        return data;
    }

    /**
     * A table of the given size that maps every colour to itself.
     */
    protected static int[] identityTable(int size) {
        int[] table = new int[size * size * size];
        int i = 0;
        for (int r = 0; r < size; r++) {
            for (int g = 0; g < size; g++) {
                for (int b = 0; b < size; b++) {
                    table[i++] = 0xFF000000 | (level(r, size) << 16) | (level(g, size) << 8) | level(b, size);
                }
            }
        }
        return table;
    }

    private static int level(int step, int size) {
        return Math.round(step * 255f / (size - 1));
    }
}
