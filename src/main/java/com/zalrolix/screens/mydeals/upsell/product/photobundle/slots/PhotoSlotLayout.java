/*
 * Defines fixed slot geometry on a 1125 by 1125 canvas, with separate portrait and landscape lists
 * of fifteen slots each. The constructor calls populateSlots, which sets the canvas size, clears
 * both lists and refills them through addSlot. addSlot divides by the canvas size, so canvasWidth
 * and canvasHeight must be set before any slot is added. getSlots hands out the live list for an
 * orientation. getSlotNameForSize maps a size string to a slot name that both lists share.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.slots;

import android.graphics.RectF;
import android.text.TextUtils;

import java.util.ArrayList;

public class PhotoSlotLayout {

    protected int canvasWidth;
    protected int canvasHeight;

    /**
     * getSlots returns these lists themselves, so a caller that changes one alters the layout.
     */
    protected ArrayList<PhotoSlot> portraitSlots = new ArrayList<>();
    protected ArrayList<PhotoSlot> landscapeSlots = new ArrayList<>();

    public enum Orientation {

        Portrait,
        Landscape;
        
        public boolean isLandscape() {
            return this.equals(Landscape);
        }
    }
    
    public PhotoSlotLayout() {
        populateSlots();
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }
    
    public int getCanvasHeight() {
        return canvasHeight;
    }
    
    public ArrayList<PhotoSlot> getSlots(Orientation orientation) {
        return orientation.isLandscape() ? landscapeSlots : portraitSlots;
    }

    public void populateSlots() {

        canvasWidth = 1125;
        canvasHeight = 1125;

        // Clearing first lets populateSlots run again without doubling the slots.
        portraitSlots.clear();

        // Arguments are the id, the w and h pair, then x, y, width and height in canvas pixels,
        // the image scale and eight margin values; slots that share a size pair use the same
        // margin values.
        addSlot(portraitSlots, 0, 8, 10, 62, 122, 434, 542, 1.0f, new int[]{0, 22, -22, 0, 0, -41, 22, -19});
        addSlot(portraitSlots, 1, 5, 7, 515, 67, 261, 365, 1.0f, new int[]{8, 0, 0, 4, -4, -7, 0, -9});
        addSlot(portraitSlots, 2, 5, 7, 785, 72, 261, 365, 1.0f, new int[]{8, 0, 0, 4, -4, -7, 0, -9});
        addSlot(portraitSlots, 3, 4, 6, 582, 465, 222, 333, 1.0f, new int[]{10, 0, 0, 8, -8, -31, 0, -35});
        addSlot(portraitSlots, 4, 4, 6, 806, 465, 222, 333, 1.0f, new int[]{10, 0, 0, 8, -8, -31, 0, -35});
        addSlot(portraitSlots, 5, 4, 6, 567, 773, 222, 333, 1.0f, new int[]{10, 0, 0, 8, -8, -31, 0, -35});
        addSlot(portraitSlots, 6, 4, 6, 798, 772, 222, 333, 1.0f, new int[]{10, 0, 0, 8, -8, -31, 0, -35});
        addSlot(portraitSlots, 7, 2, 3, 35, 674, 130, 194, 1.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        addSlot(portraitSlots, 8, 2, 3, 148, 660, 130, 194, 1.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        addSlot(portraitSlots, 9, 2, 3, 57, 834, 130, 194, 1.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        addSlot(portraitSlots, 10, 2, 3, 170, 820, 130, 194, 1.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        addSlot(portraitSlots, 11, 2, 3, 283, 704, 130, 194, 1.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        addSlot(portraitSlots, 12, 2, 3, 394, 690, 130, 194, 1.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        addSlot(portraitSlots, 13, 2, 3, 305, 865, 130, 194, 1.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        addSlot(portraitSlots, 14, 2, 3, 416, 850, 130, 194, 1.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});

        landscapeSlots.clear();

        // Landscape slots reuse the portrait ids with the size pair swapped, so slot 0 is 10 by 8
        // here and 8 by 10 above.
        addSlot(landscapeSlots, 0, 10, 8, 498, 97, 524, 419, 1.0f, new int[]{0, 22, -43, 0, -21, -22, 22, 0});
        addSlot(landscapeSlots, 1, 7, 5, 709, 533, 350, 250, 1.0f, new int[]{2, 0, -8, 6, -9, 0, 0, -3});
        addSlot(landscapeSlots, 2, 7, 5, 706, 794, 350, 250, 1.0f, new int[]{2, 0, -8, 6, -9, 0, 0, -3});
        addSlot(landscapeSlots, 3, 6, 4, 83, 582, 323, 215, 1.0f, new int[]{7, 0, -34, 10, -39, 0, 0, -7});
        addSlot(landscapeSlots, 4, 6, 4, 378, 595, 323, 215, 1.0f, new int[]{7, 0, -34, 10, -39, 0, 0, -7});
        addSlot(landscapeSlots, 5, 6, 4, 80, 802, 323, 215, 1.0f, new int[]{7, 0, -34, 10, -39, 0, 0, -7});
        addSlot(landscapeSlots, 6, 6, 4, 377, 811, 323, 215, 1.0f, new int[]{7, 0, -34, 10, -39, 0, 0, -7});
        addSlot(landscapeSlots, 7, 3, 2, 147, 92, 187, 125, 1.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        addSlot(landscapeSlots, 8, 3, 2, 301, 71, 187, 125, 1.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        addSlot(landscapeSlots, 9, 3, 2, 160, 199, 187, 125, 1.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        addSlot(landscapeSlots, 10, 3, 2, 315, 177, 187, 125, 1.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        addSlot(landscapeSlots, 11, 3, 2, 118, 330, 187, 125, 1.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        addSlot(landscapeSlots, 12, 3, 2, 271, 308, 187, 125, 1.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        addSlot(landscapeSlots, 13, 3, 2, 131, 437, 187, 125, 1.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        addSlot(landscapeSlots, 14, 3, 2, 286, 415, 187, 125, 1.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
    }

    public void addSlot(ArrayList<PhotoSlot> slots, int id, float w, float h, float x, float y,
                       float width, float height, float ascale, int[] marginScale) {
        PhotoSlot slot = new PhotoSlot();
        slot.pslotName = "photo_slot_" + id;
        slot.width = w;
        slot.height = h;
        // Positions and sizes are stored as canvas fractions; portrait slot 1 at x 515 gets xslot
        // 515 / 1125 ≈ 0.458, and its width of 261 gets wslot ≈ 0.232.
        slot.xslot = x / (float)(canvasWidth);
        slot.yslot = y / (float)(canvasHeight);
        slot.wslot = width / (float)(canvasWidth);
        slot.hslot = height / (float)(canvasHeight);
        slot.add_image_scale = ascale;
        // The margin array is stored by reference and not copied, so changing it afterwards
        // changes the slot.
        slot.margins = marginScale;
        // bounds stays in canvas pixels starting at 0,0, unlike the fractional fields.
        slot.bounds = new RectF(0, 0, width, height);
        slots.add(slot);
    }

    public String getSlotNameForSize(String size) {
        // Matching ignores case, and empty, null or unknown sizes give null. Each size maps to the
        // first portrait slot whose size pair it names, and because slot names are shared, the
        // same id is used for landscape.
        if (TextUtils.isEmpty(size)) return null;
        if ("8x10".equalsIgnoreCase(size)) return "photo_slot_0";
        if ("5x7".equalsIgnoreCase(size)) return "photo_slot_1";
        if ("4x6".equalsIgnoreCase(size)) return "photo_slot_3";
        if ("2x3".equalsIgnoreCase(size)) return "photo_slot_7";
        return null;
    }
    
} // PhotoSlotLayout
