package com.zalrolix.screens.mydeals.upsell.layout;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.EnumSet;

import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog.PrintSize;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;

/**
 * The design of one product page in design units: the product's size and the rectangle its photo
 * fills. Product fragments scale it to the view they lay the photo out in. The design keeps the
 * print size's shape, or the bitmap's when no size is given, and is square when neither is known.
 */
public class PhotoLayout2 {
    /** Width of every design, in design units. */
    public static final float DESIGN_WIDTH = 1000f;

    /** The three frames of the split design: two small frames and the whole strip they are cut from. */
    public static final RectF[] slotRects = new RectF[] {
            new RectF(0, 0, 280, 280),
            new RectF(310, 0, 590, 280),
            new RectF(0, 0, 900, 280),
    };
    public static final float[] slotWidthInsets = { 0, 0, 0 };
    public static final float[] slotHeightInsets = { 0, 0, 0 };
    /** Size of one small frame of the split design. */
    public static final PointF centerPoint = new PointF(280, 280);
    /** Top-left corner of each small frame inside the strip. */
    public static final PointF[] slotOffsets = new PointF[] {
            new PointF(0, 0),
            new PointF(310, 0),
            new PointF(620, 0),
    };

    /** The products whose art frames the photo with a window. */
    private static final EnumSet<UpsellProductType> WINDOWED = EnumSet.of(UpsellProductType.POSTER, UpsellProductType.CANVAS_SHIP,
            UpsellProductType.TSHIRT, UpsellProductType.PUZZLE, UpsellProductType.TILE, UpsellProductType.PLATE, UpsellProductType.WALLFRAME,
            UpsellProductType.TOTE, UpsellProductType.ORNAMENT, UpsellProductType.GROCERY, UpsellProductType.WOODENHEART, UpsellProductType.EASEL,
            UpsellProductType.MAGNET);
    /** The products whose editors draw their art over the whole design, with the print in its window. */
    private static final EnumSet<UpsellProductType> PRINTED = EnumSet.of(UpsellProductType.POSTER, UpsellProductType.TSHIRT,
            UpsellProductType.PUZZLE, UpsellProductType.TILE, UpsellProductType.CANVAS_SHIP, UpsellProductType.WALLFRAME, UpsellProductType.MAGNET);

    public UpsellProductType type;
    /** The product's art the photo is laid over (the offer's portrait or landscape frame). */
    public String imageUrl;

    public int width;
    public int height;

    /** Where the photo goes. */
    public RectF bounds;
    /** Null unless the design clips the photo to a smaller area. */
    public RectF clipRect;

    public int[] margins = new int[8];
    public int[] dstMargins = new int[8];
    public int[] corners = new int[8];
    public int[] padding = new int[8];

    public PhotoLayout2() {
    }

    /**
     * The layout for a product of the given type, shaped like the print size or else the bitmap,
     * over the art of the offer being designed: its landscape frame for a wide layout.
     */
    public static PhotoLayout2 create(Bitmap bitmap, PrintSize size, UpsellProductType type) {
        float aspect = 1f;
        if (size != null && size.width > 0 && size.height > 0) {
            aspect = size.width / size.height;
        } else if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            aspect = (float) bitmap.getWidth() / bitmap.getHeight();
        }
        ProductSku sku = UpsellManager.getInstance().getSelectedOffer().getSkus().get(0);
        if (PRINTED.contains(type)) {
            // Their art frames the print: the window has the print's shape, turned as the photo's
            // edit frame turns it (the t-shirt's print stays upright), and the art an eighth of
            // the width around it.
            float printWidth = Float.valueOf(sku.getSizeWidth());
            float printHeight = Float.valueOf(sku.getSizeHeight());
            boolean turned = type != UpsellProductType.TSHIRT && (aspect > 1 ? printWidth < printHeight : aspect < 1 && printWidth > printHeight);
            aspect = DESIGN_WIDTH / (DESIGN_WIDTH * 3 / 4 * (turned ? printWidth / printHeight : printHeight / printWidth) + DESIGN_WIDTH / 4);
        }
        PhotoLayout2 layout = new PhotoLayout2();
        layout.type = type;
        layout.width = Math.round(DESIGN_WIDTH);
        layout.height = Math.round(DESIGN_WIDTH / aspect);
        // The design-page products lay the photo in a window of their art, an eighth of the width in
        // from each edge; the others fill their design.
        float inset = WINDOWED.contains(type) ? DESIGN_WIDTH / 8 : 0;
        layout.bounds = new RectF(inset, inset, DESIGN_WIDTH - inset, DESIGN_WIDTH / aspect - inset);
        layout.imageUrl = aspect > 1 ? sku.getFrameLUrl() : sku.getFramePUrl();
        return layout;
    }
}
