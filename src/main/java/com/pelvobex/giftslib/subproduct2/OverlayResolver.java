/*
 * Keeps one shared instance that is loaded from a free-gift product. setProduct rebuilds a table
 * from each overlay style constant to a drawable resource id, indexes the product's subproducts by
 * id, and takes the product's full and carousel subproduct id lists. A null product leaves
 * everything from the previous call in place. Until setProduct has run with a non-null product,
 * the style table and both id lists are empty.
 */
package com.pelvobex.giftslib.subproduct2;

import com.pelvobex.giftslib.product.common.ProductBase;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.model.home.FreeGiftProduct;
import com.pelvobex.lib.model.home.Subproduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OverlayResolver extends ProductBase {

    /**
     * Created on the first call to getInstance; every later call returns this same object.
     */
    private static OverlayResolver instance = null;
    private static final String TAG = "b";

    /**
     * Replaced in setProduct by the product's full id list, so it is empty only until the first
     * non-null product arrives.
     */
    private ArrayList<String> allIds = new ArrayList<>();
    /**
     * Replaced in setProduct by the product's carousel id list; starts empty for the same reason
     * as allIds.
     */
    private ArrayList<String> carouselIds = new ArrayList<>();


    /**
     * Lazily creates the single instance, so callers share one style table and one set of
     * subproduct data.
     */
    public static OverlayResolver getInstance() {
        if (instance == null) {
            instance = new OverlayResolver();
        }
        return instance;
    }

    private OverlayResolver() {
        // hide constructor
    }

    /**
     * A null product returns at once, so the previous product, table and lists stay valid.
     * Otherwise every piece of state is rebuilt from the new product, so calling this twice with
     * the same product gives the same result.
     */
    @Override
    public void setProduct(FreeGiftProduct product) {
        if (product == null) {
            return;
        }

        this.product = product;

        // Emptied before refilling, so a later call never keeps entries from an earlier one.
        overlayMap.clear();

        // Each style maps to the drawable of the same name. The small left two-tone style below is
        // the one exception.
        overlayMap.put(OverlayStyle.overlay_white_left, AppResources.drawable.overlay_white_left);
        overlayMap.put(OverlayStyle.overlay_white_center, AppResources.drawable.overlay_white_center);
        overlayMap.put(OverlayStyle.overlay_white_right, AppResources.drawable.overlay_white_right);

        overlayMap.put(OverlayStyle.overlay_black_left, AppResources.drawable.overlay_black_left);
        overlayMap.put(OverlayStyle.overlay_black_center, AppResources.drawable.overlay_black_center);
        overlayMap.put(OverlayStyle.overlay_black_right, AppResources.drawable.overlay_black_right);

        overlayMap.put(OverlayStyle.overlay_white_left_small, AppResources.drawable.overlay_white_left_small);
        overlayMap.put(OverlayStyle.overlay_white_center_small, AppResources.drawable.overlay_white_center_small);
        overlayMap.put(OverlayStyle.overlay_white_right_small, AppResources.drawable.overlay_white_right_small);

        overlayMap.put(OverlayStyle.overlay_black_left_small, AppResources.drawable.overlay_black_left_small);
        overlayMap.put(OverlayStyle.overlay_black_center_small, AppResources.drawable.overlay_black_center_small);
        overlayMap.put(OverlayStyle.overlay_black_right_small, AppResources.drawable.overlay_black_right_small);

        overlayMap.put(OverlayStyle.overlay_black_two_tone_left, AppResources.drawable.overlay_black_two_tone_left);
        overlayMap.put(OverlayStyle.overlay_black_two_tone_center, AppResources.drawable.overlay_black_two_tone_center);
        overlayMap.put(OverlayStyle.overlay_black_two_tone_right, AppResources.drawable.overlay_black_two_tone_right);

        overlayMap.put(OverlayStyle.overlay_navy_blue_left, AppResources.drawable.overlay_navy_blue_left);
        overlayMap.put(OverlayStyle.overlay_navy_blue_center, AppResources.drawable.overlay_navy_blue_center);
        overlayMap.put(OverlayStyle.overlay_navy_blue_right, AppResources.drawable.overlay_navy_blue_right);

        overlayMap.put(OverlayStyle.overlay_light_blue_left, AppResources.drawable.overlay_light_blue_left);
        overlayMap.put(OverlayStyle.overlay_light_blue_center, AppResources.drawable.overlay_light_blue_center);
        overlayMap.put(OverlayStyle.overlay_light_blue_right, AppResources.drawable.overlay_light_blue_right);

        overlayMap.put(OverlayStyle.overlay_red_left, AppResources.drawable.overlay_red_left);
        overlayMap.put(OverlayStyle.overlay_red_center, AppResources.drawable.overlay_red_center);
        overlayMap.put(OverlayStyle.overlay_red_right, AppResources.drawable.overlay_red_right);

        overlayMap.put(OverlayStyle.overlay_pink_left, AppResources.drawable.overlay_pink_left);
        overlayMap.put(OverlayStyle.overlay_pink_center, AppResources.drawable.overlay_pink_center);
        overlayMap.put(OverlayStyle.overlay_pink_right, AppResources.drawable.overlay_pink_right);

        // There is no separate small left two-tone image; the regular one is reused.
        overlayMap.put(OverlayStyle.overlay_black_two_tone_left_small, AppResources.drawable.overlay_black_two_tone_left);
        overlayMap.put(OverlayStyle.overlay_black_two_tone_center_small, AppResources.drawable.overlay_black_two_tone_center_small);
        overlayMap.put(OverlayStyle.overlay_black_two_tone_right_small, AppResources.drawable.overlay_black_two_tone_right_small);

        overlayMap.put(OverlayStyle.overlay_navy_blue_left_small, AppResources.drawable.overlay_navy_blue_left_small);
        overlayMap.put(OverlayStyle.overlay_navy_blue_center_small, AppResources.drawable.overlay_navy_blue_center_small);
        overlayMap.put(OverlayStyle.overlay_navy_blue_right_small, AppResources.drawable.overlay_navy_blue_right_small);

        overlayMap.put(OverlayStyle.overlay_light_blue_left_small, AppResources.drawable.overlay_light_blue_left_small);
        overlayMap.put(OverlayStyle.overlay_light_blue_center_small, AppResources.drawable.overlay_light_blue_center_small);
        overlayMap.put(OverlayStyle.overlay_light_blue_right_small, AppResources.drawable.overlay_light_blue_right_small);

        overlayMap.put(OverlayStyle.overlay_red_left_small, AppResources.drawable.overlay_red_left_small);
        overlayMap.put(OverlayStyle.overlay_red_center_small, AppResources.drawable.overlay_red_center_small);
        overlayMap.put(OverlayStyle.overlay_red_right_small, AppResources.drawable.overlay_red_right_small);

        overlayMap.put(OverlayStyle.overlay_pink_left_small, AppResources.drawable.overlay_pink_left_small);
        overlayMap.put(OverlayStyle.overlay_pink_center_small, AppResources.drawable.overlay_pink_center_small);
        overlayMap.put(OverlayStyle.overlay_pink_right_small, AppResources.drawable.overlay_pink_right_small);




        // Emptied first, so subproducts from a previous product do not stay in the index.
        subproducts.clear();
        // The product must supply a non-null list; a for-each over null throws
        // NullPointerException.
        List<Subproduct> list = product.getSubproducts();

        for (Subproduct s : list) {
            // The key is the subproduct's own id, which lets other code look a subproduct up
            // without scanning the list.
            subproducts.put(s.getSubproductId(), s);
        }

        allIds.clear();
        // The cast requires the product to return an ArrayList, or a ClassCastException is thrown.
        // Because a cast does not copy, the field then refers to the product's own list object.
        allIds = (ArrayList<String>) product.getSubproductIdsAll();
        carouselIds.clear();
        // The same ArrayList requirement applies to the carousel list, and the field likewise
        // refers to the product's list.
        carouselIds = (ArrayList<String>) product.getSubproductIdsCarousel();
    }

    /**
     * Keys for overlayMap: six colour families, each with left, center and right positions in a
     * regular and a small size. After setProduct, every constant has an entry.
     */
    public enum OverlayStyle {
        overlay_white_left,
        overlay_white_center,
        overlay_white_right,

        overlay_black_left,
        overlay_black_center,
        overlay_black_right,


        overlay_white_left_small,
        overlay_white_center_small,
        overlay_white_right_small,

        overlay_black_left_small,
        overlay_black_center_small,
        overlay_black_right_small,


        overlay_black_two_tone_left,
        overlay_black_two_tone_center,
        overlay_black_two_tone_right,

        overlay_navy_blue_left,
        overlay_navy_blue_center,
        overlay_navy_blue_right,

        overlay_light_blue_left,
        overlay_light_blue_center,
        overlay_light_blue_right,

        overlay_red_left,
        overlay_red_center,
        overlay_red_right,

        overlay_pink_left,
        overlay_pink_center,
        overlay_pink_right,


        overlay_black_two_tone_left_small,
        overlay_black_two_tone_center_small,
        overlay_black_two_tone_right_small,

        overlay_navy_blue_left_small,
        overlay_navy_blue_center_small,
        overlay_navy_blue_right_small,

        overlay_light_blue_left_small,
        overlay_light_blue_center_small,
        overlay_light_blue_right_small,

        overlay_red_left_small,
        overlay_red_center_small,
        overlay_red_right_small,

        overlay_pink_left_small,
        overlay_pink_center_small,
        overlay_pink_right_small,
    }

    /**
     * Filled only by setProduct. It is declared after the enum, but as an instance field it is
     * still initialised before the constructor body runs.
     */
    private HashMap<OverlayStyle, Integer> overlayMap = new HashMap<>();
}
