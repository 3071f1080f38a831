/*
 * Produces PCUView instances for PopSocket templates and computes the layer layout map they are
 * set up with. buildSlotMap reads the template from PopSocketTemplateManager and the item from
 * PopSocketItemRegistry. It scales the photo layout to the target width and height and emits
 * entries keyed "overlay", "overlay_layout", "sample" and "mask_layer", plus one entry per
 * template slot. getSlotNames lists those slot names in template order, and createView passes such
 * a map, with photo and caption orders, to PCUView.setup.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemRegistry;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.templates.PopSocketSlot;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.templates.PopSocketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.templates.PopSocketTemplateManager;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;

public class PopSocketViewFactory {
    private static final String TAG = "a";
    private static PopSocketViewFactory instance;

    protected PopSocketViewFactory() {

    }

    public static PopSocketViewFactory getInstance() {
        if (instance == null) {
            instance = new PopSocketViewFactory();
        }
        return instance;
    }

    public PCUView createView(Context context,String id, HashMap<String, PCUView.LayerSpec> layoutMap, ArrayList<String> photoOrder, ArrayList<String> captionOrder, PCUView.ViewFlags viewFlags, PCUView.PCUViewListener listener) {
        if (TextUtils.isEmpty(id)) {
            Logger.d(TAG, "template id == null!");
            return null;
        }
        // The item serves only as a gate: when the registry gives null no view is built, and the
        // id itself is never passed to the view.
        PopSocketItem item = PopSocketItemRegistry.getInstance().getOrCreateItem(id);
        if(item == null){
            return null;
        }
        PCUView pcuView = new PCUView(context);
        pcuView.setup(context, layoutMap, photoOrder, captionOrder, viewFlags, listener);
        return pcuView;
    }

    public HashMap<String, PCUView.LayerSpec> buildSlotMap(String templateId,String overlayImageName,int width,int height,PhotoLayout2 photoLayout){
        PopSocketItem item = PopSocketItemRegistry.getInstance().getOrCreateItem(templateId);
        if(item == null){
            return null;
        }
        PopSocketTemplate template = PopSocketTemplateManager.getInstance().getTemplate(templateId);
        HashMap<String, PCUView.LayerSpec> layoutMap = new HashMap<>();

        // Margins are a fixed fraction of the photo bounds only when the template uses a mask.
        // PopSocketTemplate.usesMask returns false, so both margins are 0 and the sample and mask
        // layers cover exactly the scaled bounds.
        float photoLeftMargin = template.usesMask()?photoLayout.bounds.width()*0.08571429F:0;
        float photoTopMargin = template.usesMask()?photoLayout.bounds.height()*0.08571429F:0;
        RectF topPhotoRect  = new RectF(photoLayout.bounds);

        // The factor from LegacyUtils.interpolateValue scales the photo layout into the target
        // size. The overlay_layout, sample and mask geometry and the slot corners are all
        // multiplied by it.
        float interpolate = LegacyUtils.interpolateValue(width, height, photoLayout.width, photoLayout.height);

        float outLayerHeight = photoLayout.height*interpolate;
        float outLayerWidth = photoLayout.width*interpolate;
        // The scaled layout is centred: a target width of 1000 and a scaled width of 800 give
        // outXOffset = (1000 - 800) / 2 = 100.
        float outXOffset = (width - outLayerWidth)/2.0f;
        float outYOffset = (height - outLayerHeight)/2.0f;

        //overlay 布局相关
        PCUView.LayerSpec overlayLayerSpec = new PCUView.LayerSpec();
        overlayLayerSpec.width = ViewGroup.LayoutParams.MATCH_PARENT;
        overlayLayerSpec.height = ViewGroup.LayoutParams.MATCH_PARENT;
        overlayLayerSpec.leftMargin = 0;
        overlayLayerSpec.topMargin = 0;
        overlayLayerSpec.name = overlayImageName;
        // origin keeps the unscaled photo layout size, while the overlay itself fills its parent.
        overlayLayerSpec.origin = new Point(photoLayout.width,photoLayout.height);
        layoutMap.put("overlay",overlayLayerSpec);
        PCUView.LayerSpec overlayLayoutLayerSpec = new PCUView.LayerSpec();
        overlayLayoutLayerSpec.width = (int)outLayerWidth;
        overlayLayoutLayerSpec.height = (int)outLayerHeight;
        overlayLayoutLayerSpec.leftMargin = (int)outXOffset;
        overlayLayoutLayerSpec.topMargin = (int)outYOffset;
        layoutMap.put("overlay_layout",overlayLayoutLayerSpec);
        //sample 布局相关
        PCUView.LayerSpec sampleLayerSpec = new PCUView.LayerSpec();
        sampleLayerSpec.width = (int)( (topPhotoRect.width() + photoLeftMargin) * interpolate);
        sampleLayerSpec.height = (int) ((topPhotoRect.height() + photoTopMargin) * interpolate);
        // Half of each margin is taken off the left and top, so a nonzero margin grows the layer
        // evenly around the bounds.
        sampleLayerSpec.leftMargin = (int) ((topPhotoRect.left - photoLeftMargin / 2) * interpolate );
        sampleLayerSpec.topMargin = (int) ((topPhotoRect.top - photoTopMargin / 2) * interpolate );
        sampleLayerSpec.name = template.getThumbnail();
        layoutMap.put("sample",sampleLayerSpec);
        //mask 布局相关
        PCUView.LayerSpec maskLayerSpec = new PCUView.LayerSpec();
        maskLayerSpec.width = (int) ((topPhotoRect.width() + photoLeftMargin) * interpolate);
        maskLayerSpec.height = (int) ((topPhotoRect.height() + photoTopMargin) * interpolate);
        maskLayerSpec.leftMargin = (int) ((topPhotoRect.left - photoLeftMargin / 2) * interpolate );
        maskLayerSpec.topMargin = (int)( (topPhotoRect.top - photoTopMargin / 2) * interpolate );
        maskLayerSpec.name = template.getMaskLayer();
        layoutMap.put("mask_layer",maskLayerSpec);
        //各个键槽
        ArrayList<PopSocketSlot> slots = template.getSlots();
        for (PopSocketSlot pslot:slots) {
            String slotName = pslot.pslotName;
            PCUView.LayerSpec slotLayer = new PCUView.LayerSpec();
            // The first photo whose key equals the slot name supplies imageMeta. The preview name
            // and md5 tag come from the selected cart item, so every matched slot gets the same
            // image. With no selected item, only imageMeta is set.
            for (PopSocketPhoto photo:item.getPhotos()) {
                if(slotName.equals(photo.getKey())){
                    MDCart.MDCartItem selectedCartItem = UpsellManager.getInstance().getSelectedCartItem();
                    if(selectedCartItem!=null){
                        slotLayer.name = selectedCartItem.getPreview();
                        slotLayer.tag = selectedCartItem.getMd5();
                    }
                    slotLayer.imageMeta = photo.getImageMeta();
                    break;
                }
            }
            // Slot fractions are applied to the mask layer's size, rounding width and height up
            // and truncating offsets. For example, a 400-pixel-wide mask with wslot 0.25 and xslot
            // 0.5 gives width 100 and leftMargin 200.
            slotLayer.width = (int)Math.ceil(maskLayerSpec.width*pslot.wslot);
            slotLayer.height = (int)Math.ceil(maskLayerSpec.height*pslot.hslot);
            slotLayer.leftMargin = (int) (maskLayerSpec.width*pslot.xslot);
            slotLayer.topMargin = (int)(maskLayerSpec.height*pslot.yslot);
            // Corner values are the slot's margins scaled by the same factor, one per entry, eight
            // by default.
            slotLayer.corners = new float[pslot.margins.length];
            for(int index = 0;index<pslot.margins.length;index++){
                slotLayer.corners[index] = pslot.margins[index]*interpolate;
            }
            if(item.getSkuInfo()!=null){
                // The SKU size strings are parsed as floats, so a non-numeric value throws
                // NumberFormatException out of this method. A width of "600" with wslot 0.5 gives
                // an origin x of 300.
                float originWidth = Float.parseFloat(item.getSkuInfo().getSizeWidth());
                float originHeight = Float.parseFloat(item.getSkuInfo().getSizeHeight());
                float ppw = originWidth*pslot.wslot;
                float pph = originHeight*pslot.hslot;
                slotLayer.origin = new Point((int)ppw,(int)pph);
            }
            // Hint styling is the same for every slot and is read through the application context.
            slotLayer.hintIconSize = LegacyUtils.dpToPixels(AppState.getApplication(),40.0f);
            slotLayer.hintText = AppState.getApplication().getString(MyDealsResources.MyDealsStrings.slot_hint);
            slotLayer.hintTextSize = LegacyUtils.dpToPixels(AppState.getApplication(),40.0f);
            slotLayer.hintColor = ContextCompat.getColor(AppState.getApplication(), MyDealsResources.ColorIds.slot_hint_color);
            slotLayer.hintBackgroundColor = ContextCompat.getColor(AppState.getApplication(), MyDealsResources.ColorIds.slot_hint_background);
            // Entries are keyed by slot name, so a repeated name, or one equal to a fixed key such
            // as "mask_layer", replaces the earlier entry.
            layoutMap.put(slotName,slotLayer);
        }
        return layoutMap;
    }
    /*
     * 获取键槽列表
     */
    public ArrayList<String> getSlotNames(String templateId) {
        // Returns null when the template is unknown; otherwise returns the slot names in the
        // template's slot order.
        PopSocketTemplate template = PopSocketTemplateManager.getInstance().getTemplate(templateId);
        if (template == null) {
            return null;
        }

        ArrayList<String> slotNameList = new ArrayList<>();
        ArrayList<PopSocketSlot> slots = template.getSlots();
        for (PopSocketSlot slot : slots) {
            slotNameList.add(slot.pslotName);
        }
        return slotNameList;
    }
    /*
     * 返回空列表
     */
    public ArrayList<String> getEmptyList(String templateId){
        // The template id is ignored, and each call returns a new empty list.
        return new ArrayList<String>();
    }
}
