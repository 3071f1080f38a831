/*
 * Recolours a photo by sending each pixel through a 3D colour table supplied by getLUTData() and
 * getLUTSize(), blending the eight nearest table entries for each channel. transform copies the
 * bitmap's pixels into an array, maps each one with apply, and writes them into an ARGB_8888
 * bitmap taken from the Glide pool. Alpha is kept as it is; only red, green and blue go through
 * the table.
 */
package com.pelvobex.lib.data;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * A photo filter that maps each pixel's colour through a 3D lookup table (getLUTSize() steps per
 * channel, red slowest and blue fastest), interpolating between the table's points.
 */
public abstract class AbsLUTFilter extends AbsPhotoFilterTransformation {

    public AbsLUTFilter(Context context) {
        super(context);
    }

    public AbsLUTFilter(BitmapPool pool, Context context) {
        super(pool, context);
    }

    public abstract int[] getLUTData();

    protected abstract int getLUTSize();

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] lut = getLUTData();
        int size = getLUTSize();
        // getLUTData() is fetched once per bitmap, and the same table serves every pixel.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = apply(lut, size, pixels[i]);
        }

        // The result keeps the source size rather than using outWidth and outHeight.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    static int apply(int[] lut, int size, int color) {
        // Maps a 0..255 channel onto table steps 0..size-1; with size 33, a value of 128 becomes
        // about 16.06.
        float scale = (size - 1) / 255f;
        float r = ((color >> 16) & 0xFF) * scale;
        float g = ((color >> 8) & 0xFF) * scale;
        float b = (color & 0xFF) * scale;
        // Caps the lower corner at size-2 so the +1 neighbour stays inside the table; for 255 with
        // size 33, r is 32.0, r0 becomes 31 and fr 1.0, which selects exactly entry 32.
        int r0 = Math.min((int) r, size - 2);
        int g0 = Math.min((int) g, size - 2);
        int b0 = Math.min((int) b, size - 2);
        float fr = r - r0;
        float fg = g - g0;
        float fb = b - b0;

        // Starts from the source alpha; the loop then adds red, green and blue at shifts 16, 8 and
        // 0.
        int out = color & 0xFF000000;
        for (int shift = 16; shift >= 0; shift -= 8) {
            float c00 = lerp(channel(lut, size, r0, g0, b0, shift), channel(lut, size, r0, g0, b0 + 1, shift), fb);
            float c01 = lerp(channel(lut, size, r0, g0 + 1, b0, shift), channel(lut, size, r0, g0 + 1, b0 + 1, shift), fb);
            float c10 = lerp(channel(lut, size, r0 + 1, g0, b0, shift), channel(lut, size, r0 + 1, g0, b0 + 1, shift), fb);
            float c11 = lerp(channel(lut, size, r0 + 1, g0 + 1, b0, shift), channel(lut, size, r0 + 1, g0 + 1, b0 + 1, shift), fb);
            // Blends along blue first, then green, then red, giving trilinear interpolation.
            float value = lerp(lerp(c00, c01, fg), lerp(c10, c11, fg), fr);
            out |= (Math.round(value) & 0xFF) << shift;
        }
        return out;
    }

    private static int channel(int[] lut, int size, int r, int g, int b, int shift) {
        // The index follows the table's order, with red slowest and blue fastest.
        return (lut[(r * size + g) * size + b] >> shift) & 0xFF;
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
