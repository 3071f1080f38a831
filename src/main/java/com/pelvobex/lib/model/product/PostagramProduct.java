/*
 * Holds one product's identifiers, prices, credits, text and image areas, front canvas size,
 * layers and layer colours, and only lets callers read them. The package-private fields are filled
 * in by PostagramProduct$$Parcelable, which reads and writes them directly.
 */
package com.pelvobex.lib.model.product;

import com.pelvobex.lib.model.product.Ink.CanvasDimensions;
import com.pelvobex.lib.model.product.Postagram.Layer;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PostagramProduct {
    String id;
    String deepLinkKey;
    String thumbUrl;
    String defaultMessage;


    int credits;
    int price;
    int priceSurcharge;
    int priceSurchargeBase;

    List<TextAppearance> textAreas;
    List<ImageAppearance> imageAreas;
    CanvasDimensions canvasFrontDimensions;

    List<Layer> layers;
    List<String> layerColors;

    boolean defaultSelected;

    public String getId() {
        return id;
    }

    public String getDeepLinkKey() {
        return deepLinkKey;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public int getCredits() {
        return credits;
    }

    public int getPrice() {
        return price;
    }

    public int getPriceSurcharge() {
        return priceSurcharge;
    }

    public int getPriceSurchargeBase() {
        return priceSurchargeBase;
    }

    /**
     * The list getters return the stored list itself, so changes a caller makes show in the
     * product, and any of them can be null when the parcel marked that list as null.
     */
    public List<TextAppearance> getTextAreas() {
        return textAreas;
    }

    public List<ImageAppearance> getImageAreas() {
        return imageAreas;
    }

    public CanvasDimensions getCanvasFrontDimensions() {
        return canvasFrontDimensions;
    }

    public List<Layer> getLayers() {
        return layers;
    }

    public List<String> getLayerColors() {
        return layerColors;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }
}
