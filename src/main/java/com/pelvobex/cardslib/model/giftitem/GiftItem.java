/*
 * Data model for gift groups, serialized as a tree through Parceler: a GiftItem holds GiftItemData
 * groups, each group holds GiftItemProduct entries, and each product holds BulkPrice and Variant
 * lists. All values are plain strings or lists, exposed as public fields with matching getters.
 * The companion $$Parcelable classes read and assign these fields directly, so field names and
 * types here must match what those serializers access.
 */
package com.pelvobex.cardslib.model.giftitem;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GiftItem {
    /**
     * May be null. The serializer keeps null (written as -1) distinct from an empty list (written
     * as 0).
     */
    public List<GiftItemData> data;

    /**
     * Returns the stored list reference itself. Changes a caller makes through it are changes to
     * this model.
     */
    public List<GiftItemData> getData() {
        return data;
    }

    @Parcel
    public static class GiftItemData {

        public String groupTitle;
        public String groupDescription;
        public String photoUrl;
        public String text1;
        public String text2;
        public String text3;
        public String color1;
        public String color2;
        public String color3;

        public String getGroupTitle() {
            return groupTitle;
        }

        public String getGroupDescription() {
            return groupDescription;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getText1() {
            return text1;
        }

        public String getText2() {
            return text2;
        }

        public String getText3() {
            return text3;
        }

        public String getColor1() {
            return color1;
        }

        public String getColor2() {
            return color2;
        }

        public String getColor3() {
            return color3;
        }

        public List<GiftItemProduct> getProducts() {
            return products;
        }

        /**
         * Declared after the getters but still serialized last, after the nine strings, by
         * GiftItem$GiftItemData$$Parcelable.
         */
        public List<GiftItemProduct> products;

        @Override
        public String toString() {
            // Null string fields print as 'null' inside the quotes. products prints through the
            // list's own toString, which in turn calls each GiftItemProduct's toString, so the
            // whole subtree appears nested in one line.
            return "GiftItemData{" +
                    "groupTitle='" + groupTitle + '\'' +
                    ", groupDescription='" + groupDescription + '\'' +
                    ", photoUrl='" + photoUrl + '\'' +
                    ", text1='" + text1 + '\'' +
                    ", text2='" + text2 + '\'' +
                    ", text3='" + text3 + '\'' +
                    ", color1='" + color1 + '\'' +
                    ", color2='" + color2 + '\'' +
                    ", color3='" + color3 + '\'' +
                    ", products=" + products +
                    '}';
        }

        @Parcel
        public static class GiftItemProduct {
            public String id;
            public String title;
            /**
             * price is kept as a string and carried through the parcel unchanged with writeString
             * and readString. No number conversion happens anywhere in this model.
             */
            public String price;
            public List<BulkPrice> bulkPrices;
            public String photoUrl;
            public List<Variant> variants;
            public String deliveryTime;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public List<BulkPrice> getBulkPrices() {
                return bulkPrices;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public List<Variant> getVariants() {
                return variants;
            }

            public String getDeliveryTime() {
                return deliveryTime;
            }

            @Override
            public String toString() {
                return "GiftItemProduct{" +
                        "id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", price='" + price + '\'' +
                        ", bulkPrices=" + bulkPrices +
                        ", photoUrl='" + photoUrl + '\'' +
                        ", variants=" + variants +
                        ", deliveryTime='" + deliveryTime + '\'' +
                        '}';
            }

            /**
             * Holds one quantity-and-amount pair. Both values are strings and are copied verbatim
             * by its serializer.
             */
            @Parcel
            public static class BulkPrice {
                public String minQuantity;
                public String amount;

                public String getMinQuantity() {
                    return minQuantity;
                }

                public String getAmount() {
                    return amount;
                }

                @Override
                public String toString() {
                    return "BulkPrice{" +
                            "minQuantity='" + minQuantity + '\'' +
                            ", amount='" + amount + '\'' +
                            '}';
                }
            }

            @Parcel
            public static class Variant {
                public String title;
                public String sku;
                public String imageWidthPx;
                public String imageHeightPx;

                public String getTitle() {
                    return title;
                }

                public String getSku() {
                    return sku;
                }

                public String getImageWidthPx() {
                    return imageWidthPx;
                }

                public String getImageHeightPx() {
                    return imageHeightPx;
                }

                @Override
                public String toString() {
                    return "Variant{" +
                            "title='" + title + '\'' +
                            ", sku='" + sku + '\'' +
                            ", imageWidthPx='" + imageWidthPx + '\'' +
                            ", imageHeightPx='" + imageHeightPx + '\'' +
                            '}';
                }
            }
        }
    }

}
