/*
 * Callbacks through which an upsell screen learns of loading, finishing, failure and a chosen
 * size.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import com.alnoro.wrenda.commonlibrary.model.SizeF;

public interface UpsellView {
    void onLoad();

    void onDone();

    void onCancel();

    void onError();

    void onRetry();

    void onSizeSelected(SizeF sizeF);
}
