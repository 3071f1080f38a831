/*
 * Response model that adds a list of saved sub-products, each holding a list of Content entries,
 * to the fields it inherits from DefaultResponse. The @Parcel annotations let the wrapper classes
 * in this package copy it through Android parcels using its no-argument constructors.
 */
package com.pelvobex.cardslib.model;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class FavoritesData extends DefaultResponse {

    public List<SavedSubProduct> savedSubproducts;

    @Parcel
    public static  class SavedSubProduct {
        /**
         * These fields are package-private so the same-package wrapper can assign them directly;
         * the accessor methods expose them to code outside the package.
         */
        List<Content> contents;
        String listName;

        public String listName() { return listName; }

        public List<Content> getContents() {
            return contents;
        }
    }

    @Parcel
    public static class Content {
        String subproductId;
        String categoryName;
        String categoryId;

        public String subproductId() {
            return subproductId;
        }

        public String categoryId() {
            return categoryId;
        }

        public String categoryName() { return  categoryName; }

    }
}
