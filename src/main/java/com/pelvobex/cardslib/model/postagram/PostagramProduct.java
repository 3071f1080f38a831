/*
 * Holds one Postagram product's data: identifiers, display strings, price and credit amounts,
 * layer, text-area and image-area definitions and front canvas size, all exposed through read-only
 * getters. @Parcel lets Parceler's generated converter build it with the no-argument constructor
 * and set the package-private fields directly.
 */
package com.pelvobex.cardslib.model.postagram;

import com.pelvobex.cardslib.model.CanvasDimensions;
import com.pelvobex.cardslib.model.product.ImageAppearance;
import com.pelvobex.cardslib.model.product.TextAppearance;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PostagramProduct {
    String id;
    String deepLinkKey;
    String thumbUrl;
    String defaultMessage;

    List<Layer> layers;
    List<TextAppearance> textAreas;
    /**
     * The list getters return the stored lists themselves, which can be null after parcel reading;
     * callers that modify them change this product.
     */
    List<String> layerColors;
    List<ImageAppearance> imageAreas;

    CanvasDimensions canvasFrontDimensions;

    int credits;
    int price;
    int priceSurcharge;
    int priceSurchargeBase;
    /**
     * Restored from a parcel as true only when the stored int is 1.
     */
    boolean defaultSelected;

    public String getId() {
        return this.id;
    }

    public String getDeepLinkKey() {
        return this.deepLinkKey;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public String getDefaultMessage() {
        return this.defaultMessage;
    }

    public int getCredits() {
        return this.credits;
    }

    public int getPrice() {
        return this.price;
    }

    public int getPriceSurcharge() {
        return this.priceSurcharge;
    }

    public int getPriceSurchargeBase() {
        return this.priceSurchargeBase;
    }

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
