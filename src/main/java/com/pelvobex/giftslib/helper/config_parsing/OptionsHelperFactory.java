/*
 * Chooses the options helper subclass for a product id. Ids that are not monthly free products get
 * null. Canvas is checked first; a common monthly gift then gets FixedLayoutOptionsHelper before
 * the ornament or mug checks are tried, so such a product never reaches those branches.
 */
package com.pelvobex.giftslib.helper.config_parsing;

import com.pelvobex.giftslib.subproduct.SubproductVariantSelector;
import com.pelvobex.giftslib.subproduct2.SubproductPicker;
import com.pelvobex.giftslib.d.variant.GiftVariantSelector;
import com.pelvobex.lib.util.ProductHelper.ProductType;

public class OptionsHelperFactory {

	public static FreeGiftOptionsHelper createForProduct(String productId) {
		FreeGiftOptionsHelper optionsHelper = null;

		// Callers receive null for any other product and must handle it.
		if(ProductType.isMonthlyFreeProduct(productId)) {
			ProductType type = ProductType.getProductType(productId);
			if (type == ProductType.CANVAS) {
				optionsHelper = new SubproductVariantSelector();
			} else if (ProductType.isCommonMonthlyGift(productId)) {
				optionsHelper = new FixedLayoutOptionsHelper();
			} else if (type == ProductType.ORNAMENT) {
				optionsHelper = new GiftVariantSelector();
			} else if (type == ProductType.MUG) {
				optionsHelper = new SubproductPicker();
			} else {
				optionsHelper = new FreeGiftOptionsHelper();
			}
		}

		return optionsHelper;
	}

}
