/*
 * Blurs a photo for the Berkeley filter. transform shrinks the bitmap by the sampling factor and
 * runs boxBlur twice: rows into a scratch array, then columns back into the pixel array. It then
 * scales the result up to the input size. getShortName and getId report the fixed name and id.
 */
package com.pelvobex.lib.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.pelvobex.lib.data.AbsPhotoFilterTransformation;

/**
 * Berkeley filter: a blur of the given radius, worked on the photo scaled down by the sampling
 * factor and scaled back up.
 */
public class BerkeleyTransformation extends AbsPhotoFilterTransformation {

    /**
     * Returned by getShortName and getId.
     */
    private final String SHORT_NAME = "Berkeley";
    private final String ID = "BerkeleyTransformation";

    private final int mRadius;
    private final int mSampling;

    public BerkeleyTransformation(BitmapPool pool, Context context, int radius, int sampling) {
        super(pool, context);
        mRadius = radius;
        // Clamped so that a sampling of 0 or less cannot divide by zero below; 1 means no
        // downscale.
        mSampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Example: 1000x600 at sampling 4 gives 250x150, and max(1, ...) keeps a side from
        // reaching 0 on small bitmaps. The radius counts in shrunk pixels, so the visible blur
        // grows with sampling while the work shrinks by about sampling squared.
        Bitmap sampled = Bitmap.createScaledBitmap(toTransform, Math.max(1, width / mSampling),
                Math.max(1, height / mSampling), true);
        int w = sampled.getWidth();
        int h = sampled.getHeight();
        int[] pixels = new int[w * h];
        sampled.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[pixels.length];
        // The two one-dimensional passes together average a square of side 2*radius+1 around each
        // pixel, at a cost per pixel proportional to the side rather than its square.
        boxBlur(pixels, tmp, w, h, mRadius, true);
        boxBlur(tmp, pixels, w, h, mRadius, false);
        sampled.setPixels(pixels, 0, w, 0, 0, w, h);
        // With sampling 1 the sizes match and the upscale is skipped.
        if (w == width && h == height) {
            return sampled;
        }
        return Bitmap.createScaledBitmap(sampled, width, height, true);
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns, edges clamped.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window shrinks at the ends and n counts only the pixels inside it: with
                // radius 2, pixel 0 averages pixels 0 to 2 with n = 3. Radius 0 copies each pixel.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift keeps alpha in 0 to 255; each channel is summed on its
                    // own and averaged by integer division, which truncates.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                // Row-major indexing with stride w: a horizontal pass walks along row "line", a
                // vertical pass walks down column "line".
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public String getShortName() {
        return SHORT_NAME;
    }

    @Override
    public String getId() {
        return ID;
    }
}
