/*
 * Turns a PhotoSlotLayout and a container size into the named layer specs that a PhotoBundleView
 * is set up with. buildPhotoMap gets one scale factor from the container and the PhotoLayout2
 * size. It uses that factor to centre the overlay layers and to place each slot of the chosen
 * orientation against the mask layer. Slots whose id matches a photo of the registry's default
 * item take the preview and id of the cart item currently selected in UpsellManager. getSlotNames
 * lists the same slot ids in list order.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.slots.PhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.slots.PhotoSlotLayout;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItem;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundlePhoto;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleRegistry;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.view.PhotoBundleView;
import com.zalrolix.views.pcuview.PCUView;
import com.zalrolix.views.pcuview.PCUView.LayerSpec;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoBundleBuilder {
    
    private static final String TAG = "a";
    
    private static PhotoBundleBuilder instance;
    
    protected PhotoBundleBuilder() {

    }

    /**
     * Creates the shared builder on the first call and returns that same object on every later
     * call.
     */
    public static PhotoBundleBuilder getInstance() {
        if (instance == null) {
            instance = new PhotoBundleBuilder();
        }
        return instance;
    }

    public PCUView createView(Context context, HashMap<String, PCUView.LayerSpec> specList, ArrayList<String> layers, 
                              ArrayList<String> masks, PCUView.ViewFlags flags, PCUView.PCUViewListener listener) {
        // The concrete view is always a PhotoBundleView, and setup runs before it is returned, so
        // callers get a view that already holds the layer specs.
        PCUView view = new PhotoBundleView(context);
        view.setup(context, specList, layers, masks, flags, listener);
        return view;
    }

    public HashMap<String, PCUView.LayerSpec> buildPhotoMap(PhotoSlotLayout layout, PhotoSlotLayout.Orientation orientation,
            String overlayImage, int index, int containerWidth, int containerHeight, PhotoLayout2 layoutInfo) {
        // Returns null rather than an empty map when either input is missing, so callers must
        // check for null.
        if (layout == null || layoutInfo == null) {
            return null;
        }
        //
        // get product and check if exists
        //
        PhotoBundleItem product = PhotoBundleRegistry.getInstance().getOrCreateItem("default_template_id");
        // The item is looked up under the fixed id default_template_id whatever layout was passed,
        // and a null result ends the build.
        if (product == null) return null;
        //
        // build layout
        //
        HashMap<String, PCUView.LayerSpec> specList = new HashMap<>();
        //
        // interpolate base scale factor
        //
        float scaleBase = LegacyUtils.interpolateValue((float)containerWidth, (float)containerHeight, layoutInfo.width, layoutInfo.height);
        //
        // determine margins
        //
        int xPos = (int)(((float)containerWidth - layoutInfo.width * scaleBase) / 2.0f);
        // xPos and yPos centre the scaled layout; with a 1000 by 800 container, a 1125 by 1125
        // layout and a scaleBase of 0.5, the scaled size is 562.5, so xPos is (1000 - 562.5) / 2 =
        // 218 and yPos is 118 after truncation.
        int yPos = (int)(((float)containerHeight - layoutInfo.height * scaleBase) / 2.0f);
        //
        // add default layer
        //
        LayerSpec defaultLayer = new LayerSpec();
        defaultLayer.width = (int)(layoutInfo.width * scaleBase);
        defaultLayer.height = (int)(layoutInfo.height * scaleBase);
        defaultLayer.leftMargin = xPos;
        defaultLayer.topMargin = yPos;
        defaultLayer.name = overlayImage;
        defaultLayer.index = index;
        // origin keeps the unscaled layout size, while width and height hold the scaled one.
        defaultLayer.origin = new Point(layoutInfo.width, layoutInfo.height);
        specList.put("overlay", defaultLayer);
        //
        // boundary layer and scale factor
        //
        LayerSpec boundaryLayer = new LayerSpec();
        boundaryLayer.width = (int)(layoutInfo.width * scaleBase);
        boundaryLayer.height = (int)(layoutInfo.height * scaleBase);
        boundaryLayer.leftMargin = xPos;
        boundaryLayer.topMargin = yPos;
        specList.put("overlay_layout", boundaryLayer);
        //
        // mask layer and base scale factor
        //
        LayerSpec maskLayer = new LayerSpec();
        maskLayer.width = (int)(layoutInfo.width * scaleBase);
        maskLayer.height = (int)(layoutInfo.height * scaleBase);
        // The mask layer has zero margins, and every slot below is sized and positioned against
        // it, so slot margins are relative to the scaled layout's corner, not the container's.
        maskLayer.leftMargin = 0;
        maskLayer.topMargin = 0;
        specList.put("mask_layer", maskLayer);
        //
        // calculate maximum size (subject to scaling)
        //
        int maxsize_x = 0;
        int maxsize_y = 0;
        // The first pass finds the largest rounded-up slot width and height, which every slot
        // layer later gets as paddingX and paddingY; with no slots both stay 0 and only the three
        // base layers are returned.
        for (PhotoSlot slot : layout.getSlots(orientation)) {
            // Example: a mask width of 562 with portrait slot 0's fraction 434 / 1125 gives
            // ceil(216.8) = 217.
            int size_x = (int)Math.ceil((float)maskLayer.width * (slot.wslot));
            int size_y = (int)Math.ceil((float)maskLayer.height * (slot.hslot));
            if (maxsize_x < size_x) maxsize_x = size_x;
            if (maxsize_y < size_y) maxsize_y = size_y;
        }
        //
        // add slots by id
        //
        int cnt = 0;
        // The second pass walks the same list, so a duplicate slot id would overwrite the earlier
        // layer under the same key.
        for (PhotoSlot slot : layout.getSlots(orientation)) {
            String id = slot.pslotName;
            LayerSpec layer = new LayerSpec();
            //
            // map image in product
            //
            for (PhotoBundlePhoto photo : product.getPhotos()) {
                // Matching is by slot id. With no matching photo the layer gets no name, path or
                // imageMeta. Every matched slot gets the preview and id of the same selected cart
                // item, and if there is no selected item only the meta is set.
                if (id.equals(photo.getId())) {
                    MDCartItem item = UpsellManager.getInstance().getSelectedCartItem();
                    if (item != null) {
                        layer.name = item.getPreview();
                        layer.path = item.getItemId();
                    }
                    layer.imageMeta = photo.getMeta();
                    break;
                }
            }
            //
            // determine size
            //
            layer.paddingX = maxsize_x;
            layer.paddingY = maxsize_y;
            layer.width = (int)Math.ceil((float)maskLayer.width * (slot.wslot));
            layer.height = (int)Math.ceil((float)maskLayer.height * (slot.hslot));
            // Sizes round up with ceil while positions truncate, so a layer is never narrower than
            // its fraction of the mask.
            layer.leftMargin = (int)(slot.xslot * maskLayer.width);
            layer.topMargin = (int)(slot.yslot * maskLayer.height);
            // Corners and bounds are in canvas pixels and are scaled by scaleBase alone, not by
            // the mask-relative fractions.
            layer.corners = new float[slot.margins.length];
            for (int i = 0; i < slot.margins.length; i++) {
                layer.corners[i] = slot.margins[i] * scaleBase;
            }
            layer.bounds = new RectF(slot.bounds.left * scaleBase, 
                    slot.bounds.top * scaleBase,
                    slot.bounds.right * scaleBase,
                    slot.bounds.bottom * scaleBase);
            // origin takes the slot's small width and height pair, such as 8 and 10, truncated to
            // int.
            layer.origin = new Point((int)slot.width, (int)slot.height);
            layer.selectedIndex = LegacyUtils.dpToPixels(AppState.getApplication(), 40.0f);
            layer.filter = AppState.getApplication().getString(MyDealsResources.MyDealsStrings.photo_slot_text);
            layer.cropIndex = LegacyUtils.dpToPixels(AppState.getApplication(), 40.0f);
            // cnt is read only here, so only the first slot in list order starts visible; every
            // slot layer is locked and tagged with its id, which is also its map key.
            layer.visible = (cnt++ == 0);
            layer.locked = true;
            layer.tag = id;
            specList.put(id, layer);
        }
        return specList;
    }
    
    public ArrayList<String> getSlotNames(PhotoSlotLayout layout, PhotoSlotLayout.Orientation orientation) {
        // For a non-null layout this returns a new list of slot ids in the same order and with the
        // same keys that buildPhotoMap adds.
        if (layout == null) return null;
        //
        // build id set for each slot
        //
        ArrayList<String> slotIds = new ArrayList<>();
        for (PhotoSlot slot : layout.getSlots(orientation)) {
            slotIds.add(slot.pslotName);
        }
        return slotIds;
    }

    public ArrayList<String> getEmptySlotNames(PhotoSlotLayout layout, PhotoSlotLayout.Orientation orientation) {
        // Ignores both arguments and always returns a new empty list.
        return new ArrayList<>();
    }

}
