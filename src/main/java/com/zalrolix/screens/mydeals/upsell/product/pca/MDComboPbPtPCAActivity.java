package com.zalrolix.screens.mydeals.upsell.product.pca;

/**
 * Offer page for the photo book and photo tile combo. It shows the selected upsell's first SKU
 * like the other single-offer pages: the CTA opens the SKU's external URL, "no thanks" declines.
 */
public class MDComboPbPtPCAActivity extends MDFCPCAActivity {
}
