/*
 * Builds PCUView instances and the layer specs they draw for a blanket template. buildLayers
 * scales the template layout and centers it on the canvas, placing the overlay, the sample, the
 * mask and one layer per photo slot. It then fills each slot layer from the item's photo, the
 * matching MDCart item and the SKU size. createView and buildLayers both get the blanket item from
 * BlanketManager by the template's group id, creating the item if it is absent.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItem;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.PhotoSlot;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;

public class BlanketViewFactory {

  static final private String TAG = "a";

  static private BlanketViewFactory instance;

  protected BlanketViewFactory() {
  }

  public static BlanketViewFactory getInstance() {
    if (instance == null) {
      instance = new BlanketViewFactory();
    }
    return instance;
  }

  /**
   * Returns null for an empty template id or when no item can be had. An unknown template makes
   * getGroupId return an empty string, for which getOrCreateItem returns null. The item is only
   * checked for existence; the view is built from the given layers.
   */
  public PCUView createView(Context context, String templateId, HashMap<String, PCUView.LayerSpec> layers, ArrayList<String> slotNames, ArrayList<String> pendingSlots, PCUView.ViewFlags viewFlags, PCUView.PCUViewListener listener) {
    if (TextUtils.isEmpty(templateId)) {
      Logger.d(TAG, "template id == null!");
      return null;
    }
    String groupId = getGroupId(templateId);

    BlanketItem item = BlanketManager.getInstance().getOrCreateItem(groupId);
    if (item == null) {
      return null;
    }
    // create view.
    PCUView view = new PCUView(context);
    view.setup(context, layers, slotNames, pendingSlots, viewFlags, listener);
    return view;
  }

  /**
   * Keys in the result are "overlay", "overlay_layout", "sample", "mask_layer" and one entry per photo slot name.
   * The template id must resolve to a template and layout must be non-null.
   */
  public HashMap<String, PCUView.LayerSpec> buildLayers(String templateId, String overlay_name, int canvasWidth, int canvasHeight, PhotoLayout2 layout) {
    // assume item is legal.
    BlanketItem item = BlanketManager.getInstance().getOrCreateItem(getGroupId(templateId));
    if (item == null) {
      return null;
    }
    BlanketTemplate template = BlanketTemplateManager.getInstance().getTemplate(templateId);

    HashMap<String, PCUView.LayerSpec> layers = new HashMap<>();
    // locked templates get extra padding around the photo area
    float padX = template.isLocked() ? (layout.bounds.width() * 0.08571429f) : 0;
    float padY = template.isLocked() ? (layout.bounds.height() * 0.08571429f) : 0;

    RectF rc = new RectF(layout.bounds);
    float defaultScale = LegacyUtils.interpolateValue(canvasWidth, canvasHeight, layout.width, layout.height);

    // (canvaswidth - scale*layout.w)/2
    float deltaX = (canvasWidth - layout.width*defaultScale)/2;
    float deltaY = (canvasHeight - layout.height*defaultScale)/2;

    // overlay layer, use layout.width.
    PCUView.LayerSpec overlay_layer = new PCUView.LayerSpec();
    overlay_layer.width = -1;
    overlay_layer.height = -1;
    overlay_layer.leftMargin = 0;
    overlay_layer.topMargin = 0;
    overlay_layer.name = overlay_name;
    overlay_layer.origin = new Point(layout.width, layout.height);
    layers.put("overlay", overlay_layer);

    // the canvas, which PCUView fits its layers to (their margins hold the centering offset)
    PCUView.LayerSpec overlay_layout = new PCUView.LayerSpec();
    overlay_layout.width = canvasWidth;
    overlay_layout.height = canvasHeight;
    layers.put("overlay_layout", overlay_layout);

    // The sample and mask share the same padded, scaled and centered rectangle and differ only in
    // their image name.
    PCUView.LayerSpec sample_layer = new PCUView.LayerSpec();
    sample_layer.width = (int) ((rc.width() + padX)*defaultScale);
    sample_layer.height = (int) ((rc.height() + padY)*defaultScale);
    sample_layer.leftMargin = (int) ((rc.left - padX/2) * defaultScale) +(int) deltaX;
    sample_layer.topMargin = (int) ((rc.top - padY/2) * defaultScale) + (int) deltaY;
    sample_layer.name = template.getThumbnail();
    layers.put("sample", sample_layer);

    // mask
    PCUView.LayerSpec mask_layer = new PCUView.LayerSpec();
    mask_layer.width = (int) ((rc.width() + padX)*defaultScale);
    mask_layer.height = (int) ((rc.height() + padY)*defaultScale);
    mask_layer.leftMargin = (int) ((rc.left - padX/2) * defaultScale) + (int) deltaX;
    mask_layer.topMargin = (int) ((rc.top - padY/2) * defaultScale) + (int) deltaY;
    mask_layer.name = template.getMaskLayer();
    layers.put("mask_layer", mask_layer);

    // photo slots.
    for (PhotoSlot slot : template.getPhotoSlots()) {
      String slotName = slot.pslotName;
      PCUView.LayerSpec pslot_layer = new PCUView.LayerSpec();

      // Uses the first photo in this slot. The preview name and path are set only when MDCart
      // still has the photo's item, while the edit meta is copied either way. A slot with no photo
      // gets a layer with geometry only.
      for (BlanketPhoto photo : item.getPhotos()) {
        if (!slotName.equals(photo.getSlot())) {
          continue;
        }
        String photoId = photo.getPhotoId();
        MDCart.MDCartItem photoItem = MDCart.getInstance().findItemById(photoId);
        if (photoItem != null) {
          pslot_layer.name = photoItem.getPreview();
          pslot_layer.path = photoItem.getItemId();
        }
        pslot_layer.imageMeta = photo.getEditMeta();
        break;
      }
      // calculate
      pslot_layer.width = (int) Math.ceil(mask_layer.width*slot.wslot);
      pslot_layer.height = (int) Math.ceil(mask_layer.height*slot.hslot);
      pslot_layer.leftMargin = (int) (slot.xslot*mask_layer.width);
      pslot_layer.topMargin = (int) (slot.yslot*mask_layer.height);

      // ratio.
      MyDealsProductFactory.ProductSku skuInfo = item.getSkuInfo();
      if (skuInfo != null) {
        BlanketTemplateManager.RatioType type = BlanketTemplateManager.toRatio(Integer.parseInt(skuInfo.getSizeWidth()), Integer.parseInt(skuInfo.getSizeHeight()));
        int maxResolution;
        switch (type) {
          case ratio_30x40:
            maxResolution = 150;
            break;
          case ratio_50x60:
          case ratio_60x80:
            maxResolution = 100;
            break;
          default:
            maxResolution = 120;
            break;
        }
        pslot_layer.maxSize = maxResolution;

        // The origin is the SKU size scaled by the slot fractions and truncated; a 50 by 60 SKU
        // with wslot and hslot of 0.5 gives (25, 30).
        float w2 = Float.parseFloat(skuInfo.getSizeWidth());
        float h2 = Float.parseFloat(skuInfo.getSizeHeight());
        w2 = w2*slot.wslot;
        h2 = h2*slot.hslot;
        pslot_layer.origin = new Point((int) w2, (int) h2);
      }
      layers.put(slotName, pslot_layer);
    }
    return layers;
  }

  /**
   * Returns the slot names in template order, or null for an unknown template.
   */
  public ArrayList<String> getSlotNames(String templateId) {
    BlanketTemplate template = BlanketTemplateManager.getInstance().getTemplate(templateId);
    if (template == null) {
      return null;
    }
    ArrayList<String> photoSlotNames = new ArrayList<>();
    for (PhotoSlot slot : template.getPhotoSlots()) {
      photoSlotNames.add(slot.pslotName);
    }
    return photoSlotNames;
  }

  /**
   * Returns a new empty list for any template id.
   */
  public ArrayList<String> getPendingSlots(String templateId) {
    return new ArrayList<>();
  }

  /**
   * Returns an empty string for an empty id or an unknown template, which getOrCreateItem then
   * rejects.
   */
  private String getGroupId(String templateId) {
    if (TextUtils.isEmpty(templateId)) {
      return "";
    }
    BlanketTemplate template = BlanketTemplateManager.getInstance().getTemplate(templateId);
    if (template == null) {
      return "";
    }
    return template.getGroupIdentifier();
  }


}
