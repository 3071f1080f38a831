package com.zalrolix.screens.mydeals.upsell.product.pca;

/**
 * Gift offer page for offers whose banner is animated (GIFT_GIF). The page is the gift offer
 * page; its live banner plays the animation.
 */
public class MDGiftPCAReactiveActivity extends MDGiftPCAActivity {
}
