/*
 * Reads and rewrites named slots of a float array of matrix values: slot 0 holds the scale factor,
 * slot 4 a normalized scale, slots 2 and 5 the x and y offsets, slot 6 a flag (-1 means the
 * offsets are relative) and slot 7 is zeroed on validation. setRelativeOffsetForArray turns pixel
 * offsets into fractions of the scaled image size and raises the flag. validateArray undoes that
 * conversion only while the flag is set, then clears it, so the two calls are meant to be paired
 * around saving and restoring the array.
 */
package com.pelvobex.lib.util.android;

public class MatrixUtil {

    public static final int IS_OFFSET_RELATIVE = 6;
    public static final int X_RELATIVE_OFFSET_INDEX = 2;
    public static final int Y_RELATIVE_OFFSET_INDEX = 5;
    public static final int NORMALIZED_SCALE_INDEX = 4;
    public static final int SCALE_FACTOR_INDEX = 0;
    public static final int OLD_VIEW_VALUE_INDEX = 7;

    public static void setNormalizedScaleValueForArray(float[] valuesArray, float scale){
        valuesArray[NORMALIZED_SCALE_INDEX] = scale;
    }

    public static float extractNormalizedScaleValueFromArray(float[] valuesArray){
        return valuesArray[NORMALIZED_SCALE_INDEX];
    }


    private static boolean isOffSetRelative(float[] valuesArray){
        return valuesArray[IS_OFFSET_RELATIVE] == -1;
    }

    private static void setIsOffSetRelative(float[] valuesArray, boolean isRelative){
        if (isRelative) {
            valuesArray[IS_OFFSET_RELATIVE] = -1f;
        }else {
            valuesArray[IS_OFFSET_RELATIVE] = 0;
        }
    }

    /**
     * Overwrites valuesArray in place, and only when both arrays have the same length and the
     * saved scale at index 0 is positive. A zero or negative saved scale leaves the target
     * untouched and returns false.
     */
    public static boolean copyValuesFromASavedArray(float[] valuesArray, float[] newMatrixValues){
        boolean userSetInSavedArray = false;
            if (valuesArray.length == newMatrixValues.length) {
                float scaleFactor = newMatrixValues[0];
                if (scaleFactor > 0) {
                    for (int i = 0; i < valuesArray.length; i++) {
                        valuesArray[i] = newMatrixValues[i];
                    }
                    userSetInSavedArray = true;
                }
            }
        return userSetInSavedArray;
    }

    public static float extractScaleFactorValueFromArray(float[] valuesArray) {
        return valuesArray[SCALE_FACTOR_INDEX];
    }

    /**
     * Divides each offset by the scale and the image size. For example, an x offset of 200 with
     * scale 2 and width 500 becomes 200/2/500 = 0.2. When imageHeight is not positive the offsets
     * stay as they are, but the flag is still raised.
     */
    public static void setRelativeOffsetForArray(float[] valuesArray, float scaleFactor, float imageHeight, float imageWidth){
            if (imageHeight > 0){
                valuesArray[X_RELATIVE_OFFSET_INDEX] = valuesArray[X_RELATIVE_OFFSET_INDEX]/scaleFactor/imageWidth;
                valuesArray[Y_RELATIVE_OFFSET_INDEX] = valuesArray[Y_RELATIVE_OFFSET_INDEX]/scaleFactor/imageHeight;
            }
            setIsOffSetRelative(valuesArray, true);

    }

    /**
     * Returns the magnitude of the stored offset, so -0.2 and 0.2 both give 0.2.
     */
    public static float extractXRelativeOffsetFromArray(float[] valuesArray){
        float xOffset = valuesArray[X_RELATIVE_OFFSET_INDEX];
        return xOffset > 0? xOffset:0 - xOffset;
    }

    public static float extractYRelativeOffsetFromArray(float[] valuesArray){
        float yOffset = valuesArray[Y_RELATIVE_OFFSET_INDEX];
        return yOffset > 0? yOffset: 0 - yOffset;
    }

    /**
     * Check to see if it has a scale factor. If so, set normalized scale and change relative offset to absolute if needed
     */
    public static boolean validateArray(float[] valuesArray, float imageHeight, float imageWidth){
        boolean hasBeenset = false;
        // A zero scale counts as "not set". The array is then left unchanged and the method
        // returns false.
        if ( valuesArray[MatrixUtil.SCALE_FACTOR_INDEX] != 0) {
            setNormalizedScaleValueForArray(valuesArray, valuesArray[SCALE_FACTOR_INDEX]);
            valuesArray[OLD_VIEW_VALUE_INDEX] = 0;

            if (isOffSetRelative(valuesArray)) {
                if (imageHeight > 0) {
                    float scale = extractScaleFactorValueFromArray(valuesArray);
                    // Reverses setRelativeOffsetForArray: 0.2 * 2 * 500 gives back 200 pixels.
                    valuesArray[X_RELATIVE_OFFSET_INDEX] =  valuesArray[X_RELATIVE_OFFSET_INDEX] * scale * imageWidth;
                    valuesArray[Y_RELATIVE_OFFSET_INDEX] = valuesArray[Y_RELATIVE_OFFSET_INDEX] * scale* imageHeight;

                }
            }

            setIsOffSetRelative(valuesArray, false);
            hasBeenset = true;
        }

        return hasBeenset;
    }


}
