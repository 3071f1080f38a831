/*
 * Checks under Robolectric that the filter scales a bitmap to keep its aspect ratio and fit its
 * longer side to the filter's size, and that filters of two sizes write different disk cache keys.
 * Each test builds its own filters, so no state passes between them.
 */
package com.pelvobex.libcommons.views.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScaleToSquareBoundsFilterTest {

    @Test
    public void theLongerSideIsFittedToTheTargetSize() {
        ScaleToSquareBoundsFilter filter = new ScaleToSquareBoundsFilter(ApplicationProvider.getApplicationContext(), 100);

        // The wide 200 x 100 bitmap is halved along both sides, giving 100 x 50; the pool is
        // Glide's adapter, which keeps no bitmaps.
        Bitmap wide = filter.transform(new BitmapPoolAdapter(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100, 100);
        // The tall 100 x 300 bitmap is scaled by 1/3 to 33.3 x 100, and the width comes out as 33.
        Bitmap tall = filter.transform(new BitmapPoolAdapter(), Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888), 100, 100);

        assertEquals(100, wide.getWidth());
        assertEquals(50, wide.getHeight());
        assertEquals(33, tall.getWidth());
        assertEquals(100, tall.getHeight());
    }

    @Test
    public void filtersForOtherSizesKeepApartOnDisk() throws Exception {
        MessageDigest large = MessageDigest.getInstance("SHA-256");
        MessageDigest small = MessageDigest.getInstance("SHA-256");
        // Each filter feeds its own fresh SHA-256 digest, so the two digests differ only by what
        // the sizes 100 and 50 add to them.
        new ScaleToSquareBoundsFilter(ApplicationProvider.getApplicationContext(), 100).updateDiskCacheKey(large);
        new ScaleToSquareBoundsFilter(ApplicationProvider.getApplicationContext(), 50).updateDiskCacheKey(small);

        assertFalse(Arrays.equals(large.digest(), small.digest()));
    }
}
