package com.pelvobex.cardslib.util.product;

/**
 * Converts units of measure between different systems and values.
 */
public class UnitConverter {

    private static float scale = 0.825f;

    /**
     * Divides by 1000 as a float. For example, 5500 becomes 5.5f and 1 becomes 0.001f.
     */
    public static float fromThousandths(int thousandths) {
        return thousandths / 1000F;
    }
}
