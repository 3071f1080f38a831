package com.pelvobex.libcommons.views.filters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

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

        Bitmap wide = filter.transform(new BitmapPoolAdapter(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100, 100);
        Bitmap tall = filter.transform(new BitmapPoolAdapter(), Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888), 100, 100);

        assertEquals(100, wide.getWidth());
        assertEquals(50, wide.getHeight());
        assertEquals(33, tall.getWidth());
        assertEquals(100, tall.getHeight());
    }
}
