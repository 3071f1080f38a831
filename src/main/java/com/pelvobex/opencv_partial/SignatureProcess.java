package com.pelvobex.opencv_partial;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * Turns a photo of a handwritten signature into ink on a transparent background: the pixels
 * darker than the photo's threshold (Otsu's, over the grey levels) keep the ink, all others
 * become transparent.
 */
public final class SignatureProcess {

    private SignatureProcess() {
    }

    /**
     * region limits the work to part of the photo; null takes all of it. keepColor keeps the
     * ink's own colour, otherwise the ink is black.
     */
    public static Bitmap processImage(Bitmap source, Rect region, boolean keepColor) {
        Rect area = region != null ? region : new Rect(0, 0, source.getWidth(), source.getHeight());
        int width = area.width();
        int height = area.height();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, area.left, area.top, width, height);

        int[] histogram = new int[256];
        int[] grey = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            grey[i] = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            histogram[grey[i]]++;
        }
        int threshold = otsuThreshold(histogram, pixels.length);

        for (int i = 0; i < pixels.length; i++) {
            if (grey[i] <= threshold) {
                pixels[i] = keepColor ? (pixels[i] | 0xFF000000) : Color.BLACK;
            } else {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * The grey level that best splits the histogram into two classes (most variance between
     * them).
     */
    static int otsuThreshold(int[] histogram, int total) {
        long sum = 0;
        for (int level = 0; level < 256; level++) {
            sum += (long) level * histogram[level];
        }
        long sumBackground = 0;
        int weightBackground = 0;
        double bestVariance = -1;
        int threshold = 0;
        for (int level = 0; level < 256; level++) {
            weightBackground += histogram[level];
            if (weightBackground == 0) {
                continue;
            }
            int weightForeground = total - weightBackground;
            if (weightForeground == 0) {
                break;
            }
            sumBackground += (long) level * histogram[level];
            double meanBackground = (double) sumBackground / weightBackground;
            double meanForeground = (double) (sum - sumBackground) / weightForeground;
            double variance = (double) weightBackground * weightForeground
                    * (meanBackground - meanForeground) * (meanBackground - meanForeground);
            if (variance > bestVariance) {
                bestVariance = variance;
                threshold = level;
            }
        }
        return threshold;
    }
}
