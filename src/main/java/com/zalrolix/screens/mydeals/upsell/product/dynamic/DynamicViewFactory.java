/*
 * Builds the PCUView for a dynamic item and the layer specs it draws. buildViewParams looks up the
 * item's layout template through DynamicProductManager and scales the PhotoLayout2 geometry into a
 * target width and height. It returns named LayerSpecs: "overlay", "overlay_layout", "sample",
 * "mask_layer", "background", and one per photo slot keyed by slot name. createView binds an item
 * from DynamicItemManager to a new PCUView and passes such a map, plus slot-name lists, to setup.
 * getSlotNames lists a template's slot names in template order.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPurchaseOption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.PhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DynamicViewFactory {
  
  private static final String TAG = "b";

  // singleton
  private static DynamicViewFactory instance;

  public static DynamicViewFactory getInstance() {
    if (instance == null) {
      instance = new DynamicViewFactory();
    }

    return instance;
  }

  protected DynamicViewFactory() {
    // make sure class cannot be instantiated externally
  }

  public PCUView createView(Context context, String itemId, HashMap<String, PCUView.LayerSpec> layerSpecs,
                            ArrayList<String> photoSlotIds, ArrayList<String> captionSlotIds, PCUView.ViewFlags flags, PCUView.PCUViewListener listener) {
    // No view is built for an empty id or when the item manager returns no item; callers must
    // handle null.
    if (TextUtils.isEmpty(itemId)) {
      Logger.d(TAG, "template id == null!");
      return null;
    }

    DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(itemId);
    if (item == null) {
      return null;
    }

    PCUView view = new PCUView(context);

    view.setItem(item);
    view.setup(context, layerSpecs, photoSlotIds, captionSlotIds, flags, listener);

    return view;
  }

  /**
   * The item's template and layout id must name a template loaded in DynamicProductManager,
   * because the lookup result is used directly. Returns null only when no item is returned.
   */
  public HashMap<String, PCUView.LayerSpec> buildViewParams(String itemId,
                                                            String overlaySku,
                                                            int width,
                                                            int height,
                                                            PhotoLayout2 layout) {
    DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(itemId);

    if (item == null) {
      return null;
    }

    DynamicProductManager.getInstance().getProductGroup(item.getTemplate());
    LayoutTemplate layoutTemplate = DynamicProductManager.getInstance().findProductTemplate(item.getTemplate(), item.getLayoutId());
    DynamicPurchaseOption background = layoutTemplate.findBackground(item.getBackgroundId());
    HashMap<String, PCUView.LayerSpec> map = new HashMap<>();
    // A selectable template widens the photo area by 3/35 of the bounds on each axis, split evenly
    // between both sides. Example: bounds width 350 gives gapX 30, so the area grows 30 wider and
    // its left edge moves 15 left.
    float gapX = layoutTemplate.isSelectable() ? layout.bounds.width() * 0.0857142857f : 0; // 3/35
    float gapY = layoutTemplate.isSelectable() ? layout.bounds.height() * 0.0857142857f : 0; // 3/35
    RectF margin = new RectF(layout.bounds);
    float ratio = LegacyUtils.interpolateValue((float)width, (float)height, layout.width, layout.height);
    // diffX and diffY centre the scaled layout in the target. Example: width 1000, layout.width
    // 500 and ratio 1.8 give a scaled width of 900 and diffX 50.
    int diffX = (int)(((float)width - (float)layout.width * ratio) / 2.0F);
    int diffY = (int)(((float)height - (float)layout.height * ratio) / 2.0F);
    PCUView.LayerSpec overlay = new PCUView.LayerSpec();

    // The plain overlay carries no scaled geometry; its origin keeps the layout's unscaled size.
    overlay.width = -1;
    overlay.height = -1;
    overlay.leftMargin = 0;
    overlay.topMargin = 0;
    overlay.name = overlaySku;
    overlay.origin = new Point(layout.width, layout.height);
    map.put("overlay", overlay);
    // overlay_layout is the layout scaled by ratio and centred, with its corner values scaled by
    // the same ratio.
    overlay = new PCUView.LayerSpec();
    overlay.width = (int)((float)layout.width * ratio);
    overlay.height = (int)((float)layout.height * ratio);
    overlay.leftMargin = diffX;
    overlay.topMargin = diffY;
    overlay.corners = new float[layout.corners.length];

    PCUView.LayerSpec photoSpec;
    for(int i = 0; i < layout.corners.length; ++i) {
      overlay.corners[i] = layout.corners[i] * ratio;
    }

    map.put("overlay_layout", overlay);
    // sample, mask_layer and background all use the same rectangle: bounds plus gap, shifted left
    // and up by half the gap, then scaled by ratio.
    photoSpec = new PCUView.LayerSpec();
    photoSpec.width = (int)((margin.width() + gapX) * ratio);
    photoSpec.height = (int)((margin.height() + gapY) * ratio);
    photoSpec.leftMargin = (int)((margin.left - gapX / 2.0F) * ratio);
    photoSpec.topMargin = (int)((margin.top - gapY / 2.0F) * ratio);
    photoSpec.name = layoutTemplate.getThumbnail();
    map.put("sample", photoSpec);
    photoSpec = new PCUView.LayerSpec();
    photoSpec.width = (int)((margin.width() + gapX) * ratio);
    photoSpec.height = (int)((margin.height() + gapY) * ratio);
    photoSpec.leftMargin = (int)((margin.left - gapX / 2.0F) * ratio);
    photoSpec.topMargin = (int)((margin.top - gapY / 2.0F) * ratio);
    photoSpec.name = layoutTemplate.getMaskLayer();
    map.put("mask_layer", photoSpec);

    photoSpec = new PCUView.LayerSpec();
    photoSpec.width = (int)((margin.width() + gapX) * ratio);
    photoSpec.height = (int)((margin.height() + gapY) * ratio);
    photoSpec.leftMargin = (int)((margin.left - gapX / 2.0F) * ratio);
    photoSpec.topMargin = (int)((margin.top - gapY / 2.0F) * ratio);
    
    if (background != null) {
      photoSpec.name = background.background;
    }
    
    map.put("background", photoSpec);
    photoSpec = new PCUView.LayerSpec();
    photoSpec.width = (int)((margin.width() + gapX) * ratio);
    photoSpec.height = (int)((margin.height() + gapY) * ratio);
    photoSpec.leftMargin = (int)((margin.left - gapX / 2.0F) * ratio);
    photoSpec.topMargin = (int)((margin.top - gapY / 2.0F) * ratio);
    
    if (background != null) {
      photoSpec.name = background.background;
    }
    
    map.put("background", photoSpec);

    // Slot geometry below is measured against the last photoSpec built, the background rectangle.
    Iterator slotSpec = layoutTemplate.getPhotoSlots().iterator();

    while(slotSpec.hasNext()) {
      PhotoSlot slot = (PhotoSlot)slotSpec.next();
      // A mirror name, when set, picks which photo and cart item fill the slot, but the map key
      // stays pslotName.
      String pslotName = TextUtils.isEmpty(slot.mirror_name) ? slot.pslotName : slot.mirror_name;
      PCUView.LayerSpec photo = new PCUView.LayerSpec();
      Iterator photoIterator = item.getPhotos().iterator();

      // Only the first photo for the slot is used. name and path are set only when a cart item
      // exists for the slot, while imageMeta is copied whenever a photo matches. With no matching
      // photo, the spec holds only geometry.
      while(photoIterator.hasNext()) {
        DynamicPhoto dynamicPhoto = (DynamicPhoto)photoIterator.next();
        if (TextUtils.equals(pslotName, dynamicPhoto.getSlot())) {
          MDCart.MDCartItem cartItem = item.findCartItemBySlot(pslotName);
          
          if (cartItem != null) {
            photo.name = cartItem.getPreview();
            photo.path = cartItem.getItemId();
          }

          photo.imageMeta = dynamicPhoto.getImageMeta();
          break;
        }
      }

      // Sizes round up and offsets truncate. Example: photoSpec width 900 with wslot 0.333 gives
      // ceil(299.7) = 300, and xslot 0.5 gives a left margin of 450.
      photo.width = (int)Math.ceil((double)((float)photoSpec.width * slot.wslot));
      photo.height = (int)Math.ceil((double)((float)photoSpec.height * slot.hslot));
      photo.leftMargin = (int)((float)photoSpec.width * slot.xslot);
      photo.topMargin = (int)((float)photoSpec.height * slot.yslot);
      photo.corners = new float[slot.margins.length];

      // Corner values scale by the layout ratio, not by the slot fraction.
      for(int i = 0; i < slot.margins.length; ++i) {
        photo.corners[i] = slot.margins[i] * ratio;
      }

      MyDealsProductFactory.ProductSku sku = item.getProductInfo();
      if (sku != null) {
        // The SKU's size strings are parsed as floats, so a non-numeric size throws
        // NumberFormatException. Example: width "8" with wslot 0.5 gives an origin width of 4.
        float originWidth = Float.parseFloat(sku.getSizeWidth()) * slot.wslot;
        float originHeight = Float.parseFloat(sku.getSizeHeight()) * slot.hslot;
        photo.origin = new Point((int)originWidth, (int)originHeight);
      }

      // selectedIndex and cropIndex both get 40dp in pixels; filter gets the slot text resource;
      // cropX and cropMode get the slot colour and the accent colour.
      photo.selectedIndex = LegacyUtils.dpToPixels(AppState.getApplication(), 40.0F);
      photo.cropIndex = LegacyUtils.dpToPixels(AppState.getApplication(), 40.0F);
      photo.filter = AppState.getApplication().getString(MyDealsResources.MyDealsStrings.pcu_slot_text);
      photo.cropX = ContextCompat.getColor(AppState.getApplication(), MyDealsResources.ColorIds.pcu_slot_color);
      photo.cropMode = ContextCompat.getColor(AppState.getApplication(), MyDealsResources.ColorIds.pcu_slot_accent_color);
      map.put(slot.pslotName, photo);
    }

    return map;
  }

  /**
   * Returns null when the template cannot be found; names come from pslotName, ignoring mirror
   * names, in template order.
   */
  public ArrayList<String> getSlotNames(String skuKey, String layoutId) {
    LayoutTemplate item = DynamicProductManager.getInstance().findProductTemplate(skuKey, layoutId);

    if (item == null) {
      return null;
    } else {
      ArrayList<String> names = new ArrayList<>();
      Iterator slotSpec = item.getPhotoSlots().iterator();

      while(slotSpec.hasNext()) {
        PhotoSlot slot = (PhotoSlot)slotSpec.next();
        names.add(slot.pslotName);
      }

      return names;
    }
  }

  /**
   * Both arguments are ignored, and each call returns a new empty list.
   */
  public ArrayList<String> getExtraSlotNames(String skuKey, String layoutId) {
    return new ArrayList<>();
  }
}
