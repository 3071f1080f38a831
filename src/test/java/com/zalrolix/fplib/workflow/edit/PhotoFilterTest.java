/*
 * Checks that ImageTouchView shows a filtered copy of its bitmap when the image meta asks for a
 * filter, and the bitmap itself when it does not. showPhoto builds a PhotoFaceEditHelper whose
 * frame, page and layer all match the bitmap and which has an empty crop. It sets the meta's
 * filter, calls onEditChanged, and only then hands the helper to the view after the bitmap. setUp
 * initialises AppManager with the INK product before each test.
 */
package com.zalrolix.fplib.workflow.edit;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import androidx.test.core.app.ApplicationProvider;

import com.alnoro.wrenda.commonlibrary.data.FoundationsTestApp;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ProductType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationsTestApp.class)
public class PhotoFilterTest {

    @Before
    public void setUp() {
        AppManager.getInstance().init((FoundationsTestApp) ApplicationProvider.getApplicationContext(),
                new ProductType(ProductType.ProductKind.INK));
    }

    /**
     * Frame, page and layer all use the bitmap's own size, so no scaling mixes into the colours
     * being checked.
     */
    private static ImageTouchView showPhoto(Bitmap photo, int filterEffect) {
        ImageTouchView view = new ImageTouchView(ApplicationProvider.getApplicationContext());
        PhotoFaceEditHelper helper = new PhotoFaceEditHelper();
        helper.setFrameSize(new SizeF(photo.getWidth(), photo.getHeight()));
        helper.setCropRect(new RectF());
        helper.setPageSize(new SizeF(photo.getWidth(), photo.getHeight()));
        view.setImageBitmap(photo);
        helper.setLayerInfo(new PhotoEditHelperBase.LayerInfo("photo", photo.getWidth(), photo.getHeight()));
        PhotoEditHelperBase.ImageMeta meta = new PhotoEditHelperBase.ImageMeta();
        meta.filterEffect = filterEffect;
        helper.setImageMeta(meta);
        // The edit is applied on the helper before the view receives it through
        // setInitialMaskHelper.
        helper.onEditChanged();
        view.setInitialMaskHelper(helper);
        return view;
    }

    @Test
    public void theToneFilterRecoloursTheShownPhoto() {
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The bitmap is one flat colour, so pixel (1, 1) of the 4 x 4 stands for every pixel.
        photo.eraseColor(Color.rgb(200, 100, 50));

        ImageTouchView view = showPhoto(photo, PhotoEditHelperBase.ImageMeta.FILTER_GRAYSCALE);

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // 0.291*200 + 0.569*100 + 0.140*50 = 122; 0.258*200 + 0.508*100 + 0.124*50 = 108;
        // 0.201*200 + 0.395*100 + 0.097*50 = 84
        assertEquals(Color.rgb(122, 108, 84), shown.getPixel(1, 1));
        // The source pixel keeps its colour: the filtered pixels live in a different bitmap.
        assertEquals(Color.rgb(200, 100, 50), photo.getPixel(1, 1));
    }

    @Test
    public void withoutAFilterThePhotoIsShownAsItIs() {
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 100, 50));

        ImageTouchView view = showPhoto(photo, PhotoEditHelperBase.ImageMeta.FILTER_NONE);

        // With FILTER_NONE the drawable's bitmap must equal the source bitmap itself.
        assertEquals(photo, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
