package com.pelvobex.lib.ui.fragments;

import androidx.fragment.app.Fragment;

import com.pelvobex.lib.model.product.ProductDetail;

/**
 * Detail page of a gift in the gift shop; tells the shop which gift was chosen.
 */
public class GiftProductDetailFragment extends Fragment {

    /**
     * Posted on the bus when the shown gift is chosen to go on with.
     */
    public static class GiftGetsSelectedEvent {
        private final ProductDetail mProductDetail;

        public GiftGetsSelectedEvent(ProductDetail productDetail) {
            mProductDetail = productDetail;
        }

        public ProductDetail getProductDetail() {
            return mProductDetail;
        }
    }
}
